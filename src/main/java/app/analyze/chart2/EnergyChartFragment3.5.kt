package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.analyze.chart.ChartBuilder
import app.resources.ResourceIds
import app.ui.fragments.BaseFragment
import app.util.Constants
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.valvador.conextsolar.R
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo

// Fragment that shows energy charts: the grid utilization view, the consumed
// and produced pie charts, and the switching between energy views.
class EnergyChartFragment3 : BaseFragment(), View.OnClickListener {
    lateinit var aaChartView: AAChartView
    var chartData = arrayOf<Any?>()
    var consumedChartData = arrayOf<Any?>()
    var energyType: EnergyMetric = EnergyMetric.ENERGY_PRODUCED
    lateinit var tvEnergyProd: TextView
    lateinit var tvEnergyConsumed: TextView
    lateinit var viewGridConsume: View
    lateinit var viewLoad: View
    lateinit var tvFromLoad: TextView
    lateinit var tvFromBattery: TextView
    var productionResponse: HistoryGraphProductionResponse? = null
    var consumptionResponse: HistoryGraphConsumptionResponse? = null
    lateinit var tvCenter: TextView
    lateinit var tvYaxis: TextView
    lateinit var tvXAxis: TextView
    lateinit var tvGraphText: TextView
    var prodConsumptionList: ProdConsumptionListVo? = null
    lateinit var horizontalView: HorizontalScrollView
    lateinit var gridConsumeText: TextView
    lateinit var tvGridExportValues: TextView
    var pieGraphPayloads: ArrayList<PieGraphPayloadVo> = ArrayList<PieGraphPayloadVo>()

