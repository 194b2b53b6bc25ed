/*
 * Turns the two stored logins into splash-screen navigation. The cloud check streams login rows
 * from the database on the io scheduler and answers on the main thread. The local check reads
 * synchronously on the calling thread. The two checks share nothing but the view, so either can be
 * called alone.
 */
package app.login.presenter3;

import app.login.model.LocalDeviceLoginVo;
import app.login.view.LoginView;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.login.entity.LoginVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the stored logins for the splash screen: a cloud login with an access token goes to
 * onLoginSuccess, otherwise onLoginFailed; a stored local access point login goes to setUsername,
 * otherwise navigateToLogin.
 */
public class LoginPresenterImpl implements LoginPresenter {
    public final LoginView view;

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
    }

    @Override
    public void checkLoginStatus() {
        DatabaseHelper.getInstance(view.getContext()).getLoginData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginVo>() {
                    // Set by any row that has a token, separately for each subscription.
                    // onComplete reports failure only when no row had one, so an empty result also
                    // counts as failed.
                    boolean found;

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginVo loginVo) {
                        // A null or empty access token does not count as a login.
                        if (loginVo.getAccessToken() != null && !loginVo.getAccessToken().isEmpty()) {
                            found = true;
                            SolarGatewayApplication.setApName(loginVo.getAccessToken());
                            SolarGatewayApplication.setSsid(loginVo.getRefreshToken());
                            view.onLoginSuccess(loginVo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports failure whether or not an earlier row has already reported
                        // success.
                        view.onLoginFailed();
                    }

                    @Override
                    public void onComplete() {
                        if (!found) {
                            view.onLoginFailed();
                        }
                    }
                });
    }

    @Override
    public void loadLocalLoginData() {
        LocalDeviceLoginVo local = null;
        try {
            // A failing read is printed and handled as no stored login.
            local = DatabaseHelper.getInstance(view.getContext()).getDalleVelLoginData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored local login counts only with a non-empty session.
        if (local != null && !local.getSession().isEmpty()) {
            view.setUsername(local.getUserType());
        } else {
            view.navigateToLogin();
        }
    }
}
