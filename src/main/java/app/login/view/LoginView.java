package app.login.view;

import com.valvador.conextsolar.login.entity.LoginVo;

import app.base.view.ProgressView;

/**
 * The splash screen as the start-up login check drives it.
 */
public interface LoginView extends ProgressView {
    /** A stored cloud login was found. */
    void onLoginSuccess(LoginVo loginResponse);

    /** No stored cloud login. */
    void onLoginFailed();

    /** A stored local access point login was found for this user. */
    void setUsername(String userName);

    /** Nothing stored: go on to choose a connection mode. */
    void navigateToLogin();
}
