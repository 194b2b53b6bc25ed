package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import app.analyze.chart.ChartBuilder
import app.analyze.chart.MonthPickerDialog
import app.analyze.chart.PickerType
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.SolarDataMapper
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.welvibex.aachartlib.aachartcreator.AASeriesElement
import com.valvador.conextsolar.R
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.math.BigDecimal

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
class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {
    companion object {
        fun create(): EnergyChartFragment3 {
            return EnergyChartFragment3()
        }
    }

    private var chartType: ChartType = ChartType.PIECHART

    private lateinit var tvGridConsumeValues: TextView
    private lateinit var tvGraphText: TextView
    private lateinit var tvCenter: TextView
    private lateinit var tvYaxis: TextView
    private lateinit var tvXAxis: TextView
    private lateinit var tvGridExportValues: TextView
    private lateinit var horizontalView: HorizontalScrollView
    private val barLabels = mutableListOf<String>()
    private lateinit var aaChartView: AAChartView

    private lateinit var viewModel: AnalyzeMonthlyViewModel

    var prodConsumptionList: ProdConsumptionListVo? = null
    private var productionResponse: HistoryGraphProductionResponse? = null
    private var consumptionResponse: HistoryGraphConsumptionResponse? = null
    private var pieGraphPayloads: ArrayList<PieGraphPayloadVo> = arrayListOf()
    private var chartData: Array<Any> = emptyArray()
    private var gridUtilizationSeries: Array<AASeriesElement> = emptyArray()

