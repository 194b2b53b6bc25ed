/*
 * Keeps the quick settings date and time texts in step with a DateTimeViewModel and passes clicks
 * on four views to that model. The constructor takes the views from six slots, gives the date,
 * time, address and apply views a ClickForwarder carrying the indices 1 to 4, and requests a full
 * pass. A new model or a change to the date or time observable sets dirty bits. executeBindings
 * then re-registers both observables and rewrites only the texts whose bits are set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.ble.BindingIds;
import app.ble.ViewIds;
import app.inverter.log.DateTimeViewModel;
import app.ui.listener2.ClickForwarder;

/**
 * Binding for the quick settings screen: date and time texts follow the view model, and the date,
 * time, address and apply views send their clicks to it (1 date, 2 time, 3 address, 4 apply).
 */
public class ActivityQuickSettingsLayoutBinding extends ViewDataBinding implements ClickForwarder.ClickCallback {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The title has no binding tag, so mapBindings finds it by its id and puts it in slot 5.
        sViewsWithIds.put(ViewIds.tv_title, 5);
    }

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final Button applyButton;
    @NonNull
    public final TextView titleView;

    @Bindable
    public DateTimeViewModel viewModel;

    // bits: 0 dateText, 1 timeText, 2 viewModel, 3 rebind all
    public long mDirtyFlags = -1L;

    public ActivityQuickSettingsLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    public ActivityQuickSettingsLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dateText = (TextView) bindings[1];
        this.dateText.setTag(null);
        this.timeText = (TextView) bindings[2];
        this.timeText.setTag(null);
        this.addressText = (TextView) bindings[3];
        this.addressText.setTag(null);
        this.applyButton = (Button) bindings[4];
        this.applyButton.setTag(null);
        // The tag is not cleared here because the title was matched by id, not by tag.
        this.titleView = (TextView) bindings[5];
        setRootTag(root);
        // Each forwarder carries its index back to onIndexClicked, so one callback serves all four
        // views.
        this.dateText.setOnClickListener(new ClickForwarder(this, 1));
        this.timeText.setOnClickListener(new ClickForwarder(this, 2));
        this.addressText.setOnClickListener(new ClickForwarder(this, 3));
        this.applyButton.setOnClickListener(new ClickForwarder(this, 4));
        invalidateAll();
    }

    @Override
    public void onIndexClicked(int index, View v) {
        DateTimeViewModel model = this.viewModel;
        // Clicks that arrive before a model is set are dropped.
        if (model == null) {
            return;
        }
        switch (index) {
            case 1: model.onDayClick(); break;
            case 2: model.onSecondClick(); break;
            case 3: model.onMinuteClick(); break;
            case 4: model.onHourClick(); break;
        }
    }

    public void setViewModel(@Nullable DateTimeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 2 (value 4) is part of both masks in executeBindings, so a new model rewrites
            // both texts.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BindingIds.viewModel == variableId) {
            setViewModel((DateTimeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces every bit with bit 3 (value 8), which both masks in executeBindings
            // include.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local fields 0 (date) and 1 (time) are observed. The shift sets the matching bit,
        // so localFieldId 1 sets 1L << 1 = 2.
        if (fieldId == BindingIds._all && (localFieldId == 0 || localFieldId == 1)) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        DateTimeViewModel model = this.viewModel;
        // With a null model both observables are null, and updateRegistration then drops any
        // listener still held in slots 0 and 1.
        ObservableField<String> date = model != null ? model.dateText : null;
        ObservableField<String> time = model != null ? model.timeText : null;
        updateRegistration(0, date);
        updateRegistration(1, time);
        // 13 covers bits 0, 2 and 3: the date changed, a new model arrived, or a full rebind is
        // due. If only the time changed, the flags are 2, 2 & 13 is 0, and the date text is left
        // alone.
        if ((dirtyFlags & 13L) != 0) {
            this.dateText.setText(date != null ? date.get() : null);
        }
        // 14 covers bits 1, 2 and 3, applying the same rule to the time text.
        if ((dirtyFlags & 14L) != 0) {
            this.timeText.setText(time != null ? time.get() : null);
        }
    }
}
