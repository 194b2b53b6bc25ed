/*
 * Shows lifetime energy figures as pie charts, two arc gauges and per-source value rows, under
 * produced, consumed and grid-utilization tabs. When the "is_connected_dallevel" preference is
 * true, the numbers come from the device list and the named pie payloads in dalleVelPieGraphList;
 * otherwise they come from the power flow, the derived prodConsumption lists and lifeTimeResponse.
 * The observers registered in setupViews store each result and call refreshChart2. It draws the
 * produced-vs-export arcs when allItemList has one or two entries, and otherwise runs the method
 * for chartType3. Each update method fills pieChartData, consumeData or barValuesCache before the
 * matching show method draws it.
 */
package app.analyze.chart2

import android.os.Handler
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import app.analyze.viewmodel.AnalyzeLifetimeViewModel
import app.databinding.AnalyzeLifetimeBinding
import app.resources.ResourceIds
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.EnergyMetric
import app.util.SolarDataMapper

import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.circular_progress.ArcProgress
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel.ValueItem
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo

import java.math.BigDecimal
import java.math.RoundingMode
import app.util.SolarPrefs
import android.util.TypedValue
import app.util.DemoDataProvider
import com.valvador.conextsolar.home_screen.analyze.entity.CurrencyVo
import java.util.Calendar
import app.analyze.chart.ChartBuilder
import app.auth.DalleVelLoginManager
import app.util.Constants
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil

// Fragment showing the lifetime energy totals with their arc progress views.
class EnergyChartFragment2 : BaseFragment(), View.OnClickListener {

    /**
     * Bound in setupViews. Reading any lateinit view before setupViews runs throws
     * UninitializedPropertyAccessException, and so does reading one after setupViews found no
     * activity and skipped binding.
     */
    private lateinit var tvSolarValue: TextView
    private lateinit var tvGridExportValues: TextView
    private lateinit var tvGeneratorValue: TextView
    private lateinit var tvBatteryValue: TextView
    private lateinit var tvLoadValue: TextView
    /**
     * Captions next to the solar and load values. The chart methods switch their text between the
     * produced, exported and "to load" strings, depending on the path taken.
     */
    private lateinit var tvFromSolar: TextView
    private lateinit var tvFromLoad: TextView
    /**
     * Shown by refreshChart2 and showEnergyConsumed only when a "Load" entry is listed.
     * updateEnergyViews hides it again for a "Load" label.
     */
    private lateinit var viewLoad: View

    /**
     * Shared message view for the waiting, error and offline states. showErrorState and
     * showOfflineState bring it to the front, and showChartView hides it.
     */
    private lateinit var tvGraphText: TextView
    private lateinit var solarEarningValue: TextView
    private lateinit var treePlantedValue: TextView

    /**
     * Bound to tvCo2AvoidedValue in setupViews, and updateLifetimeStats writes the CO2 figure
     * here. It has no link to chartType2 or chartType3.
     */
    private lateinit var chartType: TextView
    /**
     * Hidden whenever allItemList has one or two entries, with tvProducedVsExported shown instead.
     * The detail tab methods show it again.
     */
    private lateinit var llProdConsumeTabs: LinearLayout
    private lateinit var tvProducedVsExported: TextView

    private lateinit var rlTotalLayout: RelativeLayout
    private lateinit var solarEarningView: View
    private lateinit var rlExportLayout: RelativeLayout
    private lateinit var co2AvoidedLayout: RelativeLayout

    /**
     * Replaced as a whole by onPieGraphListReceived and read through pieGraphList. Entries are
     * told apart only by their name path, such as /SYS/PV_TOTAL/ENERGY_LIFETIME.
     */
    private var dalleVelPieGraphList: ArrayList<PieGraphPayloadVo> = arrayListOf()
    /**
     * Rebuilt by refreshChart2 in the produced-vs-export mode from productionList, then
     * consumptionList, then the first gridUtilizationList entry. updateEnergyViews reads the same
     * list.
     */
    private val labels: MutableList<String> = mutableListOf()

    /**
     * Its lists decide which sources are shown. While it is null, refreshChart2 does nothing, and
     * the detail tab methods stop after styling the tab.
     */
    private var prodConsumption:ProdConsumptionListVo?=null
    /**
     * Holds the lifetime totals as strings. The summary tab methods check it for null, and the
     * update methods multiply its fields by 1000 before formatting.
     */
    private var lifeTimeResponse: HistoryLifeTimeResponse? = null
    private lateinit var viewModel: AnalyzeLifetimeViewModel
    /**
     * Set in onCreateView, before onViewCreated runs setupViews, which hands viewModel to it.
     */
    private lateinit var binding: AnalyzeLifetimeBinding
    private lateinit var aaChartView: AAChartView
    private lateinit var tvCenter: TextView

    private lateinit var rlChartLayout: RelativeLayout
    private lateinit var tvYaxis: TextView
    private lateinit var tvXAxis: TextView
    private lateinit var horizontalView: HorizontalScrollView
    /**
     * PIECHART is the only value ever assigned, both here and in onViewCreated, so the non-pie
     * branches below never draw. It is also sent to the parent as a string.
     */
    private var chartType2: ChartType = ChartType.PIECHART
    /**
     * The currently selected tab. refreshChart2 can also set PRODUCED_VS_EXPORT, which its tab
     * switch treats like ENERGY_PRODUCED. sendChartSelection passes this value to the parent.
     */
    private var chartType3: EnergyMetric = EnergyMetric.ENERGY_PRODUCED
    /**
     * Written by loadCurrentDate together with loadLabelText and exportLabelText. All three hold
     * plain numbers as strings.
     */
    private var dayOfMonth = ""


    // Strings

    private var loadLabelText = ""
    /**
     * loadCurrentDate stores the year here and the 1-based month in loadLabelText.
     */
    private var exportLabelText = ""


    /**
     * Waits 10,000 ms, which is ten seconds, before pendingRunnable reloads after an offline
     * error.
     */
    private val refreshDelayMs = 10_000L
    /**
     * Runs pendingRunnable. Each post is preceded by removeCallbacks, so at most one retry is
     * queued, and onPause clears it.
     */
    private val handler = Handler()


    companion object {
        // Creates the fragment with no arguments, so onViewCreated keeps the default
        // ENERGY_PRODUCED tab.
        fun newInstance(): EnergyChartFragment2 = EnergyChartFragment2()
        // Compared verbatim with productionList entries in updateProductionViews, so the value
        // must match the strings that list carries.
        const val SOLAR: String = "Solar" //Do not change the value
        const val BATTERY: String = "Battery" //Do not change the value
    }

    // Reloads the energy data unless the fragment is gone; posted with a delay after going offline.
    private val pendingRunnable = Runnable {
        // isFragmentGone comes from BaseFragment. When it is true, the queued retry does nothing
        // and is not posted again from here.
        if(!isFragmentGone) {
            refreshEnergyData()
        }
    }

    /**
     * The list is stored before refreshChart2 runs, so updateEnergyViews and the detail tab
     * methods read the new payloads. The parent's progress indicator is hidden afterwards.
     */
    private fun onPieGraphListReceived(list: ArrayList<PieGraphPayloadVo>) {
        dalleVelPieGraphList = list
        refreshChart2()
        refreshParentFragment()
    }

    /**
     * A pie graph error keeps the previous list and only hides the parent's progress indicator.
     * The message is not shown.
     */
    private fun onPieGraphError(message: String?) {
        refreshParentFragment()
    }

