/*
 * Contract for settings logic: remote or local logout, error handling and error forwarding to the
 * view.
 */
package app.settings.presenter;

import app.base.view.BaseView;

public interface SettingsPresenter extends BaseView {

    void callLogoutApi();

    void onLogoutSuccess();

    void showError(String message);

    void handleError(String message);

    void performLocalLogout();
}
