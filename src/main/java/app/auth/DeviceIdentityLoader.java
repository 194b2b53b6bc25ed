/*
 * Asks the local device for a list of named values and reports its serial number and friendly name
 * to an ActionCallback. loadIdentity builds the request, runs it on an io thread and delivers the
 * reply on the main thread to an observer that scans the items. The listener gets onResult on
 * success and onCancel on failure, so setListener must be called before the reply arrives.
 */
package app.auth;

import android.content.Context;

import com.valvador.conextsolar.SolarGatewayApplication;

import com.gateway.app.api.listener.ActionCallback;
import app.network.model.ItemList;
import app.gateway.request.RequestHandler;

import io.reactivex.Observer;

import java.util.ArrayList;

public class DeviceIdentityLoader {
    public io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();
    public ActionCallback listener;
    public AuthApiService apiService;
    public Context context;

    public DeviceIdentityLoader(Context context) {
        this.context = context;
    }

    /**
     * Detects the connected gateway by fetching its serial number and friendly name.
     */
    public void loadIdentity() {
        subscriptions.add((io.reactivex.disposables.Disposable) createIdentityRequest()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(createIdentityObserver()));


    }

    public final io.reactivex.Observable<ItemList> createIdentityRequest() {
        // The service is looked up again on each request, for the LOCAL_API scope and the stored
        // context.
        apiService = RequestHandler.getInstance().getApiService(app.auth.ApiScope.LOCAL_API, context);
        String identityRequest="name=TIME/LOCAL_ISO_STR,SERIALNUM,FRIENDLYNAME,AUTH/ACCTNAME0,AUTH/ACCTNAME1,AUTH/ACCTNAME2,/SCB/LPHD/NAME,/SCB/LPHD/FGA";
        return apiService.getDalleVelIdentification(identityRequest);
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public final Observer createIdentityObserver() {
        return new io.reactivex.observers.DisposableObserver<ItemList>() {
            @Override
            public void onNext(ItemList response) {
                try {
                    String serialNo = "";
                    String friendlyName = "";
                    // Only SERIALNUM and FRIENDLYNAME are read and other returned keys are
                    // ignored. A missing key leaves "", and a repeated key keeps its last value.
                    ArrayList<ItemList.Item> list = new ArrayList<>(response.getItems());
                    for (int i = 0; i < list.size(); i++) {
                        ItemList.Item item = list.get(i);
                        if (item.getKey().equals("SERIALNUM")) {
                            serialNo = item.getValue();
                        } else if (item.getKey().equals("FRIENDLYNAME")) {
                            friendlyName = item.getValue();
                        }
                    }
                    getListener(DeviceIdentityLoader.this).onResult(serialNo, friendlyName);
                } catch (Exception e) {
                    // A null item list or a null key throws inside the loop and is reported as
                    // onCancel.
                    e.printStackTrace();
                    getListener(DeviceIdentityLoader.this).onCancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                // In debug mode a failed request is reported as onResult with the fixed strings
                // "serialNo" and "friendlyName".
                if(!SolarGatewayApplication.isDebugMode) {
                    getListener(DeviceIdentityLoader.this).onCancel();
                } else {
                    getListener(DeviceIdentityLoader.this).onResult("serialNo","friendlyName");
                }
            }

            @Override
            public void onComplete() {
            }
        };

    }

    public static ActionCallback getListener(DeviceIdentityLoader loader) {
        return loader.listener;
    }
}
