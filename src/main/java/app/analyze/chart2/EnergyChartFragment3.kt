/*
 * Shows one month of energy figures as a pie chart with arc rings or as a bar chart, for the
 * produced, consumed, grid-utilization and produced-vs-export views. loadData starts a chain of
 * view-model requests, and the results come back through LiveData observers set up in setupViews.
 * When the "is_connected_dallevel" preference is set, the chain is device list, line graph, then
 * pie payloads; otherwise it is power flow, production graph, then consumption graph. Callbacks
 * store each result in shared fields, and refreshChart routes to a per-view builder by list size
 * and energyType. The builders write the value rows, cache series and draw through ChartBuilder,
 * while clicks, arguments and the builders themselves all change chartType and energyType.
 */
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
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.util.ArrayList
import androidx.core.content.ContextCompat
import app.analyze.chart.ChartBuilder
import app.util.SolarDataMapper
import java.math.BigDecimal
import java.math.RoundingMode
import androidx.fragment.app.FragmentActivity
import app.util.Constants
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import java.util.Calendar
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.analyze.chart.MonthPickerDialog
import app.analyze.chart.PickerType

/**
 * Many methods fetch the host activity through getHostActivity and return early when it is null,
 * so callbacks that arrive while detached leave the views alone. One onClick serves every
 * registered click listener.
 */
