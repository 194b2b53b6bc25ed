/*
 * Shows one day of gateway energy history as an area chart for one energy flow at a time, with an
 * optional second day overlaid for comparison. Date pickers and arrow buttons change state in the
 * fragment, which asks HistoryViewModel for data. LiveData observers then store the totals, labels
 * and graph response for each date and call refreshChart, which picks the label set and hands off
 * to drawChartFor. The preference is_connected_dallevel switches each fetch between a local path
 * and a remote one, and decides where the shown totals come from. When the view model reports
 * being offline, a handler retries the load every ten seconds until totals arrive or the fragment
 * pauses, and a share button briefly swaps in a logo, captures the window and sends the image
 * through a FileProvider URI.
 */
package app.solar.gateway.screens.history.daily

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import app.base.App
import app.ui.fragments.BaseFragment
import app.resources.ResourceIds
import app.databinding.LiveDataFragmentBinding
import app.analyze.chart.ChartBuilder
import energy.model.EnergyFlow
import app.history.graph.HistoryViewModel
import app.history.daily.HistoryMonthlyFragment
import app.history.daily.HistoryYearlyFragment
import app.util.GatewayPrefs
import app.util.SolarDataMapper
import app.util.SolarPrefs
import app.util.SolarUtils

import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryTotalEnergyModel

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Handles its own clicks through onClick; bindViews registers the fragment as the listener on the
 * tabs, arrows, date pickers, clear icon and share icon.
 */
class HistoryDailyFragment : BaseFragment(), View.OnClickListener {
    /**
     * Index of the energy flow shown, 0 for solar production up to 6 for generator, matching the
     * legend title branches; it is read from the arguments and passed on to the monthly and yearly
     * fragments.
     */
    private var selectedPosition = 0
    /**
     * Totals for the main date and the compare date; outside local mode they fill the value text
     * under each date.
     */
    private var dateOneTotals: HistoryTotalEnergyModel? = null
    private var dateTwoTotals: HistoryTotalEnergyModel? = null
    private lateinit var binding: LiveDataFragmentBinding
    /**
     * Last graph response for each date; in local mode the value text under each date is formatted
     * from these instead of from the totals.
     */
    private var dateOneGraph: GraphResponseVo? = null
    private var dateTwoGraph: GraphResponseVo? = null
    private lateinit var chartHistoryDaily: AAChartView
    private lateinit var llHistoryDatePickerLayout: LinearLayout
    /**
     * Main date parts as zero-padded strings, day and month two digits each, joined as
     * day-month-year in fullDate1; they stay empty until setDefaultDates runs, and every fetch
     * reads them directly.
     */
    private var fullDate1 = ""
    private var day1 = ""
    private var month1 = ""
    private var year1 = ""
    /**
     * Compare date parts in the same format; they are only written when the picked day differs
     * from fullDate1.
     */
    private var fullDate2 = ""
    private var day2 = ""
    private var month2 = ""
    private var year2 = ""
    private lateinit var tvGraphText: TextView
    private lateinit var txtHistoryDailyDate1Value: TextView
    private lateinit var txtHistoryDailyDate2Value: TextView
    /**
     * X-axis labels per date, filled by the label observers in local mode and from the solar
     * series x values otherwise.
     */
    private val dateOneLabels = ArrayList<String>()
    private val dateTwoLabels = ArrayList<String>()
    private lateinit var viewModel: HistoryViewModel
    private lateinit var txtHistoryDailyDate2: TextView
    private lateinit var txtHistoryDailyDate1: TextView
    /**
     * True from fetchCompareData until clearCompare; decides whether the chart and the value texts
     * include the second date.
     */
    private var compareEnabled = false
    private lateinit var tvHeaderName: TextView
    private lateinit var imgEdit: ImageView

    /**
     * Wait before an offline retry: 10000 ms, which is ten seconds.
     */
    private val refreshDelayMs: Long = 10000
    /**
     * Handler() with no argument binds to the looper of the thread that constructs the fragment;
     * it runs refreshRunnable for offline retries.
     */
    private val handler: Handler = Handler()
    private val refreshRunnable = Runnable { reloadDataIfIdle() }

    /**
     * Skips the reload when isFragmentGone is true, so a retry posted before the fragment went
     * away does nothing.
     */
    private fun reloadDataIfIdle() {
        if (!isFragmentGone) reloadData()
    }

