/*
 * Re-authenticates requests the server rejected so OkHttp can resend them with fresh credentials.
 * For a USER_MANAGEMENT 401 it sends a refresh built from client credentials decrypted out of an
 * asset file and the stored refresh token. It saves the new tokens to SolarGatewayApplication and
 * the database, resends with a bearer Authorization header, and logs out when no refresh token
 * comes back. For LOCAL_API and LOCAL_API_LINE_GRAPH it logs into the local device with
 * credentials from the database and resends with an authToken header. Both branches run under a
 * lock on the class, and returning null lets the failed response through.
 */
package app.auth;

import android.content.Context;
import android.content.res.AssetManager;

import app.login.model.ApDeviceLoginVo;
import app.login.model.LocalDeviceLoginVo;
import app.navigation.ScreenNavigator;
import app.gateway.request.RequestHandler;
import app.util.SecureKeyManager;
import app.util.SolarUtils;
import app.util.ViewUtils;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import com.valvador.conextsolar.login.entity.LoginVo;

import io.reactivex.Observer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * One instance serves one ApiScope; the scope alone picks the branch of authenticate, and any
 * scope other than the three handled always yields null.
 */
public class TokenAuthenticator implements Authenticator {

    public final Context context;
    public final ApiScope apiScope;
    public final DatabaseHelper mDatabaseHelper;
    public final SolarGatewayApplication app;
    /**
     * username, password and previousPage start null, are filled by loadDalleVelCredentials, and
     * keep their last values when no stored login exists.
     */
    public String username;
    public String password;
    public String previousPage;

    public TokenAuthenticator(final Context context, final ApiScope apiScope) {
        this.apiScope = apiScope;
        this.context = context;
        mDatabaseHelper = DatabaseHelper.getInstance(context);
        // Requires the application context to be a SolarGatewayApplication; otherwise construction
        // throws ClassCastException.
        app = (SolarGatewayApplication) context.getApplicationContext();
    }

