/*
 * View contract for settings that provides a context, a logout-success signal and error messages.
 */
package app.settings.callback;

import app.base.view.ContextView;

public interface SettingsView extends ContextView {
    void onLogoutSuccess();

    void showError(String message);
}
