package app.settings.logout;

import android.os.Handler;
import android.os.Looper;

import app.auth.ApiScope;
import app.auth.GatewayApiService;
import app.settings.presenter.SettingsPresenter;
import app.util.GatewayPrefs;
import app.util.SolarPrefs;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.home_screen.settings.entity.LogoutVo;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs the user out: the cloud logout request, and afterwards (or alone, for a local access point
 * session or an expired session) the stored logins and the chosen site are cleared and the
 * presenter told.
 */
public class LogoutRepository {
    public final SettingsPresenter presenter;

    public LogoutRepository(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * This is the cloud logout call; with createLogoutObserver the session is cleared only once a
     * response arrives.
     */
    public Observable<LogoutVo> createLogoutObservable() {
        return GatewayApiService.getInstance(presenter.getContext(), ApiScope.USER_MANAGEMENT).callLogoutApi();
    }

    public DisposableObserver<LogoutVo> createLogoutObserver() {
        return new DisposableObserver<LogoutVo>() {
            @Override
            public void onNext(LogoutVo logoutVo) {
                // Stored data is cleared before the presenter is told, so the next screen finds no
                // login.
                clearSession();
                presenter.onLogoutSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // A null message is passed on as an empty string, and the session is kept on
                // error.
                presenter.handleError(e.getMessage() == null ? "" : e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Ends the session on this device only; on a local access point the gateway is also sent its
     * logout, whose answer is not waited for.
     */
    public void requestLogout(String command) {
        // Only a local access point session sends the gateway its logout request.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            try {
                GatewayApiService.getInstance(presenter.getContext(), ApiScope.LOCAL_API)
                        .fetchDalleVelLogout(command)
                        .subscribeOn(Schedulers.io())
                        .subscribe(vo -> { }, e -> { });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs right away rather than after the gateway answers, so a silent gateway does not
        // hold up logout.
        clearSession();
        // Posted to the main thread so the presenter runs there whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(presenter::onLogoutSuccess);
    }

    /**
     * Clears the stored logins, command results, devices and chosen site; it makes no network
     * call.
     */
    public final void clearSession() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(presenter.getContext());
        databaseHelper.clearLoginTable();
        databaseHelper.clearDBOSAuthenticationTable();
        databaseHelper.clearCommandResultTable();
        databaseHelper.deleteLoggedInDevice();
        databaseHelper.deleteGatewayDeviceList();
        GatewayPrefs.clearSiteDetails();
        SolarPrefs.setDalleVelConnected(false);
        SolarGatewayApplication.lastDeviceName = "";
    }
}
