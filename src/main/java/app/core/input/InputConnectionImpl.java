package app.core.input;

import android.widget.TextView;

/**
 * Passes IME editor actions (Done, Next, ...) on to the TextView.
 */
public class InputConnectionImpl extends InputConnectionBase {
    public InputConnectionImpl(TextView textView) {
        super(textView);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        textView.onEditorAction(actionCode);
        // Reports the action as handled, whatever the TextView did with it.
        return true;
    }
}
