/*
 * Callbacks that start and stop a loading state and show a site's name and address.
 */
package app.dashboard.home;

public interface LoadingView {
    void showLoadingStarted();

    void hideLoading();

    void showSiteInfo(String siteName, String siteAddress);
}
