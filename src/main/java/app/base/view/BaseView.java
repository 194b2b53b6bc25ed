package app.base.view;

import android.content.Context;

/**
 * Presenter side of a screen: gives the Context, the view it drives, and releases its work.
 */
public interface BaseView {

    Context getContext();

    /**
     * Gives the ContextView this side drives.
     */
    ContextView getPresenter();

    void release();
}