    // Saves a screenshot of the whole window and restores the share icon before sharing it
    private fun shareScreenshot() {
        // Any exception in the capture, write or share steps below ends the method without further
        // action.
        try {
            (activity)?.let {
                // Captures the root of the decor view, so the header, with the logo that
                // onEditClick put in place, is part of the image.
                val bitmap = SolarDataMapper.captureView(it.window.decorView.rootView)
                // The file is named after the current time to the second.
                val date: String =
                    SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(Date())
                var fileName = "$date.jpg"
                val file = File(getPictureDirectory(), fileName)
                val fos = FileOutputStream(file)
                // Quality 100 is passed, but PNG compression is lossless and ignores the quality
                // value.
                var format = Bitmap.CompressFormat.PNG
                bitmap.compress(format, 100, fos)
                fos.close()
                // Restores the 85 by 85 share icon layout from bindViews only after the capture,
                // so the logo shows only in the image.
                val params = LinearLayout.LayoutParams(85, 85)
                params.gravity = Gravity.CENTER
                params.rightMargin = 25
                imgEdit.layoutParams = params
                imgEdit.setImageResource(R.drawable.icv_share)
                shareImage(file)
            }
        } catch (error: Exception) {
        }
    }

    /**
     * Month arrives 1-based, as held in month1, while DatePickerDialog expects 0-based, hence
     * month - 1: month1 "03" gives 2, which the picker shows as March.
     */
    private fun createFirstDatePicker(day: Int, month: Int, year: Int): DatePickerDialog {
        // Night mode uses the MyDatePicker theme; both branches end in setFirstDate, so only the
        // look differs.
        val dialog = if (GatewayPrefs.isNightMode(App.getInstance()))
            DatePickerDialog(
                requireContext(),
                R.style.MyDatePicker,
                this::onDate1SetStyled,
                year,
                month - 1,
                day
            )
        else
            DatePickerDialog(requireContext(), this::onDate1Set, year, month - 1, day)
        // no date after the end of today can be picked
        val calendar = Calendar.getInstance()
        // Milliseconds keep their current value; only hour, minute and second are moved to the
        // last second of the day.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        dialog.datePicker.maxDate = calendar.timeInMillis
        return dialog
    }

    /**
     * Same as createFirstDatePicker, except that the chosen date goes to setSecondDate.
     */
    private fun createSecondDatePicker(day: Int, month: Int, year: Int): DatePickerDialog {
        val dialog = if (GatewayPrefs.isNightMode(App.getInstance()))
            DatePickerDialog(
                requireContext(),
                R.style.MyDatePicker,
                this::onDate2SetStyled,
                year,
                month - 1,
                day
            )
        else
            DatePickerDialog(requireContext(), this::onDate2Set, year, month - 1, day)
        // no date after the end of today can be picked
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        dialog.datePicker.maxDate = calendar.timeInMillis
        return dialog
    }

    /**
     * Both listeners for the first date do the same thing; they differ only in which dialog uses
     * them.
     */
    private fun onDate1SetStyled(view: DatePicker, year: Int, month: Int, day: Int) =
        setFirstDate(year, month, day)

    private fun onDate1Set(view: DatePicker, year: Int, month: Int, day: Int) =
        setFirstDate(year, month, day)

    private fun onDate2SetStyled(view: DatePicker, year: Int, month: Int, day: Int) =
        setSecondDate(year, month, day)

    private fun onDate2Set(view: DatePicker, year: Int, month: Int, day: Int) =
        setSecondDate(year, month, day)

    /**
     * Takes the picker's 0-based month and pads day and month to two digits: day 5 and month 2
     * give "05" and "03", so fullDate1 becomes "05-03-" followed by the year. The new start date
     * goes to the view model, the value text and chart show waiting text, and a live load follows.
     */
    private fun setFirstDate(year: Int, month: Int, day: Int) {
        day1 = if (day.toString().length == 1) "0$day" else day.toString()
        month1 = if ((month + 1).toString().length == 1) "0" + (month + 1) else (month + 1).toString()
        year1 = year.toString()
        fullDate1 = "$day1-$month1-$year1"
        viewModel!!.setStartDate(fullDate1)
        txtHistoryDailyDate1Value.text = getString(R.string.str_fetching)
        showGraphText(getString(R.string.str_please_wait_graph))
        // Passes true as isLive to loadDailyData on the remote path, unlike the periodic reload,
        // which passes false.
        fetchGraphData(true)
    }

