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

import e.a.n;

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
     * Static flag shared by all hosts; each terminal path must clear it, or renewal is blocked for
     * good.
     */
    public static boolean renewInProgress;
    public final e.a.r.b_2 disposables = new e.a.r.b_2();
    public ProgressView callback;
    public BaseView host;
    public AuthApiService apiService;
    public static DatabaseHelper databaseHelper;
    public static SessionRenewer instance;
    public String devicePassword, siteUrn;

    /**
     * Returns the shared instance, bound to the given host and callback.
     */
    public static SessionRenewer create(BaseView host, ProgressView callback) {
        // The helper, host, callback and service are all replaced on every call, so pending
        // callbacks act on the latest host.
        databaseHelper = DatabaseHelper.getInstance(host.getContext());
        if ( SessionRenewer.instance == null) {
            SessionRenewer.instance = new SessionRenewer();
        }
        SessionRenewer.instance.apiService = RequestHandler.getInstance().getApiService(ApiScope.DEVICE_API, host.getContext());
        SessionRenewer.instance.host = host;
        SessionRenewer.instance.callback = callback;
        return SessionRenewer.instance;
    }

    /**
     * This method loads logged in details and renews the device login if user has logged in via email id.
     */
    public final void loadLoginAndRenew() {
        databaseHelper.getLoginData().s(e.a.x.a.b()).k(e.a.q.b.a.a()).a(new n<LoginVo>() {
            @Override
            public void e(LoginVo loginVo) {
                // Only accounts with an email address renew the device login; the others just
                // close the dialog.
                if (loginVo.getEmailId() != null && !loginVo.getEmailId().isEmpty()) {
                    renewDeviceLogin(databaseHelper.getDeviceUserType(), loginVo.getEmailId(), databaseHelper.getSiteName());
                } else {
                    callback.dismissDialog();
                    renewInProgress = false;
                }
            }

            @Override
            public void c(Throwable e) {
                callback.dismissDialog();
                renewInProgress = false;
            }

            @Override
            public void b() {

            }

            @Override
            public void d(e.a.r.c_2 d) {

            }
        });
    }

    public final e.a.j_2<CommandResultVo> requestCi2Login(HashMap<String, String> loginParams) {
        // Replaces the device-scoped service set in create with the user-management one.
        apiService = RequestHandler.getInstance().getApiService(ApiScope.USER_MANAGEMENT, host.getContext());
        return  apiService.callCI2LoginAPI(loginParams);
    }

    public void renewDeviceLogin(String userType, String email, String siteName){
        try {
            DeviceLoginVo deviceLoginVo = databaseHelper.getDeviceLoginDataForRenew();
            HashMap<String, String> loginParam = new HashMap<>();
            loginParam.put("ipaddr", "cloud");
            loginParam.put("deviceUsername", userType);
            // Throws if no renewal data is stored; the catch below then leaves renewInProgress
            // set.
            loginParam.put("devicePassword", deviceLoginVo.getDevicePassword());
            loginParam.put("siteUrn", deviceLoginVo.getLoggedInDeviceUrn());
            // The token field is filled from serverAddress, which the DBOS step has just set to
            // the new ID token.
            loginParam.put("dbosAuthToken", SolarGatewayApplication.serverAddress);
            devicePassword = deviceLoginVo.getDevicePassword();
            n observer = createRenewObserver(loginParam, userType, email, siteName);
            disposables.c((e.a.r.c_2) requestCi2Login(loginParam).s(e.a.x.a.b()).k(e.a.q.b.a.a()).t(observer));
        } catch (Exception ex) {
            // The message is built but not logged or reported, and renewInProgress stays true.
            String message = "callCI2LoginAPI FAIL - " + ex.getMessage();
        }
    }

    public final e.a.j_2<DBOSAuthenticationVo> requestDbosToken() {
        apiService = RequestHandler.getInstance().getApiService(ApiScope.USER_MANAGEMENT, host.getContext());
        return apiService.callDBOSToken();
    }

    public final n createRenewObserver(HashMap<String, String> loginParams, String userType, String email, String siteName) {
        return new RenewObserver(this, loginParams, userType, email, siteName);
    }

    public final n createDbosObserver() {
        return new e.a.v.a<DBOSAuthenticationVo>() {
            @Override
            public void e(final DBOSAuthenticationVo authentication) {
                // Skips the result once this observer has been disposed.
                if(g()) {
                    return;
                }
                databaseHelper.getDBOSAuthenticationData().s(e.a.x.a.b()).k(e.a.q.b.a.a()).a(new n<DBOSAuthenticationVo>() {
                    @Override
                    public void e(DBOSAuthenticationVo dbosAuthentication) {
                        String s = dbosAuthentication.getAccessToken() + "";
                        // Updates the stored token if one exists, otherwise inserts it; this keeps
                        // a single stored record.
                        if (dbosAuthentication.getAccessToken() != null && !dbosAuthentication.getAccessToken().isEmpty()) {
                            databaseHelper.updateDBOSAuthenticationdata(authentication);
                        } else {
                            databaseHelper.insertDBOSAuthenticationData(authentication);
                        }
                        // The ID token must be stored before the device login, which reads it back
                        // as its auth token.
                        SolarGatewayApplication.setServerAddress(authentication.getIdToken());
                        refreshSession(SessionRenewer.this);
                    }

                    @Override
                    public void c(Throwable e) {
                        if (g()) {
                            return;
                        }
                        callback.dismissDialog();
                        renewInProgress = false;
                    // These branches are empty; every error type ends the same way.
                    if(e instanceof k.h_2||e instanceof SSLException) {

                    }else if(e instanceof UnknownHostException){

                    }else if(e instanceof ConnectException){

                    }
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void d(e.a.r.c_2 d) {

                    }
                });
            }

            @Override
            public void c(Throwable e) {
                if (g()) {
                    return;
                }
                callback.dismissDialog();
                renewInProgress = false;
                if(e instanceof UnknownHostException || e instanceof SocketTimeoutException|| e instanceof k.h_2||e instanceof SSLException){

                }else if(e instanceof ConnectException){

                }
            }

            @Override
            public void b() {

            }
        };
    }

    /**
     * Second step of renewal: device login after the DBOS token is stored.
     */
    public static void refreshSession(SessionRenewer renewer) {
        renewer.loadLoginAndRenew();
    }

    public static String getDevicePassword(SessionRenewer renewer){
        return renewer.devicePassword;
    }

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
        // Re-entrant calls while a renewal is running are dropped, not queued.
        if (renewInProgress) {
            return;
        }
        renewInProgress = true;
        // Hides the progress view while renewal runs; showProgress is called again only after a
        // session is saved.
        callback.hideProgress();
        try {
            n observer = createDbosObserver();
            disposables.c((e.a.r.c_2) requestDbosToken().s(e.a.x.a.b()).k(e.a.q.b.a.a()).t(observer));
        } catch (Exception ex) {
            String message = "startRenewProcess FAIL - " + ex.getMessage();
        }
    }
}
