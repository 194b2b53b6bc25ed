/*
 * Lets one CheckedChangeCallback serve many CompoundButtons: each forwarder stores a fixed index
 * and passes it, the button and the new checked state to onIndexChecked, so the callback can tell
 * its sources apart.
 */
package app.ui.listener2;

import android.widget.CompoundButton;

public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    public final CheckedChangeCallback mCallback;

    public final int mIndex;

    public CheckedChangeForwarder(CheckedChangeCallback callback, int index) {
        this.mCallback = callback;
        this.mIndex = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mCallback.onIndexChecked(mIndex, buttonView, isChecked);
    }

    public interface CheckedChangeCallback {
        void onIndexChecked(int index, CompoundButton buttonView, boolean isChecked);
    }
}
