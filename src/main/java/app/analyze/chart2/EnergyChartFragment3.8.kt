package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import app.analyze.chart.ChartBuilder
import app.analyze.viewmodel.AnalyzeMonthlyViewModel
import app.resources.ResourceIds
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.SolarDataMapper
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.math.BigDecimal

class EnergyChartFragment : BaseFragment(), View.OnClickListener {

    lateinit var horizontalView: HorizontalScrollView
    lateinit var tvXAxis: TextView
    lateinit var tvYaxis: TextView
    lateinit var gridConsumeText: TextView
    private lateinit var viewModel: AnalyzeMonthlyViewModel
    private lateinit var tvCenter: TextView
    private lateinit var aaChartView: AAChartView
    private lateinit var tvFromBattery: TextView
    private lateinit var tvBatteryValue: TextView
    private lateinit var tvLoadValue: TextView
    private lateinit var tvFromLoad: TextView
    private var chartSeries: Array<Any> = emptyArray()
    private val barLabels = mutableListOf<String>()
    private var pieGraphPayloads: ArrayList<PieGraphPayloadVo> = ArrayList()
    var consumptionResponse: HistoryGraphConsumptionResponse? = null
    var prodConsumptionList: ProdConsumptionListVo? = null

    fun refreshConsumptionViews() {
        val graphResponse = consumptionResponse
        // Nothing is cleared when any of these is missing, so the views keep whatever the previous
        // refresh put there.
        if (graphResponse != null && graphResponse.response.consumptionPie.isNullOrEmpty().not() && prodConsumptionList != null) {
            if (prodConsumptionList?.consumptionList.isNullOrEmpty().not()) {
                var totalVal = BigDecimal(0.0)
                var units = getString(R.string.kwh)
                prodConsumptionList?.consumptionList?.forEachIndexed { _, s ->
                    if (s == "Battery") {
                        // The value is expected as "<number> <unit>": index 0 must parse as a
                        // BigDecimal and index 1 becomes the unit shown after the total; a value
                        // without a space throws here.
                        val batteryValue = graphResponse.response.consumptionPie[0].lastMonthConsumption?.battery
                        if (batteryValue != null) {
                            val batterySplitData = batteryValue.split(" ".toRegex()).toTypedArray()
                            // Each matched entry overwrites units, so the total is labelled with
                            // the unit of the last entry in consumptionList order, not converted
                            // between units.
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
                // With a pie requested but only one consumption source, the toggle is hidden and
                // the view falls back to the bar chart.
                if (getChartType() == ChartType.PIECHART) {
                    if ((prodConsumptionList?.consumptionList?.size ?: 0) > 1) {
                        tvCenter.text = getString(R.string.txt_total)
                            .plus("\n" + SolarDataMapper.formatter.roundTo2Decimals(totalVal)
                                .toPlainString()).plus(" $units")
                        // On a local AP connection the pie is built from the payloads, otherwise from the history response
                        chartSeries = if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                            viewModel.buildConsumptionPieData(
                                pieGraphPayloads,
                                prodConsumptionList
                            )
                        } else {
                            viewModel.buildConsumptionPieDataFromHistory(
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
                    if ((prodConsumptionList?.consumptionList?.size ?: 0) > 1) {
                        view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<RelativeLayout>(ResourceIds.chartToggleLayout)?.visibility =
                            View.INVISIBLE
                        selectBarChartTab()
                    }
                    tvCenter.text = ""
                    // Every path through this branch leaves the chart type as BARCHART, even if it
                    // already was.
                    setChartType(ChartType.BARCHART)
                    if (prodConsumptionList != null) {
                        if (prodConsumptionList!!.consumptionList != null && consumptionResponse != null) {
                            prodConsumptionList!!.consumptionList!!.forEachIndexed { _, s ->
                                if (s == "Load") {
                                    if (consumptionResponse!!.response.consumptionPie != null) {
                                        // Index 0 is read after only a null check on the list, so
                                        // an empty consumptionPie throws here.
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
                    // compareTo(...) == 1 means totalVal is strictly greater than zero; an
                    // all-zero month shows the chart error instead of an empty bar chart.
                    if (consumptionResponse?.response?.consumptionBar.isNullOrEmpty()
                            .not() && totalVal.compareTo(BigDecimal("0.0")) == 1
                    ) {
                        barLabels.clear()
                        consumptionResponse?.response?.consumptionBar!!.forEach {
                            try {
                                // Only entries whose time contains "-" produce a label, so
                                // barLabels can end up shorter than consumptionBar; the text
                                // before the first "-" is the label.
                                if (it.time.contains("-")) {
                                    val splitTime = it.time.split("-".toRegex()).toTypedArray()
                                    barLabels.add(splitTime[0])
                                }
                            } catch (ex  : Exception){
                                ex.printStackTrace()
                            }
                        }
                        setBackupSeriesElements(viewModel.buildConsumptionSeries(prodConsumptionList = prodConsumptionList, monthlyResponse = graphResponse))
                        activity?.let {
                            try {
                                showChartLayout()
                                aaChartView.aa_drawChartWithChartModel(
                                    ChartBuilder(it).createProductionBarChart(
                                        barLabels.toTypedArray(), getBackupSeriesElements()))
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
     * Rebuilds the load and battery values from pieGraphPayloads, keeping only sources listed in
     * consumptionList; an empty payload list resets the chart views instead.
     */
    fun updatePieGraphValues() {
        var totalVal = BigDecimal(0.0)
        val newPieGraphList = ArrayList<PieGraphPayloadVo>()
        val unitList = ArrayList<BigDecimal>()
        if (pieGraphPayloads.isNotEmpty() ) {
            // A payload with any other name is ignored and adds nothing to the total.
            pieGraphPayloads.forEachIndexed { index, _ ->
                when (pieGraphPayloads[index].name) {
                    "/SYS/LOAD/ENERGY_MONTH" -> {
                        if (prodConsumptionList?.consumptionList.isNullOrEmpty().not()) {
                            // The labelled run lets return@loop stop the scan after the first
                            // match, so each payload is added at most once even if its source name
                            // repeats.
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
            // Throws if no payload matched a listed source, since unitList is then empty.
            val bigUnit = unitList[unitList.size - 1]
            // Example: if formatEnergy returns "1.25 MWh" for the largest value, units becomes
            // "MWh" and every entry is formatted in MWh, so the values stay comparable.
            val unitFormatted : String =  SolarDataMapper.formatter.formatEnergy(bigUnit)
            val unitSplit = unitFormatted.split(" ".toRegex()).toTypedArray()
            val units = unitSplit[1]
            newPieGraphList.forEachIndexed { _, vo ->
                when (vo.name) {
                    "/SYS/LOAD/ENERGY_MONTH" -> {
                        tvLoadValue.text =  SolarDataMapper.formatter.formatWithUnit(vo.value, units)
                        // The raw values are summed, so the total is formatted separately by
                        // formatEnergy and may carry its own unit.
                        totalVal = totalVal.add(vo.value)
                    }
                    "/SYS/BATT_CHG/ENERGY_MONTH" -> {
                        tvBatteryValue.text = SolarDataMapper.formatter.formatWithUnit(vo.value, units)
                        totalVal = totalVal.add(vo.value)
                    }
                }
            }
            val graphResponse = consumptionResponse
            if (graphResponse != null && prodConsumptionList != null) {
                // Unlike refreshConsumptionViews, this pie path leaves the toggle visibility
                // unchanged when there are two or more sources.
                if (getChartType() == ChartType.PIECHART) {
                    if (prodConsumptionList?.consumptionList.isNullOrEmpty().not()) {
                        if ((prodConsumptionList?.consumptionList?.size ?: 0) > 1) {
                            tvCenter.text = getString(R.string.txt_total).plus("\n" + SolarDataMapper.formatter.formatEnergy(totalVal))
                            // The pie is built from the full payload list; filtering against
                            // consumptionList is left to the view model.
                            chartSeries = viewModel.buildConsumptionPieData(pieGraphPayloads, prodConsumptionList)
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
                        setChartType(ChartType.BARCHART)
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
                        // Unlike refreshConsumptionViews, this path has no zero-total or empty
                        // consumptionBar check, and it reuses the barLabels left by the last
                        // refresh.
                        setBackupSeriesElements(viewModel.buildConsumptionSeries(prodConsumptionList = prodConsumptionList, monthlyResponse = graphResponse))
                        activity?.let {
                            try {
                                showChartLayout()
                                aaChartView.aa_drawChartWithChartModel(
                                    ChartBuilder(it).createProductionBarChart(
                                        barLabels.toTypedArray(), getBackupSeriesElements()))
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
            // An empty payload list is the only case that clears the chart here.
            resetChartViews()
        }
    }
}