class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Both factories return an instance with no arguments bundle. onViewCreated then skips its
         * argument parsing, so the defaults PIECHART and ENERGY_PRODUCED stay in effect.
         */
        fun create(): EnergyChartFragment3 = EnergyChartFragment3()
        fun newInstance(): EnergyChartFragment3 {
            return EnergyChartFragment3()
        }
    }


    /**
     * The lateinit views in this block are assigned only in setupViews, which onViewCreated calls.
     * Any drawing method that runs before that throws UninitializedPropertyAccessException.
     */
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
    /**
     * Created in setupViews with ViewModelProvider(this), so it is scoped to this fragment. Every
     * request and every LiveData observer goes through it.
     */
    lateinit var viewModel: AnalyzeMonthlyViewModel
    /**
     * These hold the latest data sets delivered by the view model and stay null until the first
     * delivery. onGraphReset sets both graph responses back to null, and the builders either
     * return or show the error text when a response they need is null.
     */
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
    /**
     * These are cached chart inputs. The pie drawers read pieData, chartData and consumedChartData
     * at indices 0 to 3, so an array shorter than four throws inside their try blocks and ends in
     * the error text. The three series arrays let switchToBarChart redraw bars without rebuilding
     * them, and an empty array means the series must be rebuilt.
     */
    var pieData: Array<Any?> = emptyArray()
    var gridPieData: Array<Any> = emptyArray()
    var seriesElements: Array<AASeriesElement> = emptyArray()
    var backupSeriesElements: Array<AASeriesElement> = emptyArray()
    var gridUtilizationSeries: Array<AASeriesElement> = emptyArray()
    /**
     * onViewCreated may overwrite both values from the arguments. The builders set chartType to
     * BARCHART whenever they draw bars, and refreshChart sets energyType to PRODUCED_VS_EXPORT for
     * short item lists.
     */
    var chartType: ChartType = ChartType.PIECHART
    var energyType: EnergyMetric = EnergyMetric.ENERGY_PRODUCED
    /**
     * These are the bar x-axis labels. onLabelsAdded replaces them from monthsLiveData, and
     * several builders clear them and refill them from bar time strings. The payload builders draw
     * with whatever the list holds at that moment.
     */
    val barLabels: MutableList<String> = mutableListOf()
    /**
     * The selected period is kept as strings: the day of month, the 1-based month, and the year,
     * which is stored in endDate. For example, monthOfYear 2 from the picker gives month "3".
     * onClick parses all three back with toInt to seed the month picker.
     */
    var day: String = ""
    var month: String = ""
    var endDate: String = ""
    val categoryNames: MutableList<String> = mutableListOf()
    var pieGraphPayloads: ArrayList<PieGraphPayloadVo> = ArrayList()
    /**
     * Indexed by the 0-based calendar month, so index 0 gives "Jan". initCurrentDate and
     * onDateSelected both use it to build the "Mon year" text passed to viewModel.setDate.
     */
    val monthNames: Array<String> = arrayOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )
    var selectedDateText: String = ""
    /**
     * Delay before an offline error triggers a reload. onOfflineError posts hideRunnable with this
     * delay, and onPowerFlowLoaded, onProductionLoaded and onPause remove the pending post.
     */
    val refreshDelayMillis: Long = 10_000L
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so hideRunnable,
     * and through it pollDashboard, later runs on that thread.
     */
    val handler = Handler()
    // Reloads the data while the fragment is still shown
    val hideRunnable = Runnable { this.pollDashboard() }

    /**
     * The response is stored before refreshChart so the redraw sees it. A null response is stored
     * as well, which makes the history drawing paths return early or show the error text.
     */
    fun onConsumptionLoaded(q: HistoryGraphConsumptionResponse?) {
        showChartLayout()
        hideProgress()
        this.consumptionResponse = q
        refreshChart()
    }

    /**
     * Keeps the consumption data stored earlier and redraws with it, so the chart shows whatever
     * was loaded before this failure.
     */
    fun onConsumptionError(s: String?) {
        hideProgress()
        refreshChart()
    }

    /**
     * Stores the source lists and adjusts the summary row. A list with one or two items swaps the
     * incoming-data block for the no-data text. Otherwise, when no grid-utilization entries exist,
     * the grid column is hidden and the produced and consumed columns share the row. The casts of
     * findViewById results need the fragment view, because casting a null view result throws.
     */
    fun onProdConsumptionLoaded(vo: ProdConsumptionListVo?) {
        // The same lists posted again carry a type the gateway's association reply added
        val again = vo === this.prodConsumptionList
        this.prodConsumptionList = vo
        if (vo != null) {
            val incomingList = vo.allItemList
            val incomingListEmpty =
                incomingList == null || incomingList.isEmpty() == true
            // An allItemList with 1 or 2 entries counts as too little data here. A null or empty
            // list goes to the grid check instead.
            if (!incomingListEmpty && vo.allItemList.size < 3) {
                val llIncomingData = view?.findViewById<View>(ResourceIds.llIncomingData) as LinearLayout
                llIncomingData.setVisibility(View.GONE)
                val tvNoData = view?.findViewById<View>(ResourceIds.tvNoData) as TextView
                tvNoData.setVisibility(View.VISIBLE)
            } else {
                val gridUtilList = vo.gridUtilizationList
                val gridUtilListEmpty =
                    gridUtilList == null || gridUtilList.isEmpty() == true
                if (gridUtilListEmpty) {
                    val llGridUtil = view?.findViewById<View>(ResourceIds.llGridUtil) as LinearLayout
                    llGridUtil.setVisibility(View.GONE)
                    // Both columns get the same params object with weight 0.5, so they split the
                    // row evenly once the grid column is gone.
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
        // The chart is only redrawn here during a sync or for lists posted again. Otherwise the
        // redraw is left to the other load callbacks.
        if (SolarGatewayApplication.isSyncing || again) {
            refreshChart()
        }
    }

    /**
     * Runs on a network failure, but only while a host activity exists. It hides progress, shows a
     * toast and the offline text, and unless a sync is running it schedules pollDashboard after
     * refreshDelayMillis.
     */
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
            if (!SolarGatewayApplication.isSyncing) {
                // Removing before posting keeps at most one pending retry, so repeated errors
                // within the delay do not stack reloads.
                handler.removeCallbacks(hideRunnable)
                handler.postDelayed(hideRunnable, refreshDelayMillis)
            }
        }
    }

    /**
     * Second step of the preference path, after callDalleVelDevList. The device list goes to the
     * view model, then the line graph is requested for the stored year (endDate) and month. Its
     * result arrives in onGraphResponse.
     */
    fun onListLoaded(list: ArrayList<DalleVelDevlistModel.ValueItem>) {
        this.viewModel.updateDeviceList(list)
        val year = endDate
        val month = month
        this.viewModel.fetchMonthlyLineGraph(year, month)
    }

    /**
     * Only hides progress, so the chart keeps its current state after a device-list failure.
     */
    fun onErrorOne(s: String?) {
        hideProgress()
    }

    /**
     * The line-graph result is not read here. Its arrival only triggers the pie request, whose
     * list comes back in onPieListLoaded.
     */
    fun onGraphResponse(vo: GraphResponseVo?) {
        this.viewModel.callDalleVelPieChart()
    }

    /**
     * Runs on a line-graph failure. Every stored response, the payload list and each cached array
     * are emptied, so a later switchToBarChart rebuilds instead of redrawing stale series.
     * resetChartViews then shows the no-chart text.
     */
    fun onGraphReset(s: String?) {
        this.consumptionResponse = null
        this.productionResponse = null
        this.pieGraphPayloads.clear()
        hideProgress()
        resetChartViews()
        seriesElements = emptyArray()
        gridUtilizationSeries = emptyArray()
        backupSeriesElements = emptyArray()
        pieData = emptyArray()
        chartData = emptyArray()
        gridPieData = emptyArray()
    }

    /**
     * Last step of the preference path. The payload list is stored by reference, and refreshChart
     * then draws from it together with prodConsumptionList.
     */
    fun onPieListLoaded(list: ArrayList<PieGraphPayloadVo>) {
        this.pieGraphPayloads = list
        refreshChart()
        hideProgress()
    }

    /**
     * Callback from the month picker, whose month is 0-based. With monthOfYear 2, month becomes
     * "3" and the date text becomes "Mar" followed by the year. The chart is hidden behind the
     * please-wait text, and the preference then picks which request chain starts.
     */
    fun onDateSelected(picker: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        day = dayOfMonth.toString()
        month = (monthOfYear + 1).toString()
        endDate = year.toString()
        val monthLabel = monthNames[monthOfYear]
        val yearString = endDate
        selectedDateText = monthLabel + " " + yearString
        val selectedDateCopy = selectedDateText
        this.viewModel.setDate(selectedDateCopy)
        tvGraphText.setVisibility(View.VISIBLE)
        val loadingText = getString(R.string.str_please_wait_graph)
        tvGraphText.setText(loadingText)
        aaChartView.setVisibility(View.GONE)
        // Preference path: the login flag is reset and the device list is requested, which leads
        // on through onListLoaded, onGraphResponse and onPieListLoaded.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            DalleVelLoginManager.loginInProgress = false
            hideAxisLabels()
            this.viewModel.callDalleVelDevList()
        } else {
            hideAxisLabels()
            // These locals shadow the fields. Here day is the R.string.day resource text, not the
            // day of month, and that text is what the graph request receives.
            val month = month
            val year = endDate
            val day = getString(R.string.day)
            this.viewModel.callMonthlyProductionGraphApi(month, year, day, true)
        }
    }

    fun onErrorTwo(s: String?) {
        hideProgress()
    }

    /**
     * Fed by monthsLiveData. The history builders that take labels from bar times clear this list
     * again before refilling it.
     */
    fun onLabelsAdded(response: ArrayList<String>) {
        // Labels are replaced on each call, so repeated deliveries do not accumulate entries.
        barLabels.clear()
        barLabels.addAll(response)
    }

    fun onErrorThree(s: String?) {
        hideProgress()
    }

    /**
     * The power flow is stored before notifyParentUtcTime, which reads dashboardPowerFlow. It is
     * also published to the application, so a later loadData can skip the power-flow request. Any
     * pending retry is cancelled, then the production graph is requested.
     */
    fun onPowerFlowLoaded(vo: DashboardPowerFlowVo) {
        dashboardPowerFlow = vo
        handler.removeCallbacks(hideRunnable)
        notifyParentUtcTime()
        val flow = dashboardPowerFlow
        SolarGatewayApplication.setDashboardPowerFlow(flow)
        this.viewModel.updatePowerFlow(vo)
        val month = month
        val year = endDate
        val day = getString(R.string.day)
        this.viewModel.callMonthlyProductionGraphApi(month, year, day, false)
    }

    /**
     * Without the preference, the production result is only stored and the consumption graph is
     * requested next, so onConsumptionLoaded redraws once both responses are present. With the
     * preference it draws straight away: through refreshEnergyView during a sync, otherwise
     * through refreshChart.
     */
    fun onProductionLoaded(p: HistoryGraphProductionResponse?) {
        val activity = getHostActivity()
        if (activity != null) {
            handler.removeCallbacks(hideRunnable)
            this.productionResponse = p
            val usingDalleVel =
                SolarPrefs.getBoolean("is_connected_dallevel")
            if (usingDalleVel) {
                showChartLayout()
                hideProgress()
                // During a sync the produced view is drawn through refreshEnergyView whatever
                // energyType currently holds.
                if (SolarGatewayApplication.isSyncing) {
                    refreshEnergyView()
                } else {
                    refreshChart()
                }
            } else {
                val month = month
                val year = endDate
                val day = getString(R.string.day)
                this.viewModel.callMonthlyConsumptionGraphApi(month, year, day)
            }
        }
    }

    /**
     * Target of hideRunnable. It skips the reload when isFragmentGone reports true, so a retry
     * that fires after the fragment has gone does nothing.
     */
    fun pollDashboard() {
        if (!isFragmentGone()) {
            loadData()
        }
    }

    /**
     * Observed on productionErrorLiveData. A failed production request still moves on to the
     * consumption graph and leaves productionResponse at its earlier value.
     */
    fun onHistoryRequested(s: String?) {
        val month = month
        val year = endDate
        val day = getString(R.string.day)
        this.viewModel.callMonthlyConsumptionGraphApi(month, year, day)
    }

    // Fragment that draws the energy charts and their summary text. It refreshes the
    // figures from a consumption and production update and picks between a pie chart
    // and a bar chart.
    fun updateEnergyData(vo: ProdConsumptionListVo) {
        // Drives the produced-vs-export rings from the payload list and does nothing without
        // payloads. Each category name selects a payload by name. "Export" reads
        // /SYS/GRID_OUT/ENERGY_MONTH and "Load" reads /SYS/LOAD/ENERGY_MONTH, and both write
        // gridOutEnergyMonth, the value the inner ring compares with solar. "Solar" reads
        // /SYS/PV_TOTAL/ENERGY_MONTH.
        val currentActivity = getHostActivity() ?: return
        if (pieGraphPayloads.isNotEmpty()) {

            var gridOutEnergyMonth: BigDecimal = BigDecimal(0.0)
            var pVTotalEnergyMonth: BigDecimal = BigDecimal(0.0)

             for ((index, value) in categoryNames.withIndex()) {
                 if (categoryNames[index] == "Export") {
                     for ((index, value) in pieGraphPayloads.withIndex()) {
                         if (pieGraphPayloads[index].name == "/SYS/GRID_OUT/ENERGY_MONTH") {
                             gridOutEnergyMonth = pieGraphPayloads[index].value
                             break
                         }
                     }
                 }
                 if (categoryNames[index] == "Load") {
                     for ((index, value) in pieGraphPayloads.withIndex()) {
                         if (pieGraphPayloads[index].name == "/SYS/LOAD/ENERGY_MONTH") {
                             gridOutEnergyMonth = pieGraphPayloads[index].value
                             break
                         }
                     }
                 }
                 if (categoryNames[index] == "Solar") {
                     for ((index, value) in pieGraphPayloads.withIndex()) {
                         if (pieGraphPayloads[index].name == "/SYS/PV_TOTAL/ENERGY_MONTH") {
                             pVTotalEnergyMonth = pieGraphPayloads[index].value
                             break
                         }
                     }
                 }
             }

            // Each value is formatted once. The Load row reuses the grid string and the exported
            // caption, and it hides viewLoad.
            val grid = SolarDataMapper.formatEnergy(gridOutEnergyMonth)
            val solar = SolarDataMapper.formatEnergy(pVTotalEnergyMonth)
            for ((index, value) in categoryNames.withIndex()) {
                if (categoryNames[index] == "Export") {
                    tvGridExportValues.text = grid
                    tvGridExport.text = getString(R.string.txt_exported)
                }
                else if (categoryNames[index] == "Load") {
                    tvLoadValue.text = grid
                    tvFromLoad.text = getString(R.string.txt_exported)
                    viewLoad.visibility = View.GONE
                }
                else if (categoryNames[index] == "Solar") {

                    tvSolarValue.text = solar

                    tvFromSolar.text = getString(R.string.txt_produced)
                }
            }

            // Pie form: buildCombinedPieData must return at least four entries, because indices 0
            // to 3 are read. When all four are null or empty, the error text replaces the rings.
            if (chartType == ChartType.PIECHART) {
                val pieChartData = viewModel.buildCombinedPieData(vo, gridOutEnergyMonth, pVTotalEnergyMonth)
                if ((pieChartData[0] == null || pieChartData[0] == "") && (pieChartData[1] == null || pieChartData[1] == "") && (pieChartData[2] == null || pieChartData[2] == "") && (pieChartData[3] == null || pieChartData[3] == "")) {
                    showChartError()
                } else {
                    try {
                        // showChartLayout hides rlProduceVsExport, so the arc view is shown again
                        // right after that call and the bar layout and chart view are hidden.
                        showChartLayout()
                        tvGraphText.visibility = View.GONE
                        rlChartLayout.visibility = View.GONE
                        rlProduceVsExport.visibility = View.VISIBLE
                        horizontalView.visibility = View.VISIBLE
                        // compareTo returning 1 means strictly positive, so any solar energy fills
                        // the outer ring to 100. With zero solar the outer ring keeps its previous
                        // state.
                        if (pVTotalEnergyMonth.compareTo(BigDecimal("0.0")) == 1) {
                            outerArcProgress.progress = 100f
                            getHostActivity()?.let {
                                outerArcProgress.setFinishedStrokeColor(
                                    ContextCompat.getColor(it, R.color.solarComponent)
                                )
                                outerArcProgress.setUnfinishedStrokeColor(
                                    ContextCompat.getColor(
                                        it,
                                        R.color.bottom_nav_grey_color
                                    )
                                )
                            }
                        }

                        // The inner ring takes its colours from the first "Load" or "Export" in
                        // categoryNames, and the break stops at that first match.
                        getHostActivity()?.let {
                            for ((index, value) in categoryNames.withIndex()) {
                                if (categoryNames[index] == "Load") {
                                    innerArcProgress.setFinishedStrokeColor(
                                        ContextCompat.getColor(
                                            it,
                                            R.color.loadComponent
                                        )
                                    )
                                    innerArcProgress.setUnfinishedStrokeColor(
                                        ContextCompat.getColor(
                                            it,
                                            R.color.bottom_nav_grey_color
                                        )
                                    )
                                    innerArcProgress.setTextColor(
                                        ContextCompat.getColor(
                                            it,
                                            R.color.loadComponent
                                        )
                                    )
                                    break
                                }
                                else if (categoryNames[index] == "Export") {
                                    innerArcProgress.setFinishedStrokeColor(
                                        ContextCompat.getColor(
                                            it,
                                            R.color.blue_dark1
                                        )
                                    )
                                    innerArcProgress.setUnfinishedStrokeColor(
                                        ContextCompat.getColor(
                                            it,
                                            R.color.bottom_nav_grey_color
                                        )
                                    )

                                    innerArcProgress.setTextColor(
                                        ContextCompat.getColor(
                                            it,
                                            R.color.blue_dark1
                                        )
                                    )
                                    break
                                }
                            }

                            // The inner ring shows grid relative to solar. For grid 3 and solar 8,
                            // 3 / 8 = 0.375 rounds HALF_UP at two places to 0.38, which gives 38.
                            // Grid above solar caps at 100. With both at zero the divide throws
                            // ArithmeticException, and the catch below leaves the ring unchanged.
                            if (gridOutEnergyMonth.compareTo(pVTotalEnergyMonth) == 1) {
                                innerArcProgress.progress = 100f
                            }
                            else {
                                val percent = gridOutEnergyMonth
                                    .divide(pVTotalEnergyMonth, 2, RoundingMode.HALF_UP)
                                    .multiply(BigDecimal(100))
                                    .toFloat()

                                innerArcProgress.progress = percent
                            }
                        }

                        aaChartView.visibility = View.GONE

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Bar form draws only when both responses exist, both bar lists have entries and
                // the payload sum is positive. The labels are the raw production bar time strings.
                val exportFromLoad = gridOutEnergyMonth.add(pVTotalEnergyMonth)

                if (productionResponse != null && consumptionResponse != null) {
                    if (productionResponse!!.response.productionBar.isNullOrEmpty()
                        || (consumptionResponse!!.response.consumptionBar.isNullOrEmpty())
                        || exportFromLoad.compareTo(BigDecimal("0.0")) != 1) {
                        showChartError()
                    } else {
                        // Labels are cleared before the refill, so repeated redraws do not grow
                        // the list.
                        barLabels.clear()
                        for (i in productionResponse!!.response.productionBar) {
                            barLabels.add(i.time)
                        }
                        val prodConsSeriesArray = viewModel.buildCombinedSeries(vo,
                            productionResponse,
                            consumptionResponse)
                        aaChartView.aa_drawChartWithChartModel(
                            ChartBuilder(currentActivity).createProductionBarChart(
                                barLabels.toTypedArray(),
                                prodConsSeriesArray))
                        showChartLayout()
                        tvYaxis.visibility = View.VISIBLE
                        tvXAxis.visibility = View.VISIBLE
                        horizontalView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    // This file is an excerpt of the energy chart fragment. It covers refreshing the chart for the
    // selected energy view and switching the chart over to bar mode. The members below live in
    // other parts of the class and are used here:
    //   fun updateEnergyData(vo: ProdConsumptionListVo)
    //   fun updateArcProgress(os: Array<Any?>)
    //   fun refreshEnergyView()
    //   fun showGridUtilization()
    //   fun showEnergyConsumed()
    //   fun selectBarChartTab()
    //   val backupSeriesElements: Array<AASeriesElement>
    //   var energyType: EnergyMetric
    //   val seriesElements: Array<AASeriesElement>
    //   fun showChartLayout()
    //   fun refreshConsumptionViews()
    //   fun updatePieGraphValues()
    //   fun updateProductionViews()
    //   fun refreshProductionData()
    //   fun updateChart()
    //   fun updatePieChartData()
    //   fun showChartError()
    fun refreshChart() {
        // Routes a redraw by the size of allItemList. An empty list shows the no-chart text, one
        // or two items build the produced-vs-export view, and three or more dispatch on
        // energyType. Nothing happens without a host activity or a stored list.
        val activity: FragmentActivity = getHostActivity() ?: return
        val vo: ProdConsumptionListVo? = this.prodConsumptionList
        if (vo == null) {
            return
        }
        if (vo.allItemList.isNullOrEmpty()) {
            val emptyTv: TextView = tvGraphText
            // The text is brought to the front so it sits above the chart layers in the shared
            // layout.
            emptyTv.bringToFront()
            emptyTv.visibility = View.VISIBLE
            emptyTv.text = getString(R.string.error_no_chart)
            tvYaxis.visibility = View.GONE
            tvXAxis.visibility = View.GONE
        } else if (!vo.allItemList.isNullOrEmpty() && vo.allItemList.size < 3) {
            view?.findViewById<LinearLayout>(ResourceIds.llChartLegend)!!.visibility = View.GONE
            view?.findViewById<TextView>(ResourceIds.tvProducedVsExport)!!.visibility = View.VISIBLE
            energyType = EnergyMetric.PRODUCED_VS_EXPORT
            if (categoryNames.size > 0) {
                categoryNames.clear()
            }
            if (vo.productionList != null) {
                categoryNames.addAll(vo.productionList)
            }
            if (vo.consumptionList != null) {
                categoryNames.addAll(vo.consumptionList)
            }
            if (!vo.gridUtilizationList.isNullOrEmpty()) {
                categoryNames.add(vo.gridUtilizationList[0])
            }
            view?.findViewById<LinearLayout>(ResourceIds.llSolarLegend)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(ResourceIds.llGridLegend)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(ResourceIds.llExportLegend)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(ResourceIds.llStorageLegend)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(ResourceIds.llOtherLegend)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(ResourceIds.llLoadLegend)!!.visibility = View.GONE

            for (categoryName in categoryNames) {
                if (categoryName == "Export") {
                    view?.findViewById<LinearLayout>(ResourceIds.llExportLegend)!!.visibility = View.VISIBLE
                } else if (categoryName == "Load") {
                    // Load also shows viewLoad. The value writers further on hide it again once a
                    // Load value is filled in.
                    view?.findViewById<LinearLayout>(ResourceIds.llLoadLegend)!!.visibility = View.VISIBLE
                    viewLoad.visibility = View.VISIBLE
                } else if (categoryName == "Solar") {
                    view?.findViewById<LinearLayout>(ResourceIds.llSolarLegend)!!.visibility = View.VISIBLE
                }
            }

            // The preference selects the data source: payload values through updateEnergyData, or
            // else the two history responses. In the second case the method returns silently until
            // both responses are stored.
            val isDalleVel = SolarPrefs.getBoolean("is_connected_dallevel")
            if (isDalleVel) {
                updateEnergyData(vo)
            } else {
                val productionRes = this.productionResponse ?: return
                val consumptionRes = this.consumptionResponse ?: return
                // result sums the numbers of the displayed values. Each string is split on a space
                // and index 1 is read, so the string needs a space, and "12.5 kWh" adds 12.5.
                // Units are not compared, so values in different units are added as plain numbers.
                var result = BigDecimal(0.0)

                if (!productionRes.response.productionPie.isNullOrEmpty() && !consumptionRes.response.consumptionPie.isNullOrEmpty()) {
                    for (categoryName in categoryNames) {
                        if (categoryName == "Solar") {
                            // Only the first pie entry holds the last month's totals
                            val lastMonthProduction = productionRes.response.productionPie[0].lastMonthProduction
                            val production = lastMonthProduction?.production
                            if (production != null) {
                                val productionString =
                                    production.split(" ".toRegex()).toTypedArray()
                                val value = productionString[0]
                                val unit = productionString[1]
                                result = result.add(BigDecimal(value))
                                tvFromSolar.text = getString(R.string.txt_produced)
                                tvSolarValue.text = production
                            }
                        } else if (categoryName == "Export") {
                            val lastMonthConsumption = consumptionRes.response.consumptionPie[0].lastMonthConsumption
                            val consumption = lastMonthConsumption?.consumption
                            if (consumption != null) {
                                val productionString =
                                    consumption.split(" ".toRegex()).toTypedArray()
                                val value = productionString[0]
                                val unit = productionString[1]
                                result = result.add(BigDecimal(value))
                                tvGridExportValues.text =
                                    consumption
                                tvGridExport.text = getString(R.string.txt_exported)
                            }
                        } else if (categoryName == "Load") {
                            val lastMonthConsumption = consumptionRes.response.consumptionPie[0].lastMonthConsumption
                            val consumption = lastMonthConsumption?.consumption
                            if (consumption != null) {
                                val productionString =
                                    consumption.split(" ".toRegex()).toTypedArray()
                                val value = productionString[0]
                                val unit = productionString[1]
                                result = result.add(BigDecimal(value))
                                tvLoadValue.text = consumption
                                tvFromLoad.text = getString(R.string.txt_exported)
                                viewLoad.visibility = View.GONE
                            }
                        }
                    }
                }

                // Pie form hands the combined pie values to updateArcProgress. Bar form needs both
                // bar lists and a positive result; otherwise it shows the error text and hides the
                // arc view.
                when (this.chartType) {
                    ChartType.PIECHART -> {
                        val pieChartValues =
                            viewModel.buildCombinedPieFromResponses(prodConsumptionList, productionResponse, consumptionResponse)
                        this.updateArcProgress(pieChartValues)
                    }

                    else -> {
                        if (productionRes.response.productionBar.isNullOrEmpty()
                            || consumptionRes.response.consumptionBar.isNullOrEmpty()
                        ) {
                            showChartError()
                            // rlProduceVsExport may still be showing from an earlier pie draw, so
                            // it is hidden together with the error text.
                            rlProduceVsExport.visibility = View.GONE
                            return
                        }
                        if (result.compareTo(BigDecimal("0.0")) == 1) {
                            val barChartList: List<HistoryGraphProductionResponse.ProductionBar> =
                                productionRes.response.productionBar
                            this.barLabels.clear()
                            for (bar in barChartList) {
                                barLabels.add(bar.time)
                            }
                            val updatedSeriesElements: Array<AASeriesElement> =
                                viewModel.buildCombinedSeries(prodConsumptionList, productionResponse, consumptionResponse)
                            val combinedBarChartModel =
                                ChartBuilder(activity).createProductionBarChart(
                                    barLabels.toTypedArray<String>(),
                                    updatedSeriesElements
                                )
                            aaChartView.aa_drawChartWithChartModel(combinedBarChartModel)
                            showChartLayout()
                            tvYaxis.visibility = View.VISIBLE
                            tvXAxis.visibility = View.VISIBLE
                            horizontalView.visibility = View.VISIBLE
                        } else {
                            showChartError()
                            rlProduceVsExport.visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            // With three or more items, PRODUCED_VS_EXPORT and any metric not listed reach the
            // empty else, so the last drawing stays on screen.
            when (energyType) {
                EnergyMetric.ENERGY_PRODUCED -> {
                    this.refreshEnergyView()
                }

                EnergyMetric.ENERGY_CONSUMED -> {
                    this.showEnergyConsumed()
                }

                EnergyMetric.GRID_UTILIZATION -> {
                    showGridUtilization()
                }

                else -> {}
            }
        }
    }

    /**
     * Switches to bar form. chartType is set before any builder runs, so a builder called from
     * here takes its bar branch. Those builders' pie branches call back here for single-source
     * lists, and setting chartType first is what stops that loop. A cached series is redrawn with
     * the current barLabels, and an empty one is rebuilt through the preference path. The bar tab
     * is highlighted last, but only when a host activity exists.
     */
    fun switchToBarChart() {
        tvCenter.visibility = View.GONE
        rlChartLayout.visibility = View.VISIBLE
        rlProduceVsExport.visibility = View.GONE
        tvYaxis.visibility = View.VISIBLE
        tvXAxis.visibility = View.VISIBLE
        horizontalView.visibility = View.VISIBLE
        chartType = ChartType.BARCHART
        val activity: FragmentActivity = getHostActivity() ?: return
        if (this.energyType == EnergyMetric.PRODUCED_VS_EXPORT) {
            refreshChart()
        } else if (this.energyType == EnergyMetric.ENERGY_PRODUCED) {
            // ENERGY_PRODUCED reuses seriesElements from an earlier bar draw, and an empty cache
            // means the production data is rebuilt.
            showChartLayout()
            if (seriesElements.isEmpty()) {
                val isDalleVel = SolarPrefs.getBoolean("is_connected_dallevel")
                if (isDalleVel) {
                    this.refreshProductionData()
                } else {
                    this.updateProductionViews()
                }
            } else {
                val aaChartModel =
                    ChartBuilder(activity).createProductionBarChart(this.barLabels.toTypedArray<String>(), seriesElements)
                aaChartView.aa_drawChartWithChartModel(aaChartModel)
            }
        } else if (this.energyType == EnergyMetric.GRID_UTILIZATION) {
            showChartLayout()
            if (this.gridUtilizationSeries.isEmpty()) {
                val isDalleVel = SolarPrefs.getBoolean("is_connected_dallevel")
                if (isDalleVel) {
                    this.updatePieChartData()
                } else {
                    this.updateChart()
                }
            }  else {
                val aaChartModel =
                    ChartBuilder(activity).createProductionBarChart(this.barLabels.toTypedArray<String>(), gridUtilizationSeries)
                aaChartView.aa_drawChartWithChartModel(aaChartModel)
            }
        } else {
            // Every other metric, ENERGY_CONSUMED included, uses backupSeriesElements in the same
            // way.
            showChartLayout()
            if (backupSeriesElements.isEmpty()) {
                val isDalleVel = SolarPrefs.getBoolean("is_connected_dallevel")
                if (isDalleVel) {
                    this.updatePieGraphValues()
                } else {
                    this.refreshConsumptionViews()
                }
            } else {
                val aaChartModel =
                    ChartBuilder(activity).createProductionBarChart(this.barLabels.toTypedArray<String>(), backupSeriesElements)
                aaChartView.aa_drawChartWithChartModel(aaChartModel)
            }
        }

        this.selectBarChartTab()
    }

    // Energy chart screen: arc progress rings, energy view refresh and consumption pie chart.
    // The consumption pie that refreshConsumptionViews builds
    private val energyValues get() = chartSeries
    private lateinit var gridExportValues: TextView

    /**
     * Fills the produced-vs-export rings from the history responses, with energy coming from
     * buildCombinedPieFromResponses and read at indices 0 to 3. The Export or Load and the Solar
     * strings pass through SolarDataMapper.convertToWh into strings that BigDecimal parses. Any
     * string it cannot parse throws into the catch, which shows the error text.
     */
    private fun updateArcProgress(energy: Array<Any?>) {

        getHostActivity()
            ?.let {
                try {
                    var solarValue = "0.0"
                    var gridExportvalue = "0.0"

                    // Both values stay "0.0" unless categories and both responses exist. Export
                    // and Load both write gridExportvalue, so the one later in categoryNames
                    // decides it.
                    if (categoryNames.count() > 0 && productionResponse != null && consumptionResponse != null) {
                        categoryNames.forEachIndexed { index, _ ->

                            if (categoryNames[index] == "Export") {
                                consumptionResponse!!.response.consumptionPie?.get(0)?.lastMonthConsumption?.consumption?.let { unit ->
                                    gridExportvalue = SolarDataMapper.convertToWh(unit)
                                    // Expects "<value> <unit>"
                                    var spaceString =
                                        unit.split(" ".toRegex()).toTypedArray()
                                    spaceString[1]
                                }
                            } else if (categoryNames[index] == "Load") {
                                consumptionResponse!!.response.consumptionPie?.get(0)?.lastMonthConsumption?.consumption?.let { unit ->
                                    gridExportvalue = SolarDataMapper.convertToWh(unit)
                                    var spaceString =
                                        unit.split(" ".toRegex()).toTypedArray()
                                    spaceString[1]
                                }

                            } else if (categoryNames[index] == "Solar") {
                                productionResponse!!.response.productionPie?.get(0)?.lastMonthProduction?.production?.let { unit ->
                                    solarValue = SolarDataMapper.convertToWh(unit)
                                    var spaceString =
                                        unit.split(" ".toRegex()).toTypedArray()
                                    spaceString[1]
                                }
                            }
                        }
                    }

                    // Values as BigDecimal for the comparisons and the percentage
                    val solarProd = BigDecimal(solarValue)
                    val grid = BigDecimal(gridExportvalue)

                    // The rings are drawn when any of the four pie entries is present and at least
                    // one of solar or grid is non-zero; otherwise the error text shows.
                    if (((energy[0] != null && energy[0] != "") || (energy[1] != null && energy[1] != "")
                                || (energy[2] != null && energy[2] != "") || (energy[3] != null && energy[3] != ""))
                        && ((solarProd.compareTo(
                            BigDecimal(
                                0.0
                            )
                        )) != 0 || (grid.compareTo(BigDecimal(0.0))) != 0)
                    ) {


                        showChartLayout() // Show layout
                        tvGraphText.visibility = View.GONE
                        rlChartLayout.visibility = View.GONE
                        rlProduceVsExport.visibility = View.VISIBLE
                        horizontalView.visibility = View.VISIBLE
                        if (solarProd.compareTo(BigDecimal("0.0")) === 1) {
                            outerArcProgress.progress = 100f
                            getHostActivity()?.let {
                                outerArcProgress.finishedStrokeColor =
                                    ContextCompat.getColor(
                                        it,
                                        R.color.solarComponent
                                    )
                                outerArcProgress.unfinishedStrokeColor =
                                    (ContextCompat.getColor(it, R.color.bottom_nav_grey_color))
                            }
                        }

                        // As in updateEnergyData, the first "Load" or "Export" in categoryNames
                        // picks the inner ring colours.
                        getHostActivity()?.let { context ->
                            for ((index, _) in categoryNames.withIndex()) {

                                if (categoryNames[index] == "Load") {
                                    innerArcProgress.setFinishedStrokeColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.loadComponent
                                        )
                                    )
                                    innerArcProgress.setUnfinishedStrokeColor(
                                        ContextCompat.getColor(
                                            context, R.color.bottom_nav_grey_color
                                        )
                                    )
                                    innerArcProgress.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.loadComponent
                                        )
                                    )

                                    break
                                } else if (categoryNames[index] == "Export") {
                                    innerArcProgress.setFinishedStrokeColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.blue_dark1
                                        )
                                    )
                                    innerArcProgress.setUnfinishedStrokeColor(
                                        ContextCompat.getColor(
                                            context, R.color.bottom_nav_grey_color
                                        )
                                    )
                                    innerArcProgress.setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.blue_dark1
                                        )
                                    )

                                    break
                                }


                            }

                            // This divides at four decimal places, unlike updateEnergyData. Grid 3
                            // and solar 8 give 0.3750, so the ring shows 37.5. The check above
                            // excludes the case where both are zero, and any grid with zero solar
                            // takes the 100 branch.
                            if (grid.compareTo(solarProd) === 1) {
                                innerArcProgress.progress = 100f
                            } else {
                                val percentageInnerArc =
                                    (grid.divide(solarProd, 4, RoundingMode.HALF_UP))
                                        .multiply(BigDecimal(100))
                                        .toFloat()
                                innerArcProgress.setProgress(percentageInnerArc)
                            }
                        }

                        aaChartView.visibility = View.GONE
                    } else {
                        showChartError()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    showChartError()
                }


            }


    }



    /**
     * Selects the Energy Produced tab and redraws it. The tab underlines and captions are
     * recoloured, energyType becomes ENERGY_PRODUCED and the parent is told. With items present,
     * all legends are hidden and those named in productionList are shown. The preference then
     * chooses refreshProductionData or updateProductionViews.
     */
    private fun refreshEnergyView() {
        getHostActivity()?.let {
            energyType = EnergyMetric.ENERGY_PRODUCED
            notifyParentChartSelection()

            // These lookups use view!!, so calling this method when the fragment has no view
            // throws.
            view!!.findViewById<View>(ResourceIds.energyProducedLine)
                .setBackgroundColor(it.getColor(R.color.colorAccent))
            view!!.findViewById<View>(ResourceIds.energyConsumedLine)
                .setBackgroundColor(it.getColor(R.color.line_divider_color))
            view!!.findViewById<View>(ResourceIds.thirdTabLine)
                .setBackgroundColor(it.getColor(R.color.line_divider_color))

            tvEnergyProd.setTextColor(it.getColor(R.color.colorAccent))
            tvEnergyConsumed.setTextColor(it.getColor(R.color.heading_txt_color))
            view!!.findViewById<TextView>(ResourceIds.tvThirdTab)
                .setTextColor(it.getColor(R.color.heading_txt_color))

            // Without a stored list only the tab highlight changes.
            prodConsumptionList?.let { list ->

                if (list.allItemList.isNullOrEmpty()) {
                    tvGraphText.bringToFront()
                    tvGraphText.visibility = View.VISIBLE
                    tvGraphText.text = getString(R.string.error_no_chart)

                    tvYaxis.visibility = View.GONE
                    tvXAxis.visibility = View.GONE
                } else {

                    view!!.findViewById<LinearLayout>(ResourceIds.solarLegendLayout).visibility =
                        View.GONE
                    view!!.findViewById<LinearLayout>(ResourceIds.gridLegendLayout).visibility =
                        View.GONE
                    view!!.findViewById<LinearLayout>(ResourceIds.gridExportLegendLayout).visibility =
                        View.GONE
                    view!!.findViewById<LinearLayout>(ResourceIds.generatorLegendLayout).visibility =
                        View.GONE
                    view!!.findViewById<LinearLayout>(ResourceIds.batteryLegendLayout).visibility =
                        View.GONE
                    view!!.findViewById<LinearLayout>(ResourceIds.loadLegendLayout).visibility =
                        View.GONE

                    val productionList = list.productionList
                    if (!productionList.isNullOrEmpty()) {
                        view!!.findViewById<LinearLayout>(ResourceIds.productionLegendLayout).visibility =
                            View.VISIBLE
                        view!!.findViewById<TextView>(ResourceIds.tvNoProductionData).visibility =
                            View.GONE
                        productionList.forEachIndexed { index, _ ->
                            if (productionList[index] == "Solar") {
                                view!!.findViewById<LinearLayout>(ResourceIds.solarLegendLayout).visibility =
                                    View.VISIBLE
                            } else if (productionList[index] == "Generator") {
                                view!!.findViewById<LinearLayout>(ResourceIds.generatorLegendLayout).visibility =
                                    View.VISIBLE
                            } else if (productionList[index] == "Battery") {
                                view!!.findViewById<LinearLayout>(ResourceIds.batteryLegendLayout).visibility =
                                    View.VISIBLE
                            }

                        }
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {

                            refreshProductionData()
                        } else {
                            updateProductionViews()
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(ResourceIds.productionLegendLayout).visibility =
                            View.VISIBLE
                        tvGraphText.visibility = View.VISIBLE
                        tvGraphText.visibility = View.GONE
                        tvGraphText.text =
                            getString(R.string.error_please_try_again)
                        tvYaxis.visibility = View.GONE
                        tvXAxis.visibility = View.GONE

                    }
                }
            }


        }
    }

    /**
     * Draws the consumed pie from chartSeries, which refreshConsumptionViews fills just before
     * calling this. The centre unit is the unit word of the last Load or Battery consumption
     * string in list order, split on a space. Any exception, such as an index past the end of a
     * short chartSeries, shows the error text.
     */
    private fun drawConsumptionChart() {
        getHostActivity()?.let {
            try {
                var consumptionChangeBy: String = ""
                prodConsumptionList?.consumptionList?.let {
                    if (consumptionResponse != null) {
                        it.forEachIndexed { index, _ ->
                            if (it[index] == "Load") {
                                consumptionResponse!!.response.consumptionPie?.get(0)?.lastMonthConsumption?.load?.let { unit ->
                                    tvFromLoad.text =
                                        getString(R.string.txt_to_load)

                                    var spaceString =
                                        unit.split(" ".toRegex()).toTypedArray()
                                    consumptionChangeBy =
                                        spaceString[1]
                                }

                            } else if (it[index] == "Battery") {
                                consumptionResponse!!.response.consumptionPie?.get(0)?.lastMonthConsumption?.battery?.let { unit ->
                                    tvFromBattery.text =
                                        (getString(R.string.txt_to_battery))

                                    var spaceString =
                                        unit.split(" ".toRegex()).toTypedArray()
                                    consumptionChangeBy =
                                        spaceString[1]

                                }
                            }

                        }
                    }
                }
                // The pie is drawn if any of the first four entries is non-null and non-empty.
                if ((energyValues[0] == null || energyValues[0] == "") && (energyValues[1] == null || energyValues[1] == "")
                    && (energyValues[2] == null || energyValues[2] == "") && (energyValues[3] == null || energyValues[3] == "")
                ) {
                    showChartError()

                } else {
                    showChartLayout()
                    horizontalView.visibility = View.VISIBLE
                    val builder =
                        ChartBuilder(it)
                    aaChartView.aa_drawChartWithChartModel(
                        builder.createPieChart(
                            energyValues,
                            consumptionChangeBy,
                            Constants.energyConsumedLabel
                        )
                    )

                    tvCenter.visibility = View.VISIBLE
                    tvCenter.bringToFront()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                showChartError()
            }
            return
        }

    }

    // Fragment that shows energy charts: the grid utilization view, the consumed
    // and produced pie charts, and the switching between energy views.
    var chartData = arrayOf<Any?>()
    /**
     * consumedChartData holds the payload-built consumed pie for drawConsumedChart. chartData,
     * declared just above, holds the grid pie drawn by drawProducedChart and drawGridChart.
     */
    var consumedChartData = arrayOf<Any?>()

    /**
     * Selects the Grid Utilization tab. The tab is highlighted and the parent told before the data
     * checks, so the selection shows even without a list. With grid entries, the Consumed and
     * Export rows are shown and the preference picks the refresh. An empty grid list shows the
     * try-again text.
     */
    fun showGridUtilization() {
        val activity = getHostActivity() ?: return
        this.energyType = EnergyMetric.GRID_UTILIZATION
        this.notifyParentChartSelection()

        requireView().findViewById<View>(ResourceIds.gridUtilizationIndicator)
            .setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyProducedIndicator)
            .setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.energyConsumedIndicator)
            .setBackgroundColor(activity.getColor(R.color.line_divider_color))

        requireView().findViewById<TextView>(ResourceIds.tvGridUtilization)
            .setTextColor(activity.getColor(R.color.colorAccent))
        tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))

        if (prodConsumptionList == null) return

        val noData = prodConsumptionList?.allItemList.isNullOrEmpty()

        if (noData) {
            tvGraphText.bringToFront()
            tvGraphText.setVisibility(View.VISIBLE)
            tvGraphText.setText(this@EnergyChartFragment3.getString(R.string.error_no_chart))
            tvYaxis.setVisibility(View.GONE)
            tvXAxis.setVisibility(View.GONE)
            return
        }

        requireView().findViewById<LinearLayout>(ResourceIds.productionLegendLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.gridConsumeLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.gridExportLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.productionSecondaryLegendLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.batteryLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.loadLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.chartLegendLayout).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(ResourceIds.tvProductionLegendText).setVisibility(View.GONE)

        if (!prodConsumptionList?.gridUtilizationList.isNullOrEmpty()) {
            for (i in prodConsumptionList!!.gridUtilizationList!!.indices) {
                prodConsumptionList!!.gridUtilizationList!![i]

                if (prodConsumptionList!!.gridUtilizationList!![i] == "Consumed") {
                    requireView().findViewById<LinearLayout>(ResourceIds.gridConsumeLayout)
                        .setVisibility(View.VISIBLE)
                    viewGridConsume.setVisibility(View.VISIBLE)
                } else if (prodConsumptionList!!.gridUtilizationList!![i] == "Export") {
                    requireView().findViewById<LinearLayout>(ResourceIds.gridExportLayout)
                        .setVisibility(View.VISIBLE)
                }
            }
            // The "is_connected_dallevel" preference picks the refresh path. The local-AP path uses
            // updatePieGraphValues, the other uses updateChart.
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                updatePieGraphValues()
            } else {
                updateChart()
            }
        } else {
            requireView().findViewById<LinearLayout>(ResourceIds.chartLegendLayout).setVisibility(View.VISIBLE)
            tvGraphText.bringToFront()
            tvGraphText.setVisibility(View.VISIBLE)
            tvGraphText.setText(this@EnergyChartFragment3.getString(R.string.error_please_try_again))
            tvYaxis.setVisibility(View.GONE)
            tvXAxis.setVisibility(View.GONE)
        }
    }

    // drawing consume graphValue
    fun drawConsumedChart() {
        // Draws the consumed pie from consumedChartData, always with the Wh unit string as its
        // label. The payload loop only sets the Load and Battery captions from the payload names
        // and the consumption list; it reads no payload values. Exceptions are swallowed without a
        // trace and replaced by the error text.
        val activity = getHostActivity() ?: return
        try {
            prodConsumptionList?.let { result ->

                result.consumptionList?.let {
                    for (i in pieGraphPayloads.indices) {
                        pieGraphPayloads[i]
                        val payload = pieGraphPayloads[i]

                        when (payload.name) {
                            "/SYS/LOAD/ENERGY_MONTH" -> {
                                if (!result.consumptionList.isNullOrEmpty()) {
                                    // only the first entry is checked for the load label
                                    for (energy in result.consumptionList) {
                                        if (energy == "Load") {
                                            tvFromLoad.text = getString(R.string.txt_to_load)
                                        }
                                        break
                                    }
                                }
                            }

                            "/SYS/BATT_CHG/ENERGY_MONTH" -> {
                                if (prodConsumptionList != null) {
                                    if (!prodConsumptionList!!.consumptionList.isNullOrEmpty()) {
                                        for (energy in prodConsumptionList!!.consumptionList) {
                                            if (energy == "Battery") {
                                                tvFromBattery.text =
                                                    getString(R.string.txt_to_battery)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // && binds tighter than ||, so each line is one complete entry test, and any single
            // non-empty entry allows drawing.
            if (consumedChartData[0] != null && consumedChartData[0] != "" ||
                consumedChartData[1] != null && consumedChartData[1] != "" ||
                consumedChartData[2] != null && consumedChartData[2] != "" ||
                consumedChartData[3] != null && consumedChartData[3] != ""
            ) {

                showChartLayout()
                horizontalView.setVisibility(View.VISIBLE)
                val chartBuilder = ChartBuilder(activity)
                val aaChartModel =
                    chartBuilder.createPieChart(
                        consumedChartData,
                        getString(R.string.wh),
                        Constants.energyConsumedLabel
                    )
                aaChartView.aa_drawChartWithChartModel(aaChartModel)

                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            } else {
                showChartError()
            }
        } catch (e: Exception) {
            showChartError()
        }
    }

    /**
     * Selects the Energy Consumed tab. energyType and the parent notice change before the
     * host-activity check, so they update even when detached. The legend rows follow
     * consumptionList, and an empty list shows the try-again text.
     */
    fun showEnergyConsumed() {
        this@EnergyChartFragment3.energyType = EnergyMetric.ENERGY_CONSUMED
        this.notifyParentChartSelection()
        val activity = getHostActivity() ?: return
        requireView().findViewById<View>(ResourceIds.energyConsumedIndicator)
            .setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyProducedIndicator)
            .setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.gridUtilizationIndicator)
            .setBackgroundColor(activity.getColor(R.color.line_divider_color))

        tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<TextView>(ResourceIds.tvGridUtilization)
            .setTextColor(activity.getColor(R.color.heading_txt_color))

        prodConsumptionList?.let { result ->
            if (result.allItemList.isNullOrEmpty()) {
                tvGraphText.bringToFront()
                tvGraphText.setVisibility(View.VISIBLE)
                tvGraphText.setText(this@EnergyChartFragment3.getString(R.string.error_no_chart))
                tvYaxis.setVisibility(View.GONE)
                tvXAxis.setVisibility(View.GONE)
            } else {
                requireView().findViewById<LinearLayout>(ResourceIds.productionLegendLayout).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(ResourceIds.gridConsumeLayout).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(ResourceIds.gridExportLayout).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(ResourceIds.productionSecondaryLegendLayout).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(ResourceIds.batteryLayout).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(ResourceIds.loadLayout).setVisibility(View.GONE)

                if (!result.consumptionList.isNullOrEmpty()) {
                    for (i in result.consumptionList.indices) {
                        result.consumptionList[i]
                        if (result.consumptionList[i] == "Load") {
                            requireView().findViewById<LinearLayout>(ResourceIds.loadLayout)
                                .setVisibility(View.VISIBLE)
                            viewLoad.setVisibility(View.VISIBLE)
                        } else if (result.consumptionList[i] == "Battery") {
                            requireView().findViewById<LinearLayout>(ResourceIds.batteryLayout)
                                .setVisibility(View.VISIBLE)
                        }
                    }

                    // On the local access point the figures come from the payloads, otherwise from
                    // the remote consumption data.
                    if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                        updatePieGraphValues()
                    } else {
                        refreshConsumptionViews()
                    }
                } else {
                    requireView().findViewById<LinearLayout>(ResourceIds.chartLegendLayout)
                        .setVisibility(View.VISIBLE)
                    tvGraphText.bringToFront()
                    tvGraphText.setVisibility(View.VISIBLE)
                    tvGraphText.setText(this@EnergyChartFragment3.getString(R.string.error_please_try_again))
                    tvYaxis.setVisibility(View.GONE)
                    tvXAxis.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Draws the grid pie from chartData. The centre unit is the second word of the response string
     * read for each Export or Consumed entry, and the later matching entry wins. It stays empty
     * when either response or the list is null. The nested checks read element 0 of each pie list.
     */
    fun drawProducedChart() {
        val activity = getHostActivity() ?: return
        try {
            var getExportValue = ""
            if (prodConsumptionList != null && prodConsumptionList?.gridUtilizationList != null
                && this.productionResponse != null && this.consumptionResponse != null
            ) {
                for (i in prodConsumptionList!!.gridUtilizationList!!.indices) {
                    prodConsumptionList!!.gridUtilizationList!![i]

                    if (prodConsumptionList!!.gridUtilizationList!![i] == "Export") {
                        if (this@EnergyChartFragment3.productionResponse!!.response.productionPie != null
                            && this@EnergyChartFragment3.productionResponse!!.response.productionPie!![0] != null
                            && this@EnergyChartFragment3.productionResponse!!.response.productionPie!![0]!!.lastMonthProduction != null
                            && this@EnergyChartFragment3.productionResponse!!.response.productionPie!![0]!!.lastMonthProduction!!.grid != null
                        ) getExportValue =
                            this@EnergyChartFragment3.productionResponse!!.response.productionPie!![0]!!.lastMonthProduction!!.grid!!.split(
                                " ".toRegex()
                            ).toTypedArray()[1]
                    } else if (prodConsumptionList!!.gridUtilizationList!![i] == "Consumed") {
                        if (this@EnergyChartFragment3.consumptionResponse!!.response.consumptionPie != null
                            && this@EnergyChartFragment3.consumptionResponse!!.response.consumptionPie!![0] != null
                            && this@EnergyChartFragment3.consumptionResponse!!.response.consumptionPie!![0]!!.lastMonthConsumption != null && this@EnergyChartFragment3.consumptionResponse!!.response.consumptionPie!![0]!!.lastMonthConsumption!!.battery != null
                        ) getExportValue =
                            this@EnergyChartFragment3.consumptionResponse!!.response.consumptionPie!![0]!!.lastMonthConsumption!!.battery!!.split(
                                " ".toRegex()
                            ).toTypedArray()[1]
                    }
                }
            }

            if (chartData[0] != null && chartData[0] != "" ||
                chartData[1] != null && chartData[1] != "" ||
                chartData[2] != null && chartData[2] != "" ||
                chartData[3] != null && chartData[3] != ""
            ) {

                showChartLayout()
                horizontalView.setVisibility(View.VISIBLE)

                val chartBuilder = ChartBuilder(activity)
                val aaChartModel =
                    chartBuilder.createPieChart(
                        chartData,
                        getExportValue,
                        Constants.energyProducedLabel
                    )

                aaChartView.aa_drawChartWithChartModel(aaChartModel)
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()

            } else {
                showChartError()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showChartError()
        }
    }

    /**
     * Shows the no-chart text and hides the chart, its scroll container, the axis captions and the
     * centre text. It is used when there is no data at all.
     */
    fun resetChartViews() {
        tvGraphText.bringToFront()
        tvGraphText.setVisibility(View.VISIBLE)
        tvGraphText.setText(this@EnergyChartFragment3.getString(R.string.error_no_chart))
        horizontalView.setVisibility(View.GONE)
        aaChartView.visibility = (View.GONE)
        tvYaxis.setVisibility(View.GONE)
        tvXAxis.setVisibility(View.GONE)
        tvCenter.visibility = (View.GONE)
    }

    // Data models
    var dashboardPowerFlow: DashboardPowerFlowVo? = SolarGatewayApplication.getDashboardPowerFlow()

    /**
     * Draws the production pie from pieData, which updateProductionViews fills just before calling
     * this. labelValue becomes the unit word of the last Solar, Generator or Battery value
     * present, in productionList order. It uses the activity property, so nothing happens when
     * detached.
     */
    fun drawProductionPieChart() {
        activity?.let { activity ->
            try {
                val productionData = prodConsumptionList
                var labelValue = ""
                
                if (productionData?.productionList != null && productionResponse != null) {
                    var production = 0
                    productionData.productionList!!.forEach {
                        // production is a manual index kept in step with forEach, so it always
                        // points at the current entry.
                        if(productionData.productionList!![production] == "Solar"){
                            val solar = productionResponse!!.response.productionPie?.get(0)
                                ?.lastMonthProduction?.solar
                            solar?.let {
                                val solarValue = solar?.split(" ".toRegex())?.toTypedArray()
                                tvFromSolar.text = getString(R.string.txt_from_solar) // Set solar text
                                labelValue = solarValue!![1]
                            }
                        }else if(productionData.productionList!![production] == "Generator"){
                            val generator = productionResponse!!.response.productionPie?.get(0)
                                ?.lastMonthProduction?.generator
                            generator?.let {
                                val generatorValue = generator?.split(" ".toRegex())?.toTypedArray()
                                labelValue = generatorValue!![1]
                            }
                        }else if(productionData.productionList!![production] == "Battery"){
                            val battery = productionResponse!!.response.productionPie?.get(0)
                                ?.lastMonthProduction?.battery
                            battery?.let {
                                tvFromBattery.text = getString(R.string.txt_from_battery)
                                val batteryValue = battery?.split(" ".toRegex())?.toTypedArray()
                                labelValue = batteryValue!![1]
                            }
                        }
                        production++
                    }
                }
                
                // Check if we have valid data
                if (pieData[0] == null || pieData[0] == "") {
                    if (pieData[1] == null || pieData[1] == "") {
                        if (pieData[2] == null || pieData[2] == "") {
                            if (pieData[3] == null || pieData[3] == "") {
                                showChartError()
                                return
                            }
                        }
                    }
                }
                // The chart is drawn before showChartLayout, which then makes the chart view
                // visible and hides the message text.
                horizontalView.visibility = View.VISIBLE
                // Draw the pie chart
                aaChartView.aa_drawChartWithChartModel(
                    ChartBuilder(activity).createPieChart(
                        pieData,
                        labelValue, // Use the label from API data
                        Constants.energyProducedLabel
                    )
                )
                
                showChartLayout()
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            } catch (e: Exception) {
                e.printStackTrace()
                showChartError()
            }
        }
    }
    
    /**
     * Draws the grid pie from chartData, filled by updatePieChartData. Each
     * /SYS/GRID_OUT/ENERGY_MONTH payload sets the from-grid caption when productionList starts
     * with "Grid". Each /SYS/GRID_IN/ENERGY_MONTH payload sets the to-grid caption when
     * consumptionList contains "Grid". Both write tvGridConsume, so the second check wins when
     * both match.
     */
    fun drawGridChart() {
        activity?.let { activity ->
            try {
                val productionData = prodConsumptionList

                // Handle production data (check whether the production list starts with "Grid")
                if (productionData?.productionList != null) {
                    // consume is a manual index into pieGraphPayloads, advanced once per loop
                    // pass.
                    var consume = 0
                    for (i in pieGraphPayloads) {
                        if (pieGraphPayloads[consume].name == "/SYS/GRID_OUT/ENERGY_MONTH"){
                            if (productionData.productionList != null && productionData.productionList!!.isNotEmpty()) {
                                // The inner loop runs once: it checks element 0 and then breaks.
                                for (item in productionData.productionList!!) {
                                    if (productionData.productionList!![0] == "Grid") {
                                        tvGridConsume.text = getString(R.string.txt_from_grid) // Set grid text
                                    }
                                    break
                                }
                            }
                        }
                        consume++
                    }
                }

                // Handle consumption data (check if "Grid" is in consumption list)
                if (productionData?.consumptionList != null) {
                    var consume = 0
                    for (i in pieGraphPayloads) {
                        if (pieGraphPayloads[consume].name == "/SYS/GRID_IN/ENERGY_MONTH") {
                            if (prodConsumptionList != null) {
                                if (prodConsumptionList!!.consumptionList != null && prodConsumptionList!!.consumptionList!!.isNotEmpty()) {
                                    var production = 0
                                    for (item in prodConsumptionList!!.consumptionList!!) {
                                        if (productionData.consumptionList!![production] == "Grid") {
                                            tvGridConsume.text = getString(R.string.txt_to_grid) // Set consumption text
                                            break
                                        }
                                        production++
                                    }
                                }
                            }
                        }
                        consume++
                    }
                }

                // Check if we have valid data
                if ((chartData[0] == null || chartData[0] == "") &&
                    (chartData[1] == null || chartData[1] == "") &&
                    (chartData[2] == null || chartData[2] == "") &&
                    (chartData[3] == null || chartData[3] == "")) {
                    showChartError()
                    return
                }

                showChartLayout()
                horizontalView.visibility = View.VISIBLE
                aaChartView.aa_drawChartWithChartModel(
                    ChartBuilder(activity).createPieChart(
                        chartData,
                        getString(R.string.wh), // Unit
                        Constants.energyProducedLabel
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            } catch (e: Exception) {
                showChartError()
            }
        }
    }
    
    /**
     * Draws the produced pie from pieData, filled by refreshProductionData. A
     * /SYS/BATT_INV/ENERGY_MONTH payload sets the from-battery caption when productionList
     * contains "Battery". The unit label is the Wh string, and any exception shows the error text
     * without a trace.
     */
    fun drawBatteryChart() {
        activity?.let { activity ->
            try {

                val productionData = prodConsumptionList
                
                // Handle production data (check if "Battery" is in production list)
                if (productionData?.productionList != null) {
                    var consume = 0
                    for (i in pieGraphPayloads) {
                        if (pieGraphPayloads[consume].name == "/SYS/BATT_INV/ENERGY_MONTH") {
                            if (prodConsumptionList != null) {
                                if (prodConsumptionList!!.productionList != null && prodConsumptionList!!.productionList!!.isNotEmpty()) {
                                    var production = 0
                                    for (item in prodConsumptionList!!.productionList!!) {
                                    if (productionData.productionList!![production] == "Battery") {
                                        tvFromBattery.text = getString(R.string.txt_from_battery) // Set battery text
                                        break
                                    }
                                    production++
                                }
                            }
                        }

                    }
                    consume++
                }
            }

                // Check if we have valid data
                if ((pieData[0] == null || pieData[0] == "") &&
                    (pieData[1] == null || pieData[1] == "") &&
                    (pieData[2] == null || pieData[2] == "") &&
                    (pieData[3] == null || pieData[3] == "")) {
                    showChartError()
                    return
                }
                
                showChartLayout()
                horizontalView.visibility = View.VISIBLE
          
                    aaChartView.aa_drawChartWithChartModel(
                        ChartBuilder(activity).createPieChart(
                            pieData,
                            getString(R.string.wh), // Unit
                            Constants.energyProducedLabel
                        )
                    )

                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            } catch (e: Exception) {
                showChartError()
            }
        }
    }
    
    /**
     * Parent fragment notification methods
     */
    
    fun notifyParentUtcTime() {
        // Passes the power-flow time to the parent. A non-AnalyzeFragment parent, no parent, or a
        // null dashboardPowerFlow all throw, and the empty catch drops the exception, so the call
        // then does nothing.
        try {
            val parentFragment = parentFragment as AnalyzeFragment
            parentFragment.updateLastDataReceived(dashboardPowerFlow!!.utcTime)
        } catch (e: Exception) {
        }
    }
    
    fun hideProgress() {
        // Uses the same silent cast, so only an AnalyzeFragment parent hides its progress
        // indicator.
        try {
            val parentFragment = parentFragment as AnalyzeFragment
            parentFragment.hideProgress()
        } catch (e: Exception) {
        }
    }
    
    fun notifyParentChartSelection() {
        // Sends the toString of chartType and energyType. onViewCreated matches its arguments
        // against the same toString values.
        try {
            val parentFragment = parentFragment as AnalyzeFragment
            parentFragment.setChartArguments(chartType.toString(), energyType.toString())
        } catch (e: Exception) {
        }
    }
    
    /**
     * UI update methods
     */
    
    fun showChartLayout() {
        // Show chart layout, hide error text and error view
        tvGraphText.visibility = View.GONE
        rlChartLayout.visibility = View.VISIBLE
        // rlProduceVsExport is hidden here, so the arc views in updateEnergyData and
        // updateArcProgress call this first and show it again afterwards.
        rlProduceVsExport.visibility = View.GONE
        aaChartView.visibility = View.VISIBLE
    }
    
    /**
     * Seeds day, month and year from the device clock. Calendar.MONTH is 0-based: for March it
     * returns 2, month becomes "3", and monthNames[2] gives "Mar". viewModel must already be
     * assigned, which setupViews does before calling this.
     */
    fun initCurrentDate() {
        val calendar = Calendar.getInstance()
        endDate = calendar.get(Calendar.YEAR).toString()
        month = (calendar.get(Calendar.MONTH) + 1).toString()
        val currentMonth = monthNames[calendar.get(Calendar.MONTH) + 1 - 1]
        day = calendar.get(Calendar.DAY_OF_MONTH).toString()
        
        // Update view model date
        viewModel.setDate("$currentMonth $endDate")
    }

    /**
     * Highlights the pie tab: rlChartPerWeek gets the selected background and rlChartPerDay the
     * unselected one. Because it uses the activity property and view!!, it does nothing when
     * detached but throws if the view is gone while still attached.
     */
    fun selectPieChartTab() {
        activity?.let { activity ->
            // Change UI states
            view?.findViewById<RelativeLayout>(R.id.rlChartPerWeek)!!.background =
                ContextCompat.getDrawable(activity, R.drawable.text_view_selected_without_roundcorners)
            view?.findViewById<RelativeLayout>(R.id	.rlChartPerDay)!!.background =
                ContextCompat.getDrawable(activity, R.drawable.text_view_unselected_without_roundcorners)

            // Set selected pie chart image
            view?.findViewById<AppCompatButton>(R.id.btnPieChart)!!.setBackgroundResource(R.drawable.icv_piechart_selected)

            // Set unselected chart image
            view?.findViewById<AppCompatImageView>(R.id.ivChart)!!.setBackgroundResource(R.drawable.icv_barchart_unselected)

            // Notify parent fragment about chart selection change
            notifyParentChartSelection()
        }
    }


    /**
     * Mirror of selectPieChartTab with the backgrounds and icons swapped. The builders call it
     * when only one source exists, so the tab matches the forced bar form.
     */
    fun selectBarChartTab() {
        activity?.let { activity ->


            view?.findViewById<RelativeLayout>(R.id.rlChartPerWeek)!!.background =
                ContextCompat.getDrawable(activity, R.drawable.text_view_unselected_without_roundcorners)
            view?.findViewById<RelativeLayout>(R.id	.rlChartPerDay)!!.background =
                ContextCompat.getDrawable(activity, R.drawable.text_view_selected_without_roundcorners)

            // Set unselected pie chart image
            view?.findViewById<AppCompatButton>(R.id.btnPieChart)!!.setBackgroundResource(R.drawable.icv_piechart_unselected)

            // Set selected chart image
            view?.findViewById<AppCompatImageView>(R.id.ivChart)!!.setBackgroundResource(R.drawable.icv_barchart_selected)

            // Notify parent fragment about chart selection change
            notifyParentChartSelection()
        }
    }

    /**
     * Inflated in onCreateView, before setupViews attaches the view model to it.
     */
    lateinit var binding: PieGraphBindingBase
    var selectedEnergyMetric: EnergyMetric = EnergyMetric.ENERGY_PRODUCED
    var selectedText: String = ""
    val labels: MutableList<String> = ArrayList()

    // Binds the views, wires the click listeners, highlights the selected energy metric
    // and subscribes to the view model's live data.
    fun setupViews(view: View) {
        // Runs from onViewCreated. The view model is created first because the binding,
        // initCurrentDate and loadData all use it. Once the views are looked up, the chart tab and
        // energy underlines follow chartType and energyType. loadData then starts the requests,
        // and only after that are the observers attached.
        val activity = getHostActivity() ?: return
        viewModel = ViewModelProvider(this).get(AnalyzeMonthlyViewModel::class.java)
        binding.setViewModel(viewModel)

        requireView().findViewById<LinearLayout>(ResourceIds.llLineChart)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ResourceIds.llBarChart).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ResourceIds.llPrevious).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ResourceIds.rlEnergySpinner).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(ResourceIds.imgClose).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ResourceIds.rlSpinner).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(ResourceIds.btnOk).setOnClickListener(this)

        tvSolarValue = view.findViewById(R.id.tvSolarValue)
        gridConsumeText = view.findViewById(R.id.tvGridConsumeValues)
        tvGridExportValues = view.findViewById(R.id.tvGridExportValues)
        tvGeneratorValue = view.findViewById(R.id.tvGeneratorValue)
        tvBatteryValue = view.findViewById(R.id.tvBatteryValue)
        tvLoadValue = view.findViewById(R.id.tvLoadValue)
        tvFromSolar = view.findViewById(R.id.tvFromSolar)
        tvFromLoad = view.findViewById(R.id.tvFromLoad)
        tvFromBattery = view.findViewById(R.id.tvFromBattery)
        tvGridConsume = view.findViewById(R.id.tvGridConsume)
        tvGridExport = view.findViewById(R.id.tvGridExport)



        viewGridConsume = view.findViewById(R.id.viewGridConsume)
        viewLoad = view.findViewById(R.id.viewLoad)
        tvGraphText = view.findViewById(R.id.tvGraphText)
        aaChartView = view.findViewById(R.id.aa_chart_view)
        tvCenter = view.findViewById(R.id.tvCenter)
        rlChartLayout = view.findViewById(R.id.rlChartLayout)
        rlProduceVsExport = view.findViewById(R.id.rlProduceVsExport)
        outerArcProgress = view.findViewById(R.id.outerArcProgress)
        innerArcProgress = view.findViewById(R.id.innerArcProgress)
        tvEnergyProd = view.findViewById(R.id.tv_energy_prod)
        tvEnergyConsumed = view.findViewById(R.id.tv_energy_consumed)
        tvYaxis = view.findViewById(R.id.tvDailyYaxis)
        // tvYaxis carries the days caption and tvXAxis the energy unit caption.
        tvYaxis.text = getString(R.string.str_days)

        tvXAxis = view.findViewById(R.id.tvDailyXaxis)

        // The preference sets the unit caption: Wh on the payload path and kWh on the history
        // path.
        val isConnectedDalleVel = SolarPrefs.getBoolean("is_connected_dallevel")
        if (isConnectedDalleVel) {
            tvXAxis.text = "Wh"
        } else {
            tvXAxis.text = "kWh"
        }


        horizontalView = view.findViewById(R.id.horizontalView)
        // The scroll container starts hidden until a chart or message is drawn.
        horizontalView.visibility = View.GONE
        requireView().findViewById<LinearLayout>(ResourceIds.llEnergyPrevious)
            .setOnClickListener(this)

        tvGraphText.text = getString(R.string.str_please_wait_graph)

        // initCurrentDate needs the viewModel set above and fills the date fields that loadData
        // sends.
        initCurrentDate()
        if (chartType == ChartType.PIECHART) {
            selectPieChartTab()
        } else {
            selectBarChartTab()
        }

        // Only the three tab metrics have a highlight; PRODUCED_VS_EXPORT takes the empty else.
        when (energyType) {
            EnergyMetric.ENERGY_PRODUCED -> {
                requireView().findViewById<View>(ResourceIds.viewLine1)
                    .setBackgroundColor(activity.getColor(R.color.colorAccent))
                requireView().findViewById<View>(ResourceIds.viewLine2)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                requireView().findViewById<View>(ResourceIds.viewLine3)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))

                tvEnergyProd.setTextColor(activity.getColor(R.color.colorAccent))
                tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
                requireView().findViewById<TextView>(ResourceIds.tvGridExportHeader)
                    .setTextColor(activity.getColor(R.color.heading_txt_color))
            }

            EnergyMetric.ENERGY_CONSUMED -> {
                requireView().findViewById<View>(ResourceIds.viewLine2)
                    .setBackgroundColor(activity.getColor(R.color.colorAccent))
                requireView().findViewById<View>(ResourceIds.viewLine1)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                requireView().findViewById<View>(ResourceIds.viewLine3)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))

                tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
                tvEnergyConsumed.setTextColor(activity.getColor(R.color.colorAccent))
                requireView().findViewById<TextView>(ResourceIds.tvGridExportHeader)
                    .setTextColor(activity.getColor(R.color.heading_txt_color))
            }

            EnergyMetric.GRID_UTILIZATION -> {
                requireView().findViewById<View>(ResourceIds.viewLine3)
                    .setBackgroundColor(activity.getColor(R.color.colorAccent))
                requireView().findViewById<View>(ResourceIds.viewLine1)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                requireView().findViewById<View>(ResourceIds.viewLine2)
                    .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                requireView().findViewById<TextView>(ResourceIds.tvGridExportHeader)
                    .setTextColor(activity.getColor(R.color.colorAccent))
                tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
                tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
            }

            else -> {}
        }
        // loadData runs before the observers are attached. LiveData gives its latest value to an
        // observer once it is attached and the view lifecycle is at least started, so a result
        // posted in between is still delivered, though only the latest one for each LiveData.
        loadData()
        // Observers are bound to this fragment's view lifecycle, so they stop when the view is
        // destroyed and each new view registers its own set.
        viewModel.powerFlowErrorLiveData.observe(viewLifecycleOwner) { this.onErrorThree(it) }
        viewModel.powerFlowLiveData
            .observe(viewLifecycleOwner) { this.onPowerFlowLoaded(it) }
        viewModel.productionGraphLiveData.observe(viewLifecycleOwner) { this.onProductionLoaded(it) }
        viewModel.productionErrorLiveData.observe(viewLifecycleOwner) { this.onHistoryRequested(it) }
        viewModel.consumptionGraphLiveData.observe(viewLifecycleOwner) { this.onConsumptionLoaded(it) }
        viewModel.consumptionErrorLiveData.observe(viewLifecycleOwner) { this.onConsumptionError(it) }
        viewModel.prodConsumptionListLiveData.observe(viewLifecycleOwner) { this.onProdConsumptionLoaded(it) }
        // In this class only onOfflineError, reached through networkErrorLiveData, schedules a
        // delayed retry.
        viewModel.networkErrorLiveData.observe(viewLifecycleOwner) { this.onOfflineError(it) }
        viewModel.devListLiveData.observe(viewLifecycleOwner) { this.onListLoaded(it) }
        viewModel.devListErrorLiveData.observe(viewLifecycleOwner) { this.onErrorOne(it) }
        viewModel.monthlyLineGraphLiveData
            .observe(viewLifecycleOwner) { this.onGraphResponse(it) }
        viewModel.monthlyErrorLiveData.observe(viewLifecycleOwner) { this.onGraphReset(it) }
        viewModel.pieListLiveData.observe(viewLifecycleOwner) { this.onPieListLoaded(it) }
        viewModel.pieErrorLiveData.observe(viewLifecycleOwner) { this.onErrorTwo(it) }
        viewModel.monthsLiveData.observe(viewLifecycleOwner) { this.onLabelsAdded(it) }

    }

    /**
     * Holds the consumed pie values built by refreshConsumptionViews; drawConsumptionChart reads
     * them through energyValues.
     */
    private var chartSeries: Array<Any?> = emptyArray()

    /**
     * History path for the consumed view. It needs a consumption response with pie entries and a
     * list. The Battery and Load strings are split on a space, their numbers are summed, and the
     * last unit is kept. For example, "2.5 kWh" and "7.456 kWh" give a total of 9.956, which
     * roundTo2Decimals formats for the centre text.
     */
    fun refreshConsumptionViews() {
        val graphResponse = consumptionResponse
        if (graphResponse != null && graphResponse.response.consumptionPie.isNullOrEmpty().not() && prodConsumptionList != null) {
            if (prodConsumptionList?.consumptionList.isNullOrEmpty().not()) {
                var totalVal = BigDecimal(0.0)
                var units = getString(R.string.kwh)
                prodConsumptionList?.consumptionList?.forEachIndexed { _, s ->
                    if (s == "Battery") {
                        val batteryValue = graphResponse.response.consumptionPie[0].lastMonthConsumption?.battery
                        if (batteryValue != null) {
                            val batterySplitData = batteryValue.split(" ".toRegex()).toTypedArray()
                            units = batterySplitData[1]
                            val valToAdd = BigDecimal(batterySplitData[0])
                            totalVal =totalVal.add(valToAdd)
                            tvBatteryValue.text = batteryValue
                        }
                    } else if (s == "Load") {
                        val loadValue = graphResponse.response.consumptionPie[0].lastMonthConsumption?.load
                        if (loadValue != null) {
                            val loadSplitData = loadValue.split(" ".toRegex()).toTypedArray()
                            units = loadSplitData[1]
                            val valToAdd = BigDecimal(loadSplitData[0])
                            totalVal =totalVal.add(valToAdd)
                            tvLoadValue.text = loadValue
                        }
                    }
                }
                // In pie form, two or more sources draw the pie. A single source turns on bar form
                // through switchToBarChart, which, with ENERGY_CONSUMED and an empty
                // backupSeriesElements, comes back here with chartType BARCHART.
                if (chartType == ChartType.PIECHART) {
                    if ((prodConsumptionList?.consumptionList?.size ?: 0) > 1) {
                        tvCenter.text = getString(R.string.txt_total)
                            .plus("\n" + SolarDataMapper.roundTo2Decimals(totalVal)
                                .toPlainString()).plus(" $units")
                        // On a local AP connection the pie is built from the payloads, otherwise from the history response
                        chartSeries = if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            viewModel.buildConsumptionPieData(
                                pieGraphPayloads,
                                prodConsumptionList
                            )
                        } else {
                            viewModel.buildConsumptionPieFromResponse(
                                prodConsumptionList,
                                graphResponse
                            )
                        }
                        drawConsumptionChart()
                        view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility =
                            View.INVISIBLE
                        switchToBarChart()
                        tvCenter.text = ""
                    }
                } else {
                    // In bar form the toggle stays visible only with several sources. chartType is
                    // pinned to BARCHART, and each caption is set only when its source has a
                    // value.
                    if ((prodConsumptionList?.consumptionList?.size ?: 0) > 1) {
                        view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility =
                            View.INVISIBLE
                        selectBarChartTab()
                    }
                    tvCenter.text = ""
                    chartType = ChartType.BARCHART
                    if (prodConsumptionList != null) {
                        if (prodConsumptionList!!.consumptionList != null && consumptionResponse != null) {
                            prodConsumptionList!!.consumptionList!!.forEachIndexed { _, s ->
                                if (s == "Load") {
                                    if (consumptionResponse!!.response.consumptionPie != null) {
                                        if (consumptionResponse!!.response.consumptionPie!![0] != null) {
                                            if (consumptionResponse!!.response.consumptionPie!![0].lastMonthConsumption != null) {
                                                if (consumptionResponse!!.response.consumptionPie!![0].lastMonthConsumption!!.load != null) {
                                                    tvFromLoad.text =getString(R.string.txt_to_load)
                                                }
                                            }
                                        }
                                    }
                                } else if (s == "Battery") {
                                    if (consumptionResponse!!.response.consumptionPie != null) {
                                        if (consumptionResponse!!.response.consumptionPie!![0] != null) {
                                            if (consumptionResponse!!.response.consumptionPie!![0].lastMonthConsumption != null) {
                                                if (consumptionResponse!!.response.consumptionPie!![0].lastMonthConsumption!!.battery != null) {
                                                    tvFromBattery.text = getString(R.string.txt_to_battery)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Bars are drawn only when the bar list has entries and the total is positive.
                    // Each label is the part of the time before "-", so "x-y" gives "x". A time
                    // without "-" adds no label, which can leave fewer labels than bars. The
                    // series is cached in backupSeriesElements for switchToBarChart.
                    if (consumptionResponse?.response?.consumptionBar.isNullOrEmpty()
                            .not() && totalVal.compareTo(BigDecimal("0.0")) == 1
                    ) {
                        barLabels.clear()
                        consumptionResponse?.response?.consumptionBar!!.forEach {
                            try {
                                if (it.time.contains("-")) {
                                    val splitTime = it.time.split("-".toRegex()).toTypedArray()
                                    barLabels.add(splitTime[0])
                                }
                            } catch (ex  : Exception){
                                ex.printStackTrace()
                            }
                        }
                        backupSeriesElements = viewModel.buildConsumptionSeries(prodConsumptionList, graphResponse)
                        activity?.let {
                            try {
                                showChartLayout()
                                aaChartView.aa_drawChartWithChartModel(
                                    ChartBuilder(it).createProductionBarChart(
                                        barLabels.toTypedArray(), backupSeriesElements))
                                tvYaxis.visibility = View.VISIBLE
                                tvXAxis.visibility = View.VISIBLE
                                horizontalView.visibility = View.VISIBLE
                            } catch (ex: Exception) {
                                "Exception - ${ex.message}"
                                showChartError()
                            }
                        }
                    } else {
                        showChartError()
                        horizontalView.visibility = View.GONE
                    }
                }
            } else {
                showChartError()
                horizontalView.visibility = View.GONE
            }
        }
    }
    /**
     * Payload path for the consumed view. A payload is kept when its source is in consumptionList:
     * /SYS/LOAD/ENERGY_MONTH for "Load" and /SYS/BATT_CHG/ENERGY_MONTH for "Battery". return@loop
     * leaves the run block, which ends the list scan for that payload at the first match.
     */
    fun updatePieGraphValues() {
        var totalVal = BigDecimal(0.0)
        val newPieGraphList = ArrayList<PieGraphPayloadVo>()
        val unitList = ArrayList<BigDecimal>()
        if (pieGraphPayloads.isNotEmpty() ) {
            pieGraphPayloads.forEachIndexed { index, _ ->
                when (pieGraphPayloads[index].name) {
                    "/SYS/LOAD/ENERGY_MONTH" -> {
                        if (prodConsumptionList?.consumptionList.isNullOrEmpty().not()) {
                            run loop@{
                                prodConsumptionList?.consumptionList?.forEachIndexed { _, s ->
                                    if (s == "Load") {
                                        newPieGraphList.add(pieGraphPayloads[index])
                                        unitList.add(pieGraphPayloads[index].value)
                                        return@loop
                                    }
                                }
                            }
                        }
                    }
                    "/SYS/BATT_CHG/ENERGY_MONTH" -> {
                        if ((prodConsumptionList?.consumptionList.isNullOrEmpty().not())) {
                            run loop@{
                                prodConsumptionList?.consumptionList?.forEachIndexed { _, s ->
                                    if (s == "Battery") {
                                        newPieGraphList.add(pieGraphPayloads[index])
                                        unitList.add(pieGraphPayloads[index].value)
                                        return@loop
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The largest value decides the unit used for every entry
            unitList.sort()
            // Null if no payload matched a listed source, and then units stays empty.
            val bigUnit = unitList.lastOrNull()
            // For values 800 and 2500, the sorted list ends with 2500. formatEnergy formats it,
            // and the word after the space becomes the unit. formatWithUnit then prints both rows
            // in that unit.
            val unitFormatted : String =  if (bigUnit == null) "" else SolarDataMapper.formatEnergy(bigUnit)
            val unitSplit = unitFormatted.split(" ".toRegex()).toTypedArray()
            val units = if (bigUnit == null) "" else unitSplit[1]
            newPieGraphList.forEachIndexed { _, vo ->
                when (vo.name) {
                    "/SYS/LOAD/ENERGY_MONTH" -> {
                        tvLoadValue.text =  SolarDataMapper.formatWithUnit(vo.value, units)
                        totalVal = totalVal.add(vo.value)
                    }
                    "/SYS/BATT_CHG/ENERGY_MONTH" -> {
                        tvBatteryValue.text = SolarDataMapper.formatWithUnit(vo.value, units)
                        totalVal = totalVal.add(vo.value)
                    }
                }
            }
            // Drawing needs a stored consumptionResponse even on this path; without one, only the
            // value rows change.
            val graphResponse = consumptionResponse
            if (graphResponse != null && prodConsumptionList != null) {
                if (chartType == ChartType.PIECHART) {
                    if (prodConsumptionList?.consumptionList.isNullOrEmpty().not()) {
                        if ((prodConsumptionList?.consumptionList?.size ?: 0) > 1) {
                            // The total is the plain sum of the kept values, such as 800 + 2500 =
                            // 3300, formatted by formatEnergy for the centre text.
                            tvCenter.text = getString(R.string.txt_total).plus("\n" + SolarDataMapper.formatEnergy(totalVal))
                            consumedChartData = viewModel.buildConsumptionPieData(pieGraphPayloads, prodConsumptionList)
                            drawConsumedChart()
                        } else {
                            view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility = View.INVISIBLE
                            switchToBarChart()
                            tvCenter.text = ""
                        }
                    }
                } else {
                    if(prodConsumptionList?.consumptionList.isNullOrEmpty().not()){
                        if ((prodConsumptionList?.consumptionList?.size ?: 0) > 1) {
                            view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility = View.VISIBLE
                        } else {
                            view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility = View.INVISIBLE
                            selectBarChartTab()
                        }
                        tvCenter.text = ""
                        chartType = ChartType.BARCHART
                        if (prodConsumptionList != null) {
                            if (prodConsumptionList!!.consumptionList != null && consumptionResponse != null) {
                                prodConsumptionList!!.consumptionList!!.forEachIndexed { _, s ->
                                    if (s == "Load") {
                                        if (consumptionResponse!!.response.consumptionPie != null) {
                                            if (consumptionResponse!!.response.consumptionPie!![0] != null) {
                                                if (consumptionResponse!!.response.consumptionPie!![0].lastMonthConsumption != null) {
                                                    if (consumptionResponse!!.response.consumptionPie!![0].lastMonthConsumption!!.load != null) {
                                                        tvFromLoad.text = getString(R.string.txt_to_load)
                                                    }
                                                }
                                            }
                                        }
                                    } else if (s == "Battery") {
                                        if (consumptionResponse!!.response.consumptionPie != null) {
                                            if (consumptionResponse!!.response.consumptionPie!![0] != null) {
                                                if (consumptionResponse!!.response.consumptionPie!![0].lastMonthConsumption != null) {
                                                    if (consumptionResponse!!.response.consumptionPie!![0].lastMonthConsumption!!.battery != null) {
                                                        tvFromBattery.text = getString(R.string.txt_to_battery)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The bar chart uses barLabels as they are, filled by onLabelsAdded; this
                        // path does not rebuild them from bar times.
                        backupSeriesElements = viewModel.buildConsumptionSeries(prodConsumptionList, graphResponse)
                        activity?.let {
                            try {
                                showChartLayout()
                                aaChartView.aa_drawChartWithChartModel(
                                    ChartBuilder(it).createProductionBarChart(
                                        barLabels.toTypedArray(), backupSeriesElements))
                                tvYaxis.visibility = View.VISIBLE
                                tvXAxis.visibility = View.VISIBLE
                                horizontalView.visibility = View.VISIBLE
                            } catch (ex: Exception) {
                                "Exception - ${ex.message}"
                                showChartError()
                            }
                        }
                    }
                }
            }
        } else {
            // With no payloads at all, the no-chart text replaces the chart.
            resetChartViews()
        }
    }

    private lateinit var tvValue: TextView
    private var pieGraphData: Array<Any> = arrayOf()

    /**
     * Inflates fragment_analyze_monthly through data binding without attaching it to the
     * container, and keeps the binding for setupViews.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_analyze_monthly,
            container,
            false
        )
        return binding.root
    }

    /**
     * History path for the produced view. The Solar, Generator and Battery strings are split on a
     * space, their numbers are summed, and the last unit is kept. In pie form, two or more sources
     * build pieData for drawProductionPieChart, and a single source switches to bar form. In bar
     * form it rebuilds the labels, caches seriesElements and draws.
     */
    private fun updateProductionViews() {
        productionResponse?.let { productionRes ->
            productionRes.response.productionPie.let {
                if (!it.isNullOrEmpty()) {

                    prodConsumptionList?.let { prodList ->
                        if (!prodList.productionList.isNullOrEmpty()) {
                            var totalProduction = BigDecimal(0.0)
                            var unit = getString(R.string.kwh)

                            prodList.productionList.forEachIndexed { index, productionType ->
                                when (productionType) {
                                    "Solar" -> {
                                        val solarProductionValue =
                                            productionRes.response?.productionPie?.get(0)?.lastMonthProduction?.solar

                                        solarProductionValue?.let {
                                            val values =
                                                solarProductionValue.split(" ".toRegex())
                                                    .toTypedArray()
                                            val productionValue = values[0]
                                            unit = values[1]
                                            totalProduction =
                                                totalProduction.add(BigDecimal(productionValue))
                                            tvSolarValue.text = solarProductionValue
                                        }
                                    }

                                    "Generator" -> {
                                        val generatorProductionValue =
                                            productionRes.response?.productionPie?.get(0)?.lastMonthProduction?.generator

                                        generatorProductionValue?.let {
                                            val values =
                                                generatorProductionValue.split(" ".toRegex())
                                                    .toTypedArray()
                                            val productionValue = values[0]
                                            unit = values[1]
                                            totalProduction =
                                                totalProduction.add(BigDecimal(productionValue))
                                            tvGeneratorValue.text = generatorProductionValue

                                        }
                                    }

                                    "Battery" -> {
                                        val batteryProductionValue =
                                            productionRes.response?.productionPie?.get(0)?.lastMonthProduction?.battery

                                        batteryProductionValue?.let {
                                            val values =
                                                batteryProductionValue.split(" ".toRegex())
                                                    .toTypedArray()
                                            val productionValue = values[0]
                                            unit = values[1]
                                            totalProduction =
                                                totalProduction.add(BigDecimal(productionValue))
                                            tvBatteryValue.text = batteryProductionValue
                                        }
                                    }
                                }
                            }
                            if (chartType == ChartType.PIECHART) {
                                if (prodList.productionList.size > 1) {
                                    val totalValue =
                                        getString(R.string.txt_total) + "\n" + SolarDataMapper.roundTo2Decimals(
                                            totalProduction
                                        ).toPlainString() + " " + unit
                                    tvCenter.text = totalValue

                                    // When connected to the local access point, build the pie from the payloads
                                    pieData = if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                                        viewModel.buildProductionPayloadPieData(
                                            pieGraphPayloads,
                                            prodConsumptionList
                                        )
                                    } else {
                                        viewModel.buildProductionPieFromResponse(
                                            prodConsumptionList,
                                            productionRes
                                        )
                                    }

                                    drawProductionPieChart()
                                    view!!.findViewById<RelativeLayout>(ResourceIds.productionSourcesLayout)
                                        .visibility = View.VISIBLE
                                } else {
                                    view!!.findViewById<RelativeLayout>(ResourceIds.productionSourcesLayout)
                                        .visibility = View.INVISIBLE
                                    // Because switchToBarChart sets chartType first, its call back
                                    // into this method takes the bar branch below.
                                    switchToBarChart()
                                    tvCenter.text = ""
                                }
                            } else {
                                if (prodList.productionList.size > 1) {
                                    view!!.findViewById<RelativeLayout>(ResourceIds.productionSourcesLayout)
                                        .visibility = View.VISIBLE
                                } else {
                                    view!!.findViewById<RelativeLayout>(ResourceIds.productionSourcesLayout)
                                        .visibility = View.INVISIBLE
                                    this.selectBarChartTab()
                                }
                                tvCenter.text = ""
                                // chartType is pinned so that later redraws and the tab state
                                // agree with the bars drawn here.
                                chartType = ChartType.BARCHART
                                prodConsumptionList?.let { prodConsumptionList ->
                                    if (prodConsumptionList.productionList != null && productionResponse != null) {
                                        prodConsumptionList.productionList.forEachIndexed { index, type ->
                                            if (prodConsumptionList.productionList[index] == "Battery") {
                                                productionResponse!!.response.productionPie?.get(
                                                    0
                                                )?.lastMonthProduction?.let { data ->
                                                    if (data.battery != null) {
                                                        tvFromBattery.text = getString(R.string.txt_from_battery)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Bars need a non-empty production bar list and a positive total.
                                // The labels use the text before "-" in each time.
                                if (!productionRes.response?.productionBar.isNullOrEmpty() && totalProduction.compareTo(
                                        BigDecimal("0.0")
                                    ) == 1
                                ) {
                                    barLabels.clear()
                                    val productionBar = productionResponse?.response?.productionBar
                                    for (production in productionBar!!) {
                                        try {
                                            if (production.time.contains("-")) {
                                                val resultTime = production.time.split("-".toRegex())
                                                    .toTypedArray()
                                                val date = resultTime[0]
                                                barLabels.add(date)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                    seriesElements =
                                        viewModel.buildProductionSeries(
                                            prodConsumptionList,
                                            productionRes
                                        )
                                    // This return sits inside inline let blocks, so it leaves
                                    // updateProductionViews entirely when no host activity exists.
                                    val safeContext = getHostActivity() ?: return
                                    try {
                                        showChartLayout()
                                        horizontalView.visibility = View.VISIBLE
                                        aaChartView.aa_drawChartWithChartModel(
                                            ChartBuilder(
                                                safeContext
                                            ).createProductionBarChart(
                                                barLabels.toTypedArray<String>(),
                                                seriesElements
                                            )
                                        )
                                        tvYaxis.visibility = View.VISIBLE
                                        tvXAxis.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        "Exception - " + e.message
                                        showChartError()
                                    }
                                } else {
                                    showChartError()
                                    horizontalView.visibility = View.GONE
                                }
                            }

                        } else {
                            showChartError()
                            horizontalView.visibility = View.GONE


                        }
                    }
                }
            }
        }
    }

    /**
     * The three tab ids and both chart-form ids follow one pattern. With the preference set or the
     * application connected, the full redraw runs. Offline, only energyType or chartType, the
     * highlights and the offline text change, and no data is drawn.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_energy_prod -> {
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    refreshEnergyView()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        refreshEnergyView()
                    } else {
                        val safeContext = getHostActivity() ?: return
                        showOfflineState()
                        energyType = EnergyMetric.ENERGY_PRODUCED
                        notifyParentChartSelection()
                        view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.colorAccent))
                        view!!.findViewById<View>(ResourceIds.energyConsumptionIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.line_divider_color))
                        view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.line_divider_color))

                        tvEnergyProd.setTextColor(safeContext.getColor(R.color.colorAccent))
                        tvEnergyConsumed.setTextColor(safeContext.getColor(R.color.heading_txt_color))
                        view!!.findViewById<TextView>(ResourceIds.gridUtilizationLabel)
                            .setTextColor(safeContext.getColor(R.color.heading_txt_color))
                    }
                }
            }

            R.id.ll_energy_consumption -> {
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    showEnergyConsumed()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        showEnergyConsumed()
                    } else {
                        val safeContext = getHostActivity() ?: return
                        showOfflineState()
                        energyType = EnergyMetric.ENERGY_CONSUMED
                        notifyParentChartSelection()
                        view!!.findViewById<View>(ResourceIds.energyConsumptionIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.colorAccent))
                        view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.line_divider_color))
                        view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.line_divider_color))
                        tvEnergyProd.setTextColor(safeContext.getColor(R.color.heading_txt_color))
                        tvEnergyConsumed.setTextColor(safeContext.getColor(R.color.colorAccent))
                        view!!.findViewById<TextView>(ResourceIds.gridUtilizationLabel)
                            .setTextColor(safeContext.getColor(R.color.heading_txt_color))
                    }
                }

            }

            R.id.llGridUtilization -> {
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    showGridUtilization()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        showGridUtilization()
                    } else {
                        val safeContext = getHostActivity() ?: return
                        showOfflineState()
                        energyType = EnergyMetric.GRID_UTILIZATION
                        notifyParentChartSelection()
                        view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.colorAccent))
                        view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.line_divider_color))
                        view!!.findViewById<View>(ResourceIds.energyConsumptionIndicator)
                            .setBackgroundColor(safeContext.getColor(R.color.line_divider_color))
                        view!!.findViewById<TextView>(ResourceIds.gridUtilizationLabel)
                            .setTextColor(safeContext.getColor(R.color.colorAccent))
                        tvEnergyProd.setTextColor(safeContext.getColor(R.color.heading_txt_color))
                        tvEnergyConsumed.setTextColor(safeContext.getColor(R.color.heading_txt_color))
                    }
                }

            }

            R.id.img_bar_graph -> {

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    this@EnergyChartFragment3.switchToBarChart()
                } else if (SolarGatewayApplication.isConnected()) {
                    switchToBarChart()
                } else if (getHostActivity() != null) {
                    showOfflineState()
                    tvCenter.visibility = View.GONE
                    rlProduceVsExport.visibility = View.GONE
                    chartType = ChartType.BARCHART
                    selectBarChartTab()
                }
            }

            R.id.img_pie_graph -> {
                // The axis captions belong to bar form, so they are hidden first.
                tvYaxis.visibility = View.GONE
                tvXAxis.visibility = View.GONE
                chartType =
                    ChartType.PIECHART
                if (getHostActivity() != null) {
                    // Pie form for the produced, produced-vs-export and grid views goes through
                    // refreshChart. The consumed view rebuilds its values when pieGraphData is
                    // empty and otherwise redraws the consumed pie directly. The pie tab is then
                    // highlighted whenever a host activity exists, and offline also shows the
                    // offline text.
                    if (energyType == EnergyMetric.ENERGY_PRODUCED || energyType == EnergyMetric.PRODUCED_VS_EXPORT || energyType == EnergyMetric.GRID_UTILIZATION) {
                        refreshChart()
                    } else if (pieGraphData.isEmpty()) {
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            updatePieGraphValues()
                        } else {
                            refreshConsumptionViews()
                        }

                    } else {
                        drawConsumptionChart()
                    }
                    if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                        selectPieChartTab()
                    } else if (SolarGatewayApplication.isConnected()) {
                        selectPieChartTab()
                    } else {
                        if (getHostActivity() != null) {
                            selectPieChartTab()
                            showOfflineState()
                        }
                    }
                }
            }

            R.id.ll_date_picker_layout -> {
                // day, month and endDate are parsed with toInt, so they must hold digits;
                // initCurrentDate and onDateSelected fill them that way. The picker opens only
                // when connected.
                if (getHostActivity() != null && isAdded) {
                    if (SolarGatewayApplication.isConnected()) {
                        showMonthPicker(
                            day.toInt(),
                            month.toInt(),
                            endDate.toInt()
                        )
                    } else {
                        Toast.makeText(
                            getHostActivity(),
                            getString(R.string.str_offline),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Drops a pending retry, so no reload runs while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(hideRunnable)
    }

    // ─── Lifecycle ───────────────────────────────────────────────────────────
    /** Reads the selected chart and component from the arguments, then sets up the views. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When arguments exist, both keys must be present, because a null string makes the !!
        // throw. Matching is by substring of each enum toString. With the default enum toString, a
        // component string "PRODUCED_VS_EXPORT" matches none of the three and falls back to
        // ENERGY_PRODUCED.
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            val selectedChart = bundle.getString(getString(R.string.txt_selected_chart))
            val componentName = bundle.getString(getString(R.string.txt_component_name))
            chartType =
                if (selectedChart?.contains(ChartType.PIECHART.toString())!!) ChartType.PIECHART else ChartType.BARCHART
            energyType = if (componentName?.contains(EnergyMetric.ENERGY_PRODUCED.toString())!!) {
                EnergyMetric.ENERGY_PRODUCED
            } else if (componentName.contains(EnergyMetric.ENERGY_CONSUMED.toString())) {
                EnergyMetric.ENERGY_CONSUMED
            } else if (componentName.contains(EnergyMetric.GRID_UTILIZATION.toString())) {
                EnergyMetric.GRID_UTILIZATION
            } else {
                EnergyMetric.ENERGY_PRODUCED
            }
        }
        setupViews(view)
    }


    /** Updates the production labels, totals and chart from the pie graph payloads. */
    fun refreshProductionData() {
        // Payload path for the produced view. /SYS/BATT_INV/ENERGY_MONTH,
        // /SYS/PV_TOTAL/ENERGY_MONTH and /SYS/GEN/ENERGY_MONTH are kept when Battery, Solar or
        // Generator is in productionList. The largest kept value sets one unit for all rows, and
        // the total is the plain sum. Any drawing needs a stored productionResponse.
        var totalProduction = BigDecimal(0.0)
        val result: MutableList<PieGraphPayloadVo> = mutableListOf()
        val value: MutableList<BigDecimal> = mutableListOf()

        // With no payloads there is nothing to label or total, so the chart views are reset.
        if (pieGraphPayloads.isNotEmpty()) {
            pieGraphPayloads.forEachIndexed { index, _ ->
                when (pieGraphPayloads[index].name) {
                    "/SYS/BATT_INV/ENERGY_MONTH" -> {
                        prodConsumptionList?.let { prodConsumption ->
                            if (!prodConsumption.productionList.isNullOrEmpty()) {
                                for ((i, _) in prodConsumption.productionList.withIndex()) {
                                    if (prodConsumption.productionList[i] == "Battery") {
                                        result.add(pieGraphPayloads[index])
                                        value.add(pieGraphPayloads[index].value)
                                        break
                                    }
                                }
                            }
                        }
                    }

                    "/SYS/PV_TOTAL/ENERGY_MONTH" -> {
                        prodConsumptionList?.let { prodConsumption ->
                            if (!prodConsumption.productionList.isNullOrEmpty()) {
                                for ((i, _) in prodConsumption.productionList.withIndex()) {
                                    if (prodConsumption.productionList[i] == "Solar") {
                                        result.add(pieGraphPayloads[index])
                                        value.add(pieGraphPayloads[index].value)
                                        break
                                    }
                                }
                            }
                        }
                    }

                    "/SYS/GEN/ENERGY_MONTH" -> {
                        prodConsumptionList?.let { prodConsumption ->
                            if (!prodConsumption.productionList.isNullOrEmpty()) {
                                for ((i, _) in prodConsumption.productionList.withIndex()) {
                                    if (prodConsumption.productionList[i] == "Generator") {
                                        result.add(pieGraphPayloads[index])
                                        value.add(pieGraphPayloads[index].value)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
            value.sort()
            // The list was sorted ascending, so the last entry is the largest value; it is null
            // if no payload matched a selected source, and then the unit stays empty.
            val maxValue = value.lastOrNull()
            // The unit of the largest value is used for every label
            val unit = if (maxValue == null) "" else SolarDataMapper.formatEnergy(maxValue).split(" ".toRegex()).toTypedArray()[1]
            for ((index, _) in result.withIndex()) {
                when (result[index].name) {
                    "/SYS/BATT_INV/ENERGY_MONTH" -> {
                        tvBatteryValue.text =
                            SolarDataMapper.formatWithUnit(result[index].value, unit)
                        totalProduction = totalProduction.add(result[index].value)
                    }

                    "/SYS/PV_TOTAL/ENERGY_MONTH" -> {
                        tvSolarValue.text =
                            SolarDataMapper.formatWithUnit(result[index].value, unit)
                        totalProduction = totalProduction.add(result[index].value)
                    }

                    "/SYS/GEN/ENERGY_MONTH" -> {
                        tvGeneratorValue.text =
                            SolarDataMapper.formatWithUnit(result[index].value, unit)
                        totalProduction = totalProduction.add(result[index].value)
                    }

                }
            }

            // productionResponse is only null-checked here. The pie uses the filtered payloads,
            // while the bar series is built from the response.
            productionResponse?.let { productionPie ->
                prodConsumptionList?.let { prodConsumption ->
                    if (chartType == ChartType.PIECHART) {
                        if (!prodConsumption.productionList.isNullOrEmpty()) {
                            if (prodConsumption.productionList.size > 1) {
                                tvCenter.text =
                                    getString(R.string.txt_total) + "\n" + SolarDataMapper.formatEnergy(
                                        totalProduction
                                    )
                                // The pie is built from the filtered payloads, and
                                // drawBatteryChart draws it.
                                pieData = viewModel.buildProductionPayloadPieData(ArrayList(result), prodConsumptionList)
                                drawBatteryChart()
                            } else {
                                // Hide the text layout
                                view!!.findViewById<RelativeLayout>(R.id.rl_text).visibility =
                                    View.INVISIBLE
                                // A single source clears the chart here instead of switching to
                                // bar form.
                                resetChartViews()
                                tvCenter.text = ""
                            }
                        }
                    } else {
                        if (!prodConsumption.productionList.isNullOrEmpty()) {
                            if (prodConsumption.productionList.size > 1) {
                                // Show the text layout
                                view!!.findViewById<RelativeLayout>(R.id.rl_text).visibility =
                                    View.VISIBLE
                            } else {
                                // Hide the text layout
                                view!!.findViewById<RelativeLayout>(R.id.rl_text).visibility =
                                    View.INVISIBLE
                                selectBarChartTab()
                            }
                            tvCenter.text = ""
                            chartType = ChartType.BARCHART
                            // Battery details
                            prodConsumptionList?.apply {
                                if (productionList != null) {
                                    if (productionResponse != null) {
                                        productionList.forEachIndexed { i, it ->
                                            if (productionList[i] == "Battery") {
                                                if (productionResponse!!.response.productionPie?.get(
                                                        0
                                                    )?.lastMonthProduction?.battery != null
                                                ) {
                                                    tvFromBattery.text =
                                                        getString(R.string.txt_from_battery)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Cached for switchToBarChart; barLabels is used as it is, filled by
                            // onLabelsAdded.
                            seriesElements =
                                viewModel.buildProductionSeries(
                                    prodConsumptionList,
                                    productionPie
                                )

                            activity?.let {
                                try {
                                    showChartLayout()
                                    horizontalView.visibility = View.VISIBLE
                                    aaChartView.aa_drawChartWithChartModel(
                                        ChartBuilder(it).createProductionBarChart(
                                            barLabels.toTypedArray(),
                                            seriesElements
                                        )
                                    )
                                    tvYaxis.visibility = View.VISIBLE
                                    tvXAxis.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    showChartError()
                                }
                            }
                        }
                    }
                }
            }

        } else {
            resetChartViews()
        }
    }

    // Refreshes the energy chart screen: fills the pie and bar graphs from the loaded data,
    // shows the month picker, and shows the error message when there is no chart to draw.
    // Members used here but declared elsewhere:
    //   constructor()
    //   fun switchToBarChart()
    //   fun drawProducedChart()
    //   fun resetChartViews()
    //   fun drawGridChart()
    //   fun selectBarChartTab()
    //   fun setChartType(chartType: ChartType)
    //   fun showChartLayout()
    //   fun onDateSelected(picker: DatePicker, year: Int, month: Int, day: Int)

    /**
     * Update chart data and UI
     */
    fun updateChart() {
        // History path for the grid view. Export reads the production grid string and Consumed
        // reads the consumption grid string. Each is split on a space, its number is added to
        // totalPower, and the unit is kept, with the later one winning. In pie form, two or more
        // grid entries build chartData for drawProducedChart, and fewer entries switch to bar
        // form.
        var totalPower = BigDecimal(0.0)
        var unit = getString(R.string.kwh)

        if (productionResponse != null) {
            if (productionResponse?.response?.productionPie?.isNotEmpty() == true) {
                if ((prodConsumptionList != null
                        ) && (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty())
                ) {
                    for (gridIndex in prodConsumptionList!!.gridUtilizationList!!.indices) {
                        if (prodConsumptionList!!.gridUtilizationList!![gridIndex] == "Export") {
                            // ?: continue skips an entry whose grid string is null and leaves its
                            // row text unchanged.
                            var value =
                                productionResponse?.response?.productionPie?.get(0)?.lastMonthProduction?.grid
                                    ?: continue
                            value.let {
                                // The value comes as "<number> <unit>"
                                val result = it.split(" ".toRegex()).toTypedArray()
                                val data = result[0]
                                unit = result[1]
                                totalPower = totalPower.add(BigDecimal(data))
                                tvGridExportValues.text = value
                            }
                        }
                    }
                }
            }
        }


        if (consumptionResponse != null) {
            if (consumptionResponse?.response?.consumptionPie?.isNotEmpty() == true) {
                if ((prodConsumptionList != null
                        )&& (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty())
                ) {
                    for (i in prodConsumptionList!!.gridUtilizationList!!.indices) {
                        if (prodConsumptionList!!.gridUtilizationList!![i] == "Consumed") {
                            var value =
                                consumptionResponse?.response?.consumptionPie?.get(0)?.lastMonthConsumption?.grid
                                    ?: continue
                            value.let {
                                val result = it.split(" ".toRegex()).toTypedArray()
                                val data = result[0]
                                unit = result[1]
                                totalPower = totalPower.add(BigDecimal(data))
                                gridConsumeText.text = value
                            }
                        }
                    }
                }
            }
        }


        if (chartType == ChartType.PIECHART) {

            if (prodConsumptionList != null) {
                if (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty() && (prodConsumptionList!!.gridUtilizationList!!.size > 1)
                ) {
                    tvCenter.text =
                        getString(R.string.txt_total) + "\n${SolarDataMapper.roundTo2Decimals(totalPower).toPlainString()} $unit"

                    chartData = if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                        viewModel.buildGridExportPieData(
                            pieGraphPayloads,
                            prodConsumptionList
                        )
                    } else {
                        viewModel.buildGridPieFromResponses(
                            prodConsumptionList, productionResponse, consumptionResponse
                        )
                    }
                    drawProducedChart()
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility =
                        View.INVISIBLE
                    switchToBarChart()
                    tvCenter.text = ""
                }
            }
        } else {
            if (prodConsumptionList != null) {
                if (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty() && (prodConsumptionList!!.gridUtilizationList!!.size > 1)) {
                    requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility =
                        View.INVISIBLE
                    selectBarChartTab()
                }
            }
            tvCenter.text = ""
            chartType = ChartType.BARCHART
            val productionDates: MutableList<String> = ArrayList()
            val consumptionDates: MutableList<String> = ArrayList()
            if (productionResponse == null) return
            // A null bar list makes the safe call yield null, and null != false is true, so a null
            // list and an empty list both show the error.
            if (productionResponse?.response?.productionBar?.isNullOrEmpty() != false) {
                showChartError()
                horizontalView.visibility = View.GONE
                return
            }
            // <= uses compareTo, so 0 and 0.00 compare equal regardless of scale.
            if (totalPower <= BigDecimal("0.0")) {
                showChartError()
                horizontalView.visibility = View.GONE
                return
            }
            // The labels are the production times before "-", and times without "-" add none.
            for (productionBar in productionResponse!!.response.productionBar) {
                try {
                    if (productionBar.time.contains("-")) {
                        val result = productionBar.time.split("-".toRegex()).toTypedArray()
                        productionDates.add(result[0])
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            if (consumptionResponse?.response?.consumptionBar?.isNotEmpty() == true) {
                for (consumptionBar in consumptionResponse!!.response.consumptionBar) {
                    try {
                        if (consumptionBar.time.contains("-")) {
                            val result = consumptionBar.time.split("-".toRegex()).toTypedArray()
                            consumptionDates.add(result[0])
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // The series comes from the view model and is cached for switchToBarChart; the x-axis
            // uses productionDates.
            gridUtilizationSeries =
                viewModel.buildGridUtilizationSeries(
                    prodConsumptionList, productionResponse, consumptionResponse
                )

            getHostActivity()?.apply {
                try {
                   showChartLayout()
                    horizontalView.visibility = View.VISIBLE
                    val aaChartModelBuilder = ChartBuilder(this)
                   aaChartView.aa_drawChartWithChartModel(
                        aaChartModelBuilder.createProductionBarChart(
                            productionDates.toTypedArray(), gridUtilizationSeries
                        )
                    )

                    tvYaxis.visibility = View.VISIBLE
                    tvXAxis.visibility = View.VISIBLE

                }
                catch (e: Exception){
                    "Exception - " + e.message
                   showChartError()
                }
            }

        }
    }

    /**
     * Payload path for the grid view. /SYS/GRID_OUT/ENERGY_MONTH is kept when "Export" is listed,
     * and /SYS/GRID_IN/ENERGY_MONTH when "Consumed" is. Values 1200 and 300 sort to [300, 1200],
     * so the formatEnergy text of 1200 supplies the unit both rows use. Pie form draws through
     * drawGridChart, and bar form needs a stored productionResponse.
     */
    fun updatePieChartData() {
        var totalPower = BigDecimal(0.0)
        val gridPowerList = ArrayList<PieGraphPayloadVo>()
        val gridDataList = ArrayList<BigDecimal>()

        if (pieGraphPayloads.isNotEmpty()) {
            var grid = ""
            var selectedUnitType = ""
            for (i in pieGraphPayloads.indices) {
                when (pieGraphPayloads[i].name) {
                    "/SYS/GRID_OUT/ENERGY_MONTH" -> {
                        if (prodConsumptionList != null && !prodConsumptionList!!.gridUtilizationList.isNullOrEmpty()) {
                            for (obj in prodConsumptionList!!.gridUtilizationList!!.indices) {
                                if (prodConsumptionList!!.gridUtilizationList!![obj] == "Export") {
                                    gridPowerList.add(pieGraphPayloads[i])
                                    gridDataList.add(pieGraphPayloads[i].value)
                                    break
                                }
                            }
                        }
                    }

                    "/SYS/GRID_IN/ENERGY_MONTH" -> {
                        if (prodConsumptionList != null && !prodConsumptionList!!.gridUtilizationList.isNullOrEmpty()) {
                            for (obj in prodConsumptionList!!.gridUtilizationList!!.indices) {
                                if (prodConsumptionList!!.gridUtilizationList!![obj] == "Consumed") {
                                    gridPowerList.add(pieGraphPayloads[i])
                                    gridDataList.add(pieGraphPayloads[i].value)
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // The unit of the largest value is used for all grid values
            gridDataList.sort()
            // gridDataList is empty when no payload matched an enabled label, and then no unit is
            // chosen; the sort above puts the largest value last.
            val maxValue = gridDataList.lastOrNull()
            val maxEnergyValue = if (maxValue == null) "" else SolarDataMapper.formatEnergy(maxValue)
            // With no match, selectedUnitType stays empty and the loop below has no entries to
            // write.
            if (maxValue != null) selectedUnitType = maxEnergyValue.split(" ".toRegex()).toTypedArray()[1]
            for (obj in gridPowerList.indices) {
                when (gridPowerList[obj].name) {
                    "/SYS/GRID_OUT/ENERGY_MONTH" -> {
                        grid = SolarDataMapper.formatWithUnit(
                            gridPowerList[obj].value,
                            selectedUnitType
                        )
                        tvGridExportValues.text = grid
                        totalPower = totalPower.add(gridPowerList[obj].value)
                    }

                    "/SYS/GRID_IN/ENERGY_MONTH" -> {
                        grid = SolarDataMapper.formatWithUnit(
                            gridPowerList[obj].value,
                            selectedUnitType
                        )
                        gridConsumeText.text = grid
                        totalPower = totalPower.add(gridPowerList[obj].value)
                    }

                }
            }
            if (chartType == ChartType.PIECHART) {
                if (prodConsumptionList != null) {
                    if (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty() && (prodConsumptionList!!.gridUtilizationList!!.size > 1)) {
                        tvCenter.text =
                            getString(R.string.txt_total) + "\n" + SolarDataMapper.formatEnergy(totalPower)
                        // The pie is built from the filtered gridPowerList, and drawGridChart
                        // reads it as chartData.
                        chartData = viewModel.buildGridExportPieData(
                            gridPowerList, prodConsumptionList
                        )
                        drawGridChart()
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility =
                            View.INVISIBLE
                        switchToBarChart()
                        tvCenter.text = ""
                    }
                }
            } else {

               // The outer condition gates the whole bar branch. The inner one only decides
               // whether the grid toggle layout shows or the bar tab is selected.
               if (productionResponse != null && prodConsumptionList!=null && !prodConsumptionList!!.gridUtilizationList.isNullOrEmpty()) {
                        if(prodConsumptionList!=null && !prodConsumptionList!!.gridUtilizationList.isNullOrEmpty() && (prodConsumptionList!!.gridUtilizationList!!.size > 1)) {
                            requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility = View.VISIBLE
                        }
               else{
                 requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility = View.INVISIBLE
                 selectBarChartTab()
                 }

                    tvCenter.text = ""
                    chartType = ChartType.BARCHART
                    gridUtilizationSeries =
                        viewModel.buildGridUtilizationSeries(
                            prodConsumptionList, productionResponse, consumptionResponse
                        )
                    getHostActivity()?.apply {
                        try {
                            showChartLayout()
                            horizontalView.visibility = View.VISIBLE
                            val aaChartModelBuilder = ChartBuilder(this)
                            // The bars use barLabels as they are, filled by onLabelsAdded.
                            aaChartView.aa_drawChartWithChartModel(
                                aaChartModelBuilder.createProductionBarChart(
                                    barLabels.toTypedArray(),
                                    gridUtilizationSeries
                                )
                            )
                            tvYaxis.visibility = View.VISIBLE
                            tvXAxis.visibility = View.VISIBLE

                        }
                        catch (e: Exception){
                            "Exception - " + e.message
                            showChartError()
                        }
                    }

                }
            }
        } else {
            // No Production and Consumption data available.
            resetChartViews()
        }
    }
    /**
     * Opens the month picker as a child dialog, and the selection comes back through
     * onDateSelected. The isAdded check keeps it from being shown on a fragment that is not
     * attached to its manager.
     */
    fun showMonthPicker(defaultYear: Int, defaultMonth: Int, defaultDay: Int) {
        getHostActivity()?.let { _ ->
            if (isAdded) {
                val dialog = MonthPickerDialog()
                // The lambda forwards the picker's values unchanged, so onDateSelected receives
                // the month in the picker's own numbering.
                dialog.configure(
                    { view, year, month, day -> onDateSelected(view, year, month, day) },
                    PickerType.MONTHLY_PICKER,
                    defaultDay,
                    defaultMonth,
                    defaultYear
                )
                dialog.show(childFragmentManager, "MonthPickerDialog")
            }
        }
    }

  /**
   * Unlike resetChartViews, this keeps horizontalView visible; callers that want it hidden set it
   * GONE right after calling.
   */
  fun showChartError() {
        tvGraphText.bringToFront()
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(R.string.error_no_chart)
        aaChartView.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
        horizontalView.visibility = View.VISIBLE
        tvCenter.visibility = View.GONE
    }

    /**
     * Same layout as showChartError, with the offline text instead.
     */
    fun showOfflineState() {
        tvGraphText.bringToFront()
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(R.string.str_offline)
        aaChartView.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
        horizontalView.visibility = View.VISIBLE
        tvCenter.visibility = View.GONE
    }

    /**
     * The parent cast comes first inside the try, so without an AnalyzeFragment parent the
     * exception also skips hiding the centre text and the axis captions.
     */
    fun hideAxisLabels() {
    try {
        (parentFragment as AnalyzeFragment).showProgress()
        tvCenter.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
    }catch (ex:Exception){

    }

    }


    /**
     * Starts a refresh. The preference path resets the login flag and requests the device list.
     * Otherwise a cached power flow, possibly taken from the application when the fragment was
     * built, skips the power-flow request and goes straight to the production graph.
     */
    fun loadData() {
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            DalleVelLoginManager.loginInProgress = false
            hideAxisLabels()
            viewModel.callDalleVelDevList()
        } else {
            // Only the next statement belongs to this if, so the power-flow check below runs
            // whether or not the application is connected.
            if (SolarGatewayApplication.isConnected())
                hideAxisLabels()
            if (dashboardPowerFlow == null) {
                viewModel.callPowerFlowApi()
            } else {
                // This branch runs only with a non-null cached flow, which is passed to the view
                // model before the parent time update.
                viewModel.updatePowerFlow(dashboardPowerFlow!!)
                notifyParentUtcTime()
                viewModel.callMonthlyProductionGraphApi(month, endDate, getString(R.string.day), false)
            }
        }
    }
}
