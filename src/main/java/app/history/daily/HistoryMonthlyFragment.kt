/*
 * Shows a monthly column chart for one energy flow at a time, chosen with left and right arrows,
 * with an optional second month drawn beside it. When the is_connected_dallevel preference is set,
 * data comes from the view model's local loaders; otherwise it comes from its cloud calls. In both
 * cases LiveData observers store the graph and totals and call refreshChart, which draws only once
 * the first month's graph exists. Offline errors schedule a refetch ten seconds later through
 * refreshHandler, cancelled in onPause or when totals arrive, and the share icon captures the
 * window into a picture file for a share chooser.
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
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.analyze.chart.ChartBuilder
import app.analyze.chart.MonthPickerDialog
import app.analyze.chart.PickerType
import app.databinding.FragmentHistoryMonthlyBinding
import app.history.graph.HistoryViewModel2
import app.solar.gateway.screens.history.daily.HistoryDailyFragment
import app.ui.fragments.BaseFragment
import app.util.SolarDataMapper
import app.util.SolarPrefs
import app.util.SolarUtils
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryTotalEnergyModel
import energy.model.EnergyFlow
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Monthly history: one point per day of the chosen month, optionally compared with a second month.
 * Same layout logic as the daily and yearly history views, on HistoryViewModel2.
 */
class HistoryMonthlyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Index into flows and the view model's series; it comes from the fragment arguments, and the
     * arrows move it one step at a time.
     */
    private var selectedPosition = 0
    private lateinit var viewModel: HistoryViewModel2
    private lateinit var binding: FragmentHistoryMonthlyBinding
    private lateinit var editImage: ImageView
    /**
     * Totals and graphs are kept between observer calls so refreshChart can redraw whichever part
     * changed.
     */
    private var firstMonthTotals: HistoryTotalEnergyModel? = null
    private var secondMonthTotals: HistoryTotalEnergyModel? = null
    private var firstMonthGraph: GraphResponseVo? = null
    private var secondMonthGraph: GraphResponseVo? = null
    /**
     * Month and year are unpadded numbers with a 1-based month, joined as month-year for the view
     * model dates; onMonthPicked compares the same form.
     */
    private var currentMonth = ""
    private var currentYear = ""
    /**
     * Set once a comparison load has started and cleared by clearCompare; the second series is
     * drawn only while it is true.
     */
    private var comparing = false
    /**
     * X-axis labels for each month, filled from the cloud solar series or from the local picker
     * options.
     */
    private val firstCategories: MutableList<String> = mutableListOf()
    private val secondCategories: MutableList<String> = mutableListOf()

    // Flows in the order of HistoryViewModel2's series names.
    private val flows = arrayOf(
        EnergyFlow.SOLAR_PROD, EnergyFlow.GRID_EXPORT, EnergyFlow.GRID_CONSUMPTION, EnergyFlow.LOAD,
        EnergyFlow.BATTERY_CHARGE, EnergyFlow.BATTERY_DISCHARGE, EnergyFlow.GENERATOR
    )

    private val refreshDelayMs = 10_000L
    private val refreshHandler = Handler()
    /**
     * The refetch is skipped once the fragment has gone, and it is never marked as a month the
     * user picked.
     */
    private val refreshTask = Runnable { if (!isFragmentGone()) fetchGraph(false) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_history_monthly, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or key leaves the first flow selected, since selectedPosition starts
        // at 0 and Bundle.getInt returns 0.
        arguments?.let {
            selectedPosition = it.getInt(getString(R.string.txt_selected_position))
        }
        bindViews(view)
    }

    override fun onPause() {
        super.onPause()
        // Stopping the handler here keeps a pending retry from fetching while the fragment is
        // paused.
        refreshHandler.removeCallbacks(refreshTask)
    }

    override fun onResume() {
        super.onResume()
        // Sharing leaves the icon disabled while the chooser is open.
        editImage.isClickable = true
    }

    private fun bindViews(view: View) {
        // Without a host activity nothing is wired and no data is requested.
        val context = getHostActivity() ?: return
        // Scoped to this fragment, so the view model and its LiveData outlast configuration
        // changes.
        viewModel = ViewModelProvider(this).get(HistoryViewModel2::class.java)
        binding.setViewModel(viewModel)
        view.findViewById<TextView>(R.id.tv_header_name)!!.text = getString(R.string.str_history)
        view.findViewById<ImageView>(R.id.iv_common_back)!!.visibility = View.GONE
        editImage = view.findViewById<ImageView>(R.id.img_edit)!!

        // Colours the monthly tab as selected and the daily and yearly tabs as unselected.
        binding.ViewHistoryDaily.setBackgroundColor(context.getColor(R.color.line_divider_color))
        binding.tvHistoryDaily.setTextColor(context.getColor(R.color.heading_txt_color))
        binding.ViewHistoryMonthly.setBackgroundColor(context.getColor(R.color.colorAccent))
        binding.tvHistoryMonthly.setTextColor(context.getColor(R.color.colorAccent))
        binding.ViewHistoryYearly.setBackgroundColor(context.getColor(R.color.line_divider_color))
        binding.tvHistoryYearly.setTextColor(context.getColor(R.color.heading_txt_color))

        for (v in listOf(binding.llHistoryDaily, binding.llHistoryYearly, binding.llLeftLayout, binding.llRightLayout,
            binding.rlHistoryDate1PickerLayout, binding.rlHistoryDate2PickerLayout, binding.ivHistoryMonthlyClear,
            binding.llHistoryMonthlyDatePickerLayout)) {
            v.setOnClickListener(this)
        }
        // No sharing over the local access point.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            editImage.visibility = View.GONE
        } else {
            editImage.setOnClickListener(this)
            // LayoutParams sizes are pixels; saveChartImage restores these same 85 by 85 values
            // after a capture.
            editImage.layoutParams = LinearLayout.LayoutParams(85, 85).also {
                it.gravity = Gravity.CENTER
                it.rightMargin = 25
            }
            editImage.setImageResource(R.drawable.icv_share)
        }
        updateArrows()
        showGraphMessage(getString(R.string.str_please_wait_graph))

        // The first month is today's; Calendar.MONTH counts from 0, so 1 is added, and the end
        // date starts as the compare prompt text.
        val calendar = Calendar.getInstance()
        currentYear = calendar[Calendar.YEAR].toString()
        currentMonth = (calendar[Calendar.MONTH] + 1).toString()
        viewModel.setStartDate("$currentMonth-$currentYear")
        viewModel.setEndDate(getString(R.string.txt_compare))
        fetchGraph(false)

        viewModel.totalEnergy1.observe(viewLifecycleOwner) {
            // Arriving totals show that the data came through, so any pending offline retry is
            // cancelled; only the first month's totals do this.
            refreshHandler.removeCallbacks(refreshTask)
            firstMonthTotals = it
            refreshChart()
        }
        viewModel.totalEnergy2.observe(viewLifecycleOwner) {
            secondMonthTotals = it
            refreshChart()
        }
        viewModel.graphData.observe(viewLifecycleOwner) { vo ->
            // Cloud categories are the x values of the solar series; local ones come from the picker lists.
            if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
                firstCategories.clear()
                // Each x value of the solar series becomes one label, in the order the response
                // lists them.
                vo.response.solar.map { firstCategories.add(it.x) }
            }
            firstMonthGraph = vo
            refreshChart()
        }
        viewModel.comparisonGraphData.observe(viewLifecycleOwner) { vo ->
            if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
                secondCategories.clear()
                vo.response.solar.map { secondCategories.add(it.x) }
            }
            secondMonthGraph = vo
            refreshChart()
        }
        viewModel.monthPickerOptions.observe(viewLifecycleOwner) {
            // Replaces the labels whenever the view model posts picker options; in local mode
            // these are the only source of first-month labels.
            firstCategories.clear()
            firstCategories.addAll(it)
        }
        viewModel.comparisonPickerOptions.observe(viewLifecycleOwner) {
            secondCategories.clear()
            secondCategories.addAll(it)
        }
        // A network error shows the offline text and schedules a retry, while any other error
        // message drops a running comparison.
        viewModel.networkError.observe(viewLifecycleOwner) { onOffline() }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            Toast.makeText(getHostActivity(), getString(R.string.error_no_chart), Toast.LENGTH_SHORT).show()
            clearCompare()
        }
    }

    private fun fetchGraph(isMonthSelected: Boolean) {
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            // The local loader takes only month and year; isMonthSelected reaches only the cloud
            // loader.
            viewModel.loadLocalMonthlyGraph(currentMonth, currentYear)
        } else {
            viewModel.loadMonthData(currentMonth, currentYear, isMonthSelected)
        }
    }

    /**
     * Each offline error replaces any pending retry; while syncing none is scheduled.
     */
    private fun onOffline() {
        showGraphMessage(getString(R.string.str_offline))
        if (!SolarGatewayApplication.isSyncing) {
            refreshHandler.removeCallbacks(refreshTask)
            // Removing first leaves at most one retry pending, due ten seconds after the latest
            // offline error.
            refreshHandler.postDelayed(refreshTask, refreshDelayMs)
        }
    }

    private fun showMonthPicker(compare: Boolean) {
        // The dialog goes on the child fragment manager, so a detached fragment must not open it.
        if (getHostActivity() == null || !isAdded) return
        MonthPickerDialog().apply {
            // The picker's month is shifted by one to match the 1-based currentMonth.
            configure({ _, year, month, _ -> onMonthPicked(year, month + 1, compare) },
                PickerType.MONTHLY_PICKER, 1, currentMonth.toInt(), currentYear.toInt())
        }.show(childFragmentManager, "MonthPickerDialog")
    }

    private fun onMonthPicked(year: Int, month: Int, compare: Boolean) {
        if (!compare) {
            currentYear = year.toString()
            currentMonth = month.toString()
            viewModel.setStartDate("$currentMonth-$currentYear")
            // Changing the first month leaves any comparison in place; only the first month is
            // refetched, marked as user-picked.
            binding.txtHistoryMonthlyDate1Value.text = getString(R.string.str_fetching)
            showGraphMessage(getString(R.string.str_please_wait_graph))
            fetchGraph(true)
        } else if ("$month-$year" != "$currentMonth-$currentYear") {
            viewModel.setEndDate("$month-$year")
            binding.ivHistoryMonthlyClear.visibility = View.VISIBLE
            binding.viewDate2.visibility = View.VISIBLE
            binding.txtHistoryMonthlyDate2Value.text = getString(R.string.str_fetching)
            showGraphMessage(getString(R.string.str_please_wait_graph))
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                viewModel.loadLocalComparisonGraph(month.toString(), year.toString())
            } else {
                viewModel.fetchComparisonGraph(month.toString(), year.toString())
            }
            // The flag is set before the comparison data arrives, and refreshChart still waits for
            // secondMonthGraph.
            comparing = true
        } else {
            Toast.makeText(getHostActivity(), getString(R.string.str_select_diff_month), Toast.LENGTH_LONG).show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Outside syncing this tap does nothing; while syncing it only shows the demo-mode
            // message.
            R.id.llHistoryMonthlyDatePickerLayout -> if (SolarGatewayApplication.isSyncing) {
                Toast.makeText(getHostActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show()
            }
            R.id.rlHistoryDate1PickerLayout, R.id.rlHistoryDate2PickerLayout -> {
                if (SolarGatewayApplication.isSyncing) {
                    Toast.makeText(getHostActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show()
                } else if (firstCategories.isNotEmpty()) {
                    // Pickers stay closed until the first month has loaded.
                    showMonthPicker(v.id == R.id.rlHistoryDate2PickerLayout)
                }
            }
            // Each arrow step redraws the chart for the neighbouring flow; the right bound is the
            // view model's series count.
            R.id.llRightLayout -> if (selectedPosition < viewModel.seriesCount - 1) {
                selectedPosition++
                updateArrows()
                refreshChart()
            }
            R.id.llLeftLayout -> if (selectedPosition > 0) {
                selectedPosition--
                updateArrows()
                refreshChart()
            }
            // The tabs swap inside this fragment's own frame through the child fragment manager.
            R.id.llHistoryDaily -> openTab(HistoryDailyFragment.newInstance())
            R.id.llHistoryYearly -> openTab(HistoryYearlyFragment.newInstance())
            R.id.ivHistoryMonthlyClear -> clearCompare()
            R.id.img_edit -> shareChart()
        }
    }

    // The sibling view gets the current legend position so the same flow stays selected.
    private fun openTab(fragment: BaseFragment) {
        fragment.arguments = Bundle().apply {
            putInt(getString(R.string.txt_selected_position), selectedPosition)
        }
        childFragmentManager.beginTransaction().replace(R.id.frameRootHistoryMonthly, fragment).commit()
    }

    private fun updateArrows() {
        // INVISIBLE keeps the arrow's space, so the header does not shift at either end.
        binding.llLeftLayout.visibility = if (selectedPosition == 0) View.INVISIBLE else View.VISIBLE
        binding.llRightLayout.visibility = if (selectedPosition == flows.size - 1) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Returns to a single month: the second date and clear icon hide, the end date goes back to
     * the prompt, and the chart is redrawn without the second series, though the stored second
     * graph is kept.
     */
    private fun clearCompare() {
        val context = getHostActivity() ?: return
        binding.ivHistoryMonthlyClear.visibility = View.GONE
        binding.viewDate2.visibility = View.GONE
        viewModel.setEndDate(getString(R.string.txt_compare))
        binding.yearlyLabel.setTextColor(context.getColor(R.color.blue_color))
        comparing = false
        binding.txtHistoryMonthlyDate2Value.text = ""
        refreshChart()
    }

    private fun showGraphMessage(message: String) {
        // The message and the chart take turns, and refreshChart switches them back.
        binding.tvHistoryMonthlyGraphText.visibility = View.VISIBLE
        binding.tvHistoryMonthlyGraphText.text = message
        binding.chartHistoryMonthly.visibility = View.GONE
    }

    private fun refreshChart() {
        val context = getHostActivity() ?: return
        // Nothing is drawn until the first month's graph has arrived.
        val graph = firstMonthGraph ?: return
        val label = viewModel.selectPeriod(selectedPosition)
        val flow = flows[selectedPosition]
        requireView().findViewById<TextView>(R.id.tvSelectedGraphTitle)!!.text = label
        binding.chartHistoryMonthly.visibility = View.VISIBLE
        binding.tvHistoryMonthlyGraphText.visibility = View.GONE
        val date1 = viewModel.startDate.get() ?: ""
        val second = secondMonthGraph
        val local = SolarPrefs.getBoolean("is_connected_dallevel")
        // A comparison needs both the flag and a received second graph; otherwise only the single
        // month is drawn.
        if (comparing && second != null) {
            // The longer category list labels the x axis.
            val categories = if (secondCategories.size > firstCategories.size) secondCategories else firstCategories
            binding.chartHistoryMonthly.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(
                categories.toTypedArray(), viewModel.createComparisonSeriesElements(date1, viewModel.endDate.get() ?: "", flow)))
            // Local totals are worked out from the graph itself, and cloud ones from the totals
            // response for the selected label.
            binding.txtHistoryMonthlyDate2Value.text =
                if (local) SolarDataMapper().formatTotalEnergy(second, flow) else SolarUtils.getEnergyValueText(label, secondMonthTotals)
        } else {
            binding.chartHistoryMonthly.aa_drawChartWithChartModel(ChartBuilder(context).createColumnChart(
                firstCategories.toTypedArray(), viewModel.createSeriesElements(date1, flow)))
        }
        // The first month's total is written on every redraw, replacing the fetching text set when
        // the month was picked.
        binding.txtHistoryMonthlyDate1Value.text =
            if (local) SolarDataMapper().formatTotalEnergy(graph, flow) else SolarUtils.getEnergyValueText(label, firstMonthTotals)
    }

    /**
     * The share icon shows the logo and is disabled while the window is captured.
     */
    private fun shareChart() {
        if (SolarGatewayApplication.isSyncing) {
            Toast.makeText(getHostActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show()
            return
        }
        // The icon is made clickable again only in onResume.
        editImage.isClickable = false
        // 350 by 150 pixels leaves room for the logo in the captured image.
        editImage.layoutParams = LinearLayout.LayoutParams(350, 150).also {
            it.gravity = Gravity.CENTER
            it.rightMargin = 25
        }
        editImage.setImageResource(R.drawable.ic_se_logo)
        // The delay lets the logo be drawn before the capture.
        Handler().postDelayed({ saveChartImage() }, 300)
    }

    private fun saveChartImage() {
        try {
            val context = getHostActivity() ?: return
            // The bitmap holds the whole window, the header and logo included.
            val bitmap = SolarDataMapper.captureView(context.window.decorView.rootView)
            // The time stamp gives each capture its own file name in the app's pictures directory.
            val timeStamp = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(Date())
            // A missing external files directory throws here and ends in the share error toast.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { if (!exists()) mkdir() }
            val imageFile = File(dir, "$timeStamp.jpg")
            // use closes the stream even if compressing fails.
            FileOutputStream(imageFile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Restores the share icon once the image is saved.
            editImage.layoutParams = LinearLayout.LayoutParams(85, 85).also {
                it.gravity = Gravity.CENTER
                it.rightMargin = 25
            }
            editImage.setImageResource(R.drawable.icv_share)
            // The authority must name a FileProvider declared for the app; otherwise getUriForFile
            // throws and the catch reports a share error.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", imageFile)
            startActivity(Intent.createChooser(Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, uri)
                type = "image/*"
                // The read grant lets the chosen app open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }, "Share images..."))
        } catch (e: Exception) {
            // Any failure from capture to chooser ends here.
            Toast.makeText(getHostActivity(), getString(R.string.str_share_error), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Built without arguments, so the first flow is selected.
         */
        fun newInstance(): HistoryMonthlyFragment {
            return HistoryMonthlyFragment()
        }
    }
}
