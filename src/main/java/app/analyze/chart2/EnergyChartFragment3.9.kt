package app.analyze.chart2

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.analyze.chart.ChartBuilder
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.databinding.PieGraphBindingBase
import app.resources.ResourceIds
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.EnergyMetric
import app.util.SolarDataMapper
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Shows monthly energy charts (pie or bar) for production, consumption and grid utilization, and
 * switches between them on click; when neither the local access point nor the network is
 * available, each tab is marked selected and an offline state is shown instead of loading data.
 */
class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {
    private lateinit var aaChartView: AAChartView
    private lateinit var tvEnergyProd: TextView
    private lateinit var tvEnergyConsumed: TextView

    private lateinit var tvXAxis: TextView
    private lateinit var tvYaxis: TextView
    private lateinit var tvFromBattery: TextView
    private lateinit var rlProduceVsExport: RelativeLayout
    private lateinit var tvCenter: TextView
    private lateinit var horizontalView: HorizontalScrollView
    private lateinit var binding: PieGraphBindingBase
    private lateinit var viewModel: AnalyzeMonthlyViewModel
    private var prodConsumptionList: ProdConsumptionListVo? = null
    private lateinit var tvSolarValue: TextView
    private lateinit var tvValue: TextView
    private lateinit var tvGeneratorValue: TextView
    private lateinit var tvBatteryValue: TextView
    private var pieData: Array<Any> = arrayOf()
    private var pieGraphData: Array<Any> = arrayOf()
    private var chartType = ChartType.PIECHART
    private val barLabels: MutableList<String> = mutableListOf()
    private var pieGraphPayloads = ArrayList<PieGraphPayloadVo>()


    private var productionResponse: HistoryGraphProductionResponse? = null

    private lateinit var handler: Handler
    private lateinit var hideRunnable: Runnable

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

