package app.base.view;

import android.content.Context;

/**
 * A screen that can show and hide a progress indicator, close an open dialog and hand out its
 * Context.
 */
public interface ProgressView {

    void showProgress();

    void hideProgress();

    /**
     * Screens with no dialog implement this as an empty method.
     */
    void dismissDialog();

    Context getContext();
}
