package app.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Alert dialog of the BLE screens: a title with a message, a view, or both. Buttons are added by
 * the caller through setButton.
 */
public class MessageDialog extends AlertDialog {
    public CharSequence title;
    /**
     * -1 means no gravity was set, and the dialog's own message gravity is kept.
     */
    public int messageGravity = -1;
    public int accentColor;
    /**
     * Any int is a valid colour, so a separate flag records whether one was set.
     */
    public boolean hasAccentColor;

    public MessageDialog(Context context, CharSequence title, CharSequence message, View view) {
        super(context);
        this.title = title;
        setTitle(title);
        if (message != null) setMessage(message);
        if (view != null) setView(view);
    }

    public MessageDialog(Context context, CharSequence title, CharSequence message) {
        this(context, title, message, null);
    }

    public MessageDialog(Context context, CharSequence title, View view) {
        this(context, title, null, view);
    }

    public void setTitleColor(int color) {
        // Colours the title passed to the constructor; a null title becomes an empty coloured one.
        SpannableString coloured = new SpannableString(title == null ? "" : title);
        coloured.setSpan(new ForegroundColorSpan(color), 0, coloured.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitle(coloured);
    }

    public void setMessageGravity(int gravity) {
        // Takes effect only at the next show, as does the accent colour.
        this.messageGravity = gravity;
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
        this.hasAccentColor = true;
    }

    /**
     * Gravity and button colour need the views the dialog creates, so they are applied once it is
     * shown.
     */
    @Override
    public void show() {
        super.show();
        TextView messageView = findViewById(android.R.id.message);
        if (messageView != null && messageGravity != -1) messageView.setGravity(messageGravity);
        if (hasAccentColor) {
            for (int which : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL}) {
                // getButton gives null for buttons never added, and those are skipped.
                Button button = getButton(which);
                if (button != null) button.setTextColor(accentColor);
            }
        }
    }
}
