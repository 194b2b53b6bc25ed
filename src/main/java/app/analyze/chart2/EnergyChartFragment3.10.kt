package app.analyze.chart2

import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import app.analyze.chart.ChartBuilder
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.EnergyMetric
import app.util.SolarDataMapper
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.math.BigDecimal
import java.util.ArrayList

class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {

    // ─── View References ─────────────────────────────────────────────────────
    lateinit var aaChartView: AAChartView
    private lateinit var viewModel: AnalyzeMonthlyViewModel
    private var prodConsumptionList: ProdConsumptionListVo? = null
    private var productionResponse: HistoryGraphProductionResponse? = null
    private lateinit var tvSolarValue: TextView
    private lateinit var gridConsumeText: TextView
    private lateinit var tvGeneratorValue: TextView
    private lateinit var tvBatteryValue: TextView
    private lateinit var tvFromBattery: TextView
    private lateinit var tvCenter: TextView
    private lateinit var tvYaxis: TextView
    private lateinit var tvXAxis: TextView
    private lateinit var horizontalView: HorizontalScrollView
    private var pieData: Array<Any> = arrayOf()
    private val barLabels = mutableListOf<String>()
    private var pieGraphPayloads = ArrayList<PieGraphPayloadVo>()


    // ─── Lifecycle ───────────────────────────────────────────────────────────
    /** Reads the selected chart and component from the arguments, then sets up the views. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, chartType and energyType keep their current values.
        arguments?.let { bundle ->
            val selectedChart = bundle.getString(getString(R.string.txt_selected_chart))
            val componentName = bundle.getString(getString(R.string.txt_component_name))
            // The !! throws if the arguments lack the selected chart key; any value not containing
            // the pie chart name falls back to the bar chart.
            chartType =
                if (selectedChart?.contains(ChartType.PIECHART.toString())!!) ChartType.PIECHART else ChartType.BARCHART
            // The !! throws if the component name is missing; a name matching none of the metrics
            // falls back to energy produced.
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
        // Views are set up after the chart and energy types are read, so setup sees the chosen
        // values.
        setupViews(view)
    }


    /** Updates the production labels, totals and chart from the pie graph payloads. */
    fun refreshProductionData() {
        // Starts from zero so a refresh with no matching payloads gives a zero total.
        var totalProduction = BigDecimal(0.0)
        val result: MutableList<PieGraphPayloadVo> = mutableListOf()
        val value: MutableList<BigDecimal> = mutableListOf()

        // With no payloads there is nothing to label or total, so the bar chart is shown instead.
        if (pieGraphPayloads.isNotEmpty()) {
            pieGraphPayloads.forEachIndexed { index, _ ->
                when (pieGraphPayloads[index].name) {
                    "/SYS/BATT_INV/ENERGY_MONTH" -> {
                        prodConsumptionList?.let { prodConsumption ->
                            if (!prodConsumption.productionList.isNullOrEmpty()) {
                                // A payload is kept only when its source appears in the production
                                // list; break stops a duplicate entry in that list from adding the
                                // same payload twice.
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
            // Sorting changes only the value list; result keeps payload order, which sets the
            // order labels are written and the pie data is built.
            value.sort()
            // The list was sorted ascending, so the last entry is the largest value; this throws
            // if no payload matched a selected source, since value is then empty.
            val maxValue = value[value.size - 1]
            // The unit of the largest value is used for every label
            val unit = SolarDataMapper.formatter.formatEnergy(maxValue).split(" ".toRegex()).toTypedArray()[1]
            for ((index, _) in result.withIndex()) {
                when (result[index].name) {
                    "/SYS/BATT_INV/ENERGY_MONTH" -> {
                        tvBatteryValue.text =
                            SolarDataMapper.formatter.formatWithUnit(result[index].value, unit)
                        // The total sums only matched payloads, so a source missing from the
                        // production list is left out of both its label and the total.
                        totalProduction = totalProduction.add(result[index].value)
                    }

                    "/SYS/PV_TOTAL/ENERGY_MONTH" -> {
                        tvSolarValue.text =
                            SolarDataMapper.formatter.formatWithUnit(result[index].value, unit)
                        totalProduction = totalProduction.add(result[index].value)
                    }

                    "/SYS/GEN/ENERGY_MONTH" -> {
                        tvGeneratorValue.text =
                            SolarDataMapper.formatter.formatWithUnit(result[index].value, unit)
                        totalProduction = totalProduction.add(result[index].value)
                    }

                }
            }

            // Nothing past the labels runs unless both the production response and the production
            // list are present.
            productionResponse?.let { productionPie ->
                prodConsumptionList?.let { prodConsumption ->
                    if (chartType == ChartType.PIECHART) {
                        if (!prodConsumption.productionList.isNullOrEmpty()) {
                            // With a single source a pie chart shows nothing to compare, so the
                            // labels and chart are hidden and the center text cleared.
                            if (prodConsumption.productionList.size > 1) {
                                tvCenter.text =
                                    getString(R.string.txt_total) + "\n" + SolarDataMapper.formatter.formatEnergy(
                                        totalProduction
                                    )
                                // Pie data is built from the matched payloads, in the same order
                                // their labels were filled.
                                pieData = viewModel.buildPieData(result, prodConsumptionList)
                                drawBatteryChart()
                            } else {
                                // Hide the text layout
                                view!!.findViewById<RelativeLayout>(R.id.rl_text).visibility =
                                    View.INVISIBLE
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
                                // A single source in bar mode hides the labels and moves the tab
                                // selection to the bar chart.
                                selectBarChartTab()
                            }
                            tvCenter.text = ""
                            // Forces bar mode so later refreshes take this branch even if the
                            // arguments asked for a pie chart.
                            chartType = ChartType.BARCHART
                            // Battery details
                            prodConsumptionList?.apply {
                                if (productionList != null) {
                                    if (productionResponse != null) {
                                        productionList.forEachIndexed { i, it ->
                                            if (productionList[i] == "Battery") {
                                                // The battery caption is set only when the first
                                                // production pie entry has a battery value for last
                                                // month; it is never cleared here, so a previous
                                                // refresh's caption stays.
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
                            seriesElements =
                                viewModel.buildProductionSeries(
                                    prodConsumptionList,
                                    productionPie
                                )

                            // Drawing needs an activity for ChartBuilder, so nothing is drawn once
                            // the fragment is detached.
                            activity?.let {
                                // Any failure while building or drawing the chart shows the error
                                // view instead of crashing; the axis titles stay hidden in that
                                // case because they are made visible only after drawing.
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
            switchToBarChart()
        }
    }

}
