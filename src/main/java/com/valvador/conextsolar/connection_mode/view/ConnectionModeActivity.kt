/*
 * Lets the user pick how to reach the gateway: gateway mode, Wi-Fi direct (AP mode), Bluetooth
 * (BLE) or a help screen. Each mode button opens its own popup, and the popup's buttons either
 * close it, pass control to the presenter, or open the system Wi-Fi settings. Returning from Wi-Fi
 * settings with Wi-Fi up, or a Wi-Fi-connected callback, shows the password dialog, and its submit
 * starts presenter.loginUser. The activity answers each result callback by calling the presenter's
 * next step: login, authentication, device login, command result, then home. The presenter is
 * created in onCreate and released in onDestroy, and wifiSettingsOpened carries the settings trip
 * across pause and resume.
 */
package com.valvador.conextsolar.connection_mode.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import app.login.ui.PasswordDialogFragment
import app.gateway.view.PasswordDialogListener
import app.login.presenter.LoginPresenter
import app.login.presenter2.LoginActions
import app.navigation.ScreenNavigator
import app.util.BaseSolarActivity

import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo
import com.valvador.conextsolar.gateway_device_list.entity.DeviceLoginVo
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo
import com.valvador.conextsolar.login.entity.LoginVo

class ConnectionModeActivity : BaseSolarActivity(), LoginActions, PasswordDialogListener, View.OnClickListener {
    private lateinit var application : SolarGatewayApplication
    private lateinit var gatewayLoginFragment: PasswordDialogFragment
    private lateinit var presenter: LoginPresenter
    /**
     * Set true only when the Wi-Fi direct popup sends the user to settings, and cleared by the
     * gateway-mode OK button; onResume shows the login dialog only while it is true.
     */
    private var wifiSettingsOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.connection_mode_activity)
        // Assumes the process application object is a SolarGatewayApplication; any other type
        // makes this cast throw.
        application = this.applicationContext as SolarGatewayApplication
        // Runs before initViews so the presenter exists before any click listener can call it.
        initPresenter()
        initViews()

    }
    fun initViews() {

        findViewById<TextView>(R.id.txt_heading).text =getString(R.string.connection_mode )
        findViewById<ImageView>(R.id.img_logout).visibility=View.GONE

        // One dialog instance is created per activity and reused by every later show; other
        // methods find it through the "LocalGatewayLoginFragment" tag.
        gatewayLoginFragment = PasswordDialogFragment()

        findViewById<LinearLayout>(R.id.btn_gatewaymode).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_Apmode).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lyt_need_help).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_Blemode).setOnClickListener(this)

        // Long labels are shrunk to fit, for example a 31-character network name drops to 12sp,
        // while 30 characters keeps the layout size.
        if(findViewById<TextView>(R.id.txt_network_name).text.toString().length>30)
            findViewById<TextView>(R.id.txt_network_name).textSize = 12f
        // Same shrink for the BLE label, with a lower limit of 10 characters.
        if(findViewById<TextView>(R.id.txt_ble).text.toString().length>10)
        findViewById<TextView>(R.id.txt_ble).textSize = 12f
    }

    fun initPresenter() {
        presenter = LoginPresenter(this)
    }

    /**
     * Used as a navigation step rather than a spinner: it opens the gateway device list and closes
     * this screen.
     */
    override fun showLoading() {
        presenter.openGatewayDeviceList(this)
        finish()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * Each result callback ignores its value object and only moves the presenter to the next login
     * check.
     */
    override fun onAuthenticationResult(authenticationVo: DBOSAuthenticationVo?) {
        presenter.checkDeviceLogin()
    }

    /**
     * The message itself is not displayed; the password dialog, if present, is reset and closed
     * and the home screen opens.
     */
    override fun showInfoMessage(infoMessage: String) {
        (supportFragmentManager.findFragmentByTag("LocalGatewayLoginFragment") as PasswordDialogFragment?)?.apply {
            resetViews()
            dismiss()
        }
        ScreenNavigator.getInstance().openHome(this)
    }

    override fun onCommandResult(vo: CommandResultVo?) {
        presenter.openHomeAndFinish(this)
    }

    override fun navigateToHome() {
        presenter.openGatewayDeviceList(this)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Both conditions are needed, so a plain resume with Wi-Fi on does not prompt for a
        // password unless the user came back from Wi-Fi settings.
        if(application.isWifiConnected && wifiSettingsOpened)
            showLocalLoginDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun onWifiConnected() {
        super.onWifiConnected()
        // Skips the prompt while the dialog is already visible, so a repeated Wi-Fi callback does
        // not try to show it twice, and while the screen is stopped, when no dialog can be added.
        if(!gatewayLoginFragment.isVisible && !SolarGatewayApplication.isInBackground && !supportFragmentManager.isStateSaved) {
            showLocalLoginDialog()
        }
    }

    override fun onNeedHelp() {
        ScreenNavigator.getInstance().openNeedHelpForLogin(this)
    }

    /**
     * Unlike showInfoMessage, the dialog stays open with its views reset so the user can try
     * again.
     */
    override fun showErrorMessage(errorMessage: String) {
        android.widget.Toast.makeText(applicationContext, errorMessage, android.widget.Toast.LENGTH_LONG).show()
        (supportFragmentManager.findFragmentByTag("LocalGatewayLoginFragment") as PasswordDialogFragment?)?.apply {
            resetViews()
        }
    }

    fun showLocalLoginDialog() {
        // The tag lookup keeps a second copy of the dialog from being added while one is already
        // attached.
        if (supportFragmentManager.findFragmentByTag("LocalGatewayLoginFragment") == null) {
            val args = Bundle()
            // The application's previousPage is passed as the gateway serial number and
            // currentPage as the gateway name.
            val previousPage = application.previousPage
            var gatewaySerialNo = previousPage
            args.putString("gatewaySerialNo", gatewaySerialNo)
            val currentPage = application.currentPage
            args.putString("gatewayName", currentPage)
            gatewayLoginFragment?.arguments = args
            gatewayLoginFragment?.show(supportFragmentManager, "LocalGatewayLoginFragment")
        }
    }

    override fun onDeviceLoginResult(vo: DeviceLoginVo?) {
        presenter.checkCommandResult()
    }

    override fun navigateToDeviceList() {
        presenter.openGatewayDeviceList(this)
        finish()
    }

    /**
     * Returns the activity itself, so the presenter uses this screen as its context.
     */
    override fun getContext(): Context {
        return this
    }

    override fun dismissDialog() {

    }

    override fun onPasswordCancelled() {

    }

    /**
     * The nonce is not forwarded; only the password and connect mode go to the presenter.
     */
    override fun submitLogin( nonce: String?, password: String?, gatewayConnectMode: String?) {
        presenter.loginUser(password, gatewayConnectMode)
    }

    override fun onLoginResult(vo: LoginVo?) {
        presenter.checkDbosAuthentication()
    }

    /**
     * The presenter opens the login screen here; this screen is not finished.
     */
    override fun hideLoading() {
        presenter.openLogin(this)
    }
    /**
     * Each mode shows its own custom popup, inflated with the content view only for layout params
     * (attachToRoot false), and its controls are wired after show().
     */
    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.btn_gatewaymode -> {
                val builder = AlertDialog.Builder(this)
                val viewGroup = findViewById<ViewGroup>(android.R.id.content)
                    val dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.connect_mode_internet_popup, viewGroup, false)
                builder.setView(dialogView)
                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()


                // Tapping the heading hides it and reveals the help paragraphs.
                dialogView.findViewById<TextView>(R.id.int_h1)!!.setOnClickListener { showInternetHelp(dialogView,it) }

                // Lets links inside the paragraph text respond to taps.
                dialogView.findViewById<TextView>(R.id.int_p1)!!.movementMethod = LinkMovementMethod.getInstance()

                dialogView.findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener { dismissDialog(alertDialog,it) }
                // OK clears the settings flag and asks the presenter to recheck stored login data.
                dialogView.findViewById<TextView>(R.id.btn_ok)!!.setOnClickListener { dismissAndRecheckGateway(alertDialog,it) }
                dialogView.findViewById<TextView>(R.id.int_p2)!!.setOnClickListener { openOwnersGuide(this) }
            }
            R.id.btn_Apmode -> {
                // The toast appears together with the popup, before the user chooses anything.
                Toast.makeText(this, this.resources.getString(R.string.disable_cellular), Toast.LENGTH_SHORT).show()
                val builder = AlertDialog.Builder(this)
                val viewGroup = findViewById<ViewGroup>(android.R.id.content)
                val dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.connect_mode_wifi_direct_popup, viewGroup, false)
                builder.setView(dialogView)
                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()


                dialogView.findViewById<TextView>(R.id.r_h1)!!.setOnClickListener { showWifiDirectHelp(dialogView,it) }

                dialogView.findViewById<TextView>(R.id.r_p1)!!.movementMethod = LinkMovementMethod.getInstance()

                dialogView.findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener { dismissWifiDirectPopup(alertDialog,it) }
                // OK here sets wifiSettingsOpened, so the login dialog appears on return if Wi-Fi
                // is connected.
                dialogView.findViewById<TextView>(R.id.btn_ok)!!.setOnClickListener { openWifiSettingsFromPopup(alertDialog,it) }
                dialogView.findViewById<TextView>(R.id.r_p2)!!.setOnClickListener { openOwnersGuideComposition(this) }
            }
            R.id.btn_Blemode -> {
                val builder = AlertDialog.Builder(this)
                val viewGroup = findViewById<ViewGroup>(android.R.id.content)
                //then we will inflate the custom alert dialog xml that we created

                val dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.connect_mode_ble_popup, viewGroup, false)
                builder.setView(dialogView)
                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()


                dialogView.findViewById<TextView>(R.id.ble_h_1)!!.setOnClickListener { showBleHelp(dialogView,it) }

                dialogView.findViewById<TextView>(R.id.ble_p_2)!!.movementMethod = LinkMovementMethod.getInstance()

                dialogView.findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener { dismissBlePopup(alertDialog,it) }
                // OK hands off to the presenter's BLE login flow.
                dialogView.findViewById<TextView>(R.id.btn_ok)!!.setOnClickListener { dismissAndRetry(alertDialog,it) }
                // ble_p_2 gets both link handling and a click listener, so a tap on it also opens
                // the products page.
                dialogView.findViewById<TextView>(R.id.ble_p_2)!!.setOnClickListener { openProductsPage(this) }
            }
            R.id.lyt_need_help -> {
                presenter.openConnectionModeInformation(this)
            }
        }
    }

    private fun dismissDialog(alertDialog: AlertDialog, it: View?) {
        alertDialog.dismiss()
    }

    /**
     * Starts a plain VIEW intent for the products page, with no connectivity check.
     */
    private fun openProductsPage(it: ConnectionModeActivity) {
        it.startActivity(Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://solar.vendor.example/products-2/")
        ))
    }

    private fun openOwnersGuide(it: ConnectionModeActivity) {
        // The guide opens only when the app reports connectivity; otherwise a short no-internet
        // toast is shown. A chooser is always shown instead of the default browser.
        if (SolarGatewayApplication.isConnected()) {
            it.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse("https://solar.vendor.example/docs/gateway-owners-guide.pdf")), "Choose Browser"))
        } else {
            android.widget.Toast.makeText(it, it.resources.getString(R.string.error_no_internet), android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does the same as openOwnersGuide, for the Wi-Fi direct popup.
     */
    private fun openOwnersGuideComposition(it: ConnectionModeActivity) {
        if (SolarGatewayApplication.isConnected()) {
            it.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse("https://solar.vendor.example/docs/gateway-owners-guide.pdf")), "Choose Browser"))
        } else {
            android.widget.Toast.makeText(it, it.resources.getString(R.string.error_no_internet), android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clearing the flag first keeps a later resume from prompting for the local password.
     */
    private fun dismissAndRecheckGateway(it: AlertDialog, param: View?) {
        wifiSettingsOpened = false
        it.dismiss()
        presenter.checkLoginData()
    }

    private fun dismissAndRetry(alertDialog: AlertDialog, it: View?) {
        alertDialog.dismiss()
        presenter.openLoginBle(this)
    }
    private fun dismissBlePopup(alertDialog: AlertDialog, it: View?) {
        alertDialog.dismiss()
    }
    /**
     * The swap is one-way: nothing shown brings the heading back while the popup is open.
     */
    private fun showBleHelp(v: View, it: View?) {

        v.findViewById<TextView>(R.id.ble_p_1)!!.visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.ble_p_2)!!.visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.ble_h_1)!!.visibility = View.GONE
    }
    private fun showInternetHelp(v: View, it: View?) {

        v.findViewById<TextView>(R.id.int_p1)!!.visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.int_p2)!!.visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.int_h1)!!.visibility = View.GONE
    }
    private fun showWifiDirectHelp(v: View, it: View) {

        v.findViewById<TextView>(R.id.r_p1)!!.visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.r_p2)!!.visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.r_h1)!!.visibility = View.GONE
    }
    private fun dismissWifiDirectPopup(alertDialog: AlertDialog, it: View) {
        alertDialog.dismiss()
    }

    private fun openWifiSettingsFromPopup(alertDialog: AlertDialog, it: View) {
        // Set before starting settings, because onResume runs when the user comes back from that
        // screen.
        wifiSettingsOpened = true
        alertDialog.dismiss()
        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