    /**
     * Builds the candidate date in locals first, so the fields stay unchanged when the user picks
     * the same day as the main date.
     */
    private fun setSecondDate(year: Int, month: Int, day: Int) {
        val day2 = if (day.toString().length == 1) "0$day" else day.toString()
        val month2 = if ((month + 1).toString().length == 1) "0" + (month + 1) else (month + 1).toString()
        // A date equal to fullDate1 would draw the same day twice, so a toast asks for a different
        // date instead.
        if (fullDate1 != "$day2-$month2-$year")  {
            this.day2 = day2
            this.month2 = month2
            this.year2 = year.toString()
            fullDate2 = "${this.day2}-${this.month2}-${this.year2}"
            viewModel.setEndDate(fullDate2)
            // Turns the compare header from the blue placeholder colour set by setDefaultDates and
            // clearCompare to the normal heading colour, then shows the clear icon and the second
            // legend swatch.
            txtHistoryDailyDate2.setTextColor(requireActivity().getColor(R.color.heading_txt_color))
            requireView().findViewById<ImageView>(ResourceIds.compareClearIcon).visibility = View.VISIBLE
            requireView().findViewById<View>(ResourceIds.compareLegendColor).visibility = View.VISIBLE
            this.txtHistoryDailyDate2Value.text = getString(R.string.str_fetching)
            // Loads the second day; compareEnabled becomes true there, and the chart redraws once
            // onGraph2Response arrives.
            fetchCompareData()
        } else {
            Toast.makeText(
                activity,
                requireContext().getString(R.string.str_select_diff_date),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Puts a message in place of the chart and hides both captions; showChart reverses each of
     * these.
     */
    private fun showGraphText(str: String) {
        tvGraphText.visibility = View.VISIBLE
        chartHistoryDaily.visibility = View.GONE
        tvGraphText.text = str
        requireView().findViewById<TextView>(ResourceIds.chartCaptionFirst).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.chartCaptionSecond).visibility = View.GONE

    }

    /**
     * Non-live load of the main date, used for the first load and by the offline retry.
     */
    private fun reloadData() {
        fetchGraphData(false)
    }

    /**
     * In local mode the isLive flag is ignored and the local daily graph is fetched; otherwise
     * loadDailyData gets it. Both paths read day1, month1 and year1, so these must be set first.
     */
    private fun fetchGraphData(isLive: Boolean) {
        if (SolarPrefs.getBoolean("is_connected_dallevel"))
            viewModel!!.fetchLocalDailyGraph(day1, month1, year1)
        else
            viewModel!!.loadDailyData(day1, month1, year1, isLive)
    }

    /**
     * When the fragment has no activity nothing happens, and compareEnabled is left unchanged.
     */
    private fun fetchCompareData() {
        activity?.let { itActivity ->
            showGraphText(itActivity.resources!!.getString(R.string.str_please_wait_graph))
            if (SolarPrefs.getBoolean("is_connected_dallevel"))
                viewModel!!.fetchLocalPickerGraph(day2, month2, year2)
            else
                viewModel.fetchPickerGraph(day2, month2, year2)
            // Set right after the request, before the compare response arrives.
            compareEnabled = true
        }


    }

    /**
     * App-specific pictures directory on external storage, created when absent; the !! throws when
     * the activity is gone or getExternalFilesDir returns null.
     */
    private fun getPictureDirectory(): File {
        val file = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (!file!!.exists()) {
            file.mkdir()
        }
        return file

    }

    /**
     * Shows the chart and both captions and hides the message text, undoing showGraphText.
     */
    private fun showChart() {
        chartHistoryDaily.visibility = View.VISIBLE
        tvGraphText.visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.chartCaptionFirst).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ResourceIds.chartCaptionSecond).visibility = View.VISIBLE

    }