    /**
     * Update chart data and UI
     */
    fun updateChart() {
        var totalPower = BigDecimal(0.0)
        var unit = getString(R.string.kwh)

        if (productionResponse != null) {
            if (productionResponse?.response?.productionPie?.isNotEmpty() == true) {
                if ((prodConsumptionList != null
                        ) && (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty())
                ) {
                    // The loop walks every entry of the list, so a repeated "Export" label adds
                    // the same export value to the total again.
                    for (gridIndex in prodConsumptionList!!.gridUtilizationList.indices) {
                        if (prodConsumptionList!!.gridUtilizationList[gridIndex] == "Export") {
                            var value =
                                productionResponse?.response?.productionPie?.get(0)?.lastMonthProduction?.grid
                                    ?: continue
                            value.let {
                                // The value comes as "<number> <unit>"
                                val result = it.split(" ".toRegex()).toTypedArray()
                                val data = result[0]
                                // unit is overwritten by each grid value read, so the total below
                                // carries the unit of the last one read, consumed over export, and
                                // the two values are added as plain numbers whatever their units.
                                unit = result[1]
                                // BigDecimal(String) throws NumberFormatException when the first
                                // token is not a plain number.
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
                    // A repeated "Consumed" label adds the consumed value to the total once for
                    // each occurrence.
                    for (i in prodConsumptionList!!.gridUtilizationList.indices) {
                        if (prodConsumptionList!!.gridUtilizationList[i] == "Consumed") {
                            var value =
                                consumptionResponse?.response?.consumptionPie?.get(0)?.lastMonthConsumption?.grid
                                    ?: continue
                            value.let {
                                val result = it.split(" ".toRegex()).toTypedArray()
                                val data = result[0]
                                unit = result[1]
                                totalPower = totalPower.add(BigDecimal(data))
                                tvGridConsumeValues.text = value
                            }
                        }
                    }
                }
            }
        }


        if (chartType == ChartType.PIECHART) {

            if (prodConsumptionList != null) {
                // Both grid labels are needed for a pie; with one or none the pie area is hidden
                // and the bar view takes over.
                if (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty() && (prodConsumptionList!!.gridUtilizationList.size > 1)
                ) {
                    tvCenter.text =
                        getString(R.string.txt_total) + "\n${SolarDataMapper.formatter.roundTo2Decimals(totalPower).toPlainString()} $unit"

                    // The pie data source follows the connection mode: local payloads when the
                    // local access point flag is set, otherwise the remote production and
                    // consumption responses.
                    chartData = if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                        viewModel.createLocalGridPieData(
                            pieGraphPayloads,
                            prodConsumptionList
                        )
                    } else {
                        viewModel.createGridPieData(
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
                if (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty() && (prodConsumptionList!!.gridUtilizationList.size > 1)) {
                    requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility =
                        View.INVISIBLE
                    selectBarChartTab()
                }
            }
            tvCenter.text = ""
            // Set before the early returns below, so the next refresh takes the bar branch even if
            // this one stops without drawing.
            chartType = ChartType.BARCHART
            val productionDates: MutableList<String> = ArrayList()
            val consumptionDates: MutableList<String> = ArrayList()
            // With no production response the bar branch stops here silently, leaving the views as
            // set above; no error text is shown, unlike the empty-bar case below.
            if (productionResponse == null) return
            // isNullOrEmpty() != false is true when the bar list is null, empty, or the response
            // chain yields null.
            if (productionResponse?.response?.productionBar?.isNullOrEmpty() != false) {
                showChartError()
                horizontalView.visibility = View.GONE
                return
            }
            // totalPower only holds the summed grid values from the pie parsing above, so a month
            // whose export and consumed values are both zero, or whose list holds neither label,
            // shows the error instead of an empty bar chart.
            if (totalPower <= BigDecimal("0.0")) {
                showChartError()
                horizontalView.visibility = View.GONE
                return
            }
            for (productionBar in productionResponse!!.response.productionBar) {
                try {
                    // Only times containing "-" are labelled, taking the part before the first
                    // "-"; other entries get no label, so the label list can be shorter than the
                    // series.
                    if (productionBar.time.contains("-")) {
                        val result = productionBar.time.split("-".toRegex()).toTypedArray()
                        productionDates.add(result[0])
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // Consumption dates are collected but not passed to the chart; only production dates
            // label the x axis.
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

            gridUtilizationSeries =
                viewModel.createGridBarSeries(
                    prodConsumptionList, productionResponse, consumptionResponse
                )

            // Drawing needs the host activity for ChartBuilder; with no activity attached nothing
            // is drawn and the previous view states remain.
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
                   // Any failure while building or drawing the chart hides the chart and axes and
                   // shows the no chart text instead.
                   showChartError()
                }
            }

        }
    }

    /**
     * Local access point path: grid values come from pieGraphPayloads by name instead of the
     * parsed text responses.
     */
    fun updatePieChartData() {
        var totalPower = BigDecimal(0.0)
        val gridPowerList = ArrayList<PieGraphPayloadVo>()
        val gridDataList = ArrayList<BigDecimal>()

        if (pieGraphPayloads.isNotEmpty()) {
            var grid = ""
            var selectedUnitType = ""
            // A name occurring twice in the payloads is added twice and counted twice in the
            // total.
            for (i in pieGraphPayloads.indices) {
                when (pieGraphPayloads[i].name) {
                    "/SYS/GRID_OUT/ENERGY_MONTH" -> {
                        // A payload is kept only when its matching label is enabled; break stops
                        // after the first match, so each payload is added once even with repeated
                        // labels.
                        if (prodConsumptionList != null && !prodConsumptionList!!.gridUtilizationList.isNullOrEmpty()) {
                            for (obj in prodConsumptionList!!.gridUtilizationList.indices) {
                                if (prodConsumptionList!!.gridUtilizationList[obj] == "Export") {
                                    gridPowerList.add(pieGraphPayloads[i])
                                    gridDataList.add(pieGraphPayloads[i].value)
                                    break
                                }
                            }
                        }
                    }

                    "/SYS/GRID_IN/ENERGY_MONTH" -> {
                        if (prodConsumptionList != null && !prodConsumptionList!!.gridUtilizationList.isNullOrEmpty()) {
                            for (obj in prodConsumptionList!!.gridUtilizationList.indices) {
                                if (prodConsumptionList!!.gridUtilizationList[obj] == "Consumed") {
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
            // gridDataList is empty when no payload matched an enabled label, and then this index
            // is -1 and throws; the sort above puts the largest value last.
            val maxValue = gridDataList[gridDataList.size - 1]
            val maxEnergyValue = SolarDataMapper.formatter.formatEnergy(maxValue)
            // formatEnergy is expected to return "<number> <unit>", and index 1 is taken as the
            // unit, for example "12.5 kWh" gives "kWh"; every grid value is then formatted in that
            // unit so export and consumed read on one scale.
            selectedUnitType = maxEnergyValue.split(" ".toRegex()).toTypedArray()[1]
            for (obj in gridPowerList.indices) {
                when (gridPowerList[obj].name) {
                    "/SYS/GRID_OUT/ENERGY_MONTH" -> {
                        grid = SolarDataMapper.formatter.formatWithUnit(
                            gridPowerList[obj].value,
                            selectedUnitType
                        )
                        tvGridExportValues.text = grid
                        // totalPower sums raw values before formatting, so the centre total is
                        // formatted once by formatEnergy rather than in selectedUnitType.
                        totalPower = totalPower.add(gridPowerList[obj].value)
                    }

                    "/SYS/GRID_IN/ENERGY_MONTH" -> {
                        grid = SolarDataMapper.formatter.formatWithUnit(
                            gridPowerList[obj].value,
                            selectedUnitType
                        )
                        tvGridConsumeValues.text = grid
                        totalPower = totalPower.add(gridPowerList[obj].value)
                    }

                }
            }
            if (chartType == ChartType.PIECHART) {
                if (prodConsumptionList != null) {
                    if (!prodConsumptionList!!.gridUtilizationList.isNullOrEmpty() && (prodConsumptionList!!.gridUtilizationList.size > 1)) {
                        tvCenter.text =
                            getString(R.string.txt_total) + "\n" + SolarDataMapper.formatter.formatEnergy(totalPower)
                        chartData = viewModel.createFilteredGridPieData(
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

               // Bar drawing here needs a production response and a non empty label list;
               // otherwise nothing below runs and the views keep their previous state.
               if (productionResponse != null && prodConsumptionList!=null && !prodConsumptionList!!.gridUtilizationList.isNullOrEmpty()) {
                        if(prodConsumptionList!=null && !prodConsumptionList!!.gridUtilizationList.isNullOrEmpty() && (prodConsumptionList!!.gridUtilizationList.size > 1)) {
                            requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility = View.VISIBLE
                        }
               else{
                 requireView().findViewById<RelativeLayout>(R.id.gridUtilizationLayout0).visibility = View.INVISIBLE
                 selectBarChartTab()
                 }

                    tvCenter.text = ""
                    setChartType(ChartType.BARCHART)
                    gridUtilizationSeries =
                        viewModel.createGridBarSeries(
                            prodConsumptionList, productionResponse, consumptionResponse
                        )
                    getHostActivity()?.apply {
                        try {
                            showChartLayout()
                            horizontalView.visibility = View.VISIBLE
                            val aaChartModelBuilder = ChartBuilder(this)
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
    fun showMonthPicker(defaultYear: Int, defaultMonth: Int, defaultDay: Int) {
        // The dialog is shown only while the fragment is added, since childFragmentManager cannot
        // show a dialog after the fragment has been detached.
        getHostActivity()?.let { _ ->
            if (isAdded) {
                val dialog = MonthPickerDialog()
                dialog.configure(
                    listener = { view, year, month, day -> onDateSelected(view, year, month, day) },
                    pickerType = PickerType.MONTHLY_PICKER,
                    initialYear = defaultYear,
                    initialMonth = defaultMonth,
                    initialDay = defaultDay
                )
                dialog.show(childFragmentManager, "MonthPickerDialog")
            }
        }
    }

  fun showChartError() {
        // Brought to the front so the message is not hidden behind the chart, which is also set to
        // GONE.
        tvGraphText.bringToFront()
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(R.string.error_no_chart)
        aaChartView.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
        // The scroll view is made visible because it holds the message, even though the chart
        // inside it is gone.
        horizontalView.visibility = View.VISIBLE
        // The centre total is hidden too, so only a later redraw can show it again.
        tvCenter.visibility = View.GONE
    }

}
