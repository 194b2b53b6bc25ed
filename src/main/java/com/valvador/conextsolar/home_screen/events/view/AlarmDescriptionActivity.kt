package com.valvador.conextsolar.home_screen.events.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import app.ble.ViewIds
import app.util.AnalyticsLogger as AnalyticsEvents
import app.util.BaseSolarActivity as BaseActivity
import app.util.SolarPrefs as PreferenceStore
import app.util.SolarDataMapper as ScreenCapture

import com.google.firebase.analytics.FirebaseAnalytics
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlarmDescriptionActivity : BaseActivity() {
    @JvmField
    var application4: SolarGatewayApplication? = null
    // Override onCreate method to inflate the activity_alarm_description layout and call loadAlarmDetails method
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_description)
        loadAlarmDetails()
    }

    // This method is responsible for loading the alarm details
    fun loadAlarmDetails() {
        // Every failure below, including a missing or wrongly typed "payload" extra, is silently
        // ignored, and the layout keeps whatever it had when inflated.
        try {
            // Get the application context
            application4 = applicationContext as SolarGatewayApplication

            // Retrieve the payload as a serializable data and cast it to ActiveAlarmModel type
            val payloadModel: ActiveAlarmModel = intent.getSerializableExtra("payload") as ActiveAlarmModel

            // Get the fromActivity string extra
            val fromActivity = intent.getStringExtra("fromActivity")

            // Check if the user is connected to the local access point
            if (PreferenceStore.getBoolean("is_connected_dallevel")) {
                // If yes, hide the share icon
                findViewById<ImageView>(ViewIds.shareIcon).visibility = View.GONE
            } else {
                // If not, show the share icon with required parameters
                val l = LinearLayout.LayoutParams(85, 85)
                // 85×85 with a 25 right margin is the normal share icon size; beginShare restores
                // these same values after a capture.
                l.gravity = Gravity.CENTER
                l.rightMargin = 25
                findViewById<ImageView>(ViewIds.shareIcon).layoutParams = l
                findViewById<ImageView>(ViewIds.shareIcon).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.shareIcon).setImageResource(R.drawable.icv_share)
            }

            // Set click listener on the share icon to initiate sharing the screen capture
            findViewById<ImageView>(ViewIds.shareIcon).setOnClickListener { beginShare() }

            // Set click listener on the back icon to finish the activity
            findViewById<ImageView>(ViewIds.backIcon).setOnClickListener { onBackPressed() }

            // Check if the alarm is a fault alarm or a warning alarm or neither, and set the views accordingly
            if (payloadModel.type.equals("FLT", true)) {
                // fromActivity!! throws when the "fromActivity" extra is missing; the outer catch
                // then swallows it and the rest of the screen is left unfilled. The same applies
                // to the WRN branch.
                logViewEvent(fromActivity!!, "FLT")
                findViewById<TextView>(ViewIds.idLabel).text = getString(R.string.str_alarm_id)
                findViewById<TextView>(ViewIds.titleText).text = getString(R.string.str_system_configuration_fault)
                findViewById<TextView>(ViewIds.statusText).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_alert_red,
                    0,
                    0,
                    0
                )
            } else if (payloadModel.type.equals("WRN", true)) {
                logViewEvent(fromActivity!!, "WRN")
                findViewById<TextView>(ViewIds.idLabel).text = getString(R.string.str_warning_id)
                findViewById<TextView>(ViewIds.titleText).text = getString(R.string.str_system_configuration_warning)
                // Titles longer than 28 characters are shrunk to 11sp so they fit; the check runs
                // on the localized string that was just set.
                if (findViewById<TextView>(ViewIds.titleText).text.toString().length > 28) {
                    findViewById<TextView>(ViewIds.titleText).textSize = 11f
                }
                findViewById<TextView>(ViewIds.statusText).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_alert_yellow,
                    0,
                    0,
                    0
                )
            } else {
                // A type other than FLT or WRN gets the yellow icon but keeps the layout's default
                // label and title, and logs no analytics.
                findViewById<TextView>(ViewIds.statusText).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_alert_yellow,
                    0,
                    0,
                    0
                )
            }

            // Set the alarm name, instance ID, error description, and type
            if (payloadModel.name.isNotEmpty()) {
                findViewById<TextView>(ViewIds.nameText).text = payloadModel.name
            } else {
                // When the name is empty, the view is cleared to "", which overwrites any
                // placeholder text from the layout.
                findViewById<TextView>(ViewIds.nameText).text = ""
            }
            findViewById<TextView>(ViewIds.instanceIdText).text = payloadModel.instanceId
            findViewById<TextView>(ViewIds.errorText).text = payloadModel.error
            findViewById<TextView>(ViewIds.typeText).text = payloadModel.type
            // Check if the description is not empty
            if (payloadModel.description.isNotEmpty()) {
                try {
                    // Split the description by "Solution: " to get the system configuration and solution
                    val description = payloadModel.description.split("Solution: ")

                    // split yields one piece when "Solution: " is absent, so description[1] below
                    // throws and the catch hides both layouts; with the marker, text before its
                    // first occurrence is the description and the text after it is the solution.
                    if (description[0].isEmpty()) {
                        // If the system configuration is empty, hide the corresponding linear layout
                        findViewById<TextView>(ViewIds.descriptionText).text = ""
                        findViewById<LinearLayout>(ViewIds.descriptionLayout).visibility = View.GONE
                    } else {
                        // If the system configuration is not empty, set the corresponding text view
                        findViewById<TextView>(ViewIds.descriptionText).text = description[0]
                    }

                    // Set the solution text view
                    findViewById<TextView>(ViewIds.solutionText).text = description[1]
                } catch (e: Exception) {
                    // If an exception occurs, hide the corresponding linear layouts
                    findViewById<LinearLayout>(ViewIds.detailsLayout).visibility = View.GONE
                    // Reached when the description has no "Solution: " marker; hiding both layouts
                    // means a description without a solution is not shown at all.
                    findViewById<LinearLayout>(ViewIds.descriptionLayout).visibility = View.GONE
                }
            } else {
                // If the description is empty, clear the text view and hide the details layout
                findViewById<TextView>(ViewIds.descriptionText).text = ""
                findViewById<LinearLayout>(ViewIds.detailsLayout).visibility = View.GONE
            }

            // Check if the occurred date is not empty
            if (payloadModel.occurredDate.isNotEmpty()) {
                // If the occurred date is not empty, set the corresponding text view
                findViewById<TextView>(ViewIds.occurredDateText).text = payloadModel.occurredDate
            } else {
                // If the occurred date is empty, set the corresponding text view to "NA"
                findViewById<TextView>(ViewIds.occurredDateText).text = "NA"
            }
        } catch (e: Exception) {
        }
    }

    // Function to log view events
    fun logViewEvent(fromActivity: String, paramStr: String) {

        // isSyncing is checked before application4 is used; application4 is set in
        // loadAlarmDetails before this method is called.
        if (!SolarGatewayApplication.isSyncing) {
            // Analytics are logged only when not syncing and not on Wi-Fi. The extra call at the
            // end of this method also logs paramStr itself ("FLT" or "WRN") as a screen name,
            // whatever fromActivity is.
            if (!application4!!.isWifiConnected()) {
                var mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                val firebaseAnalyticsEvents = AnalyticsEvents()

                // Check if paramStr contains "WRN"
                if (paramStr.contains("WRN")) {
                    // Check if fromActivity contains "Active"
                    if (fromActivity.contains("Active")) {
                        firebaseAnalyticsEvents.logScreenView(
                            this,
                            mFirebaseAnalytics,
                            "view_active_event_warning"
                        )
                    }
                    // Check if fromActivity contains "History"
                    else if (fromActivity.contains("History")) {
                        firebaseAnalyticsEvents.logScreenView(
                            this,
                            mFirebaseAnalytics,
                            "view_event_history_warning"
                        )
                    }
                }
                // If paramStr does not contain "WRN"
                else {
                    // Check if fromActivity contains "Active"
                    if (fromActivity.contains("Active")) {
                        firebaseAnalyticsEvents.logScreenView(
                            this,
                            mFirebaseAnalytics,
                            "view_active_event_fault"
                        )
                    }
                    // Check if fromActivity contains "History"
                    else if (fromActivity.contains("History")) {
                        firebaseAnalyticsEvents.logScreenView(
                            this,
                            mFirebaseAnalytics,
                            "view_event_history_fault"
                        )
                    }
                }

                // Log the screen view event
                firebaseAnalyticsEvents.logScreenView(this, mFirebaseAnalytics, paramStr)
            }
        }
    }

    // Function to get the pictures directory
    val picturesDirectory: File
        get() {
            // Get the external files directory for pictures
            val picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

            // Check if the pictures directory exists, and create it if necessary
            if (picturesDir != null) {
                if (!picturesDir.exists()) {
                    // mkdir creates only the last directory level, and its result is ignored; if
                    // it fails, the FileOutputStream later throws.
                    picturesDir.mkdir()
                }
            }

            // Return the pictures directory
            return picturesDir!!
        }

    // Function to begin the sharing process
    fun beginShare() {
        try {
            // While syncing, sharing is refused with the demo-mode message.
            if (!SolarGatewayApplication.isSyncing) {
                // Disable the share button and update logo
                val handler = Handler()
                // The icon stays unclickable through the capture and the chooser; onResume is the
                // only place shown that makes it clickable again, which blocks repeated taps while
                // the chooser is open.
                findViewById<ImageView>(ViewIds.shareIcon).isClickable = false
                // The share slot is widened to 350×150 to show the logo in the capture.
                val l = LinearLayout.LayoutParams(350, 150)
                l.gravity = Gravity.CENTER
                l.rightMargin = 25
                findViewById<ImageView>(ViewIds.shareIcon).layoutParams = l
                findViewById<ImageView>(ViewIds.shareIcon).setImageResource(R.drawable.ic_se_logo)

                // Delay sharing for 300 milliseconds
                handler.postDelayed(Runnable {
                    // Runs 300 ms later on the main thread, so the enlarged logo set above has
                    // been laid out and is part of the captured screen; the delay is what puts the
                    // logo into the image instead of the share icon.
                    try {
                        // Retrieve current screen layout and all relevant components
                        val thisBitmap: Bitmap = ScreenCapture.captureView(window.decorView.rootView)

                        // Generate screen file name and save it to disk
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())
                        val date = Date()
                        // The name has one-second resolution, so two captures in the same second
                        // write to the same file and the second overwrites the first. Example:
                        // "2024-01-05_14:03:27.jpg".
                        val fileName = dateFormat.format(date)
                        val screenFile = File(picturesDirectory, "$fileName.jpg")
                        val outputStream = FileOutputStream(screenFile)
                        // The bytes are PNG although the file name ends in ".jpg"; the quality
                        // value 100 has no effect for PNG, which is lossless.
                        thisBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        outputStream.close()

                        // Restore share button and update logo
                        val l = LinearLayout.LayoutParams(85, 85)
                        l.gravity = Gravity.CENTER
                        l.rightMargin = 25
                        findViewById<ImageView>(ViewIds.shareIcon).layoutParams = l
                        findViewById<ImageView>(ViewIds.shareIcon).setImageResource(R.drawable.icv_share)

                        // Share the screen file
                        shareFile(screenFile)
                    } catch (e: Exception) {}
                }, 300)
            } else {
                Toast.makeText(this@AlarmDescriptionActivity, getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                this@AlarmDescriptionActivity,
                getString(R.string.str_share_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Share the screen file with other apps
    fun shareFile(imageFile: File) {
        // The authority must match a provider declared as packageName + ".fileprovider", and the
        // file must lie under a path that provider exposes, or getUriForFile throws.
        val imageUri = FileProvider.getUriForFile(
            this@AlarmDescriptionActivity,
            this@AlarmDescriptionActivity.packageName + ".fileprovider",
            imageFile
        )

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        shareIntent.type = "image/*"
        // Without this flag the receiving app cannot read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, "Share images..."))
    }

    // Override the onResume method
    public override fun onResume() {
        // This also runs on return from the share chooser, and it is what re-enables sharing.
        super.onResume()

        // Make sure the share button is clickable
        findViewById<ImageView>(ViewIds.shareIcon).isClickable = true
    }

}
