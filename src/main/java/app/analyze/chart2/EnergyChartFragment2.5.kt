package app.analyze.chart2

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.analyze.viewmodel.AnalyzeLifetimeViewModel
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.SolarDataMapper
import com.welvibex.aachartlib.aachartcreator.AAChartView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.math.BigDecimal

class EnergyChartFragment2 : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Compared for equality against productionList entries, so changing the text stops Solar
         * values from ever being shown.
         */
        const val SOLAR: String = "Solar" //Do not change the value
        /**
         * Compared for equality against productionList entries, so changing the text stops Battery
         * values from ever being shown.
         */
        const val BATTERY: String = "Battery" //Do not change the value
    }

    lateinit var tvSolarValue: TextView
    lateinit var tvGridConsumeValues: TextView
    lateinit var tvGridExportValues: TextView
    lateinit var tvGeneratorValue: TextView
    lateinit var tvBatteryValue: TextView
    lateinit var tvGraphText: TextView

    private var prodConsumption: ProdConsumptionListVo? = null
    private var lifeTimeResponse: HistoryLifeTimeResponse? = null
    private lateinit var viewModel: AnalyzeLifetimeViewModel
    lateinit var aaChartView: AAChartView
    lateinit var tvCenter: TextView
    lateinit var tvYaxis: TextView
    lateinit var tvXAxis: TextView
    lateinit var horizontalView: HorizontalScrollView
    private var chartType2: ChartType = ChartType.PIECHART
    private var pieGraphList: ArrayList<PieGraphPayloadVo> = ArrayList()
    private var pieChartData: Array<Any?> = emptyArray()
    private var barValuesCache: Array<Any?> = emptyArray() // Values for the grid charts

    /**
     * Fills the production values and shows the production pie chart.
     */
    fun updateProductionViews() {
      var totalProduction = BigDecimal(0.0)
        val productionValuesList : ArrayList<PieGraphPayloadVo> = ArrayList()
        val bigList : ArrayList<BigDecimal> = ArrayList()

        if (pieGraphList.isNotEmpty()) {
            for (i in pieGraphList.indices) {
                when (pieGraphList[i].name) {
                    "/SYS/PV_TOTAL/ENERGY_LIFETIME" -> {
                        if(prodConsumption!=null && !prodConsumption!!.productionList.isNullOrEmpty()) {
                            for (j in prodConsumption!!.productionList.indices) {
                                // Only adds the entry when the matching source is listed in
                                // productionList. The break keeps a repeated name in that list
                                // from adding the same value twice.
                                if (prodConsumption!!.productionList[j] == SOLAR) {
                                    productionValuesList.add(pieGraphList[i])
                                    bigList.add(pieGraphList[i].value)
                                    break
                                }
                            }
                        }}

                    "/SYS/BATT_INV/ENERGY_LIFETIME" -> {
                        if(prodConsumption!=null && !prodConsumption!!.productionList.isNullOrEmpty()) {
                            for (j in prodConsumption!!.productionList.indices) {
                                if (prodConsumption!!.productionList[j] == BATTERY) {
                                    productionValuesList.add(pieGraphList[i])
                                    bigList.add(pieGraphList[i].value)
                                    break
                                }
                            }}
                    }
                    "/SYS/GEN/ENERGY_LIFETIME" -> {
                        if(prodConsumption!=null && !prodConsumption!!.productionList.isNullOrEmpty()) {
                            for (j in prodConsumption!!.productionList.indices) {
                                if (prodConsumption!!.productionList[j] == "Generator") {
                                    productionValuesList.add(pieGraphList[i])
                                    bigList.add(pieGraphList[i].value)
                                    break
                                }
                            }}
                    }
                }
            }

            bigList.sort()
            // Every matched entry adds to bigList, so after the ascending sort the last element is
            // the largest value. If pieGraphList has entries but none match an enabled production
            // source, bigList is empty and this index is -1, which throws.
            val maxValue: BigDecimal = bigList[bigList.size - 1]
            val energy: String =
                SolarDataMapper.formatter.formatEnergy(maxValue)
            // The unit is the second space-separated token of the formatted largest value, for
            // example "12.5 kWh" gives "kWh". Every item below is then formatted in that same
            // unit, so all labels share one scale.
            val unit = energy.split(" ".toRegex()).toTypedArray()[1]

            // Update distinct value views for production items
            for (i in productionValuesList) {
                val value = i.value
                val systemInformation = i.name
                when (systemInformation) {
                    "/SYS/PV_TOTAL/ENERGY_LIFETIME" -> {
                        val maxEnergy = SolarDataMapper.formatter.formatWithUnit(value, unit)
                        tvSolarValue.text = maxEnergy
                        // The total sums raw values and is formatted in its own unit,
                        // independently of the shared unit used for the labels.
                        totalProduction = totalProduction.add(value)
                    }
                    "/SYS/BATT_INV/ENERGY_LIFETIME" -> {
                        val maxEnergy = SolarDataMapper.formatter.formatWithUnit(value, unit)
                        tvBatteryValue.text = maxEnergy
                        totalProduction = totalProduction.add(value)
                    }
                    "/SYS/GEN/ENERGY_LIFETIME" -> {
                        val maxEnergy = SolarDataMapper.formatter.formatWithUnit(value, unit)
                        tvGeneratorValue.text = maxEnergy
                        totalProduction = totalProduction.add(value)
                    }
                }
            }

            // Update total value text if Pie Chart is current
            when (chartType2) {
                ChartType.PIECHART -> {
                    val totalText =
                        getString(R.string.txt_total) + "\n" + SolarDataMapper.formatter.formatEnergy(totalProduction)
                    tvCenter.text = totalText
                    // pieChartData is refreshed only while the pie chart is the current type. With
                    // any other type, the previous value is kept.
                    pieChartData = viewModel.getProductionPieData(productionValuesList, prodConsumption)
                    showProductionLifetimeChart()
                }
                else -> {
                    // Pie data is only used for the Pie Chart
                }
            }
        }
    }

    /**
     * Updates the views related to Grid Utilization (consumed vs export).
     */
    fun updateGridUtilizationViews() {
        if (prodConsumption != null) {
        if (!prodConsumption!!.gridUtilizationList.isNullOrEmpty()) {
          var totalGridUtilization = BigDecimal(0.0)
            val bigList = ArrayList<BigDecimal>()
            val gridUtilizationList = prodConsumption!!.gridUtilizationList

            var convertedWhGridIn = BigDecimal(0.0)
            var convertedWhGridOut = BigDecimal(0.0)

            for (utilization in gridUtilizationList) {
                if (utilization == "Consumed") {
                    // Lifetime values are converted to Wh
                    val gridValue = lifeTimeResponse?.response?.gridIn
                    gridValue?.let {
                        // Lifetime gridIn is multiplied by 1000 to put it in Wh, for example 3.2
                        // becomes 3200. The formatter then picks a readable unit from the Wh
                        // value.
                        val kiloValue = BigDecimal(it).multiply(BigDecimal(1000))
                        bigList.add(kiloValue)
                        convertedWhGridIn = kiloValue
                    }
                } else if (utilization == "Export") {
                    val gridExport = lifeTimeResponse?.response?.gridOut
                    gridExport?.let {
                        // Same conversion as for gridIn, for example 0.75 becomes 750 Wh.
                        val kiloValue = BigDecimal(it).multiply(BigDecimal(1000))
                        bigList.add(kiloValue)
                        convertedWhGridOut = kiloValue
                    }
                }
            }

            bigList.sort()
            // bigList is empty when neither "Consumed" nor "Export" has a non-null lifetime value,
            // so this index is -1 and throws.
            val maxValue = bigList[bigList.size - 1]
            val energyStr = SolarDataMapper.formatter.formatEnergy(maxValue)
            // Shared unit taken from the larger of the two values, so both bars are drawn on one
            // scale.
            val unit = energyStr.split(" ".toRegex()).toTypedArray()[1]

            // These stay "0.0" for any category that is not listed or has no value, so
            // BigDecimal(dataOne) and BigDecimal(dataTwo) always receive a parseable number.
            var dataOne = "0.0"
            var dataTwo = "0.0"

            // Update visible grid utilization based on available gridUtilizationList items
            for (utilization in gridUtilizationList) {
                if (utilization == "Consumed") {
                    if (lifeTimeResponse?.response?.gridIn != null) {
                        val fullEnergyStr =
                            SolarDataMapper.formatter.formatEnergy(convertedWhGridIn)
                        val finalEnergyStr =
                            SolarDataMapper.formatter.formatWithUnit(convertedWhGridIn, unit)
                        // The text view shows the value in its own best-fit unit. The bar data
                        // uses the number from the shared unit instead.
                        tvGridConsumeValues.text = fullEnergyStr
                        // Keeps only the numeric part, for example "3.2 kWh" gives "3.2", so it
                        // can be parsed as a BigDecimal for the chart.
                        dataOne = finalEnergyStr.split(" ".toRegex()).toTypedArray()[0]
                        totalGridUtilization = totalGridUtilization.add(convertedWhGridIn)
                    }
                } else if (utilization == "Export") {
                    if (lifeTimeResponse?.response?.gridOut != null) {
                        val fullEnergyStr =
                            SolarDataMapper.formatter.formatEnergy(convertedWhGridOut)
                        val finalEnergyStr =
                            SolarDataMapper.formatter.formatWithUnit(convertedWhGridOut, unit)
                        tvGridExportValues.text = fullEnergyStr
                        dataTwo = finalEnergyStr.split(" ".toRegex()).toTypedArray()[0]
                        totalGridUtilization = totalGridUtilization.add(convertedWhGridOut)
                    }
                }
            }

            // Update total value text and the grid utilization chart
            val totalText =
                getString(R.string.txt_total) + "\n" + SolarDataMapper.formatter.formatEnergy(
                    totalGridUtilization
                )
            // The total is summed in Wh from the converted values and formatted independently of
            // the shared unit.
            tvCenter.text = totalText
            barValuesCache = viewModel.getGridUtilizationData(
                prodConsumption,
                BigDecimal(dataOne),
                BigDecimal(dataTwo)
            )
            showProdConsumeChart(unit)
        } else {
            showErrorState()
        }
        }
    }

    fun updateGridPieChart() {
      var totalGridUtilization = BigDecimal(0.0)
    var productionValuesList : ArrayList<PieGraphPayloadVo> = ArrayList()
    var bigList : ArrayList<BigDecimal> = ArrayList()

    if (pieGraphList.isNotEmpty()) {
        for (i in pieGraphList.indices) {
            when (pieGraphList[i].name) {
                "/SYS/GRID_OUT/ENERGY_LIFETIME" -> {
                    if(prodConsumption!=null && !prodConsumption!!.gridUtilizationList.isNullOrEmpty()) {
                        for (j in prodConsumption!!.gridUtilizationList.indices) {
                            // Matches the "Export" category to the GRID_OUT entry. The break
                            // prevents double-counting when the category appears more than once.
                            if (prodConsumption!!.gridUtilizationList[j] == "Export") {
                                productionValuesList.add(pieGraphList[i])
                                bigList.add(pieGraphList[i].value)
                                break
                            }
                        }
                    }
                }
                "/SYS/GRID_IN/ENERGY_LIFETIME" -> {
                    if(prodConsumption!=null && !prodConsumption!!.gridUtilizationList.isNullOrEmpty()) {
                        for (j in prodConsumption!!.gridUtilizationList.indices) {
                            // Matches the "Consumed" category to the GRID_IN entry.
                            if (prodConsumption!!.gridUtilizationList[j] == "Consumed") {
                                productionValuesList.add(pieGraphList[i])
                                bigList.add(pieGraphList[i].value)
                                break
                            }
                        }
                    }
                }
            }
        }

        bigList.sort()
        // Throws when no grid entry matched an enabled category, because bigList is then empty.
        val maxValue: BigDecimal = bigList[bigList.size - 1]
        val energy: String =
            SolarDataMapper.formatter.formatEnergy(maxValue)
            val unit = energy.split(" ".toRegex()).toTypedArray()[1]

        // Update distinct value views for grid export/consumption items
        for (i in productionValuesList) {
            val value = i.value

            when (i.name){
                "/SYS/GRID_OUT/ENERGY_LIFETIME" -> {
                    val maxEnergy = SolarDataMapper.formatter.formatWithUnit(value, unit)
                    tvGridExportValues.text = maxEnergy
                    totalGridUtilization = totalGridUtilization.add(value)
                }
                "/SYS/GRID_IN/ENERGY_LIFETIME" -> {
                    val maxEnergy = SolarDataMapper.formatter.formatWithUnit(value, unit)
                    tvGridConsumeValues.text = maxEnergy
                    totalGridUtilization = totalGridUtilization.add(value)
                }
            }
        }

        // Update total value text if Pie Chart is current
        when (chartType2) {
            ChartType.PIECHART -> {
                val totalText =
                    getString(R.string.txt_total) + "\n" + SolarDataMapper.formatter.formatEnergy(totalGridUtilization)
                tvCenter.text = totalText
                // The pie data for the grid is stored in barValuesCache rather than pieChartData,
                // so it replaces any cached bar values.
                barValuesCache = viewModel.getGridPieData(productionValuesList, prodConsumption)
                showGridLifetimeChart()
            }
            else -> {
                // Pie data is only used for the Pie Chart
            }
        }
    }}

    fun showErrorState() {
        // Brought to the front so the message is drawn over the chart area before the chart views
        // are hidden.
        tvGraphText.bringToFront()
        tvGraphText.visibility = View.VISIBLE
        tvGraphText.text = getString(R.string.error_no_chart)

        // Hide chart related UI
        aaChartView.visibility = View.GONE
        tvYaxis.visibility = View.GONE
        tvXAxis.visibility = View.GONE
        horizontalView.visibility = View.GONE
        // Also hidden here, so the total text is not left over from a previous chart.
        tvCenter.visibility = View.GONE
    }
}
