/*
 * Runs a BLE firmware update as a chain in which each FirmwareUpdater callback starts the next
 * updater step. Loading leads to requestUpdateReady, data ready leads to requestStartUpdate, start
 * ready opens a confirmation dialog whose Proceed calls sendFirmware, and then header, erase and
 * finish acknowledgements trigger verify, finish and completeUpdate in turn. Dialog work is posted
 * with runOnUiThread and skipped once isFragmentGone is set. The host activity learns of cancel or
 * dismiss through FirmwareUpdateListener, and the updater is reset when the fragment is destroyed.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.ble.DeviceStatus;
import app.ble.R;
import app.databinding2.ButtonsBinding;
import app.databinding2.FirmwareUpdateBinding;
import app.inverter.log.FirmwareUpdater;
import app.inverter.log.FirmwareUpdater.FirmwareUpdateCallback;
import app.common.widget.dialog.MessageDialog

class FirmwareUpdateFragment : BaseBleFragment(), FirmwareUpdateCallback {

    companion object
    private var progressDialog: Dialog? = null
    private val firmwareUpdater = FirmwareUpdater()


    /**
     * Dismisses any showing dialog before building a new one, so only one progress dialog is ever
     * referenced; hostActivity!! throws if the fragment has lost its host.
     */
    private fun showProgressDialogInternal() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        progressDialog = Dialog(hostActivity!!)
        progressDialog?.setCancelable(false)
        progressDialog?.setContentView(R.layout.progress_dialog_layout)
        progressDialog?.findViewById<TextView>(R.id.progressText)?.setText(R.string.progress_msg)
        progressDialog?.show()
    }

    private fun hideProgressDialogInternal() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    /**
     * onVersionRead passes the old version first, so the title shows the new version and the
     * subtitle the old one, with the device address from DeviceStatus in the footer; any dismissal
     * notifies the host through onFirmwareUpdateDismissed.
     */
    private fun showUpdateAvailableDialogInternal(oldVersion: String, newVersion: String) {
        val binding: ButtonsBinding = ButtonsBinding.inflate(LayoutInflater.from(context))
        val firmwareUpdateDialog = MessageDialog(context!!, getString(R.string.firmware_version_title), binding.root)
        firmwareUpdateDialog.setCanceledOnTouchOutside(false)
        firmwareUpdateDialog.setOnDismissListener {
            (hostActivity as? FirmwareUpdateListener)?.onFirmwareUpdateDismissed()
        }

        binding.primaryButton.setOnClickListener {
            dismissUpdateDialog(firmwareUpdateDialog, it)
        }
        binding.footerView.text = DeviceStatus.getInstance().deviceAddress.get()
        binding.subtitleView.text = oldVersion
        binding.titleView.text = newVersion
        firmwareUpdateDialog.show()
    }

    /**
     * Formats the updater's current firmwareVersion into the invalid-file text, and Proceed hands
     * the same bytes back to parseFirmware. Back and outside touches are disabled, so the user
     * must choose Proceed or Cancel; with no context nothing is shown.
     */
    private fun showInvalidFileDialogInternal(firmwareBytes: ByteArray?) {
        val alertMsg = resources!!.getString(R.string.invalid_file_message)
        val message =
                String.format(alertMsg, firmwareUpdater.firmwareVersion)
        val filenameConfirmationAlertDialog: MessageDialog? = context?.let {
            MessageDialog(it, resources!!.getString(R.string.invalid_file_title), message, null)
        }
        filenameConfirmationAlertDialog?.setButton(
                DialogInterface.BUTTON_POSITIVE,
                resources!!.getString(R.string.proceed_str)) { dialog, which ->
            firmwareUpdater.parseFirmware(firmwareBytes)
        }
        filenameConfirmationAlertDialog?.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                resources!!.getString(android.R.string.cancel)) { dialog, which ->
            (hostActivity as? FirmwareUpdateListener)?.onFirmwareUpdateCancelled()
        }
        filenameConfirmationAlertDialog?.setCanceledOnTouchOutside(false)
        filenameConfirmationAlertDialog?.setCancelable(false)
        filenameConfirmationAlertDialog?.setTitleColor(-65536)
        filenameConfirmationAlertDialog?.show()

    }


    /**
     * The message is rendered as HTML, and Proceed calls sendFirmware, which starts the send half
     * of the chain; Cancel reports cancellation to the host.
     */
    private fun showConfirmationDialogInternal() {
        val alertMsg = resources!!.getString(R.string.firmware_update_confirmation_msg)
        val message =
                String.format(alertMsg, firmwareUpdater.firmwareVersion)
        val filenameConfirmationAlertDialog: MessageDialog? = context?.let {
            MessageDialog(it, resources!!.getString(R.string.firmware_update_title), Html.fromHtml(message, 0), null)
        }
        filenameConfirmationAlertDialog?.setButton(
                DialogInterface.BUTTON_POSITIVE,
                resources!!.getString(R.string.proceed_str)) { dialog, which ->
            firmwareUpdater.sendFirmware()
        }
        filenameConfirmationAlertDialog?.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                resources!!.getString(android.R.string.cancel)) { dialog, which ->
            (hostActivity as FirmwareUpdateListener?)?.onFirmwareUpdateCancelled()
        }
        filenameConfirmationAlertDialog?.setCanceledOnTouchOutside(false)
        filenameConfirmationAlertDialog?.setMessageGravity(Gravity.START)
        filenameConfirmationAlertDialog?.setCancelable(false)
        filenameConfirmationAlertDialog?.show()
    }

    /**
     * The OK button does nothing itself, but every dismissal reports onFirmwareUpdateCancelled, so
     * closing any info or error dialog ends the flow for the host.
     */
    private fun showMessageDialogInternal(title: String, message: String) {
        val messageDialog: MessageDialog? = context?.let { MessageDialog(it, title, message, null) }
        messageDialog?.setButton(
                DialogInterface.BUTTON_POSITIVE,
                resources!!.getString(android.R.string.ok)) { dialog, which ->
        }
        messageDialog?.setCanceledOnTouchOutside(false)
        messageDialog?.setOnDismissListener {
            (hostActivity as? FirmwareUpdateListener)?.onFirmwareUpdateCancelled()
        }
        messageDialog?.show()
    }

    /**
     * Posts to the UI thread so updater callbacks can call this from any thread.
     */
    fun showProgress() {
        if (isFragmentGone) return
        hostActivity?.runOnUiThread {
            showProgressDialogInternal()
        }
    }

    fun hideProgress() {
        if (isFragmentGone) return
        hostActivity?.runOnUiThread {
            hideProgressDialogInternal()
        }
    }

    /**
     * The callback is set before loadFirmware so the first onFirmwareLoaded reaches this fragment;
     * the screen stays on for the whole update.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FirmwareUpdateBinding.inflate(LayoutInflater.from(context))
        binding.viewModel = firmwareUpdater
        firmwareUpdater.callback = this
        firmwareUpdater.loadFirmware(context!!)
        hostActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        firmwareUpdater.reset()
    }

    /**
     * Only stores the Uri on the updater; no loading starts here.
     */
    fun loadFirmwareFile(fileName: Uri) {
        firmwareUpdater.setFirmwareUri(fileName)
    }

    /**
     * Routed through showInfoDialog, so an error also hides progress and, once dismissed, tells
     * the host the update was cancelled.
     */
    override fun showError(message: String) {
        showInfoDialog(resources.getString(R.string.inform_str), message)
    }

    /**
     * Hides progress first so the version dialog is not left under a non-cancelable progress
     * dialog.
     */
    override fun onVersionRead(newVersion: String, oldVersion: String) {
        if (isFragmentGone) return
        hideProgress()
        hostActivity?.runOnUiThread {
            showUpdateAvailableDialogInternal(oldVersion, newVersion)
        }
    }

    override fun onDataReady() {
        firmwareUpdater.requestStartUpdate()
    }

    override fun onStartReady() {
        showConfirmation()
    }

    /**
     * Shows the progress dialog again rather than closing it; it stays until hideProgress or an
     * info dialog hides it.
     */
    override fun onFirmwareSuccess() {
        if (isFragmentGone) return
        showProgress()

    }

    /**
     * Despite the name, this opens the invalid-file dialog, carrying the bytes so Proceed can
     * parse them again.
     */
    override fun onFirmwareParsed(firmwareBytes: ByteArray?) {
        if (isFragmentGone) return
        hostActivity?.runOnUiThread {
            showInvalidFileDialogInternal(firmwareBytes)
        }
    }

    override fun onFinishSent() {
        firmwareUpdater.completeUpdate()
    }

    /**
     * Header acknowledged, so the verify step follows.
     */
    override fun onHeaderSent() {
        firmwareUpdater.sendFirmwareVerify()
    }

    /**
     * Erase acknowledged, so the finish command follows.
     */
    override fun onEraseSent() {
        firmwareUpdater.sendFinishCommand()
    }

    override fun onFirmwareLoaded() {
        firmwareUpdater.requestUpdateReady()
    }

    private fun dismissUpdateDialog(
            firmwareUpdateDialog: MessageDialog,
            it: View?
    ) {
        firmwareUpdateDialog.dismiss()
    }


    /**
     * Shows the cancellation message; dismissing it reports cancellation to the host.
     */
    override fun onCancelled() {
        if (isFragmentGone) return
        showInfoDialog(resources.getString(R.string.inform_str),
                resources.getString(R.string.firmware_operation_cancelled_msg))
    }

    fun showConfirmation() {
        if (isFragmentGone) return
        hostActivity?.runOnUiThread {
            showConfirmationDialogInternal()
        }
    }

    /**
     * Progress is hidden before the message dialog is shown, so a failure mid-transfer does not
     * leave the spinner on screen.
     */
    fun showInfoDialog(title: String, message: String) {
        if (isFragmentGone) return
        hideProgress()
        hostActivity?.runOnUiThread {
            showMessageDialogInternal(title, message)
        }
    }

    /**
     * Implemented by the host activity to learn when the update flow is cancelled or its version
     * dialog is closed; most calls reach it through a safe cast.
     */
    interface FirmwareUpdateListener {
        fun onFirmwareUpdateCancelled()
        fun onFirmwareUpdateDismissed()
    }
}
