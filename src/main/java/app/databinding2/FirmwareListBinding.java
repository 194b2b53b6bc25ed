/*
 * Binds a FileListModel to a file picker screen. While the model's file list is empty, the list,
 * title and action button are hidden and an included empty-state layout is shown, and otherwise
 * the reverse. The action button is enabled unless the selected index is -1 and, when clicked,
 * calls openSelected on the model. Changes arrive as dirty bits (0x2 list, 0x4 selected index, 0x8
 * new model, 0x10 full invalidation), and executeBindings applies only the updates those bits
 * touch. The included binding, emptyState, is invalidated, checked for pending work, rebound and
 * given the lifecycle owner together with this one.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LifecycleOwner;

import app.ble.BindingIds;
import app.ble.LayoutRes;
import app.ui.listener2.ClickForwarder;
import app.inverter.log.FileListModel;

public class FirmwareListBinding extends ListBinding2 implements ClickForwarder.ClickCallback {

    /**
     * Six bindings in all; the included layout's binding takes index 5 of the mapped array.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);

    static {
        // Places the included layout inside the view at index 2, the empty container, and stores
        // its binding at index 5.
        sIncludes.setIncludes(2,
                new String[]{"no_firmware_file_available_layout"},
                new int[]{5},
                new int[]{LayoutRes.NO_FIRMWARE_FILE_AVAILABLE_LAYOUT});
    }

    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final FrameLayout emptyContainer;
    @NonNull
    public final Button actionButton;
    @Nullable
    public final android.view.View.OnClickListener clickListener;
    /**
     * Starts at -1 so a rebind is pending before invalidateAll narrows it to 0x10.
     */
    public long dirtyFlags = -1;

    public FirmwareListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public FirmwareListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[3], a ListView, and bindings[5], the included layout's binding, go to the
        // superclass constructor; 3 is the number of observable slots onFieldChange handles.
        super(bindingComponent, root, 3
                , (ListView) bindings[3]
                , (SimpleBinding) bindings[5]
        );
        this.listView.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.emptyContainer = (FrameLayout) bindings[2];
        this.emptyContainer.setTag(null);
        this.actionButton = (Button) bindings[4];
        this.actionButton.setTag(null);
        // Ties the included binding to this one as its container.
        setContainedBinding(this.emptyState);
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
        // Also pending when only the included layout has work, because its updates run from this
        // binding's executeBindings.
        if (this.emptyState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask below, so a full invalidation redoes every update,
            // including the click listener setup.
            dirtyFlags = 0x10;
        }
        // Invalidates the included binding too, so its views are redone in the same pass.
        this.emptyState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingIds.viewModel == variableId) {
            setViewModel((FileListModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void onIndexClicked(int id, View view) {
        FileListModel vm = viewModel;
        boolean vmNotNull = (vm != null);
        if (vmNotNull) {
            // A click with no view model does nothing.
            vm.openSelected();
        }
    }

    @Override
    public void setViewModel(@Nullable FileListModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x8 reruns the list and selection reads and hands the new model to the included
            // layout.
            dirtyFlags |= 0x8;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 1 and 2 match the updateRegistration calls in executeBindings; any unknown slot
        // returns false.
        switch (localFieldId) {
            case 0:
                return onModelChanged((SimpleBinding) object, fieldId);
            case 1:
                return onListChanged((ObservableArrayList<DocumentFile>) object, fieldId);
            case 2:
                return onCountChanged((ObservableInt) object, fieldId);
        }

        return false;
    }

    public final boolean onModelChanged(SimpleBinding object, int fieldId) {
        // Whole-object changes only; returning true lets the base class schedule a rebind.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    public final boolean onListChanged(ObservableArrayList<DocumentFile> object, int fieldId) {
        // Bit 0x2 reruns the empty-list check and the four visibility updates.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    public final boolean onCountChanged(ObservableInt object, int fieldId) {
        // Bit 0x4 reruns only the selection check and the button's enabled state.
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                dirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags_ = 0;
        synchronized (this) {
            // Takes and clears the pending bits under the lock, so changes flagged during this
            // pass wait for the next one.
            dirtyFlags_ = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FileListModel vm = viewModel;
        int vmItemsCount = 0;
        boolean actionButtonIsEnabled = false;
        int viewVISIBLEIfListIsEmpty0ViewGONE = 0;
        int viewGONEIfListIsEmpty0ViewVISIBLE = 0;
        if ((dirtyFlags_ & 0x1e) != 0) {

            // Example: with three files, vmItemsCount is 3, so the list, title and button get
            // View.VISIBLE and the empty state gets 8, View.GONE; with zero files or no model the
            // values swap.
            if ((dirtyFlags_ & 0x1a) != 0) {

                    ObservableArrayList<DocumentFile> listItems;
                    if (vm != null) {
                        listItems = vm.getFiles();
                    } else {
                        listItems = null;
                    }
                    // Slot 1 follows the current model's list; a null list drops the registration.
                    updateRegistration(1, listItems);

                    vmItemsCount = (listItems != null) ? listItems.size() : 0;
                    boolean listIsEmpty0 = (vmItemsCount) == 0;
                    if ((dirtyFlags_ & 0x1a) != 0) {
                        if (listIsEmpty0) {
                            dirtyFlags_ |= 0x40;  // 64
                            dirtyFlags_ |= 0x400; // 1024
                        } else {
                            dirtyFlags_ |= 0x20;  // 32
                            dirtyFlags_ |= 0x200; // 512
                        }
                    }

                    if (listIsEmpty0) {
                        viewVISIBLEIfListIsEmpty0ViewGONE = View.VISIBLE;
                        viewGONEIfListIsEmpty0ViewVISIBLE = 0x8;
                    } else {
                        viewVISIBLEIfListIsEmpty0ViewGONE = 0x8;
                        viewGONEIfListIsEmpty0ViewVISIBLE = View.VISIBLE;
                    }
                }
            if ((dirtyFlags_ & 0x1c) != 0) {

                    ObservableInt progress;
                    if (vm != null) {
                        progress = vm.getSelectedIndex();
                    } else {
                        progress = null;
                    }
                    updateRegistration(2, progress);

                    // A null model or index counts as 0, not -1, so the button is then enabled;
                    // only a stored -1 disables it.
                    boolean valueNoSelection = (((progress != null) ? progress.get() : 0)) == -1;
                        if ((dirtyFlags_ & 0x1c) != 0) {
                        if (valueNoSelection) {
                            dirtyFlags_ |= 0x100; // 256
                        } else {
                            dirtyFlags_ |= 0x80;  // 128
                        }
                    }
                    actionButtonIsEnabled = !valueNoSelection;
                }
        }
        // batch finished
        if ((dirtyFlags_ & 0x1a) != 0) {

            this.listView.setVisibility(viewGONEIfListIsEmpty0ViewVISIBLE);
            this.titleView.setVisibility(viewGONEIfListIsEmpty0ViewVISIBLE);
            this.actionButton.setVisibility(viewGONEIfListIsEmpty0ViewVISIBLE);
            this.emptyState.getRoot().setVisibility(viewVISIBLEIfListIsEmpty0ViewGONE);
        }
        if ((dirtyFlags_ & 0x1c) != 0) {

            this.actionButton.setEnabled(actionButtonIsEnabled);
        }
        if ((dirtyFlags_ & 0x10) != 0) {

            // Only a full invalidation attaches the listener, so it is set after construction and
            // again after each invalidateAll.
            this.actionButton.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags_ & 0x18) != 0) {

            // The included layout gets the same model, null when there is none.
            this.emptyState.setModel(vm);
        }
        // Runs the included binding's pending updates after this one's, so its model is already
        // set when it binds.
        executeBindingsOn(this.emptyState);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwards the owner so the included layout follows the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.emptyState.setLifecycleOwner(lifecycleOwner);
    }
}
