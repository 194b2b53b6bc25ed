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
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo

import java.math.BigDecimal
import java.math.RoundingMode

// Fragment showing the lifetime energy totals with their arc progress views.
class EnergyChartFragment2 : BaseFragment(), View.OnClickListener {

    private lateinit var tvSolarValue: TextView
    private lateinit var gridConsumeValues: TextView
    private lateinit var tvGridExportValues: TextView
    private lateinit var tvGeneratorValue: TextView
    private lateinit var tvBatteryValue: TextView
    private lateinit var tvLoadValue: TextView
    private lateinit var tvFromSolar: TextView
    private lateinit var tvFromLoad: TextView
    private lateinit var batteryLabel: TextView
    private lateinit var gridConsumeText: TextView
    private lateinit var gridConsumeView: View
    private lateinit var viewLoad: View

    private lateinit var tvGraphText: TextView
    private lateinit var solarEarningValue: TextView
    private lateinit var treePlantedValue: TextView

    private lateinit var chartType: TextView
    private lateinit var llProdConsumeTabs: LinearLayout
    private lateinit var tvProducedVsExported: TextView

    private lateinit var rlTotalLayout: RelativeLayout
    private lateinit var solarEarningView: View
    private lateinit var rlExportLayout: RelativeLayout
    private lateinit var co2AvoidedLayout: RelativeLayout

    private var dalleVelPieGraphList: ArrayList<PieGraphPayloadVo> = arrayListOf()
    private val labels: MutableList<String> = mutableListOf()
    private var pieChartData: Array<Any?> = arrayOf()
    private var consumeData: Array<Any?> = arrayOf()
    private var barValuesCache: Array<Any?> = arrayOf()

    private var prodConsumption:ProdConsumptionListVo?=null
    private var lifeTimeResponse: HistoryLifeTimeResponse? = null
    private lateinit var viewModel: AnalyzeLifetimeViewModel
    private lateinit var binding: AnalyzeLifetimeBinding
    private lateinit var aaChartView: AAChartView
    private lateinit var tvCenter: TextView

    private lateinit var rlChartLayout: RelativeLayout
    private lateinit var tvYaxis: TextView
    private lateinit var tvXAxis: TextView
    private lateinit var horizontalView: HorizontalScrollView
    private lateinit var energyProdText: TextView
    private lateinit var gridUtilizationText: TextView
    private lateinit var energyConsumedText: TextView
    private var powerFlowVo: DashboardPowerFlowVo = SolarGatewayApplication.dashboardPowerFlow
    private var chartType2: ChartType = ChartType.PIECHART
    private var chartType3: EnergyMetric = EnergyMetric.ENERGY_PRODUCED
    private var dayOfMonth = ""


    // Strings

    private var loadLabelText = ""
    private var exportLabelText = ""


    private val refreshDelayMs = 10_000L
    /**
     * Handler with no Looper argument binds to the thread that creates the fragment, so
     * pendingRunnable runs on that thread.
     */
    private val handler = Handler()


    companion object {
        fun newInstance(): EnergyChartFragment2 = EnergyChartFragment2()
    }

    // Reloads the energy data unless the fragment is gone; posted with a delay after going offline.
    private val pendingRunnable = Runnable {
        if(!isFragmentGone) {
            refreshEnergyData()
        }
    }

    private fun onPieGraphListReceived(list: ArrayList<PieGraphPayloadVo>) {
        dalleVelPieGraphList = list
        refreshChart2()
        refreshParentFragment()
    }

    private fun onPieGraphError(message: String) {
        refreshParentFragment()
    }

    private fun onOffline(message: String) {
        if (hostActivity() != null) {
            refreshParentFragment()
            Toast.makeText(hostActivity(), hostActivity()!!.getString(R.string.str_offline), Toast.LENGTH_SHORT)
                .show()
            showOfflineState()
            // The delayed retry is only scheduled outside local mode. Removing first keeps at most
            // one pending refresh, however often the offline callback fires.
            if (!SolarGatewayApplication.isLocalMode) {
                handler.removeCallbacks(pendingRunnable)
                // After refreshDelayMs, 10 seconds, pendingRunnable reloads unless the fragment is
                // gone.
                handler.postDelayed(pendingRunnable, refreshDelayMs)
            }
        }
    }

    private fun onServerError(message: String) {
        refreshParentFragment()
    }

