package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.resources.ResourceIds
import app.analyze.chart.ChartBuilder
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.welvibex.aachartlib.aachartcreator.AASeriesElement
import com.valvador.conextsolar.R
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import java.math.BigDecimal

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
class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {
    lateinit var viewModel: AnalyzeMonthlyViewModel
    var prodConsumptionList: ProdConsumptionListVo? = null
    var productionResponse: HistoryGraphProductionResponse? = null
    var consumptionResponse: HistoryGraphConsumptionResponse? = null
    lateinit var tvCenter: TextView
    lateinit var rlChartLayout: RelativeLayout

    lateinit var rlProduceVsExport: RelativeLayout
    lateinit var aaChartView: AAChartView
    lateinit var tvFromSolar: TextView
    lateinit var tvFromLoad: TextView
    lateinit var tvGridExport: TextView
    lateinit var tvXAxis: TextView
    lateinit var tvYaxis: TextView
    lateinit var horizontalView: HorizontalScrollView

    lateinit var tvSolarValue: TextView
    lateinit var gridConsumeText: TextView
    lateinit var tvGridExportValues: TextView
    lateinit var tvLoadValue: TextView
    lateinit var tvGraphText: TextView
    lateinit var viewLoad: View
    var chartType = ChartType.PIECHART


    var gridUtilizationSeries: Array<AASeriesElement> = emptyArray()
    val barLabels = ArrayList<String>()
    val categoryNames = ArrayList<String>()


    fun refreshChart() {
        val activity: FragmentActivity = getHostActivity() ?: return
        val vo: ProdConsumptionListVo? = this.prodConsumptionList
        if (vo == null) {
            return
        }
        if (vo.allItemList.isNullOrEmpty()) {
            val emptyTv: TextView = tvGraphText
            emptyTv.bringToFront()
            emptyTv.visibility = View.VISIBLE
            emptyTv.text = getString(R.string.error_no_chart)
            tvYaxis.visibility = View.GONE
            tvXAxis.visibility = View.GONE
        } else if (!vo.allItemList.isNullOrEmpty() && vo.allItemList.size < 3) {
            view?.findViewById<LinearLayout>(ResourceIds.llChartLegend)!!.visibility = View.GONE
            view?.findViewById<TextView>(ResourceIds.tvProducedVsExport)!!.visibility = View.VISIBLE
            energyType = EnergyMetric.PRODUCED_VS_EXPORT
            // categoryNames is a field that is refilled on every call, so it is cleared first to
            // keep legends and totals from piling up across refreshes.
            if (categoryNames.size > 0) {
                categoryNames.clear()
            }
            if (vo.productionList != null) {
                categoryNames.addAll(vo.productionList)
            }
            if (vo.consumptionList != null) {
                categoryNames.addAll(vo.consumptionList)
            }
            // Only the first grid utilization entry is used as a category name.
            if (!vo.gridUtilizationList.isNullOrEmpty()) {
                categoryNames.add(vo.gridUtilizationList[0])
            }
            // All six legends are hidden first, and then only those matching a known category name
            // ("Export", "Load", "Solar") are shown again. Any other name leaves its legend
            // hidden.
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
                    view?.findViewById<LinearLayout>(ResourceIds.llLoadLegend)!!.visibility = View.VISIBLE
                    viewLoad.visibility = View.VISIBLE
                } else if (categoryName == "Solar") {
                    view?.findViewById<LinearLayout>(ResourceIds.llSolarLegend)!!.visibility = View.VISIBLE
                }
            }

