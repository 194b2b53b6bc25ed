/*
 * Runs the settings screen. It inflates a data-bound layout and picks which rows to show from the
 * global sync flag and the "is_connected_dallevel" preference. It fills the firmware, capacity and
 * country rows from stored site details, and SettingsViewModel LiveData later refreshes firmware
 * and offline state. Logout goes from a confirmation dialog to the presenter, which reports back
 * through the SettingsView callbacks onLogoutSuccess and showError. onCreateView must run
 * setupViews before initPresenter, and onResume and pull-to-refresh both go through
 * updateViewState.
 */
package app.settings.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.databinding.SettingsBinding
import app.auth.DalleVelLoginManager
import app.base.App
import app.navigation.ScreenNavigator
import app.settings.callback.SettingsView
import app.settings.presenter.SettingsPresenter
import app.settings.presenter.SettingsPresenterImpl
import app.settings.profile.SettingsViewModel
import app.ui.fragments.BaseFragment
import app.util.AnalyticsLogger
import app.util.GatewayPrefs
import app.util.LocaleManager
import app.util.SolarPrefs
import app.util.ViewUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.valvador.conextsolar.R
import com.valvador.conextsolar.R.id as IdRes
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.home.view.HomeActivity
import com.valvador.conextsolar.home_screen.settings.view.CallSupportActivity
import com.valvador.conextsolar.home_screen.settings.view.TechSupportActivity

/**
 * Implements SettingsView so the presenter can call back into the screen, and acts as one shared
 * click listener that dispatches on view id in onClick.
 */
class SettingsFragment : BaseFragment(), SettingsView, View.OnClickListener {
    companion object {
        /**
         * Returns a new fragment with no arguments bundle; nothing is configured until
         * onCreateView runs.
         */
        fun create(): SettingsFragment {
            return SettingsFragment()
        }

        @JvmStatic
        fun newInstance(): SettingsFragment {
            // Delegates to create so Java callers get a static factory through @JvmStatic.
            return create()
        }
    }