    /**
     * With a host activity, this hides the parent's progress indicator and shows the offline toast
     * and the offline message. While the preference is false, it also queues one reload after
     * refreshDelayMs.
     */
    private fun onOffline(message: String?) {
        if (getHostActivity() != null) {
            refreshParentFragment()
            Toast.makeText(getHostActivity(), getHostActivity()!!.getString(R.string.str_offline), Toast.LENGTH_SHORT)
                .show()
            showOfflineState()
            if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
                // Removing before posting keeps repeated offline errors from stacking several
                // reloads.
                handler.removeCallbacks(pendingRunnable)
                handler.postDelayed(pendingRunnable, refreshDelayMs)
            }
        }
    }

    /**
     * A power flow error only hides the progress indicator, and the previous charts stay as they
     * are.
     */
    private fun onServerError(message: String?) {
        refreshParentFragment()
    }

    /**
     * setPowerFlowVo must run first, because sendUtcTime reads powerFlowVo. The value is also
     * stored on SolarGatewayApplication, which is where a newly created fragment initializes
     * powerFlowVo from.
     */
    private fun onPowerFlowReceived(model: DashboardPowerFlowVo) {
        setPowerFlowVo(model)
        // Data has arrived, so a pending offline retry is no longer needed.
        handler.removeCallbacks(pendingRunnable)
        sendUtcTime()
        SolarGatewayApplication.setDashboardPowerFlow(getPowerFlowVo())
        // Derives prodConsumption from the power flow, then asks for the lifetime pie graph. Both
        // results come back through the observers registered in setupViews.
        viewModel.postProdConsumptionFromPowerFlow(model)
        viewModel.requestLifetimePieGraph()
    }

    /**
     * Stores the lists before adjusting the tab row. refreshChart2 and updateLifetimeStats run
     * here only when the preference is true; when it is false, the pie graph and lifetime
     * callbacks do the redraw.
     */
    private fun onProdConsumptionReceived(prodConsumption: ProdConsumptionListVo?) {
        this.prodConsumption = prodConsumption
        handler.removeCallbacks(pendingRunnable)
        this.prodConsumption?.let { vo ->
            if (!vo.allItemList.isNullOrEmpty() && vo.allItemList.size < 3) {
                llProdConsumeTabs.visibility = View.GONE
                tvProducedVsExported.visibility = View.VISIBLE
            } else if (vo.gridUtilizationList.isNullOrEmpty()) {
                // Without grid utilization the two remaining tabs share the row equally
                requireView().findViewById<LinearLayout>(ResourceIds.llGridUtilizationTab).visibility = View.GONE
                // The produced and consumed tabs each get weight 0.5 with wrap-content width, so
                // they split the space the hidden grid tab leaves.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                params.weight = 0.5f
                requireView().findViewById<LinearLayout>(ResourceIds.llEnergyProducedTab).layoutParams = params
                requireView().findViewById<LinearLayout>(ResourceIds.llEnergyConsumedTab).layoutParams = params
            }
        }
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            refreshChart2()
            updateLifetimeStats()
        }
    }

    /**
     * A null response is stored as well. The summary tab methods then show the try-again message
     * instead of rows.
     */
    private fun onLifetimeResponseReceived(lifeTimeResponse: HistoryLifeTimeResponse?) {
        this.lifeTimeResponse = lifeTimeResponse
        refreshChart2()
        refreshParentFragment()
    }

    /**
     * A lifetime error only stops the parent's progress indicator, and the stored response stays
     * as it was.
     */
    private fun onLifetimeError(message: String?) {
        refreshParentFragment()
    }

    /**
     * Hands the device entries to the view model, then asks it for the local pie data. This is the
     * first step of the path refreshEnergyData starts when the preference is true.
     */
    private fun onLifetimeListReceived(model: ArrayList<ValueItem>) {
        viewModel.updateDeviceTypes(model)
        viewModel.requestLocalPieData()
    }

    private fun onLifetimeListError(message: String?) {
        refreshParentFragment()
    }

    /**
     * Used in the produced-vs-export mode when the preference is true. It sums payload values by
     * label into a consumption total and a production total, writes the value rows, then sets the
     * two arc gauges. It does nothing without a host activity or while dalleVelPieGraphList is
     * empty.
     */
    fun updateEnergyViews(prodConsumption: ProdConsumptionListVo) {
        if (getHostActivity() != null) {
            if (dalleVelPieGraphList.isNotEmpty()) {
                // Calculate direct totals from API
                var totalConsumption = BigDecimal(0.0)
                var totalProduction = BigDecimal(0.0)


                // Each "Export" label adds the GRID_OUT payload and each "Load" label adds the
                // LOAD payload to totalConsumption, while "Solar" adds PV_TOTAL to
                // totalProduction. Only the first payload with a given name is taken. Example:
                // labels Solar and Export, with PV_TOTAL 8000 and GRID_OUT 2000, give production
                // 8000 and consumption 2000.
                for (i in labels.indices) {
                    if (labels[i] == "Export") {
                        for (j in dalleVelPieGraphList.indices) {
                            if (dalleVelPieGraphList[j].name == "/SYS/GRID_OUT/ENERGY_LIFETIME") {
                                totalConsumption = totalConsumption.add(dalleVelPieGraphList[j].value)
                                break
                            }
                        }
                    }
                    if (labels[i] == "Load") {
                        for (j in dalleVelPieGraphList.indices) {
                            if (dalleVelPieGraphList[j].name == "/SYS/LOAD/ENERGY_LIFETIME") {
                                totalConsumption = totalConsumption.add(dalleVelPieGraphList[j].value)
                                break
                            }
                        }
                    }
                    if (labels[i] == "Solar") {
                        for (j in dalleVelPieGraphList.indices) {
                            if (dalleVelPieGraphList[j].name == "/SYS/PV_TOTAL/ENERGY_LIFETIME") {
                                totalProduction = totalProduction.add(dalleVelPieGraphList[j].value)
                                break
                            }
                        }
                    }

                }

                // Formatted once and reused by every matching row below.
                val totalExportLifetimeStr = SolarDataMapper.formatEnergy(totalConsumption)
                val totalGeneratedLifetimeStr = SolarDataMapper.formatEnergy(totalProduction)



                for (i in labels.indices) {
                    if (labels[i] == "Export") {
                        tvGridExportValues.text = totalExportLifetimeStr

                        val txtExported = requireView().findViewById<TextView>(ResourceIds.tvExportedLabel)
                        txtExported.text = getString(R.string.txt_exported)
                    } else if (labels[i] == "Load") {
                        tvLoadValue.text = totalExportLifetimeStr
                        tvFromLoad.text = getString(R.string.txt_exported)
                        viewLoad.visibility = View.GONE
                    } else if (labels[i] == "Solar") {
                        tvSolarValue.text = totalGeneratedLifetimeStr
                        tvFromSolar.text = getString(R.string.txt_produced)
                    }
                }
                // chartType2 is only ever PIECHART, so this block runs whenever the totals were
                // computed.
                if (chartType2 === ChartType.PIECHART) {
                    val updatePieChartData = viewModel.buildTotalPieData(prodConsumption,totalConsumption,totalProduction)


                    // The arcs are drawn when any of the first four entries from buildTotalPieData
                    // is non-null and non-empty. The else-if is the exact opposite and shows the
                    // error state.
                    if ((updatePieChartData[0] != null && updatePieChartData[0] != "")
                        || (updatePieChartData[1] != null && updatePieChartData[1] != "")
                        || (updatePieChartData[2] != null && updatePieChartData[2] != "")
                        || (updatePieChartData[3] != null && updatePieChartData[3] != "")
                    ) {
                        try {

                            // showChartView makes rlChartLayout visible, and the lines after it
                            // hide that layout again. Only the arc layout and the scroll view are
                            // left showing.
                            showChartView()

                            tvGraphText.visibility = View.GONE
                            rlChartLayout.visibility = View.GONE
                            // This path shows rlArcProgressLayout with solarArcProgress and
                            // consumptionArcProgress. The lifetime path in refreshChart2 uses
                            // rlProgressLayout, arcSolar and arcLoadExport instead.
                            requireView().findViewById<RelativeLayout>(ResourceIds.rlArcProgressLayout).visibility = View.VISIBLE
                            horizontalView.visibility = View.VISIBLE

                            // The solar arc is filled to 100 only when production is strictly
                            // positive. At zero, it keeps its previous progress and colours.
                            if (totalProduction.compareTo(BigDecimal("0.0")) == 1) {
                                requireView().findViewById<ArcProgress>(ResourceIds.solarArcProgress).progress = 100f
                                getHostActivity()?.let {
                                    requireView().findViewById<ArcProgress>(ResourceIds.solarArcProgress).finishedStrokeColor =
                                        ContextCompat.getColor(it, R.color.solarComponent)
                                    requireView().findViewById<ArcProgress>(ResourceIds.solarArcProgress).unfinishedStrokeColor =
                                        ContextCompat.getColor(it, R.color.bottom_nav_grey_color)
                                }
                            }

                            // The first "Load" or "Export" label in labels picks the consumption
                            // arc's colour. Later labels are ignored because of the breaks.
                            getHostActivity()?.let {

                                // Check labels for "Load" or "Export"
                                for (i in labels.indices) {
                                    if (labels[i] == "Load") {
                                        // Set color for Load
                                        requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).finishedStrokeColor =
                                            ContextCompat.getColor(it, R.color.loadComponent)
                                        requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).unfinishedStrokeColor =
                                            ContextCompat.getColor(it, R.color.bottom_nav_grey_color)
                                        requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).setTextColor(
                                            ContextCompat.getColor(it, R.color.loadComponent)
                                        )
                                        break
                                    } else if (labels[i] == "Export") {
                                        // Set color for Export
                                        requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).finishedStrokeColor =
                                            ContextCompat.getColor(it, R.color.blue_dark1)
                                        requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).unfinishedStrokeColor =
                                            ContextCompat.getColor(it, R.color.bottom_nav_grey_color)
                                        requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).setTextColor(
                                            ContextCompat.getColor(it, R.color.blue_dark1)
                                        )
                                        break
                                    }
                                }

                                // Consumption above production fills the arc completely. Otherwise
                                // the arc shows consumption as a percentage of production, rounded
                                // to two decimals before scaling. Example: 2000 over 8000 is 0.25,
                                // which gives 25, and 1 over 3 is 0.33, which gives 33.
                                if (totalConsumption.compareTo(
                                        totalProduction
                                    ) == 1
                                ) {
                                    requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).progress =
                                        100f
                                } else {
                                    // With both totals at zero, the division throws
                                    // ArithmeticException. The catch below prints it, and the rest
                                    // of the block is skipped.
                                    requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).progress =
                                        totalConsumption
                                            .divide(totalProduction, 2, RoundingMode.HALF_UP)
                                            .multiply(BigDecimal(100))
                                            .toFloat()
                                }
                            }

                            // Hidden last, after the arcs are set. An exception before this line
                            // leaves aaChartView as showChartView set it.
                            aaChartView.visibility = View.GONE
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    } else if ((updatePieChartData[0] == "" || updatePieChartData[0] == null) && (updatePieChartData[1] == "" || updatePieChartData[1] == null) && (updatePieChartData[2] == "" || updatePieChartData[2] == null) &&
                        (updatePieChartData[3] == "" || updatePieChartData[3] == null)
                    ) {
                        showErrorState()
                    }
                }
            }
        }
    }


    // Energy chart screen: styles the selected metric tab and shows or hides the chart,
    // grid and production views for each metric, plus the error state.
    lateinit var tvEnergyProd: TextView
    /**
     * Tab labels bound in setupViews. Each tab method colours the selected label with colorAccent
     * and the others with heading_txt_color.
     */
    lateinit var tvEnergyConsumed: TextView

    lateinit var tvGridUtilization: TextView

    /**
     * Divider shown by showGridUtilDetail when "Consumed" is listed.
     */
    lateinit var viewGridConsume: View
    // Energy Consumed Chart
    fun showEnergyConsumedChart() {
        // The summary consumed tab, used when the preference is false. It styles the tab, shows
        // the Load and Battery rows whose lifetime fields are non-empty, and lets
        // updateConsumption fill the values and the chart. It returns at once without a host
        // activity.
        val activity = getHostActivity() ?: return
        // chartType3 is set before sendChartSelection, so the parent receives the new tab.
        chartType3 = EnergyMetric.ENERGY_CONSUMED
        sendChartSelection()
        requireView().findViewById<View>(ResourceIds.energyConsumedTabLine).setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyProducedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.gridUtilizationTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.colorAccent))
        tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))
        // A null lifeTimeResponse shows the try-again message and hides the chart layout instead
        // of showing rows.
        if (lifeTimeResponse != null) {
            // All six source rows are hidden first, so rows from the previously selected tab do
            // not stay visible.
            requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.GONE

            if(!lifeTimeResponse!!.response.loadOut.isNullOrEmpty())
                requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.VISIBLE

            if(!lifeTimeResponse!!.response.batteryOut.isNullOrEmpty())
                requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.VISIBLE

            updateConsumption()
        } else {
            tvGraphText.visibility = View.VISIBLE
            rlChartLayout.visibility = View.GONE
            tvGraphText.text = getString(R.string.error_please_try_again)
        }
    }
    // Energy Produced Chart
    fun showEnergyProducedChart() {
        // The summary produced tab. It works like showEnergyConsumedChart, but with the Solar,
        // Generator and Battery rows and updateProduction.
        val activity = getHostActivity() ?: return
        chartType3 = EnergyMetric.ENERGY_PRODUCED

        sendChartSelection()
        requireView().findViewById<View>(ResourceIds.energyProducedTabLine).setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyConsumedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.gridUtilizationTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        tvEnergyProd.setTextColor(activity.getColor(R.color.colorAccent))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))
        if (lifeTimeResponse != null) {
            requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.GONE

            // These fields are checked only for null, unlike those in the consumed and grid tabs,
            // so an empty string still shows its row.
            if (lifeTimeResponse!!.response.pvModulesIn != null)
                requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.VISIBLE

             if (lifeTimeResponse!!.response.genIn != null)
                requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.VISIBLE

             if (lifeTimeResponse!!.response.batteryIn != null)
                requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.VISIBLE

            updateProduction()
        } else {
            tvGraphText.visibility = View.VISIBLE
            rlChartLayout.visibility = View.GONE
            tvGraphText.text = getString(R.string.error_please_try_again)
        }
    }
    // Energy Produced Chart
    fun showProductionChart() {
        // The detail produced tab, used when the preference is true. Its rows follow
        // productionList instead of lifeTimeResponse, and updateProductionViews draws from the pie
        // payloads. Without prodConsumption, only the tab styling changes.
        val activity = getHostActivity() ?: return
        chartType3 = EnergyMetric.ENERGY_PRODUCED

        sendChartSelection()
        requireView().findViewById<View>(ResourceIds.energyProducedTabLine).setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyConsumedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.gridUtilizationTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        tvEnergyProd.setTextColor(activity.getColor(R.color.colorAccent))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))

        prodConsumption?.apply {

            requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.GONE

            // Shows the tab row again, in case the produced-vs-export mode had hidden it.
            llProdConsumeTabs.visibility = View.VISIBLE
            tvProducedVsExported.visibility = View.GONE

            if(!productionList.isNullOrEmpty()) {

                // Only the exact strings "Solar", "Generator" and "Battery" show a row, and other
                // entries are ignored.
                for (str in productionList.indices) {
                    if(productionList[str] == "Solar")
                        requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.VISIBLE
                    else if(productionList[str] == "Generator")
                        requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.VISIBLE

                    else if(productionList[str] == "Battery")
                        requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.VISIBLE
                }
                updateProductionViews()
            } else {
                // A null or empty productionList shows the no-chart message.
                showErrorState()
            }
        }
    }

    // Show Grid Utilization Summary
    fun showGridUtilSummary() {
        // The summary grid tab. It shows the consumed and export rows for a non-empty gridIn and
        // gridOut, then updateGridUtilizationViews fills the values and the chart.
        val activity = getHostActivity() ?: return
        chartType3 = EnergyMetric.GRID_UTILIZATION
        sendChartSelection()
        requireView().findViewById<View>(ResourceIds.gridUtilizationTabLine).setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyProducedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.energyConsumedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        tvGridUtilization.setTextColor(activity.getColor(R.color.colorAccent))
        tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
        if (lifeTimeResponse != null) {
            requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.GONE

            if (!lifeTimeResponse!!.response.gridIn.isNullOrEmpty())
                requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.VISIBLE
            if (!lifeTimeResponse!!.response.gridOut.isNullOrEmpty())
                requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.VISIBLE

            updateGridUtilizationViews()
        } else {
            tvGraphText.visibility = View.VISIBLE
            rlChartLayout.visibility = View.GONE
            tvGraphText.text = getString(R.string.error_please_try_again)
        }
    }

    // Show Grid Utilization Detail
    fun showGridUtilDetail(){
        // The detail grid tab. Its rows follow the "Consumed" and "Export" entries of
        // gridUtilizationList.
        val activity = getHostActivity() ?: return
        chartType3 = EnergyMetric.GRID_UTILIZATION

        sendChartSelection()

        requireView().findViewById<View>(ResourceIds.gridUtilizationTabLine).setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyProducedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.energyConsumedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        tvGridUtilization.setTextColor(activity.getColor(R.color.colorAccent))
        tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))

        // Without prodConsumption, only the tab styling above is applied.
        prodConsumption?.apply {
            requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.GONE

            llProdConsumeTabs.visibility = View.VISIBLE
            tvProducedVsExported.visibility = View.GONE


            if(!gridUtilizationList.isNullOrEmpty()) {

                for (str in gridUtilizationList.indices) {
                    if(gridUtilizationList[str] == "Consumed") {
                        requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.VISIBLE
                        viewGridConsume.visibility = View.VISIBLE
                    }
                    else if(gridUtilizationList[str] == "Export")
                        requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.VISIBLE
                }

                // The pie chart is refreshed only when the "is_connected_dallevel" preference is
                // true. Otherwise the row visibility changes but the chart keeps whatever it
                // showed before.
                if(SolarPrefs.getBoolean("is_connected_dallevel"))
                    updateGridPieChart()

            } else {
                showErrorState()
            }
        }
    }

    /**
     * A read-only alias of dalleVelPieGraphList, evaluated on each access, so it reflects the
     * latest list stored by onPieGraphListReceived.
     */
    private val pieGraphList get() = dalleVelPieGraphList

    /**
     * The detail consumed tab. It styles the tab through the R.id dividers, shows the Load and
     * Battery layouts listed in consumptionList, and lets updatePieData fill the values and the
     * chart. Without a host activity, it only sets chartType3 and notifies the parent.
     */
    fun showEnergyConsumed() {
        chartType3 = EnergyMetric.ENERGY_CONSUMED

        sendChartSelection()
        getHostActivity()?.let { activity ->
            val textColor = activity.getColor(R.color.colorAccent)
            val textColor2 = activity.getColor(R.color.line_divider_color)
            val textColor3 = activity.getColor(R.color.heading_txt_color)
            // The !! on each lookup throws NullPointerException if the view is gone or the layout
            // lacks the id.
            view?.findViewById<View>(R.id.consumed_divider)!!.setBackgroundColor(textColor)
            view?.findViewById<View>(R.id.produced_divider)!!.setBackgroundColor(textColor2)
            view?.findViewById<View>(R.id.imported_divider)!!.setBackgroundColor(textColor2)

            tvEnergyProd.setTextColor(textColor3)
            tvGridUtilization.setTextColor(textColor3)
            tvEnergyConsumed.setTextColor(textColor)

            prodConsumption?.let {
                view?.findViewById<LinearLayout>(R.id.pv_production_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.generator_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.battery_charge_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.battery_discharge_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.battery_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.load_layout)!!.visibility = View.GONE

                // Only the consumers reported in the list get their layout shown again.
                if (!it.consumptionList.isNullOrEmpty()) {
                    it.consumptionList.forEachIndexed { index, _ ->
                        if (it.consumptionList[index] == "Load") {
                            view?.findViewById<LinearLayout>(R.id.load_layout)!!.visibility = View.VISIBLE
                            viewLoad.visibility = View.VISIBLE
                        } else if (it.consumptionList[index] == "Battery") {
                            view?.findViewById<LinearLayout>(R.id.battery_layout)!!.visibility = View.VISIBLE
                        }
                    }
                    updatePieData()
                } else {
                    showErrorState()
                }
            }
        }
    }

    /**
     * Only tells the parent the current chart selection, and only when a host activity exists. It
     * draws nothing.
     */
    fun refreshChart() {
        getHostActivity()?.let {
            sendChartSelection()
        }
    }

    fun sendUtcTime() {
        // Either the cast or the !! on powerFlowVo throws when the parent is not AnalyzeFragment
        // or no power flow is stored. The exception is swallowed either way, and the parent is not
        // updated.
        try {
            (parentFragment as AnalyzeFragment).updateLastDataReceived(powerFlowVo!!.utcTime)
        } catch (ignored: Exception) {
        }
    }

    fun setPowerFlowVo(data: DashboardPowerFlowVo) {
        // Sets the fragment field only. onPowerFlowReceived stores the value on
        // SolarGatewayApplication separately.
        powerFlowVo = data
    }

    fun sendChartSelection() {
        // Passes the string forms of chartType2 and chartType3. Under any parent other than
        // AnalyzeFragment, the cast throws and nothing is sent.
        try {
            (parentFragment as AnalyzeFragment).setChartArguments(
                chartType2.toString(),
                chartType3.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Fills the trees-planted, CO2 and solar-earning figures. It is called from refreshChart2,
     * onProdConsumptionReceived and every tab click, so it must cope with either data source being
     * absent.
     */
    fun updateLifetimeStats() {
        // Lifetime stats are computed on the device from pieGraphList only when the
        // "is_connected_dallevel" preference is set; otherwise they come from lifeTimeResponse, or
        // from fixed text while syncing.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            try {
                // Stays zero when no /SYS/GRID_OUT/ENERGY_LIFETIME payload is present. That gives
                // "0" trees and a CO2 figure of 0 in the kg branch.
                var value = BigDecimal(0.0)

                for (index in pieGraphList.indices) {
                    if (pieGraphList[index].name == "/SYS/GRID_OUT/ENERGY_LIFETIME") {
                        value = pieGraphList[index].value
                        break
                    }
                }
                // Trees planted and CO2 avoided are both derived from the lifetime grid-out energy.
                val treePlanted = value.multiply(BigDecimal(0.00131)).divide(BigDecimal(1000))
                    .setScale(0, BigDecimal.ROUND_HALF_UP)

                // Example: a grid-out value of 1,000,000 gives 1,000,000 × 0.00131 / 1000 = 1.31,
                // which rounds half-up to 1. Dividing by 1000 always gives a finite decimal, so
                // the divide without a scale cannot throw. Plain strings longer than four
                // characters, such as "12345", drop to 13sp, and shorter ones use 16sp.
                if (treePlanted.toPlainString().length > 4) {
                    treePlantedValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                } else {
                    treePlantedValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
                treePlantedValue.text = treePlanted.toPlainString()

                // Example: the same 1,000,000 gives 392,000 kg. That is above 1000, so it is shown
                // as 392 followed by the ton string. Exactly 1000 kg stays in the kg branch,
                // because the comparison is strict.
                val kgEmiCarbonDiox = value.multiply(BigDecimal(392)).divide(BigDecimal(1000))
                // If the CO2 emission exceeds 1000 kg, convert it to tonnes.
                if (kgEmiCarbonDiox > BigDecimal(1000)) {
                    var co2EmittedFinal: BigDecimal = kgEmiCarbonDiox.divide(BigDecimal(1000))
                    co2EmittedFinal =
                        co2EmittedFinal.setScale(0, BigDecimal.ROUND_HALF_UP)
                    val co2Str = "${co2EmittedFinal.toPlainString()} ${getString(R.string.txt_ton)}"
                    chartType.text = co2Str
                    if (co2EmittedFinal.toPlainString().length > 4) {
                        chartType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    } else {
                        chartType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                } else {
                    // Rounded half-up to whole kilograms, so 784.4 becomes 784.
                    val co2EmmitedInKgs =
                        kgEmiCarbonDiox.setScale(0, BigDecimal.ROUND_HALF_UP)
                    val co2Str = "${co2EmmitedInKgs.toPlainString()} ${getString(R.string.txt_kg)}"
                    chartType.text = co2Str
                    if (co2EmmitedInKgs.toPlainString().length > 4) {
                        chartType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    } else {
                        chartType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                }
            } catch (e: Exception) {
                // Any exception here, such as one from an unbound view, is printed, and the
                // figures keep their previous text.
                e.printStackTrace()
            }
        } else {
            // While SolarGatewayApplication reports syncing, fixed texts are shown instead of
            // response values.
            if (SolarGatewayApplication.isSyncing) {

                val solEarTxt = "4.7 gms"
                chartType.text = solEarTxt
                val solarEarningStr = "-"
                solarEarningValue.text = solarEarningStr
                val trees = "4"
                treePlantedValue.text = trees
            } else {
                // The solar earnings figure is written only when the response has it. Otherwise
                // solarEarningValue keeps its previous text.
                lifeTimeResponse?.response?.solarEarningsToDate?.let { earnings ->
                    val currencyFile =
                        DemoDataProvider().readAsset("currencyMobile.json")
                    val currencyVo =
                        com.google.gson.Gson().fromJson(currencyFile, CurrencyVo::class.java)
                    // Stays empty when no currencyType equals solarEarningsUnit, and the figure is
                    // then shown without a symbol.
                    var currencySymbol = ""
                    for (currency in currencyVo.data) {
                        if (currency.currencyType == lifeTimeResponse?.response?.solarEarningsUnit) {
                            currencySymbol = currency.symbol
                            break
                        }
                    }
                    // A value containing a dot must parse as a number, and it is rounded half-up
                    // to whole units, so "1234.56" becomes 1235. A value without a dot is shown
                    // exactly as received.
                    if (earnings.contains(".")) {
                        val value = earnings.toBigDecimal().setScale(0, BigDecimal.ROUND_HALF_UP)
                        if (value.toPlainString().length > 4) {
                            solarEarningValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        } else {
                            solarEarningValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        }
                        val earningStr = "${value.toPlainString()} $currencySymbol"
                        solarEarningValue.text = earningStr
                    } else {
                        if (earnings.length > 4) {
                            solarEarningValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        } else {
                            solarEarningValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        }
                        val earningStr = "$earnings $currencySymbol"
                        solarEarningValue.text = earningStr
                    }
                }
                // The CO2 and tree texts are taken from the response as strings, falling back to
                // "0" when null or empty.
                val co2 = lifeTimeResponse?.response?.co2Saved
                if (!co2.isNullOrEmpty()) {
                    chartType.text = co2
                } else {
                    val solEarTxt = "0"
                    chartType.text = solEarTxt
                }

                val treeFactor = lifeTimeResponse?.response?.treeFactor
                if (!treeFactor.isNullOrEmpty()) {
                    treePlantedValue.text = treeFactor
                } else {
                    val trees = "0"
                    treePlantedValue.text = trees
                }
            }
        }
    }

    /**
     * Builds the selected date as day-month-year with a two-digit day and month and passes it to
     * the view model. For example, the 7th of the third month gives 07-03 followed by the year.
     * Calendar months count from 0, hence the plus one.
     */
    fun loadCurrentDate() {
        val calendar = Calendar.getInstance()
        exportLabelText = calendar[Calendar.YEAR].toString()
        loadLabelText = (calendar[Calendar.MONTH].plus(1)).toString()
        dayOfMonth = calendar[Calendar.DAY_OF_MONTH].toString()

        val day = if (dayOfMonth.length == 1) "0$dayOfMonth" else dayOfMonth
        val month = if (loadLabelText.length == 1) "0$loadLabelText" else loadLabelText
        val dayMonthValue = "$day-$month-$exportLabelText"

        viewModel.setSelectedDate(dayMonthValue)
    }

    // Fills the consumption values, the total and the consumption chart from the lifetime response
    fun updateConsumption() {
        // Does nothing while prodConsumption is null. A null or empty consumptionList shows the
        // error state.
        prodConsumption?.let {
            if (!it.consumptionList.isNullOrEmpty()) {
                var totalConsumption: BigDecimal = BigDecimal(0.0)
                var loadData = BigDecimal(0.0)
                var batteryData = BigDecimal(0.0)
                val values = ArrayList<BigDecimal>()
                // Lifetime strings are parsed with BigDecimal(String), which throws
                // NumberFormatException for non-numeric text, and then scaled by 1000. Example:
                // loadOut "12.5" becomes 12500 and batteryOut "3" becomes 3000.
                for (item in it.consumptionList) {
                    if (item == "Load") {
                        var loads = lifeTimeResponse?.response?.loadOut
                        if (loads != null) {
                            loadData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(loadData)
                        }
                    } else if (item == "Battery") {
                        var loads = lifeTimeResponse?.response?.batteryOut
                        if (loads != null) {
                            batteryData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(batteryData)
                        }
                    }
                }
                // The unit of the largest value is used for all chart values
                values.sort()
                // An empty list, reached when consumptionList holds no "Load" or "Battery" entry
                // or when the matching lifetime fields are null, shows the error state.
                if (values.isEmpty()) {
                    showErrorState()
                    return
                }
                // In the example, the sorted list is 3000 then 12500, so 12500 sets the shared
                // unit.
                val maxValue = values[values.size - 1]
                val energydata = SolarDataMapper.formatEnergy(maxValue)
                // The output of formatEnergy is split on a space, and the second token is taken as
                // the unit, so the formatted string must contain a space. The first token, held in
                // unit, is not read below.
                val energyUnit = energydata.split(" ")
                val unit = energyUnit[0]
                val energUnit = energyUnit[1]
                // Defaults for a source with no data; they reach the view model as zero.
                var loadValue = "0.0"
                var batValue = "0.0"
                // Row texts use formatEnergy, which picks a unit from each value alone. loadValue
                // and batValue carry the number in the shared unit for the chart. The total adds
                // the raw values, 15500 in the example.
                for (j in it.consumptionList) {
                    if (j == "Load") {
                        var loads = lifeTimeResponse?.response?.loadOut
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatEnergy(loadData)
                            val loadUnit = SolarDataMapper.formatWithUnit(loadData, energUnit)
                            tvLoadValue.text = loadValues
                            val loadUnitSplit = loadUnit.split(" ")
                            loadValue = loadUnitSplit[0]
                            totalConsumption = totalConsumption.add(loadData)
                        }

                    } else if (j == "Battery") {
                        var loads = lifeTimeResponse?.response?.batteryOut
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatEnergy(batteryData)
                            val loadValueUnit = SolarDataMapper.formatWithUnit(
                                batteryData,
                                energUnit
                            )
                            tvBatteryValue.text = loadValues
                            batValue = loadValueUnit.split(" ")[0]
                            totalConsumption = totalConsumption.add(batteryData)
                        }
                    }
                }
                val centerValue =
                    "${getString(R.string.txt_total)}\n${SolarDataMapper.formatEnergy(totalConsumption)}"
                tvCenter.text = centerValue
                // The result is stored in consumeData, which showConsumptionChart reads next, so
                // these two calls must stay in this order.
                consumeData = viewModel.buildConsumptionPieData(
                    prodConsumption,
                    BigDecimal(loadValue),
                    BigDecimal(batValue)
                )
                showConsumptionChart(energUnit)


            } else {
                showErrorState()
            }
        }
    }

    // Fills the consumption values and the total from the pie graph payload
    fun updatePieData() {
        // Fills the detail consumed values from the pie payloads. An empty dalleVelPieGraphList
        // leaves every view unchanged and does not show the error state.
        if (pieGraphList.isNotEmpty()) {
            var total = BigDecimal(0.0)
            val dataList = ArrayList<PieGraphPayloadVo>()
            val value = ArrayList<BigDecimal>()
            if (pieGraphList.isNotEmpty()) {
                // A LOAD payload counts only when consumptionList contains "Load", and a BATT_CHG
                // payload only when it contains "Battery". Every matching payload is kept,
                // duplicates included.
                for (item in pieGraphList) {
                    if (item.name == "/SYS/LOAD/ENERGY_LIFETIME") {
                        if (prodConsumption != null) {
                            if (!prodConsumption!!.consumptionList.isNullOrEmpty()) {
                                if (prodConsumption!!.consumptionList!!.contains("Load")) {
                                    dataList.add(item)
                                    value.add(item.value)
                                }
                            }
                        }
                    } else if (item.name == "/SYS/BATT_CHG/ENERGY_LIFETIME") {
                        if (prodConsumption != null) {
                            if (!prodConsumption!!.consumptionList.isNullOrEmpty()) {
                                if (prodConsumption!!.consumptionList!!.contains("Battery")) {
                                    dataList.add(item)
                                    value.add(item.value)
                                }
                            }
                        }
                    }
                }
                value.sort()
                // Shows the error state when no payload item matched an enabled source, for
                // example when prodConsumption is null.
                if (value.isEmpty()) {
                    showErrorState()
                    return
                }
                // The largest matching value sets the unit for every row, and the row texts here
                // use formatWithUnit rather than formatEnergy.
                val maxValue = value[value.size - 1]
                val energydata = SolarDataMapper.formatEnergy(maxValue)
                val energyUnit = energydata.split(" ")
                val unit = energyUnit[1]

                for (item in dataList) {
                    if (item.name == "/SYS/LOAD/ENERGY_LIFETIME") {
                        val loadUnit = SolarDataMapper.formatWithUnit(item.value, unit)
                        tvLoadValue.text = loadUnit
                        total = total.add(item.value)

                    } else if (item.name == "/SYS/BATT_CHG/ENERGY_LIFETIME") {
                        val loadValueUnit = SolarDataMapper.formatWithUnit(
                            item.value,
                            unit
                        )
                        tvBatteryValue.text = loadValueUnit
                        total = total.add(item.value)

                    }
                }
                // The total is formatted in its own unit. Example: load 12500 and battery 3000
                // give a total of 15500 before formatting.
                val centerValue =
                    "${getString(R.string.txt_total)}\n${SolarDataMapper.formatEnergy(total)}"
                tvCenter.text = centerValue
                // chartType2 is only ever PIECHART. buildConsumptionPayloadPieData receives the
                // whole payload list, and its result in consumeData is drawn by
                // showLifetimeConsumption.
                if (chartType2 == ChartType.PIECHART) {
                    consumeData = viewModel.buildConsumptionPayloadPieData(
                        pieGraphList,
                        prodConsumption
                    )
                    showLifetimeConsumption()
                }

            }
        }
    }

    // Fills the production values, the total and the production chart from the lifetime response
    fun updateProduction() {
        // Follows the same steps as updateConsumption for "Solar", "Generator" and "Battery",
        // using pvModulesIn, genIn and batteryIn.
        prodConsumption?.let {
            if (!it.productionList.isNullOrEmpty()) {
                var totalProduction: BigDecimal = BigDecimal(0.0)
                var solarData = BigDecimal(0.0)
                var generatorData = BigDecimal(0.0)
                var batteryData = BigDecimal(0.0)
                val values = ArrayList<BigDecimal>()
                // Example: pvModulesIn "8" and genIn "2" give 8000 and 2000. 8000 then sets the
                // shared unit, and the total is 10000.
                for (item in it.productionList) {
                    if (item == "Solar") {
                        var loads = lifeTimeResponse?.response?.pvModulesIn
                        if (loads != null) {
                            solarData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(solarData)
                        }
                    } else if (item == "Generator") {
                        var loads = lifeTimeResponse?.response?.genIn
                        if (loads != null) {
                            generatorData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(generatorData)
                        }
                    } else if (item == "Battery") {
                        var loads = lifeTimeResponse?.response?.batteryIn
                        if (loads != null) {
                            batteryData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(batteryData)
                        }
                    }
                }
                // The unit of the largest value is used for all chart values
                values.sort()
                // Shows the error state on an empty list, when no listed production source has a
                // non-null lifetime field.
                if (values.isEmpty()) {
                    showErrorState()
                    return
                }
                val maxValue = values[values.size - 1]
                val energydata = SolarDataMapper.formatEnergy(maxValue)
                val energyUnit = energydata.split(" ")
                val unit = energyUnit[0]
                val energUnit = energyUnit[1]
                // Sources without data pass zero to buildProductionPieData.
                var solarValue = "0.0"
                var genValue = "0.0"
                var batValue = "0.0"

                for (j in it.productionList) {
                    if (j == "Solar") {
                        var loads = lifeTimeResponse?.response?.pvModulesIn
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatEnergy(solarData)
                            val loadValue = SolarDataMapper.formatWithUnit(
                                solarData,
                                energUnit
                            )
                            tvSolarValue.text = loadValues
                            solarValue = loadValue.split(" ")[0]
                            totalProduction = totalProduction.add(solarData)
                        }
                    } else if (j == "Generator") {
                        var loads = lifeTimeResponse?.response?.genIn
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatEnergy(generatorData)
                            val loadValue = SolarDataMapper.formatWithUnit(
                                generatorData,
                                energUnit
                            )
                            tvGeneratorValue.text = loadValues
                            genValue = loadValue.split(" ")[0]
                            totalProduction = totalProduction.add(generatorData)
                        }

                    } else if (j == "Battery") {
                        var loads = lifeTimeResponse?.response?.batteryIn
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatEnergy(batteryData)
                            val loadValueUnit = SolarDataMapper.formatWithUnit(
                                batteryData,
                                energUnit
                            )
                            tvBatteryValue.text = loadValues
                            batValue = loadValueUnit.split(" ")[0]
                            totalProduction = totalProduction.add(batteryData)
                        }
                    }
                }
                val centerValue =
                    "${getString(R.string.txt_total)}\n${SolarDataMapper.formatEnergy(totalProduction)}"
                tvCenter.text = centerValue
                // pieChartData is filled before showProductionChart(energUnit) reads it. That
                // one-argument overload is a different method from the tab method
                // showProductionChart().
                pieChartData = viewModel.buildProductionPieData(
                    prodConsumption,
                    BigDecimal(solarValue),
                    BigDecimal(genValue),
                    BigDecimal(batValue)
                )
                showProductionChart(energUnit)

            } else {
                showErrorState()
            }
        }

    }

    /**
     * Bound in setupViews and written by both grid update methods.
     */
    lateinit var tvGridConsumeValues: TextView

    /**
     * Fills the production values and shows the production pie chart.
     */
    fun updateProductionViews() {
      // Fills the detail produced values from the pie payloads. PV_TOTAL, BATT_INV and GEN
      // payloads count only when productionList has SOLAR, BATTERY or "Generator", respectively.
      // An empty payload list leaves the views unchanged.
      var totalProduction = BigDecimal(0.0)
        val productionValuesList : ArrayList<PieGraphPayloadVo> = ArrayList()
        val bigList : ArrayList<BigDecimal> = ArrayList()

        if (pieGraphList.isNotEmpty()) {
            for (i in pieGraphList.indices) {
                // Each payload is checked against the whole productionList and added at most once.
                // A null prodConsumption adds nothing, which leads to the error state below.
                when (pieGraphList[i].name) {
                    "/SYS/PV_TOTAL/ENERGY_LIFETIME" -> {
                        if(prodConsumption!=null && !prodConsumption!!.productionList.isNullOrEmpty()) {
                            for (j in prodConsumption!!.productionList!!.indices) {
                                if (prodConsumption!!.productionList!![j] == SOLAR) {
                                    productionValuesList.add(pieGraphList[i])
                                    bigList.add(pieGraphList[i].value)
                                    break
                                }
                            }
                        }}

                    "/SYS/BATT_INV/ENERGY_LIFETIME" -> {
                        if(prodConsumption!=null && !prodConsumption!!.productionList.isNullOrEmpty()) {
                            for (j in prodConsumption!!.productionList!!.indices) {
                                if (prodConsumption!!.productionList!![j] == BATTERY) {
                                    productionValuesList.add(pieGraphList[i])
                                    bigList.add(pieGraphList[i].value)
                                    break
                                }
                            }}
                    }
                    "/SYS/GEN/ENERGY_LIFETIME" -> {
                        if(prodConsumption!=null && !prodConsumption!!.productionList.isNullOrEmpty()) {
                            for (j in prodConsumption!!.productionList!!.indices) {
                                if (prodConsumption!!.productionList!![j] == "Generator") {
                                    productionValuesList.add(pieGraphList[i])
                                    bigList.add(pieGraphList[i].value)
                                    break
                                }
                            }}
                    }
                }
            }

            bigList.sort()
            // Every matched entry adds to bigList, so after the ascending sort the last element is
            // the largest value. If pieGraphList has entries but none match an enabled production
            // source, bigList is empty and the error state is shown.
            if (bigList.isEmpty()) {
                showErrorState()
                return
            }
            val maxValue: BigDecimal = bigList[bigList.size - 1]
            val energy: String =
                SolarDataMapper.formatEnergy(maxValue)
            // The unit is the second space-separated token of the largest value's formatted text,
            // and every row shares it.
            val unit = energy.split(" ".toRegex()).toTypedArray()[1]

            // Update distinct value views for production items
            for (i in productionValuesList) {
                val value = i.value
                val systemInformation = i.name
                when (systemInformation) {
                    "/SYS/PV_TOTAL/ENERGY_LIFETIME" -> {
                        val maxEnergy = SolarDataMapper.formatWithUnit(value, unit)
                        tvSolarValue.text = maxEnergy
                        totalProduction = totalProduction.add(value)
                    }
                    "/SYS/BATT_INV/ENERGY_LIFETIME" -> {
                        val maxEnergy = SolarDataMapper.formatWithUnit(value, unit)
                        tvBatteryValue.text = maxEnergy
                        totalProduction = totalProduction.add(value)
                    }
                    "/SYS/GEN/ENERGY_LIFETIME" -> {
                        val maxEnergy = SolarDataMapper.formatWithUnit(value, unit)
                        tvGeneratorValue.text = maxEnergy
                        totalProduction = totalProduction.add(value)
                    }
                }
            }

            // Update total value text if Pie Chart is current
            when (chartType2) {
                ChartType.PIECHART -> {
                    val totalText =
                        getString(R.string.txt_total) + "\n" + SolarDataMapper.formatEnergy(totalProduction)
                    tvCenter.text = totalText
                    // pieChartData must be set here before showProductionLifetimeChart reads it.
                    // It is the same field that updateProduction fills on the summary path.
                    pieChartData = viewModel.buildProductionPayloadPieData(productionValuesList, prodConsumption)
                    showProductionLifetimeChart()
                }
                else -> {
                    // Pie data is only used for the Pie Chart
                }
            }
        }
    }

    /**
     * Updates the views related to Grid Utilization (consumed vs export).
     */
    fun updateGridUtilizationViews() {
        // Fills the summary grid values, using gridIn for "Consumed" and gridOut for "Export".
        // Each is parsed, multiplied by 1000 and shown in the unit of the larger value. A null or
        // empty gridUtilizationList shows the error state, and a null prodConsumption changes
        // nothing.
        if (prodConsumption != null) {
        if (!prodConsumption!!.gridUtilizationList.isNullOrEmpty()) {
          var totalGridUtilization = BigDecimal(0.0)
            val bigList = ArrayList<BigDecimal>()
            val gridUtilizationList = prodConsumption!!.gridUtilizationList

            var convertedWhGridIn = BigDecimal(0.0)
            var convertedWhGridOut = BigDecimal(0.0)

            // Example: gridIn "4" and gridOut "1.5" give 4000 and 1500. 4000 sets the shared unit,
            // and the total is 5500.
            for (utilization in gridUtilizationList!!) {
                if (utilization == "Consumed") {
                    // Lifetime values are converted to Wh
                    val gridValue = lifeTimeResponse?.response?.gridIn
                    gridValue?.let {
                        val kiloValue = BigDecimal(it).multiply(BigDecimal(1000))
                        bigList.add(kiloValue)
                        convertedWhGridIn = kiloValue
                    }
                } else if (utilization == "Export") {
                    val gridExport = lifeTimeResponse?.response?.gridOut
                    gridExport?.let {
                        val kiloValue = BigDecimal(it).multiply(BigDecimal(1000))
                        bigList.add(kiloValue)
                        convertedWhGridOut = kiloValue
                    }
                }
            }

            bigList.sort()
            // bigList is empty when neither "Consumed" nor "Export" has a non-null lifetime value,
            // and the error state is shown then.
            if (bigList.isEmpty()) {
                showErrorState()
                return
            }
            val maxValue = bigList[bigList.size - 1]
            val energyStr = SolarDataMapper.formatEnergy(maxValue)
            val unit = energyStr.split(" ".toRegex()).toTypedArray()[1]

            // dataOne carries the consumed number and dataTwo the export number, both in the
            // shared unit. Either stays "0.0" when its entry or field is missing.
            var dataOne = "0.0"
            var dataTwo = "0.0"

            // Update visible grid utilization based on available gridUtilizationList items
            for (utilization in gridUtilizationList!!) {
                if (utilization == "Consumed") {
                    if (lifeTimeResponse?.response?.gridIn != null) {
                        val fullEnergyStr =
                            SolarDataMapper.formatEnergy(convertedWhGridIn)
                        val finalEnergyStr =
                            SolarDataMapper.formatWithUnit(convertedWhGridIn, unit)
                        tvGridConsumeValues.text = fullEnergyStr
                        dataOne = finalEnergyStr.split(" ".toRegex()).toTypedArray()[0]
                        totalGridUtilization = totalGridUtilization.add(convertedWhGridIn)
                    }
                } else if (utilization == "Export") {
                    if (lifeTimeResponse?.response?.gridOut != null) {
                        val fullEnergyStr =
                            SolarDataMapper.formatEnergy(convertedWhGridOut)
                        val finalEnergyStr =
                            SolarDataMapper.formatWithUnit(convertedWhGridOut, unit)
                        tvGridExportValues.text = fullEnergyStr
                        dataTwo = finalEnergyStr.split(" ".toRegex()).toTypedArray()[0]
                        totalGridUtilization = totalGridUtilization.add(convertedWhGridOut)
                    }
                }
            }

            // Update total value text and the grid utilization chart
            val totalText =
                getString(R.string.txt_total) + "\n" + SolarDataMapper.formatEnergy(
                    totalGridUtilization
                )
            tvCenter.text = totalText
            // barValuesCache is shared with updateGridPieChart, and showProdConsumeChart reads it
            // right after.
            barValuesCache = viewModel.buildGridUtilizationPieData(
                prodConsumption,
                BigDecimal(dataOne),
                BigDecimal(dataTwo)
            )
            showProdConsumeChart(unit)
        } else {
            showErrorState()
        }
        }
    }

    /**
     * Fills the detail grid values. GRID_OUT payloads count for "Export" and GRID_IN payloads for
     * "Consumed" in gridUtilizationList, formatted in the largest value's unit and totalled. An
     * empty payload list leaves the views unchanged.
     */
    fun updateGridPieChart() {
      var totalGridUtilization = BigDecimal(0.0)
    var productionValuesList : ArrayList<PieGraphPayloadVo> = ArrayList()
    var bigList : ArrayList<BigDecimal> = ArrayList()

    if (pieGraphList.isNotEmpty()) {
        for (i in pieGraphList.indices) {
            when (pieGraphList[i].name) {
                "/SYS/GRID_OUT/ENERGY_LIFETIME" -> {
                    if(prodConsumption!=null && !prodConsumption!!.gridUtilizationList.isNullOrEmpty()) {
                        for (j in prodConsumption!!.gridUtilizationList!!.indices) {
                            if (prodConsumption!!.gridUtilizationList!![j] == "Export") {
                                productionValuesList.add(pieGraphList[i])
                                bigList.add(pieGraphList[i].value)
                                break
                            }
                        }
                    }
                }
                "/SYS/GRID_IN/ENERGY_LIFETIME" -> {
                    if(prodConsumption!=null && !prodConsumption!!.gridUtilizationList.isNullOrEmpty()) {
                        for (j in prodConsumption!!.gridUtilizationList!!.indices) {
                            if (prodConsumption!!.gridUtilizationList!![j] == "Consumed") {
                                productionValuesList.add(pieGraphList[i])
                                bigList.add(pieGraphList[i].value)
                                break
                            }
                        }
                    }
                }
            }
        }

        bigList.sort()
        // Shows the error state when no grid entry matched an enabled category, because bigList
        // is then empty.
        if (bigList.isEmpty()) {
            showErrorState()
            return
        }
        val maxValue: BigDecimal = bigList[bigList.size - 1]
        val energy: String =
            SolarDataMapper.formatEnergy(maxValue)
            val unit = energy.split(" ".toRegex()).toTypedArray()[1]

        // Update distinct value views for grid export/consumption items
        for (i in productionValuesList) {
            val value = i.value

            // Example: GRID_IN 4000 and GRID_OUT 1500 are both shown in the unit picked for 4000,
            // with a total of 5500.
            when (i.name){
                "/SYS/GRID_OUT/ENERGY_LIFETIME" -> {
                    val maxEnergy = SolarDataMapper.formatWithUnit(value, unit)
                    tvGridExportValues.text = maxEnergy
                    totalGridUtilization = totalGridUtilization.add(value)
                }
                "/SYS/GRID_IN/ENERGY_LIFETIME" -> {
                    val maxEnergy = SolarDataMapper.formatWithUnit(value, unit)
                    tvGridConsumeValues.text = maxEnergy
                    totalGridUtilization = totalGridUtilization.add(value)
                }
            }
        }

        // Update total value text if Pie Chart is current
        when (chartType2) {
            ChartType.PIECHART -> {
                val totalText =
                    getString(R.string.txt_total) + "\n" + SolarDataMapper.formatEnergy(totalGridUtilization)
                tvCenter.text = totalText
                // showGridLifetimeChart reads barValuesCache, so the field must be set first.
                barValuesCache = viewModel.buildGridUtilizationPayloadPieData(productionValuesList, prodConsumption)
                showGridLifetimeChart()
            }
            else -> {
                // Pie data is only used for the Pie Chart
            }
        }
    }}

    /**
     * Hides the chart, the axes, the scroll view and the centre text, and shows the no-chart
     * message. rlChartLayout keeps its visibility, and showChartView reverses only the message and
     * the chart.
     */
    fun showErrorState() {
        tvGraphText.bringToFront()
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(R.string.error_no_chart)

        // Hide chart related UI
        aaChartView.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
        horizontalView.visibility = View.GONE
        tvCenter.visibility = View.GONE
    }

    // Charts solar, load, export and grid figures.
    fun refreshChart2() {
        // The central redraw, called after each data callback. It needs an attached activity and a
        // non-null prodConsumption. It then refreshes the lifetime stats and picks either the
        // produced-vs-export mode or the selected tab.
        if (this@EnergyChartFragment2.activity == null) return
        prodConsumption?.let { vo ->
            updateLifetimeStats()
            val allItems = vo.allItemList

            // Fewer than three series: show the produced-vs-export arcs instead of the tabbed chart.
            if (!allItems.isNullOrEmpty() && vo.allItemList.size < 3) {
                llProdConsumeTabs.visibility = View.GONE
                tvProducedVsExported.visibility = View.VISIBLE
                // Recorded so the parent receives PRODUCED_VS_EXPORT on the next
                // sendChartSelection. Once allItemList grows, the tab switch below treats it like
                // ENERGY_PRODUCED.
                chartType3 = EnergyMetric.PRODUCED_VS_EXPORT
                // Cleared before refilling, so repeated calls do not duplicate labels. Example:
                // productionList [Solar], an empty consumptionList and gridUtilizationList
                // [Export, Consumed] give labels [Solar, Export].
                if (labels.size > 0) {
                    labels.clear()
                }
                vo.productionList?.let { labels.addAll(it) }
                vo.consumptionList?.let { labels.addAll(it) }
                // Only the first grid entry becomes a label, and only when the list is non-empty.
                if (vo.gridUtilizationList?.isNotEmpty() == true) {
                    vo.gridUtilizationList?.get(0)?.let { labels.add(it) }
                }
                // All six legend rows are hidden first. Then only the Solar, Load and Export rows
                // named in labels are shown again, so the other three stay hidden in this mode.
                requireView().findViewById<LinearLayout>(ResourceIds.llSolarLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llSecondLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llExportLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llFourthLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llFifthLegendRow).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(ResourceIds.llLoadLegendRow).visibility =
                    View.GONE
                for (label in labels) {
                    when (label) {
                        "Solar" -> {
                            requireView().findViewById<LinearLayout>(ResourceIds.llSolarLegendRow).visibility =
                                View.VISIBLE
                        }

                        "Load" -> {
                            requireView().findViewById<LinearLayout>(ResourceIds.llLoadLegendRow).visibility =
                                View.VISIBLE
                            viewLoad.visibility = View.VISIBLE
                        }

                        "Export" -> {
                            requireView().findViewById<LinearLayout>(ResourceIds.llExportLegendRow).visibility =
                                View.VISIBLE
                        }
                    }
                }
                // With the preference true, the payload totals come from updateEnergyViews.
                // Otherwise the values below come from lifeTimeResponse.
                if (SolarPrefs.getBoolean("is_connected_dallevel") == true) {
                    updateEnergyViews(vo)
                }
                else {
                    if (this@EnergyChartFragment2.activity != null && prodConsumption != null)  {

                        var exportedValue: BigDecimal = BigDecimal(0.0)
                        var solarValue: BigDecimal = BigDecimal(0.0)
                        var loadValue: BigDecimal = BigDecimal(0.0)
                        val bigList = ArrayList<BigDecimal>()

                        // Solar reads response.input, and both Load and Export read
                        // response.output, each multiplied by 1000. A label whose field is null
                        // adds nothing, and its value stays zero.
                        for (label in labels) {
                            when (label) {
                                "Solar" -> {
                                    lifeTimeResponse?.response?.input?.let {
                                        solarValue = BigDecimal(it).multiply(BigDecimal(1000))
                                        bigList.add(solarValue)
                                        tvFromSolar.text =
                                            getString(com.valvador.conextsolar.R.string.txt_produced)
                                    }

                                }

                                "Load" -> {
                                    lifeTimeResponse?.response?.output?.let {
                                        loadValue = BigDecimal(it).multiply(BigDecimal(1000))
                                        bigList.add(loadValue)
                                        tvFromLoad.text =
                                            getString(com.valvador.conextsolar.R.string.txt_exported)
                                    }

                                }

                                "Export" -> {
                                    lifeTimeResponse?.response?.output?.let {
                                        exportedValue = BigDecimal(it).multiply(BigDecimal(1000))
                                        bigList.add(exportedValue)
                                        requireView().findViewById<TextView>(ResourceIds.tvExportLabel).text =
                                            getString(com.valvador.conextsolar.R.string.txt_exported)
                                    }
                                }
                            }

                        }
                        bigList.reverse()
                        // bigList was filled in label order and then reversed, so this picks the
                        // value added first for the first label that had data, not the largest
                        // one. If no label produced a value, the list is empty and the error state
                        // is shown.
                        if (bigList.isEmpty()) {
                            showErrorState()
                            return
                        }
                        val maxRawValue = bigList[bigList.size - 1]

                        // Every value is shown in the unit picked for this entry.
                        val formatter = SolarDataMapper.Companion
                        // formatter is the companion object of SolarDataMapper, so these are the
                        // same calls used statically elsewhere. The unit is the second token of
                        // the picked value's formatted text.
                        val unit = formatter.formatEnergy(maxRawValue).split(" ")[1]
                        // solarUnit, loadUnit and gridUnit hold the number part of each formatted
                        // value. Each stays "0.0" for a label not present.
                        var solarFormattedValue = "0.0"
                        var loadCompareValue = "0.0"
                        var gridUnit = "0.0"
                        var solarUnit = "0.0"
                        var loadUnit = "0.0"

                        for (label in labels) {
                            when (label) {
                                "Solar" -> {
                                    val formatted = formatter.formatWithUnit(solarValue, unit)
                                    tvSolarValue.text = formatted
                                    solarUnit = formatted.split(" ")[0]
                                    // convertToWh turns the formatted text back into a number
                                    // string. That string is parsed with toBigDecimal below, so it
                                    // must be plain numeric text.
                                    solarFormattedValue = formatter.convertToWh(formatted)
                                }

                                "Load" -> {
                                    val formatted = formatter.formatWithUnit(loadValue, unit)
                                    tvLoadValue.text = formatted
                                    loadUnit = formatted.split(" ")[0]
                                    loadCompareValue = formatter.convertToWh(formatted)
                                }

                                "Export" -> {
                                    val formatted = formatter.formatWithUnit(exportedValue, unit)
                                    tvGridExportValues.text = formatted
                                    gridUnit = formatted.split(" ")[0]
                                    // Export also writes loadCompareValue, so when labels hold
                                    // both Load and Export, whichever comes later decides the arc
                                    // comparison.
                                    loadCompareValue = formatter.convertToWh(formatted)
                                }
                            }
                        }

                        val solar = solarFormattedValue.toBigDecimal()
                        val load = loadCompareValue.toBigDecimal()

                        // buildCombinedPieData receives the grid, solar and load numbers in the
                        // shared unit, and only the null-or-empty test below reads its result.
                        val arrOfValues =
                            viewModel.buildCombinedPieData(vo, gridUnit.toBigDecimal(),solarUnit.toBigDecimal(),loadUnit.toBigDecimal())

                        val allNullOrEmpty =
                            (arrOfValues[0] == null || arrOfValues[0] == "") &&
                                    (arrOfValues[1] == null || arrOfValues[1] == "") &&
                                    (arrOfValues[2] == null || arrOfValues[2] == "") &&
                                    (arrOfValues[3] == null || arrOfValues[3] == "")

                        // The error state replaces the arcs when all four entries are null or
                        // empty, or when both compare values are zero. With non-negative values,
                        // this also keeps a zero solar value out of the division below. Zero solar
                        // with a positive load takes the 100 branch instead.
                        if (allNullOrEmpty || (solar.compareTo(BigDecimal(0.0)) == 0 && load.compareTo(BigDecimal(0.0)) == 0)) {
                            showErrorState()
                        } else {
                            showChartView()
                            tvGraphText.visibility = View.GONE
                            rlChartLayout.visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(ResourceIds.rlProgressLayout).visibility =
                                View.VISIBLE
                            horizontalView.visibility = View.VISIBLE
                            // A strictly positive solar value fills arcSolar. Otherwise arcSolar
                            // keeps its previous progress and colours.
                            if(solar.compareTo(BigDecimal("0.0"))==1){
                                requireView().findViewById<ArcProgress>(ResourceIds.arcSolar).progress = 100f
                                this@EnergyChartFragment2.activity?.let {
                                    requireView().findViewById<ArcProgress>(ResourceIds.arcSolar).finishedStrokeColor =
                                        ContextCompat.getColor(it, com.valvador.conextsolar.R.color.solarComponent)
                                    requireView().findViewById<ArcProgress>(ResourceIds.arcSolar).unfinishedStrokeColor =
                                        ContextCompat.getColor(it, com.valvador.conextsolar.R.color.bottom_nav_grey_color)
                                }
                            }

                            this@EnergyChartFragment2.activity?.let {
                                // The first "Load" or "Export" label sets the colours of
                                // arcLoadExport, the same rule updateEnergyViews uses.
                                for(label in labels)
                                {
                                    if(label=="Load")
                                    {
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).finishedStrokeColor =
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.loadComponent)
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).unfinishedStrokeColor =
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.bottom_nav_grey_color)
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).setTextColor(
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.loadComponent))
                                        break
                                    }
                                    else if(label=="Export")
                                    {
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).finishedStrokeColor =
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.blue_dark1)
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).unfinishedStrokeColor =
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.bottom_nav_grey_color)
                                        requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).setTextColor(
                                            ContextCompat.getColor(it, com.valvador.conextsolar.R.color.blue_dark1))
                                        break
                                    }
                                }
                                // A load above solar fills the arc. Otherwise the arc shows load
                                // as a percentage of solar, rounded to two decimals first.
                                // Example: 2500 over 10000 gives 0.25, so 25.
                                if(load.compareTo(solar)==1)
                                {
                                    requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).progress = 100f

                                }
                                else
                                {
                                    val catOutput1 = load.divide(solar, 2, RoundingMode.HALF_UP)
                                        .multiply(BigDecimal(100))
                                    val floatOutput1 = catOutput1.toFloat()
                                    requireView().findViewById<ArcProgress>(ResourceIds.arcLoadExport).progress = floatOutput1

                                }
                            }

                            // Looked up here through ResourceIds.chartView. The other methods use
                            // the aaChartView field, bound from R.id.aa_chart_view.
                            requireView().findViewById<AAChartView>(ResourceIds.chartView).visibility = View.GONE

                        }
                    }
                }
            }
            else {
                // Over the local access point each metric uses the detailed chart of the device's
                // pie payloads; otherwise the summary chart of the lifetime response.
                when (chartType3) {
                    EnergyMetric.ENERGY_PRODUCED -> {
                        if (SolarPrefs.getBoolean("is_connected_dallevel") != true) {
                            showEnergyProducedChart()
                        } else {
                            showProductionChart()
                        }
                    }
                    EnergyMetric.ENERGY_CONSUMED -> {
                        if (SolarPrefs.getBoolean("is_connected_dallevel") != true) {
                            showEnergyConsumedChart()
                        } else {
                            showEnergyConsumed()
                        }
                    }
                    EnergyMetric.GRID_UTILIZATION -> {
                        if (SolarPrefs.getBoolean("is_connected_dallevel") != true) {
                            showGridUtilSummary()
                        } else {
                            showGridUtilDetail()
                        }
                    }
                    else -> {
                        if (SolarPrefs.getBoolean("is_connected_dallevel") != true) {
                            showEnergyProducedChart()
                        } else {
                            showProductionChart()
                        }
                    }
                }
            }

        }
    }

    /**
     * Does the same hiding as showErrorState, but with the offline text. onOffline and tab clicks
     * made while not connected use it.
     */
    fun showOfflineState() {
        tvGraphText.bringToFront()
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(com.valvador.conextsolar.R.string.str_offline)
        aaChartView.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
        horizontalView.visibility = View.GONE
        tvCenter.visibility = View.GONE
    }

    // Analyze energy charts: fills in the legend labels, draws the pie charts
    // and refreshes the energy data.
    lateinit var chartLayout: RelativeLayout
    /**
     * Captions for grid and battery, bound in setupViews. The chart methods switch them between
     * "from" and "to" strings.
     */
    lateinit var tvGridConsume: TextView
    lateinit var tvFromBattery: TextView
    /**
     * Filled by updateProduction and updateProductionViews, and read by showProductionChart(units)
     * and showProductionLifetimeChart. It starts empty, so a read before any fill throws and ends
     * in the error state.
     */
    var pieChartData = arrayOf<Any>()
    /**
     * Holds the grid tab's pie data. It is filled by updateGridUtilizationViews and
     * updateGridPieChart, and read by showProdConsumeChart and showGridLifetimeChart.
     */
    var barValuesCache = arrayOf<Any>()
    /**
     * Filled by updateConsumption and updatePieData, and read by showConsumptionChart and
     * showLifetimeConsumption.
     */
    var consumeData: Array<Any> = arrayOf()

    /**
     * Sets the load and battery captions, then draws consumeData as a pie in the given unit. Any
     * exception, including an index past the end of consumeData, ends in the error state.
     */
    fun showConsumptionChart(units: String) {
        val activity = getHostActivity() ?: return
        try {
            val listVo = prodConsumption
            var i = 0
            if (listVo != null && listVo.consumptionList != null) {
                for (str in listVo.consumptionList) {
                    // i follows the loop position, so each entry is checked once. Entries other
                    // than "Battery" and "Load" leave the captions as they were.
                    when (listVo.consumptionList.get(i) as String) {
                        "Battery" -> tvFromBattery.setText(getString(R.string.txt_to_battery))
                        "Load" -> tvFromLoad.setText(getString(R.string.txt_to_load))
                        else -> {
                        }
                    }
                    i++
                }
            }
            // At least four entries are read. If all four are null or empty, nothing is drawn.
            if ((consumeData.get(0) == null || consumeData.get(0) == "")
                && (consumeData.get(1) == null || consumeData.get(1) == "")
                && (consumeData.get(2) == null || consumeData.get(2) == "")
                && (consumeData.get(3) == null || consumeData.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                // A new ChartBuilder is made from the host activity for each draw. tvCenter is
                // brought to the front so the total text sits over the pie.
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        consumeData,
                        units,
                        Constants.energyConsumedLabel
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    /**
     * Shows the parent's progress indicator and hides the centre text and the axes before a
     * reload. The parent cast comes first, so under any other parent those three views are left as
     * they were.
     */
    fun resetChartView() {
        try {
            (parentFragment as AnalyzeFragment).showProgress()
            tvCenter.visibility = View.GONE
            tvYaxis.visibility = View.GONE
            tvXAxis.visibility = View.GONE
        } catch (unused: Exception) {
        }
    }

    /**
     * Sets the captions from the payload names, then draws consumeData. The unit is the wh string
     * resource, not a unit from formatEnergy.
     */
    fun showLifetimeConsumption() {
        val activity = getHostActivity() ?: return

        try {
            val listVo = prodConsumption
            var i = 0
            if (listVo != null && listVo.consumptionList != null) {
                // For a LOAD payload, only the first consumptionList entry is checked for "Load".
                // For a BATT_CHG payload, the whole list is searched for "Battery".
                for (p in pieGraphList) {
                    val name = pieGraphList[i].name
                    when (name) {
                        "/SYS/LOAD/ENERGY_LIFETIME" -> {
                            if (listVo.consumptionList != null && !listVo.consumptionList.isEmpty()) {
                                // only the first entry is checked
                                for (str in listVo.consumptionList) {
                                    val firstConsumer = listVo.consumptionList[0] as String
                                    if (firstConsumer == "Load") {
                                        tvFromLoad.setText(getString(R.string.txt_to_load))
                                    }
                                    break
                                }
                            }
                        }

                        "/SYS/BATT_CHG/ENERGY_LIFETIME" -> if (prodConsumption != null) {
                            if (listVo.consumptionList != null && !listVo.consumptionList.isEmpty()) {
                                var consumerIndex = 0
                                for (str in listVo.consumptionList) {
                                    val consumer = listVo.consumptionList[consumerIndex] as String
                                    if (consumer == "Battery") {
                                        tvFromBattery.setText(getString(R.string.txt_to_battery))
                                        break
                                    }
                                    consumerIndex++
                                }
                            }
                        }
                    }
                    i++
                }
            }
            if ((consumeData.get(0) == null || consumeData.get(0) == "")
                && (consumeData.get(1) == null || consumeData.get(1) == "")
                && (consumeData.get(2) == null || consumeData.get(2) == "")
                && (consumeData.get(3) == null || consumeData.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        consumeData,
                        getString(R.string.wh),
                        Constants.energyConsumedLabel
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    /**
     * Starts a reload. With the preference true, it clears DalleVelLoginManager.loginInProgress
     * and asks for the device list. Otherwise it reuses a stored power flow or asks for one.
     */
    fun refreshEnergyData() {
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            DalleVelLoginManager.loginInProgress = false
            resetChartView()
            viewModel.requestDeviceList()
            return
        }
        // resetChartView runs only when SolarGatewayApplication.isConnected() is true; the steps
        // below run either way.
        if (SolarGatewayApplication.isConnected()) {
            resetChartView()
        }
        // Without a stored power flow, only the request is made, and the rest happens in
        // onPowerFlowReceived.
        if (powerFlowVo == null) {
            viewModel.requestPowerFlowData()
            return
        }
        // With a cached value, this runs the same steps as onPowerFlowReceived, except that it
        // neither stores the value again nor cancels a pending retry.
        powerFlowVo!!.let { viewModel.postProdConsumptionFromPowerFlow(it) }
        sendUtcTime()
        viewModel.requestLifetimePieGraph()
    }

    /**
     * Draws barValuesCache in the given unit under Constants.producedVsExportedLabel, for the
     * summary grid tab.
     */
    fun showProdConsumeChart(units: String) {
        val activity = getHostActivity() ?: return
        try {
            if ((barValuesCache.get(0) == null || barValuesCache.get(0) == "")
                && (barValuesCache.get(1) == null || barValuesCache.get(1) == "")
                && (barValuesCache.get(2) == null || barValuesCache.get(2) == "")
                && (barValuesCache.get(3) == null || barValuesCache.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        barValuesCache,
                        units,
                        Constants.producedVsExportedLabel
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    /**
     * Sets the grid caption, then draws barValuesCache with the wh string as its unit, under
     * Constants.energyProducedLabel.
     */
    fun showGridLifetimeChart() {
        val activity = getHostActivity() ?: return

        try {
            val listVo = prodConsumption
            if (listVo != null) {
                if (listVo.productionList != null) {
                    var graphIndex = 0
                    // GRID_OUT sets "from grid" when the first productionList entry is "Grid". The
                    // later GRID_IN check sets "to grid" when consumptionList contains "Grid", so
                    // it wins when both match.
                    for (p in pieGraphList) {
                        val pieGraphPayloadVo = pieGraphList[graphIndex]
                        if (pieGraphPayloadVo.name == "/SYS/GRID_OUT/ENERGY_LIFETIME"
                            && listVo.productionList != null && !listVo.productionList.isEmpty()
                        ) {
                            // only the first entry is checked
                            for (str in listVo.productionList) {
                                if (listVo.productionList[0] == "Grid") {
                                    tvGridConsume.setText(getString(R.string.txt_from_grid))
                                }
                                break
                            }
                        }
                        graphIndex++
                    }
                }
                if (listVo.consumptionList != null) {
                    var graphIndex = 0
                    for (p in pieGraphList) {
                        if (pieGraphList[graphIndex].name == "/SYS/GRID_IN/ENERGY_LIFETIME"
                            && prodConsumption != null
                            && listVo.consumptionList != null
                            && !listVo.consumptionList.isEmpty()
                        ) {
                            var consumerIndex = 0
                            for (str in listVo.consumptionList) {
                                if (listVo.consumptionList[consumerIndex] == "Grid") {
                                    tvGridConsume.setText(getString(R.string.txt_to_grid))
                                    break
                                }
                                consumerIndex++
                            }
                        }
                        graphIndex++
                    }
                }
            }
            if ((barValuesCache.get(0) == null || barValuesCache.get(0) == "")
                && (barValuesCache.get(1) == null || barValuesCache.get(1) == "")
                && (barValuesCache.get(2) == null || barValuesCache.get(2) == "")
                && (barValuesCache.get(3) == null || barValuesCache.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        barValuesCache,
                        getString(R.string.wh),
                        Constants.energyProducedLabel
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    /**
     * The summary production draw. It sets the battery caption when productionList contains
     * "Battery", then draws pieChartData in the given unit. This overload is separate from the tab
     * method showProductionChart().
     */
    fun showProductionChart(units: String) {
        val activity = getHostActivity() ?: return
        try {
            val listVo = prodConsumption
            if (listVo != null && listVo.productionList != null) {
                var i = 0
                for (str in listVo.productionList) {
                    if (listVo.productionList[i] == "Battery") {
                        tvFromBattery.setText(getString(R.string.txt_from_battery))
                    }
                    i++
                }
            }
            if ((pieChartData.get(0) == null || pieChartData.get(0) == "")
                && (pieChartData.get(1) == null || pieChartData.get(1) == "")
                && (pieChartData.get(2) == null || pieChartData.get(2) == "")
                && (pieChartData.get(3) == null || pieChartData.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        pieChartData,
                        units,
                        Constants.energyProducedLabel
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    /**
     * The detail production draw. The battery caption is set only when a BATT_INV payload exists
     * and productionList contains "Battery". pieChartData is drawn with the wh string as its unit.
     */
    fun showProductionLifetimeChart() {
        val activity = getHostActivity() ?: return

        try {
            val listVo = prodConsumption
            var graphIndex = 0
            if (listVo != null && listVo.productionList != null) {
                for (p in pieGraphList) {
                    if (pieGraphList[graphIndex].name == "/SYS/BATT_INV/ENERGY_LIFETIME"
                        && prodConsumption != null && listVo.productionList != null
                        && !listVo.productionList.isEmpty()
                    ) {
                        var producerIndex = 0
                        for (str in listVo.productionList) {
                            val producer = listVo.productionList[producerIndex] as String
                            if (producer == "Battery") {
                                tvFromBattery.setText(getString(R.string.txt_from_battery))
                                break
                            }
                            producerIndex++
                        }
                    }
                    graphIndex++
                }
            }
            if ((pieChartData.get(0) == null || pieChartData.get(0) == "")
                && (pieChartData.get(1) == null || pieChartData.get(1) == "")
                && (pieChartData.get(2) == null || pieChartData.get(2) == "")
                && (pieChartData.get(3) == null || pieChartData.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        pieChartData,
                        getString(R.string.wh),
                        Constants.energyProducedLabel
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    /**
     * Bound in setupViews, which hides or re-weights these layouts when the preference is true.
     */
    private lateinit var rlSolarEarning: RelativeLayout
    private lateinit var rlTreePlanted: RelativeLayout

    private lateinit var rlCo2Avoided: RelativeLayout
    private lateinit var viewSolarEarning: View

    /**
     * Initialized from SolarGatewayApplication when the fragment is created, so a fresh fragment
     * can reuse the last power flow stored by onPowerFlowReceived.
     */
    private var powerFlowVo: DashboardPowerFlowVo? = SolarGatewayApplication.getDashboardPowerFlow()
    private fun getPowerFlowVo(): DashboardPowerFlowVo? {
        return powerFlowVo
    }



    /**
     * Only works when this fragment is hosted inside AnalyzeFragment. Any other parent makes
     * the cast throw, and the exception is swallowed, so the progress indicator is simply left as
     * it is.
     */
    private fun refreshParentFragment() {
        // Called from every data and error callback, so the indicator stops whether the request
        // succeeded or not.
        try {
            val analyzeNewFragment: AnalyzeFragment = parentFragment as AnalyzeFragment
            analyzeNewFragment.hideProgress()
        } catch (e: Exception) {
        }
    }

    /**
     * The counterpart of showErrorState for the message and the chart. Callers set horizontalView
     * and tvCenter themselves.
     */
    private fun showChartView() {
        tvGraphText.visibility = View.GONE
        rlChartLayout.visibility = View.VISIBLE
        aaChartView.visibility = View.VISIBLE
    }


    private fun setupViews(view: View) {
        // Everything below needs a host activity. Without one, no view is bound and no observer is
        // registered, so later uses of the lateinit fields throw.
        activity?.let { activity ->
            viewModel = ViewModelProvider(this).get(AnalyzeLifetimeViewModel::class.java)
            binding.setViewModel(viewModel)
            // The three tab layouts route clicks to onClick, which tells them apart by id.
            this.view!!.findViewById<LinearLayout>(ResourceIds.firstTabLayout).setOnClickListener(this)
            this.view!!.findViewById<LinearLayout>(ResourceIds.secondTabLayout).setOnClickListener(this)
            this.view!!.findViewById<LinearLayout>(ResourceIds.thirdTabLayout).setOnClickListener(this)
            aaChartView = view.findViewById(R.id.aa_chart_view)
            tvCenter = view.findViewById(R.id.tvCenter)
            rlChartLayout = view.findViewById(R.id.rlChartLayout)
            rlSolarEarning = view.findViewById(R.id.rlSolarEarning)
            viewSolarEarning = view.findViewById<View>(R.id.viewSolarEarning)
            rlTreePlanted = view.findViewById(R.id.rlTreePlanted)
            rlCo2Avoided = view.findViewById(R.id.rlCo2Avoided)
            tvEnergyProd = view.findViewById(R.id.tv_energy_prod)
            tvGridUtilization = view.findViewById(R.id.tvGridUtilization)
            tvEnergyConsumed = view.findViewById(R.id.tv_energy_consumed)
            tvSolarValue = view.findViewById(R.id.tvSolarValue)
            tvGridConsumeValues = view.findViewById(R.id.tvGridConsumeValues)
            tvGridExportValues = view.findViewById(R.id.tvGridExportValues)
            tvGeneratorValue = view.findViewById(R.id.tvGeneratorValue)
            tvBatteryValue = view.findViewById(R.id.tvBatteryValue)
            tvLoadValue = view.findViewById(R.id.tvLoadValue)
            tvFromSolar = view.findViewById(R.id.tvFromSolar)
            tvFromLoad = view.findViewById(R.id.tvFromLoad)
            tvFromBattery = view.findViewById(R.id.tvFromBattery)
            tvGridConsume = view.findViewById(R.id.tvGridConsume)
            viewGridConsume = view.findViewById(R.id.viewGridConsume)
            viewLoad = view.findViewById(R.id.viewLoad)
            tvGraphText = view.findViewById(R.id.tvGraphText)
            // The initial waiting text, replaced by a chart, the error text or the offline text
            // once data or an error arrives.
            tvGraphText.text = getString(R.string.str_please_wait_graph)
            llProdConsumeTabs = view.findViewById(R.id.llProdConsumeTabs)
            tvProducedVsExported = view.findViewById(R.id.tvProducedVsExported)
            tvYaxis = view.findViewById(R.id.tvDailyYaxis)
            tvYaxis.text = getString(R.string.str_years)
            tvXAxis = view.findViewById(R.id.tvDailyXaxis)
            solarEarningValue = view.findViewById(R.id.tvSolarEarningValue)
            treePlantedValue = view.findViewById(R.id.tvTreePlantedValue)
            chartType = view.findViewById(R.id.tvCo2AvoidedValue)
            horizontalView = view.findViewById(R.id.horizontalView)
            horizontalView.visibility = View.GONE
            // loadCurrentDate needs viewModel, so it must follow the view-model setup above.
            loadCurrentDate()
            // Tells the parent the selection chosen in onViewCreated before any data arrives.
            refreshChart()
            // Highlight the indicator and label of the selected metric
            when (chartType3) {
                EnergyMetric.ENERGY_PRODUCED -> {
                    this.view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                        .setBackgroundColor(activity.getColor(R.color.colorAccent))
                    this.view!!.findViewById<View>(ResourceIds.energyConsumedIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    this.view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    tvEnergyProd.setTextColor(activity.getColor(R.color.colorAccent))
                    tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
                    tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))
                }
                EnergyMetric.ENERGY_CONSUMED -> {
                    this.view!!.findViewById<View>(ResourceIds.energyConsumedIndicator)
                        .setBackgroundColor(activity.getColor(R.color.colorAccent))
                    this.view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    this.view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
                    tvEnergyConsumed.setTextColor(activity.getColor(R.color.colorAccent))
                    tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))
                }
                EnergyMetric.GRID_UTILIZATION -> {
                    this.view!!.findViewById<View>(ResourceIds.gridUtilizationIndicator)
                        .setBackgroundColor(activity.getColor(R.color.colorAccent))
                    this.view!!.findViewById<View>(ResourceIds.energyProdIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    this.view!!.findViewById<View>(ResourceIds.energyConsumedIndicator)
                        .setBackgroundColor(activity.getColor(R.color.line_divider_color))
                    tvGridUtilization.setTextColor(activity.getColor(R.color.colorAccent))
                    tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
                    tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
                }
                else -> {
                }
            }
            // Requests start before the observers below exist. Results set on the LiveData in
            // between still reach them, because LiveData passes its latest value to an observer
            // once it becomes active.
            refreshEnergyData()
            // On the local access point the solar earning is hidden and the other two share the row
            if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                rlSolarEarning.visibility = View.GONE
                viewSolarEarning.visibility = View.GONE
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                params.weight = 0.5f
                rlTreePlanted.layoutParams = params
                rlCo2Avoided.layoutParams = params
            }

            // Observers are bound to the fragment view's lifecycle. They are removed when the view
            // is destroyed, so running setup again for a new view registers a fresh set.
            viewModel.getPowerFlowErrorLiveData().observe(viewLifecycleOwner, Observer { errorMsg: String? ->
                onServerError(
                    errorMsg
                )
            })
            viewModel.getPowerFlowLiveData()
                .observe(viewLifecycleOwner, Observer { dashboardPowerFlowVo: DashboardPowerFlowVo ->
                    onPowerFlowReceived(dashboardPowerFlowVo)
                })
            viewModel.getProdConsumptionData()
                .observe(viewLifecycleOwner, Observer { powerFlowData ->
                    onProdConsumptionReceived(powerFlowData)
                })
            viewModel.getLifetimeLiveData()
                .observe(viewLifecycleOwner, Observer { lifetimeData ->
                    onLifetimeResponseReceived(lifetimeData)
                })
            viewModel.getLifetimeEmptyErrorLiveData()
                .observe(viewLifecycleOwner, Observer { errorMsg: String? ->
                    onLifetimeError(
                        errorMsg
                    )
                })
            viewModel.getDeviceListDataLiveData()
                .observe(viewLifecycleOwner, Observer { pieEnergyMsg: ArrayList<ValueItem> ->
                    onLifetimeListReceived(pieEnergyMsg)
                })
            viewModel.getDeviceListEmptyErrorLiveData()
                .observe(viewLifecycleOwner, Observer { errorMsg: String? ->
                    onLifetimeListError(
                        errorMsg
                    )
                })
            viewModel.getPieGraphLiveData()
                .observe(viewLifecycleOwner, Observer { pieEnergyMsg: ArrayList<PieGraphPayloadVo> ->
                    onPieGraphListReceived(pieEnergyMsg)
                })
            viewModel.getPieErrorLiveData().observe(viewLifecycleOwner, Observer { errorMsg: String? ->
                onPieGraphError(
                    errorMsg
                )
            })
            viewModel.getNoInternetError()
                .observe(viewLifecycleOwner, Observer { errorMsg: String? ->
                    onOffline(
                        errorMsg
                    )
                })
        }
    }

    /**
     * Inflates fragment_analyze_lifetime through data binding and keeps the binding for
     * setupViews.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_analyze_lifetime, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, chartType3 keeps its ENERGY_PRODUCED default. With arguments, the
        // component name is required, because the !! throws if it is missing.
        arguments?.let {
            it.getString(getString(R.string.txt_selected_chart))
            val dataSelected1 = it.getString(getString(R.string.txt_component_name))

            // Set to PIECHART regardless of the selected-chart argument.
            chartType2 = ChartType.PIECHART

            // Falls back to energy produced when the component name matches no metric
            chartType3 = when {
                // The checks run in order, so a name containing more than one metric string takes
                // the first match: ENERGY_PRODUCED, then ENERGY_CONSUMED, then GRID_UTILIZATION.
                dataSelected1!!.contains(
                    EnergyMetric.ENERGY_PRODUCED.toString()
                ) -> EnergyMetric.ENERGY_PRODUCED
                dataSelected1.contains(
                    EnergyMetric.ENERGY_CONSUMED.toString()
                ) -> EnergyMetric.ENERGY_CONSUMED
                dataSelected1.contains(
                    EnergyMetric.GRID_UTILIZATION.toString()
                ) -> EnergyMetric.GRID_UTILIZATION
                else -> EnergyMetric.ENERGY_PRODUCED
            }
        }



        // Runs after chartType3 is chosen, since setupViews highlights that tab and sends it to
        // the parent.
        setupViews(view)
    }

    /**
     * Refreshes the lifetime stats on any click, then opens the chosen tab. It uses the detail
     * method when the preference is true and the summary method when connected; otherwise it shows
     * the offline message with the tab highlighted.
     */
    override fun onClick(v: View) {
        updateLifetimeStats()
        when (v.id) {
            R.id.ll_energy_prod -> {
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    showProductionChart()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        showEnergyProducedChart()
                    } else {

                        // requireActivity throws without an activity, so the click stops here,
                        // after the stats update.
                        if (activity == null) {
                            return
                        }

                        // While offline, the tab is highlighted and the parent is told, but no
                        // data is loaded and nothing retries from here.
                        showOfflineState()
                        chartType3 = EnergyMetric.ENERGY_PRODUCED
                        sendChartSelection()

                        // These indicators use R.id names, while setupViews uses
                        // ResourceIds.energyProdIndicator and its related ids.
                        view!!.findViewById<View>(R.id.energyProdIndicator).setBackgroundColor(
                                requireActivity().getColor(
                                        R.color.colorAccent
                                )
                        )
                        view!!.findViewById<View>(R.id.energyConsumptionIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.line_divider_color

                            )
                        )
                        view!!.findViewById<View>(R.id.gridUtilizationIndicator).setBackgroundColor(
                                requireActivity().getColor(
                                        R.color.line_divider_color
                                )
                        )

                        tvEnergyProd.setTextColor(
                            requireActivity().getColor(
                                R.color.colorAccent

                            )
                        )
                        tvEnergyConsumed.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                        tvGridUtilization.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                    }

                }


            }
            // Makes the same three-way choice as the produced tab, with showEnergyConsumed and
            // showEnergyConsumedChart.
            R.id.ll_energy_consumption -> {
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    showEnergyConsumed()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        showEnergyConsumedChart()
                    } else {

                        if (activity == null) {
                            return
                        }

                        showOfflineState()
                        chartType3 = EnergyMetric.ENERGY_CONSUMED
                        sendChartSelection()
                        view!!.findViewById<View>(R.id.energyConsumptionIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.colorAccent

                            )
                        )
                        view!!.findViewById<View>(R.id.energyProdIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.line_divider_color

                            )
                        )
                        view!!.findViewById<View>(R.id.gridUtilizationIndicator).setBackgroundColor(
                                requireActivity().getColor(
                                        R.color.line_divider_color
                                )
                        )

                        tvEnergyConsumed.setTextColor(
                            requireActivity().getColor(
                                R.color.colorAccent

                            )
                        )
                        tvEnergyProd.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                        tvGridUtilization.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                    }

                }


            }

            // Makes the same three-way choice, with showGridUtilDetail and showGridUtilSummary.
            R.id.llGridUtilization -> {
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    showGridUtilDetail()
                } else {
                    if (SolarGatewayApplication.isConnected()) {
                        showGridUtilSummary()
                    } else {

                        if (activity == null) {
                            return
                        }

                        showOfflineState()
                        chartType3 = EnergyMetric.GRID_UTILIZATION
                        sendChartSelection()
                        view!!.findViewById<View>(R.id.gridUtilizationIndicator).setBackgroundColor(
                                requireActivity().getColor(
                                        R.color.colorAccent
                                )
                        )
                        view!!.findViewById<View>(R.id.energyProdIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.line_divider_color

                            )
                        )
                        view!!.findViewById<View>(R.id.energyConsumptionIndicator).setBackgroundColor(
                            requireActivity().getColor(
                                R.color.line_divider_color

                            )
                        )
                        tvGridUtilization.setTextColor(
                            requireActivity().getColor(
                                R.color.colorAccent

                            )
                        )
                        tvEnergyProd.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                        tvEnergyConsumed.setTextColor(
                            requireActivity().getColor(
                                R.color.heading_txt_color

                            )
                        )
                    }


                }
            }
        }
    }

    /**
     * Drops any queued offline retry, so no reload runs while paused. The code here does not queue
     * it again on resume.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(pendingRunnable)
    }
}
