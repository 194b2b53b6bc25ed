/*
 * Shows one nullable String in a single text view and enables that view only when the string has
 * text. No observable field is registered, so only setText (bit 0x1) and invalidateAll (bit 0x2)
 * lead to a rebind.
 */
package app.databinding2;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;

public class TitleTextBinding extends TextBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1 so a rebind is pending until executeBindings clears it.
     */
    public long dirtyFlags = -1;

    public TitleTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public TitleTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable slots; bindings[0], the text view, goes to the superclass.
        super(bindingComponent, root, 0
                , (TextView) bindings[0]
        );
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingIds.text == variableId) {
            setText((String) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(BindingIds.text);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There is no observable slot to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags_ = 0;
        synchronized (this) {
            dirtyFlags_ = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read outside the lock; a later setText sets 0x1 again and brings another pass.
        String text = this.text;
        boolean textNotEmpty0 = false;

        if ((dirtyFlags_ & 0x3) != 0) {

            // TextUtils.isEmpty is true for null or zero length, so missing or blank text disables
            // the view, while any other text, such as Abc, enables it.
            textNotEmpty0 = !TextUtils.isEmpty(text);
        }
        // batch finished
        if ((dirtyFlags_ & 0x3) != 0) {

            TextViewBindingAdapter.setText(this.textView, text);
            this.textView.setEnabled(textNotEmpty0);
        }
    }
}
