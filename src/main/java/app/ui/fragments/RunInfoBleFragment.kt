/*
 * Shows live inverter readings over BLE as a list of cells that are built from encrypted JSON
 * assets, and keeps them refreshed by polling Modbus registers. onCreateView builds the cells
 * once, then collects every register address they need into two sorted sets, one per function
 * code. pollRegisters groups those addresses into batched read requests. Each ReadCallback splits
 * its reply into two-byte registers and offers each one to every cell. Every reply restarts a 10 s
 * timer that polls again, so polling continues while replies keep arriving and stops on pause.
 */
package app.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.ByteCodec
import app.ble.BleConnection
import app.ble.CommandError
import app.ble.DeviceStatus
import app.ble.StringResIds
import app.ble.ViewIds
import app.command.Command
import app.command.DataCommand
import app.config.UiItemLoader
import app.databinding2.FragmentRunInfoBinding
import c.h.b.cell.BaseCell
import app.device.component.PairedNumericComponent
import c.h.b.factory.CellFactory
import app.inverter.log.BleEventHandler
import app.modbus.ModbusRequest
import app.modbus.RegisterKey
import device.config.UiItem
import java.util.Hashtable
import java.util.TreeSet

class RunInfoBleFragment : BaseBleFragment(), BleEventHandler.OnComponentClickListener {
    /**
     * Created once in onCreateView and passed to top-level cells, so their clicks reach
     * onComponentClick.
     */
    private var handler: BleEventHandler? = null
    var refreshLayout: SwipeRefreshLayout? = null
    var container: LinearLayout? = null
    private val timeoutMillis = 10000L
    private val timeoutHandler = Handler()
    /**
     * Runs 10 s after the latest reply, which keeps the read cycle going.
     */
    private val timeoutRunnable = Runnable { pollIfNotBusy() }
    private val viewHolderList = java.util.ArrayList<BaseCell>()
    /**
     * Maps each top-level item title to the titles of its child items; the list is empty for items
     * without children.
     */
    private val sectionItemKeys = Hashtable<String, java.util.ArrayList<String>>()
    /**
     * Every request sent since the last onDestroyView, kept so the ones not yet started can be
     * cancelled there.
     */
    private val requests = java.util.ArrayList<DataCommand>()
    /**
     * TreeSet keeps addresses sorted and unique, which the batching in pollRegisters relies on.
     */
    private val commands3X = TreeSet<Int>()
    private val commands4X = TreeSet<Int>()
    /**
     * Start address of the most recently sent request; the reply to that request ends the refresh
     * spinner.
     */
    var currentAddress = 0

    override fun onComponentClick(itemKey: String?, uiItem: UiItem?) {
        // Child views are found through tags that addViews set from each cell's title.
        val childKeys = sectionItemKeys[itemKey]
        if (!childKeys.isNullOrEmpty() && uiItem != null) {
            uiItem.visibility = !uiItem.visibility
            for (key in childKeys) {
                val section = container?.findViewWithTag<View>(key)
                if (uiItem.visibility) {
                    section?.visibility = View.VISIBLE
                } else {
                    section?.visibility = View.GONE
                }
            }
            val view = container?.findViewWithTag<View>(itemKey)
            val img = view?.findViewById<ImageView>(ViewIds.expandIcon)
            if (uiItem.visibility) {
                // Rotation 0 means the section is expanded and 180 means it is collapsed.
                img?.rotation = 0f
            } else {
                img?.rotation = 180f
            }
        }
    }

    private fun sendReadRequest(startAddress: Int, quantity: Short, functionCode: ModbusRequest.FunctionCode) {
        if (isFragmentGone())
            return

        // Each call overwrites this, so only the last batch of a poll counts as the end of the
        // cycle.
        currentAddress = startAddress

        val key = RegisterKey(startAddress, quantity, functionCode)
        val data = ModbusRequest(key)
        val request = DataCommand(data, ReadCallback(quantity, startAddress, this, functionCode))
        requests.add(request)
        BleConnection.getInstance().sendCommand(request)
    }

