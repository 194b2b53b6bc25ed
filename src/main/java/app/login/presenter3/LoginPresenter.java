package app.login.presenter3;

/**
 * Start-up login check of the splash screen.
 */
public interface LoginPresenter {
    /** Looks for a stored cloud login. */
    void checkLoginStatus();

    /** Looks for a stored local access point login. */
    void loadLocalLoginData();
}
