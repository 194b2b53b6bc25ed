/*
 * Implements LoginView as a three-step chain started by saveCredentials. doNewLogin sends the
 * decrypted credentials, showLoginData stores the tokens and calls callDBOSToken, and
 * saveDbosToken stores that result and then calls hideLoading. Each network step runs on an io
 * thread and continues on the main thread, and all subscriptions stay in disposables until release
 * disposes them. loginId must be set through showError before the login answer arrives, because
 * showLoginData copies it into the stored login data.
 */
package app.solar.core.login.presenter;

import android.content.Context;
import android.util.Base64;
import android.util.Patterns;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.auth.ApiScope;
import app.auth.GatewayApiService;
import app.base.App;
import app.base.view.ContextView;
import app.login.ui2.LoginView;
import app.ui.status.LoadingView;
import app.util.SecureCipher;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo;
import com.valvador.conextsolar.login.entity.LoginModel;
import com.valvador.conextsolar.login.entity.LoginVo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Cloud login: sends the user name and password (handed over encrypted by CredentialEncryptor) to
 * the authenticate endpoint, stores the tokens, fetches the DBOS token and then lets the screen
 * go on (hideLoading); any failure goes to showErrorMessage.
 */
public class LoginPresenter implements LoginView {
    public final LoadingView view;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public String loginId = "";

    public LoginPresenter(LoadingView view) {
        this.view = view;
    }

    @Override
    public boolean isValidInput(String input) {
        // Matches the whole string against Android's e-mail pattern with no trimming, so
        // surrounding spaces make the input invalid.
        return Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    /** Receives the login id the user typed; it is kept as the account's e-mail. */
    @Override
    public void showError(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public void saveCredentials(String userName, String password) {
        Map<String, String> request = new HashMap<>();
        // plain gives an empty string when decryption yields null, so such a credential is sent
        // empty.
        request.put("username", plain(userName));
        request.put("password", plain(password));
        GatewayApiService service = GatewayApiService.getInstance(getContext(), ApiScope.USER_MANAGEMENT);
        disposables.add(service.doNewLogin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLoginData, e -> showToast(message(e))));
    }

    @Override
    public void showLoginData(LoginVo loginVo) {
        // A missing response or an empty access token stops the chain here with the
        // something_wrong text, and nothing is stored.
        if (loginVo == null || loginVo.getAccessToken() == null || loginVo.getAccessToken().isEmpty()) {
            showToast(getContext().getString(R.string.something_wrong));
            return;
        }
        loginVo.setEmailId(loginId);
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getContext());
        databaseHelper.updateLoginData(loginVo);
        // The access token goes to apName and the refresh token to ssid.
        // PushNotificationManager.enableDevice checks apName to decide whether anyone is signed
        // in.
        SolarGatewayApplication.setApName(loginVo.getAccessToken());
        SolarGatewayApplication.setSsid(loginVo.getRefreshToken());
        GatewayApiService service = GatewayApiService.getInstance(getContext(), ApiScope.USER_MANAGEMENT);
        disposables.add(service.callDBOSToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveDbosToken, e -> showToast(message(e))));
    }

    public final void saveDbosToken(DBOSAuthenticationVo vo) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getContext());
        // The table is cleared before the insert so that a row from an earlier login is not kept
        // alongside the new one.
        databaseHelper.clearDBOSAuthenticationTable();
        databaseHelper.insertDBOSAuthenticationData(vo);
        SolarGatewayApplication.setServerAddress(vo.getIdToken());
        // hideLoading comes last, so the screen moves on only after both sets of tokens are
        // stored.
        view.hideLoading();
    }

    @Override
    public LoginModel getLoginModel() {
        return null;
    }

    @Override
    public void showToast(String message) {
        view.showErrorMessage(message);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public ContextView getPresenter() {
        return null;
    }

    @Override
    public void release() {
        disposables.dispose();
    }

    public static String plain(String encrypted) {
        String text = SecureCipher.getInstance(App.getInstance()).decrypt(Base64.decode(encrypted, Base64.NO_WRAP));
        return text == null ? "" : text;
    }

    /** The portal's message from a refusal's error body, else the exception's text. */
    public static String message(Throwable e) {
        if (e instanceof HttpException) {
            try {
                // The error body is read as JSON. If it cannot be read, is not JSON or has no
                // message, the exception's text below is used instead. Example: a 401 whose body
                // is {"message":"Bad credentials"} yields "Bad credentials".
                JsonObject body = new Gson().fromJson(((HttpException) e).response().errorBody().string(), JsonObject.class);
                if (body != null && body.has("message")) return body.get("message").getAsString();
            } catch (IOException | RuntimeException unreadable) {
                // no message in the body: the exception's text below
            }
        }
        return e.getMessage() == null ? App.getInstance().getString(R.string.something_wrong) : e.getMessage();
    }
}
