/*
 * Binds a paged chart screen to a HistoryChartViewModel. The model's selected index, item list and
 * page label are observed, and each change sets a bit in mDirtyFlags. executeBindings then takes
 * and clears those bits under the lock, recomputes only the values whose inputs changed, and
 * writes visibility, title and label text to the views. The three clickable views share one
 * callback, onIndexClicked, which dispatches on the id each ClickForwarder was built with: page
 * back, page forward or refresh.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.CombinedChart;

import app.ble.BindingIds;
import app.ble.ViewIds;
import app.ui.listener2.ClickForwarder;
import app.inverter.log.HistoryChartViewModel;

public class ChartBinding extends ChartBindingBase implements ClickForwarder.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the chart's view id to slot 6 of the array that mapBindings fills. Slots 0 to 5 are
        // taken by the other views in the constructor below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.chart, 6);
    }

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView prevButton;

    @Nullable
    public final android.view.View.OnClickListener prevClick;

    @NonNull
    public final TextView titleText;

    @Nullable
    public final android.view.View.OnClickListener titleClick;

    @NonNull
    public final ImageView nextButton;

    @Nullable
    public final android.view.View.OnClickListener nextClick;

    @NonNull
    public final TextView pageText;

    // bits: 0 selectedIndex, 1 items, 2 label, 3 viewModel, 4 rebind all
    public long mDirtyFlags = -1L;

    /**
     * Narrows the base class's inflate result to this type, so it throws ClassCastException if the
     * layout yields another binding class.
     */
    @NonNull
    public static ChartBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return (ChartBinding) ChartBindingBase.inflate(inflater);
    }

    /**
     * Lets mapBindings walk the inflated hierarchy into a 7-slot array, then hands that array to
     * the array constructor at the end of the class.
     */
    public ChartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(
                bindingComponent,
                root,
                7,
                sIncludes,
                sViewsWithIds));
    }

    /**
     * Id 3 pages back, 1 pages forward and 2 triggers a refresh. Each case reads the current model
     * once and does nothing while no model is set. Ids other than these three are ignored.
     */
    @Override
    public final void onIndexClicked(int viewId, View view) {
        boolean checkResult = false;
        switch (viewId) {
            case 3: {
                HistoryChartViewModel listener = this.viewModel;
                checkResult = listener != null;
                if (checkResult) {
                    listener.previousPage();
                }
                break;
            }
            case 1: {
                HistoryChartViewModel listener1 = this.viewModel;
                checkResult = listener1 != null;
                if (checkResult) {
                    listener1.nextPage();
                }
                break;
            }
            case 2: {
                HistoryChartViewModel listener2 = this.viewModel;
                checkResult = listener2 != null;
                if (checkResult) {
                    listener2.triggerRefresh();
                }
                break;
            }
        }
    }

    /**
     * Sets bit 3, which every input mask in executeBindings includes, so all model fields are
     * re-read. It then notifies listeners of the viewModel property and schedules a rebind instead
     * of applying it at once.
     */
    @Override
    public void setViewModel(@Nullable HistoryChartViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    /**
     * Copies and clears the dirty bits under the lock, so changes that arrive during binding set
     * fresh bits for the next pass. Bits 5 and up are set only in the local copy to record which
     * side of each condition was taken. Of these, only 0x100 (index not negative) and 0x4000
     * (index in range) are read back.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        HistoryChartViewModel viewModel = this.viewModel;
        ObservableArrayList<HistoryChartViewModel.ChartItem> items;
        int selectedIndex;
        int itemsSize;
        boolean indexNotNegative;
        int prevButtonVisibility;
        int nextButtonVisibility;
        int containerVisibility;
        String labelText;
        // 0x1f covers all five input bits. When none is set, every derived value keeps a neutral
        // default and no view is touched.
        if ((dirtyFlags & 0x1fL) != 0L) {
            // Mask 0x1b is index, items, viewModel and rebind-all. Re-registering both observables
            // moves their listeners to a newly set model, and a null model unregisters them; a
            // missing model counts as index 0 with an empty list.
            if ((dirtyFlags & 0x1bL) != 0L) {
                ObservableInt selectedIndexField;
                if (viewModel != null) {
                    selectedIndexField = viewModel.getSelectedIndex();
                    items = viewModel.getItems();
                } else {
                    selectedIndexField = null;
                    items = null;
                }
                updateRegistration(0, selectedIndexField);
                updateRegistration(1, items);
                selectedIndex = selectedIndexField != null ? selectedIndexField.get() : 0;
                itemsSize = items != null ? items.size() : 0;
                // Mask 0x19 leaves out the items bit because this result depends on the index
                // alone.
                if ((dirtyFlags & 0x19L) != 0L) {
                    boolean atFirst = selectedIndex == 0;
                    dirtyFlags |= atFirst ? 4096L : 2048L;
                    nextButtonVisibility = atFirst ? View.INVISIBLE : View.VISIBLE;
                } else {
                    nextButtonVisibility = View.VISIBLE;
                }
                indexNotNegative = selectedIndex > -1;
                dirtyFlags |= indexNotNegative ? 0x100L : 0x80L;
                // Example: 3 items with index 2 gives true. An empty list with index -1 also gives
                // true, since -1 equals 0 - 1.
                boolean atLast = selectedIndex == itemsSize - 1;
                dirtyFlags |= atLast ? 64L : 32L;
                prevButtonVisibility = atLast ? View.INVISIBLE : View.VISIBLE;
                // Mask 0x1a leaves out the index bit. The container is hidden only while the list
                // has no items.
                if ((dirtyFlags & 0x1aL) != 0L) {
                    boolean empty = itemsSize < 1;
                    dirtyFlags |= empty ? 1024L : 512L;
                    containerVisibility = empty ? View.INVISIBLE : View.VISIBLE;
                } else {
                    containerVisibility = View.VISIBLE;
                }
            } else {
                items = null;
                selectedIndex = 0;
                prevButtonVisibility = View.VISIBLE;
                itemsSize = 0;
                indexNotNegative = false;
                nextButtonVisibility = View.VISIBLE;
                containerVisibility = View.VISIBLE;
            }
            // Mask 0x1c is label, viewModel and rebind-all, independent of the list branch, so a
            // label-only change skips the list work. A null field yields null text.
            if ((dirtyFlags & 0x1cL) != 0L) {
                ObservableField<String> label;
                if (viewModel != null) {
                    label = viewModel.getLabel();
                } else {
                    label = null;
                }
                updateRegistration(2, label);
                if (label != null) {
                    labelText = label.get();
                } else {
                    labelText = null;
                }
            } else {
                labelText = null;
            }
        } else {
            labelText = null;
            items = null;
            selectedIndex = 0;
            prevButtonVisibility = View.VISIBLE;
            nextButtonVisibility = View.VISIBLE;
            itemsSize = 0;
            containerVisibility = View.VISIBLE;
            indexNotNegative = false;
        }
        // The title is read only when 0 <= index < size. For example, index 2 of 3 items reads
        // items.get(2), while index 3 or -1 skips the get and so avoids an out-of-range access.
        boolean indexInRange = (dirtyFlags & 0x100L) != 0L && selectedIndex < itemsSize;
        if ((dirtyFlags & 0x1bL) != 0L) {
            if (!indexNotNegative) {
                indexInRange = false;
            }
            dirtyFlags |= indexInRange ? 0x4000L : 0x2000L;
        } else {
            indexInRange = false;
        }
        String itemTitle;
        if ((dirtyFlags & 0x4000L) != 0L) {
            HistoryChartViewModel.ChartItem item;
            if (items != null) {
                item = items.get(selectedIndex);
            } else {
                item = null;
            }
            if (item != null) {
                itemTitle = item.getTitle();
            } else {
                itemTitle = null;
            }
        } else {
            itemTitle = null;
        }
        long titleFlags = dirtyFlags & 0x1bL;
        // An out-of-range index gives an empty string, which clears the title. Null here only
        // means the index and list bits were not dirty, and in that case setText is not called.
        String selectedTitle = titleFlags != 0L ? (indexInRange ? itemTitle : "") : null;
        if ((dirtyFlags & 0x1aL) != 0L) {
            this.container.setVisibility(containerVisibility);
        }
        // Bit 4 is set by invalidateAll, so listeners are attached on a full rebind, not on every
        // data change.
        if ((dirtyFlags & 0x10L) != 0L) {
            this.prevButton.setOnClickListener(this.nextClick);
            this.titleText.setOnClickListener(this.titleClick);
            this.nextButton.setOnClickListener(this.prevClick);
        }
        if (titleFlags != 0L) {
            this.prevButton.setVisibility(prevButtonVisibility);
            TextViewBindingAdapter.setText(this.titleText, selectedTitle);
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            this.nextButton.setVisibility(nextButtonVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0L) {
            TextViewBindingAdapter.setText(this.pageText, labelText);
        }
    }

    /**
     * Routes a change by the slot given to updateRegistration: 0 is the index, 1 the items and 2
     * the label. Returning true tells the base class that a rebind is needed.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onIndexChange((ObservableInt) object, fieldId);
            case 1:
                return onListChange((ObservableArrayList) object, fieldId);
            case 2:
                return onTitleChange((ObservableField) object, fieldId);
        }
        return false;
    }

    /**
     * Sets bit 0 only for whole-value notifications (BindingIds._all). Any other field id is
     * ignored and returns false.
     */
    public final boolean onIndexChange(ObservableInt observableInt, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as onIndexChange, for the item list on bit 1.
     */
    public final boolean onListChange(ObservableArrayList<HistoryChartViewModel.ChartItem> observableArrayList, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule, for the page label on bit 2.
     */
    public final boolean onTitleChange(ObservableField<String> observableField, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * True until executeBindings has consumed every bit set since the last pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the viewModel variable id, and the cast throws if the value is not a
     * HistoryChartViewModel. Any other id returns false and has no effect.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        if (BindingIds.viewModel == variableId) {
            setViewModel((HistoryChartViewModel) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Replaces all bits with bit 4 alone. Every mask in executeBindings includes that bit, so the
     * next pass recomputes and reapplies everything, listeners included.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    /**
     * Slot 0 is the root SwipeRefreshLayout, slot 6 the chart, and slots 1 to 5 the remaining
     * views. The 3 passed up is the number of observable fields tracked.
     */
    public ChartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
                , (CombinedChart) bindings[6]
                , (SwipeRefreshLayout) bindings[0]
        );
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.prevButton = (ImageView) bindings[2];
        this.prevButton.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.nextButton = (ImageView) bindings[4];
        this.nextButton.setTag(null);
        this.pageText = (TextView) bindings[5];
        this.pageText.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        // listeners
        prevClick = new ClickForwarder(this, 3);
        titleClick = new ClickForwarder(this, 2);
        nextClick = new ClickForwarder(this, 1);
        // The forwarders must exist before this call, because the first rebind attaches them.
        invalidateAll();
    }

}
