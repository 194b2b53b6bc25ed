package app.analyze.chart2

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.analyze.viewmodel.AnalyzeLifetimeViewModel
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.DemoDataProvider
import app.util.EnergyMetric
import app.util.SolarPrefs
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.analyze.entity.CurrencyVo
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.math.BigDecimal
import java.util.Calendar

class EnergyChartFragment2 : BaseFragment(), View.OnClickListener {

    private lateinit var solarEarningValue: TextView
    private lateinit var treePlantedValue: TextView
    private lateinit var chartType: TextView

    private var prodConsumption: ProdConsumptionListVo? = null
    var lifeTimeResponse: HistoryLifeTimeResponse? = null

    private  lateinit var viewLoad: View

    lateinit var viewModel: AnalyzeLifetimeViewModel

    private lateinit var tvCenter: TextView
    private lateinit var energyProdText: TextView
    private lateinit var gridUtilizationText: TextView
    private lateinit var energyConsumedText: TextView

    /**
     * Starts from the application's last dashboard power flow and is replaced through
     * setPowerFlowVo.
     */
    private var powerFlowVo: DashboardPowerFlowVo? =
        SolarGatewayApplication.getDashboardPowerFlow()

    private var chartType2 = ChartType.PIECHART
    private var chartType3 = EnergyMetric.ENERGY_PRODUCED

    private var pieGraphList: ArrayList<PieGraphPayloadVo> = ArrayList()
    private var dayOfMonth: String = ""
    private var loadLabelText: String = ""
    private var exportLabelText: String = ""

    fun showEnergyConsumed() {
        chartType3 = EnergyMetric.ENERGY_CONSUMED

        sendChartSelection()
        getHostActivity()?.let { activity ->
            val textColor = activity.getColor(R.color.colorAccent)
            val textColor2 = activity.getColor(R.color.line_divider_color)
            val textColor3 = activity.getColor(R.color.heading_txt_color)
            // The "!!" calls throw if the fragment has no view yet, so this method must only be
            // called after the view is created.
            view?.findViewById<View>(R.id.consumed_divider)!!.setBackgroundColor(textColor)
            view?.findViewById<View>(R.id.produced_divider)!!.setBackgroundColor(textColor2)
            view?.findViewById<View>(R.id.imported_divider)!!.setBackgroundColor(textColor2)

            energyProdText.setTextColor(textColor3)
            gridUtilizationText.setTextColor(textColor3)
            energyConsumedText.setTextColor(textColor)

            // With no prodConsumption yet, only the tab highlighting changes and the breakdown
            // layouts keep their current visibility.
            prodConsumption?.let {
                // Every consumer layout is hidden first so that no layout from an earlier
                // selection stays visible.
                view?.findViewById<LinearLayout>(R.id.pv_production_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.generator_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.battery_charge_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.battery_discharge_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.battery_layout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.load_layout)!!.visibility = View.GONE

                // Only the consumers reported in the list get their layout shown again.
                if (!it.consumptionList.isNullOrEmpty()) {
                    // Entries are matched by exact, case-sensitive text. Repeated entries just set
                    // the same layout visible again.
                    it.consumptionList.forEachIndexed { index, _ ->
                        if (it.consumptionList[index] == "Load") {
                            view?.findViewById<LinearLayout>(R.id.load_layout)!!.visibility = View.VISIBLE
                            viewLoad.visibility = View.VISIBLE
                        } else if (it.consumptionList[index] == "Battery") {
                            view?.findViewById<LinearLayout>(R.id.battery_layout)!!.visibility = View.VISIBLE
                        }
                    }
                    updatePieData()
                } else {
                    // An empty or null consumption list shows the error state in place of the
                    // chart.
                    showErrorState()
                }
            }
        }
    }

    fun refreshChart() {
        getHostActivity()?.let {
            sendChartSelection()
        }
    }

    fun sendUtcTime() {
        try {
            (parentFragment as AnalyzeFragment).updateLastDataReceived(powerFlowVo!!.utcTime)
        } catch (ignored: Exception) {
        }
    }

    fun setPowerFlowVo(data: DashboardPowerFlowVo) {
        powerFlowVo = data
    }

    fun sendChartSelection() {
        try {
            (parentFragment as AnalyzeFragment).setChartArguments(
                chartType2.toString(),
                chartType3.toString()
            )
        } catch (ignored: Exception) {
        }
    }

