package app.common.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Dialog whose body is a view: given ready-made, or inflated from a layout by getContentView(),
 * which subclasses call before setView.
 */
public class ContentDialog extends MessageDialog {
    public final int layoutRes;

    public ContentDialog(Context context, CharSequence title, View view) {
        super(context, title, view);
        this.layoutRes = 0;
    }

    public ContentDialog(Context context, CharSequence title, int layoutRes) {
        // The cast picks the View constructor; a bare null would match the message constructor as
        // well.
        super(context, title, (View) null);
        this.layoutRes = layoutRes;
    }

    public View getContentView() {
        // Each call inflates a new view; with no parent, the layout root's own layout parameters
        // are not applied.
        return LayoutInflater.from(getContext()).inflate(layoutRes, null);
    }
}
