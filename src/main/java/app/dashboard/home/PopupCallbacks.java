/*
 * Adds popup callbacks to DashboardView: hiding progress and dialogs, showing details, errors,
 * messages and status, plus refresh, clear and retry.
 */
package app.dashboard.home;

public interface PopupCallbacks extends DashboardView {
    void hideProgress2();

    void showDetails(String str, String str2, String str3, String str4);

    void showError();

    void showMessage(String message);

    void showStatus(String message);

    void onRefresh();

    void clearData();

    void onRetry();

    void hideDialog();

    void dismissDialog2();
}
