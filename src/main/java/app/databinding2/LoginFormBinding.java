/*
 * Binds a PinEntryViewModel to a PIN form made of a password field, its layout, a title and a
 * submit button. Changes to three observables (PIN text, canSubmit, isVisible) and to the view
 * model itself set bits in dirtyFlags. A later rebind runs executeBindings, which takes and clears
 * the bits and refreshes only the views whose masks match. Text typed into the password field
 * flows back into the view model through passwordWatcher, and a tap on the submit button reaches
 * onIndexClicked through ClickForwarder.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.ble.StringResIds;
import app.ble.ViewIds;
import app.ui.listener2.ClickForwarder;
import app.inverter.log.PinEntryViewModel;

public class LoginFormBinding extends InputFormBinding implements ClickForwarder.ClickCallback {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewIds;
    /**
     * Created once in the constructor; attached to the submit button only on a full binding pass,
     * so taps are routed to onIndexClicked.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback8;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.EditText passwordInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout passwordLayout;
    @NonNull
    public final TextView titleView;
    // Writes the text typed into the password input back into the view model's PIN field
    public InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textStringBinding = TextViewBindingAdapter.getTextString(LoginFormBinding.getPasswordInput(LoginFormBinding.this));
            PinEntryViewModel formViewModel = LoginFormBinding.this.formViewModel;
            boolean variableIsSet = (formViewModel != null ? 1 : 0) != 0;
            // Nothing is written when no view model or no PIN field is set, so text typed before
            // setViewModel stays only in the view.
            if (variableIsSet) {
                ObservableField<String> pinInput = formViewModel.getPinInput();
                boolean anonymous = (pinInput != null ? 1 : 0) != 0;
                if (anonymous) {
                    // Setting the field notifies the registration on local field 0, which marks
                    // bit 0x1, so the next pass writes the same value back to passwordInput.
                    pinInput.set(textStringBinding);
                }
            }
        }
    };
    /**
     * Bit meanings: 0x1 PIN text, 0x2 canSubmit, 0x4 isVisible, 0x8 view model replaced, 0x10 full
     * invalidation. It starts at -1 (all bits set), but the constructor's invalidateAll replaces
     * that with 0x10.
     */
    public long dirtyFlags = -1L;

    static {
        // No layouts are included in this form, so mapBindings receives null for includes.
        sIncludes = null;
        sViewIds = new SparseIntArray();
        // Slots 5 to 7 hold the three inputs passed to the superclass constructor; slots 0 to 4
        // are the root, title, password field, password layout and submit button.
        sViewIds.put(ViewIds.phoneInputId, 5);
        sViewIds.put(ViewIds.emailInputId, 6);
        sViewIds.put(ViewIds.nameInputId, 7);
    }

    public LoginFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover the indices 0 to 7 read by the array constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewIds));
    }

    public LoginFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields match the three observables registered in executeBindings. The button
        // and inputs in slots 4 to 7 are stored by the superclass, and each captured view has its
        // tag cleared.
        super(bindingComponent, root, 3, (android.widget.Button) bindings[4], (com.solrivex.custom.SEInputEditText) bindings[7], (com.solrivex.custom.SEInputEditText) bindings[6], (com.solrivex.custom.SEInputEditText) bindings[5]);
        this.submitButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.passwordInput = (android.widget.EditText) bindings[2];
        this.passwordInput.setTag(null);
        this.passwordLayout = (com.google.android.material.textfield.TextInputLayout) bindings[3];
        this.passwordLayout.setTag(null);
        setRootTag(root);
        // The forwarder calls back into this binding's onIndexClicked with source index 1.
        this.mCallback8 = new ClickForwarder(this, 1);
        // Leaves dirtyFlags at 0x10, so the first executeBindings wires the listeners and fills
        // every view.
        invalidateAll();
    }

    /**
     * Handles local field 2, the isVisible observable. It marks 0x4 so the title, the button text
     * and the password layout visibility are recomputed; other property ids return false.
     */
    public final boolean onEditableChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == BindingIds.fieldChanged) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 1, the canSubmit observable; it marks 0x2 so only the password field's
     * enabled state is refreshed.
     */
    public final boolean onEnabledChanged(ObservableBoolean observable, int fieldId) {
        if (fieldId == BindingIds.fieldChanged) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 0, the PIN text; it marks 0x1 so only passwordInput's text is refreshed.
     */
    public final boolean onPasswordChanged(ObservableField<String> observable, int fieldId) {
        if (fieldId == BindingIds.fieldChanged) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR drops any pending bits, but 0x10 alone still matches every
            // mask in executeBindings.
            this.dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Local ids follow the updateRegistration calls in executeBindings: 0 is the PIN, 1 is
        // canSubmit and 2 is isVisible. Unknown ids report no change.
        switch (localFieldId) {
            case 0:
                return onPasswordChanged((ObservableField<String>) observable, fieldId);
            case 1:
                return onEnabledChanged((ObservableBoolean) observable, fieldId);
            case 2:
                return onEditableChanged((ObservableBoolean) observable, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable id is accepted. Null passes through, and an object of any
        // other type throws ClassCastException at the cast.
        if (BindingIds.viewModel == variableId) {
            setViewModel((PinEntryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PinEntryViewModel viewModel) {
        // Bit 0x8 is in all three field masks, so replacing the view model, even with null,
        // re-reads and re-registers every observable.
        this.formViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlagsLocal;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so changes that arrive during
            // binding set fresh bits for the next pass.
            dirtyFlagsLocal = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewPasswordLayoutVisibilityGone = 0;
        boolean enabled = false;
        PinEntryViewModel viewModel = this.formViewModel;
        String password = null;
        String titleText = null;
        String submitButtonText = null;

        // Example: a PIN edit alone leaves 0x1. 0x1 & 0x19 is non-zero while 0x1 & 0x1a and 0x1 &
        // 0x1c are zero, so only the password text is read and set.
        if ((0x3FL & dirtyFlagsLocal) != 0) {

            if ((dirtyFlagsLocal & 0x19L) != 0) {
                // With no view model, null is registered in slot 0 and password stays null, which
                // clears the input's text.
                ObservableField<String> viewModelPinInput = viewModel != null ? viewModel.getPinInput() : null;
                updateRegistration(0, viewModelPinInput);
                if (viewModelPinInput != null) {
                    password = viewModelPinInput.get();
                }
            }
            if ((dirtyFlagsLocal & 0x1aL) != 0) {
                ObservableBoolean viewModelCanSubmit = viewModel != null ? viewModel.getCanSubmit() : null;
                updateRegistration(1, viewModelCanSubmit);
                if (viewModelCanSubmit != null) {
                    enabled = viewModelCanSubmit.get();
                }
            }
            if ((dirtyFlagsLocal & 0x1cL) != 0) {
                ObservableBoolean viewModelIsVisible = viewModel != null ? viewModel.isVisible() : null;
                updateRegistration(2, viewModelIsVisible);
                boolean viewModelIsVisibleBoolean = false;
                if (viewModelIsVisible != null) {
                    viewModelIsVisibleBoolean = viewModelIsVisible.get();
                }
                if ((dirtyFlagsLocal & 0x1cL) != 0) {
                    if (viewModelIsVisibleBoolean) {
                        dirtyFlagsLocal = dirtyFlagsLocal
                                | 0x40L
                                | 0x100L
                                | 0x400L;
                    } else {
                        dirtyFlagsLocal = dirtyFlagsLocal
                                | 0x20L
                                | 0x80L
                                | 0x200L;
                    }
                }

                // A missing view model and a false isVisible both hide the password layout with
                // GONE and pick the hidden-state title and button strings.
                viewPasswordLayoutVisibilityGone = viewModelIsVisibleBoolean ? View.VISIBLE : View.GONE;
                submitButtonText = this.submitButton.getResources().getString(viewModelIsVisibleBoolean ? StringResIds.submitTextVisible : StringResIds.submitTextHidden);
                titleText = this.titleView.getResources().getString(viewModelIsVisibleBoolean ? StringResIds.titleTextVisible : StringResIds.titleTextHidden);
            }
        }

        // Only a full invalidation attaches the click listener and the text watcher: once after
        // construction and again after each invalidateAll.
        if ((0x10L & dirtyFlagsLocal) != 0) {
            this.submitButton.setOnClickListener(this.mCallback8);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, passwordWatcher);
        }
        if ((0x1cL & dirtyFlagsLocal) != 0) {
            TextViewBindingAdapter.setText(this.submitButton, submitButtonText);
            TextViewBindingAdapter.setText(this.titleView, titleText);
            this.passwordLayout.setVisibility(viewPasswordLayoutVisibilityGone);
        }
        // passwordInput's enabled state follows canSubmit, and it is false when the view model or
        // the observable is missing.
        if ((0x1aL & dirtyFlagsLocal) != 0) {
            this.passwordInput.setEnabled(enabled);
        }
        if ((0x19L & dirtyFlagsLocal) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, password);
        }
    }

    @Override
    public final void onIndexClicked(int sourceIndex, android.view.View callbackArg_0) {
        // Every click routed through the forwarder calls onCancel on the current view model,
        // whatever sourceIndex is; with no view model the tap does nothing.
        PinEntryViewModel viewModel = this.formViewModel;
        boolean variableIsSet = (viewModel != null ? 1 : 0) != 0;
        if (variableIsSet) {
            viewModel.onCancel();
        }
    }

    /**
     * Static accessor that passwordWatcher uses to reach the field from its anonymous class.
     */
    public static EditText getPasswordInput(LoginFormBinding binding) {
        return binding.passwordInput;
    }
}