    /**
     * Holds the fragment directly, so a late reply still updates the cells and restarts the poll
     * timer.
     */
    private class ReadCallback(
        private val quantity: Short,
        private val address: Int,
        private val fragment: RunInfoBleFragment,
        private val functionCode: ModbusRequest.FunctionCode
    ) : DataCommand.DataListener {

        override fun onData(data: ByteArray, modbusRequested: ModbusRequest) {
            // Replies whose length is not exactly two bytes per requested register are ignored,
            // but they still restart the timer below.
            if (quantity * 2 == data.size && quantity > 0) {
                // data is byte array so we need to parse each value for its size and parse properly
                for (i in 0 until quantity) {
                    val registerBytes = ByteArray(2)
                    registerBytes[0] = data[i * 2]
                    registerBytes[1] = data[(i * 2) + 1]
                    // offer the register value to every cell
                    for (k in 0 until fragment.viewHolderList.size) {
                        val cellModel =  fragment.viewHolderList[k].model
                        // Each register is offered as a one-register key, for example byte pair
                        // i=3 of a batch at 100 becomes address 103, and each cell decides whether
                        // the key is its own.
                        cellModel.updateValue(RegisterKey(address + i, 1, functionCode), registerBytes)
                    }
                }
            }

            if (fragment.currentAddress == modbusRequested.startAddress) {
                fragment.currentAddress = 0
                fragment.hideRefreshLayoutLater()
            }

            // Removing before posting keeps a single pending poll, even when several batch replies
            // arrive close together.
            fragment.timeoutHandler.removeCallbacks(fragment.timeoutRunnable)
            fragment.timeoutHandler.postDelayed(fragment.timeoutRunnable, fragment.timeoutMillis)
        }

        override fun onFailed(errorCode: CommandError) {
            // A failed read does not restart the timer, so polling stops until a refresh or a new
            // view.
            fragment.onError(errorCode)
        }
    }

    companion object {

        /**
         * Held statically, so the built cells and address sets outlive a single view.
         */
        private var instance: RunInfoBleFragment? = null

        fun getInstance(): RunInfoBleFragment {
            if (instance == null) {
                instance = RunInfoBleFragment()
            }
            return instance!!
        }

    }

    override fun resetData() {
        viewHolderList.clear()
        sectionItemKeys.clear()
    }


    private fun queueAddressesForViews() {
        // Secondary addresses of paired components are added too, so both of their values get
        // polled.
        for (index in viewHolderList.indices) {
            val cellModel = viewHolderList[index].model

            collectAddresses(cellModel.characteristicKey)

            if (cellModel is PairedNumericComponent) {
                collectAddresses(cellModel.secondaryAddress)
            }
        }
    }

    private fun buildItemViews(items: java.util.ArrayList<UiItem>) {
        for (i in items.indices) {
            // Only top-level cells get the click handler; child cells get null.
            val cellHolder = CellFactory.getInstance().createCell(items[i], context, handler)

            viewHolderList.add(cellHolder)


            // A top-level item's entry is created even when it has no children.
            sectionItemKeys[items[i].title] = java.util.ArrayList()

            if (items[i].childData.isNullOrEmpty())
                continue

            // childData names another encrypted asset that holds the child items' JSON.
            val json = String(ByteCodec.readEncryptedAsset(context, items[i].childData), Charsets.UTF_8)
            val children = UiItemLoader.getInstance().loadForDevice(json)

            for (j in children.indices) {
                val childCellHolder = CellFactory.getInstance().createCell(children[j], context, null)

                viewHolderList.add(childCellHolder)
                sectionItemKeys[items[i].title]!!.add(children[j].title)

                // Voltage and current pairs lose their own label and show fixed voltage and
                // current captions in its place.
                when (childCellHolder.model.componentId) {
                    "voltageAndCurrent", "voltageAndCurrentInput" -> {
                        (childCellHolder.model as PairedNumericComponent).label = ""
                        (childCellHolder.model as PairedNumericComponent).primaryDisplay.set(getString(StringResIds.voltageLabel))
                        (childCellHolder.model as PairedNumericComponent).secondaryDisplay.set(getString(StringResIds.currentLabel))
                    }
                }

            }
        }
    }

