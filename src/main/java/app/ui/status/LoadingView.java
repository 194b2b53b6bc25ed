/*
 * Progress view that can also show an error message and hide loading.
 */
package app.ui.status;

import app.base.view.ProgressView;

public interface LoadingView extends ProgressView {

    void showErrorMessage(String message);

    void hideLoading();
}