    fun updateLifetimeStats() {
        // Lifetime stats are computed on the device from pieGraphList only when the
        // "is_connected_dallevel" preference is set; otherwise they come from lifeTimeResponse, or
        // from fixed text while syncing.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            try {
                var value = BigDecimal(0.0)

                for (index in pieGraphList.indices) {
                    if (pieGraphList[index].name == "/SYS/GRID_OUT/ENERGY_LIFETIME") {
                        value = pieGraphList[index].value
                        break
                    }
                }
                // Trees planted and CO2 avoided are both derived from the lifetime grid-out energy.
                val treePlanted = value.multiply(BigDecimal(0.00131)).divide(BigDecimal(1000))
                    .setScale(0, BigDecimal.ROUND_HALF_UP)

                // Results longer than four characters drop to 13sp so they fit; shorter ones are
                // reset to 16sp because the view keeps whatever size an earlier call set.
                if (treePlanted.toPlainString().length > 4) {
                    treePlantedValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                } else {
                    treePlantedValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
                treePlantedValue.text = treePlanted.toPlainString()

                // Example: 10,000 units give 10,000 × 392 / 1000 = 3920 kg, which is above 1000
                // and is shown as "4 ton" after dividing by 1000 and rounding.
                val kgEmiCarbonDiox = value.multiply(BigDecimal(392)).divide(BigDecimal(1000))
                // If the CO2 emission exceeds 1000 kg, convert it to tonnes.
                if (kgEmiCarbonDiox > BigDecimal(1000)) {
                    var co2EmittedFinal: BigDecimal = kgEmiCarbonDiox.divide(BigDecimal(1000))
                    co2EmittedFinal =
                        co2EmittedFinal.setScale(0, BigDecimal.ROUND_HALF_UP)
                    val co2Str = "${co2EmittedFinal.toPlainString()} ${getString(R.string.txt_ton)}"
                    chartType.text = co2Str
                    if (co2EmittedFinal.toPlainString().length > 4) {
                        chartType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    } else {
                        chartType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                } else {
                    val co2EmmitedInKgs =
                        kgEmiCarbonDiox.setScale(0, BigDecimal.ROUND_HALF_UP)
                    val co2Str = "${co2EmmitedInKgs.toPlainString()} ${getString(R.string.txt_kg)}"
                    chartType.text = co2Str
                    if (co2EmmitedInKgs.toPlainString().length > 4) {
                        chartType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    } else {
                        chartType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (SolarGatewayApplication.isSyncing) {

                // While syncing, fixed text is shown in place of real figures.
                val solEarTxt = "4.7 gms"
                chartType.text = solEarTxt
                val solarEarningStr = "-"
                solarEarningValue.text = solarEarningStr
                val trees = "4"
                treePlantedValue.text = trees
            } else {
                // Without an earnings value the earnings text is left unchanged, while the CO2 and
                // tree texts below still fall back to "0".
                lifeTimeResponse?.response?.solarEarningsToDate?.let { earnings ->
                    val currencyFile =
                        DemoDataProvider().readAsset("currencyMobile.json")
                    val currencyVo =
                        c.d.c.f_2().i(currencyFile, CurrencyVo::class.java)
                    // If no currency entry matches the reported unit, the amount is shown with an
                    // empty symbol and a trailing space.
                    var currencySymbol = ""
                    for (currency in currencyVo.data) {
                        if (currency.currencyType == lifeTimeResponse?.response?.solarEarningsUnit) {
                            currencySymbol = currency.symbol
                            break
                        }
                    }
                    // Only values with a decimal point are parsed and rounded to whole units, e.g.
                    // "1234.5" becomes "1235". Other strings are shown exactly as received.
                    if (earnings.contains(".")) {
                        val value = earnings.toBigDecimal().setScale(0, BigDecimal.ROUND_HALF_UP)
                        if (value.toPlainString().length > 4) {
                            solarEarningValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        } else {
                            solarEarningValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        }
                        val earningStr = "${value.toPlainString()} $currencySymbol"
                        solarEarningValue.text = earningStr
                    } else {
                        if (earnings.length > 4) {
                            solarEarningValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        } else {
                            solarEarningValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        }
                        val earningStr = "$earnings $currencySymbol"
                        solarEarningValue.text = earningStr
                    }
                }
                val co2 = lifeTimeResponse?.response?.co2Saved
                if (!co2.isNullOrEmpty()) {
                    chartType.text = co2
                } else {
                    val solEarTxt = "0"
                    chartType.text = solEarTxt
                }

                val treeFactor = lifeTimeResponse?.response?.treeFactor
                if (!treeFactor.isNullOrEmpty()) {
                    treePlantedValue.text = treeFactor
                } else {
                    val trees = "0"
                    treePlantedValue.text = trees
                }
            }
        }
    }

    fun loadCurrentDate() {
        val calendar = Calendar.getInstance()
        exportLabelText = calendar[Calendar.YEAR].toString()
        // Calendar months are zero-based, so 1 is added to get the calendar month.
        loadLabelText = (calendar[Calendar.MONTH].plus(1)).toString()
        dayOfMonth = calendar[Calendar.DAY_OF_MONTH].toString()

        // Day and month are padded to two digits, e.g. 5 March 2024 becomes "05-03-2024".
        val day = if (dayOfMonth.length == 1) "0$dayOfMonth" else dayOfMonth
        val month = if (loadLabelText.length == 1) "0$loadLabelText" else loadLabelText
        val dayMonthValue = "$day-$month-$exportLabelText"

        viewModel.setSelectedDate(dayMonthValue)
    }

}
