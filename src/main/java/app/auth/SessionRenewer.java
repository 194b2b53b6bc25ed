/*
 * Renews a login in two steps: it fetches and stores a DBOS token, then re-sends the CI2 device
 * login with the stored device credentials and saves the new session. startRenewProcess starts the
 * chain. The DBOS observer writes the token, sets its id token as the server address and calls
 * refreshSession. refreshSession reads the stored login and calls renewDeviceLogin only when an
 * email is present; RenewObserver and SessionSaveObserver finish the chain. The static
 * renewInProgress flag makes a second start a no-op until a later step clears it, and the
 * observers' failure paths clear it. Network calls run on an io thread, and results are handled on
 * the main thread.
 */
package app.auth;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo;
import com.valvador.conextsolar.gateway_device_list.entity.DeviceLoginVo;
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo;
import com.valvador.conextsolar.login.entity.LoginVo;

import app.base.view.BaseView;
import app.base.view.ProgressView;
import app.gateway.request.RequestHandler;

import io.reactivex.Observer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLException;

/**
 * Singleton that renews the DBOS token and then the device login session,
 * storing both in the database.
 */
public class SessionRenewer {
    /**
     * Static and shared with RenewObserver and SessionSaveObserver, which clear it when the chain
     * ends.
     */
    public static boolean renewInProgress;
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public ProgressView callback;
    public BaseView host;
    public AuthApiService apiService;
    public static DatabaseHelper databaseHelper;
    public static SessionRenewer instance;
    /**
     * Set from the stored renewal data and the sent login parameters, and read by
     * SessionSaveObserver when it saves the login.
     */
    public String devicePassword, siteUrn;

    /**
     * Returns the shared instance, bound to the given host and callback.
     */
    public static SessionRenewer create(BaseView host, ProgressView callback) {
        // Refreshed on each call, so the static helper follows the latest host's Context.
        databaseHelper = DatabaseHelper.getInstance(host.getContext());
        if ( SessionRenewer.instance == null) {
            SessionRenewer.instance = new SessionRenewer();
        }
        // Every call rebinds host, callback and the DEVICE_API service on the one shared instance.
        // So a later create replaces the host and callback that an in-flight renewal will use.
        SessionRenewer.instance.apiService = RequestHandler.getInstance().getApiService(ApiScope.DEVICE_API, host.getContext());
        SessionRenewer.instance.host = host;
        SessionRenewer.instance.callback = callback;
        return SessionRenewer.instance;
    }

    /**
     * This method loads logged in details and renews the device login if user has logged in via email id.
     */
    public final void loadLoginAndRenew() {
        // The subscription's Disposable is not kept, so it is not cleared along with disposables.
        databaseHelper.getLoginData().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<LoginVo>() {
            @Override
            public void onNext(LoginVo loginVo) {
                // A null or empty email ends the renewal here, without a device login.
                if (loginVo.getEmailId() != null && !loginVo.getEmailId().isEmpty()) {
                    renewDeviceLogin(databaseHelper.getDeviceUserType(), loginVo.getEmailId(), databaseHelper.getSiteName());
                } else {
                    callback.dismissDialog();
                    renewInProgress = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.dismissDialog();
                renewInProgress = false;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }
        });
    }

    public final io.reactivex.Observable<CommandResultVo> requestCi2Login(HashMap<String, String> loginParams) {
        // Replaces the DEVICE_API service set by create with the USER_MANAGEMENT one, which
        // requestDbosToken also uses.
        apiService = RequestHandler.getInstance().getApiService(ApiScope.USER_MANAGEMENT, host.getContext());
        return  apiService.callCI2LoginAPI(loginParams);
    }

    public void renewDeviceLogin(String userType, String email, String siteName){
        try {
            DeviceLoginVo deviceLoginVo = databaseHelper.getDeviceLoginDataForRenew();
            HashMap<String, String> loginParam = new HashMap<>();
            // This map is sent to callCI2LoginAPI, and RenewObserver later reads devicePassword
            // and siteUrn back from it.
            loginParam.put("ipaddr", "cloud");
            loginParam.put("deviceUsername", userType);
            // Throws if no renewal data is stored; the catch below then ends the renewal.
            loginParam.put("devicePassword", deviceLoginVo.getDevicePassword());
            loginParam.put("siteUrn", deviceLoginVo.getLoggedInDeviceUrn());
            // serverAddress holds the id token that the DBOS observer stored through
            // setServerAddress, so the token refreshed in step one is sent here.
            loginParam.put("dbosAuthToken", SolarGatewayApplication.serverAddress);
            devicePassword = deviceLoginVo.getDevicePassword();
            Observer observer = createRenewObserver(loginParam, userType, email, siteName);
            disposables.add((io.reactivex.disposables.Disposable) requestCi2Login(loginParam).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(observer));
        } catch (Exception ex) {
            // The failure is not logged or reported; the renewal is ended.
            callback.dismissDialog();
            renewInProgress = false;
        }
    }

