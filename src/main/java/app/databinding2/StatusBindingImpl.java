/*
 * Binds a SimpleComponent to a one-line item: its visible flag shows or removes the whole row, its
 * enabled flag enables the label, and its label text fills the label. Bits 0x1 and 0x2 of
 * mDirtyFlags mark changes of the visible and enabled observables, 0x4 a new view model and 0x8 a
 * full rebind; each view update in executeBindings runs only when one of the bits it depends on is
 * set. The two observables are registered as local fields 0 and 1 each time they are read, so
 * their later changes come back through onFieldChange.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.device.component.ComponentBase;
import app.device.component.SimpleComponent;

public class StatusBindingImpl extends SimpleItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView label;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x8.
     */
    public long mDirtyFlags = -1L;

    public StatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public StatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: 0 for the visible observable, 1 for the enabled one.
        super(bindingComponent, root, 2
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.label = (TextView) bindings[1];
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((SimpleComponent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SimpleComponent ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVisibilityChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onVisibilityChanged(ObservableBoolean VisibilityObj, int fieldId) {
        // Only a whole-object notification marks visibility dirty; other ids return false and
        // cause no rebind.
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onEnabledChanged(ObservableBoolean EnabledObj, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared together under the lock, so a change that lands while the
        // views are being set raises new bits and a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int javaLangIntViewModelVisibility = 0;
        ObservableBoolean viewModelVisibility = null;
        boolean javaLangBooleanViewModelEnabledBoolean0 = false;
        boolean javaLangBooleanViewModelVisibility = false;
        String viewModelLabel = null;
        ObservableBoolean viewModelEnabled = null;
        ComponentBase viewModel = this.viewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is visibility, new model or full rebind. Registering field 0 again, even with a
            // null observable, keeps it tied to the current model, so a replaced model stops
            // driving this row.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelVisibility = viewModel.visible;
                    }
                    updateRegistration(0, viewModelVisibility);


                    if (viewModelVisibility != null) {
                        // read viewModel.visible.get()
                        javaLangBooleanViewModelVisibility = viewModelVisibility.get();
                    }
                if((dirtyFlags & 0xdL) != 0) {
                    if(javaLangBooleanViewModelVisibility) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }
                    // read viewModel.visible.get() ? View.VISIBLE : View.GONE
                    javaLangIntViewModelVisibility = ((javaLangBooleanViewModelVisibility) ? (View.VISIBLE) : (View.GONE));
            }

            // The label is a plain field, not an observable, so it is reread only on a new model
            // or full rebind (0xc).
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.label
                        viewModelLabel = viewModel.label;
                    }
            }

            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.enabled;
                    }
                    updateRegistration(1, viewModelEnabled);


                    if (viewModelEnabled != null) {
                        // read viewModel.enabled.get()
                        javaLangBooleanViewModelEnabledBoolean0 = viewModelEnabled.get();
                    }
            }
        }
        // Example: the enabled observable fires alone, giving 0x2; 0x2 & 0xd and 0x2 & 0xc are
        // zero, so only the 0xe branch runs and just setEnabled is called.
        if ((dirtyFlags & 0xdL) != 0) {
            this.container.setVisibility(javaLangIntViewModelVisibility);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.label.setEnabled(javaLangBooleanViewModelEnabledBoolean0);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // The library adapter skips the update when the text is unchanged.
            TextViewBindingAdapter.setText(this.label, viewModelLabel);
        }
    }
}
