package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import app.analyze.chart.ChartBuilder
import app.analyze.viewmodel.AnalyzeLifetimeViewModel
import app.auth.DalleVelLoginManager
import app.util.SolarPrefs
import app.util.Constants
import app.ui.fragments.BaseFragment
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo

// Analyze energy charts: fills in the legend labels, draws the pie charts
// and refreshes the energy data.
class EnergyChartFragment2 : BaseFragment(), View.OnClickListener {

    lateinit var viewModel: AnalyzeLifetimeViewModel
    lateinit var aaChartView: AAChartView
    lateinit var chartLayout: RelativeLayout
    lateinit var horizontalView: HorizontalScrollView
    lateinit var tvGridConsume: TextView
    lateinit var tvFromBattery: TextView
    lateinit var tvFromLoad: TextView
    lateinit var tvCenter: TextView
    lateinit var tvYaxis: TextView
    lateinit var tvXAxis: TextView
    var prodConsumption: ProdConsumptionListVo? = null
    var pieGraphList = ArrayList<PieGraphPayloadVo>()
    var pieChartData = arrayOf<Any>()
    var barValuesCache = arrayOf<Any>()
    var consumeData: Array<Any> = arrayOf()
    var powerFlowVo: DashboardPowerFlowVo? = SolarGatewayApplication.getDashboardPowerFlow()