    public final io.reactivex.Observable<DBOSAuthenticationVo> requestDbosToken() {
        apiService = RequestHandler.getInstance().getApiService(ApiScope.USER_MANAGEMENT, host.getContext());
        return apiService.callDBOSToken();
    }

    public final Observer createRenewObserver(HashMap<String, String> loginParams, String userType, String email, String siteName) {
        return new RenewObserver(this, loginParams, userType, email, siteName);
    }

    public final Observer createDbosObserver() {
        return new io.reactivex.observers.DisposableObserver<DBOSAuthenticationVo>() {
            @Override
            public void onNext(final DBOSAuthenticationVo authentication) {
                // A reply that arrives after the observer is disposed is dropped without touching
                // the database.
                if(isDisposed()) {
                    return;
                }
                databaseHelper.getDBOSAuthenticationData().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<DBOSAuthenticationVo>() {
                    @Override
                    public void onNext(DBOSAuthenticationVo dbosAuthentication) {
                        // A stored non-empty access token means a row exists, so that row is
                        // updated; otherwise the new token is inserted.
                        if (dbosAuthentication.getAccessToken() != null && !dbosAuthentication.getAccessToken().isEmpty()) {
                            databaseHelper.updateDBOSAuthenticationdata(authentication);
                        } else {
                            databaseHelper.insertDBOSAuthenticationData(authentication);
                        }
                        SolarGatewayApplication.setServerAddress(authentication.getIdToken());
                        // Starts step two only after the token is stored, since renewDeviceLogin
                        // reads it from serverAddress.
                        refreshSession(SessionRenewer.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDisposed()) {
                            return;
                        }
                        callback.dismissDialog();
                        renewInProgress = false;
                    if(e instanceof retrofit2.HttpException||e instanceof SSLException) {

                    }else if(e instanceof UnknownHostException){

                    }else if(e instanceof ConnectException){

                    }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                if (isDisposed()) {
                    return;
                }
                callback.dismissDialog();
                renewInProgress = false;
                if(e instanceof UnknownHostException || e instanceof SocketTimeoutException|| e instanceof retrofit2.HttpException||e instanceof SSLException){

                }else if(e instanceof ConnectException){

                }
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Static entry to step two, used once the DBOS token is saved.
     */
    public static void refreshSession(SessionRenewer renewer) {
        renewer.loadLoginAndRenew();
    }

    public static String getDevicePassword(SessionRenewer renewer){
        return renewer.devicePassword;
    }

    /**
     * These setters return the value just assigned.
     */
    public static String setDevicePassword(SessionRenewer renewer, String password){
        return renewer.devicePassword = password;
    }

    public static String getSiteUrn(SessionRenewer renewer){
        return renewer.siteUrn;
    }

    public static String setSiteUrn(SessionRenewer renewer, String urn){
        return renewer.siteUrn = urn;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return SessionRenewer.databaseHelper;
    }

    /**
     * Static accessors let RenewObserver and SessionSaveObserver reach this renewer's host,
     * callback and state.
     */
    public static ProgressView getCallback(SessionRenewer renewer) {
        return renewer.callback;
    }

    public static BaseView getHost(SessionRenewer renewer) {
        return renewer.host;
    }


    /**
     * This method is called to renew token by calling DbosToken Api.
     */

    public void startRenewProcess() {
        // Guards against concurrent starts: while a renewal is running, this call returns without
        // requesting a token.
        if (renewInProgress) {
            return;
        }
        renewInProgress = true;
        // hideProgress is called before the request, and SessionSaveObserver calls showProgress
        // when a renewal succeeds.
        callback.hideProgress();
        try {
            Observer observer = createDbosObserver();
            disposables.add((io.reactivex.disposables.Disposable) requestDbosToken().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(observer));
        } catch (Exception ex) {
        }
    }
}