    /**
     * binding is set in onCreateView. The lateinit fields below are assigned only when setupViews
     * finds a host activity, and reading them uninitialized throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: SettingsBinding
    private lateinit var settingsViewModel:SettingsViewModel
    private lateinit var ivFlag:ImageView
    private lateinit var tvUserType:TextView
    private lateinit var pullToRefresh: SwipeRefreshLayout
    /**
     * Shown while a logout is running and hidden again by onLogoutSuccess or showError.
     */
    private var progressLayout: LinearLayout? = null
    /**
     * Created in initPresenter; other classes can read it but only this fragment assigns it.
     */
    var presenter: SettingsPresenter? = null
        private set
    private var pendingMessage = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding=DataBindingUtil.inflate(inflater,R.layout.fragment_settings,container,false)
        val view=binding.root
        setupViews(view)
        // The presenter is created after setupViews, so it is still null while the views and
        // observers are being wired.
        initPresenter()
        return view
    }

    /**
     * The presenter is created in onCreateView. If the fragment is destroyed before its view was
     * ever created, there is nothing to release.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
    }

    override fun onResume(){
        super.onResume()
        // Runs each time the screen becomes visible, including right after the first onCreateView,
        // so the profile is refetched on every return to this screen.
        updateViewState()
    }

    /**
     * In sync mode this only stops the refresh spinner. Otherwise it starts a profile fetch and
     * stops the spinner at once, without waiting for the fetch to finish. It also shows tvUserType
     * again, which showOfflineState hides.
     */
    fun updateViewState(){
        if(SolarGatewayApplication.isSyncing){
            pullToRefresh.isRefreshing=false
        }else{
            fetchUserData()
            pullToRefresh.isRefreshing=false
            tvUserType.visibility=View.VISIBLE
        }

    }

    fun fetchUserData(){
        // When the flag is set the user row is hidden in setupViews, so the profile fetch is
        // skipped.
        if (!SolarPrefs.getBoolean("is_connected_dallevel"))
            settingsViewModel.fetchUserProfile()
    }

    private fun setupViews(view: View) {
        val activity = getHostActivity()
        if(activity!=null) {
            // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
            // is returned across view recreations.
            settingsViewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
            // Gives the layout's binding expressions access to the view model.
            binding.viewModel = settingsViewModel
            val back = view.findViewById<ImageView>(IdRes.iv_btn_left)
            back.setVisibility(View.GONE)
            val headerName = view.findViewById<TextView>(IdRes.tv_header_name)
            progressLayout = view.findViewById(IdRes.ll_progress_layout)
            val logIn = view.findViewById<Button>(IdRes.btn_login)
            headerName.setText(getHostActivity()?.getResources()?.getString(R.string.str_settings))
            val logout = view.findViewById<ImageView>(IdRes.img_logout)

            val rlSitesList = view.findViewById<RelativeLayout>(IdRes.rl_SiteList)
            val darkModeToggle = view.findViewById<SwitchCompat>(IdRes.dark_mode_toggle)
            val rlUser = view.findViewById<RelativeLayout>(IdRes.rlUser)
            val rlLanguage = view.findViewById<RelativeLayout>(IdRes.rlLanguage)
            pullToRefresh = view.findViewById(IdRes.pull_to_refresh)
            // A swipe reruns the same path as onResume through onPullToRefresh.
            pullToRefresh.setOnRefreshListener { onPullToRefresh(this) }
            ivFlag = view.findViewById(IdRes.ivFlag)
            tvUserType = view.findViewById(IdRes.tvUserType)

            rlSitesList.setOnClickListener(this@SettingsFragment)
            logout.setOnClickListener(this@SettingsFragment)
            logIn.setOnClickListener(this@SettingsFragment)
            rlUser.setOnClickListener(this@SettingsFragment)
            rlLanguage.setOnClickListener(this@SettingsFragment)
            val rlCallSupport = view.findViewById<RelativeLayout>(IdRes.rlCallSupport)
            val support = view.findViewById<View>(IdRes.viewCallSupport)
            rlCallSupport.setOnClickListener(this)
            val rlFeedback = view.findViewById<RelativeLayout>(IdRes.rlFeedback)
            rlFeedback.setOnClickListener(this)
            val rlSupport = view.findViewById<RelativeLayout>(IdRes.rlMailSupport)
            rlSupport.setOnClickListener(this)
            // Three layouts are possible. Sync mode shows login and the site list. Flag mode shows
            // logout and call support and fetches firmware. Any other state shows the site list
            // and logout.
            val isSync = SolarGatewayApplication.isSyncing
            if (isSync) {
                logout.setVisibility(View.GONE)
                logIn.visibility = View.VISIBLE
                rlUser.visibility = View.GONE
                rlSitesList.visibility = View.VISIBLE
                rlSupport.visibility = View.GONE
                rlCallSupport.visibility = View.GONE
                support.visibility = View.GONE
                rlFeedback.visibility = View.GONE
            } else {
                // The same "is_connected_dallevel" flag decides the logout path in confirmLogout
                // and skips the profile fetch in fetchUserData, so these branches stay consistent
                // with each other.
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    logout.visibility = View.VISIBLE
                    logIn.visibility = View.GONE
                    rlUser.visibility = View.GONE
                    rlSitesList.visibility = View.GONE
                    rlSupport.visibility = View.GONE
                    rlCallSupport.visibility = View.VISIBLE
                    support.visibility = View.GONE
                    rlFeedback.visibility = View.GONE
                    settingsViewModel.fetchFirmwareVersion()
                } else {
                    // This branch leaves rlUser and the support rows alone, so they keep the
                    // visibility set in the layout XML.
                    logIn.visibility = View.GONE
                    rlSitesList.visibility = View.VISIBLE
                    logout.visibility = View.VISIBLE
                }
            }
            // The initial state is set before the listener is attached, so this assignment does
            // not trigger onDarkModeChanged.
            darkModeToggle.isChecked = GatewayPrefs.isNightMode(App.getInstance())
            darkModeToggle.setOnCheckedChangeListener { buttonView, isChecked ->
                onDarkModeChanged(
                    buttonView,
                    isChecked
                )
            }
            val temperatureToggle = view.findViewById<SwitchCompat>(IdRes.temperatureToggle)
            // As with dark mode, the stored unit is applied before the listener exists, so no
            // change callback fires during setup.
            temperatureToggle.isChecked = SolarPrefs.isFahrenheit()
            temperatureToggle.setOnCheckedChangeListener { buttonView, isChecked ->
                onTemperatureUnitChanged(
                    view,
                    this,
                    activity,
                    buttonView,
                    isChecked
                )
            }

            // These lambdas replace the listeners set to this fragment a few lines above, so
            // clicks on these three rows never reach onClick.
            rlCallSupport.setOnClickListener { view -> openCallSupport(this@SettingsFragment, view) }
            rlSupport.setOnClickListener { view -> openTechSupport(this@SettingsFragment, view) }
            rlFeedback.setOnClickListener { view -> openStoreListing(this@SettingsFragment, view) }
            // Matches the current language code by its prefix; for example a code starting with
            // "fr" shows the French label and flag. A code matching none of the six prefixes
            // leaves the layout's default text and image.
            if (LocaleManager.getLanguage2(App.getInstance()).startsWith("en")) {
                view.findViewById<TextView>(IdRes.tvLanguage)
                    .setText(getHostActivity()?.getResources()?.getString(R.string.english_lang))
                ivFlag.setImageResource(R.drawable.ic_us_flag)
            } else if (LocaleManager.getLanguage2(App.getInstance()).startsWith("es")) {
                view.findViewById<TextView>(IdRes.tvLanguage)
                    .setText(getHostActivity()?.getResources()?.getString(R.string.spanish_lang))
                ivFlag.setImageResource(R.drawable.ic_spain_flag)
            } else if (LocaleManager.getLanguage2(App.getInstance()).startsWith("fr")) {
                view.findViewById<TextView>(IdRes.tvLanguage)
                    .setText(getHostActivity()?.getResources()?.getString(R.string.french_lang))
                ivFlag.setImageResource(R.drawable.ic_france_flag)
            } else if (LocaleManager.getLanguage2(App.getInstance()).startsWith("it")) {
                view.findViewById<TextView>(IdRes.tvLanguage)
                    .setText(getHostActivity()?.getResources()?.getString(R.string.italian_lang))
                ivFlag.setImageResource(R.drawable.ic_italy_flag)
            } else if (LocaleManager.getLanguage2(App.getInstance()).startsWith("nl")) {
                view.findViewById<TextView>(IdRes.tvLanguage)
                    .setText(getHostActivity()?.getResources()?.getString(R.string.dutch_lang))
                ivFlag.setImageResource(R.drawable.ic_dutch_flag)
            } else if (LocaleManager.getLanguage2(App.getInstance()).startsWith("de")) {
                view.findViewById<TextView>(IdRes.tvLanguage)
                    .setText(getHostActivity()?.getResources()?.getString(R.string.german_lang))
                ivFlag.setImageResource(R.drawable.ic_germany_flag)
            }
            // Stored site details fill these rows only when the flag is not set. In flag mode,
            // firmware comes from fetchFirmwareVersion through the observers below.
            if (GatewayPrefs.getSiteDetails() != null) {
                if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // An empty firmware string, or one containing "-", shows the not-available
                    // text. Any other value, such as "1.2.3", is shown as it is.
                    if (GatewayPrefs.getSiteDetails().getFirmwareVersion().length == 0 ||
                        GatewayPrefs.getSiteDetails().getFirmwareVersion().contains("-")
                    ) view.findViewById<TextView>(IdRes.tvFirmwareVersion)
                        .setText(getHostActivity()?.getResources()?.getString(R.string.str_na)) else view.findViewById<TextView>(
                        IdRes.tvFirmwareVersion
                    )
                        .setText(GatewayPrefs.getSiteDetails().getFirmwareVersion())
                }
                if (!SolarPrefs.getBoolean("is_connected_dallevel")) {

                    if (GatewayPrefs.getSiteDetails().getSiteCapacity().length == 0 ||
                        GatewayPrefs.getSiteDetails().getSiteCapacity().contains("-")
                    ) {

                        view.findViewById<TextView>(IdRes.tvSiteCapacity)
                            .setText(getHostActivity()?.getResources()?.getString(R.string.str_na))

                    } else {
                        // The capacity is joined to the unit string with a space; for example
                        // "5.5" becomes "5.5" plus a space plus the kw text.
                        view.findViewById<TextView>(IdRes.tvSiteCapacity)
                            .setText(
                                GatewayPrefs.getSiteDetails().getSiteCapacity()
                                    .toString() + " " + getString(
                                    R.string.kw
                                )
                            )

                    }

                }
                if (!SolarPrefs.getBoolean("is_connected_dallevel")) {


                    // Shows not-available when the location is null, its country is null, or the
                    // country is an empty string.
                    if (GatewayPrefs.getSiteDetails().getSiteLocation() != null
                        && GatewayPrefs.getSiteDetails().getSiteLocation().getCountry() != null
                    ) {
                        if (GatewayPrefs.getSiteDetails().getSiteLocation()
                                .getCountry().length == 0
                        ) view.findViewById<TextView>(IdRes.tvCountry)
                            .setText(getHostActivity()?.getResources()?.getString(R.string.str_na)) else view.findViewById<TextView>(
                            IdRes.tvCountry
                        ).setText(
                            GatewayPrefs.getSiteDetails().getSiteLocation()
                                .getCountry()
                        )
                    } else {
                        view.findViewById<TextView>(IdRes.tvCountry)
                            .setText(getHostActivity()?.getResources()?.getString(R.string.str_na))
                    }

                }
            }

            // These observers are bound to the fragment's view lifecycle, so they are removed when
            // the view is destroyed and each recreation of the view registers a fresh set.
            settingsViewModel.getErrorMessage().observe(viewLifecycleOwner, Observer{ errorMsg ->
                showOfflineState(this, errorMsg)
            })
            // The firmware error and firmware version observers both write tvFirmwareVersion, the
            // same view set from preferences above, so whichever runs last decides the text.
            settingsViewModel.getFirmwareError().observe(viewLifecycleOwner, Observer{ errorMsg ->
                showNotAvailable(view, this, errorMsg)
            })
            settingsViewModel.getFirmwareVersion().observe(viewLifecycleOwner, Observer { firmwareVersion ->
                showFirmwareVersion(view, firmwareVersion)
            })
        }
    }

    private fun onPullToRefresh(settingsFragment: SettingsFragment) {
        updateViewState()
    }

    private fun showOfflineState(settingsFragment: SettingsFragment, errorMsg: String?)
    {
        // Handles a profile error by hiding the loader and showing an offline toast. It stops the
        // spinner and hides tvUserType until updateViewState runs again.
        ViewUtils.hideView(view?.findViewById(IdRes.llLoader))
        Toast.makeText(getHostActivity(), getHostActivity()?.resources?.getString(R.string.str_offline), Toast.LENGTH_SHORT).show()
        settingsFragment.pullToRefresh.setRefreshing(false)
        settingsFragment.tvUserType.visibility=View.INVISIBLE
    }

    private fun showFirmwareVersion(view: View, firmwareVersion: String?)
    {
        // A null version leaves the TextView empty, because TextView shows null text as empty.
        view.findViewById<TextView>(IdRes.tvFirmwareVersion).text=firmwareVersion
    }

    private fun showNotAvailable(view: View, settingsFragment: SettingsFragment, errorMsg: String?)
    {
        view.findViewById<TextView>(IdRes.tvFirmwareVersion).text=settingsFragment.getHostActivity()?.getResources()?.getString(R.string.str_na)
    }

    private fun onDarkModeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The choice is saved first so it survives a restart. setDefaultNightMode then applies it
        // app-wide, and AppCompat recreates started activities, including this one.
        GatewayPrefs.setNightMode(App.getInstance(), isChecked)
        if (isChecked) {
            // Dark mode
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            // Light mode
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    private fun onTemperatureUnitChanged(
        view: View,
        settingsFragment: SettingsFragment,
        activity: FragmentActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // The value is written and then read back, so the label and colours follow what
        // preferences actually stored. Fahrenheit highlights tvFahrenheit with the accent colour,
        // and the other unit gets the sub-heading colour.
        SolarPrefs.setFahrenheit(isChecked)
        val isFahrenheit=SolarPrefs.isFahrenheit()
        if(isFahrenheit){
            view.findViewById<TextView>(IdRes.tvTemperatureUnit).text=settingsFragment.getHostActivity()?.getResources()?.getString(R.string.str_fahrenheit_selected)
            view.findViewById<TextView>(IdRes.tvCentigrade).setTextColor(ContextCompat.getColor(activity, R.color.sub_heading_txt_color))
            view.findViewById<TextView>(IdRes.tvFahrenheit).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
        }
        else{
            view.findViewById<TextView>(IdRes.tvTemperatureUnit).text=settingsFragment.getHostActivity()?.getResources()?.getString(R.string.str_centigrade_selected)
            view.findViewById<TextView>(IdRes.tvCentigrade).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
            view.findViewById<TextView>(IdRes.tvFahrenheit).setTextColor(ContextCompat.getColor(activity, R.color.sub_heading_txt_color))
        }
    }

    private fun openCallSupport(settingsFragment: SettingsFragment, view: View) {
        val activity = settingsFragment.getHostActivity()
        if (activity != null) {
            // Starts the activity from the host, and does nothing if the fragment is detached.
            val intent = Intent(activity, CallSupportActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun openTechSupport(settingsFragment: SettingsFragment, view: View) {
        val activity = settingsFragment.getHostActivity()
        if (activity != null) {
            val intent = Intent(activity, TechSupportActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun openStoreListing(settingsFragment: SettingsFragment, view: View) {
        val activity = settingsFragment.getHostActivity()
        if (activity != null) {
            // The package name forms the store-listing link. If no app can handle ACTION_VIEW, the
            // ActivityNotFoundException is caught and the click does nothing.
            val tag: String = activity.getPackageName()
            try {
                settingsFragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + tag)))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    fun initPresenter() {
        // Passes this fragment as the SettingsView that receives logout results and errors.
        presenter = SettingsPresenterImpl(this)
    }

    override fun onLogoutSuccess() {
        // Logs the event before navigating away; logEvent itself decides whether anything is sent.
        logEvent("user_logout")
        ViewUtils.hideView(progressLayout)
        // Opens connection mode as a new task, which replaces the current screen stack.
        ScreenNavigator.getInstance().openConnectionModeNewTask(context)
    }

    /**
     * Left empty; logout progress is shown directly through progressLayout instead.
     */
    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showError(error: String) {
        if (getHostActivity() == null) return
        ViewUtils.hideView(progressLayout)
        // The error text is compared exactly with the wifi-connection string and sent to the
        // host's banner. This branch assumes the host is a HomeActivity.
        if (error == getHostActivity()?.getResources()?.getString(R.string.error_wifi_connection)) {
            (getHostActivity() as HomeActivity).showConnectionMessage(error)
        } else {
            // An empty error message only hides progress and shows no toast.
            if (error.length > 0) {
                Toast.makeText(getHostActivity(), error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onClick(v: View) {
        // Handles logout, login, user, language and site-list clicks; the support and feedback
        // rows use their own lambdas.
        when (v.getId()) {
            R.id.img_logout -> {
                if (getHostActivity() == null) return
                showLogoutDialog()
            }
            R.id.btn_login -> {
                // Clears the sync flag before leaving, so the next setupViews does not choose the
                // sync layout.
                SolarGatewayApplication.isSyncing = false
                ScreenNavigator.getInstance().openConnectionModeNewTask(context)
            }
            R.id.rlUser -> {
                if (getHostActivity() == null) return
                // The profile and the site list both need a connection; when offline a toast is
                // shown and navigation is skipped.
                if (!SolarGatewayApplication.isConnected()) {
                    if (getHostActivity() == null) return
                    Toast.makeText(
                        getHostActivity(),
                        getHostActivity()?.getResources()?.getString(R.string.str_offline),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                ScreenNavigator.getInstance().openProfile(context)
            }
            R.id.rlLanguage -> {
                if (getHostActivity() == null) return
                ScreenNavigator.getInstance().showLanguageDialog(this@SettingsFragment)
            }
            R.id.rl_SiteList -> {
                if (!SolarGatewayApplication.isConnected()) {
                    if (getHostActivity() == null) return
                    Toast.makeText(
                        getHostActivity(),
                        getHostActivity()?.getResources()?.getString(R.string.str_offline),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Sets the stored dashboard power flow to null before opening the device list.
                SolarGatewayApplication.setDashboardPowerFlow(null)
                ScreenNavigator.getInstance().openGatewayDeviceListFromSettings(context)
            }
        }
    }

    fun logEvent(state: String) {
        val activity = getHostActivity()
        // Sends the event only when a host exists, the app reports no wifi connection, and no sync
        // is running.
        if (activity != null &&
                !(activity.getApplication() as SolarGatewayApplication).isWifiConnected &&
                !SolarGatewayApplication.isSyncing ) {
            val masFirebaseAnalytics: FirebaseAnalytics =
                FirebaseAnalytics.getInstance(activity)
            val logger = AnalyticsLogger()
            logger.logEvent(masFirebaseAnalytics, state)
        }
    }

    fun showLogoutDialog() {
        // Showing a dialog on a finishing activity can throw, so the dialog is skipped in that
        // case.
        if (getHostActivity() == null || getHostActivity()!!.isFinishing) return
        val builder = AlertDialog.Builder(requireActivity())
        // A null root means the inflated view is not attached anywhere yet; builder.setView adds
        // it to the dialog.
        val viewGroup: ViewGroup? = null
        val v: View = layoutInflater.inflate(R.layout.settings_logout_dialog, viewGroup)
        builder.setView(v)
        val tvTitle = v.findViewById<TextView>(IdRes.tvTitle)
        tvTitle.setText(R.string.txt_app_logout)
        val tvConfirm = v.findViewById<TextView>(IdRes.tvConfirm)
        tvConfirm.setText(R.string.str_logout)
        // The dialog is created before the button listeners so both lambdas can capture it and
        // dismiss it.
        val dialog = builder.create()
        v.findViewById<AppCompatTextView>(IdRes.tvCancel).setOnClickListener {
            view -> cancelLogout(dialog, view)
        }
        v.findViewById<AppCompatTextView>(IdRes.tvOk).setOnClickListener {
            view -> confirmLogout(this, dialog, view)
        }
        dialog.show()
    }

    private fun confirmLogout(settingsFragment: SettingsFragment, dialog: AlertDialog, view: View) {
        ViewUtils.showView(settingsFragment.progressLayout)
        // The same flag that chose the layout decides between a local logout and the logout API
        // call.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {

            // Clear the local AP login-in-progress flag before logging out locally.
            DalleVelLoginManager.loginInProgress = false
            // The result comes back through onLogoutSuccess or showError, and both hide the
            // progress layout shown above.
            settingsFragment.presenter!!.performLocalLogout()
        } else {
            settingsFragment.presenter!!.callLogoutApi()
        }
        // The dialog closes right away, while the progress layout stays visible until the
        // presenter calls back.
        dialog.dismiss()
    }

    private fun cancelLogout(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }


    /**
     * Left empty; the logout dialog is dismissed in confirmLogout and cancelLogout instead.
     */
    override fun dismissDialog() {
    }

}
