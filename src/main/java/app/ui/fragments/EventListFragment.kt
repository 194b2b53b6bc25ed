/*
 * Shows the device event log in a ListView and fetches it through the file transfer listener
 * callbacks. When the device is connected, onCreateView opens a non-cancelable progress dialog;
 * showing that dialog calls model.reset(), and swipe-to-refresh or showExportReady repeat the
 * cycle. The callbacks onData, onDataNotAvailable, onFailed and onRetry first close the dialog and
 * then return early if the fragment is gone. Rows come from model.filteredEvents, which
 * EventAdapter renders and postListRefresh redraws. Two date pickers set the start and end of the
 * model's date range.
 */
package app.ui.fragments

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.App
import app.ble.CommandError
import app.ble.DeviceStatus
import app.ble.DrawableIds
import app.ble.LayoutRes
import app.ble.StringResIds
import app.ble.StyleResIds
import app.ble.ViewIds
import app.common.NightModePrefs
import app.common.PermissionToastHelper
import app.common.RunState
import app.databinding2.CounterBinding
import app.databinding2.ListScreenBinding
import app.inverter.log.EventLogViewModel
import app.transfer.FileTransfer
import app.transfer.parse.model.EventRecord
import com.solrivex.view.activities.EventDetailsFragmentBleActivity
import device.events.DeviceEvent
import app.common.widget.dialog.MessageDialog
import java.util.Calendar
import java.util.Date

