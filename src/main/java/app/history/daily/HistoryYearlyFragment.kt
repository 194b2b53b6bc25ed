/*
 * Shows a yearly energy history chart for one of seven energy flows, optionally overlaid with a
 * second year for comparison. onViewCreated reads the flow index from the arguments, then
 * bindViews wires the views, sets the current year as the default, requests the first year's data
 * and registers observers on HistoryGraphViewModel. Each observer stores its result in a field and
 * most then call refreshChart, which chooses the x-axis categories, draws a column chart through
 * ChartBuilder and fills the total labels. The "is_connected_dallevel" preference chooses, at
 * every fetch and redraw, between local graph data and the cloud totals model. Offline errors
 * schedule a reload after ten seconds, and sharing captures the whole window to a file sent
 * through FileProvider.
 */
package app.history.daily

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.analyze.chart.ChartBuilder
import app.analyze.chart.PickerType
import app.analyze.chart.YearPickerDialog
import app.base.App
import app.databinding.FragmentHistoryYearlyBinding
import energy.model.EnergyFlow
import app.history.graph.HistoryGraphViewModel
import app.solar.gateway.screens.history.daily.HistoryDailyFragment
import app.ui.fragments.BaseFragment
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
 * Every clickable view in the layout uses this fragment as its listener, so onClick dispatches on
 * the view id. newInstance passes no arguments, so a caller that wants a flow other than the first
 * must put its index under the txt_selected_position key before the fragment is attached.
 */
class HistoryYearlyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Index of the shown energy flow, 0 to 6, in the order solar, grid export, grid consumption,
     * load, battery charge, battery discharge, generator. It is read from the arguments, changed
     * by the arrow buttons, mapped to a label by viewModel.selectLabel and handed on when
     * switching to the daily or monthly tab.
     */
    private var selectedPosition = 0
    /**
     * Scoped to this fragment by ViewModelProvider(this) in bindViews. This and the view fields
     * below are assigned only inside the getHostActivity() block there, so any read before
     * bindViews has run throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HistoryGraphViewModel
    /**
     * Inflated in onCreateView, which must run before bindViews because bindViews hands the view
     * model to this binding.
     */
    private lateinit var binding: FragmentHistoryYearlyBinding
    private lateinit var chart: AAChartView
    private lateinit var editImage: ImageView
    private lateinit var datePickerLayout: LinearLayout
    private lateinit var graphText: TextView
    private lateinit var firstDateValue: TextView
    private lateinit var secondDateValue: TextView
    private lateinit var firstDateLabel: TextView
    private lateinit var secondDateLabel: TextView
    private lateinit var headerName: TextView
    /**
     * Cloud totals for the first and second year. refreshChart reads the field matching the
     * current flow from them when the local preference is off; while a field stays null its label
     * keeps its earlier text.
     */
    private var firstYearTotals: HistoryTotalEnergyModel? = null
    private var secondYearTotals: HistoryTotalEnergyModel? = null
    /**
     * Graph responses for the first and second year. When the local preference is on, refreshChart
     * derives the shown totals from these through SolarDataMapper.formatTotalEnergy instead of
     * from the totals models.
     */
    private var firstYearGraph: GraphResponseVo? = null
    private var secondYearGraph: GraphResponseVo? = null
    // ------- date state --------------------------------------------------
    private var firstYear = ""
    /**
     * Receives the compare year in onCompareYearPicked and is passed to viewModel.setEndDate;
     * nothing else in this class reads it.
     */
    private var firstYearLabel =""
    /**
     * The year fetched for the comparison series; set only after it has been checked to differ
     * from firstYear.
     */
    private var secondYear = ""
    private var currentDay = ""
    private var currentMonth = ""
    /**
     * The year fetched for the main series. It starts as the calendar year in setDefaultDates, and
     * both pickers open on it, so it must stay a numeric string for their toInt call.
     */
    private var currentYear = ""
    /**
     * Set in fetchCompareGraph as soon as the request is sent, before any compare data arrives,
     * and cleared by clearCompare. While it is true, refreshChart draws two series and fills both
     * total labels.
     */
    private var comparing: Boolean = false

    /**
     * X-axis labels for the first and second series. The picker LiveData can fill them, and in
     * cloud mode the graph callbacks rebuild them from the solar series x values. refreshChart
     * uses the longer list while comparing.
     */
    private val firstCategories: MutableList<String> = mutableListOf()
    private val secondCategories: MutableList<String> = mutableListOf()

    /**
     * Delay before a reload after an offline error. The single refreshTask instance lets
     * removeCallbacks cancel exactly the pending retry.
     */
    private val refreshDelayMs = 10_000L
    private val refreshHandler = Handler()
    private val refreshTask = Runnable {
        retryLoad()
    }

    /**
     * Runs from refreshHandler after the delay. It skips the reload when isFragmentGone() reports
     * true; otherwise it repeats the same request bindViews made at start.
     */
    private fun retryLoad() {
        if (isFragmentGone()) return
        loadGraph()
    }

    /* ----------------------------------------------------------------- */
    /*  Pickers                                                          */
    /* ----------------------------------------------------------------- */

    private fun showYearPicker(fallbackText: String) {
        // Showing a dialog through childFragmentManager needs the fragment to be attached, so
        // without a host activity or while not added the tap is ignored.
        if (getHostActivity() == null || !isAdded){
            return
        }
        // The dialog reports four values, of which only the second, the year, is used. The initial
        // year comes from fallbackText.toInt(), which throws NumberFormatException for text that
        // is not a plain integer.
        YearPickerDialog().apply {
            configure(
                { _, year, _, _ -> onYearPicked(year) },
                PickerType.YEARLY_PICKER,
                fallbackText.toInt()
            )
        }.show(childFragmentManager, "YearPickerDialog")
    }

    /**
     * Same dialog and start year as showYearPicker, but the chosen year goes to
     * onCompareYearPicked, so it becomes the comparison series.
     */
    private fun showCompareYearPicker(fallbackText: String) {
        if (getHostActivity() == null || !isAdded){
            return
        }
        YearPickerDialog().apply {
            configure(
                { _, year, _, _ -> onCompareYearPicked(year) },
                PickerType.YEARLY_PICKER,
                fallbackText.toInt()
            )
        }.show(childFragmentManager, "YearPickerDialog")
    }

    /**
     * Makes the picked year the main series: it updates both year fields and the view model's
     * start date, replaces the chart with a wait message, marks the first total as fetching and
     * starts a new request.
     */
    private fun onYearPicked(year: Int) {
        val selected = year.toString()
        currentYear = selected
        firstYear = selected
        viewModel.setStartDate(currentYear)
        showGraphMessage(getString(R.string.str_please_wait_graph))
        firstDateValue.text=getString(R.string.str_fetching)
        // Passes true where the initial load passes false; the flag reaches only the cloud call,
        // loadYearlyData.
        fetchGraph(true)
    }

    /**
     * Accepts a comparison year only when it differs from firstYear; picking the year already
     * shown as the main series only shows the select-different-year toast and changes no state.
     */
    private fun onCompareYearPicked(year: Int) {
        val selected = year.toString()
        if (firstYear != selected) {
            secondYear = selected
            firstYearLabel=selected
            // The view model gets the compare year as its end date, and the second label switches
            // from the blue placeholder color to the heading color.
            viewModel.setEndDate(firstYearLabel)
            secondDateLabel.setTextColor(requireActivity().getColor(R.color.heading_txt_color))
            // The clear icon and the second underline appear only while a comparison is active;
            // clearCompare hides them again.
            requireView().findViewById<ImageView>(R.id.iv_history_yearly_clear).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewHistoryYearlyDate2Line).visibility = View.VISIBLE
            secondDateValue.text=getString(R.string.str_fetching)
            // This also sets comparing to true, so any redraw from here on draws two series.
            fetchCompareGraph()
        } else {
            Toast.makeText(getHostActivity(), requireContext().getString(R.string.str_select_diff_year), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Picks the data source for the main year: the local graph call when the
     * "is_connected_dallevel" preference is on, otherwise the cloud yearly call. Results come back
     * only through the observers registered in bindViews.
     */
    private fun fetchGraph(isMonthSelected: Boolean) {
        if (SolarPrefs.getBoolean("is_connected_dallevel")){
            viewModel.fetchYearlyLocalGraph(currentYear)
        }else{
            viewModel.loadYearlyData(currentYear,isMonthSelected)
        }

    }

    /**
     * Requests the comparison year through the view model's daily calls, local or cloud by the
     * same preference. Those results arrive on dailyGraphLiveData, dailyEnergyLiveData and
     * dailyPickerLiveData, which bindViews routes to the compare handlers.
     */
    private fun fetchCompareGraph(){
        if (SolarPrefs.getBoolean("is_connected_dallevel")){
            showGraphMessage(getString(R.string.str_please_wait_graph))
            viewModel.fetchDailyLocalGraph(secondYear)
        }else{
            showGraphMessage(getString(R.string.str_please_wait_graph))
            viewModel.fetchDailyGraphs(secondYear)
        }
        comparing=true
    }


    /* ----------------------------------------------------------------- */
    /*  Chart helpers                                                    */
    /* ----------------------------------------------------------------- */

    private fun showChartView() {
        // Swaps the message text for the chart and shows the note and days labels that belong with
        // it; showGraphMessage does the reverse.
        chart.visibility = View.VISIBLE
        graphText.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvHistoryYearlyNote).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvHistoryYearlyDays).visibility = View.VISIBLE
    }

    /**
     * Hides the chart and its note labels while loading, offline or after an error, so a stale
     * chart is not shown next to the message.
     */
    private fun showGraphMessage(message: String) {
        graphText.visibility = View.VISIBLE
        chart.visibility = View.GONE
        graphText.text = message
        requireView().findViewById<TextView>(R.id.tvHistoryYearlyNote).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvHistoryYearlyDays).visibility = View.GONE
    }

    /**
     * Sets the year fields from the device calendar and gives the view model the year as start
     * date and the txt_compare string as end date; the blue second label marks that no comparison
     * year is chosen yet.
     */
    private fun setDefaultDates() {
        val calendar = Calendar.getInstance()
        currentYear = calendar[Calendar.YEAR].toString()
        currentMonth = (calendar[Calendar.MONTH] + 1).toString()
        currentDay = calendar[Calendar.DAY_OF_MONTH].toString()
        firstYear = currentYear
        viewModel.setStartDate(firstYear)
        viewModel.setEndDate(getString(R.string.txt_compare))
        secondDateLabel.setTextColor(requireActivity().getColor(R.color.blue_color))
    }

    /* ----------------------------------------------------------------- */
    /*  Share                                                            */
    /* ----------------------------------------------------------------- */

    private fun shareImage(imagePath: File) {
        // Does nothing without a host activity. The authority packageName + ".fileprovider" must
        // match a provider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException; the read-URI flag lets the receiving app open the file.
        getHostActivity()?.let { context ->
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                imagePath
            )
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, uri)
                type = "image/*"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "Share images..."))
        }
    }

    /**
     * Runs 300 ms after shareChart swapped in the logo, so the capture taken from the window's
     * root view shows the whole screen with the logo rather than the share icon. It writes the
     * bitmap to a timestamped file, restores the 85 by 85 share icon and opens the share chooser.
     */
    private fun saveChartImage() {
        try {
            getHostActivity()?.let { context ->
                val view = context.window.decorView.rootView
                val bitmap = SolarDataMapper.captureView(view)
                // The name carries the current time to the second, so two shares in the same
                // second write to the same file name.
                val timeStamp: String =
                    SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(Date())
                val imageFile = File(getShareDirectory(), "$timeStamp.jpg")
                val fileOutputStream = FileOutputStream(imageFile)
                // Quality 100 is passed, but PNG compression is lossless and ignores the quality
                // value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.close()
                // Restores the icon size and margins set in bindViews; the values are pixels, so
                // their on-screen size depends on the display density.
                editImage.layoutParams = LinearLayout.LayoutParams(85, 85).also {
                    it.gravity = Gravity.CENTER
                    it.rightMargin = 25
                }
                editImage.setImageResource(R.drawable.icv_share)
                shareImage(imageFile)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Uses the app-specific external Pictures folder. The !! throws when there is no host activity
     * or getExternalFilesDir returns null. mkdir creates only the last folder level.
     */
    private fun getShareDirectory(): File =
        getHostActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply {
            if (!exists()) mkdir()
        }

    /* ----------------------------------------------------------------- */
    /*  Bind / click handlers                                           */
    /* ----------------------------------------------------------------- */

    private fun bindViews(view: View) {
        // All setup runs only while a host activity exists; without one no view field is assigned,
        // no data is requested and no observer is registered.
        getHostActivity()?.let { context ->
            viewModel =
                ViewModelProvider(this).get(HistoryGraphViewModel::class.java)
            // Gives the layout's data-binding expressions access to the same view model the
            // observers below use.
            binding.setViewModel(viewModel)
            headerName = view.findViewById(R.id.tv_header_name)
            editImage = view.findViewById(R.id.img_edit)
            headerName.text = getString(R.string.str_history)
            // The shared header's back arrow is hidden on this screen.
            requireView().findViewById<ImageView>(R.id.iv_common_back).visibility = View.GONE

            chart = view.findViewById(R.id.chartHistoryYearly)
            datePickerLayout = view.findViewById(R.id.llHistoryYearlyDatePickerLayout)
            datePickerLayout.setOnClickListener(this)
            graphText = view.findViewById(R.id.tvHistoryYearlyGraphText)
            firstDateValue = view.findViewById(R.id.txtHistoryYearlyDate1Value)
            secondDateValue = view.findViewById(R.id.txtHistoryYearlyDate2Value)
            firstDateLabel = view.findViewById(R.id.txtHistoryYearlyDate1)
            secondDateLabel = view.findViewById(R.id.txtHistoryYearlyDate2)

            requireView().findViewById<LinearLayout>(R.id.llHistoryDaily).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.llHistoryHide).setOnClickListener(this)

            showGraphMessage(getString(R.string.str_please_wait_graph))

            // Colors the tab strip so the yearly tab shows the accent color and the daily and
            // monthly tabs the neutral color.
            requireView().findViewById<View>(R.id.viewHistoryDaily).setBackgroundColor(context.getColor(R.color.line_divider_color))
            requireView().findViewById<TextView>(R.id.txtHistoryDaily).setTextColor(context.getColor(R.color.heading_txt_color))
            requireView().findViewById<View>(R.id.viewHistoryMonthly).setBackgroundColor(context.getColor(R.color.line_divider_color))
            requireView().findViewById<TextView>(R.id.txtHistoryMonthly).setTextColor(context.getColor(R.color.heading_txt_color))
            requireView().findViewById<View>(R.id.viewHistoryYearly).setBackgroundColor(context.getColor(R.color.colorAccent))
            requireView().findViewById<TextView>(R.id.txtHistoryYearly).setTextColor(context.getColor(R.color.colorAccent))

            requireView().findViewById<LinearLayout>(R.id.llHistoryDaily).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.llHistoryMonthly).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.llHistoryHide).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.llLeftLayout).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.llRightLayout).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.rlHistoryDate1PickerLayout).setOnClickListener(this)
            requireView().findViewById<RelativeLayout>(R.id.rlHistoryDate2PickerLayout).setOnClickListener(this)
            requireView().findViewById<ImageView>(R.id.iv_history_yearly_clear).setOnClickListener(this)

            // In local mode the share icon is hidden and gets no listener, so img_edit cannot
            // reach shareChart; in cloud mode it is made visible as an 85 by 85 share icon.
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                editImage.visibility = View.GONE
            } else {
                editImage.setOnClickListener(this)
                editImage.layoutParams = LinearLayout.LayoutParams(85, 85).also {
                    it.gravity = Gravity.CENTER
                    it.rightMargin = 25
                }
                editImage.visibility = View.VISIBLE
                editImage.setImageResource(R.drawable.icv_share)
            }

            // Sets the title for the incoming flow index before any data arrives; an index outside
            // 0 to 6 leaves the title unchanged.
            when (selectedPosition) {
                0 -> requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =getString(R.string.solar_production)
                1 -> requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =getString(R.string.grid_export)
                2 -> requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =getString(R.string.grid_consumption)
                3 -> requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text = getString(R.string.load)
                4 -> requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =getString(R.string.battery_charge)
                5 -> requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =getString(R.string.battery_discharge)
                6 -> requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =getString(R.string.generator)
            }

            // At the first flow the left arrow is hidden and at the last the right arrow; other
            // positions keep the visibility they already have.
            when (selectedPosition) {
                0 -> {
                    requireView().findViewById<LinearLayout>(R.id.llLeftLayout).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llRightLayout).visibility = View.VISIBLE
                }
                6 -> {
                    requireView().findViewById<LinearLayout>(R.id.llRightLayout).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llLeftLayout).visibility = View.VISIBLE
                }
            }

            // Defaults must be set before loadGraph, because fetchGraph reads currentYear. The
            // observers are registered after the request, which still works because LiveData hands
            // its current value to a newly active observer.
            setDefaultDates()
            loadGraph()

            // ----- Yearly -----
            viewModel.yearlyEnergyLiveData.observe(
                viewLifecycleOwner
            ) { totals -> onFirstTotalsLoaded(totals) }

            // Despite its name, this stream carries the totals for the comparison year, requested
            // by fetchCompareGraph.
            viewModel.dailyEnergyLiveData.observe(
                viewLifecycleOwner
            ) { totals -> onSecondTotalsLoaded(totals) }

            // Graph data for the main year; onGraphLoaded stores it and redraws the chart.
            viewModel.yearlyGraphLiveData.observe(
                viewLifecycleOwner
            ) { vo -> onGraphLoaded(vo) }

            // Category labels for the main year; storing them redraws nothing, so they show on the
            // next refreshChart call.
            viewModel.yearlyPickerLiveData.observe(
                viewLifecycleOwner
            ) { list -> onCategoriesLoaded(list) }

            // Graph data for the comparison year; onCompareGraphLoaded stores it and redraws.
            viewModel.dailyGraphLiveData.observe(
                viewLifecycleOwner
                ) { vo -> onCompareGraphLoaded(vo) }

            // Category labels for the comparison year, stored without a redraw.
            viewModel.dailyPickerLiveData.observe(
                viewLifecycleOwner) { list -> onCompareCategoriesLoaded(list) }

            // These two observers are tied to the view lifecycle like the others, so they stop
            // when the view is destroyed.
            viewModel.errorLiveData.observe(
                viewLifecycleOwner
            ) { sError -> onOffline(sError) }

            // A failure message clears any comparison and redraws with the main year only.
            viewModel.failureMessageLiveData.observe(
                viewLifecycleOwner
                ) { sError -> onChartError(sError) }


        }
    }
    /**
     * Replaces the whole list, as the graph callbacks do.
     */
    private fun onCategoriesLoaded(list: List<String>) {
        // Both category lists are replaced only while a host activity exists; a result delivered
        // without one is dropped.
        getHostActivity()?.let {
            firstCategories.clear()
            firstCategories.addAll(list)
        }
    }
    private fun onCompareCategoriesLoaded(list: List<String>) {
        getHostActivity()?.let {
            secondCategories.clear()
            secondCategories.addAll(list)
        }
    }

    /**
     * Main-year totals arriving count as a successful load, so any retry queued by onOffline is
     * cancelled. The label text set here holds until the next refreshChart, which writes the total
     * for the current flow again.
     */
    private fun onFirstTotalsLoaded(totals: HistoryTotalEnergyModel) {
        getHostActivity()?.let {
            refreshHandler.removeCallbacks(refreshTask)
            firstYearTotals = totals
            firstDateValue.text = SolarUtils.getEnergyValueText(viewModel.selectedLabel.get(), firstYearTotals)
        }

    }

    /**
     * Unlike onFirstTotalsLoaded, this leaves any queued retry in place and redraws nothing; the
     * value shows right away and refreshChart may overwrite it later.
     */
    private fun onSecondTotalsLoaded(totals: HistoryTotalEnergyModel) {
        getHostActivity()?.let {
            secondYearTotals = totals
            secondDateValue.text = SolarUtils.getEnergyValueText(viewModel.selectedLabel.get(), secondYearTotals)
        }
    }

    /**
     * Stores the main-year graph and redraws, all only while a host activity exists.
     */
    private fun onGraphLoaded(vo: GraphResponseVo) {
        getHostActivity()?.let {
            if (!SolarPrefs.getBoolean(
                    "is_connected_dallevel")) {
                 // For cloud data the x values of the solar series replace the categories; on
                 // the local access point the categories come only from the picker LiveData.
                 firstCategories.clear()
                 // map is used only for its side effect: each solar point's x value is appended in
                 // order, so the category count equals the number of solar points.
                 vo.response.solar.map {
                     firstCategories.add(it.x)
                 }
            }
            firstYearGraph = vo
            refreshChart()
        }
    }

    /**
     * The first load and each retry after an offline error use this path, with false as the flag.
     */
    private fun loadGraph() {
        fetchGraph(false)
    }


    /**
     * Shows the offline message and, unless the app is syncing, queues a reload. Removing the old
     * callback first keeps at most one retry pending: two errors four seconds apart give a single
     * reload ten seconds after the second error.
     */
    private fun onOffline(invalid: String) {
        showGraphMessage(getString(R.string.str_offline))
        if (!SolarGatewayApplication.isSyncing) {
            refreshHandler.removeCallbacks(refreshTask)
            refreshHandler.postDelayed(refreshTask, refreshDelayMs)
        }
    }

    /**
     * The error text is not used; a fixed no-chart toast is shown, and clearCompare drops the
     * comparison and redraws.
     */
    private fun onChartError(invalid: String) {
        Toast.makeText(getHostActivity(), getString(R.string.error_no_chart), Toast.LENGTH_SHORT).show()
        clearCompare()
    }

    /**
     * Has no host-activity check of its own; refreshChart checks for a host around the title and
     * around each drawing branch.
     */
    private fun onCompareGraphLoaded(vo: GraphResponseVo) {
        if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
            // The x values of the solar series replace the compare list.
            secondCategories.clear()
            vo.response.solar.map {
                secondCategories.add(it.x)
            }
        }
        secondYearGraph = vo
        refreshChart()
    }


    /**
     * Arrow taps change the flow and redraw, the tab rows swap in a child fragment, and the picker
     * rows open year dialogs unless the app is syncing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // This row only reacts while syncing, with the demo-mode toast; otherwise a tap does
            // nothing here.
            R.id.llHistoryYearlyDatePickerLayout -> {
                if (SolarGatewayApplication.isSyncing){
                    Toast.makeText(getHostActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show()
                }
            }

            // The main-year picker opens only once first-year categories have loaded, so it cannot
            // be used before the first data arrives.
            R.id.rlHistoryDate1PickerLayout -> {
                if (!SolarGatewayApplication.isSyncing){
                    if (getHostActivity() == null || !isAdded || firstCategories.isNullOrEmpty()){
                        return
                    }
                    showYearPicker(currentYear)
                }else{
                    Toast.makeText(getHostActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show()
                }


            }
            // Checks the first-year categories, not the second, so a comparison can be picked only
            // after the main year has data; the dialog starts on currentYear.
            R.id.rlHistoryDate2PickerLayout -> {
                if (!SolarGatewayApplication.isSyncing){
                    if (getHostActivity() == null || !isAdded || firstCategories.isNullOrEmpty()){
                        return
                    }
                    showCompareYearPicker(currentYear)
                }else {
                    Toast.makeText(getHostActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show()
                }
            }
            // Steps to the next flow. The right arrow hides once the index reaches
            // viewModel.getLabelCount() - 1; if that count is 7, moving from 5 to 6 hides the
            // right arrow and shows the left one.
            R.id.llRightLayout -> {
                if (selectedPosition < 7) {
                    selectedPosition++
                    if (selectedPosition == (viewModel.getLabelCount() - 1)) {
                        requireView().findViewById<LinearLayout>(R.id.llRightLayout).visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llLeftLayout).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llLeftLayout).visibility = View.VISIBLE
                    }
                    refreshChart()
                }
            }
            // Steps to the previous flow and hides the left arrow on reaching 0; the right arrow
            // is shown again in both cases.
            R.id.llLeftLayout -> {
                if (selectedPosition > 0) {
                    selectedPosition--
                    if (selectedPosition == 0) {
                        requireView().findViewById<LinearLayout>(R.id.llLeftLayout).visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llRightLayout).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llRightLayout).visibility = View.VISIBLE
                    }
                    refreshChart()
                }
            }
            // Replaces the frLytYearly container inside this fragment with a daily fragment,
            // passing the current flow index under the same key onViewCreated reads, so the new
            // tab opens on the same flow.
            R.id.llHistoryDaily -> {
                val dailyFragment = HistoryDailyFragment.newInstance()
                val dailyBundle = Bundle().apply {
                    putInt(getString(R.string.txt_selected_position), selectedPosition)
                }
                dailyFragment.arguments = dailyBundle
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.frLytYearly, dailyFragment)
                    .commit()
            }
            // Same as the daily tab, but with the monthly fragment.
            R.id.llHistoryMonthly -> {
                val monthlyFragment = HistoryMonthlyFragment.newInstance()
                val monthlyBundle = Bundle().apply {
                    putInt(getString(R.string.txt_selected_position), selectedPosition)
                }
                monthlyFragment.arguments = monthlyBundle
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.frLytYearly, monthlyFragment)
                    .commit()

            }

            R.id.iv_history_yearly_clear -> {
                clearCompare()
            }
            R.id.img_edit -> {
                shareChart()
            }
        }
    }

    /**
     * Resets the second-year UI to its placeholder state and redraws with one series.
     * secondYearGraph, secondYearTotals and secondCategories keep their values; they are only used
     * again once comparing is set by a new compare fetch.
     */
    private fun clearCompare() {
        getHostActivity()?.let { context->
            requireView().findViewById<ImageView>(R.id.iv_history_yearly_clear).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewHistoryYearlyDate2Line).visibility = View.GONE
            val defaultLabel = getString(R.string.txt_compare)
            viewModel.setEndDate(defaultLabel)
            secondDateLabel.setTextColor(context.getColor(R.color.blue_color))
            comparing = false
            secondDateValue.text = ""
            refreshChart()
        }
    }
    /**
     * Blocked while syncing. Otherwise the share icon is disabled and swapped for a 350 by 150
     * logo, and the capture is posted 300 ms later so the new image is drawn before saveChartImage
     * reads the screen.
     */
    private fun shareChart() {
        try {
            if (!SolarGatewayApplication.isSyncing){
                val handler = Handler()
                getHostActivity()?.let {
                    editImage.isClickable = false
                    editImage.layoutParams = LinearLayout.LayoutParams(350, 150).also {
                        it.gravity = Gravity.CENTER
                        it.rightMargin = 25
                    }
                    editImage.setImageResource(R.drawable.ic_se_logo)
                    // The delay runs on a handler created for this call; onPause does not cancel
                    // it, so it runs even after the fragment pauses.
                    handler.postDelayed({ saveChartImage() }, 300)
                }
            }else{
                Toast.makeText(getHostActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show()
            }
        } catch (ex: Exception) {
            // Catches only errors raised while setting up the share; failures inside the delayed
            // saveChartImage are handled there.
            ex.printStackTrace()
            Toast.makeText(getHostActivity(), getString(R.string.str_share_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Rebuilds the whole chart area from stored state: the title for selectedPosition, the x-axis
     * categories, the series for the chosen flow and the total labels, then shows the chart. Every
     * data callback and arrow tap comes through here, so it must tolerate missing data.
     */
    private fun refreshChart() {
        getHostActivity()?.let { context->
            when (selectedPosition) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =
                        context.getString(R.string.solar_production)
                }
                1 -> {
                    requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =
                        context.getString(R.string.grid_export)
                }
                2 -> {
                    requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =
                        context.getString(R.string.grid_consumption)
                }
                3 -> {
                    requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =
                        context.getString(R.string.load)
                }
                4 -> {
                    requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =
                        context.getString(R.string.battery_charge)
                }
                5 -> {
                    requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =
                        context.getString(R.string.battery_discharge)
                }
                6 -> {
                    requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle).text =
                        context.getString(R.string.generator)
                }
            }
        }

        // While syncing, the second total is hidden; nothing in this method makes it visible
        // again.
        if (SolarGatewayApplication.isSyncing){
            secondDateValue.visibility= View.INVISIBLE
        }

        // When comparing, the longer category list labels the x axis: with 10 first-year and 12
        // second-year labels the second list is used, and with equal sizes the first.
        val categories: Array<String> = if (comparing) {
            if (secondCategories.size > firstCategories.size) secondCategories.toTypedArray() else firstCategories.toTypedArray()
        } else {
            firstCategories.toTypedArray()
        }

        // Shown in cloud mode when the totals field for the current flow is null.
        val noData = App.getInstance().getString(R.string.str_o_wh)
        // Each branch below differs only in its EnergyFlow, the totals field it reads and the
        // underline colors. The label from selectLabel is compared with the localized strings, so
        // a label matching none of them draws nothing, but showChartView still runs.
        when (viewModel.selectLabel(selectedPosition)) {
            App.getInstance().getString(R.string.solar_production) -> {
                val flow = EnergyFlow.SOLAR_PROD
                getHostActivity()?.let { context->
                    if (comparing) {
                        // The series are keyed by the text currently shown in the two date labels,
                        // so those labels must already show the chosen years when this runs.
                        val date1 = firstDateLabel.text.toString()
                        val date2 = secondDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlyComparisonSeries(date1, date2, flow)))
                        // In local mode totals come from the stored graph response, in cloud mode
                        // from the totals model; a still-null graph or totals object leaves the
                        // label text unchanged.
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            secondYearGraph?.let {
                                secondDateValue.text= SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            secondYearTotals?.let { totals ->
                                if (totals.solarProduction != null) {
                                    secondDateValue.text= totals.solarProduction
                                } else {
                                    secondDateValue.text=noData
                                }
                            }
                        }
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.solarProduction != null) {
                                   firstDateValue.text= totals.solarProduction
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }

                    } else {
                        val date1 = firstDateLabel.text.toString()
                        // Single-series drawing for the main year; only the first total label is
                        // updated.
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlySeries(date1, flow)))

                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.solarProduction != null) {
                                    firstDateValue.text= totals.solarProduction
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }
                    }

                    // The first date underline takes the solar color; the second underline keeps
                    // whatever color it had.
                    requireView().findViewById<View>(R.id.viewHistoryYearlyDate1Line).setBackgroundColor(context.getColor(R.color.solarComponent))
                }
            }

            // Grid export reads gridProduction from the totals model.
            App.getInstance().getString(R.string.grid_export) -> {
                val flow = EnergyFlow.GRID_EXPORT
                getHostActivity()?.let { context ->
                    if (comparing) {
                        val date1 = firstDateLabel.text.toString()
                        val date2 = secondDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlyComparisonSeries(date1, date2, flow)))
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            secondYearGraph?.let {
                                secondDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            secondYearTotals?.let { totals ->
                                if (totals.gridProduction != null) {
                                    secondDateValue.text=totals.gridProduction
                                } else {
                                    secondDateValue.text=noData
                                }
                            }
                        }
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.gridProduction != null) {
                                    firstDateValue.text=totals.gridProduction
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }

                    } else {
                        val date1 = firstDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlySeries(date1, flow)))
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.gridProduction != null) {
                                    firstDateValue.text=totals.gridProduction
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }
                    }


                    // Underline color for grid export.
                    requireView().findViewById<View>(R.id.viewHistoryYearlyDate1Line).setBackgroundColor(context.getColor(R.color.gridExport))

                }
            }

            // Grid consumption reads gridConsumption from the totals model.
            App.getInstance().getString(R.string.grid_consumption) -> {
                val flow = EnergyFlow.GRID_CONSUMPTION
                getHostActivity()?.let { context ->
                    if (comparing) {
                        val date1 = firstDateLabel.text.toString()
                        val date2 = secondDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlyComparisonSeries(date1, date2, flow)))
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            secondYearGraph?.let {
                                secondDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            secondYearTotals?.let { totals ->
                                if (totals.gridConsumption != null) {
                                    secondDateValue.text=totals.gridConsumption
                                } else {
                                    secondDateValue.text=noData
                                }
                            }
                        }
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.gridConsumption != null) {
                                    firstDateValue.text=totals.gridConsumption
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }

                    } else {
                        val date1 = firstDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlySeries(date1, flow)))
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.gridConsumption != null) {
                                    firstDateValue.text=totals.gridConsumption
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }
                    }

                    // Underline color for grid consumption.
                    requireView().findViewById<View>(R.id.viewHistoryYearlyDate1Line).setBackgroundColor(context.getColor(R.color.gridConsumption))

                }
            }

            // Load reads the load field from the totals model.
            App.getInstance().getString(R.string.load) -> {
                val flow = EnergyFlow.LOAD
                getHostActivity()?.let { context ->
                    if (comparing) {
                        val date1 = firstDateLabel.text.toString()
                        val date2 = secondDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlyComparisonSeries(date1, date2, flow)))

                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            secondYearGraph?.let {
                                secondDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            secondYearTotals?.let { totals ->
                                if (totals.load != null) {
                                    secondDateValue.text=totals.load
                                } else {
                                    secondDateValue.text=noData
                                }
                            }
                        }
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.load != null) {
                                    firstDateValue.text=totals.load
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }

                    } else {
                        val date1 = firstDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlySeries(date1, flow)))
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.load != null) {
                                    firstDateValue.text=totals.load
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }
                    }

                    // Underline color for load.
                    requireView().findViewById<View>(R.id.viewHistoryYearlyDate1Line).setBackgroundColor(context.getColor(R.color.loadComponent))

                }
            }

            // Battery charge reads batteryCharge from the totals model.
            App.getInstance().getString(R.string.battery_charge) -> {
                val flow = EnergyFlow.BATTERY_CHARGE
                getHostActivity()?.let { context ->
                    if (comparing) {
                        val date1 = firstDateLabel.text.toString()
                        val date2 = secondDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlyComparisonSeries(date1, date2, flow)))

                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            secondYearGraph?.let {
                                secondDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            secondYearTotals?.let { totals ->
                                if (totals.batteryCharge != null) {
                                    secondDateValue.text=totals.batteryCharge
                                } else {
                                    secondDateValue.text=noData
                                }
                            }
                        }
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.batteryCharge != null) {
                                    firstDateValue.text=totals.batteryCharge
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }

                    } else {
                        val date1 = firstDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlySeries(date1, flow)))

                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.batteryCharge != null) {
                                    firstDateValue.text=totals.batteryCharge
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }
                    }

                    // Underline color for battery charge.
                    requireView().findViewById<View>(R.id.viewHistoryYearlyDate1Line).setBackgroundColor(context.getColor(R.color.batteryCharge))

                }
            }

            // Battery discharge reads batteryDischarge from the totals model.
            App.getInstance().getString(R.string.battery_discharge) -> {
                val flow = EnergyFlow.BATTERY_DISCHARGE
                getHostActivity()?.let { context ->
                    if (comparing) {
                        val date1 = firstDateLabel.text.toString()
                        val date2 = secondDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlyComparisonSeries(date1, date2, flow)))

                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            secondYearGraph?.let {
                                secondDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            secondYearTotals?.let { totals ->
                                if (totals.batteryDischarge != null) {
                                    secondDateValue.text=totals.batteryDischarge
                                } else {
                                    secondDateValue.text=noData
                                }
                            }
                        }
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.batteryDischarge != null) {
                                    firstDateValue.text=totals.batteryDischarge
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }

                    } else {
                        val date1 = firstDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlySeries(date1, flow)))

                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.batteryDischarge != null) {
                                    firstDateValue.text=totals.batteryDischarge
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }
                    }

                    // This is the only branch that also colors the second date underline.
                    requireView().findViewById<View>(R.id.viewHistoryYearlyDate1Line).setBackgroundColor(context.getColor(R.color.monthlyBatteryDischarge))
                    requireView().findViewById<View>(R.id.viewHistoryYearlyDate2Line).setBackgroundColor(context.getColor(R.color.monthlyToBatteryDischarge))
                }
            }

            // Generator reads the generator field from the totals model.
            App.getInstance().getString(R.string.generator) -> {
                val flow = EnergyFlow.GENERATOR
                getHostActivity()?.let { context ->
                    if (comparing) {
                        val date1 = firstDateLabel.text.toString()
                        val date2 = secondDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlyComparisonSeries(date1, date2, flow)))
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            secondYearGraph?.let {
                                secondDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            secondYearTotals?.let { totals ->
                                if (totals.generator != null) {
                                    secondDateValue.text=totals.generator
                                } else {
                                    secondDateValue.text=noData
                                }
                            }
                        }
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.generator != null) {
                                    firstDateValue.text=totals.generator
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }

                    } else {
                        val date1 = firstDateLabel.text.toString()
                        chart.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(categories,viewModel.buildYearlySeries(date1, flow)))

                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            firstYearGraph?.let {
                                firstDateValue.text=SolarDataMapper().formatTotalEnergy(it,flow)
                            }
                        } else {
                            firstYearTotals?.let { totals ->
                                if (totals.generator != null) {
                                    firstDateValue.text=totals.generator
                                } else {
                                    firstDateValue.text=noData
                                }
                            }
                        }
                    }

                    // Underline color for the generator flow.
                    requireView().findViewById<View>(R.id.viewHistoryYearlyDate1Line).setBackgroundColor(context.getColor(R.color.generatorComponent))

                }
            }
        }

        // Runs after every branch, including when no branch matched, so the chart replaces any
        // wait or offline message even if nothing new was drawn.
        showChartView()
    }

    /**
     * Inflates through DataBindingUtil so binding exists before onViewCreated calls bindViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_history_yearly, container, false)
        return binding.root
    }

    /**
     * Cancels a queued reload while paused; onResume does not queue a new one, so loading resumes
     * only after another offline error or a picker choice.
     */
    override fun onPause() {
        super.onPause()
        refreshHandler.removeCallbacks(refreshTask)
    }

    override fun onResume() {
        super.onResume()
        // Makes the share icon clickable again, which shareChart turned off, for example on coming
        // back from the share chooser.
        editImage.isClickable=true
    }


    /**
     * The flow index is read before bindViews so the title and arrows match it. Bundle.getInt
     * returns 0 for a missing key, so no value means the solar flow.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            selectedPosition = it.getInt(getString(R.string.txt_selected_position))
        }
        bindViews(view)
    }

    companion object {
        /**
         * Returns a fragment with no arguments, so it opens on flow 0 unless the caller sets
         * arguments.
         */
        fun newInstance(): HistoryYearlyFragment {
            return HistoryYearlyFragment()
        }
    }
}
