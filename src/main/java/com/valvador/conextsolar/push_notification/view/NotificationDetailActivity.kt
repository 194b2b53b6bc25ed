/*
 * Shows the details of one alarm notification passed in through the launching intent, and lets the
 * user share a screenshot of that screen. onCreate and onNewIntent both hand the intent to
 * bindNotification, which reads the serialized NotificationModel, fills the labels, shows or hides
 * optional sections and wires the back and share buttons. Sharing runs in a fixed order:
 * startScreenshotShare swaps the share button for a larger logo, waits 300 ms, then
 * captureScreenshot saves the window image to the app's external pictures folder, restores the
 * share icon and passes the file to shareImage, which opens a send chooser through a FileProvider
 * URI.
 */
package com.valvador.conextsolar.push_notification.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import app.resources.ResourceIds
import app.util.BaseSolarActivity
import app.util.SolarDataMapper
import app.util.SolarPrefs

import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.push_notification.entity.NotificationModel

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationDetailActivity : BaseSolarActivity() {
    /*
    * this method is called when back button is clicked
    *
    * @base_view
    *
    * */
    private fun onBackClicked(base_view: View) {
        // The unused view parameter lets this method be passed as a View.OnClickListener method
        // reference in bindNotification.
        finish()
    }

    /* this method is called when share button is clicked
    *
    * @base_view
    * */

    private fun onShareClicked(base_view: View) {
        startScreenshotShare()
    }

    /* capture the screen as bitmap
    * @captureScreenshot
    * */
    private fun captureScreenshot() {
        try {
            // Captures the window's root decor view as a bitmap; at this moment the share button
            // still shows the logo set by startScreenshotShare, so the logo appears in the image.
            val tempBitmap: Bitmap = SolarDataMapper.captureView(
                window.decorView.rootView)
            // Files are named to the second, so two captures within the same second share a name
            // and the later one overwrites the earlier.
            val df = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())
            val date = df.format(Date())
            val file = File(getPicturesDir(), "$date.jpg")
            val fOut = FileOutputStream(file)
            // The bitmap is written as PNG, a lossless format for which the quality value 100 has
            // no effect.
            tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()
            // Puts back the 85x85 pixel share icon that startScreenshotShare replaced, matching
            // the layout bindNotification gives the button.
            val params = LinearLayout.LayoutParams(85, 85)
            params.gravity=Gravity.CENTER
            params.rightMargin = 25
            findViewById<ImageView>(ResourceIds.shareButton).layoutParams = params
            findViewById<ImageView>(ResourceIds.shareButton).setImageResource(R.drawable.icv_share)
            // Reached only if writing the file succeeded; any exception above is caught and no
            // chooser opens.
            shareImage(file)
        } catch (e: java.lang.Exception) {

        }
    }

    /* return the pictures folder, creating it if needed
* @getPicturesDir
* */
    fun getPicturesDir(): File {
        // App-specific external storage; the call returns null when that storage is unavailable.
        val picDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (picDir != null) {
            if (!picDir.exists()) picDir.mkdir()
        }
        return picDir!!
    }

    /*
 * this method is called to bind the notification data with the variables
 *
 * @param intent
 * */
    fun bindNotification(intent: Intent) {
        try {
            // The extra must be stored under "notification" as a NotificationModel; if it is
            // missing or of another type the cast throws, and the outer catch leaves the screen
            // unbound, with no back handler attached.
            val notification =
                intent.getSerializableExtra("notification") as NotificationModel
            findViewById<ImageView>(ResourceIds.backButton).setOnClickListener(::onBackClicked)
            try {
                var subStr: String = ""
                // Drops the first character and takes the second '/' segment as the alarm type,
                // e.g. "/Inverter/FLT/12" becomes "Inverter/FLT/12", splits into ["Inverter",
                // "FLT", "12"] and yields "FLT". An empty name or one without a second segment
                // throws here, and the inner catch then skips every binding below, including the
                // share button.
                val extractExactAlarm =
                    notification.alarmName.substring(1, notification.alarmName.length)
                val arrAswdrf = extractExactAlarm.split("/")
                subStr = arrAswdrf[1]
                // "FLT" gets fault texts and a red icon, "WRN" gets warning texts and a yellow
                // icon; any other type keeps the layout's own label texts and only sets the yellow
                // icon.
                if (subStr.equals("FLT", ignoreCase = true)) {
                    findViewById<TextView>(ResourceIds.alarmIdLabel).text =
                        getString(R.string.str_alarm_id)
                    findViewById<TextView>(ResourceIds.alarmNameText).text =
                        getString(R.string.str_system_configuration_fault)
                    findViewById<TextView>(ResourceIds.alarmIcon)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert_red, 0, 0, 0)
                } else if (subStr.equals("WRN", ignoreCase = true)) {
                    findViewById<TextView>(ResourceIds.alarmIdLabel).text =
                        getString(R.string.str_warning_id)
                    findViewById<TextView>(ResourceIds.alarmNameText).text =
                        getString(R.string.str_system_configuration_warning)

                    // The length depends on the localized string; titles over 28 characters drop
                    // to 11sp so they fit.
                    if (findViewById<TextView>(ResourceIds.alarmNameText).text.toString().length > 28) {

                        findViewById<TextView>(ResourceIds.alarmNameText).textSize = 11F
                    }
                    findViewById<TextView>(ResourceIds.alarmIcon)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_alert_yellow, 0, 0, 0
                        )
                } else {
                    findViewById<TextView>(ResourceIds.alarmIcon)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_alert_yellow, 0, 0, 0
                        )
                }
                // The empty branches clear the text because onNewIntent rebinds the same views, so
                // a previous notification's value would otherwise stay on screen.
                if (notification.siteName.isNotEmpty()) {
                    findViewById<TextView>(ResourceIds.siteNameText).text =
                        notification.siteName
                } else {
                    findViewById<TextView>(ResourceIds.siteNameText).text = ""
                }
                if (notification.siteUrn.isNotEmpty()) {
                    findViewById<TextView>(ResourceIds.siteUrnText).text =
                        notification.siteUrn
                } else {
                    findViewById<TextView>(ResourceIds.siteUrnText).text = ""
                }
                if (notification.status.isNotEmpty()) {
                    findViewById<TextView>(ResourceIds.statusText).text =
                        notification.status
                } else {
                    findViewById<TextView>(ResourceIds.statusText).text = ""
                }
                if (notification.alarmName.isNotEmpty()) {
                    findViewById<TextView>(ResourceIds.instanceIdText).text =
                        notification.instanceId
                } else {
                    findViewById<TextView>(ResourceIds.instanceIdText).text = ""
                }
                // The whole message section is hidden when there is no message, not just its text.
                if (notification.msg.isNotEmpty()) {
                    findViewById<LinearLayout>(ResourceIds.messageLayout).visibility = View.VISIBLE
                    findViewById<TextView>(ResourceIds.messageText).text =
                        notification.msg
                } else {
                    findViewById<LinearLayout>(ResourceIds.messageLayout).visibility = View.GONE
                    findViewById<TextView>(ResourceIds.messageText).text = ""
                }
                if (notification.solution.isNotEmpty()) {
                    findViewById<TextView>(ResourceIds.solutionText).text =
                        notification.solution
                } else {
                    findViewById<LinearLayout>(ResourceIds.solutionLayout).visibility = View.GONE
                }
                // The fault code row appears only when a code is present and is hidden otherwise.
                if (notification.faultCode.isNotEmpty()) {
                    findViewById<RelativeLayout>(ResourceIds.faultCodeLayout).visibility =
                        View.VISIBLE
                    findViewById<TextView>(ResourceIds.faultCodeText).text =
                        notification.faultCode
                } else {
                    findViewById<RelativeLayout>(ResourceIds.faultCodeLayout).visibility =
                        View.GONE
                    findViewById<TextView>(ResourceIds.faultCodeText).text = ""
                }
                // The share button is hidden when the "is_connected_dallevel" preference is true;
                // otherwise it is shown as an 85x85 pixel share icon. The click listener below is
                // attached in both cases.
                if (SolarPrefs.getBoolean("is_connected_dallevel")){
                    findViewById<ImageView>(ResourceIds.shareButton).visibility =
                        View.GONE
                }else{
                    val params = LinearLayout.LayoutParams(85, 85)
                    params.gravity = Gravity.CENTER
                    params.rightMargin = 25
                    findViewById<ImageView>(ResourceIds.shareButton).layoutParams =
                        params
                    findViewById<ImageView>(ResourceIds.shareButton).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ResourceIds.shareButton).setImageResource(R.drawable.icv_share)
                }
                findViewById<ImageView>(ResourceIds.shareButton).setOnClickListener(::onShareClicked)

            } catch (e: java.lang.Exception) {
                "Exception: ${e.message}"
            }
        } catch (e: java.lang.Exception) {
            "Exception: ${e.message}"
        }
    }

    /*
    * this method is called to share the screenshot
    *
    * @param file
    * */
    fun shareImage(file: File) {
        // The authority is the package name plus ".fileprovider"; getUriForFile throws unless a
        // provider with that authority covers the pictures folder.
        val uri = FileProvider.getUriForFile(
            this,
            packageName + ".fileprovider", file
        )
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "image/*"
        // The read grant lets the receiving app open the content URI without holding storage
        // permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "Share images..."))

    }

    /*
    * this method is called to start screenshot and share functionality
    *
    * */
    fun startScreenshotShare() {
        try {
            // While the application reports syncing, sharing is refused and only the demo-mode
            // error toast is shown.
            if (!SolarGatewayApplication.isSyncing) {

                // The Handler posts to the calling thread's looper, here the main thread, so the
                // capture runs on the UI thread after the logo change has had 300 ms to be drawn.
                val handler = Handler()
                // A 350x150 pixel slot for the logo, which replaces the share icon for the
                // duration of the capture.
                val params = LinearLayout.LayoutParams(350, 150)
                params.gravity = Gravity.CENTER
                params.rightMargin = 25
                findViewById<ImageView>(ResourceIds.shareButton).layoutParams = params
                findViewById<ImageView>(ResourceIds.shareButton).setImageResource(R.drawable.ic_se_logo)

                handler.postDelayed({
                    captureScreenshot()
                }, 300)
            } else {
                Toast.makeText(this, getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG)
                    .show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, getString(R.string.str_share_error), Toast.LENGTH_SHORT).show()

        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindNotification, since every lookup there uses views from
        // it.
        setContentView(R.layout.notification_detail_activity)
        val intent: Intent = getIntent()
        bindNotification(intent)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new notification delivered to this running instance rebinds the existing views;
        // getIntent() still returns the first intent because setIntent is not called.
        if (intent != null) {
            bindNotification(intent)
        }
    }

}
