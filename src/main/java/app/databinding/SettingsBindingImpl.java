/*
 * Turns a settings screen's view model and several app-wide preferences into view state, and
 * tracks when that state must be refreshed. Callers set the view model through setVariable or
 * setViewModel, and changes to its observed userName field arrive through onFieldChange. Each of
 * these paths ORs a bit into mDirtyFlags under the object's lock and asks for a rebind.
 * executeBindings later takes and clears those bits, reads the view model,
 * SolarGatewayApplication.isSyncing, GatewayPrefs and SolarPrefs, and writes text, icons, colours
 * and visibility. Preferences are not registered for observation, so their changes appear only
 * after a full rebind through invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.settings.profile.SettingsViewModel;
import app.util.GatewayPrefs;
import app.util.SolarPrefs;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

public class SettingsBindingImpl extends SettingsBinding {

    /**
     * There are no included layouts, so mapBindings is given null for them.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout view ids to slots 12 to 49 of the bindings array. Slots 0 to 11 are not
        // listed; mapBindings fills them from the views' binding tags. Each slot number here must
        // match the index the constructor casts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 12);
        sViewsWithIds.put(R.id.pull_to_refresh, 13);
        sViewsWithIds.put(R.id.rlUser, 14);
        sViewsWithIds.put(R.id.imgUser, 15);
        sViewsWithIds.put(R.id.iv_user, 16);
        sViewsWithIds.put(R.id.rl_SiteList, 17);
        sViewsWithIds.put(R.id.rlChildSiteList, 18);
        sViewsWithIds.put(R.id.ivSiteIcon, 19);
        sViewsWithIds.put(R.id.tvSiteList, 20);
        sViewsWithIds.put(R.id.iv_site_list, 21);
        sViewsWithIds.put(R.id.viewSiteList, 22);
        sViewsWithIds.put(R.id.tvCapacityValue, 23);
        sViewsWithIds.put(R.id.tvCountryValue, 24);
        sViewsWithIds.put(R.id.rlMode, 25);
        sViewsWithIds.put(R.id.llModeRight, 26);
        sViewsWithIds.put(R.id.dark_mode_toggle, 27);
        sViewsWithIds.put(R.id.viewMode, 28);
        sViewsWithIds.put(R.id.rlTemperature, 29);
        sViewsWithIds.put(R.id.llTempRight, 30);
        sViewsWithIds.put(R.id.temp_switch, 31);
        sViewsWithIds.put(R.id.rlLanguage, 32);
        sViewsWithIds.put(R.id.ivFlag, 33);
        sViewsWithIds.put(R.id.language_lyt, 34);
        sViewsWithIds.put(R.id.tvSelectedLanguage, 35);
        sViewsWithIds.put(R.id.ivLanguage, 36);
        sViewsWithIds.put(R.id.rlCallSupport, 37);
        sViewsWithIds.put(R.id.tvCallNumber, 38);
        sViewsWithIds.put(R.id.ivCallSupport, 39);
        sViewsWithIds.put(R.id.viewCallSupport, 40);
        sViewsWithIds.put(R.id.rlMailSupport, 41);
        sViewsWithIds.put(R.id.tvMailId, 42);
        sViewsWithIds.put(R.id.ivMailSupport, 43);
        sViewsWithIds.put(R.id.rlFeedback, 44);
        sViewsWithIds.put(R.id.ivFeedback, 45);
        sViewsWithIds.put(R.id.viewConnectionMode, 46);
        sViewsWithIds.put(R.id.tvGwVersion, 47);
        sViewsWithIds.put(R.id.viewGwVersion, 48);
        sViewsWithIds.put(R.id.btn_login, 49);
    }
    /**
     * Root of the layout in slot 0; it has no field in SettingsBinding.
     */
    @NonNull
    public final RelativeLayout mboundView0;
    /**
     * Slot 10; set to GONE whenever isSyncing is true on a full rebind.
     */
    @NonNull
    public final LinearLayout mboundView10;
    /**
     * Slot 8; shows the connection icon chosen from the is_connected_dallevel preference.
     */
    @NonNull
    public final ImageView mboundView8;
    /**
     * Slot 9; its resources supply the demo, local access point or internet label.
     */
    @NonNull
    public final TextView mboundView9;

    public SettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the bindings array at 50, so every index from 0 to 49 is valid, the highest being
        // the login button at 49.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    public SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells ViewDataBinding there is one observed field slot, the userName registration
        // in slot 0. The casts follow SettingsBinding's parameter order, so bindings[3] becomes
        // siteNameText, bindings[1] userNameText and bindings[11] appVersionText. Moving one entry
        // shifts every later view into the wrong field.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[49]
            , (androidx.appcompat.widget.SwitchCompat) bindings[27]
            , (android.view.View) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[30]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[44]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[14]
            , (androidx.appcompat.widget.SwitchCompat) bindings[31]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[46]
            , (android.view.View) bindings[48]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[22]
            );
        // This body runs after the super call and after the field initializer has set mDirtyFlags,
        // so invalidateAll below overwrites that initial value with 0x4.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Here and for the bound text views below, each view's tag is cleared once mapBindings has
        // used it to find the view.
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.appVersionText.setTag(null);
        this.modeText.setTag(null);
        this.siteNameText.setTag(null);
        this.temperatureText.setTag(null);
        this.userNameText.setTag(null);
        this.userRoleText.setTag(null);
        this.dalleVelText.setTag(null);
        this.internetText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns instead of ORing, because 0x4 alone already makes every block in executeBindings
        // run; the user-name blocks test 0x7.
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is accepted, the same id that setViewModel reports. Any other id
        // returns false and changes nothing, and a value of another type causes a
        // ClassCastException here.
        if (7 == variableId) {
            setViewModel((app.settings.profile.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.settings.profile.SettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 alone does not start the preference block, so this refreshes only userNameText.
            // For example, flags of 0x2 give 0x2 & 0x7 = 2, which enters the user-name blocks,
            // while 0x2 & 0x4 = 0 skips the site, mode and connection views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the userName ObservableField registered in executeBindings; a change
        // from any other slot is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUserName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelUserName(androidx.databinding.ObservableField<java.lang.String> ViewModelUserName, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true to report the change; any other field id is
        // reported as unhandled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step, so a change that arrives during the rest
        // of this method sets a fresh bit and leads to a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so the whole pass works with one instance even if setViewModel
        // runs meanwhile.
        SettingsViewModel viewModel = mViewModel;
        int demoViewVISIBLEGONE = 0;
        java.lang.String viewModelUserNameGet = null;
        boolean viewModelUserNameGetNotNull = false;
        boolean demoViewModelIsSyncing = false;
        java.lang.String connectionModeString = null;
        java.lang.String gatewayPrefsGetSiteDetailsGetUserRole = null;
        java.lang.String gatewayPrefsGetSiteDetailsGetSiteName = null;
        java.lang.String gatewayPrefsGetSiteDetailsGetUserRoleString = null;
        java.lang.String gatewayPrefsGetSiteDetailsGetSiteNameString = null;

        // Runs for 0x1, 0x2 or 0x4, so a change to the model, a change to its userName, or a full
        // rebind all reread the name.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<java.lang.String> viewModelUserName = null;
            if (viewModel != null) {
                // read viewModel.userName
                viewModelUserName = viewModel.getUserName();
            }
            // Called even when the field is null, so slot 0 drops any ObservableField from a
            // previous view model and follows only the current one.
            updateRegistration(0, viewModelUserName);

            if (viewModelUserName != null) {
                // read viewModel.userName.get()
                viewModelUserNameGet = viewModelUserName.get();
            }

            // read viewModel.userName.get() != null
            viewModelUserNameGetNotNull = viewModelUserNameGet != null;
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelUserNameGetNotNull) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
        }
        // Everything that depends on isSyncing, GatewayPrefs and SolarPrefs runs only on a full
        // rebind, which is bit 0x4.
        if ((dirtyFlags & 0x4L) != 0) {
            // read DemoMode
            demoViewModelIsSyncing = SolarGatewayApplication.isSyncing;
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= GatewayPrefs.isNightMode(getRoot().getContext()) ? 0x4000L : 0x2000L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                if (demoViewModelIsSyncing) {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x400000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x4L) != 0) {
                if (SolarPrefs.isFahrenheit()) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                }
                else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
                }
            }
            // The is_connected_dallevel preference is read again for each later use, so the icon,
            // the label and these bits come from separate reads.
            dirtyFlags |= SolarPrefs.getBoolean("is_connected_dallevel") ? 0x10L : 0x8L;
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= SolarPrefs.getBoolean("is_connected_dallevel") ? 0x10000L : 0x8000L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                // Bits 0x100 and 0x400 are set only when site details exist, and they gate the
                // getUserRole and getSiteName calls below.
                if(GatewayPrefs.getSiteDetails() != null) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
            }
            // the demo layout is hidden while in demo mode
            if (demoViewModelIsSyncing) {
                // Otherwise the value stays 0, which equals View.VISIBLE.
                demoViewVISIBLEGONE = android.view.View.GONE;
            }
            // read DemoMode ? txt_demo_mode : SolarPrefs.getBoolean("is_connected_dallevel") ? str_local_ap : str_internet
            if (demoViewModelIsSyncing) {
                // Demo mode takes priority over the preference. For example, isSyncing false with
                // is_connected_dallevel true gives str_local_ap, and both false gives
                // str_internet.
                connectionModeString = mboundView9.getResources().getString(R.string.txt_demo_mode);
            }
            else if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                connectionModeString = mboundView9.getResources().getString(R.string.str_local_ap);
            }
            else {
                connectionModeString = mboundView9.getResources().getString(R.string.str_internet);
            }
        }
        // Skipped when the site details were null, so getSiteDetails() is not dereferenced in that
        // case.
        if ((dirtyFlags & 0x100L) != 0) {
            // read GatewayPrefs.getSiteDetails().userRole
            gatewayPrefsGetSiteDetailsGetUserRole = GatewayPrefs.getSiteDetails().getUserRole();
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // read GatewayPrefs.getSiteDetails().siteName
            gatewayPrefsGetSiteDetailsGetSiteName = GatewayPrefs.getSiteDetails().getSiteName();
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // read viewModel.userName.get() != null ? viewModel.userName.get() : ""
            if (!viewModelUserNameGetNotNull) {
                // A null user name, including the case of a null view model, is shown as an empty
                // string.
                viewModelUserNameGet = "";
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // read GatewayPrefs.getSiteDetails() != null ? GatewayPrefs.getSiteDetails().userRole : ""
            gatewayPrefsGetSiteDetailsGetUserRoleString = GatewayPrefs.getSiteDetails() == null ? "" : gatewayPrefsGetSiteDetailsGetUserRole;
            // read GatewayPrefs.getSiteDetails() != null ? GatewayPrefs.getSiteDetails().siteName : ""
            gatewayPrefsGetSiteDetailsGetSiteNameString = GatewayPrefs.getSiteDetails() != null ? gatewayPrefsGetSiteDetailsGetSiteName : "";
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // With isSyncing false this sets 0, which shows the layout again after demo mode ends.
            this.mboundView10.setVisibility(demoViewVISIBLEGONE);
            int connectionIconResource = SolarPrefs.getBoolean("is_connected_dallevel") ? R.drawable.icv_gateway_mode_connection : R.drawable.icv_internet_mode;
            // Icon and label follow the same is_connected_dallevel preference. In demo mode the
            // label changes, but the icon does not.
            ImageViewBindingAdapter.setImageDrawable(this.mboundView8, AppCompatResources.getDrawable(mboundView8.getContext(), connectionIconResource));
            TextViewBindingAdapter.setText(this.mboundView9, connectionModeString);
            TextViewBindingAdapter.setText(this.appVersionText, "3.4.1");
            TextViewBindingAdapter.setText(this.modeText, GatewayPrefs.isNightMode(getRoot().getContext()) ? modeText.getResources().getString(R.string.str_night_mode_selected) : modeText.getResources().getString(R.string.str_day_mode_selected));
            TextViewBindingAdapter.setText(this.siteNameText, gatewayPrefsGetSiteDetailsGetSiteNameString);
            TextViewBindingAdapter.setText(this.temperatureText, SolarPrefs.isFahrenheit() ? temperatureText.getResources().getString(R.string.str_fahrenheit_selected) : temperatureText.getResources().getString(R.string.str_centigrade_selected));
            TextViewBindingAdapter.setText(this.userRoleText, gatewayPrefsGetSiteDetailsGetUserRoleString);
            // The text colours of the two labels swap according to the Fahrenheit setting, not the
            // connection state: with Fahrenheit on, dalleVelText gets sub_heading_txt_color and
            // internetText gets colorAccent.
            this.dalleVelText.setTextColor(SolarPrefs.isFahrenheit() ? getColorFromResource(dalleVelText, R.color.sub_heading_txt_color) : getColorFromResource(dalleVelText, R.color.colorAccent));
            this.internetText.setTextColor(SolarPrefs.isFahrenheit() ? getColorFromResource(internetText, R.color.colorAccent) : getColorFromResource(internetText, R.color.sub_heading_txt_color));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Written whenever 0x1, 0x2 or 0x4 is set, independently of the preference block, so a
            // userName change alone refreshes only this view.
            TextViewBindingAdapter.setText(this.userNameText, viewModelUserNameGet);
        }
    }
    // dirty flag: 0x1 viewModel.userName, 0x2 viewModel, 0x4 full rebind
    public  long mDirtyFlags = 0xffffffff;
}
