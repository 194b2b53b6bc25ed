/*
 * Lets one ClickCallback serve several views: each forwarder keeps a fixed index and calls
 * onIndexClicked with that index and the clicked view.
 */
package app.ui.listener2;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final ClickCallback mCallback;

    public final int mIndex;

    public ClickForwarder(ClickCallback callback, int index) {
        this.mCallback = callback;
        this.mIndex = index;
    }

    @Override
    public void onClick(View v) {
        mCallback.onIndexClicked(mIndex, v);
    }

    public interface ClickCallback {
        void onIndexClicked(int index, View v);
    }
}