    private fun onPowerFlowReceived(model: DashboardPowerFlowVo) {
        setPowerFlowVo(model)
        // Fresh data cancels any pending offline retry.
        handler.removeCallbacks(pendingRunnable)
        sendUtcTime()
        // The dashboard power flow is saved before the view model is told, then production and
        // consumption are requested.
        SolarGatewayApplication.saveDashboardPowerFlow(getPowerFlowVo())
        viewModel.updatePowerFlow(model)
        // This request's result comes back through onProdConsumptionReceived.
        viewModel.requestProdConsumption()
    }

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
                // The same params object is given to both tabs; weight 0.5 each splits the row in
                // half.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                params.weight = 0.5f
                requireView().findViewById<LinearLayout>(ResourceIds.llEnergyProducedTab).layoutParams = params
                requireView().findViewById<LinearLayout>(ResourceIds.llEnergyConsumedTab).layoutParams = params
            }
        }
        // In local mode the chart and stats are refreshed straight from this result.
        if (SolarGatewayApplication.isLocalMode) {
            refreshChart2()
            updateLifetimeStats()
        }
    }

    private fun onLifetimeResponseReceived(lifeTimeResponse: HistoryLifeTimeResponse?) {
        this.lifeTimeResponse = lifeTimeResponse
        refreshChart2()
        refreshParentFragment()
    }

    private fun onLifetimeError(message: String) {
        refreshParentFragment()
    }

    private fun onLifetimeListReceived(model: ArrayList<PieGraphPayloadVo>) {
        viewModel.updateLifetimeList(model)
        // The list is handed to the view model before lifetime data is requested, so the request
        // can use it.
        viewModel.requestLifetimeData()
    }

    private fun onLifetimeListError(message: String) {
        refreshParentFragment()
    }

    fun updateEnergyViews(prodConsumption: ProdConsumptionListVo) {
        // Skips all view work when the fragment has no host activity.
        if (hostActivity() != null) {
            // With no pie graph data yet nothing is updated, so earlier values stay on screen.
            if (dalleVelPieGraphList.isNotEmpty()) {
                // Calculate direct totals from API
                var totalConsumption = BigDecimal(0.0)
                var totalProduction = BigDecimal(0.0)
                var totalGeneratorLifetime = BigDecimal(0.0)


                // Lifetime energy names from the pie payload are matched against the visible
                // labels. Both "Export" and "Load" add into totalConsumption, so a list with both
                // labels sums grid-out and load energy into one total.
                for (i in labels.indices) {
                    if (labels[i] == "Export") {
                        // Only the first entry with a matching name is added, because of the
                        // break; later duplicates are ignored.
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

                // The formatted totalConsumption string is reused below for both the Export and
                // the Load value views.
                val totalExportLifetimeStr = SolarDataMapper.formatter.formatEnergy(totalConsumption)
                val totalGeneratedLifetimeStr = SolarDataMapper.formatter.formatEnergy(totalProduction)



                for (i in labels.indices) {
                    if (labels[i] == "Export") {
                        tvGridExportValues.text = totalExportLifetimeStr

                        val txtExported = requireView().findViewById<TextView>(ResourceIds.tvExportedLabel)
                        txtExported.text = getString(R.string.txt_exported)
                    } else if (labels[i] == "Load") {
                        // The Load row shows the combined consumption total with the exported
                        // caption and hides viewLoad.
                        tvLoadValue.text = totalExportLifetimeStr
                        tvFromLoad.text = getString(R.string.txt_exported)
                        viewLoad.visibility = View.GONE
                    } else if (labels[i] == "Solar") {
                        tvSolarValue.text = totalGeneratedLifetimeStr
                        tvFromSolar.text = getString(R.string.txt_produced)
                    }
                }
                // The arc views are only updated for the pie chart type; other chart types only
                // get the text values above.
                if (chartType2 === ChartType.PIECHART) {
                    val updatePieChartData = viewModel.buildTotalPieData(prodConsumption,totalConsumption,totalProduction)


                    // Any one of the first four pie entries being non-null and non-empty is enough
                    // to show the arcs. buildTotalPieData must return at least four entries or the
                    // indexing throws.
                    if ((updatePieChartData[0] != null && updatePieChartData[0] != "")
                        || (updatePieChartData[1] != null && updatePieChartData[1] != "")
                        || (updatePieChartData[2] != null && updatePieChartData[2] != "")
                        || (updatePieChartData[3] != null && updatePieChartData[3] != "")
                    ) {
                        // View lookups and the BigDecimal divide can throw here; the exception is
                        // printed and the chart is left as far as it got.
                        try {

                            showChartView()

                            tvGraphText.visibility = View.GONE
                            rlChartLayout.visibility = View.GONE
                            requireView().findViewById<RelativeLayout>(ResourceIds.rlArcProgressLayout).visibility = View.VISIBLE
                            horizontalView.visibility = View.VISIBLE

                            // The solar arc is only filled and recoloured when production is above
                            // zero; at zero it keeps whatever state it had before.
                            if (totalProduction.compareTo(BigDecimal("0.0")) == 1) {
                                requireView().findViewById<ArcProgress>(ResourceIds.solarArcProgress).progress = 100f
                                hostActivity()?.let {
                                    requireView().findViewById<ArcProgress>(ResourceIds.solarArcProgress).finishedStrokeColor =
                                        ContextCompat.getColor(it, R.color.solarComponent)
                                    requireView().findViewById<ArcProgress>(ResourceIds.solarArcProgress).unfinishedStrokeColor =
                                        ContextCompat.getColor(it, R.color.bottom_nav_grey_color)
                                }
                            }

                            hostActivity()?.let {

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

                                // compareTo returns 1 only when consumption is strictly greater,
                                // so the arc is capped at 100 instead of passing the ratio
                                // through.
                                if (totalConsumption.compareTo(
                                        totalProduction
                                    ) == 1
                                ) {
                                    requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).progress =
                                        100f
                                } else {
                                    // Only reached when consumption is not above production, so
                                    // the ratio is at most 1. Dividing to 2 decimal places before
                                    // scaling gives whole percents: 3.456 over 5.0 is 0.69, which
                                    // shows 69. If production is zero while consumption is zero
                                    // too, the divide throws ArithmeticException and the catch
                                    // below drops the rest of this block.
                                    requireView().findViewById<ArcProgress>(ResourceIds.consumptionArcProgress).progress =
                                        totalConsumption
                                            .divide(totalProduction, 2, RoundingMode.HALF_UP)
                                            .multiply(BigDecimal(100))
                                            .toFloat()
                                }
                            }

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

}