    /**
     * OkHttp calls this after an authentication challenge: a returned Request is sent in place of
     * the failed one, while null ends the attempt and the caller sees the original response.
     */
    @Override
    public Request authenticate(final Route route, final Response response) throws IOException {
        if (apiScope == ApiScope.USER_MANAGEMENT && response.code() == 401) {
            // Locking on the class rather than the instance makes refreshes from every
            // TokenAuthenticator run one at a time, though each waiting thread still performs its
            // own refresh.
            synchronized (TokenAuthenticator.class) {
                // The cached access token is cleared first, so it stays null whenever the refresh
                // below fails or is skipped.
                SolarGatewayApplication.apName =null;
                AuthApiService service = RequestHandler.getInstance().createService(ApiScope.USER_MANAGEMENT, context);
                String app_salt = "";
                String clientId = "";
                String clientSecret = "";
                try {
                    // Only starts an asynchronous database read that delivers on the main thread;
                    // nothing here waits for it, so the refresh token read below is whatever
                    // SolarGatewayApplication.ssid holds at that moment.
                    refreshSessionTokens();
                    // app_info.txt holds the salt, then the encrypted client id and client secret
                    AssetManager assetManager = context.getResources().getAssets();
                    InputStream inputStream = assetManager.open("app_info.txt");
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader br = new BufferedReader(inputStreamReader);
                    String line;
                    // Lines after the third are read but ignored; if the file is shorter, the
                    // missing values stay empty strings.
                    int index = 0;
                    while ((line = br.readLine()) != null) {
                        if (index == 0) {
                            app_salt = line;
                        } else if (index == 1) {
                            // Decryption uses the salt from the first line, so that line must
                            // precede both encrypted ones.
                            clientId = SecureKeyManager.getInstance().decrypt(ViewUtils.toBytes(line), app_salt);
                        } else if (index == 2) {
                            clientSecret = SecureKeyManager.getInstance().decrypt(ViewUtils.toBytes(line), app_salt);
                        }
                        index++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HashMap<String, String> loginMap = new HashMap<>();
                loginMap.put("clientId", clientId);
                loginMap.put("clientSecret", clientSecret);
                loginMap.put("refreshToken", SolarGatewayApplication.ssid);
                // The refresh runs only for a GatewayApiService while connected; otherwise null is
                // returned without logging out, so the stored session survives an offline 401.
                if (service instanceof GatewayApiService) {
                    if (SolarGatewayApplication.isConnected()) {
                        LoginVo loginVo = ((GatewayApiService) service).loginNewUser(loginMap);
                        // A missing or empty refresh token counts as a failed refresh and ends the
                        // session through logout.
                        if (loginVo != null && loginVo.getRefreshToken() != null && !loginVo.getRefreshToken().isEmpty()) {
                            if (loginVo.getAccessToken() != null)
                                SolarGatewayApplication.setApName(loginVo.getAccessToken());
                            if (loginVo.getRefreshToken() != null)
                                SolarGatewayApplication.setSsid(loginVo.getRefreshToken());
                            mDatabaseHelper.updateLoginData(loginVo);
                            // The Authorization header is replaced, not appended, so the resent
                            // request carries only the new bearer token.
                            return response.request().newBuilder().removeHeader("Authorization")
                                    .header("Authorization", "bearer " + SolarGatewayApplication.apName)
                                    .build();
                        } else {
                            logout();
                            return null;
                        }
                    }
                }
                return null;
            }
        }
        if (apiScope == ApiScope.LOCAL_API || apiScope == ApiScope.LOCAL_API_LINE_GRAPH) {
            int beforeValue = response.code();
            if (beforeValue == 401 || beforeValue == 403) {
                synchronized (TokenAuthenticator.class) {
                    // Reloads stored device credentials into the fields before the form body is
                    // built, so each attempt uses the latest saved login.
                    loadDalleVelCredentials();
                    AuthApiService service = RequestHandler.getInstance().createService(ApiScope.LOCAL_API, context);
                    String data = "username=" + username + "&password=" + password;
                    // Retries only when the serial stored with the credentials equals the
                    // application's current previous page; a null stored value never matches, so
                    // the error message is shown instead.
                    if (app.getPreviousPage().equals(previousPage)) {
                        // The cast assumes the LOCAL_API service is a GatewayApiService, and both
                        // error branches assume context is a HomeActivity.
                        ApDeviceLoginVo apDeviceLoginVo = ((GatewayApiService) service).loginDalleVelDevice(data);
                        // A null or empty session from the device leads to the error message.
                        if (apDeviceLoginVo != null && apDeviceLoginVo.getSession() != null && !apDeviceLoginVo.getSession().isEmpty()) {
                            // The new session is cached globally and saved with the credentials so
                            // later requests and attempts reuse it.
                            SolarGatewayApplication.lastKnownSsid = apDeviceLoginVo.getSession();
                            mDatabaseHelper.updateDalleVelLoginData(apDeviceLoginVo.getSession(), password, username, app.getPreviousPage());
                            return response.request().newBuilder().removeHeader("authToken").header("authToken", SolarGatewayApplication.lastKnownSsid).build();
                        } else {
                            ((HomeActivity) context).showConnectionMessage(context.getString(R.string.error_wifi_connection));
                        }
                    } else {
                        ((HomeActivity) context).showConnectionMessage(context.getString(R.string.error_wifi_connection));
                    }

                    // After either failure the rejected response stands as the result.
                    return null;
                }
            } else return null;
        } else return null;
    }

    /**
     * Clears the database through SolarUtils and reopens the connection-mode screen as a new task,
     * so the user starts over.
     */
    public final void logout() {
        SolarUtils.Companion.clearDatabase(mDatabaseHelper);
        ScreenNavigator.getInstance().openConnectionModeNewTask(context);
    }

    /**
     * When no login is stored the fields are left as they were; otherwise username takes the
     * stored user type and previousPage the stored serial number.
     */
    public final void loadDalleVelCredentials() {
        LocalDeviceLoginVo loginVo = mDatabaseHelper.getDalleVelLoginData();
        if (loginVo != null) {
            username = loginVo.getUserType();
            password = loginVo.getPassword();
            previousPage = loginVo.getSerialNo();
        }
    }

    /**
     * Copies the stored access and refresh tokens into SolarGatewayApplication once the database
     * emits; the query runs on the io scheduler and the copy happens later on the main thread.
     */
    public final void refreshSessionTokens() {
        mDatabaseHelper.getLoginData()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginVo>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(LoginVo loginVo) {
                        // Needs a non-empty access token; the refresh token is copied even if it
                        // is null.
                        if (loginVo != null && loginVo.getAccessToken() != null && !loginVo.getAccessToken().isEmpty()) {
                            String name = loginVo.getAccessToken();
                            String pwd = loginVo.getRefreshToken();
                            SolarGatewayApplication.setApName(name);
                            SolarGatewayApplication.setSsid(pwd);
                        }
                    }

                    // Errors are swallowed, so a failed read leaves the cached tokens unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
