/*
 * Carries a FirmwareUpdater for the firmware update screen without binding any view to it. The
 * binding observes nothing and keeps no dirty state, and executeBindings does nothing.
 * setViewModel and setVariable only store the updater and notify property listeners, and
 * getViewModel hands the updater back.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.BindingIds;
import app.ble.LayoutRes;
import app.inverter.log.FirmwareUpdater;

/**
 * Binding for the firmware update screen (fragment_ble_firmware_file_update); it holds the updater
 * that the fragment drives, the dialogs show the progress.
 */
public class FirmwareUpdateBinding extends ViewDataBinding {

    @Bindable
    public FirmwareUpdater viewModel;

    public FirmwareUpdateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields, because nothing in this binding observes a value.
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @Nullable
    public FirmwareUpdater getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable FirmwareUpdater viewModel) {
        this.viewModel = viewModel;
        // No rebind is requested because no view reads the updater. Only listeners on this
        // binding's properties hear of the change.
        notifyPropertyChanged(BindingIds.viewModel);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BindingIds.viewModel == variableId) {
            setViewModel((FirmwareUpdater) variable);
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // This is always false, so no pass is ever pending for this binding.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static FirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        // inflateInternal runs with no parent and attach set to false, so the caller adds the root
        // to its container.
        return ViewDataBinding.<FirmwareUpdateBinding>inflateInternal(inflater, LayoutRes.fragment_ble_firmware_file_update, null, false, DataBindingUtil.getDefaultComponent());
    }
}
