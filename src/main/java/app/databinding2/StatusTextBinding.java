/*
 * Fills a switch row's label with the day or night mode string, chosen through NightModePrefs for
 * the root view's context. It has no variables and no observed fields, so only invalidateAll,
 * which the constructor calls, sets the single dirty bit that makes executeBindings write the
 * label.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.StringResIds;
import app.ble.ViewIds;
import app.common.NightModePrefs;

public class StatusTextBinding extends SwitchRowBinding {
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags;
    @NonNull
    public final FrameLayout rootFrame;

    static {
        // No included layouts; views without expressions are found by id, the container into slot
        // 2, the row into slot 3 and the dark mode toggle into slot 4.
        includedLayouts = null;
        (viewIdMap = new SparseIntArray()).put(ViewIds.containerLayout, 2);
        StatusTextBinding.viewIdMap.put(ViewIds.rowLayout, 3);
        StatusTextBinding.viewIdMap.put(ViewIds.dark_mode_toggle, 4);
    }

    public StatusTextBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, StatusTextBinding.includedLayouts, StatusTextBinding.viewIdMap));
    }

    public StatusTextBinding(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // Zero observable slots; the SwitchRowBinding constructor receives the switch, row,
        // container and label from array slots 4, 3, 2 and 1.
        super(dataBindingComponent, view, 0, (SwitchCompat)array[4], (LinearLayout)array[3], (RelativeLayout)array[2], (TextView)array[1]);
        this.dirtyFlags = -1L;
        this.rootFrame = (FrameLayout)array[0];
        this.rootFrame.setTag(null);
        // labelText carries the only expression, so its binding tag is cleared here.
        this.labelText.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x1L) != 0x0L && (dirtyFlags & 0x1L) != 0x0L) {
            long n;
            if (NightModePrefs.isNightMode(this.getRoot().getContext())) {
                n = 4L;
            }
            else {
                n = 2L;
            }
            dirtyFlags |= n;
        }
        if ((dirtyFlags & 0x1L) != 0x0L) {
            // The night mode state is read at bind time: if it changes later, the label keeps the
            // old string until invalidateAll runs again and picks labelNightMode or labelDayMode
            // afresh.
            TextViewBindingAdapter.setText(this.labelText, NightModePrefs.isNightMode(this.getRoot().getContext()) ? this.labelText.getResources().getString(StringResIds.labelNightMode) : this.labelText.getResources().getString(StringResIds.labelDayMode));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag executeBindings acts on.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int n, final Object o, final int n2) {
        // Nothing is observed, so no field change is ever handled here.
        return false;
    }

    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        return true;
    }
}
