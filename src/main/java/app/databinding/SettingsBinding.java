/*
 * Declares the settings screen's view references and its one bindable variable, a
 * SettingsViewModel, and leaves it to a subclass to decide how values reach the views. The
 * constructor receives every view already found and stores each in a public final field. The view
 * model lives in mViewModel, is read through getViewModel and is written through the abstract
 * setViewModel. SettingsBindingImpl, later in this document, is such a subclass: it passes the
 * views from its bindings array, and on each rebind it writes text, visibility, icons and colours
 * into several of these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.settings.profile.SettingsViewModel;

public abstract class SettingsBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton loginButton;
    @NonNull
    public final SwitchCompat darkModeToggle;
    /**
     * A plain View rather than a layout subclass; the implementation takes it from binding slot 12
     * and sets nothing on it.
     */
    @NonNull
    public final View header;
    @NonNull
    public final ImageView userImage;
    @NonNull
    public final ImageView callSupportIcon;
    @NonNull
    public final ImageView feedbackIcon;
    @NonNull
    public final ImageView flagIcon;
    @NonNull
    public final ImageView languageIcon;
    @NonNull
    public final ImageView mailIcon;
    @NonNull
    public final ImageView siteIcon;
    @NonNull
    public final ImageView siteListIcon;
    @NonNull
    public final ImageView userIcon;
    @NonNull
    public final LinearLayout languageLayout;
    @NonNull
    public final LinearLayout modeRightLayout;
    @NonNull
    public final LinearLayout tempRightLayout;
    /**
     * Looked up through the pull_to_refresh view id, so the field name and the layout id differ.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RelativeLayout callSupportRow;
    @NonNull
    public final RelativeLayout childSiteLayout;
    @NonNull
    public final RelativeLayout feedbackRow;
    @NonNull
    public final RelativeLayout languageRow;
    @NonNull
    public final RelativeLayout mailSupportRow;
    @NonNull
    public final RelativeLayout modeRow;
    @NonNull
    public final RelativeLayout siteListLayout;
    @NonNull
    public final RelativeLayout temperatureRow;
    @NonNull
    public final RelativeLayout userRow;
    @NonNull
    public final SwitchCompat tempSwitch;
    /**
     * On each full rebind it receives a fixed string literal, not a value read from the package or
     * from preferences.
     */
    @NonNull
    public final TextView appVersionText;
    @NonNull
    public final TextView callNumberText;
    @NonNull
    public final TextView capacityText;
    @NonNull
    public final TextView countryText;
    @NonNull
    public final TextView gatewayVersionText;
    @NonNull
    public final TextView mailIdText;
    @NonNull
    public final TextView selectedLanguageText;
    /**
     * Shows the day-mode or night-mode selected string, chosen by GatewayPrefs.isNightMode using
     * the root view's context.
     */
    @NonNull
    public final TextView modeText;
    /**
     * Set to the site name from GatewayPrefs.getSiteDetails, or to an empty string when the site
     * details are null.
     */
    @NonNull
    public final TextView siteNameText;
    @NonNull
    public final TextView temperatureText;
    @NonNull
    public final TextView siteListText;
    /**
     * Bound to viewModel.userName. It is the only view the implementation refreshes when just the
     * view model or that field changes, and a null name shows as an empty string.
     */
    @NonNull
    public final TextView userNameText;
    @NonNull
    public final TextView userRoleText;
    /**
     * Only its text colour is bound, paired with internetText, so the two always show opposite
     * colours.
     */
    @NonNull
    public final TextView dalleVelText;
    @NonNull
    public final TextView internetText;
    @NonNull
    public final View callSupportDivider;
    @NonNull
    public final View connectionModeDivider;
    @NonNull
    public final View gatewayVersionDivider;
    @NonNull
    public final View modeDivider;
    @NonNull
    public final View siteListDivider;
    /**
     * Public and writable, but assigning it directly marks nothing dirty and schedules no rebind;
     * in the implementation, setViewModel does both.
     */
    @Bindable
    public SettingsViewModel mViewModel;

    /**
     * Returns null until a view model has been set.
     */
    @Nullable
    public SettingsViewModel getViewModel() {
        return mViewModel;
    }

    public SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatButton loginButton, SwitchCompat darkModeToggle, View header,
        ImageView userImage, ImageView callSupportIcon, ImageView feedbackIcon, ImageView flagIcon,
        ImageView languageIcon, ImageView mailIcon, ImageView siteIcon, ImageView siteListIcon,
        ImageView userIcon, LinearLayout languageLayout,
        LinearLayout modeRightLayout, LinearLayout tempRightLayout, SwipeRefreshLayout refreshLayout,
        RelativeLayout callSupportRow, RelativeLayout childSiteLayout, RelativeLayout feedbackRow,
        RelativeLayout languageRow, RelativeLayout mailSupportRow, RelativeLayout modeRow,
        RelativeLayout siteListLayout, RelativeLayout temperatureRow,
        RelativeLayout userRow, SwitchCompat tempSwitch, TextView appVersionText,
        TextView callNumberText, TextView capacityText,
        TextView countryText, TextView gatewayVersionText, TextView mailIdText,
        TextView selectedLanguageText, TextView modeText, TextView siteNameText,
        TextView temperatureText, TextView siteListText, TextView userNameText,
        TextView userRoleText, TextView dalleVelText, TextView internetText, View callSupportDivider,
        View connectionModeDivider, View gatewayVersionDivider, View modeDivider,
        View siteListDivider) {
        // The views are stored exactly as passed; @NonNull is only an annotation, so a null
        // argument is kept without complaint. Parameters are matched by position and many share a
        // type, so callers must follow this order exactly.
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.darkModeToggle = darkModeToggle;
        this.header = header;
        this.userImage = userImage;
        this.callSupportIcon = callSupportIcon;
        this.feedbackIcon = feedbackIcon;
        this.flagIcon = flagIcon;
        this.languageIcon = languageIcon;
        this.mailIcon = mailIcon;
        this.siteIcon = siteIcon;
        this.siteListIcon = siteListIcon;
        this.userIcon = userIcon;
        this.languageLayout = languageLayout;
        this.modeRightLayout = modeRightLayout;
        this.tempRightLayout = tempRightLayout;
        this.refreshLayout = refreshLayout;
        this.callSupportRow = callSupportRow;
        this.childSiteLayout = childSiteLayout;
        this.feedbackRow = feedbackRow;
        this.languageRow = languageRow;
        this.mailSupportRow = mailSupportRow;
        this.modeRow = modeRow;
        this.siteListLayout = siteListLayout;
        this.temperatureRow = temperatureRow;
        this.userRow = userRow;
        this.tempSwitch = tempSwitch;
        this.appVersionText = appVersionText;
        this.callNumberText = callNumberText;
        this.capacityText = capacityText;
        this.countryText = countryText;
        this.gatewayVersionText = gatewayVersionText;
        this.mailIdText = mailIdText;
        this.selectedLanguageText = selectedLanguageText;
        this.modeText = modeText;
        this.siteNameText = siteNameText;
        this.temperatureText = temperatureText;
        this.siteListText = siteListText;
        this.userNameText = userNameText;
        this.userRoleText = userRoleText;
        this.dalleVelText = dalleVelText;
        this.internetText = internetText;
        this.callSupportDivider = callSupportDivider;
        this.connectionModeDivider = connectionModeDivider;
        this.gatewayVersionDivider = gatewayVersionDivider;
        this.modeDivider = modeDivider;
        this.siteListDivider = siteListDivider;
    }

    /**
     * Implementations must store the model in mViewModel and arrange a rebind. Null is accepted,
     * and the bound user name then falls back to an empty string.
     */
    public abstract void setViewModel(@Nullable SettingsViewModel viewModel);
}