class EventListFragment :
    BaseBleFragment(),
    EventLogViewModel.EventLogListener,
    FileTransfer.TransferListener {

    /**
     * Created with this fragment passed in. Its filteredEvents list backs both the adapter and the
     * item-click handler.
     */
    private val model: EventLogViewModel = EventLogViewModel(this)
    /**
     * Holds at most one dialog, because showProgressDialog dismisses the previous one before
     * replacing it. onDataNotAvailable and onRetry read isShowing to tell a dismissed request from
     * a live one.
     */
    private var progressDialog: MessageDialog? = null
    private var listView: ListView? = null

    /**
     * Nested rather than inner, so it reaches only the context and list passed to it.
     */
    class EventAdapter(private val context: Context, private val events: ObservableArrayList<EventRecord>) : BaseAdapter() {

        override fun getCount(): Int {
            return events.size
        }

        override fun getItem(position: Int): Any {
            return events[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View? {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var view = convertView
            if (view == null) {
                view = inflater.inflate(LayoutRes.eventItem, parent, false)
            }
            val event = events[position]
            if (events.size > position) {
                // Title and name views both show the event code's title.
                view?.findViewById<TextView>(ViewIds.eventTitle)?.text = event.eventCode.title
                val iconView = view?.findViewById<ImageView>(ViewIds.eventIcon)
                view?.findViewById<TextView>(ViewIds.eventName)?.text = event.eventCode.title
                val descView = view?.findViewById<TextView>(ViewIds.eventType)
                val subtitle: String = "${context.getString(StringResIds.dateLabel)} : ${event.formatDate()}"
                view?.findViewById<TextView>(ViewIds.eventDate)?.text = subtitle
                var description = ""
                // Fault records get the fault icon and the important label. Every other
                // classification starts with the general icon and label, which the Event branch
                // below may override.
                if (event.eventCode.classification == DeviceEvent.Classification.Fault) {
                    iconView?.setImageResource(DrawableIds.faultIcon)
                    description = context.getString(StringResIds.important)
                } else {
                    iconView?.setImageResource(DrawableIds.generalIcon)
                    description = context.getString(StringResIds.general)
                }
                // For Event-class rows, the details icon and type text are hidden, and the icon
                // comes from the RunState whose code matches the event code.
                if (event.eventCode.classification == DeviceEvent.Classification.Event) {
                    view?.findViewById<ImageView>(ViewIds.detailsIcon)?.visibility = View.GONE
                    descView?.visibility = View.GONE
                    var runState: RunState? = null
                    // Linear search over all RunState values; runState stays null when no code
                    // matches.
                    for(pmState in RunState.values())
                        if(pmState.code == event.eventCode.code) {
                            runState = pmState
                            break
                        }
                    // This default covers both an unmatched code and the standby-like states
                    // below. For example, the code of RunState.Running gives runningIcon, while a
                    // code with no RunState keeps generalIcon.
                    var imageResourceId: Int = DrawableIds.generalIcon
                    if (runState == RunState.Running) {
                        imageResourceId = DrawableIds.runningIcon
                    } else if (runState == RunState.Stopped || runState == RunState.KeyStopped
                        || runState == RunState.EmergencyStopped
                    ) {
                        imageResourceId = DrawableIds.stoppedIcon
                    } else if (runState == RunState.Standby || runState == RunState.InitialStandby
                        || runState == RunState.Starting
                        || runState == RunState.AlarmRun || runState == RunState.DeRatingRun
                        || runState == RunState.DispatchRun
                    ) {
                        imageResourceId = DrawableIds.generalIcon
                    } else if (runState == RunState.ShutDown) {
                        imageResourceId = DrawableIds.shutdownIcon
                    }
                    iconView?.setImageResource(imageResourceId)
                } else {
                    // Other classifications show the label chosen above; for example, a fault
                    // reads the type label, then " : ", then the important string.
                    val description = "${context.getString(StringResIds.typeLabel)} : $description"
                    descView?.text = description
                }
            }
            return view
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ListScreenBinding.inflate(LayoutInflater.from(context))
        binding.viewModel = model
        val swipeRefresh = binding.refreshLayout
        // Connection state is read once, at view creation. When disconnected, the refresh gesture
        // is disabled and no download starts.
        if(DeviceStatus.instance.connected.get()) {
            showProgressIfReady()
            swipeRefresh.setOnRefreshListener {
                // The swipe spinner is stopped at once because the progress dialog takes over
                // showing progress.
                swipeRefresh.isRefreshing = false
                showProgressIfReady()
            }
        } else {
            (swipeRefresh as SwipeRefreshLayout).apply {
                isEnabled = false
                isRefreshing = false
            }
            notifyDisconnected()
        }

        val list = binding.list
        listView = list
        // The adapter holds the model's live filtered list, so a redraw needs only
        // notifyDataSetChanged.
        list.adapter = context?.let { EventAdapter(it, model.filteredEvents as ObservableArrayList<EventRecord>) }
        listView?.setOnItemClickListener { parent, view, position, id ->
            if(position < model.filteredEvents.size) {
                val event = model.filteredEvents[position]!!
                if(event.eventCode.classification == DeviceEvent.Classification.Event) return@setOnItemClickListener
                val intent = Intent(context, EventDetailsFragmentBleActivity::class.java)
                // The whole record is passed under the key "event" for the details activity.
                intent.putExtra("event", event)
                startActivity(intent)
            }
        }
        return binding.getRoot()
    }

    /**
     * Starts another download cycle only while connected.
     */
    override fun showExportReady() {
        if(DeviceStatus.instance.connected.get())
            showProgressIfReady()
    }

    /**
     * Picks the start date, opening the picker at the model's end date. The picker's month is
     * 0-based, hence endMonth - 1, and month + 1 converts back; for example, picking March gives
     * month 2 and passes 3 to setStartDate.
     */
    override fun showEmptyState() {
        if (context == null) return
        // Night mode uses the themed dialog; both branches run the same listener logic.
        val dialog = if (!NightModePrefs.isNightMode(App.getInstance())) {
            DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR,year)
                calendar.set(Calendar.MONTH,month)
                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth)
                val date: Date = calendar.time
                // Accepts any day up to today, compared against the current moment.
                // Calendar.getInstance keeps the current time of day, so today passes through
                // before(), and the equality covers the same-millisecond case; any future day
                // shows the toast instead.
                if (date.before(Date()) || date == Date()) {
                    val tappedDate = month + 1
                    model.setStartDate(
                        year, tappedDate, dayOfMonth
                    )
                } else {
                    PermissionToastHelper.instance.showToast(
                        activity,
                        "From date must be lesser than or equal to To date."
                    )
                }
            }, model.endYear.get(), model.endMonth.get() - 1, model.endDay.get())
        } else {
            DatePickerDialog(
                context!!, StyleResIds.datePickerTheme, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.YEAR,year)
                    calendar.set(Calendar.MONTH,month)
                    calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth)
                    val date: Date = calendar.time
                    if (date.before(Date()) || date == Date()) {
                        val tappedDate = month + 1
                        model.setStartDate(
                            year, tappedDate, dayOfMonth
                        )
                    } else {
                        PermissionToastHelper.instance.showToast(
                            activity,
                            "From date must be lesser than or equal to To date."
                        )
                    }
                }, model.endYear.get(), model.endMonth.get() - 1, model.endDay.get()
            )
        }
        dialog.show()
    }

    /**
     * Same flow as showEmptyState, but the picked day is stored through setEndDate. The picker
     * again opens at the current end date.
     */
    override fun showLoading() {
        if (context == null) return
        val dialog = if (!NightModePrefs.isNightMode(App.getInstance())) {
            DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR,year)
                calendar.set(Calendar.MONTH,month)
                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth)
                val date: Date = calendar.time
                if (date.before(Date()) || date == Date()) {
                    val tappedDate = month + 1
                    model.setEndDate(
                        year, tappedDate, dayOfMonth
                    )
                } else {
                    PermissionToastHelper.instance.showToast(
                        activity,
                        "From date must be lesser than or equal to To date."
                    )
                }
            }, model.endYear.get(), model.endMonth.get() - 1, model.endDay.get())
        } else {
            DatePickerDialog(
                context!!, StyleResIds.datePickerTheme, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.YEAR,year)
                    calendar.set(Calendar.MONTH,month)
                    calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth)
                    val date: Date = calendar.time
                    if (date.before(Date()) || date == Date()) {
                        val tappedDate = month + 1
                        model.setEndDate(
                            year, tappedDate, dayOfMonth
                        )
                    } else {
                        PermissionToastHelper.instance.showToast(
                            activity,
                            "From date must be lesser than or equal to To date."
                        )
                    }
                }, model.endYear.get(), model.endMonth.get() - 1, model.endDay.get()
            )
        }
        dialog.show()
    }

    /**
     * Needs an attached context because of context!!. The counter view is bound to the transfer
     * manager's progress. Dismissing this dialog for any reason calls markSkipNext.
     */
    fun showProgressDialog() {
        val transferManager = FileTransfer.getInstance()
        val progressDialogView = CounterBinding.inflate(LayoutInflater.from(context))
        progressDialogView.setCounter(transferManager.progress)
        dismissProgressDialogOnUi()
        progressDialog = MessageDialog(
            context!!,
            getString(StringResIds.progressTitle), progressDialogView.root)
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
        progressDialog?.setOnDismissListener { transferManager.markSkipNext()}
        progressDialog?.setOnShowListener {
            // If the fragment went away between show() and this callback, the dialog is closed and
            // model.reset() is not called.
            if(isFragmentGone()) {
                dismissProgressDialogOnUi()
                return@setOnShowListener
            }
            progressDialog.let { prg ->
                if(prg?.isShowing == true) {
                    prg.setCancelable(false)
                    // Showing the dialog is what triggers this reset; the dialog must already be
                    // showing for it to run.
                    model.reset()
                }
            }
        }
        progressDialog?.show()
    }

    /**
     * Closes the dialog before the gone check, so a detached fragment does not leave it open. The
     * bytes then go to model.isValid, and an empty events list leads to checkEmptyState.
     */
    override fun onData(data: ByteArray) {
        dismissProgressDialogOnUi()
        if(isFragmentGone()) return
        model.isValid(data)
        if(model.events.size == 0) checkEmptyState()
    }

    override fun notifyDataChanged() {
        postListRefresh()
    }

    override fun onProgress(progress: Int) {
    }

    override fun onDataNotAvailable() {
        dismissProgressDialogOnUi()
        if(isFragmentGone()) return
        // If a dialog exists but is no longer showing, the request was dismissed, so the events
        // are not cleared. This also applies in onRetry.
        if(progressDialog != null && !progressDialog!!.isShowing) return
        // Reached when no dialog was ever created or it is still showing; the events are cleared
        // before the empty-state check.
        model.clearEvents()
        checkEmptyState()
    }

    fun showProgressIfReady() {
        if(isFragmentGone()) return
        showProgressDialog()
    }

    /**
     * The refresh is posted to the ListView's message queue, so it runs on the UI thread. The
     * toast formats the string resource with the filtered record count, for example 12.
     */
    fun postListRefresh() {
        if(isFragmentGone()) return
        val currentActivity = activity
        // Skipped when there is no activity or it is finishing.
        if(currentActivity != null && !currentActivity.isFinishing) {
            listView?.let {
                it.post {
                    (it.adapter as? BaseAdapter)?.notifyDataSetChanged()
                    PermissionToastHelper.instance.showToast(activity, "${getString(StringResIds.totalRecordsRead)}".format(model.filteredEvents.size))
                }
            }
        }
    }

    /**
     * A retry is dropped if the user already dismissed the dialog. Otherwise this fragment is set
     * again as FileTransfer.instance.listener before the request is resent.
     */
    override fun onRetry() {
        if(isFragmentGone()) {
            dismissProgressDialogOnUi()
            return
        }
        if(progressDialog != null && !progressDialog!!.isShowing) return
        FileTransfer.instance.listener = this
        model.sendRequest()
    }

    /**
     * Event errors go through the same path as transfer failures.
     */
    override fun onEvent(bleErrorCodes: CommandError) {
        onFailed(bleErrorCodes)
    }

    /**
     * The inherited onError receives the error only while the fragment is still present.
     */
    override fun onFailed(bleErrorCodes: CommandError) {
        dismissProgressDialogOnUi()
        if(isFragmentGone()) return
        onError(bleErrorCodes)
    }

    /**
     * Runs through the activity on the UI thread, so it does nothing when no activity is attached.
     * Any exception thrown by dismiss is swallowed.
     */
    fun dismissProgressDialogOnUi() {
        activity?.runOnUiThread {
            try {
                progressDialog?.dismiss()
            } catch (ex: Exception) {

            }
        }
    }

    fun getModelView() = model

    /**
     * Called after data handling ends with no events to show; it closes the progress dialog.
     */
    fun checkEmptyState() {
        dismissProgressDialogOnUi()
        if(isFragmentGone()) return
    }

    companion object {
        /**
         * Factory with no arguments; no bundle state is set on the new fragment.
         */
        fun create(): EventListFragment {
            return EventListFragment()
        }
    }

}
