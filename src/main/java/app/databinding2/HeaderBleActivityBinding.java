/*
 * Binds a header bar with two image views driven by a BaseViewModel's three ObservableBoolean
 * values: busy, connected, and the session's connected flag. Each observable is registered under a
 * local id (0 busy, 1 session connected, 2 connected), and its change callback sets bit 0x1, 0x2
 * or 0x4. setViewModel sets 0x8 and invalidateAll sets 0x10. executeBindings tests masks that join
 * one observable bit with 0x8 and 0x10, so it recomputes only the view that input affects. Clicks
 * on the two images reach onIndexClicked through ClickForwarder objects with ids 1 and 2, which
 * call the view model's onBack or onHome.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HeaderBleActivityBinding extends HeaderBinding implements app.ui.listener2.ClickForwarder.ClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These three views have ids but no expressions; mapBindings stores them at indices 3, 4
        // and 5 for the superclass constructor.
        sViewsWithIds.put(app.ble.ViewIds.headerLayout, 3);
        sViewsWithIds.put(app.ble.ViewIds.toolbar_title, 4);
        sViewsWithIds.put(app.ble.ViewIds.headerDivider, 5);
    }
    // views
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener primaryClickListener;
    @Nullable
    public final android.view.View.OnClickListener secondaryClickListener;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (app.ble.BindingIds.viewModel == variableId) {
            setViewModel((app.inverter.log.BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.inverter.log.BaseViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in all three masks 0x19, 0x1c and 0x1a, so a new view model makes every
            // observable be looked up again and registered on the new objects.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(app.ble.BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.inverter.log.BaseViewModel viewModel = mViewModel;
        int iconViewVisibility = 0;
        android.graphics.drawable.Drawable iconDrawable = null;
        int iconVisibility = 0;

        // 0x1f joins every input bit, so nothing is read when no observable, view model or
        // invalidation bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x19 means a busy change (0x1), a new view model (0x8) or an invalidation
            // (0x10).
            if ((dirtyFlags & 0x19L) != 0) {
                androidx.databinding.ObservableBoolean busy = null;
                if (viewModel != null) {
                    // read viewModel.busy
                    busy = viewModel.getBusy();
                }
                // Points local id 0 at the current busy object, or at null, so that object's later
                // changes arrive in onFieldChange.
                updateRegistration(0, busy);
                boolean busyGet = false;
                if (busy != null) {
                    // read viewModel.busy.get()
                    busyGet = busy.get();
                }
                if((dirtyFlags & 0x19L) != 0) {
                    if(busyGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // Example: busy true makes icon GONE; busy false, or no view model, leaves it
                // VISIBLE.
                iconVisibility = busyGet ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                androidx.databinding.ObservableBoolean connected = null;
                if (viewModel != null) {
                    // read viewModel.connected
                    connected = viewModel.getConnected();
                }
                // Connected uses local id 2, which onFieldChange turns into bit 0x4, the
                // observable bit in mask 0x1c.
                updateRegistration(2, connected);
                boolean connectedGet = false;
                if (connected != null) {
                    // read viewModel.connected.get()
                    connectedGet = connected.get();
                }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(connectedGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // iconView shows only while not connected: connected true gives GONE, while false
                // or no view model gives VISIBLE.
                iconViewVisibility = connectedGet ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // The session or its connected field may be null; either gives false and the
                // disconnected drawable.
                app.ble.DeviceStatus session = null;
                if (viewModel != null) {
                    // read viewModel.session
                    session = viewModel.getSession();
                }
                androidx.databinding.ObservableBoolean sessionConnected = null;
                if (session != null) {
                    // read viewModel.session.connected
                    sessionConnected = session.connected;
                }
                // The session flag uses local id 1, which sets 0x2, the observable bit in mask
                // 0x1a.
                updateRegistration(1, sessionConnected);
                boolean sessionConnectedGet = false;
                if (sessionConnected != null) {
                    // read viewModel.session.connected.get()
                    sessionConnectedGet = sessionConnected.get();
                }
                if((dirtyFlags & 0x1aL) != 0) {
                    if(sessionConnectedGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                iconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(icon.getContext(), (sessionConnectedGet) ? (app.ble.DrawableIds.connectedIcon) : (app.ble.DrawableIds.disconnectedIcon));
            }
        }
        // The listeners are attached only on a full invalidation (0x10), because both forwarders
        // are final and fixed at construction.
        if ((dirtyFlags & 0x10L) != 0) {
            this.icon.setOnClickListener(secondaryClickListener);
            this.iconView.setOnClickListener(primaryClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, iconDrawable);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.icon.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.iconView.setVisibility(iconViewVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    public HeaderBleActivityBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public HeaderBleActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 tells the superclass how many local observable ids exist, matching the three
        // updateRegistration calls.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.icon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        setRootTag(root);
        // listeners
        this.primaryClickListener = new app.ui.listener2.ClickForwarder(this, 1);
        this.secondaryClickListener = new app.ui.listener2.ClickForwarder(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone passes every mask, so the next pass reads all three flags again and
                // attaches the listeners again.
                mDirtyFlags = 0x10L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration calls: 0 busy, 1 session connected, 2 connected.
        // Any other id returns false and asks for no rebind.
        switch (localFieldId) {
            case 0 :
                return onPrimaryFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onSecondaryFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onTertiaryFlagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    public final boolean onPrimaryFlagChanged(androidx.databinding.ObservableBoolean PrimaryFlag, int fieldId) {
        // Only a fieldId equal to BindingIds.all counts as a change; bit 0x1 makes the next pass
        // recompute icon's visibility, and true asks for a rebind.
        if (fieldId == app.ble.BindingIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSecondaryFlagChanged(androidx.databinding.ObservableBoolean SecondaryFlag, int fieldId) {
        // Bit 0x2 makes the next pass reload icon's drawable from the session flag.
        if (fieldId == app.ble.BindingIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onTertiaryFlagChanged(androidx.databinding.ObservableBoolean TertiaryFlag, int fieldId) {
        // Bit 0x4 makes the next pass recompute iconView's visibility from the connected flag.
        if (fieldId == app.ble.BindingIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    // callback 1 comes from iconView, callback 2 from icon
    @Override
    public final void onIndexClicked(int callbackId, android.view.View viewArg) {
        // The view model is read at click time, so a click while none is set does nothing.
        app.inverter.log.BaseViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);

        switch(callbackId) {
            case 1: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBack();
                }
                break;
            }
            case 2: {
                if (viewModelJavaLangObjectNull) {
                    viewModel.onHome();
                }
                break;
            }
        }
    }
}