            // On a local access point connection the list values are used directly. Otherwise the
            // method quietly returns unless both history responses have already been loaded.
            val isDalleVel = SolarPrefs.getBoolean("is_connected_dallevel")
            if (isDalleVel) {
                updateEnergyData(vo)
            } else {
                val productionRes = this.productionResponse ?: return
                val consumptionRes = this.consumptionResponse ?: return
                // result is the running sum of the numeric parts of the matched pie strings. It
                // only decides whether the bar chart has anything to show.
                var result = BigDecimal(0.0)

                // Both pie lists must be non-empty before any [0] access below. If either is
                // empty, result stays zero, so bar mode always ends in the chart error.
                if (!productionRes.response.productionPie.isNullOrEmpty() && !consumptionRes.response.consumptionPie.isNullOrEmpty()) {
                    for (categoryName in categoryNames) {
                        if (categoryName == "Solar") {
                            // Only the first pie entry holds the last month's totals
                            val lastMonthProduction = productionRes.response.productionPie[0].lastMonthProduction
                            val production = lastMonthProduction?.production
                            if (production != null) {
                                val productionString =
                                    production.split(" ".toRegex()).toTypedArray()
                                // The string must read as "<number> <unit>" with exactly one
                                // space: with no space, index 1 throws ArrayIndexOutOfBounds, and
                                // a non-numeric first token makes BigDecimal throw
                                // NumberFormatException. For example "12.5 kWh" adds 12.5 to
                                // result.
                                val value = productionString[0]
                                val unit = productionString[1]
                                result = result.add(BigDecimal(value))
                                tvFromSolar.text = getString(R.string.txt_produced)
                                tvSolarValue.text = production
                            }
                        } else if (categoryName == "Export") {
                            // Export and Load both read the same lastMonthConsumption figure, so
                            // when both names are present that value is added to result twice.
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
                                // The Load legend marker shown above is hidden again once a load
                                // value has actually been filled in.
                                viewLoad.visibility = View.GONE
                            }
                        }
                    }
                }

                when (this.chartType) {
                    ChartType.PIECHART -> {
                        val pieChartValues =
                            viewModel.buildCombinedPieFromResponses(prodConsumptionList, productionResponse, consumptionResponse)
                        this.updateArcProgress(pieChartValues)
                    }

                    else -> {
                        // Bar mode needs both the production and consumption bar lists. If either
                        // is missing, the error is shown and the produced-vs-export panel is
                        // hidden.
                        if (productionRes.response.productionBar.isNullOrEmpty()
                            || consumptionRes.response.consumptionBar.isNullOrEmpty()
                        ) {
                            showChartError()
                            rlProduceVsExport.visibility = View.GONE
                            return
                        }
                        // compareTo returns 1 only when result is strictly above zero, so the bar
                        // chart is drawn only if at least one matched category contributed a
                        // positive amount. A zero or negative total, or no matching category names
                        // at all, shows the chart error instead.
                        if (result.compareTo(BigDecimal("0.0")) == 1) {
                            val barChartList: List<HistoryGraphProductionResponse.ProductionBar> =
                                productionRes.response.productionBar
                            // Bar labels are taken from the production bars only. The consumption
                            // series built next is assumed to line up with those time slots.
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
            // Three or more items fall through to the view for the current energyType. Any other
            // metric, PRODUCED_VS_EXPORT included, does nothing here.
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

    fun switchToBarChart() {
        tvCenter.visibility = View.GONE
        rlChartLayout.visibility = View.VISIBLE
        rlProduceVsExport.visibility = View.GONE
        tvYaxis.visibility = View.VISIBLE
        tvXAxis.visibility = View.VISIBLE
        horizontalView.visibility = View.VISIBLE
        // chartType is set before any data is redrawn, so refreshChart and the per-metric loaders
        // follow the bar branch rather than the pie branch.
        chartType = ChartType.BARCHART
        // The visibility changes and the chart type above still apply when there is no host
        // activity. Only the redraw and the tab selection are skipped.
        val activity: FragmentActivity = getHostActivity() ?: return
        if (this.energyType == EnergyMetric.PRODUCED_VS_EXPORT) {
            refreshChart()
        } else if (this.energyType == EnergyMetric.ENERGY_PRODUCED) {
            showChartLayout()
            // An empty cached series means nothing has been loaded yet, so the data is fetched
            // again from the source that fits the current connection. Otherwise the cached series
            // is redrawn with the current barLabels.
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

        // This runs on every branch, so the bar tab is selected even when drawing is left to an
        // asynchronous loader.
        this.selectBarChartTab()
    }


}