    private fun updateProductionViews() {
        productionResponse?.let { productionRes ->
            productionRes.response.productionPie.let {
                if (!it.isNullOrEmpty()) {

                    prodConsumptionList?.let { prodList ->
                        if (!prodList.productionList.isNullOrEmpty()) {
                            // Running sum of every listed source, in the unit of the last parsed
                            // value; a source whose value is null adds nothing.
                            var totalProduction = BigDecimal(0.0)
                            var unit = getString(R.string.kwh)

                            // Only "Solar", "Generator" and "Battery" are matched; any other entry
                            // in productionList is skipped and leaves the total unchanged.
                            prodList.productionList.forEachIndexed { index, productionType ->
                                when (productionType) {
                                    "Solar" -> {
                                        // Only the first productionPie entry is read; the outer
                                        // check guarantees the list is non-empty, so get(0) is in
                                        // range.
                                        val solarProductionValue =
                                            productionRes.response?.productionPie?.get(0)?.lastMonthProduction?.solar

                                        solarProductionValue?.let {
                                            // Values are expected as "<number> <unit>", e.g. "12.5
                                            // kWh" gives 12.5 and "kWh". A value without a space
                                            // throws on values[1], and a non-numeric first part
                                            // throws in the BigDecimal constructor.
                                            val values =
                                                solarProductionValue.split(" ".toRegex())
                                                    .toTypedArray()
                                            val productionValue = values[0]
                                            // The unit is overwritten by each source, so the
                                            // centre label uses the unit of the last matched
                                            // source and assumes all sources share one unit.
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
                            // A pie needs more than one source; with a single source the pie
                            // branch falls back to the bar chart instead.
                            if (getChartType() == ChartType.PIECHART) {
                                if (prodList.productionList.size > 1) {
                                    // Centre label such as "Total\n20.5 kWh": the summed
                                    // production is rounded by the shared formatter and printed
                                    // without exponent notation.
                                    val totalValue =
                                        getString(R.string.txt_total) + "\n" + SolarDataMapper.formatter.roundValue(
                                            totalProduction
                                        ).toPlainString() + " " + unit
                                    tvCenter.text = totalValue

                                    // When connected to the local access point, build the pie from the payloads
                                    pieData = if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                                        viewModel.buildPieData(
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
                                    // Source legend is shown only when there are several sources;
                                    // INVISIBLE (not GONE) keeps its space in the layout when
                                    // hidden.
                                    view!!.findViewById<RelativeLayout>(ResourceIds.productionSourcesLayout)
                                        .visibility = View.VISIBLE
                                } else {
                                    view!!.findViewById<RelativeLayout>(ResourceIds.productionSourcesLayout)
                                        .visibility = View.INVISIBLE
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
                                // Chart type is forced to bar here, so later refreshes stay on the
                                // bar chart even when this branch was reached from the
                                // single-source case.
                                setChartType(ChartType.BARCHART)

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

                                // compareTo == 1 means the total is strictly greater than zero; an
                                // all-zero month shows the error state instead of an empty bar
                                // chart.
                                if (!productionRes.response?.productionBar.isNullOrEmpty() && totalProduction.compareTo(
                                        BigDecimal("0.0")
                                    ) == 1
                                ) {
                                    // Labels are rebuilt from scratch each time so repeated
                                    // refreshes do not append duplicates.
                                    barLabels.clear()
                                    val productionBar = productionResponse?.response?.productionBar
                                    for (production in productionBar!!) {
                                        try {
                                            // Each bar is labelled with the text before the first
                                            // "-" in its time, e.g. "05-2024" gives "05". Times
                                            // without "-" add no label, so labels can end up fewer
                                            // than bars.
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
                                    // Stops the whole update if the fragment is no longer
                                    // attached, since the chart builder needs a context.
                                    val safeContext = this.activityOrNull() ?: return
                                    try {
                                        // Chart layout and scroll view are made visible before
                                        // drawing so the chart renders into a shown container; any
                                        // failure while building or drawing falls back to the
                                        // error state.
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
                                    // GONE removes the scroll area entirely, leaving only the
                                    // error view.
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
     * Every energy tab follows the same order: the local access point or an online connection
     * loads real data; offline, the selection is still recorded and forwarded to the parent before
     * the indicators are recolored, so the choice survives until the connection returns.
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
                        // Returns without changing any state when the fragment is detached, since
                        // colors need the activity context.
                        val safeContext = this.activityOrNull() ?: return
                        showOfflineState()
                        setEnergyType(EnergyMetric.ENERGY_PRODUCED)
                        notifyParentChartSelection()
                        // Exactly one indicator gets the accent color and the other two get the
                        // divider color; keep all three in step when adding a tab.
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
                        val safeContext = this.activityOrNull() ?: return
                        showOfflineState()
                        setEnergyType(EnergyMetric.ENERGY_CONSUMED)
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
                        val safeContext = this.activityOrNull() ?: return
                        showOfflineState()
                        setEnergyType(EnergyMetric.GRID_UTILIZATION)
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

            // Offline, the chart type is still set to bar and the tab selected, but no data is
            // drawn; the centre total and produced-vs-export panel are hidden because they only
            // belong to the pie.
            R.id.img_bar_graph -> {

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    this@EnergyChartFragment3.switchToBarChart()
                } else if (SolarGatewayApplication.isConnected()) {
                    switchToBarChart()
                } else if (this.activityOrNull() != null) {
                    showOfflineState()
                    tvCenter.visibility = View.GONE
                    rlProduceVsExport.visibility = View.GONE
                    setChartType(ChartType.BARCHART)
                    selectBarChartTab()
                }
            }

            R.id.img_pie_graph -> {
                // Axis captions belong to the bar chart only, so they are hidden before any pie
                // drawing.
                tvYaxis.visibility = View.GONE
                tvXAxis.visibility = View.GONE
                chartType =
                    ChartType.PIECHART
                if (this.activityOrNull() != null) {
                    // These metrics rebuild their pie through refreshChart; consumption reuses
                    // cached pie data when present and only reloads it when empty.
                    if (getEnergyType() == EnergyMetric.ENERGY_PRODUCED || getEnergyType() == EnergyMetric.PRODUCED_VS_EXPORT || getEnergyType() == EnergyMetric.GRID_UTILIZATION) {
                        refreshChart()
                    } else if (pieGraphData.isEmpty()) {
                        // An empty cache is refilled from the payloads on the local access point,
                        // otherwise from the remote consumption data.
                        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            updatePieGraphValues()
                        } else {
                            refreshConsumptionViews()
                        }

                    } else {
                        drawConsumptionChart()
                    }
                    // The pie tab is always selected when attached; only the offline case also
                    // shows the offline state.
                    if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                        selectPieChartTab()
                    } else if (SolarGatewayApplication.isConnected()) {
                        selectPieChartTab()
                    } else {
                        if (this.activityOrNull() != null) {
                            selectPieChartTab()
                            showOfflineState()
                        }
                    }
                }
            }

            R.id.ll_date_picker_layout -> {
                // isAdded is checked as well, since showing the picker and reading strings need an
                // attached fragment.
                if (this.activityOrNull() != null && isAdded) {
                    // The month picker opens only with a network connection; unlike the tabs, the
                    // local access point alone is not enough here.
                    if (SolarGatewayApplication.isConnected()) {
                        // Opens on the currently selected day, month and year so the picker starts
                        // at the shown period.
                        showMonthPicker(
                            getDay().toInt(),
                            getMonth().toInt(),
                            getYear().toInt()
                        )
                    } else {
                        Toast.makeText(
                            this.activityOrNull(),
                            getString(R.string.str_offline),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels a pending hide task so it cannot run against the view while the fragment is
        // paused or after the view is gone.
        handler.removeCallbacks(hideRunnable)
    }


}
