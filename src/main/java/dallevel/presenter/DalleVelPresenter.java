/*
 * Loads the device list over the local API and asks the user-management service whether a site
 * exists, reporting results to a DashboardContract view. loadVarDeviceList passes the mapped list
 * to showDalleVelDevices. On a request error or a mapping failure it falls back to openSite with
 * an empty name. checkSiteExists only builds the Observable; the caller subscribes it, for example
 * with siteExistsObserver.
 */
package dallevel.presenter;

import app.base.App;
import app.auth.ApiScope;
import app.network.model.DataCallback;
import app.gateway.request.RequestHandler;
import app.gateway.request.ScreenCommand;
import app.dallevel.dashboard.DashboardContract;
import app.util.DashboardDataMapper;

import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel;
import com.valvador.conextsolar.home_screen.home.view.entity.SiteExistVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

public class DalleVelPresenter {

    public final DashboardContract view;

    public DalleVelPresenter(DashboardContract dashboardContract) {
        this.view = dashboardContract;
    }

    public void loadVarDeviceList(final String requestData) {
        RequestHandler.getInstance().executeRequest(ApiScope.LOCAL_API, ScreenCommand.VAR_LOCAL_AP_DEV_LIST, requestData, new DataCallback() {
            @Override
            public void onDataLoaded(Object obj, StorageType storageType) {
                try {
                    // Any exception thrown while mapping the raw response or showing it is handled
                    // the same way as a request error.
                    ArrayList<DalleVelDevlistModel.ValueItem> devListItems = new ArrayList<>(new DashboardDataMapper().getDevListItems(obj));
                    view.showDalleVelDevices(devListItems, storageType);
                } catch (Exception e) {
                    view.openSite("", storageType);
                }
            }

            @Override
            public void onDataError(String errorMessage, StorageType storageType) {
                view.openSite("", storageType);
            }
        });
    }


    public Observable<SiteExistVo> checkSiteExists(String siteName) {
        return RequestHandler.getInstance().getApiService(ApiScope.USER_MANAGEMENT, App.getInstance()).callSiteExistsApi(siteName);
    }

    public Observer<SiteExistVo> siteExistsObserver() {
        return new DisposableObserver<SiteExistVo>() {
            @Override
            public void onError(Throwable e) {

                view.onError("");
            }

            @Override
            public void onNext(SiteExistVo siteExistVo) {

                // Only a status equal to Success, ignoring case, counts as found and leads to
                // onDeviceDisconnected; every other status reports an empty error.
                if (siteExistVo.getStatus().equalsIgnoreCase("Success")) {
                    view.onDeviceDisconnected();

                } else {
                    view.onError("");
                }
            }

            @Override
            public void onComplete() {

            }
        };
    }


}
