/*
 * Abstract base for the inputForm layout's binding: it holds a submit button, three
 * SEInputEditText views and a bindable PinEntryViewModel, and its static inflate methods create an
 * instance from that layout.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.inverter.log.PinEntryViewModel;

import com.solrivex.custom.SEInputEditText;

public abstract class InputFormBinding extends ViewDataBinding {
    @NonNull
    public final Button submitButton;
    @NonNull
    public final SEInputEditText confirmPasswordEditText;
    @NonNull
    public final SEInputEditText newPasswordEditText;
    @NonNull
    public final SEInputEditText oldPasswordEditText;
    /**
     * The bindable model field; setViewModel is abstract, so storing into this field and rebinding
     * are left to a subclass.
     */
    @Bindable
    public PinEntryViewModel formViewModel;

    public InputFormBinding(final Object o, final View view, final int n, final Button submitButton, final SEInputEditText confirmPasswordEditText, final SEInputEditText newPasswordEditText, final SEInputEditText oldPasswordEditText) {
        super(o, view, n);
        this.submitButton = submitButton;
        this.confirmPasswordEditText = confirmPasswordEditText;
        this.newPasswordEditText = newPasswordEditText;
        this.oldPasswordEditText = oldPasswordEditText;
    }

    @NonNull
    public static InputFormBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // Uses the default DataBindingComponent registered with DataBindingUtil, which may be
        // null.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static InputFormBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object o) {
        // Inflates with no parent and without attaching, so the caller adds the root view itself;
        // the cast relies on the inputForm layout producing an InputFormBinding.
        return (InputFormBinding)ViewDataBinding.inflateInternal(layoutInflater, LayoutRes.inputForm, null, false, o);
    }

    public abstract void setViewModel(@Nullable final PinEntryViewModel p0);
}
