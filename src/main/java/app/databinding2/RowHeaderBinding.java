/*
 * Holds references to five views of a header row, two images, two layouts and a title, with no
 * bound variable, so it only spares callers from looking the views up by id.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RowHeaderBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconFirst;
    @NonNull
    public final ImageView iconSecond;
    @NonNull
    public final LinearLayout row;
    @NonNull
    public final RelativeLayout header;
    @NonNull
    public final TextView titleText;

    /**
     * Views arrive already found and are stored once; the field count goes to the base class.
     */
    public RowHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconFirst, ImageView iconSecond, LinearLayout row, RelativeLayout header
        , TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.row = row;
        this.header = header;
        this.titleText = titleText;
    }

}
