/*
 * Binds an EventListModel to a list screen: the model's ObservableArrayList of EventRecord is
 * observed in slot 0, and a new model or a reported change to the list decides whether the
 * ListView or the empty container is shown. setViewModel and list changes set bits in dirtyFlags
 * that executeBindings reads and clears. invalidateAll, called once by the constructor, also makes
 * the next pass install a click listener on the empty container, whose callback onIndexClicked
 * asks the current model to refresh.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ble.BindingIds;
import app.ble.ViewIds;
import app.inverter.log.EventListModel;
import app.transfer.parse.model.EventRecord;
import app.ui.listener2.ClickForwarder;

public class RefreshListImplBinding extends RefreshListBinding implements ClickForwarder.ClickCallback {
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final SparseIntArray viewIdMap;
    @Nullable
    public final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 list change in slot 0, 0x2 new view model, 0x4 full refresh from invalidateAll;
     * reads and writes are synchronized on this binding.
     */
    public long dirtyFlags;
    @NonNull
    public final LinearLayout listContainer;
    @NonNull
    public final FrameLayout rootFrame;

    static {
        // No included layouts; only the refresh layout is found by id, into slot 3 of the
        // four-entry view array.
        includedLayouts = null;
        (viewIdMap = new SparseIntArray()).put(ViewIds.refreshLayout, 3);
    }

    public RefreshListImplBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, RefreshListImplBinding.includedLayouts, RefreshListImplBinding.viewIdMap));
    }

    public RefreshListImplBinding(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // One observable slot, used for the event list; array slots 2 and 3 are the ListView and
        // SwipeRefreshLayout, slots 0 and 1 the root frame and list container.
        super(dataBindingComponent, view, 1, (ListView)array[2], (SwipeRefreshLayout)array[3]);
        this.dirtyFlags = -1L;
        this.listView.setTag(null);
        this.rootFrame = (FrameLayout)array[0];
        this.rootFrame.setTag(null);
        this.listContainer = (LinearLayout)array[1];
        this.listContainer.setTag(null);
        this.setRootTag(view);
        // Created before invalidateAll so the listener exists when the first executeBindings
        // attaches it; this binding is passed as the callback along with the id 1.
        this.clickListener = new ClickForwarder(this, 1);
        this.invalidateAll();
    }

    /**
     * Only the BindingIds.all id marks bit 0x1; other ids return false and nothing is rebound.
     */
    public final boolean onChangeItems(final ObservableArrayList<EventRecord> list, final int n) {
        if (n == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onIndexClicked(final int n, final View view) {
        final EventListModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    @Override
    public void setViewModel(@Nullable final EventListModel eventListModel) {
        this.viewModel = eventListModel;
        synchronized (this) {
            // Bit 0x2 lies inside mask 0x7, so a new model re-reads and re-registers the list and
            // recomputes both visibilities.
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BindingIds.model);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final EventListModel viewModel = this.viewModel;
        ObservableArrayList<EventRecord> list = null;
        int n2 = 0;
        int n = 0;
        if ((dirtyFlags & 0x7L) != 0x0L) {
            if (viewModel != null) {
                list = viewModel.getEvents();
            }
            // Registering null clears slot 0 when there is no model or the model has no list.
            this.updateRegistration(0, list);
            // A null list counts as empty: with 3 events hasEvents is true, so the ListView is
            // VISIBLE and listContainer GONE; with no events or no list it is the reverse.
            final boolean hasEvents = (list != null ? list.size() : 0) > 0;
            if ((dirtyFlags & 0x7L) != 0x0L) {
                long n5;
                if (hasEvents) {
                    dirtyFlags |= 16L;
                    n5 = 64L;
                }
                else {
                    dirtyFlags |= 8L;
                    n5 = 32L;
                }
                dirtyFlags |= n5;
            }
            int visibility;
            if (hasEvents) {
                // Exactly one of the list and the empty container is visible at a time.
                visibility = View.VISIBLE;
            }
            else {
                visibility = View.GONE;
            }
            int visibility2;
            if (hasEvents) {
                visibility2 = View.GONE;
            }
            else {
                visibility2 = View.VISIBLE;
            }
            n = visibility2;
            n2 = visibility;
        }
        if ((dirtyFlags & 0x7L) != 0x0L) {
            this.listView.setVisibility(n2);
            this.listContainer.setVisibility(n);
        }
        if ((dirtyFlags & 0x4L) != 0x0L) {
            // Attached only on a full refresh, which the constructor's invalidateAll triggers;
            // setViewModel and list changes do not reattach it.
            this.listContainer.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There are no contained bindings, so only this binding's bits count.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 sets only the full-refresh bit, which lies inside mask 0x7, so visibility and the
            // click listener are both applied on the next pass.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int n, final Object o, final int n2) {
        // Slot 0 is the only observed slot; changes from any other slot return false.
        return n == 0 && this.onChangeItems((ObservableArrayList<EventRecord>)o, n2);
    }

    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        boolean b = true;
        // Only BindingIds.model is accepted and routed to setViewModel; other ids return false.
        if (BindingIds.model == n) {
            this.setViewModel((EventListModel)o);
        }
        else {
            b = false;
        }
        return b;
    }
}
