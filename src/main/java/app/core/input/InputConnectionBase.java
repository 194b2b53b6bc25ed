package app.core.input;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/**
 * Input connection that edits the text of its TextView directly.
 */
public abstract class InputConnectionBase extends BaseInputConnection {
    public final TextView textView;

    public InputConnectionBase(TextView textView) {
        // true marks a full editor, so edits go through getEditable below.
        super(textView, true);
        this.textView = textView;
    }

    @Override
    public Editable getEditable() {
        // Null when the TextView's text is not editable.
        return textView.getEditableText();
    }
}