    fun showConsumptionChart(units: String) {
        val activity = getHostActivity() ?: return
        try {
            val listVo = prodConsumption
            var i = 0
            if (listVo != null && listVo.consumptionList != null) {
                for (str in listVo.consumptionList) {
                    // The cast throws ClassCastException for a non-String entry, which aborts
                    // label setup and shows the error state even when consumeData has values.
                    when (listVo.consumptionList.get(i) as String) {
                        "Battery" -> tvFromBattery.setText(getString(R.string.txt_to_battery))
                        "Load" -> tvFromLoad.setText(getString(R.string.txt_to_load))
                        else -> {
                        }
                    }
                    i++
                }
            }
            // Fewer than four elements in consumeData throws IndexOutOfBounds, which the catch
            // turns into the error state, as it does with an empty array. The chart is skipped
            // only when all four slots are null or the empty string; a single filled slot is
            // enough to draw.
            if ((consumeData.get(0) == null || consumeData.get(0) == "")
                && (consumeData.get(1) == null || consumeData.get(1) == "")
                && (consumeData.get(2) == null || consumeData.get(2) == "")
                && (consumeData.get(3) == null || consumeData.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                // The scroll container is shown only on the draw path. The error path leaves its
                // visibility unchanged.
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        consumeData,
                        units,
                        Constants.energyConsume
                    )
                )
                tvCenter.visibility = View.VISIBLE
                // This raises the centre label above the chart view so it stays visible over the
                // newly drawn pie.
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    fun resetChartView() {
        try {
            (parentFragment as AnalyzeNewFragment).showProgress()
            tvCenter.visibility = View.GONE
            tvYaxis.visibility = View.GONE
            tvXAxis.visibility = View.GONE
        } catch (unused: Exception) {
        }
    }

    fun showLifetimeConsumption() {
        val activity = getHostActivity() ?: return

        try {
            val listVo = prodConsumption
            var i = 0
            if (listVo != null && listVo.consumptionList != null) {
                for (p in pieGraphList) {
                    // Indexing by i matches the iteration order. Only entries named in the when
                    // cases change a label; others are ignored.
                    val name = pieGraphList[i].name
                    when (name) {
                        "/SYS/LOAD/ENERGY_LIFETIME" -> {
                            if (listVo.consumptionList != null && !listVo.consumptionList.isEmpty()) {
                                // only the first entry is checked
                                for (str in listVo.consumptionList) {
                                    // Always reads index 0 and then breaks, so "Load" sets the
                                    // label only when it is the first consumption entry.
                                    val str3 = listVo.consumptionList[0] as String
                                    if (str3 == "Load") {
                                        tvFromLoad.setText(getString(R.string.txt_to_load))
                                    }
                                    break
                                }
                            }
                        }

                        "/SYS/BATT_CHG/ENERGY_LIFETIME" -> if (prodConsumption != null) {
                            if (listVo.consumptionList != null && !listVo.consumptionList.isEmpty()) {
                                var i3 = 0
                                for (str in listVo.consumptionList) {
                                    val str4 = listVo.consumptionList[i3] as String
                                    if (str4 == "Battery") {
                                        tvFromBattery.setText(getString(R.string.txt_to_battery))
                                        break
                                    }
                                    i3++
                                }
                            }
                        }
                    }
                    i++
                }
            }
            if ((consumeData.get(0) == null || consumeData.get(0) == "")
                && (consumeData.get(1) == null || consumeData.get(1) == "")
                && (consumeData.get(2) == null || consumeData.get(2) == "")
                && (consumeData.get(3) == null || consumeData.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        consumeData,
                        getString(R.string.wh),
                        Constants.energyConsume
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    fun refreshEnergyData() {
        // The local access point path returns early. It never posts power-flow data or requests
        // the pie graph here, only resets the view and asks for the device list.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            // This clears the login flag before the device list request goes out.
            DalleVelLoginManager.loginInProgress = false
            resetChartView()
            viewModel.requestDeviceList()
            return
        }
        // The reset (progress plus hidden axis labels) happens only when connected. The data
        // requests below still go out when offline.
        if (SolarGatewayApplication.isConnected) {
            resetChartView()
        }
        // powerFlowVo is read once when the fragment is built. While it is null, each refresh only
        // asks for power flow and skips the lifetime pie request.
        if (powerFlowVo == null) {
            viewModel.requestPowerFlowData()
            return
        }
        // This posts the production/consumption split first, then sends UTC time, then requests
        // the lifetime pie graph.
        powerFlowVo!!.let { viewModel.postProdConsumptionFromPowerFlow(it) }
        sendUtcTime()
        viewModel.requestLifetimePieGraph()
    }

    fun showProdConsumeChart(units: String) {
        val activity = getHostActivity() ?: return
        try {
            // All four barValuesCache slots must be null or "" for the error state. A shorter
            // array throws and lands in the catch, so an empty cache also shows the error.
            if ((barValuesCache.get(0) == null || barValuesCache.get(0) == "")
                && (barValuesCache.get(1) == null || barValuesCache.get(1) == "")
                && (barValuesCache.get(2) == null || barValuesCache.get(2) == "")
                && (barValuesCache.get(3) == null || barValuesCache.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        barValuesCache,
                        units,
                        Constants.energyProdConsume
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    fun showGridLifetimeChart() {
        val activity = getHostActivity() ?: return

        try {
            val listVo = prodConsumption
            if (listVo != null) {
                if (listVo.productionList != null) {
                    var i2 = 0
                    for (p in pieGraphList) {
                        val pieGraphPayloadVo = pieGraphList[i2]
                        if (pieGraphPayloadVo.name == "/SYS/GRID_OUT/ENERGY_LIFETIME"
                            && listVo.productionList != null && !listVo.productionList.isEmpty()
                        ) {
                            // only the first entry is checked
                            for (str in listVo.productionList) {
                                // Only the first production entry is compared, because the loop
                                // breaks after one pass. "Grid" anywhere else leaves tvGridConsume
                                // unchanged.
                                if (listVo.productionList[0] == "Grid") {
                                    tvGridConsume.setText(getString(R.string.txt_from_grid))
                                }
                                break
                            }
                        }
                        i2++
                    }
                }
                // This runs after the production pass, so when both lifetime names are present the
                // "to grid" text overwrites "from grid".
                if (listVo.consumptionList != null) {
                    var i4 = 0
                    for (p in pieGraphList) {
                        if (pieGraphList[i4].name == "/SYS/GRID_IN/ENERGY_LIFETIME"
                            && prodConsumption != null
                            && listVo.consumptionList != null
                            && !listVo.consumptionList.isEmpty()
                        ) {
                            var i5 = 0
                            for (str in listVo.consumptionList) {
                                // Unlike the production pass, this search scans the whole
                                // consumption list and stops at the first "Grid".
                                if (listVo.consumptionList[i5] == "Grid") {
                                    tvGridConsume.setText(getString(R.string.txt_to_grid))
                                    break
                                }
                                i5++
                            }
                        }
                        i4++
                    }
                }
            }
            if ((barValuesCache.get(0) == null || barValuesCache.get(0) == "")
                && (barValuesCache.get(1) == null || barValuesCache.get(1) == "")
                && (barValuesCache.get(2) == null || barValuesCache.get(2) == "")
                && (barValuesCache.get(3) == null || barValuesCache.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        barValuesCache,
                        getString(R.string.wh),
                        Constants.energyProduce
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    fun showProductionChart(units: String) {
        val activity = getHostActivity() ?: return
        try {
            val listVo = prodConsumption
            if (listVo != null && listVo.productionList != null) {
                var i = 0
                for (str in listVo.productionList) {
                    if (listVo.productionList[i] == "Battery") {
                        // There is no break, so every "Battery" entry sets the same text again.
                        // The result matches a single set.
                        tvFromBattery.setText(getString(R.string.txt_from_battery))
                    }
                    i++
                }
            }
            // pieChartData holds at least four entries or the index throws. An empty array falls
            // into the catch and shows the error state rather than an empty pie.
            if ((pieChartData.get(0) == null || pieChartData.get(0) == "")
                && (pieChartData.get(1) == null || pieChartData.get(1) == "")
                && (pieChartData.get(2) == null || pieChartData.get(2) == "")
                && (pieChartData.get(3) == null || pieChartData.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        pieChartData,
                        units,
                        Constants.energyProduce
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }

    fun showProductionLifetimeChart() {
        val activity = getHostActivity() ?: return

        try {
            val listVo = prodConsumption
            var i2 = 0
            if (listVo != null && listVo.productionList != null) {
                for (p in pieGraphList) {
                    if (pieGraphList[i2].name == "/SYS/BATT_INV/ENERGY_LIFETIME"
                        && prodConsumption != null && listVo.productionList != null
                        && !listVo.productionList.isEmpty()
                    ) {
                        var i3 = 0
                        for (str in listVo.productionList) {
                            // The cast throws on a non-String entry. The catch then shows the
                            // error state and skips the chart.
                            val str2 = listVo.productionList[i3] as String
                            if (str2 == "Battery") {
                                tvFromBattery.setText(getString(R.string.txt_from_battery))
                                break
                            }
                            i3++
                        }
                    }
                    i2++
                }
            }
            // Same four-slot emptiness test as the other charts. An array shorter than four goes
            // to showErrorState through the catch.
            if ((pieChartData.get(0) == null || pieChartData.get(0) == "")
                && (pieChartData.get(1) == null || pieChartData.get(1) == "")
                && (pieChartData.get(2) == null || pieChartData.get(2) == "")
                && (pieChartData.get(3) == null || pieChartData.get(3) == "")
            ) {
                showErrorState()
            } else {
                showChartView()
                horizontalView.visibility = View.VISIBLE
                val mChartBuilder = ChartBuilder(activity)
                aaChartView.aa_drawChartWithChartModel(
                    mChartBuilder.createPieChart(
                        pieChartData,
                        getString(R.string.wh),
                        Constants.energyProduce
                    )
                )
                tvCenter.visibility = View.VISIBLE
                tvCenter.bringToFront()
            }
        } catch (unused: Exception) {
            showErrorState()
        }
    }
}
