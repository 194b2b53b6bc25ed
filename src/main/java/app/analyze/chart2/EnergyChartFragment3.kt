package app.analyze.chart2

import android.os.Handler
import android.view.View
import android.widget.DatePicker
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.resources.ResourceIds
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.auth.DalleVelLoginManager
import app.databinding.PieGraphBindingBase
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.welvibex.aachartlib.aachartcreator.AASeriesElement
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.circular_progress.ArcProgress
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.util.ArrayList

class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {

    companion object {
        fun create(): EnergyChartFragment3 = EnergyChartFragment3()
    }


    lateinit var tvFromBattery: TextView
    lateinit var tvGridConsume: TextView
    lateinit var tvGridExport: TextView
    lateinit var viewGridConsume: View
    lateinit var viewLoad: View
    lateinit var aaChartView: AAChartView
    lateinit var tvEnergyProd: TextView
    lateinit var tvEnergyConsumed: TextView
    lateinit var tvCenter: TextView
    lateinit var rlChartLayout: RelativeLayout
    lateinit var rlProduceVsExport: RelativeLayout
    lateinit var tvYaxis: TextView
    lateinit var tvXAxis: TextView
    lateinit var horizontalView: HorizontalScrollView
    lateinit var outerArcProgress: ArcProgress
    lateinit var innerArcProgress: ArcProgress
    var binding: PieGraphBindingBase? = null
    lateinit var viewModel: AnalyzeMonthlyViewModel
    var prodConsumptionList: ProdConsumptionListVo? = null
    var productionResponse: HistoryGraphProductionResponse? = null
    var consumptionResponse: HistoryGraphConsumptionResponse? = null
    lateinit var tvSolarValue: TextView
    lateinit var gridConsumeText: TextView
    lateinit var tvGridExportValues: TextView
    lateinit var tvGeneratorValue: TextView
    lateinit var tvBatteryValue: TextView
    lateinit var tvLoadValue: TextView
    lateinit var tvGraphText: TextView
    lateinit var tvFromSolar: TextView
    lateinit var tvFromLoad: TextView
    var dashboardPowerFlow: DashboardPowerFlowVo = SolarGatewayApplication.getDashboardPowerFlow()
    var pieData: Array<Any> = emptyArray()
    var gridPieData: Array<Any> = emptyArray()
    var chartData: Array<Any> = emptyArray()
    var seriesElements: Array<AASeriesElement> = emptyArray()
    var backupSeriesElements: Array<AASeriesElement> = emptyArray()
    var gridUtilizationSeries: Array<AASeriesElement> = emptyArray()
    var chartType: ChartType = ChartType.PIECHART
    var energyType: EnergyMetric = EnergyMetric.ENERGY_PRODUCED
    val barLabels: MutableList<String> = mutableListOf()
    var day: String = ""
    var month: String = ""
    var endDate: String = ""
    val categoryNames: MutableList<String> = mutableListOf()
    var pieGraphPayloads: ArrayList<PieGraphPayloadVo> = ArrayList()
    val monthNames: Array<String> = arrayOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )
    var selectedDateText: String = ""
    val refreshDelayMillis: Long = 10_000L
    /**
     * Created on the thread that builds the fragment, so hideRunnable is posted back to that
     * thread's looper.
     */
    val handler = Handler()
    // Reloads the data while the fragment is still shown
    val hideRunnable = Runnable { this.pollDashboard() }

    fun onConsumptionLoaded(q: HistoryGraphConsumptionResponse?) {
        showChartLayout()
        hideProgress()
        this.consumptionResponse = q
        refreshChart()
    }

    /**
     * The chart is still redrawn with whatever data is cached, so an error leaves the previous
     * state visible.
     */
    fun onConsumptionError(s: String?) {
        hideProgress()
        refreshChart()
    }

    fun onProdConsumptionLoaded(vo: ProdConsumptionListVo?) {
        this.prodConsumptionList = vo
        if (vo != null) {
            val incomingList = vo.getAllItemList()
            val incomingListEmpty =
                incomingList == null || incomingList.isEmpty() == true
            // A list that is present but has only one or two items shows the no-data text in place
            // of the incoming data block. An empty or null list falls through to the grid check
            // instead.
            if (!incomingListEmpty && vo.getAllItemList().size < 3) {
                val llIncomingData = view?.findViewById<View>(ResourceIds.llIncomingData) as LinearLayout
                llIncomingData.setVisibility(View.GONE)
                val tvNoData = view?.findViewById<View>(ResourceIds.tvNoData) as TextView
                tvNoData.setVisibility(View.VISIBLE)
            } else {
                val gridUtilList = vo.getGridUtilizationList()
                val gridUtilListEmpty =
                    gridUtilList == null || gridUtilList.isEmpty() == true
                // With no grid data the grid block is hidden, and the produced and consumed views
                // share one params object of weight 0.5 each, so together they fill the row.
                if (gridUtilListEmpty) {
                    val llGridUtil = view?.findViewById<View>(ResourceIds.llGridUtil) as LinearLayout
                    llGridUtil.setVisibility(View.GONE)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    params.weight = 0.5f
                    val llEnergyProducedView =
                        view?.findViewById<View>(ResourceIds.llEnergyProducedView) as LinearLayout
                    llEnergyProducedView.setLayoutParams(params)
                    val llEnergyConsumedView =
                        view?.findViewById<View>(ResourceIds.llEnergyConsumedView) as LinearLayout
                    llEnergyConsumedView.setLayoutParams(params)
                }
            }
        }
        // The chart is only redrawn here during a sync. Otherwise the redraw is left to the other
        // load callbacks.
        if (SolarGatewayApplication.isSyncing) {
            refreshChart()
        }
    }

    fun onOfflineError(s: String?) {
        val activityNonNull = getHostActivity()
        if (activityNonNull != null) {
            hideProgress()
            val activityForToast = getHostActivity()
            Toast.makeText(
                activityForToast,
                getHostActivity()!!.getString(R.string.str_offline),
                Toast.LENGTH_SHORT
            ).show()
            showOfflineState()
            // While syncing, no retry is scheduled, so the reload after 10 seconds is only queued
            // outside a sync.
            if (!SolarGatewayApplication.isSyncing) {
                // Removing before posting keeps at most one pending reload, so repeated offline
                // errors do not stack up polls.
                handler.removeCallbacks(hideRunnable)
                handler.postDelayed(hideRunnable, refreshDelayMillis)
            }
        }
    }

    /**
     * The device list must be stored before the monthly line graph is fetched for the selected
     * year and month.
     */
    fun onListLoaded(list: ArrayList<*>) {
        this.viewModel.updateDeviceList(list)
        val year = getYear()
        val month = getMonth()
        this.viewModel.fetchMonthlyLineGraph(year, month)
    }

    fun onErrorOne(s: String?) {
        hideProgress()
    }

    /**
     * Once the line graph arrives, the pie chart is requested. The graph payload itself is not
     * used here.
     */
    fun onGraphResponse(vo: GraphResponseVo?) {
        this.viewModel.callDalleVelPieChart()
    }

    /**
     * Clears every cached response and series, so a later refresh cannot draw data left over from
     * a previous period.
     */
    fun onGraphReset(s: String?) {
        this.consumptionResponse = null
        this.productionResponse = null
        this.pieGraphPayloads.clear()
        hideProgress()
        resetChartViews()
        setSeriesElements(emptyArray())
        gridUtilizationSeries = emptyArray()
        setBackupSeriesElements(emptyArray())
        pieData = emptyArray()
        chartData = emptyArray()
        gridPieData = emptyArray()
    }

    fun onPieListLoaded(list: ArrayList<PieGraphPayloadVo>) {
        this.pieGraphPayloads = list
        refreshChart()
        hideProgress()
    }

    fun onDateSelected(picker: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        setDay(dayOfMonth.toString())
        // DatePicker months are zero-based, so 0 is stored as "1". The same zero-based value
        // indexes monthNames, so 0 gives "Jan".
        setMonth((monthOfYear + 1).toString())
        setYear(year.toString())
        val monthLabel = monthNames[monthOfYear]
        val yearString = getYear()
        // Gives text such as "Mar 2024" for monthOfYear 2, built from the year that was just
        // stored.
        selectedDateText = monthLabel + " " + yearString
        val selectedDateCopy = selectedDateText
        this.viewModel.setDate(selectedDateCopy)
        tvGraphText.setVisibility(View.VISIBLE)
        val loadingText = getString(R.string.str_please_wait_graph)
        tvGraphText.setText(loadingText)
        aaChartView.setVisibility(View.GONE)
        // Over the local connection the flow goes device list, then monthly line graph, then pie
        // chart. Otherwise it starts with the production graph request.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            // Clears the login flag before requesting the device list over the local connection.
            DalleVelLoginManager.loginInProgress = false
            hideAxisLabels()
            this.viewModel.callDalleVelDevList()
        } else {
            hideAxisLabels()
            val month = getMonth()
            val year = getYear()
            val day = getString(R.string.day)
            this.viewModel.callMonthlyProductionGraphApi(month, year, day, true)
        }
    }

    fun onErrorTwo(s: String?) {
        hideProgress()
    }

    fun onLabelsAdded(response: ArrayList<String>) {
        // Labels are appended and never cleared here, so repeated calls accumulate entries.
        barLabels.addAll(response)
    }

    fun onErrorThree(s: String?) {
        hideProgress()
    }

    fun onPowerFlowLoaded(vo: DashboardPowerFlowVo) {
        setDashboardPowerFlow(vo)
        // A fresh power flow cancels any pending offline retry, because the data has now arrived.
        handler.removeCallbacks(hideRunnable)
        notifyParentUtcTime()
        val flow = getDashboardPowerFlow()
        SolarGatewayApplication.setDashboardPowerFlow(flow)
        this.viewModel.updatePowerFlow(vo)
        val month = getMonth()
        val year = getYear()
        val day = getString(R.string.day)
        // The final false marks this as the poll-driven request, not the date-picker one, which
        // passes true.
        this.viewModel.callMonthlyProductionGraphApi(month, year, day, false)
    }

    fun onProductionLoaded(p: HistoryGraphProductionResponse?) {
        val activity = getHostActivity()
        if (activity != null) {
            // Any queued offline retry is dropped once production data arrives.
            handler.removeCallbacks(hideRunnable)
            this.productionResponse = p
            val usingDalleVel =
                SolarPrefs.getBoolean("is_connected_dallevel")
            // Over the local connection, production alone is enough to draw. Otherwise consumption
            // is requested next, and onConsumptionLoaded draws the chart.
            if (usingDalleVel) {
                showChartLayout()
                hideProgress()
                // During a sync only the energy view is refreshed, not the whole chart.
                if (SolarGatewayApplication.isSyncing) {
                    refreshEnergyView()
                } else {
                    refreshChart()
                }
            } else {
                val month = getMonth()
                val year = getYear()
                val day = getString(R.string.day)
                this.viewModel.callMonthlyConsumptionGraphApi(month, year, day)
            }
        }
    }

    fun pollDashboard() {
        // Polling stops once the fragment is gone, so a reload queued after leaving does nothing.
        if (!isFragmentGone()) {
            loadData()
        }
    }

    fun onHistoryRequested(s: String?) {
        val month = getMonth()
        val year = getYear()
        val day = getString(R.string.day)
        this.viewModel.callMonthlyConsumptionGraphApi(month, year, day)
    }
}
