/*
 * Forwards BLE errors and disconnects from a fragment to its host activity, which should implement
 * the nested BleFragmentCallback. Both forwards are skipped once isFragmentGone is true.
 * Subclasses can override onError, resetData, onHome and onBackPressed.
 */
package app.ui.fragments

import android.os.Bundle
import app.ble.CommandError
import app.inverter.log.BaseViewModel

open class BaseBleFragment : BaseFragment() {

    lateinit var callback: BleFragmentCallback

    fun notifyDisconnected() {
        if (isFragmentGone) return
        (hostActivity as BleFragmentCallback?)?.onDisconnected()
    }

    open fun onError(errorCode: CommandError) {
        if (isFragmentGone) return
        (hostActivity as BleFragmentCallback?)?.onError(errorCode)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // callback is set only here, so it can't be read before onActivityCreated, and a host that
        // doesn't implement BleFragmentCallback makes this cast throw.
        callback = hostActivity as BleFragmentCallback
    }

    open fun resetData() {}

    // Home and back asked for by a view model are handled by the host activity
    open fun onHome() {
        (hostActivity as? BaseViewModel.Callback)?.onHome()
    }

    open fun onBackPressed() {
        hostActivity?.onBackPressed()
    }

    interface BleFragmentCallback {
        fun onError(errorCode: CommandError)
        fun onDisconnected()
        fun onRetry()
        fun onLogoutRequested()
    }

}
