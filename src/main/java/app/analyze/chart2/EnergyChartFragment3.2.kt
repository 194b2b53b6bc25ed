package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analyze.chart.ChartBuilder
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.SolarDataMapper
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.circular_progress.ArcProgress
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.math.BigDecimal
import java.math.RoundingMode

// Fragment that draws the energy charts and their summary text. It refreshes the
// figures from a consumption and production update and picks between a pie chart
// and a bar chart.
class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {

    lateinit var aaChartView: AAChartView
    lateinit var horizontalView: HorizontalScrollView
    lateinit var outerArcProgress: ArcProgress
    lateinit var innerArcProgress: ArcProgress
    lateinit var viewLoad: View
    lateinit var tvSolarValue: TextView
    lateinit var gridConsumeText: TextView
    val categoryNames = mutableListOf<String>()
    var pieGraphPayloads: ArrayList<PieGraphPayloadVo> = ArrayList()
    var productionResponse: HistoryGraphProductionResponse? = null
    var consumptionResponse: HistoryGraphConsumptionResponse? = null
    val barLabels = mutableListOf<String>()
    lateinit var tvYaxis: TextView
    lateinit var tvXAxis: TextView
    lateinit var tvLoadValue: TextView

    fun updateEnergyData(vo: ProdConsumptionListVo) {
        // Nothing is done once the fragment has lost its activity, because the chart builder and
        // the color lookups both need it.
        val currentActivity = getActivityOrNull() ?: return
        // With no pie payloads, no view is touched at all. This applies to the bar branch too,
        // even if production and consumption responses exist.
        if (pieGraphPayloads.isNotEmpty()) {

            // Each total stays at zero when its payload name is missing, so formatting and the
            // chart math still get a value.
            var gridOutEnergyMonth: BigDecimal = BigDecimal(0.0)
            var pVTotalEnergyMonth: BigDecimal = BigDecimal(0.0)
            var loadEnergyMonth: BigDecimal = BigDecimal(0.0)

             for ((index, value) in categoryNames.withIndex()) {
                 if (categoryNames[index] == "Export") {
                     for ((index, value) in pieGraphPayloads.withIndex()) {
                         if (pieGraphPayloads[index].name == "/SYS/GRID_OUT/ENERGY_MONTH") {
                             gridOutEnergyMonth = pieGraphPayloads[index].value
                             break
                         }
                     }
                 }
                 // For the "Load" category the load figure is stored in gridOutEnergyMonth, not in
                 // a separate variable. So if both "Export" and "Load" are listed, the one that
                 // comes later in categoryNames wins, and that single value feeds the grid text,
                 // the pie data and the inner arc.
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

            val grid = SolarDataMapper.formatter.formatEnergy(gridOutEnergyMonth)
            val solar = SolarDataMapper.formatter.formatEnergy(pVTotalEnergyMonth)
            // The "Load" category shows the load figure but reuses the exported label text, and it
            // hides viewLoad.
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

            if (getChartType() == ChartType.PIECHART) {
                val pieChartData = viewModel.buildCombinedPieData(vo, gridOutEnergyMonth, pVTotalEnergyMonth)
                // An error is shown only when all four leading entries are null or blank. A single
                // filled entry is enough to draw the pie layout.
                if ((pieChartData[0] == null || pieChartData[0] == "") && (pieChartData[1] == null || pieChartData[1] == "") && (pieChartData[2] == null || pieChartData[2] == "") && (pieChartData[3] == null || pieChartData[3] == "")) {
                    showChartError()
                } else {
                    // Any failure while laying out the pie view is printed and swallowed. The
                    // views keep whatever visibility they had reached by then.
                    try {
                        showChartLayout()
                        tvGraphText.visibility = View.GONE
                        rlChartLayout.visibility = View.GONE
                        rlProduceVsExport.visibility = View.VISIBLE
                        horizontalView.visibility = View.VISIBLE
                        // compareTo is used instead of equals so that scale does not matter. For
                        // example, 0 and 0.00 count as equal. The outer arc only turns full and
                        // colored when production is above zero, and otherwise keeps whatever
                        // state it had.
                        if (pVTotalEnergyMonth.compareTo(BigDecimal("0.0")) == 1) {
                            outerArcProgress.progress = 100f
                            getActivityOrNull()?.let {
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

                        getActivityOrNull()?.let {
                            // Only the first "Load" or "Export" category in the list sets the
                            // inner arc colors. Any later match is ignored because of the break.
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

                            // Any value above 100% is capped. When more than was produced was
                            // exported or used, the inner arc stays full.
                            if (gridOutEnergyMonth.compareTo(pVTotalEnergyMonth) == 1) {
                                innerArcProgress.progress = 100f
                            }
                            else {
                                // This is the ratio rounded to two decimals before it is scaled,
                                // so the result moves in whole-percent steps. For example, 3.456 /
                                // 10 becomes 0.35, which gives 35. Production is known to be
                                // non-negative here because the branch above failed, but if
                                // production is zero and the grid value is zero too, divide throws
                                // ArithmeticException, which the catch below absorbs.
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
                // This sum only serves as a guard. The bar chart is drawn only when the combined
                // grid-side and production totals are strictly positive and both bar lists have
                // entries.
                val exportFromLoad = gridOutEnergyMonth.add(pVTotalEnergyMonth)

                // If either response has not arrived yet, the bar view is left as it was, and no
                // error is shown.
                if (productionResponse != null && consumptionResponse != null) {
                    if (productionResponse!!.response.productionBar.isNullOrEmpty()
                        || (consumptionResponse!!.response.consumptionBar.isNullOrEmpty())
                        || exportFromLoad.compareTo(BigDecimal("0.0")) != 1) {
                        showChartError()
                    } else {
                        // The labels are rebuilt from scratch on every update, so they stay in
                        // step with the production bars passed in the same call.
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

    lateinit var tvGridExport: TextView
    lateinit var tvGridExportValues: TextView
    lateinit var tvFromSolar: TextView
    lateinit var tvFromLoad: TextView
    lateinit var viewModel: AnalyzeMonthlyViewModel
    lateinit var tvGraphText: TextView
    lateinit var rlChartLayout: RelativeLayout
    lateinit var rlProduceVsExport: RelativeLayout
}