    /**
     * Wires up the screen once the view exists: view model, views, tab colours, listeners, share
     * icon, legend title, arrows, default dates and observers, then the first load.
     */
    private fun bindViews(view: View) {
        activity?.let { activity ->
            viewModel = ViewModelProvider(this).get(HistoryViewModel::class.java)
            binding.setViewModel(viewModel)
            tvHeaderName = view.findViewById(R.id.tv_header_name)
            imgEdit = view.findViewById(R.id.img_edit)
            tvHeaderName.text = activity.resources?.getString(R.string.str_history)

            requireView().findViewById<ImageView>(ResourceIds.headerIcon).visibility = View.GONE
            chartHistoryDaily = view.findViewById(R.id.chartHistoryDaily)
            llHistoryDatePickerLayout = view.findViewById(R.id.llHistoryDatePickerLayout)
            llHistoryDatePickerLayout.setOnClickListener(this)
            tvGraphText = view.findViewById(R.id.tvHistoryDailyGraphText)
            txtHistoryDailyDate1Value = view.findViewById(R.id.txtHistoryDailyDate1Value)
            txtHistoryDailyDate2Value = view.findViewById(R.id.txtHistoryDailyDate2Value)
            txtHistoryDailyDate1 = view.findViewById(R.id.txtHistoryDailyDate1)
            txtHistoryDailyDate2 = view.findViewById(R.id.txtHistoryDailyDate2)
            showGraphText(getString(R.string.str_please_wait_graph))
            // The daily tab gets the accent colour and the monthly and yearly tabs the plain
            // colours, marking daily as the current tab.
            requireView().findViewById<View>(ResourceIds.dailyTabLine)
                .setBackgroundColor(activity.getColor(R.color.colorAccent))
            requireView().findViewById<TextView>(ResourceIds.dailyTabText)
                .setTextColor(activity.getColor(R.color.colorAccent))
            requireView().findViewById<View>(ResourceIds.monthlyTabLine)
                .setBackgroundColor(activity.getColor(R.color.line_divider_color))
            requireView().findViewById<TextView>(ResourceIds.monthlyTabText)
                .setTextColor(activity.getColor(R.color.heading_txt_color))
            requireView().findViewById<View>(ResourceIds.yearlyTabLine)
                .setBackgroundColor(activity.getColor(R.color.line_divider_color))
            requireView().findViewById<TextView>(ResourceIds.yearlyTabText)
                .setTextColor(activity.getColor(R.color.heading_txt_color))
            requireView().findViewById<LinearLayout>(ResourceIds.dailyTab).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(ResourceIds.monthlyTab).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(ResourceIds.yearlyTab).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(ResourceIds.rightArrowLayout).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(ResourceIds.leftArrowLayout).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(ResourceIds.date1PickerLayout).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(ResourceIds.date2PickerLayout).setOnClickListener(this)
            requireView().findViewById<ImageView>(ResourceIds.compareClearIcon).setOnClickListener(this)
            // Sharing is not offered in local mode; otherwise the share icon gets the same 85 by
            // 85 layout that shareScreenshot restores.
            if (SolarPrefs.getBoolean("is_connected_dallevel"))
                imgEdit.visibility = View.GONE
            else {
                imgEdit.setOnClickListener(this)
                val params = LinearLayout.LayoutParams(85, 85)
                params.gravity = Gravity.CENTER
                params.rightMargin = 25
                imgEdit.layoutParams = params
                imgEdit.visibility = View.VISIBLE
                imgEdit.setImageResource(R.drawable.icv_share)
            }
            // Same title mapping as in refreshChart; positions outside 0 to 6 leave the title
            // unchanged.
            when (selectedPosition) {
                0 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                    .setText(activity.getString(R.string.solar_production))
                1 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                    .setText(activity.getString(R.string.grid_export))
                2 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                    .setText(activity.getString(R.string.grid_consumption))
                3 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                    .setText(activity.getString(R.string.load))
                4 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                    .setText(activity.getString(R.string.battery_charge))
                5 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                    .setText(activity.getString(R.string.battery_discharge))
                6 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                    .setText(activity.getString(R.string.generator))
            }
            // Hides the arrow that has nowhere to go at either end; positions 1 to 5 keep the
            // arrow visibility from the layout.
            if (selectedPosition == 0) {
                requireView().findViewById<LinearLayout>(ResourceIds.leftArrowLayout).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(ResourceIds.rightArrowLayout).visibility = View.VISIBLE

            } else if (selectedPosition == 6) {
                requireView().findViewById<LinearLayout>(ResourceIds.leftArrowLayout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ResourceIds.rightArrowLayout).visibility = View.INVISIBLE
            }
            // Must run before the observers and reloadData, because fetches read day1, month1 and
            // year1.
            setDefaultDates()
            // These observers are tied to the view's lifecycle, so they stop when the view is
            // destroyed. The error observers below are tied to the view's lifecycle as well.
            viewModel.dailyTotalEnergy.observe(viewLifecycleOwner, this::onTotals1Changed)
            viewModel.pickerTotalEnergy.observe(viewLifecycleOwner, this::onTotals2Changed)
            viewModel.dailyGraph.observe(viewLifecycleOwner, this::onGraph1Response)
            viewModel.dailyLabels.observe(viewLifecycleOwner, this::onLabels1Changed)
            viewModel.pickerGraph.observe(viewLifecycleOwner, this::onGraph2Response)
            viewModel.pickerLabels.observe(viewLifecycleOwner, this::onLabels2Changed)
            viewModel.error.observe(viewLifecycleOwner, this::onErrorMessage)
            viewModel.internetError.observe(viewLifecycleOwner, this::onOfflineStatus)
        }
        // First load of today's data; the results come back through the observers registered
        // above.
        reloadData()
    }

