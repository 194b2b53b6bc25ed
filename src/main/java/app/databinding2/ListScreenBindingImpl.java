/*
 * Binds an EventLogViewModel to a screen with a title, a subtitle, an event list, an empty-state
 * layout and three clickable views. Changes to the view model, or to its title, subtitle and
 * events observables, set bits in dirtyFlags and request a rebind; executeBindings then recomputes
 * the texts and visibilities for the bits that are set. The list shows only when events is
 * non-empty, and the empty layout shows otherwise. The content layout shows only when the events,
 * the title and the subtitle are all non-empty. Clicks reach onIndexClicked through ClickForwarder
 * indexes 1 to 3.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.inverter.log.EventLogViewModel;
import app.ble.BindingIds;
import app.ble.ViewIds;
import app.ui.listener2.ClickForwarder;
import app.transfer.parse.model.EventRecord;

public class ListScreenBindingImpl extends ListScreenBinding implements ClickForwarder.ClickCallback {
    // Included layouts
    @Nullable
    public final static ViewDataBinding.IncludedLayouts sIncludes = null;
    
    // Views with Ids
    @Nullable
    public final static SparseIntArray sViewsWithIds;
    static{
        // Maps the refresh layout's view id to slot 8 of the array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.REFRESH_LAYOUT, 8);
    };
    
    /**
     * Bits: 0x1 title changed, 0x2 subtitle changed, 0x4 events changed, 0x8 new view model, 0x10
     * full refresh. Higher bits are set only on the local copy inside executeBindings.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout emptyLayout;
    @Nullable
    public final View.OnClickListener onSecondaryClick;
    @Nullable
    public final View.OnClickListener onTertiaryClick;
    @Nullable
    public final View.OnClickListener onPrimaryClick;

    public ListScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine views, at indexes 0 to 8, fill the array that the next constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ListScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are three observable slots: 0 for the title, 1 for the subtitle and 2 for the
        // events, matching onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 3
            , (LinearLayout) bindings[2]
            , (ListView) bindings[7]
            , (SwipeRefreshLayout) bindings[8]
            , (LinearLayout) bindings[4]
            );
        this.root.setTag(null);
        this.list.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag(null);
        this.emptyLayout = (LinearLayout) bindings[6];
        this.emptyLayout.setTag(null);
        this.emptyView.setTag(null);
        setRootTag(root);
        // listeners
        this.onSecondaryClick = new ClickForwarder(this, 2);
        this.onTertiaryClick = new ClickForwarder(this, 3);
        this.onPrimaryClick = new ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns 0x10 and drops earlier bits. Every mask that drives a view update
                // includes 0x10, so all views refresh.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller knows the value was not taken.
        if (BindingIds.VIEW_MODEL == variableId) {
            setViewModel((EventLogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable EventLogViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingIds.VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The casts rely on each slot holding the type that executeBindings registered for
                // it.
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
            case 2 :
                return onListChanged((ObservableArrayList<EventRecord>) object, fieldId);
        }
        return false;
    }
    public final boolean onTitleChanged(ObservableField<String> Title, int fieldId) {
        // Only a whole-value change counts; a true result tells the base class that the binding
        // needs a rebind.
        if (fieldId == BindingIds.ALL) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSubtitleChanged(ObservableField<String> Subtitle, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onListChanged(ObservableArrayList<EventRecord> List, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps changes made during this pass for
            // the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EventLogViewModel viewModel = this.viewModel;
        ObservableField<String> viewModelTitle = null;
        String viewModelTitleGet = null;
        ObservableField<String> viewModelSubtitle = null;
        String viewModelSubtitleGet = null;
        ObservableArrayList<EventRecord> viewModelEvents = null;
        boolean viewModelEventsSizeGt0 = false;
        boolean viewModelTitleLengthGt0 = false;
        boolean viewModelSubtitleLengthGt0 = false;
        int viewModelListVisibility = 0;
        int viewModelEmptyLayoutVisibility = 0;
        int viewModelContentVisibility = 0;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x19 covers a title change, a new view model or a full refresh.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    // Slot 0 follows the current title observable. A null view model registers
                    // null, and the old title is no longer watched.
                    updateRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            // Mask 0x1a covers a subtitle change, a new view model or a full refresh.
            if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.getSubtitle();
                    }
                    updateRegistration(1, viewModelSubtitle);


                    if (viewModelSubtitle != null) {
                        // read viewModel.subtitle.get()
                        viewModelSubtitleGet = viewModelSubtitle.get();
                    }
            }
                // The events are read on any dirty bit, because the list size feeds both the
                // visibility settings and the title check below.
                if (viewModel != null) {
                    // read viewModel.events
                    viewModelEvents = viewModel.getEvents();
                }
                updateRegistration(2, viewModelEvents);


                // read viewModel.events.size() > 0
                viewModelEventsSizeGt0 = ((viewModelEvents != null) ? viewModelEvents.size() : 0) > 0;
            if((dirtyFlags & 0x1cL) != 0) {
                if(viewModelEventsSizeGt0) {
                        // These bits change only the local copy. Of them, only 0x400 (non-empty
                        // list) is tested later, and it decides whether the title length is read.
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }

            if ((dirtyFlags & 0x1fL) != 0) {
                if(viewModelEventsSizeGt0) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                if((dirtyFlags & 0x1cL) != 0) {

                        // read viewModel.events.size() > 0 ? View.VISIBLE : View.GONE
                        viewModelListVisibility = ((viewModelEventsSizeGt0) ? (View.VISIBLE) : (View.GONE));
                        // read viewModel.events.size() > 0 ? View.GONE : View.VISIBLE
                        viewModelEmptyLayoutVisibility = ((viewModelEventsSizeGt0) ? (View.GONE) : (View.VISIBLE));
                }
        }
        // This block runs only when the list is non-empty. The title is read again here because an
        // events-only change (0x4) skips the 0x19 block.
        if ((dirtyFlags & 0x400L) != 0) {
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                updateRegistration(0, viewModelTitle);


                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
                // read viewModel.title.get().length() > 0
                viewModelTitleLengthGt0 = ((viewModelTitleGet != null) ? viewModelTitleGet.length() : 0) > 0;
        }
        if ((dirtyFlags & 0x1fL) != 0) {

                // the title only counts when the list has items
                viewModelTitleLengthGt0 = ((viewModelEventsSizeGt0) ? (viewModelTitleLengthGt0) : (false));
            if((dirtyFlags & 0x1fL) != 0) {
                if(viewModelTitleLengthGt0) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        else {
                viewModelTitleLengthGt0 = false;
        }
        // This runs only when the list is non-empty and the title has at least one character, so
        // an empty title means the subtitle is never read for visibility.
        if ((dirtyFlags & 0x4000L) != 0) {
                if (viewModel != null) {
                    // read viewModel.subtitle
                    viewModelSubtitle = viewModel.getSubtitle();
                }
                updateRegistration(1, viewModelSubtitle);


                if (viewModelSubtitle != null) {
                    // read viewModel.subtitle.get()
                    viewModelSubtitleGet = viewModelSubtitle.get();
                }
                // read viewModel.subtitle.get().length() > 0
                viewModelSubtitleLengthGt0 = ((viewModelSubtitleGet != null) ? viewModelSubtitleGet.length() : 0) > 0;
        }
        if ((dirtyFlags & 0x1fL) != 0) {

                // the subtitle only counts when the title does
                viewModelSubtitleLengthGt0 = ((viewModelTitleLengthGt0) ? (viewModelSubtitleLengthGt0) : (false));
            if((dirtyFlags & 0x1fL) != 0) {
                if(viewModelSubtitleLengthGt0) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // Example: one event, title Log and an empty subtitle give GONE; with the subtitle
                // Recent it gives VISIBLE; an empty list gives GONE whatever the texts are.
                viewModelContentVisibility = ((viewModelSubtitleLengthGt0) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners are attached only on a full refresh (0x10), which the constructor's
            // invalidateAll sets.
            this.root.setOnClickListener(onPrimaryClick);
            this.emptyLayout.setOnClickListener(onTertiaryClick);
            this.emptyView.setOnClickListener(onSecondaryClick);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.list.setVisibility(viewModelListVisibility);
            this.emptyLayout.setVisibility(viewModelEmptyLayoutVisibility);
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            this.contentLayout.setVisibility(viewModelContentVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // The title text updates even while the content layout is hidden.
            TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleGet);
        }
    }

    @Override
    public final void onIndexClicked(int sourceView, View callbackArg_0) {
        // localize variables for thread safety
        EventLogViewModel viewModel = this.viewModel;
        // sourceView is the index given to the ClickForwarder. Any other value does nothing, and
        // so does a null view model.
        switch(sourceView) {
            case 1: {
                if (viewModel != null) {
                    viewModel.notifyEmptyEvents();
                }
                break;
            }
            case 2: {
                if (viewModel != null) {
                    viewModel.notifyProgress();
                }
                break;
            }
            case 3: {
                if (viewModel != null) {
                    viewModel.requestExport();
                }
                break;
            }
        }
    }
}
