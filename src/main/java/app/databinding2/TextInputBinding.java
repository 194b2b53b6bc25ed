/*
 * Two-way binds an EditText to the view model's confirm PIN field and sends button clicks to the
 * model's submit method. Model-side changes arrive as dirty bits (0x1 PIN field, 0x2 new model,
 * 0x4 full invalidation), and executeBindings writes the field's text into the EditText. Typing
 * goes the other way through inverseListener, which stores the text back into the field. The
 * button listener and text watcher are installed only on a full invalidation.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.ui.listener2.ClickForwarder;
import app.inverter.log.PinEntryViewModel;

public class TextInputBinding extends ButtonBinding implements ClickForwarder.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final EditText editText;
    @Nullable
    public final android.view.View.OnClickListener clickListener;
    /**
     * Called on each edit; with no model or no PIN field, the typed text stays only in the view.
     */
    public InverseBindingListener inverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String txt = TextViewBindingAdapter.getTextString(editText);
            PinEntryViewModel vm = viewModel;
            boolean vmNotNull = vm != null;
            if (vmNotNull) {
                ObservableField<String> pin = vm.getConfirmPin();
                boolean fldNotNull = pin != null;
                if (fldNotNull) {
                    pin.set(txt);
                }
            }
        }
    };
    /**
     * Starts at -1 so a rebind is pending until the first executeBindings clears it.
     */
    public long dirtyFlags = -1;

    public TextInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public TextInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2], the button, goes to the superclass; the single observable slot is the PIN
        // field.
        super(bindingComponent, root, 1
                , (Button) bindings[2]
        );
        this.button.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.editText = (EditText) bindings[1];
        this.editText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickForwarder(this, 1);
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
            // 0x4 is the only bit that installs the click listener and text watcher, and it also
            // falls inside the 0x7 mask, so the text is set too.
            dirtyFlags = 0x4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((PinEntryViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void onIndexClicked(int id, View view) {
        PinEntryViewModel vm = viewModel;
        boolean vmNotNull = (vm != null);
        if (vmNotNull) {
            // A click with no model is dropped.
            vm.submit();
        }
    }

    @Override
    public void setViewModel(@Nullable PinEntryViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x2 falls in the 0x7 mask, so the next pass re-registers slot 0 on the new model's
            // PIN field and copies its text into the view.
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the PIN field registered in executeBindings; any other slot returns
                // false.
                return onModelFieldChange((ObservableField<String>) object, fieldId);
        }

        return false;
    }

    public final boolean onModelFieldChange(ObservableField<String> object, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        String pin = null;
        long dirtyFlags_ = 0;
        synchronized (this) {
            dirtyFlags_ = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PinEntryViewModel vm = viewModel;
        if ((dirtyFlags_ & 0x7) != 0) {
            ObservableField<String> fld;
            if (vm != null) {
                fld = vm.getConfirmPin();
            } else {
                fld = null;
            }
            // Moves slot 0 to the current field so set calls on it come back through
            // onModelFieldChange.
            updateRegistration(0, fld);

            if (fld != null) {
                pin = fld.get();
            }
        }

        if ((dirtyFlags_ & 0x4) != 0) {
            this.button.setOnClickListener(this.clickListener);
            // The inverse listener is passed as the attribute-changed callback, so each text
            // change in the view is written to the model.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, inverseListener);
        }
        if ((dirtyFlags_ & 0x7) != 0) {
            // setText leaves the view alone when its content already matches, so a PIN just copied
            // in by inverseListener does not reset the text or cursor; for example, typing 12
            // stores "12", the field change sets 0x1, and this call finds "12" already shown.
            TextViewBindingAdapter.setText(this.editText, pin);
        }

    }
}
