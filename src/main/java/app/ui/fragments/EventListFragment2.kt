/*
 * Shows a device's event records in a pull-to-refresh list and opens a detail screen when a row is
 * tapped. onCreateView binds the layout to an EventListModel and puts an adapter over that model's
 * events list. It starts a refresh only if DeviceStatus reports a connection; otherwise it
 * disables pulling and calls notifyDisconnected. The model answers through onDataChanged or
 * onError, which post their view work to the views. The adapter and the click handler read the
 * same events list that the model fills.
 */
package app.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ble.CommandError
import app.ble.DeviceStatus
import app.ble.R
import app.databinding2.RefreshListBinding
import app.transfer.parse.model.EventRecord
import app.common.RunState
import device.events.DeviceEvent.Classification
import app.inverter.log.EventListModel
import com.solrivex.view.activities.EventDetailsFragmentBleActivity

class EventListFragment2 : BaseBleFragment(), EventListModel.Callback {

    /**
     * Built with this fragment as its callback when the fragment is constructed, so it already
     * exists when onCreateView binds it and calls refresh.
     */
    val presenter: EventListModel = EventListModel(this)

    private var listView: ListView? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Holds the live list rather than a copy, so getCount follows its current size, but the
     * ListView only redraws after notifyDataSetChanged.
     */
    class EventAdapter(private val context: Context, val dataSource : ObservableArrayList<EventRecord>) : BaseAdapter() {
        override fun getCount(): Int {
            return dataSource.size
        }

        override fun getItem(position: Int): Any {
            return dataSource[position]
        }

        /**
         * The id is just the row position, so it does not stay tied to a record when the list
         * changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rows are reused through convertView, so a view that earlier showed an event has its
         * description and arrow made visible again when it later shows a fault or warning.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rowView = convertView ?: inflater.inflate(R.layout.list_item_event, parent, false)
            val event = dataSource[position]
            if(dataSource.size > position) {
                rowView?.findViewById<TextView>(R.id.event_code)?.text = event.eventCode.title
                val eventStatusView = rowView?.findViewById<ImageView>(R.id.event_status)
                // Built from the R.string.code label, a spaced colon, then the event code's
                // numeric code.
                val itemDescription = context.getString(R.string.code) + " : " + event.eventCode.code

                val descView = rowView?.findViewById<TextView>(R.id.item_info_tv)
                val eventTd = rowView?.findViewById<TextView>(R.id.date_time_tv)
                eventTd?.text = event.eventCode.title
                val description = rowView?.findViewById<TextView>(R.id.description)
                description?.text = itemDescription

                // A Fault gets the error icon and the "important" label. Any other classification
                // gets the warning icon and the "general" label. For an Event the icon is replaced
                // below and the label is not shown.
                val importance: String
                if(event.eventCode.classification == Classification.Fault) {
                    eventStatusView?.setImageResource(R.drawable.error_ic)
                    importance = context.getString(R.string.important)
                } else {
                    eventStatusView?.setImageResource(R.drawable.warning_ic)
                    importance = context.getString(R.string.general)
                }

                if(event.eventCode.classification == Classification.Event) {
                    // Events show the icon of the run state their code stands for
                    val optionalSymbol = rowView?.findViewById<ImageView>(R.id.optional_arrow)
                    optionalSymbol?.visibility = View.GONE
                    descView?.visibility = View.GONE
                    // find returns null when no RunState has this code, and null falls through to
                    // the last else, which shows the warning icon.
                    val state = RunState.values().find { state ->
                        state.code == event.eventCode.code
                    }
                    if(state == RunState.Running) {
                        eventStatusView?.setImageResource(R.drawable.status_ic_running)
                    } else if(state == RunState.Stopped
                        || state == RunState.KeyStopped
                        || state == RunState.EmergencyStopped) {
                        eventStatusView?.setImageResource(R.drawable.status_ic_off)
                    } else if(state == RunState.Standby
                        || state == RunState.InitialStandby
                        || state == RunState.Starting
                        || state == RunState.AlarmRun
                        || state == RunState.DeRatingRun
                        || state == RunState.DispatchRun) {
                        eventStatusView?.setImageResource(R.drawable.warning_ic)
                    } else if(state == RunState.ShutDown) {
                        eventStatusView?.setImageResource(R.drawable.other_status)
                    } else {
                        eventStatusView?.setImageResource(R.drawable.warning_ic)
                    }
                } else {
                    // Faults and warnings show a level line and the arrow.
                    descView?.text = context.getString(R.string.level) + " : " + importance
                    rowView?.findViewById<ImageView>(R.id.optional_arrow)?.visibility = View.VISIBLE
                    descView?.visibility = View.VISIBLE
                }
            }
            return rowView
        }
    }

    private fun clearRefreshIndicator() {
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun refreshData() {
        presenter.refresh()
    }

    private fun onEventClicked(parent : AdapterView<*> , v : View, position : Int, id : Long ) {
        // Ignores taps on positions beyond the list, for example when the list shrank before the
        // view was redrawn.
        if(position < presenter.events.size) {
            val intent = Intent(context, EventDetailsFragmentBleActivity::class.java)
            // Passes the whole record to the details activity under the key "event".
            intent.putExtra("event", presenter.events[position])
            startActivity(intent)
        }
    }

    /**
     * The safe cast makes this a no-op when no adapter is set or the adapter is not a BaseAdapter.
     */
    private fun notifyListChanged() =
        (listView?.adapter as? BaseAdapter)?.notifyDataSetChanged()

    /**
     * The spinner is cleared before the gone check; stopRefreshing does its own check. The redraw
     * is posted to the list view so it runs on the UI thread.
     */
    override fun onDataChanged() {
        stopRefreshing()
        if(isFragmentGone()) return
        listView?.post {
            notifyListChanged()
        }
    }

    /**
     * Does nothing once isFragmentGone reports true; otherwise it posts the spinner reset to the
     * refresh layout.
     */
    fun stopRefreshing() {
        if(isFragmentGone()) return
        swipeRefreshLayout?.post {
            clearRefreshIndicator()
        }
    }

    /**
     * Runs the base error handling, then stops the spinner. The list keeps whatever it already
     * showed.
     */
    override fun onError(errorCode: CommandError) {
        super.onError(errorCode)
        stopRefreshing()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dataBinding = RefreshListBinding.inflate(LayoutInflater.from(context))
        dataBinding.viewModel = presenter
        swipeRefreshLayout = dataBinding.refreshLayout
        // The connection state is read only once, here. A fragment created while disconnected gets
        // no refresh listener and stays non-refreshable.
        if(DeviceStatus.getInstance().connected.get()) {
            // Set before refresh starts, so the spinner shows until onDataChanged or onError
            // clears it.
            swipeRefreshLayout?.isRefreshing = true
            presenter.refresh()
            swipeRefreshLayout?.setOnRefreshListener {
                refreshData()
            }
        } else {
            swipeRefreshLayout?.isEnabled = false
            notifyDisconnected()
        }
        listView = dataBinding.listView
        listView.apply {
            // Gets the model's own events list, so records loaded by the refresh above appear once
            // notifyDataSetChanged runs. If context is null, no adapter is set.
            this?.adapter = context?.let { EventAdapter(it, presenter.events) }
        }
        listView?.onItemClickListener = AdapterView.OnItemClickListener {
                parent, v, position, id ->
            onEventClicked(parent, v, position, id)
        }
        return dataBinding.root
    }

    companion object Factory {
        /**
         * Returns a new fragment with no arguments.
         */
        fun create(): EventListFragment2 = EventListFragment2()
    }
}
