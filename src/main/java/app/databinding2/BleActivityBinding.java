/*
 * Binds a StatusViewModel to a screen layout whose header is an included HeaderBinding. setModel,
 * or a change in one of five observed ObservableField values, sets a bit in dirtyFlags so the
 * binding is scheduled to rebind; executeBindings then takes and clears the bits, re-reads only
 * the model values behind them, re-registers those fields in their observer slots and writes the
 * results into the TextViews. onFieldChange maps each slot back to its bit, so the slot numbers in
 * updateRegistration and onFieldChange must stay in step. The header binding is invalidated, given
 * the lifecycle owner and executed along with this one.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.BindingIds;
import app.ble.DeviceStatus;
import app.ble.InverterModel;
import app.ble.LayoutRes;
import app.ble.ViewIds;
import app.inverter.log.StatusViewModel;

public class BleActivityBinding extends ScreenBinding {
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final SparseIntArray viewIdMap;
    /**
     * Bit map of what must be rebound: 0x1, 0x2, 0x4, 0x8 and 0x10 flag the fields in observer
     * slots 0 to 4 (second, first, third and fourth line, then the session's device address), 0x20
     * a new model and 0x40 a full refresh from invalidateAll. Reads and writes are synchronized on
     * this binding.
     */
    public long dirtyFlags;
    @NonNull
    public final TextView addressText;
    @Nullable
    public final HeaderBinding headerBinding;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView valueText;

    static {
        // Seventeen view slots; the include inside the root view (index 0) is bound as
        // header_ble_activity and its binding lands in slot 9 of the array that mapBindings fills.
        includedLayouts = new ViewDataBinding.IncludedLayouts(17);
        BleActivityBinding.includedLayouts.setIncludes(0, new String[]{"header_ble_activity"}, new int[]{9}, new int[]{LayoutRes.headerBleActivity});
        // Views without binding expressions are found by id and put in slots 10 to 16, which the
        // second constructor hands to the ScreenBinding constructor.
        viewIdMap = new SparseIntArray();
        BleActivityBinding.viewIdMap.put(ViewIds.refreshLayout, 10);
        BleActivityBinding.viewIdMap.put(ViewIds.emptyView, 11);
        BleActivityBinding.viewIdMap.put(ViewIds.statusView, 12);
        BleActivityBinding.viewIdMap.put(ViewIds.header, 13);
        BleActivityBinding.viewIdMap.put(ViewIds.footerView, 14);
        BleActivityBinding.viewIdMap.put(ViewIds.subtitleView, 15);
        BleActivityBinding.viewIdMap.put(ViewIds.actionButton, 16);
    }

    public BleActivityBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        // mapBindings walks the inflated view tree once and returns the 17-entry array that the
        // next constructor takes apart by index.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, BleActivityBinding.includedLayouts, BleActivityBinding.viewIdMap));
    }

    public BleActivityBinding(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // The 5 is the number of observable slots this binding can register, matching ids 0 to 4
        // used in updateRegistration and onFieldChange.
        super(dataBindingComponent, view, 5, (View)array[13], (Button)array[16], (SwipeRefreshLayout)array[10], (View)array[12], (TextView)array[4], (TextView)array[15], (TextView)array[2], (TextView)array[11], (TextView)array[14]);
        this.dirtyFlags = -1L;
        this.headerBinding = (HeaderBinding)array[9];
        // Marks the header as contained in this binding, so it is driven from this binding's
        // rebinds.
        this.setContainedBinding(this.headerBinding);
        this.topLayout = (LinearLayout)array[0];
        // Clearing the tags removes the binding markers the layout used to locate these views.
        this.topLayout.setTag(null);
        this.bottomLayout = (LinearLayout)array[1];
        this.bottomLayout.setTag(null);
        this.titleText = (TextView)array[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView)array[5];
        this.subtitleText.setTag(null);
        this.statusText = (TextView)array[6];
        this.statusText.setTag(null);
        this.addressText = (TextView)array[7];
        this.addressText.setTag(null);
        this.valueText = (TextView)array[8];
        this.valueText.setTag(null);
        this.titleView.setTag(null);
        this.countView.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        this.setRootTag(view);
        // Replaces the -1 with the full-refresh bit and requests a rebind, so the first
        // executeBindings fills every view.
        this.invalidateAll();
    }

    @Override
    public void setModel(@Nullable final StatusViewModel statusViewModel) {
        this.model = statusViewModel;
        synchronized (this) {
            // Bit 0x20 is in every mask that executeBindings tests, so a new model re-reads and
            // re-registers all five fields and rewrites every view.
            this.dirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(BindingIds.model);
        super.requestRebind();
    }

    /**
     * Reached through onFieldChange for slot 4, the session's device address field; only the
     * BindingIds.all id marks bit 0x10, and any other property id returns false, leaving the
     * binding untouched.
     */
    public final boolean onChangeStateLabel(final ObservableField<String> observableField, final int n) {
        if (n == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2, the model's third line, maps to bit 0x4.
     */
    public final boolean onChangeSubtitle(final ObservableField<String> observableField, final int n) {
        if (n == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and clearing in one synchronized block means a bit set while this pass runs is
        // kept for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final StatusViewModel model = this.model;
        String value = null;
        String secondLine;
        String status;
        String displayName;
        String title;
        String deviceAddress;
        String subtitle;
        // 0x7F covers every bit; if none is set, no view of this binding is written, though the
        // header still runs its own pending bindings at the end.
        if ((dirtyFlags & 0x7FL) != 0x0L) {
            // Each block tests its field's own bit together with 0x60 (new model or full refresh);
            // for example, a change to the second line sets only 0x1, so only this block re-reads
            // a value and only addressText is rewritten.
            if ((dirtyFlags & 0x61L) != 0x0L) {
                final ObservableField<String> secondLineField;
                if (model != null) {
                    secondLineField = model.getSecondLine();
                }
                else {
                    secondLineField = null;
                }
                // Replaces whatever was registered in slot 0 with the current field, or clears the
                // slot when the model or field is null, so later changes to that field reach
                // onFieldChange with slot 0.
                this.updateRegistration(0, secondLineField);
                if (secondLineField != null) {
                    secondLine = secondLineField.get();
                }
                else {
                    secondLine = null;
                }
            }
            else {
                secondLine = null;
            }
            if ((dirtyFlags & 0x62L) != 0x0L) {
                final ObservableField<String> statusLabel;
                if (model != null) {
                    statusLabel = model.getFirstLine();
                }
                else {
                    statusLabel = null;
                }
                this.updateRegistration(1, statusLabel);
                if (statusLabel != null) {
                    status = statusLabel.get();
                }
                else {
                    status = null;
                }
            }
            else {
                status = null;
            }
            // 0x70 adds the device address bit to 0x60: the session is looked up for either, but
            // title and display name are only derived when 0x60 is set.
            if ((dirtyFlags & 0x70L) != 0x0L) {
                final DeviceStatus session;
                if (model != null) {
                    session = model.getSession();
                }
                else {
                    session = null;
                }
                if ((dirtyFlags & 0x60L) != 0x0L) {
                    final InverterModel connectionState;
                    if (session != null) {
                        connectionState = session.connectionState;
                    }
                    else {
                        connectionState = null;
                    }
                    final String shortName;
                    if (connectionState != null) {
                        shortName = connectionState.getShortName();
                        displayName = connectionState.getDisplayName();
                    }
                    else {
                        shortName = null;
                        displayName = null;
                    }
                    // For a short name "12" the title becomes "PVS12E".
                    title = ("PVS" + shortName) + "E";
                }
                else {
                    // An address-only change (0x10) leaves these null, which does not matter
                    // because the views that show them are written only under 0x60.
                    title = null;
                    displayName = null;
                }
                final ObservableField<String> deviceAddressField;
                if (session != null) {
                    deviceAddressField = session.deviceAddress;
                }
                else {
                    deviceAddressField = null;
                }
                // Slot 4 follows the session's deviceAddress field, so after each re-read the
                // field of the current session is the one observed.
                this.updateRegistration(4, deviceAddressField);
                deviceAddress = deviceAddressField != null ? deviceAddressField.get() : null;
            }
            else {
                title = null;
                deviceAddress = null;
                displayName = null;
            }
            if ((dirtyFlags & 0x64L) != 0x0L) {
                final ObservableField<String> subtitleField;
                if (model != null) {
                    subtitleField = model.getThirdLine();
                }
                else {
                    subtitleField = null;
                }
                this.updateRegistration(2, subtitleField);
                if (subtitleField != null) {
                    subtitle = subtitleField.get();
                }
                else {
                    subtitle = null;
                }
            }
            else {
                subtitle = null;
            }
            if ((dirtyFlags & 0x68L) != 0x0L) {
                final ObservableField<String> valueField;
                if (model != null) {
                    valueField = model.getFourthLine();
                }
                else {
                    valueField = null;
                }
                this.updateRegistration(3, valueField);
                // value keeps its initial null when there is no field.
                if (valueField != null) {
                    value = valueField.get();
                }
            }
        }
        else {
            secondLine = null;
            title = null;
            deviceAddress = null;
            status = null;
            subtitle = null;
            value = null;
            displayName = null;
        }
        // Only on a new model or full refresh is the model handed to the header binding and are
        // titleView and countView rewritten.
        if ((dirtyFlags & 0x60L) != 0x0L) {
            this.headerBinding.setViewModel(model);
            TextViewBindingAdapter.setText(this.titleView, title);
            TextViewBindingAdapter.setText(this.countView, displayName);
        }
        if ((dirtyFlags & 0x70L) != 0x0L) {
            // The device address goes into titleText; mask 0x70 makes it follow both the address
            // field and a model replacement.
            TextViewBindingAdapter.setText(this.titleText, deviceAddress);
        }
        if ((dirtyFlags & 0x64L) != 0x0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        if ((dirtyFlags & 0x62L) != 0x0L) {
            TextViewBindingAdapter.setText(this.statusText, status);
        }
        if ((dirtyFlags & 0x61L) != 0x0L) {
            TextViewBindingAdapter.setText(this.addressText, secondLine);
        }
        if ((dirtyFlags & 0x68L) != 0x0L) {
            TextViewBindingAdapter.setText(this.valueText, value);
        }
        // Runs the header's pending bindings in the same pass, after setViewModel above may have
        // marked them.
        ViewDataBinding.executeBindingsOn(this.headerBinding);
    }

    /**
     * Slot 3, the fourth line, maps to bit 0x8.
     */
    public final boolean onChangeValue(final ObservableField<String> observableField, final int n) {
        if (n == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1, the first line, maps to bit 0x2.
     */
    public final boolean onChangeStatus(final ObservableField<String> observableField, final int n) {
        if (n == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 0, the second line, maps to bit 0x1.
     */
    public final boolean onChangeName(final ObservableField<String> observableField, final int n) {
        if (n == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Reports pending work if this binding has any dirty bit or the header still has pending
     * bindings of its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return this.headerBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is bit 0x40, which lies inside every mask in executeBindings, so the next pass
            // refreshes every view and re-registers every field; it overwrites the other bits
            // because it already covers them.
            this.dirtyFlags = 64L;
        }
        // The header is invalidated too, so hasPendingBindings stays true until both have run.
        this.headerBinding.invalidateAll();
        this.requestRebind();
    }

    /**
     * Dispatches a change from observer slot n to that slot's handler, which checks the property
     * id n2; slots outside 0 to 4 return false.
     */
    @Override
    public boolean onFieldChange(final int n, final Object o, final int n2) {
        switch (n) {
            default: {
                return false;
            }
            case 0: {
                return this.onChangeName((ObservableField<String>)o, n2);
            }
            case 1: {
                return this.onChangeStatus((ObservableField<String>)o, n2);
            }
            case 2: {
                return this.onChangeSubtitle((ObservableField<String>)o, n2);
            }
            case 3: {
                return this.onChangeValue((ObservableField<String>)o, n2);
            }
            case 4: {
                return this.onChangeStateLabel((ObservableField<String>)o, n2);
            }
        }
    }

    /**
     * Passes the lifecycle owner on to the header so both bindings use the same owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only the BindingIds.model variable is accepted; it goes through setModel and returns true,
     * while any other id returns false and is ignored.
     */
    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        boolean b = true;
        if (BindingIds.model == n) {
            this.setModel((StatusViewModel)o);
        }
        else {
            b = false;
        }
        return b;
    }
}
