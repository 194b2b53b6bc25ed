/*
 * Abstract base that keeps the four views of a switch row layout: the label TextView, its
 * RelativeLayout container, the SwitchCompat and the LinearLayout row. StatusTextBinding passes
 * them in from its view array.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchRowBinding extends ViewDataBinding {
    @NonNull
    public final TextView labelText;
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final SwitchCompat switchView;
    @NonNull
    public final LinearLayout rowLayout;

    /**
     * Arguments come in the order switch, row, container, label, which differs from the field
     * order, so callers must pass them in this order.
     */
    public SwitchRowBinding(final Object o, final View view, final int n, final SwitchCompat switchView, final LinearLayout rowLayout, final RelativeLayout containerLayout, final TextView labelText) {
        super(o, view, n);
        this.switchView = switchView;
        this.rowLayout = rowLayout;
        this.containerLayout = containerLayout;
        this.labelText = labelText;
    }
}