    private fun addViews() {
        for (index in viewHolderList.indices) {
            // add view
            val cellHolder = viewHolderList[index]

            // A new view is created from every cell each time the fragment view is created.
            val holderView = cellHolder.createView()

            if (sectionItemKeys.containsKey(cellHolder.model.componentId)) {
                val mySectionHeader = holderView.findViewById<TextView>(ViewIds.sectionTitle)
                mySectionHeader?.setTypeface(null, Typeface.BOLD)
                cellHolder.model.info.visibility = true
            }

            // The title tag is the lookup key that onComponentClick uses for headers and child
            // sections.
            holderView.tag = cellHolder.model.info.title

            container?.addView(holderView)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        val binding = FragmentRunInfoBinding.inflate(LayoutInflater.from(context))

        if (handler == null) {
            handler = context?.let { BleEventHandler.getOrCreate(it, this) }
        }

        // Cells persist between views, so assets are parsed and addresses collected only on the
        // first creation.
        if (viewHolderList.size == 0) {
            val jsonStr = ByteCodec.readEncryptedAsset(context, "run_info_root") ?: ByteArray(0)
            val items = UiItemLoader.getInstance().loadForDevice(String(jsonStr, Charsets.UTF_8))
            if (items != null) {
                buildItemViews(items)
                queueAddressesForViews()
            }
        }

        refreshLayout = binding.refreshLayout


        val onRefreshListener = SwipeRefreshLayout.OnRefreshListener { this.onRefreshRequested() }

        // Swipe-to-refresh is only wired when connected; otherwise it is disabled and nothing is
        // polled.
        if (DeviceStatus.getInstance().connected.get()) {
            refreshLayout?.setOnRefreshListener(onRefreshListener)
            refreshLayout?.isRefreshing = true
            stopRefreshDelayed(refreshLayout)
            pollRegisters()
        } else {
            refreshLayout?.isEnabled = false
        }

        container = binding.container
        // addViews waits 500 ms before filling the container.
        container?.postDelayed({ this.addViews() }, 500)

        return binding.root
    }

    private fun stopRefreshDelayed(refreshLayout: SwipeRefreshLayout?) {
        Handler().postDelayed({ stopRefreshing(refreshLayout) }, 3000)
    }

    override fun onPause() {
        super.onPause()
        timeoutHandler.removeCallbacks(timeoutRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        for (request in requests) {
            // Only commands that have not started yet are failed; commands already executing are
            // left to finish.
            if (request.state === Command.CommandState.WAITING_TO_EXECUTE) {
                request.fail(CommandError.COMMAND_CANCELED_MANUALLY)
            }
        }
        requests.clear()
    }



    private fun pollRegisters() {
        if (isFragmentGone()) return

        // Posted, so the spinner state is set from the connection status after the current frame.
        refreshLayout?.post { this.finishRefreshFromStatus() }

        // Read holding registers first, then input registers
        val setsToProcess: MutableList<Set<Int>?> = java.util.ArrayList()
        setsToProcess.add(commands3X)
        setsToProcess.add(commands4X)

        for (currentSetIndex in setsToProcess.indices) {
            val currentSet = setsToProcess[currentSetIndex]

            // Build commands by determining function code
            val functionCode: ModbusRequest.FunctionCode
            functionCode = if (currentSetIndex == 0) {
                // Read from inverter 3X Holding Registers
                ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X
            } else {
                // Read from inverter 4X Registers
                ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X
            }

            var startAddr = 0
            var currentAddr = 0 // The last address added to the current batch
            val maxBatchSize = 40
            // Sorted addresses are grouped into batches spanning at most maxBatchSize registers
            for (address in currentSet!!) {
                // A startAddr of 0 means no batch is open yet.
                if (startAddr != 0) {
                    val span = address - startAddr + 1
                    // Example with addresses 100, 101, 105, 150: the span reaches 6 at 105, then
                    // 51 at 150, so a batch of 100 with quantity 6 is sent and 150 opens the next
                    // one.
                    if (span > maxBatchSize) {
                        // Send the batch collected so far and start a new one at this address
                        val quality = currentAddr - startAddr + 1
                        sendReadRequest(startAddr, quality.toShort(), functionCode)
                        startAddr = if (span == maxBatchSize) 0 else address
                    }
                } else {
                    // This address becomes the base
                    startAddr = address
                }
                // Gaps inside a batch are read as well, because quantity runs from the first
                // address to the last one.
                currentAddr = address
            }

            // send the remaining batch
            if (startAddr != 0) {
                // In the example, the final batch is 150 with quantity 1.
                val totalQuality = currentAddr - startAddr + 1
                sendReadRequest(startAddr, totalQuality.toShort(), functionCode)
            }
        }
    }

    private fun finishRefreshFromStatus() {
        // The spinner shows while connected, and a 3 s timer then clears it.
        refreshLayout?.isRefreshing = DeviceStatus.getInstance().connected.get()

        stopRefreshDelayed(refreshLayout)
    }

    private fun collectAddresses(addressObject: RegisterKey?) {
        if (addressObject == null)
            return

        // A key of address 200 with quantity 3 adds 200, 201 and 202; duplicates collapse in the
        // set.
        for (startAddr in 0 until addressObject.quantity) {
            if (addressObject.functionCode === ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X) {
                // this allows sorting of the items meaning we can avoid gaps
                // as an added benefit to allow aggregated bulk queries to the inverter
                commands3X.add(addressObject.address + startAddr)
            } else {
                commands4X.add(addressObject.address + startAddr)
            }
        }
    }

    private fun onRefreshRequested() {
        pollRegisters()
        stopRefreshDelayed(refreshLayout)
    }

    private fun hideRefreshLayoutLater() {
        // The spinner is cleared on the UI thread through post, since this runs from a reply
        // callback.
        if (isFragmentGone()) return

        refreshLayout?.post{ this.clearRefreshing() }

    }

    private fun clearRefreshing() {
        refreshLayout?.isRefreshing = false
    }

    private fun stopRefreshing(layout: SwipeRefreshLayout?) {
        layout?.isRefreshing = false
    }

    private fun pollIfNotBusy() {
        // Skipped once the fragment view is gone, which stops the timer chain.
        if (!isFragmentGone()) {
            pollRegisters()
        }
    }
}