    /**
     * Replaces the compare labels only while the fragment is attached to an activity.
     */
    private fun onLabels2Changed(response: ArrayList<String>) {
        if (activity != null) {
            dateTwoLabels.clear()
            dateTwoLabels.addAll(response)
        }
    }

    /**
     * Unlike onGraph1Response, this stores the response even without an activity; refreshChart
     * then checks isFragmentGone itself.
     */
    private fun onGraph2Response(responseVO: GraphResponseVo) {
        if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
            // Outside local-AP mode, the x values of the solar series replace the labels.
            dateTwoLabels.clear()
            for (solar in responseVO.response.solar)
                dateTwoLabels.add(solar.x)
        }
        dateTwoGraph = responseVO
        refreshChart()
    }

    /**
     * Always shows the no-chart toast first. The text under the chart is the generic no-chart
     * message for an empty error or for the wifi connection error, and the error itself otherwise.
     * Compare mode is then reset.
     */
    private fun onErrorMessage(error: String) {
        activity.let {
            if (activity != null) {
                Toast.makeText(
                    activity,
                    activity!!.resources?.getString(R.string.error_no_chart),
                    Toast.LENGTH_SHORT
                )
                    .show()
                if (error.isEmpty())
                    showGraphText(activity!!.resources!!.getString(R.string.error_no_chart))
                else if (error == activity!!.resources?.getString(R.string.error_wifi_connection))
                    showGraphText(activity!!.resources!!.getString(R.string.error_no_chart))
                else
                    showGraphText(error)
                clearCompare()

            }
        }
    }

    /**
     * Shows the offline text and, unless syncing, schedules one reload in ten seconds; removing
     * the runnable first keeps at most one retry pending. If that reload reports offline again,
     * this runs again, giving a retry every ten seconds until onTotals1Changed or onPause removes
     * it.
     */
    private fun onOfflineStatus(data: String) {
        showGraphText(activity!!.resources!!.getString(R.string.str_offline))
        if (!SolarGatewayApplication.isSyncing) {
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, refreshDelayMs)
        }

    }

    private fun onLabels1Changed(response: ArrayList<String>) {
        if (activity != null) {
            dateOneLabels.clear()
            dateOneLabels.addAll(response)
        }
    }

    /**
     * Shows the compare day's total for the label selected in the view model, as formatted by
     * SolarUtils.
     */
    private fun onTotals2Changed(data: HistoryTotalEnergyModel) {

        if (activity != null) {
            dateTwoTotals = data
            txtHistoryDailyDate2Value.text = SolarUtils.getEnergyValueText(
                viewModel.selectedLabel.get(),
                dateTwoTotals
            )
        }
    }

    /**
     * Outside local mode the solar x values become the main labels; the response is then kept for
     * the local totals and the chart is redrawn.
     */
    private fun onGraph1Response(responseVO: GraphResponseVo) {
        if (activity != null) {
            if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
                dateOneLabels.clear()
                for (solar in responseVO.response.solar)
                    dateOneLabels.add(solar.x)
            }
            dateOneGraph = responseVO
            refreshChart()
        }
    }

    /**
     * Arriving totals mean a load succeeded, so any pending offline retry is cancelled.
     */
    private fun onTotals1Changed(data: HistoryTotalEnergyModel) {
        if (activity != null) {
            handler.removeCallbacks(refreshRunnable)
            dateOneTotals = data
            txtHistoryDailyDate1Value.text =
                SolarUtils.getEnergyValueText(viewModel.selectedLabel.get(), dateOneTotals)
        }
    }

    /**
     * Inflates the data-binding layout; views are looked up later in bindViews.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_history_daily, container, false
        )
        return binding.root
    }

    /**
     * Stops offline retries while the fragment is not in the foreground; they start again only on
     * a new offline report.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(refreshRunnable)

    }

    /**
     * Re-enables the share icon that onEditClick disabled before opening the share chooser.
     */
    override fun onResume() {
        super.onResume()
        imgEdit.isClickable = true
    }

    /**
     * The arguments key is the txt_selected_position string, the same key used to hand
     * selectedPosition to the monthly and yearly fragments; a missing key gives 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            selectedPosition = it.getInt(activity?.resources?.getString(R.string.txt_selected_position))
        }
        bindViews(view)
    }

    /**
     * Returns to single-date mode: the end date goes back to the compare placeholder text in blue,
     * the clear icon and second swatch are hidden, and the compare value is emptied.
     * dateTwoLabels, dateTwoGraph and dateTwoTotals are kept but go unused while compareEnabled is
     * false.
     */
    private fun clearCompare() {
        activity.let {
            if (activity != null) {
                requireView().findViewById<ImageView>(ResourceIds.compareClearIcon).visibility = View.GONE
                requireView().findViewById<View>(ResourceIds.compareLegendColor).visibility = View.GONE
                viewModel.setEndDate(it!!.resources!!.getString(R.string.txt_compare))

                txtHistoryDailyDate2.setTextColor(activity!!.getColor(R.color.blue_color))
                compareEnabled = false
                txtHistoryDailyDate2Value.text = ""
                refreshChart()
            }

        }

    }

    /**
     * When isFragmentGone is false, sets the title, picks the labels and draws the current flow;
     * showChart then runs in either case.
     */
    private fun refreshChart() {
        if (!isFragmentGone) {
            activity.let {
                if (activity != null) {
                    when (selectedPosition) {
                        0 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                            .setText(activity!!.getString(R.string.solar_production))
                        1 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                            .setText(activity!!.getString(R.string.grid_export))
                        2 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                            .setText(activity!!.getString(R.string.grid_consumption))
                        3 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                            .setText(activity!!.getString(R.string.load))
                        4 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                            .setText(activity!!.getString(R.string.battery_charge))
                        5 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                            .setText(activity!!.getString(R.string.battery_discharge))
                        6 -> requireView().findViewById<TextView>(ResourceIds.legendTitle)
                            .setText(activity!!.getString(R.string.generator))
                    }
                }
            }
            // During sync the compare value text is hidden.
            if (SolarGatewayApplication.isSyncing) {
                txtHistoryDailyDate2Value.visibility = View.INVISIBLE
            }
            // In compare mode the longer label list spans the axis, so neither series is cut
            // short: 24 main labels against 96 compare labels uses the 96. On a tie the main
            // labels are used.
            val labels = if (compareEnabled) {
                if (dateTwoLabels.size > dateOneLabels.size) {
                    dateTwoLabels.toTypedArray<String>()

                } else {
                    dateOneLabels.toTypedArray<String>()

                }

            } else {
                dateOneLabels.toTypedArray<String>()

            }

            // Unit text shown as the value when a totals selector returns null.
            val unit=App.getInstance().getString(R.string.str_o_wh)
            // selectLegend maps the position to a legend string, which is matched against the same
            // string resources; when none match, no chart is drawn but showChart still runs.
            val legend=viewModel.selectLegend(selectedPosition)
            if (legend == App.getInstance().getString(R.string.solar_production)){

                activity?.let {
                    // Each branch passes the flow for the series, the swatch colour and the totals
                    // field used for the values under the dates.
                    drawChartFor(it, labels, unit, EnergyFlow.SOLAR_PROD, R.color.solarComponent) { totals -> totals.solarProduction }
                }
            }
           else if (legend == App.getInstance().getString(R.string.grid_export)){

                activity?.let {
                    drawChartFor(it, labels, unit, EnergyFlow.GRID_EXPORT, R.color.gridExport) { totals -> totals.gridProduction }
                }
            }
            else if (legend == App.getInstance().getString(R.string.grid_consumption)){

                activity?.let {
                    drawChartFor(it, labels, unit, EnergyFlow.GRID_CONSUMPTION, R.color.gridConsumption) { totals -> totals.gridConsumption }
                }
            }
            else if (legend == App.getInstance().getString(R.string.load)){

                activity?.let {
                    drawChartFor(it, labels, unit, EnergyFlow.LOAD, R.color.loadComponent) { totals -> totals.load }
                }
            }
            else if (legend == App.getInstance().getString(R.string.battery_charge)){

                activity?.let {
                    drawChartFor(it, labels, unit, EnergyFlow.BATTERY_CHARGE, R.color.batteryCharge) { totals -> totals.batteryCharge }
                }
            }
            else if (legend == App.getInstance().getString(R.string.battery_discharge)){

                activity?.let {
                    drawChartFor(it,labels,unit,EnergyFlow.BATTERY_DISCHARGE,R.color.dailyBatteryDischarge) { totals -> totals.batteryDischarge }
                    // Only the battery discharge branch also recolours the compare swatch.
                    requireView().findViewById<View>(ResourceIds.compareLegendColor).setBackgroundColor(it.getColor(R.color.toBatteryDischarge))
                }
            }
            else if (legend == App.getInstance().getString(R.string.generator)){

                activity?.let {
                    drawChartFor(it, labels, unit, EnergyFlow.GENERATOR, R.color.generatorComponent) { totals -> totals.generator }
                }
            }
        }
        showChart()

    }

    // Draws the chart for one energy flow and fills the total of each shown date
    private fun drawChartFor(
        activity: Activity,
        labels: Array<String>,
        unit: String,
        route: EnergyFlow,
        color: Int,
        totalOf: (HistoryTotalEnergyModel) -> String?
    ) {
        val builder = ChartBuilder(activity)
        if (compareEnabled) {
            // The comparison series is built from the texts of the two date headers and the flow.
            chartHistoryDaily.aa_drawChartWithChartModel(
                builder.createAreaChart(
                    labels,
                    viewModel.buildComparisonSeries(
                        txtHistoryDailyDate1.text.toString(),
                        txtHistoryDailyDate2.text.toString(),
                        route
                    )
                )
            )
            // Local mode formats the compare total from the stored graph; otherwise it takes the
            // flow's field from the totals, or the unit text when that field is null. Either step
            // is skipped while nothing is stored yet.
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                dateTwoGraph?.let {
                    txtHistoryDailyDate2Value.text = SolarDataMapper().formatTotalEnergy(it, route)
                }
            } else {
                dateTwoTotals?.let { txtHistoryDailyDate2Value.text = totalOf(it) ?: unit }
            }
        } else
            chartHistoryDaily.aa_drawChartWithChartModel(
                builder.createAreaChart(
                    labels,
                    viewModel!!.buildDailySeries(txtHistoryDailyDate1.text.toString(), route)
                )
            )
        // The main date's value follows the same local or remote rule.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            dateOneGraph?.let {
                txtHistoryDailyDate1Value.text = SolarDataMapper().formatTotalEnergy(it, route)
            }
        } else {
            dateOneTotals?.let { txtHistoryDailyDate1Value.text = totalOf(it) ?: unit }
        }
        // The main swatch takes the flow's colour.
        requireView().findViewById<View>(ResourceIds.legendColor).setBackgroundColor(activity.getColor(color))
    }

    /**
     * Clicks come from the listeners registered in bindViews; ids without a branch do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // A picker opens only when not syncing and after the main day's labels have loaded;
            // during sync a demo-mode toast shows instead. day1, month1 and year1 hold zero-padded
            // digits, so parseInt yields plain numbers.
            R.id.rlHistoryDate1PickerLayout -> {
                if (!SolarGatewayApplication.isSyncing) {
                    if (activity != null && isAdded && dateOneLabels.isNotEmpty())
                        createFirstDatePicker(
                            Integer.parseInt(day1),
                            Integer.parseInt(month1),
                            Integer.parseInt(year1)
                        ).show()
                } else Toast.makeText(
                    activity,
                    activity?.resources?.getString(R.string.str_demo_mode_error),
                    Toast.LENGTH_LONG
                ).show()
            }
            // The compare picker also opens on the main date, not on any earlier compare date.
            R.id.rlHistoryDate2PickerLayout -> {
                if (!SolarGatewayApplication.isSyncing) {
                    if (activity != null && isAdded && dateOneLabels.isNotEmpty())
                        createSecondDatePicker(
                            Integer.parseInt(day1),
                            Integer.parseInt(month1),
                            Integer.parseInt(year1)
                        ).show()
                } else Toast.makeText(
                    activity,
                    activity?.resources?.getString(R.string.str_demo_mode_error),
                    Toast.LENGTH_LONG
                ).show()
            }
            R.id.ivHistoryDailyClear -> clearCompare()
            // Moves to the next flow; reaching getLegendCount() - 1 hides the right arrow, so with
            // a count of 7, position 6 is the last.
            R.id.llRightLayout -> {
                if (selectedPosition < 7) {
                    selectedPosition += 1
                    if (selectedPosition == viewModel!!.getLegendCount() - 1) {
                        requireView().findViewById<LinearLayout>(ResourceIds.rightArrowLayout).visibility =
                            View.INVISIBLE
                        requireView().findViewById<LinearLayout>(ResourceIds.leftArrowLayout).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(ResourceIds.leftArrowLayout).visibility =
                            View.VISIBLE
                    }
                    refreshChart()
                }
            }
            // Moves back one flow; at position 0 the left arrow hides.
            R.id.llLeftLayout -> {
                if (selectedPosition > 0) {
                    selectedPosition -= 1
                    if (selectedPosition == 0) {
                        requireView().findViewById<LinearLayout>(ResourceIds.leftArrowLayout).visibility =
                            View.INVISIBLE
                        requireView().findViewById<LinearLayout>(ResourceIds.rightArrowLayout).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(ResourceIds.rightArrowLayout).visibility =
                            View.VISIBLE
                    }
                    refreshChart()
                }
            }
            // Only warns during sync; the pickers themselves have their own branches.
            R.id.llHistoryDatePickerLayout -> {
                if (activity != null && SolarGatewayApplication.isSyncing) Toast.makeText(
                    activity,
                    activity?.resources?.getString(R.string.str_demo_mode_error),
                    Toast.LENGTH_LONG
                ).show()
            }
            // Swaps the child container to the monthly view and hands over the current flow under
            // the same key that onViewCreated reads.
            R.id.llHistoryMonthly -> {
                val historyMonthly = HistoryMonthlyFragment.newInstance()
                val bundle = Bundle()
                bundle.putInt(activity?.resources?.getString(R.string.txt_selected_position), selectedPosition)
                historyMonthly.arguments = bundle
                childFragmentManager!!.beginTransaction()
                    .replace(R.id.frLytDaily, historyMonthly).commit()
            }
            // Same as the monthly branch, but opens the yearly view.
            R.id.llHistoryYearly -> {
                val historyYearly = HistoryYearlyFragment.newInstance()
                val bundle = Bundle()
                bundle.putInt(activity?.resources?.getString(R.string.txt_selected_position), selectedPosition)
                historyYearly.arguments = bundle
                childFragmentManager!!.beginTransaction()
                    .replace(R.id.frLytDaily, historyYearly).commit()
            }
            R.id.img_edit -> onEditClick()
        }
    }

    // Shows the logo in place of the share icon so it appears on the screenshot taken shortly after
    private fun onEditClick() {
        // A local handler posts shareScreenshot 300 ms later. Disabling clicks first stops a
        // second tap from queuing another capture until onResume enables them again.
        try {
            if (!SolarGatewayApplication.isSyncing) {
                val handler = Handler()
                activity.let {
                    if (activity != null) {
                        imgEdit.setClickable(false)
                        val params = LinearLayout.LayoutParams(350, 150)
                        params.gravity = Gravity.CENTER
                        params.rightMargin = 25
                        imgEdit.layoutParams = params
                        imgEdit.setImageResource(R.drawable.ic_se_logo)
                        handler.postDelayed({ shareScreenshot() }, 300)
                    }
                }
            } else Toast.makeText(
                activity,
                getString(R.string.str_demo_mode_error),
                Toast.LENGTH_LONG
            ).show()
        } catch (error: Exception) {
            // A failure while swapping in the logo or posting the capture shows a share-error
            // toast.
            error.printStackTrace()
            Toast.makeText(
                activity,
                activity?.resources?.getString(R.string.str_share_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Starts on today: day and month padded with %02d, the start date set in the view model, and
     * the end date set to the compare placeholder text in blue, the same single-date state that
     * clearCompare returns to.
     */
    private fun setDefaultDates() {
        val calendar = Calendar.getInstance()
        year1 = calendar[Calendar.YEAR].toString()
        month1 = String.format("%02d", calendar[Calendar.MONTH] + 1)
        day1 = String.format("%02d", calendar[Calendar.DAY_OF_MONTH])
        viewModel!!.setStartDate("$day1-$month1-$year1")
        fullDate1 = "$day1-$month1-$year1"
        val compareText = getString(R.string.txt_compare)
        viewModel!!.setEndDate(compareText)
        txtHistoryDailyDate2.setTextColor(requireActivity().getColor(R.color.blue_color))

    }

    /**
     * The authority must match a FileProvider declared for packageName plus .fileprovider; the
     * read grant lets the chosen app open the content URI.
     */
    private fun shareImage(file: File) {
        activity.let {
            var uri: Uri?
            if (activity != null) {
                uri = FileProvider.getUriForFile(
                    activity!!,
                    activity!!.packageName.toString() + ".fileprovider",
                    file
                )
                var intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "image/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(intent, "Share images..."))

            }
        }

    }

    companion object {

        /**
         * Creates the fragment without arguments, so selectedPosition starts at 0 unless the
         * caller sets arguments.
         */
        fun newInstance(): HistoryDailyFragment {
            val fragment = HistoryDailyFragment()
            return fragment
        }
    }
}
