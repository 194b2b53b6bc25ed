/*
 * Binds a HistoryChartViewModel to a paged chart screen made of a date label between two arrows, a
 * count label, a chart and a pull-to-refresh wrapper. setViewModel and the observable callbacks
 * only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes a snapshot of
 * those bits, reads the model's selectedIndex, items and label, and updates only the views whose
 * inputs changed. Each observable it reads is registered under a local field id, so a later change
 * returns through onFieldChange. Clicks on the arrows and the date text go through ClickForwarder
 * instances to onIndexClicked, which calls paging or refresh methods on the model.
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

import app.inverter.log.HistoryChartViewModel;
import app.ble.BindingIds;
import app.ble.ViewIds;
import app.ui.listener2.ClickForwarder;

public class FragmentBleEnergyBarGraphContentBinding extends ChartLayoutBinding implements ClickForwarder.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the chart is located through its view id, and it lands in slot 6 of the seven-slot
        // array that mapBindings fills; slots 0 to 5 hold the refresh layout and the other views
        // taken in the array constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.chart, 6);
    }
    // views
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView prevArrow;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final ImageView nextArrow;
    @NonNull
    public final TextView countText;
    // listeners
    @Nullable
    public final View.OnClickListener nextClickListener;
    @Nullable
    public final View.OnClickListener prevClickListener;
    @Nullable
    public final View.OnClickListener dateClickListener;
    // dirty flag
    public long mDirtyFlags = -1L;

    /**
     * Collects the layout's views into a seven-entry array, then delegates to the array
     * constructor.
     */
    public FragmentBleEnergyBarGraphContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public FragmentBleEnergyBarGraphContentBinding(DataBindingComponent bindingComponent, View root,
                                                    Object[] bindings) {
        // Local field count 3 matches the observables registered in executeBindings: id 0 is
        // selectedIndex, 1 is items and 2 is label. Slot 0 is the root SwipeRefreshLayout and slot
        // 6 is the chart.
        super(bindingComponent, root, 3
                , (CombinedChart) bindings[6]
                , (SwipeRefreshLayout) bindings[0]);
        // Each of the other views is cast from its slot and its tag cleared once it is held; the
        // chart, found by id, is not given setTag(null).
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.prevArrow = (ImageView) bindings[2];
        this.prevArrow.setTag(null);
        this.dateText = (TextView) bindings[3];
        this.dateText.setTag(null);
        this.nextArrow = (ImageView) bindings[4];
        this.nextArrow.setTag(null);
        this.countText = (TextView) bindings[5];
        this.countText.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // listeners
        nextClickListener = new ClickForwarder(this, 3);
        // onIndexClicked receives source id 3 for a next-arrow click, 2 for a previous-arrow click
        // and 1 for a date-text click. The listeners are created once here but attached to the
        // views only during a full rebind.
        prevClickListener = new ClickForwarder(this, 2);
        dateClickListener = new ClickForwarder(this, 1);
        // Marks everything dirty, so the first executeBindings pass fills every view and attaches
        // the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed. Every input mask tested in executeBindings includes
                // 0x10, so this one bit makes the pending pass redo all reads and view updates,
                // which covers any bits set earlier.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is pending; that includes the initial -1 before the
            // constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BindingIds.viewModel is accepted; returning false tells the caller the id does not belong
        // to this layout.
        if (BindingIds.viewModel == variableId) {
            // A value of another type fails the cast with a ClassCastException; null passes and
            // clears the model.
            setViewModel((HistoryChartViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HistoryChartViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 makes the next pass re-read selectedIndex, items and label from the new
            // model and register those observables under ids 0 to 2.
            mDirtyFlags |= 0x8L;
        }
        // Announces the change under the viewModel id, then schedules a rebind instead of binding
        // at once.
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case uses the local field id given to updateRegistration in executeBindings, so
        // each cast matches the type registered under that id.
        switch (localFieldId) {
            case 0 :
                return onIndexChanged((ObservableInt) object, fieldId);
            case 1 :
                return onListChanged((ObservableArrayList<HistoryChartViewModel.ChartItem>) object, fieldId);
            case 2 :
                return onTextChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    public final boolean onIndexChanged(ObservableInt viewModelSelectedIndex, int fieldId) {
        // Only a whole-value notification (BindingIds._all) marks the field dirty. Any other field id
        // returns false and triggers no rebind.
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // Bit 0x1 reaches the next arrow (mask 0x19) and the previous arrow and date
                    // text (mask 0x1b).
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onListChanged(ObservableArrayList<HistoryChartViewModel.ChartItem> viewModelItems, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // Bit 0x2 reaches container visibility (mask 0x1a) and, through 0x1b, the
                    // previous arrow and date text, because those depend on the item count.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onTextChanged(ObservableField<String> viewModelLabel, int fieldId) {
        if (fieldId == BindingIds._all) {
            synchronized(this) {
                    // Bit 0x4 only reaches countText (mask 0x1c).
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock. A change that arrives while the views are
        // being written sets fresh bits and causes another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once into a local, so the whole pass uses one model even if
        // setViewModel runs meanwhile.
        HistoryChartViewModel viewModel = this.viewModel;
        // These defaults stand for a missing model: index 0 and size 0. Traced below, they hide
        // the container and the next arrow, leave the previous arrow visible and show an empty
        // date.
        int viewModelItemsSize = 0;
        int containerVisibility = 0;
        int prevArrowVisibility = 0;
        int nextArrowVisibility = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelLabel = null;
        java.lang.String viewModelLabelGet = null;
        int viewModelSelectedIndexValue = 0;
        androidx.databinding.ObservableArrayList<HistoryChartViewModel.ChartItem> viewModelItems = null;
        boolean viewModelSelectedIndexValueGtMinusOne = false;
        androidx.databinding.ObservableInt viewModelSelectedIndex = null;
        boolean viewModelSelectedIndexValueIsFirst = false;
        boolean viewModelSelectedIndexValueIsLast = false;
        boolean viewModelItemsEmpty = false;
        boolean selectedIndexInRange = false;
        HistoryChartViewModel.ChartItem selectedItem = null;
        java.lang.String selectedItemTitle = null;
        java.lang.String dateTextValue = null;


        // 0x1f covers every stored bit. The derived bits from 0x20 upward are added only to the
        // local copy, to route the later steps of this method.
        if ((dirtyFlags & 0x1fL) != 0) {

                // 0x1b means selectedIndex, items, the model itself or a full rebind. Index and
                // count are read together because both arrows and the date depend on them.
                if ((dirtyFlags & 0x1bL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.selectedIndex
                            viewModelSelectedIndex = viewModel.getSelectedIndex();
                            // read viewModel.items
                            viewModelItems = viewModel.getItems();
                        }
                        // Registers the current observables under local field ids 0 and 1, so
                        // later changes to them reach onFieldChange.
                        updateRegistration(0, viewModelSelectedIndex);
                        updateRegistration(1, viewModelItems);


                        if (viewModelSelectedIndex != null) {
                            // read viewModel.selectedIndex.get()
                            viewModelSelectedIndexValue = viewModelSelectedIndex.get();
                        }
                        if (viewModelItems != null) {
                            // read viewModel.items.size()
                            viewModelItemsSize = viewModelItems.size();
                        }


                        // 0x19 leaves out the items bit, because the next arrow depends only on
                        // the index. Index 0 makes it INVISIBLE, which keeps its space in the
                        // layout; any other index, including -1, shows it.
                        if ((dirtyFlags & 0x19L) != 0) {
                            // read viewModel.selectedIndex.get() == 0
                            viewModelSelectedIndexValueIsFirst = (viewModelSelectedIndexValue) == (0);
                            if((dirtyFlags & 0x19L) != 0) {
                                if(viewModelSelectedIndexValueIsFirst) {
                                        dirtyFlags |= 0x1000L;
                                }
                                else {
                                        dirtyFlags |= 0x800L;
                                }
                            }


                            // read viewModel.selectedIndex.get() == 0 ? View.INVISIBLE : View.VISIBLE
                            nextArrowVisibility = ((viewModelSelectedIndexValueIsFirst) ? (View.INVISIBLE) : (View.VISIBLE));
                        }

                        // read viewModel.selectedIndex.get() > -1
                        viewModelSelectedIndexValueGtMinusOne = (viewModelSelectedIndexValue) > (-1);


                        // Bit 0x100 (index above -1) gates the upper-bound test further down, so
                        // the item lookup is reached only for a non-negative index.
                        if((dirtyFlags & 0x1bL) != 0) {
                            if(viewModelSelectedIndexValueGtMinusOne) {
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x80L;
                            }
                        }


                        // read viewModel.selectedIndex.get() == viewModel.items.size() - 1
                        viewModelSelectedIndexValueIsLast = (viewModelSelectedIndexValue) == ((viewModelItemsSize) - (1));
                        // Example: with 3 items and index 2, 2 == 3 - 1, so the previous arrow
                        // turns INVISIBLE. With no items, size - 1 is -1, so index 0 leaves it
                        // visible.
                        if((dirtyFlags & 0x1bL) != 0) {
                            if(viewModelSelectedIndexValueIsLast) {
                                    dirtyFlags |= 0x40L;
                            }
                            else {
                                    dirtyFlags |= 0x20L;
                            }
                        }


                        // read viewModel.selectedIndex.get() == viewModel.items.size() - 1 ? View.INVISIBLE : View.VISIBLE
                        prevArrowVisibility = ((viewModelSelectedIndexValueIsLast) ? (View.INVISIBLE) : (View.VISIBLE));

                        // Container visibility depends only on the count: size 0 makes it
                        // INVISIBLE and any positive size makes it VISIBLE.
                        if ((dirtyFlags & 0x1aL) != 0) {
                            // read viewModel.items.size() < 1
                            viewModelItemsEmpty = (viewModelItemsSize) < (1);
                            if((dirtyFlags & 0x1aL) != 0) {
                                if(viewModelItemsEmpty) {
                                        dirtyFlags |= 0x400L;
                                }
                                else {
                                        dirtyFlags |= 0x200L;
                                }
                            }


                            // read viewModel.items.size() < 1 ? View.INVISIBLE : View.VISIBLE
                            containerVisibility = ((viewModelItemsEmpty) ? (View.INVISIBLE) : (View.VISIBLE));
                        }
                }

            // 0x1c means the label, the model or a full rebind. The label is registered as local
            // field 2, and its text feeds countText.
            if ((dirtyFlags & 0x1cL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.label
                            viewModelLabel = viewModel.getLabel();
                        }
                        updateRegistration(2, viewModelLabel);


                        if (viewModelLabel != null) {
                            // read viewModel.label.get()
                            viewModelLabelGet = viewModelLabel.get();
                        }
                }
        }

        // Runs only when the index is above -1. For example, index 2 with 3 items gives true, and
        // index 3 with 3 items gives false.
        if ((dirtyFlags & 0x100L) != 0) {
                // read viewModel.selectedIndex.get() < viewModel.items.size()
                selectedIndexInRange = (viewModelSelectedIndexValue) < (viewModelItemsSize);
        }

        // Combines both bounds. A negative index yields false without using the upper-bound
        // result, so only 0 <= index < size sets 0x4000 and opens the lookup below.
        if ((dirtyFlags & 0x1bL) != 0) {
                // read viewModel.selectedIndex.get() > -1 && viewModel.selectedIndex.get() < viewModel.items.size()
                selectedIndexInRange = ((viewModelSelectedIndexValueGtMinusOne) ? (selectedIndexInRange) : (false));
                if((dirtyFlags & 0x1bL) != 0) {
                    if(selectedIndexInRange) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
        }

        // The list is indexed only after the bounds test passed for the size read in this same
        // pass.
        if ((dirtyFlags & 0x4000L) != 0) {
                if (viewModelItems != null) {
                    // read viewModel.items.get(viewModel.selectedIndex.get())
                    selectedItem = viewModelItems.get(viewModelSelectedIndexValue);
                }
                // A null item at that position leaves the title null.
                if (selectedItem != null) {
                    // read viewModel.items.get(viewModel.selectedIndex.get()).title
                    selectedItemTitle = selectedItem.getTitle();
                }
        }

        if ((dirtyFlags & 0x1bL) != 0) {
                // an out-of-range index shows an empty title
                dateTextValue = ((selectedIndexInRange) ? (selectedItemTitle) : (""));
        }
        // Each view is written only for the bits that affect it; for example, a label-only change
        // (0x4) skips everything except countText.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.container.setVisibility(containerVisibility);
        }
        // Only a full rebind (0x10, set by invalidateAll) attaches the click listeners; setting a
        // new model does not reattach them.
        if ((dirtyFlags & 0x10L) != 0) {
            this.prevArrow.setOnClickListener(prevClickListener);
            this.dateText.setOnClickListener(dateClickListener);
            this.nextArrow.setOnClickListener(nextClickListener);
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            this.prevArrow.setVisibility(prevArrowVisibility);
            // dateText uses the 0x1b inputs because its title depends on both the index and the
            // items.
            TextViewBindingAdapter.setText(this.dateText, dateTextValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.nextArrow.setVisibility(nextArrowVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.countText, viewModelLabelGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onIndexClicked(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        HistoryChartViewModel viewModel = null;
        boolean viewModelNotNull = false;

        // Source id 1 (dateClickListener) calls triggerRefresh, 2 (prevClickListener) calls
        // nextPage and 3 (nextClickListener) calls previousPage. Any other id does nothing, and so
        // does a click while no model is set.
        switch(sourceId) {
            case 1: {
                // The field is read once into a local, so the null check and the call use the same
                // model.
                viewModel = this.viewModel;
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.triggerRefresh();
                }
                break;
            }
            case 2: {
                viewModel = this.viewModel;
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.nextPage();
                }
                break;
            }
            case 3: {
                viewModel = this.viewModel;
                viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.previousPage();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.selectedIndex
        flag 1 (0x2L): viewModel.items
        flag 2 (0x4L): viewModel.label
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): viewModel.selectedIndex.get() == viewModel.items.size() - 1 is false
        flag 6 (0x40L): viewModel.selectedIndex.get() == viewModel.items.size() - 1 is true
        flag 7 (0x80L): viewModel.selectedIndex.get() > -1 is false
        flag 8 (0x100L): viewModel.selectedIndex.get() > -1 is true
        flag 9 (0x200L): viewModel.items.size() < 1 is false
        flag 10 (0x400L): viewModel.items.size() < 1 is true
        flag 11 (0x800L): viewModel.selectedIndex.get() == 0 is false
        flag 12 (0x1000L): viewModel.selectedIndex.get() == 0 is true
        flag 13 (0x2000L): selected index out of range
        flag 14 (0x4000L): selected index in range
    flag mapping end*/
}
