package app.analyze.chart2

import android.view.View
import android.widget.TextView
import app.analyze.viewmodel.AnalyzeLifetimeViewModel
import app.ui.fragments.BaseFragment
import app.util.ChartType
import app.util.SolarDataMapper
import com.valvador.conextsolar.R
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import java.math.BigDecimal

class EnergyChartFragment2 : BaseFragment(), View.OnClickListener {

    var chartType2: ChartType = ChartType.PIECHART
    var prodConsumption: ProdConsumptionListVo? = null
    var consumeData: Array<Any?> = arrayOf()
    lateinit var viewModel: AnalyzeLifetimeViewModel
    var pieChartData: Array<Any?> = arrayOf()
    var pieGraphList = ArrayList<PieGraphPayloadVo>()
    var lifeTimeResponse: HistoryLifeTimeResponse? = null
    lateinit var tvCenter: TextView
    lateinit var tvSolarValue: TextView
    lateinit var tvGeneratorValue: TextView
    lateinit var tvBatteryValue: TextView
    lateinit var tvLoadValue: TextView

    // Fills the consumption values, the total and the consumption chart from the lifetime response
    fun updateConsumption() {
        prodConsumption?.let {
            if (!it.consumptionList.isNullOrEmpty()) {
                var totalConsumption: BigDecimal = BigDecimal(0.0)
                var loadData = BigDecimal(0.0)
                var batteryData = BigDecimal(0.0)
                val values = ArrayList<BigDecimal>()
                for (item in it.consumptionList) {
                    if (item == "Load") {
                        var loads = lifeTimeResponse?.response?.loadOut
                        if (loads != null) {
                            // The lifetime field is scaled by 1000 before formatting, so
                            // formatEnergy sees the value in the smaller base unit; a reading of
                            // 2.5 becomes 2500.
                            loadData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(loadData)
                        }
                    } else if (item == "Battery") {
                        var loads = lifeTimeResponse?.response?.batteryOut
                        if (loads != null) {
                            batteryData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(batteryData)
                        }
                    }
                }
                // The unit of the largest value is used for all chart values
                values.sort()
                // An empty list here throws IndexOutOfBoundsException: reached when
                // consumptionList holds no "Load" or "Battery" entry, or when the matching
                // lifetime fields are null.
                val maxValue = values[values.size - 1]
                val energydata = SolarDataMapper.formatter.formatEnergy(maxValue)
                // Relies on formatEnergy returning "<number> <unit>" with one space; index 1 is
                // the unit name that every chart value is rescaled to.
                val energyUnit = energydata.split(" ")
                val unit = energyUnit[0]
                val energUnit = energyUnit[1]
                // Stays "0.0" when the source is absent from the list or its lifetime field is
                // null, so the chart still receives a parseable zero.
                var loadValue = "0.0"
                var batValue = "0.0"
                for (j in it.consumptionList) {
                    if (j == "Load") {
                        var loads = lifeTimeResponse?.response?.loadOut
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatter.formatEnergy(loadData)
                            // Each value is expressed in the unit of the largest value so the
                            // chart slices share a scale; for example, 1500 and 200 in a kWh scale
                            // become 1.5 and 0.2.
                            val loadUnit = SolarDataMapper.formatter.formatWithUnit(loadData, energUnit)
                            // The label shows each value in its own best unit, while the chart
                            // uses the shared unit from energUnit.
                            tvLoadValue.text = loadValues
                            val loadUnitSplit = loadUnit.split(" ")
                            // Only the numeric part is passed on, because BigDecimal(String) below
                            // rejects text that carries a unit.
                            loadValue = loadUnitSplit[0]
                            totalConsumption = totalConsumption.add(loadData)
                        }

                    } else if (j == "Battery") {
                        var loads = lifeTimeResponse?.response?.batteryOut
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatter.formatEnergy(batteryData)
                            val loadValueUnit = SolarDataMapper.formatter.formatWithUnit(
                                batteryData,
                                energUnit
                            )
                            tvBatteryValue.text = loadValues
                            batValue = loadValueUnit.split(" ")[0]
                            totalConsumption = totalConsumption.add(batteryData)
                        }
                    }
                }
                val centerValue =
                    "${getString(R.string.txt_total)}\n${SolarDataMapper.formatter.formatEnergy(totalConsumption)}"
                tvCenter.text = centerValue
                consumeData = viewModel.buildConsumptionPieData(
                    prodConsumption,
                    BigDecimal(loadValue),
                    BigDecimal(batValue)
                )
                // Runs only after consumeData is rebuilt, so the chart always shows the values
                // computed in this pass.
                showConsumptionChart(energUnit)


            } else {
                // Reached only when prodConsumption is set but has no consumption entries; a null
                // prodConsumption skips the whole update and leaves the views unchanged.
                showErrorState()
            }
        }
    }

    // Fills the consumption values and the total from the pie graph payload
    fun updatePieData() {
        // An empty payload list leaves every view untouched rather than showing the error state.
        if (pieGraphList.isNotEmpty()) {
            var total = BigDecimal(0.0)
            val dataList = ArrayList<PieGraphPayloadVo>()
            val value = ArrayList<BigDecimal>()
            if (pieGraphList.isNotEmpty()) {
                for (item in pieGraphList) {
                    // Only payload items whose source is enabled in consumptionList are kept, so
                    // disabled sources add nothing to the labels or the total.
                    if (item.name == "/SYS/LOAD/ENERGY_LIFETIME") {
                        if (prodConsumption != null) {
                            if (!prodConsumption!!.consumptionList.isNullOrEmpty()) {
                                if (prodConsumption!!.consumptionList.contains("Load")) {
                                    dataList.add(item)
                                    value.add(item.value)
                                }
                            }
                        }
                    } else if (item.name == "/SYS/BATT_CHG/ENERGY_LIFETIME") {
                        if (prodConsumption != null) {
                            if (!prodConsumption!!.consumptionList.isNullOrEmpty()) {
                                if (prodConsumption!!.consumptionList.contains("Battery")) {
                                    dataList.add(item)
                                    value.add(item.value)
                                }
                            }
                        }
                    }
                }
                value.sort()
                // Throws when no payload item matched an enabled source, for example when
                // prodConsumption is null.
                val maxValue = value[value.size - 1]
                val energydata = SolarDataMapper.formatter.formatEnergy(maxValue)
                val energyUnit = energydata.split(" ")
                // Unlike the other updates, this takes index 1 as the unit and passes it directly
                // to formatWithUnit.
                val unit = energyUnit[1]

                for (item in dataList) {
                    if (item.name == "/SYS/LOAD/ENERGY_LIFETIME") {
                        // Payload values are formatted as given, with no ×1000 scaling, unlike the
                        // values from the lifetime response.
                        val loadUnit = SolarDataMapper.formatter.formatWithUnit(item.value, unit)
                        tvLoadValue.text = loadUnit
                        total = total.add(item.value)

                    } else if (item.name == "/SYS/BATT_CHG/ENERGY_LIFETIME") {
                        val loadValueUnit = SolarDataMapper.formatter.formatWithUnit(
                            item.value,
                            unit
                        )
                        tvBatteryValue.text = loadValueUnit
                        total = total.add(item.value)

                    }
                }
                val centerValue =
                    "${getString(R.string.txt_total)}\n${SolarDataMapper.formatter.formatEnergy(total)}"
                tvCenter.text = centerValue
                // Labels and the total are refreshed for any chart type; the pie data and chart
                // are rebuilt only for PIECHART.
                if (chartType2 == ChartType.PIECHART) {
                    // The unfiltered pieGraphList is passed here, so any filtering by enabled
                    // sources is left to the view model.
                    consumeData = viewModel.buildConsumptionPayloadPieData(
                        pieGraphList,
                        prodConsumption
                    )
                    showLifetimeConsumption()
                }

            }
        }
    }

    // Fills the production values, the total and the production chart from the lifetime response
    fun updateProduction() {
        prodConsumption?.let {
            if (!it.productionList.isNullOrEmpty()) {
                var totalProduction: BigDecimal = BigDecimal(0.0)
                var solarData = BigDecimal(0.0)
                var generatorData = BigDecimal(0.0)
                var batteryData = BigDecimal(0.0)
                val values = ArrayList<BigDecimal>()
                for (item in it.productionList) {
                    if (item == "Solar") {
                        var loads = lifeTimeResponse?.response?.pvModulesIn
                        if (loads != null) {
                            solarData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(solarData)
                        }
                    } else if (item == "Generator") {
                        var loads = lifeTimeResponse?.response?.genIn
                        if (loads != null) {
                            generatorData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(generatorData)
                        }
                    } else if (item == "Battery") {
                        var loads = lifeTimeResponse?.response?.batteryIn
                        if (loads != null) {
                            batteryData = BigDecimal(loads).multiply(BigDecimal(1000))
                            values.add(batteryData)
                        }
                    }
                }
                // The unit of the largest value is used for all chart values
                values.sort()
                // Throws on an empty list when no listed production source has a non-null lifetime
                // field.
                val maxValue = values[values.size - 1]
                val energydata = SolarDataMapper.formatter.formatEnergy(maxValue)
                val energyUnit = energydata.split(" ")
                val unit = energyUnit[0]
                val energUnit = energyUnit[1]
                // Defaults keep BigDecimal parsing valid for sources that are not listed or have
                // no data.
                var solarValue = "0.0"
                var genValue = "0.0"
                var batValue = "0.0"

                for (j in it.productionList) {
                    if (j == "Solar") {
                        var loads = lifeTimeResponse?.response?.pvModulesIn
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatter.formatEnergy(solarData)
                            val loadValue = SolarDataMapper.formatter.formatWithUnit(
                                solarData,
                                energUnit
                            )
                            tvSolarValue.text = loadValues
                            solarValue = loadValue.split(" ")[0]
                            totalProduction = totalProduction.add(solarData)
                        }
                    } else if (j == "Generator") {
                        var loads = lifeTimeResponse?.response?.genIn
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatter.formatEnergy(generatorData)
                            val loadValue = SolarDataMapper.formatter.formatWithUnit(
                                generatorData,
                                energUnit
                            )
                            tvGeneratorValue.text = loadValues
                            genValue = loadValue.split(" ")[0]
                            totalProduction = totalProduction.add(generatorData)
                        }

                    } else if (j == "Battery") {
                        var loads = lifeTimeResponse?.response?.batteryIn
                        if (loads != null) {
                            val loadValues =
                                SolarDataMapper.formatter.formatEnergy(batteryData)
                            val loadValueUnit = SolarDataMapper.formatter.formatWithUnit(
                                batteryData,
                                energUnit
                            )
                            // The battery label is shared with updateConsumption, so whichever
                            // update runs last determines the text shown.
                            tvBatteryValue.text = loadValues
                            batValue = loadValueUnit.split(" ")[0]
                            totalProduction = totalProduction.add(batteryData)
                        }
                    }
                }
                val centerValue =
                    "${getString(R.string.txt_total)}\n${SolarDataMapper.formatter.formatEnergy(totalProduction)}"
                tvCenter.text = centerValue
                // Production writes to pieChartData, while both consumption paths write to
                // consumeData, so the two charts keep separate data.
                pieChartData = viewModel.buildProductionPieData(
                    prodConsumption,
                    BigDecimal(solarValue),
                    BigDecimal(genValue),
                    BigDecimal(batValue)
                )
                // The shared unit is passed to the chart so its legend matches the rescaled slice
                // values.
                showProductionChart(energUnit)

            } else {
                showErrorState()
            }
        }

    }

}
