package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.fragments.BaseFragment
import app.resources.ResourceIds
import app.analyze.chart.ChartBuilder
import app.util.Constants
import app.util.EnergyMetric
import app.util.SolarDataMapper
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.circular_progress.ArcProgress
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import java.math.BigDecimal
import java.math.RoundingMode

// Energy chart screen: arc progress rings, energy view refresh and consumption pie chart.
class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {
    private lateinit var tvEnergyProd: TextView
    private lateinit var tvEnergyConsumed: TextView
    private lateinit var outerArcProgress: ArcProgress
    private lateinit var innerArcProgress: ArcProgress
    private lateinit var gridConsumeText: TextView
    private var prodConsumptionList: ProdConsumptionListVo? = null
    private var productionResponse: HistoryGraphProductionResponse? = null
    private var consumptionResponse: HistoryGraphConsumptionResponse? = null
    private lateinit var rlChartLayout: RelativeLayout
    private lateinit var rlProduceVsExport: RelativeLayout
    private var energyValues = arrayOf<Any?>()
    private val categoryNames = mutableListOf<String>()
    private lateinit var gridExportValues: TextView
    private lateinit var tvGraphText: TextView
    private lateinit var tvYaxis: TextView
    private lateinit var tvXAxis: TextView
    private lateinit var tvFromLoad: TextView
    private lateinit var tvFromBattery: TextView
    private lateinit var horizontalView: HorizontalScrollView
    private lateinit var tvCenter: TextView
    private lateinit var aaChartView: AAChartView

    private fun updateArcProgress(energy: Array<Any?>) {

        baseActivity()
            ?.let {
                try {
                    var solarValue = "0.0"
                    var gridExportvalue = "0.0"

                    // The values stay "0.0" unless the categories and both responses are present.
                    // With them at "0.0", BigDecimal parsing below still succeeds.
                    if (categoryNames.count() > 0 && productionResponse != null && consumptionResponse != null) {
                        categoryNames.forEachIndexed { index, _ ->

                            if (categoryNames[index] == "Export") {
                                // Export and Load both read the same consumption field into
                                // gridExportvalue, so the last matching category in the list
                                // decides it. get(0) throws on an empty pie list, and the catch
                                // then shows the chart error.
                                consumptionResponse!!.response.consumptionPie?.get(0)?.lastMonthConsumption?.consumption?.let { unit ->
                                    gridExportvalue = SolarDataMapper.extractValue(unit)
                                    // Expects "<value> <unit>"
                                    var spaceString =
                                        unit.split(" ".toRegex()).toTypedArray()
                                    // The split result is evaluated but not kept. It throws when
                                    // the unit string has no space, which sends the whole update
                                    // to the error state.
                                    spaceString[1]
                                }
                            } else if (categoryNames[index] == "Load") {
                                consumptionResponse!!.response.consumptionPie?.get(0)?.lastMonthConsumption?.consumption?.let { unit ->
                                    gridExportvalue = SolarDataMapper.extractValue(unit)
                                    var spaceString =
                                        unit.split(" ".toRegex()).toTypedArray()
                                    spaceString[1]
                                }

                            } else if (categoryNames[index] == "Solar") {
                                // Solar takes its value from the first production pie entry. The
                                // same get(0) and unit-split rules as for consumption apply.
                                productionResponse!!.response.productionPie?.get(0)?.lastMonthProduction?.production?.let { unit ->
                                    solarValue = SolarDataMapper.extractValue(unit)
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

                    // Shown only when at least one of energy[0..3] is non-null and non-empty, and
                    // solar or grid is non-zero; otherwise the error state is shown. energy must
                    // hold at least four entries, or indexing throws and the catch shows the
                    // error.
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
                        // The outer ring is drawn full whenever any solar production exists. With
                        // zero solar its progress and colours are left as they were.
                        if (solarProd.compareTo(BigDecimal("0.0")) === 1) {
                            outerArcProgress.progress = 100f
                            baseActivity()?.let {
                                outerArcProgress.finishedStrokeColor =
                                    ContextCompat.getColor(
                                        it,
                                        R.color.solarComponent
                                    )
                                outerArcProgress.unfinishedStrokeColor =
                                    (ContextCompat.getColor(it, R.color.bottom_nav_grey_color))
                            }
                        }

                        baseActivity()?.let { context ->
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

                            // compareTo returns only -1, 0 or 1 here, so === 1 means grid is
                            // strictly greater than solar, and the inner arc is capped at full.
                            if (grid.compareTo(solarProd) === 1) {
                                innerArcProgress.progress = 100f
                            } else {
                                // Progress is grid as a share of solar, to four decimals. For
                                // example grid 3.5 and solar 10 give 0.3500 times 100, so 35.0. If
                                // both are zero the guard above has already gone to the error
                                // branch.
                                val percentageInnerArc =
                                    (grid.divide(solarProd, 4, RoundingMode.HALF_UP))
                                        .multiply(BigDecimal(100))
                                        .toFloat()
                                innerArcProgress.setProgress(percentageInnerArc)
                            }
                        }

                        // The arc view replaces the pie chart in this state.
                        aaChartView.visibility = View.GONE
                    } else {
                        showChartError()
                    }
                } catch (exception: Exception) {
                    // Any failure while reading the responses or drawing falls back to the error
                    // view rather than a partly updated layout.
                    exception.printStackTrace()
                    showChartError()
                }


            }


    }



    private fun refreshEnergyView() {
        baseActivity()?.let {
            // Selects the produced tab before the tab lines and labels below are recoloured to
            // match.
            setEnergyType(EnergyMetric.ENERGY_PRODUCED)
            notifyParentChartSelection()

            // These view!! calls throw if the fragment has no view, so this must only run while
            // the view exists.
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

            prodConsumptionList?.let { list ->

                if (list.allItemList.isNullOrEmpty()) {
                    tvGraphText.bringToFront()
                    tvGraphText.visibility = View.VISIBLE
                    tvGraphText.text = getString(R.string.error_no_chart)

                    tvYaxis.visibility = View.GONE
                    tvXAxis.visibility = View.GONE
                } else {

                    // All legends are hidden first, and only those named in productionList are
                    // shown again. This keeps legends from a previous refresh from staying
                    // visible.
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
                        // When connected through the local access point the data is fetched again;
                        // otherwise the current data is rendered.
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {

                            refreshProductionData()
                        } else {
                            updateProductionViews()
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(ResourceIds.productionLegendLayout).visibility =
                            View.VISIBLE
                        // The second assignment wins, so the graph text ends up hidden even though
                        // the retry message is set.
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

    private fun drawConsumptionChart() {
        baseActivity()?.let {
            try {
                // Stays empty when nothing matches, and the pie chart then gets an empty unit.
                var consumptionChangeBy: String = ""
                prodConsumptionList?.consumptionList?.let {
                    if (consumptionResponse != null) {
                        // The unit comes from the second word of the Load or Battery value.
                        // Battery overrides Load when it appears later in the list, and a value
                        // without a space throws into the catch.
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
                // The pie is drawn unless energyValues[0..3] are all null or empty. An array
                // shorter than four, such as the initial empty array, throws, and the catch shows
                // the error.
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
                            Constants.energyConsume
                        )
                    )

                    // Brought to the front so the centre label sits above the chart drawn just
                    // before it.
                    tvCenter.visibility = View.VISIBLE
                    tvCenter.bringToFront()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                showChartError()
            }
            // Leaves the function once the chart work is done.
            return
        }

    }


}
