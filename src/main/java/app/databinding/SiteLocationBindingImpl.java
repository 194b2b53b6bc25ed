/*
 * Binds a site name and a status label into two text views of a list panel layout. The status text
 * comes from the shared StatusHolder label observable, registered as local field 0, so its changes
 * set bit 0x1 and trigger a rebind. The site name is read from GatewayPrefs only when the 0x4
 * full-invalidation bit is set. executeBindings snapshots and clears the dirty mask under the
 * object lock, then updates each view only when its bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.util.GatewayPrefs;
import app.util.StatusHolder;
import dashboard.weather.WeatherViewModel;

import com.valvador.conextsolar.R;

public class SiteLocationBindingImpl extends ListPanelBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.view, 3);
        sViewsWithIds.put(R.id.location_lyt, 4);
    }

    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final TextView mboundView1;
    @NonNull
    public final TextView mboundView2;
    // -1 marks every binding as dirty until the first executeBindings()
    public long mDirtyFlags = -1L;

    public SiteLocationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: indexes 3 and 4 are found by id and handed to ListPanelBinding, while 0 to 2
        // are read by index and kept here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public SiteLocationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[4]
                , (View) bindings[3]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets the mask to 0x4 so the first pass fills both the site name and the status label.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 3 selects the weather view model; any other id returns false.
        if (3 == variableId) {
            setViewModel((WeatherViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable WeatherViewModel ViewModel) {
        // Only stores the model: no dirty bit is set and executeBindings never reads it, so
        // assigning it changes no view.
        this.viewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onSiteNameChanged((ObservableField<String>) object, fieldId);
            }
        }
        return false;
    }

    public final boolean onSiteNameChanged(ObservableField<String> SiteName, int fieldId) {
        switch (fieldId) {
            // fieldId 0 reports a change of the whole label; it marks only the status text dirty.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String siteName = null;
        String statusFieldGet = null;

        // 0x5 covers a label change (0x1) and a full invalidation (0x4); this class never sets
        // 0x2.
        if ((dirtyFlags & 0x5L) != 0) {
            ObservableField<String> statusHolderLabel = StatusHolder.getInstance().label;

            updateRegistration(0, statusHolderLabel);

            if (statusHolderLabel != null) {
                statusFieldGet = statusHolderLabel.get();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            if ((dirtyFlags & 0x4L) != 0) {
                // 0x10: site details are present, 0x8: they are missing
                if (GatewayPrefs.getSiteDetails() != null) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        String siteDetailsSiteName = null;
        if ((dirtyFlags & 0x10L) != 0) {
            siteDetailsSiteName = GatewayPrefs.getSiteDetails().getSiteName();
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Missing details show an empty name; for example, a mask of 0x4 with no saved details
            // ends with siteName set to "".
            siteName = GatewayPrefs.getSiteDetails() != null ? siteDetailsSiteName : "";
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The site name is refreshed only on full invalidation, so a label change alone (mask
            // 0x1) leaves it as it was.
            TextViewBindingAdapter.setText(this.mboundView1, siteName);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Runs on a label change or a full invalidation; a null label sets the text from null.
            TextViewBindingAdapter.setText(this.mboundView2, statusFieldGet);
        }
    }
}