    fun showGridUtilization() {
        val activity = currentActivity() ?: return
        // The selection is recorded and the parent is notified before any view is restyled.
        this.selectEnergyType(EnergyMetric.GRID_UTILIZATION)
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

        // Tab highlighting above still applies when no data has been loaded. Only the chart part
        // is skipped.
        if (prodConsumptionList == null) return

        // A null allItemList counts as no data, the same as an empty list.
        val noData = prodConsumptionList?.allItemList.isNullOrEmpty()

        if (noData) {
            tvGraphText.bringToFront()
            tvGraphText.setVisibility(View.VISIBLE)
            tvGraphText.setText(this@EnergyChartFragment3.getString(R.string.error_no_chart))
            tvYaxis.setVisibility(View.GONE)
            tvXAxis.setVisibility(View.GONE)
            return
        }

        // All legend groups are hidden first so that only those named in gridUtilizationList are
        // shown again below.
        requireView().findViewById<LinearLayout>(ResourceIds.productionLegendLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.gridConsumeLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.gridExportLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.productionSecondaryLegendLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.batteryLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.loadLayout).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(ResourceIds.chartLegendLayout).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(ResourceIds.tvProductionLegendText).setVisibility(View.GONE)

        if (!prodConsumptionList?.gridUtilizationList.isNullOrEmpty()) {
            for (i in prodConsumptionList!!.gridUtilizationList.indices) {
                prodConsumptionList!!.gridUtilizationList[i]

                // Matching is exact and case-sensitive. Other entries show no legend.
                if (prodConsumptionList!!.gridUtilizationList[i] == "Consumed") {
                    requireView().findViewById<LinearLayout>(ResourceIds.gridConsumeLayout)
                        .setVisibility(View.VISIBLE)
                    viewGridConsume.setVisibility(View.VISIBLE)
                } else if (prodConsumptionList!!.gridUtilizationList[i] == "Export") {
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
            // Data exists overall but not for grid utilization, so a retry message is shown
            // instead of the no-chart message.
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
        val activity = currentActivity() ?: return
        try {
            // Label updates are skipped when prodConsumptionList or its consumptionList is null.
            // The chart check below still runs in that case.
            prodConsumptionList?.let { result ->

                result.consumptionList?.let {
                    // Each payload name picks which label to update. Names not listed here are
                    // ignored.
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
                                                // Here break runs only on a match, so any position
                                                // in the list can set the battery label.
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
            // Any non-null, non-empty value in the first four slots draws the pie. An array
            // shorter than four throws IndexOutOfBounds, and the catch turns that into the chart
            // error view.
            if (consumedChartData[0] != null && consumedChartData[0] != "" ||
                consumedChartData[1] != null && consumedChartData[1] != "" ||
                consumedChartData[2] != null && consumedChartData[2] != "" ||
                consumedChartData[3] != null && consumedChartData[3] != ""
            ) {

                showChartLayout()
                horizontalView.setVisibility(View.VISIBLE)
                // The consumed pie's unit label is always the Wh string resource, while the
                // produced pie's label comes from the response.
                val chartBuilder = ChartBuilder(activity)
                val aaChartModel =
                    chartBuilder.createPieChart(
                        consumedChartData,
                        getString(R.string.wh),
                        Constants.energyConsume
                    )
                aaChartView.aa_drawChartWithChartModel(aaChartModel)

                // tvCenter is brought to front after drawing so that it stays above the chart
                // view.
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            } else {
                showChartError()
            }
        } catch (e: Exception) {
            showChartError()
        }
    }

    fun showEnergyConsumed() {
        // energyType is set and the parent is notified before the activity check. The selection
        // changes even when the activity is gone and the views are not restyled.
        this@EnergyChartFragment3.energyType = EnergyMetric.ENERGY_CONSUMED
        this.notifyParentChartSelection()
        val activity = currentActivity() ?: return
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

        // When prodConsumptionList is null, only the tab highlighting changes and the chart area
        // is left as it was.
        prodConsumptionList?.let { result ->
            if (result.allItemList.isNullOrEmpty()) {
                tvGraphText.bringToFront()
                tvGraphText.setVisibility(View.VISIBLE)
                tvGraphText.setText(this@EnergyChartFragment3.getString(R.string.error_no_chart))
                tvYaxis.setVisibility(View.GONE)
                tvXAxis.setVisibility(View.GONE)
            } else {
                // Legends are hidden before the matching ones are shown again. chartLegendLayout
                // is not touched on this path.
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

                    // The preference choice here works the same way as in showGridUtilization.
                    if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                        refreshConsumptionViews()
                    } else {
                        updatePieChartData()
                    }
                } else {
                    // Consumption items are missing although other data exists, so the retry
                    // message is shown.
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

    fun drawProducedChart() {
        val activity = this.currentActivity() ?: return
        try {
            // Starts empty and is used as the pie's unit label when no matching response value is
            // found.
            var getExportValue = ""
            // getExportValue stays empty unless both responses and the grid list are present. If
            // the list holds both "Export" and "Consumed", whichever comes later wins.
            if (prodConsumptionList != null && prodConsumptionList?.gridUtilizationList != null
                && this.productionResponse != null && this.consumptionResponse != null
            ) {
                for (i in prodConsumptionList!!.gridUtilizationList.indices) {
                    prodConsumptionList!!.gridUtilizationList[i]

                    if (prodConsumptionList!!.gridUtilizationList[i] == "Export") {
                        // Only the first production pie entry is read. The grid string is split on
                        // single spaces and token 1 is kept, so "12 kWh" gives "kWh". A string
                        // with no space throws and ends in showChartError.
                        if (this@EnergyChartFragment3.productionResponse!!.response.productionPie != null
                            && this@EnergyChartFragment3.productionResponse!!.response.productionPie!![0] != null
                            && this@EnergyChartFragment3.productionResponse!!.response.productionPie!![0]!!.lastMonthProduction != null
                            && this@EnergyChartFragment3.productionResponse!!.response.productionPie!![0]!!.lastMonthProduction!!.grid != null
                        ) getExportValue =
                            this@EnergyChartFragment3.productionResponse!!.response.productionPie!![0]!!.lastMonthProduction!!.grid!!.split(
                                " ".toRegex()
                            ).toTypedArray()[1]
                    } else if (prodConsumptionList!!.gridUtilizationList[i] == "Consumed") {
                        // The "Consumed" branch takes its label from the battery field of the
                        // first consumption pie entry, using the same split-and-take-token-1 rule.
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

            // Any non-null, non-empty entry among the first four slots is enough to draw the pie.
            // Fewer than four elements throws, and the catch below shows the chart error instead.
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
                        Constants.energyProduce
                    )

                aaChartView.aa_drawChartWithChartModel(aaChartModel)
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()

            } else {
                showChartError()
            }
        } catch (e: Exception) {
            // Only this path logs the stack trace. The consumed chart fails silently.
            e.printStackTrace()
            showChartError()
        }
    }

    /**
     * This resets to the no-chart state: the message is shown and the scroll area, chart, axes and
     * center label are hidden.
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
}
