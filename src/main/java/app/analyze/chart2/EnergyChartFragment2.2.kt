package app.analyze.chart2

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.resources.ResourceIds
import app.util.EnergyMetric
import app.util.SolarPrefs
import app.ui.fragments.BaseFragment
import com.valvador.conextsolar.R
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse

// Energy chart screen: styles the selected metric tab and shows or hides the chart,
// grid and production views for each metric, plus the error state.
class EnergyChartFragment2
    : BaseFragment() , View.OnClickListener{

    lateinit var tvEnergyProd: TextView
    lateinit var tvEnergyConsumed: TextView

    lateinit var tvGridUtilization: TextView
    lateinit var rlChartLayout: RelativeLayout

    // Starts on the produced metric until one of the show methods switches it.
    var chartType3: EnergyMetric = EnergyMetric.ENERGY_PRODUCED

    lateinit var viewGridConsume: View
    // Stays null until data is assigned. The prodConsumption-based views do nothing while it is
    // null.
    var prodConsumption: ProdConsumptionListVo? = null

    var lifeTimeResponse: HistoryLifeTimeResponse? = null
    lateinit var llProdConsumeTabs: LinearLayout
    lateinit var tvProducedVsExported: TextView

    lateinit var tvGraphText: TextView
    // Energy Consumed Chart
    fun showEnergyConsumedChart() {
        // If the host activity is gone, return before any state changes, so chartType3 and the tab
        // styling keep their previous values.
        val activity = getHostActivity() ?: return
        // chartType3 is assigned before sendChartSelection() runs, so the call happens with the
        // new metric already stored.
        chartType3 = EnergyMetric.ENERGY_CONSUMED
        sendChartSelection()
        // Tab styling rule: the selected tab's underline and label use colorAccent, and the other
        // two go back to the divider and heading colors.
        requireView().findViewById<View>(ResourceIds.energyConsumedTabLine).setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyProducedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.gridUtilizationTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.colorAccent))
        tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))
        // With no lifetime data, the chart area is hidden and a retry message is shown instead.
        // The tab styling above still switches to the new metric.
        if (lifeTimeResponse != null) {
            // All six legend rows are hidden first, and only the ones backed by data are shown
            // again. Without this, rows from the previously selected tab would stay visible.
            requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.GONE

            // The load row appears only when loadOut is non-null and non-empty. The battery row
            // below follows the same rule.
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

            // Unlike the consumed and grid tabs, these checks test only for null, so a present but
            // empty field still shows its row.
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
        // Same tab styling as showEnergyProducedChart, but the rows come from
        // prodConsumption.productionList rather than lifeTimeResponse.
        val activity = getHostActivity() ?: return
        chartType3 = EnergyMetric.ENERGY_PRODUCED

        sendChartSelection()
        requireView().findViewById<View>(ResourceIds.energyProducedTabLine).setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyConsumedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.gridUtilizationTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        tvEnergyProd.setTextColor(activity.getColor(R.color.colorAccent))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvGridUtilization.setTextColor(activity.getColor(R.color.heading_txt_color))

        // When prodConsumption is null, the whole block is skipped. The legend rows keep their
        // previous visibility and no error state is shown.
        prodConsumption?.apply {

            requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.GONE

            // In this view the produced/consumed tab strip is shown and the produced-vs-exported
            // label is hidden.
            llProdConsumeTabs.visibility = View.VISIBLE
            tvProducedVsExported.visibility = View.GONE

            if(!productionList.isNullOrEmpty()) {

                for (str in productionList.indices) {
                    // Matching is exact and case-sensitive. Unrecognised entries are ignored, and
                    // repeated entries just set the same row visible again. For example, ["Solar",
                    // "Battery"] shows the solar and battery rows and leaves the generator row
                    // hidden.
                    if(productionList[str] == "Solar")
                        requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.VISIBLE
                    else if(productionList[str] == "Generator")
                        requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.VISIBLE

                    else if(productionList[str] == "Battery")
                        requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.VISIBLE
                }
                // The production views are refreshed only when the list has at least one entry. A
                // null or empty list goes to the error state instead.
                updateProductionViews()
            } else {
                showErrorState()
            }
        }
    }

    // Show Grid Utilization Summary
    fun showGridUtilSummary() {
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

            // The grid rows follow the non-null, non-empty rule: gridIn drives the consumed row
            // and gridOut drives the export row.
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
        val activity = getHostActivity() ?: return
        chartType3 = EnergyMetric.GRID_UTILIZATION

        sendChartSelection()

        requireView().findViewById<View>(ResourceIds.gridUtilizationTabLine).setBackgroundColor(activity.getColor(R.color.colorAccent))
        requireView().findViewById<View>(ResourceIds.energyProducedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        requireView().findViewById<View>(ResourceIds.energyConsumedTabLine).setBackgroundColor(activity.getColor(R.color.line_divider_color))
        tvGridUtilization.setTextColor(activity.getColor(R.color.colorAccent))
        tvEnergyProd.setTextColor(activity.getColor(R.color.heading_txt_color))
        tvEnergyConsumed.setTextColor(activity.getColor(R.color.heading_txt_color))

        prodConsumption?.apply {
            requireView().findViewById<LinearLayout>(ResourceIds.llSolar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGridExport).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llGenerator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llBattery).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.llLoad).visibility = View.GONE

            llProdConsumeTabs.visibility = View.VISIBLE
            tvProducedVsExported.visibility = View.GONE


            // A null or empty gridUtilizationList shows the error state. Entries other than
            // "Consumed" and "Export" are ignored.
            if(!gridUtilizationList.isNullOrEmpty()) {

                for (str in gridUtilizationList.indices) {
                    if(gridUtilizationList[str] == "Consumed") {
                        requireView().findViewById<LinearLayout>(ResourceIds.llGridConsumed).visibility = View.VISIBLE
                        // viewGridConsume is made visible together with the consumed row, but
                        // nothing in this method sets it back to hidden.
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
}
