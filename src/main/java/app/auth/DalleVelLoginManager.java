/*
 * Logs in to the locally reachable device with credentials stored in the database and saves the
 * session it returns. One shared instance is rebound to the current host on each getInstance call.
 * A static loginInProgress flag makes login a no-op while a request is pending. login reads the
 * stored credentials and checks that the app's previous-page value equals the stored serial
 * number. It then sends the request on an io thread and handles the reply on the main thread.
 */
package app.auth;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;

import app.base.view.BaseView;
import app.gateway.request.RequestHandler;
import app.login.model.ApDeviceLoginVo;
import app.login.model.LocalDeviceLoginVo;

import io.reactivex.Observer;

public class DalleVelLoginManager {
    public static DalleVelLoginManager instance = null;
    /**
     * Static, so it guards every login through the shared instance. The observer clears it on
     * reply or error, and login clears it on its failure paths.
     */
    public static boolean loginInProgress;
    public static DatabaseHelper databaseHelper;
    public static SolarGatewayApplication application;
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public BaseView host;
    public String username;
    public String password;

    public String extraData;

    /**
     * Must be called before login, since it sets the static databaseHelper and application that
     * login and the observer use.
     */
    public static DalleVelLoginManager getInstance(BaseView host) {
        databaseHelper = DatabaseHelper.getInstance(host.getContext());
        if (DalleVelLoginManager.instance == null) {
            DalleVelLoginManager.instance = new DalleVelLoginManager();
        }
        DalleVelLoginManager.instance.host = host;
        application = (SolarGatewayApplication)host.getContext().getApplicationContext();
        return DalleVelLoginManager.instance;
    }

    public final io.reactivex.Observable<ApDeviceLoginVo> createLoginRequest() {
        AuthApiService dalleVelService = RequestHandler.getInstance().getApiService(ApiScope.LOCAL_API, host.getContext());
        // Values are concatenated as they are; a null field becomes the text "null".
        return dalleVelService.doDalleVelDeviceLogin("username=" + username + "&password=" + password);
    }

    public final void loadLoginData() {
        // When no row is stored, the fields keep their earlier values, which are null on a fresh
        // instance.
        LocalDeviceLoginVo localDeviceLoginVo = databaseHelper.getDalleVelLoginData();
        if (localDeviceLoginVo != null) {
            username = localDeviceLoginVo.getUserType();
            password = localDeviceLoginVo.getPassword();
            extraData = localDeviceLoginVo.getSerialNo();
        }
    }

    public final Observer createLoginObserver() {
        return new io.reactivex.observers.DisposableObserver<ApDeviceLoginVo>() {
            @Override
            public void onNext(ApDeviceLoginVo apDeviceLoginVo) {
                // Stores the new session with the credentials used and the previous-page value,
                // then exposes the session through lastKnownSsid.
                getDatabaseHelper().updateDalleVelLoginData(apDeviceLoginVo.getSession(),password,username,getApplication().getPreviousPage());
                SolarGatewayApplication.lastKnownSsid = apDeviceLoginVo.getSession();
                loginInProgress = false;
            }

            @Override
            public void onError(Throwable e) {
                loginInProgress = false;
            }

            @Override
            public void onComplete() {

            }
        };
    }

    public void login() {
        if (!loginInProgress) {
            loginInProgress = true;
            try {
                loadLoginData();
                // extraData holds the stored serial number. If it is still null, the comparison is
                // false and the mismatch branch shows the connection error.
                if (application.getPreviousPage().equals(extraData)) {
                    disposables.add((io.reactivex.disposables.Disposable) createLoginRequest()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(createLoginObserver()));
                } else {
                    loginInProgress = false;
                    ((HomeActivity) host.getContext()).showConnectionMessage(host.getContext().getString(R.string.error_wifi_connection));
                }
            } catch (Exception e) {
                // On this path and on the mismatch path loginInProgress is cleared so a later
                // login can run.
                loginInProgress = false;
                e.printStackTrace();
            }
        }
    }

    public static SolarGatewayApplication getApplication() {
        return application;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public static String getPassword(DalleVelLoginManager dalleVelLoginManager) {
        return dalleVelLoginManager.password;
    }

    public static String getUsername(DalleVelLoginManager dalleVelLoginManager) {
        return dalleVelLoginManager.username;
    }

}
