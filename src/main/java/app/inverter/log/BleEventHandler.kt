/*
 * Turns generic component events into a single click callback. Only COMPONENT_CLICK events are
 * passed on, with their name and item. Other event types and every component action are dropped.
 * The companion keeps one shared instance.
 */
package app.inverter.log

import android.content.Context
import app.ble.CommandError
import c.h.b.c.listener.ComponentListener
import app.events.ComponentEventType
import device.config.UiItem

class BleEventHandler(private val appContext: Context, callback: OnComponentClickListener?) :
    ComponentListener {
    interface OnComponentClickListener {
        fun onComponentClick(name: String?, item: UiItem?)
    }

    private var callback: OnComponentClickListener? = null

    init {
        this.callback = callback
    }

    /**
     * Nothing happens when no callback was supplied, so a null listener simply silences clicks.
     */
    override fun onComponentClick(type: ComponentEventType?, name: String?, item: UiItem?) {
        when (type) {
            ComponentEventType.COMPONENT_CLICK -> {
                if (callback != null) {
                    callback!!.onComponentClick(name, item)
                }
            }

            else -> {}
        }
    }

    override fun onComponentAction(
        type: ComponentEventType?,
        name: String?,
        item: UiItem?,
        errorCode: CommandError
    ) {
    }

    companion object {
        var instance: BleEventHandler? = null
            private set

        /**
         * The first call creates the instance. Later calls return that same object and ignore
         * their context and callback arguments.
         */
        fun getOrCreate(
            context: Context,
            onEventCallback: OnComponentClickListener
        ): BleEventHandler {
            if (instance == null) {
                instance = BleEventHandler(context, onEventCallback)
            }
            return instance!!
        }
    }
}
