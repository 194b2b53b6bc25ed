/*
 * Holds the state of a daily analysis screen and converts fetched energy data into chart input.
 * The fetch methods load power flow, device lists, device associations, history graphs, a CSV line
 * graph and pie payloads through RequestHandler, or from DemoDataProvider while
 * SolarGatewayApplication.isSyncing is true. Each fetch publishes its result or error into its own
 * LiveData. updateFromDeviceList and the association reply add source names such as "Solar",
 * "Battery", "Load" and "Export" to four shared lists, and a ProdConsumptionListVo built from them
 * is published as prodConsumptionList. The build methods never touch the ViewModel's fields: they
 * take that selection plus a response or payload and return AASeriesElement arrays or [label,
 * BigDecimal] pie pairs, and return empty results when the selection is null.
 */
package app.analyze.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.App
import app.auth.ApiScope
import app.network.model.DataCallback
import app.network.model.ResultListener
import app.analyze.chart.PickerType
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.util.DemoDataProvider
import app.util.SolarDataMapper
import com.welvibex.aachartlib.aachartcreator.AASeriesElement
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import com.valvador.conextsolar.home_screen.analyze.entity.DalleVelCommonVarVo
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.DalleVelPieGraphVo
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class AnalyzeDailyViewModel : ViewModel() {

    /**
     * Shared by fetchPowerFlow, fetchConsumptionGraph and fetchProductionGraph. A failure whose
     * message contains the R.string.error_no_internet1 text lands here instead of in that
     * request's own error field.
     */
    val networkError = MutableLiveData<String>()
    /**
     * Has two writers: fetchProductionGraph (server or demo data) and fetchLineGraph (converted
     * from the CSV reply). An observer cannot tell which of them produced the latest value.
     */
    val productionResponse = MutableLiveData<HistoryGraphProductionResponse>()
    val productionError = MutableLiveData<String>()

    /**
     * Has the same two writers as productionResponse: fetchConsumptionGraph and fetchLineGraph.
     */
    val consumptionResponse = MutableLiveData<HistoryGraphConsumptionResponse?>()
    val consumptionError = MutableLiveData<String>()

    /**
     * Set only from demo data or from a reply whose status is "Success". updateFromPowerFlow
     * accepts this type to rebuild prodConsumptionList.
     */
    val powerFlow = MutableLiveData<DashboardPowerFlowVo>()
    val powerFlowError = MutableLiveData<String>()

    /**
     * The source selection that every build method takes as its first argument. It is published by
     * updateFromPowerFlow and by updateFromDeviceList.
     */
    val prodConsumptionList = MutableLiveData<ProdConsumptionListVo>()
    /**
     * A data-binding field. setSelectedDate is its only writer here, and nothing in this class
     * reads it back.
     */
    val selectedDate = ObservableField<String>()

    /**
     * Holds a new ArrayList copy of the first DEVLIST value list returned by fetchDeviceList. Its
     * element type matches what updateFromDeviceList expects.
     */
    val devices = MutableLiveData<ArrayList<DalleVelDevlistModel.ValueItem>>()
    val deviceError = MutableLiveData<String>()

    /**
     * Holds the parsed line graph from fetchLineGraph. It is set last, after filterLabels and both
     * history responses.
     */
    val graphResponse = MutableLiveData<GraphResponseVo>()
    val graphError = MutableLiveData<String>()

    /**
     * productionTypes, consumptionTypes, gridTypes and legendLabels accumulate across calls.
     * updateFromDeviceList and fetchDeviceAssociation only add to them, each addition guarded by a
     * contains check. Nothing in this class clears them, so names from earlier device lists stay
     * in place.
     */
    val productionTypes = ArrayList<String>()
    val consumptionTypes = ArrayList<String>()
    val gridTypes = ArrayList<String>()
    val legendLabels = ArrayList<String>()

    /**
     * Holds the full list from fetchPieChartHistory, covering day, week, month, year and lifetime
     * names. The payload pie builders match only the _DAY names and ignore the rest.
     */
    val pieGraphPayload = MutableLiveData<ArrayList<PieGraphPayloadVo>?>()
    val pieError = MutableLiveData<String?>()

    /**
     * Holds the picker labels that fetchLineGraph parses from the same CSV segment it uses for
     * graphResponse.
     */
    val filterLabels = MutableLiveData<ArrayList<String>>()

    /**
     * Builds one AASeriesElement for each recognised name in consumptionList, in that list's
     * order. "Load" reads consumptionBar[i].load and "Battery" reads consumptionBar[i].battery,
     * both converted with toFloat, giving one point per bar. Other names add nothing, and a null
     * consumptionBar drops the series. A null list or response returns an empty array, never null.
     * Example: consumptionList ["Battery", "Load"] with three bars gives a Battery series and then
     * a Load series, each with three points.
     */
    fun buildConsumptionSeries(
        prodConsumptionList: ProdConsumptionListVo?,
        consumptionHistoryResponse: HistoryGraphConsumptionResponse?
    ): Array<AASeriesElement?>? {

        val batteryCon = java.util.ArrayList<Any>()
        val loadCon = ArrayList<Any>()
        val consumptionData = java.util.ArrayList<AASeriesElement?>()

        if (prodConsumptionList?.consumptionList != null && consumptionHistoryResponse != null) {
            for ((index, value) in prodConsumptionList.consumptionList.withIndex()) {

                // Name matching is exact and case-sensitive, so a list entry such as "load"
                // produces no series.
                if (prodConsumptionList.consumptionList[index] == "Load") {
                    if (consumptionHistoryResponse.response.consumptionBar != null) {
                        for (i in consumptionHistoryResponse.response.consumptionBar.indices) {
                            // toFloat turns each bar value into a plain number. The production
                            // builders add bar values without converting them.
                            loadCon.add(consumptionHistoryResponse.response.consumptionBar[i].load.toFloat())
                        }

                        consumptionData.add(
                            AASeriesElement().name(App.getInstance().getString(R.string.load))
                                .color("#ffd100").data(loadCon.toTypedArray())
                        )

                    }

                } else if (prodConsumptionList.consumptionList[index] == "Battery") {

                    if (consumptionHistoryResponse.response.consumptionBar != null) {
                        for (i in consumptionHistoryResponse.response.consumptionBar.indices) {
                            batteryCon.add(consumptionHistoryResponse.response.consumptionBar[i].battery.toFloat())
                        }

                        consumptionData.add(
                            AASeriesElement().name(App.getInstance().getString(R.string.str_battery))
                                .color("#9fa0a4").data(batteryCon.toTypedArray())
                        )

                    }

                }

            }
        }

        return consumptionData.toTypedArray()
    }

    /**
     * Follows the same pattern for gridUtilizationList. "Export" plots productionBar[i].grid as
     * given, and "Consumed" plots consumptionBar[i].grid as floats. Both responses must be
     * non-null even when the list names only one side; otherwise an empty array comes back. Lists
     * built by this class hold Export before Consumed, so the export series comes first.
     */
    fun buildGridSeries(
        prodConsumptionList: ProdConsumptionListVo?,
        productionHistoryResponse: HistoryGraphProductionResponse?,
        consumptionHistoryResponse: HistoryGraphConsumptionResponse?
    ): Array<AASeriesElement?>? {

        val batteryCon = java.util.ArrayList<Any>()
        val loadCon = ArrayList<Any>()
        val gridSeries = java.util.ArrayList<AASeriesElement?>()

        if (prodConsumptionList?.gridUtilizationList != null && productionHistoryResponse != null && consumptionHistoryResponse != null) {

            for ((index, value) in prodConsumptionList.gridUtilizationList.withIndex()) {

                if ("Export" == prodConsumptionList.gridUtilizationList[index]) {

                    // A null bar list drops only the series that reads it. The other grid name can
                    // still add its own series.
                    if (productionHistoryResponse.response.productionBar != null) {
                        for (i in productionHistoryResponse.response.productionBar.indices) {
                            batteryCon.add(productionHistoryResponse.response.productionBar[i].grid)
                        }

                        gridSeries.add(
                            AASeriesElement().name(App.getInstance().getString(R.string.grid_export))
                                .color("#007acd").data(batteryCon.toTypedArray())
                        )
                    }

                } else if ("Consumed" == prodConsumptionList.gridUtilizationList[index]) {

                    if (consumptionHistoryResponse.response.consumptionBar != null) {
                        for (i in consumptionHistoryResponse.response.consumptionBar.indices) {
                            loadCon.add(consumptionHistoryResponse.response.consumptionBar[i].grid.toFloat())
                        }

                        gridSeries.add(
                            AASeriesElement().name(App.getInstance().getString(R.string.grid_consumption))
                                .color("#42b4e6").data(loadCon.toTypedArray())
                        )

                    }

                }

            }


        }

        return gridSeries.toTypedArray()
    }

    /**
     * Solar, Generator and Battery each read their own field of productionBar and fill their own
     * buffer, in productionList order. Example: the list ["Solar", "Battery", "Generator"] that
     * updateFromDeviceList builds for a solar device plus an XW yields Solar, Battery and
     * Generator series in that order. A null response or list returns an empty array.
     */
    fun buildProductionSeries(
        prodConsumptionList: ProdConsumptionListVo?,
        productionHistoryResponse: HistoryGraphProductionResponse?
    ): Array<AASeriesElement?>? {

        val batteryCon = java.util.ArrayList<Any>()
        val genCon = java.util.ArrayList<Any>()
        val solarPCon = java.util.ArrayList<Any>()
        val prodSeries = java.util.ArrayList<AASeriesElement?>()
        if (prodConsumptionList?.productionList != null && productionHistoryResponse != null) {
            for ((index, value) in prodConsumptionList.productionList.withIndex()) {

                if (prodConsumptionList.productionList[index] == "Solar") {

                    // Every branch reads productionBar, so a null productionBar leaves the result
                    // empty whatever the list holds.
                    if (productionHistoryResponse.response.productionBar != null) {
                        for (i in productionHistoryResponse.response.productionBar.indices) {
                            solarPCon.add(productionHistoryResponse.response.productionBar[i].solar)
                        }

                        prodSeries.add(
                            AASeriesElement().name(App.getInstance().getString(R.string.solar))
                                .color("#e47f00").data(solarPCon.toTypedArray())
                        )
                    }


                } else if (prodConsumptionList.productionList[index] == "Generator") {
                    if (productionHistoryResponse.response.productionBar != null) {
                        for (i in productionHistoryResponse.response.productionBar.indices) {
                            genCon.add(productionHistoryResponse.response.productionBar[i].generator)
                        }

                        prodSeries.add(
                            AASeriesElement().name(App.getInstance().getString(R.string.generator))
                                .color("#b10043").data(genCon.toTypedArray())
                        )
                    }


                } else if (prodConsumptionList.productionList[index] == "Battery") {
                    if (productionHistoryResponse.response.productionBar != null) {
                        for (i in productionHistoryResponse.response.productionBar.indices) {
                            batteryCon.add(productionHistoryResponse.response.productionBar[i].battery)
                        }

                        prodSeries.add(
                            AASeriesElement().name(App.getInstance().getString(R.string.str_battery))
                                .color("#9fa0a4").data(batteryCon.toTypedArray())
                        )
                    }


                }

            }
        }

        return prodSeries.toTypedArray()
    }

    /**
     * Joins productionList, consumptionList and the first gridUtilizationList entry into one list,
     * then maps only three names. "Export" becomes an Exported series from productionBar.grid,
     * "Load" a Load series from consumptionBar.load, and "Solar" a Produced series from
     * productionBar.solar. Battery, Generator and Consumed add nothing. Example: production
     * [Solar, Battery, Generator], consumption [Battery, Load] and grid [Export, Consumed] give
     * the joined list [Solar, Battery, Generator, Battery, Load, Export]. That yields the series
     * Produced, Load and Exported, in that order.
     */
    fun buildCombinedSeries(prodConsumptionList: ProdConsumptionListVo?,
                            productionHistoryResponse: HistoryGraphProductionResponse?,
                            consumptionHistoryResponse: HistoryGraphConsumptionResponse?
    ): Array<AASeriesElement?>? {
        val combinedSeries = java.util.ArrayList<AASeriesElement?>()

        if (prodConsumptionList != null) {

            val productionListDup = java.util.ArrayList<String>()

            if (prodConsumptionList.productionList != null) {
                productionListDup.addAll(prodConsumptionList.productionList)
            }

            if (prodConsumptionList.consumptionList != null) {
                productionListDup.addAll(prodConsumptionList.consumptionList)
            }

            // Only index 0 is taken, and isNullOrEmpty guards that read. With the
            // Export-then-Consumed lists built here, Consumed never reaches the combined chart.
            if (!prodConsumptionList.gridUtilizationList.isNullOrEmpty()) {
                productionListDup.add(prodConsumptionList.gridUtilizationList[0])
            }


            // Both responses are required even when the joined list names sources from only one
            // side.
            if (productionListDup.size > 0 && productionHistoryResponse != null && consumptionHistoryResponse != null) {
                val consumedSeriesEnergy = java.util.ArrayList<Any>()
                val loadConsumedSeriesEnergy = java.util.ArrayList<Any>()
                val producedSeriesEnergy = java.util.ArrayList<Any>()
                for ((index, value) in productionListDup.withIndex()) {

                    if (productionListDup[index] == "Export") {

                        if (productionHistoryResponse.response.productionBar != null) {
                            for (i in productionHistoryResponse.response.productionBar.indices) {
                                consumedSeriesEnergy.add(productionHistoryResponse.response.productionBar[i].grid)
                            }

                            combinedSeries.add(
                                AASeriesElement().name(App.getInstance().getString(R.string.txt_exported))
                                    .color("#0087cd")
                                    .data(consumedSeriesEnergy.toTypedArray())
                            )
                        }


                    } else if (productionListDup[index] == "Load") {

                        if (consumptionHistoryResponse.response.consumptionBar != null) {
                            for (i in consumptionHistoryResponse.response.consumptionBar.indices) {
                                loadConsumedSeriesEnergy.add(consumptionHistoryResponse.response.consumptionBar[i].load.toFloat())
                            }

                            // The Load series is labelled and coloured as load.
                            combinedSeries.add(
                                AASeriesElement().name(App.getInstance().getString(R.string.load))
                                    .color("#ffd100")
                                    .data(loadConsumedSeriesEnergy.toTypedArray())
                            )
                        }


                    } else if (productionListDup[index] == "Solar") {

                        if (productionHistoryResponse.response.productionBar != null) {
                            for (i in productionHistoryResponse.response.productionBar.indices) {
                                producedSeriesEnergy.add(productionHistoryResponse.response.productionBar[i].solar)
                            }

                            combinedSeries.add(
                                AASeriesElement().name(App.getInstance().getString(R.string.txt_produced))
                                    .color("#e47f00")
                                    .data(producedSeriesEnergy.toTypedArray())
                            )
                        }


                    }

                }
            }
        }

        return combinedSeries.toTypedArray()
    }

    /**
     * Produces one [label, BigDecimal] pair for each recognised name, read from the first pie
     * entries. Export comes from consumptionPie[0].last24hConsumption.grid and Load from that
     * entry's consumption field. Solar comes from productionPie[0].last24hProduction.production.
     * The joined name list is built as in buildCombinedSeries. The whole loop sits under a
     * non-null consumptionPie check, so a missing consumption pie also drops Solar.
     */
    fun buildCombinedPieData(prodConsumptionList: ProdConsumptionListVo?,
                             productionHistoryResponse: HistoryGraphProductionResponse?,
                             consumptionHistoryResponse: HistoryGraphConsumptionResponse?): Array<Any> {

        var consumedValue: String?

        val sResultConsumed = arrayOf<Any>("", "", "", "")

        val mPieData = java.util.ArrayList<Any>()

        if (prodConsumptionList != null) {

            val productionListDup = java.util.ArrayList<String>()

            if (prodConsumptionList.productionList != null) {
                productionListDup.addAll(prodConsumptionList.productionList)
            }

            if (prodConsumptionList.consumptionList != null) {
                productionListDup.addAll(prodConsumptionList.consumptionList)
            }

            if (!prodConsumptionList.gridUtilizationList.isNullOrEmpty()) {
                productionListDup.add(prodConsumptionList.gridUtilizationList[0])
            }

            if (productionListDup.size > 0 && productionHistoryResponse != null && consumptionHistoryResponse != null) {

                // Each pair is a two-slot Array<Any>, with the label in slot 0 and the BigDecimal
                // in slot 1. These are the elements of the returned array.
                val valArrayConsumed = arrayOf<Any>("", "")
                val valSolarProduced = arrayOf<Any>("", "")
                val valGridExport = arrayOf<Any>("", "")
                // Only element 0 of consumptionPie is read, for every name. An empty list makes
                // that read throw IndexOutOfBoundsException at the first Export or Load.
                if (consumptionHistoryResponse.response.consumptionPie != null) {
                    for (i in productionListDup.indices) {
                        if (productionListDup[i] == "Export") {
                            val consImportedVo: HistoryGraphConsumptionResponse.Last24hConsumption? =
                                consumptionHistoryResponse.response.consumptionPie[0].last24hConsumption
                            // Export is read from last24hConsumption.grid, the energy sent to the
                            // grid; Load below reads the consumption total.
                            if (consImportedVo != null) {
                                val consumedVal = consImportedVo.grid
                                if (consumedVal != null) {


                                    // Only the text before the first space is used, so "12.5 abc"
                                    // gives "12.5". That token must parse as a decimal for the
                                    // BigDecimal constructor below.
                                    val parts1 =
                                        consumedVal.split(
                                            " ".toRegex()
                                        ).toTypedArray()
                                    val importedVal = parts1[0]
                                    // The check compares text, not numbers. "0" is skipped, but
                                    // "0.0" or "00" pass and add a slice worth zero.
                                    if (importedVal.isNotEmpty() && importedVal != "0") {
                                        valGridExport[0] = "Export"
                                        valGridExport[1] = BigDecimal(importedVal)
                                        mPieData.add(valGridExport)
                                    }


                                }
                            }
                        } else if (productionListDup[i] == "Load") {
                            val consuLoadVo: HistoryGraphConsumptionResponse.Last24hConsumption? =
                                consumptionHistoryResponse.response.consumptionPie[0].last24hConsumption
                            if (consuLoadVo != null) {
                                consumedValue = consuLoadVo.consumption
                                if (consumedValue != null) {
                                    val parts1: Array<String?> =
                                        consumedValue.split(" ".toRegex()).toTypedArray()
                                    // split always returns at least one element, so parts1[0]
                                    // exists. An empty value gives [""], which the isNotEmpty
                                    // check skips.
                                    val consumedLoadVal: String = parts1[0]!!
                                    if (consumedLoadVal.isNotEmpty() && consumedLoadVal != "0") {
                                        valArrayConsumed[0] = "Load"
                                        valArrayConsumed[1] =
                                            BigDecimal(consumedLoadVal)
                                        mPieData.add(valArrayConsumed)
                                    }
                                }
                            }

                        } else if (productionListDup[i] == "Solar") {

                            // The Solar slice depends on productionPie and its first element. The
                            // safe call on get(0) covers a null element but not an empty list.
                            if (productionHistoryResponse.response.productionPie != null) {

                                val prodSolarVo: HistoryGraphProductionResponse.Last24hProduction? =
                                    productionHistoryResponse.response.productionPie.get(0)?.last24hProduction
                                if (prodSolarVo != null) {
                                    val producedSolarVal: String? =
                                        prodSolarVo.production
                                    if (producedSolarVal != null) {
                                        val parts1: Array<String?> = producedSolarVal.split(
                                            " ".toRegex()
                                        ).toTypedArray()
                                        val producedVal = parts1[0]
                                        if (producedVal != null && producedVal.isNotEmpty() && producedVal != "0") {
                                            valSolarProduced[0] = "Solar"
                                            valSolarProduced[1] =
                                                BigDecimal(producedVal)
                                            mPieData.add(valSolarProduced)
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

            }
        }

        // The four-slot array follows Java's List.toArray(T[]) rule. Up to four pairs are copied
        // into sResultConsumed, the slot right after the last pair is set to null, and later slots
        // keep "". For example, two pairs give [pair, pair, null, ""], and no pairs give [null,
        // "", "", ""]. With five or more pairs, a new array of exact size is returned. The same
        // rule shapes every pie builder's result.
        return mPieData.toArray(sResultConsumed)
    }

    /**
     * Reads Load from last24hConsumption.load and Battery from last24hConsumption.battery in
     * consumptionPie[0], in consumptionList order. Load here uses the load field, while
     * buildCombinedPieData uses the consumption field. Example: consumptionList [Load, Battery]
     * with load "4 x" and battery "0 x" gives only [Load, 4].
     */
    fun buildConsumptionPieData(
        prodConsumptionList: ProdConsumptionListVo?,
        consumptionHistoryResponse: HistoryGraphConsumptionResponse?
    ): Array<Any> {

        var consumedValue: String?

        val sResultConsumed = arrayOf<Any>("", "", "", "")

        val mPieData = java.util.ArrayList<Any>()

        if (prodConsumptionList?.consumptionList != null && consumptionHistoryResponse != null) {

            val valArrayConsumed = arrayOf<Any>("", "")
            val valArrayBattery = arrayOf<Any>("", "")
            if (consumptionHistoryResponse.response.consumptionPie != null) {
                // The !! relies on the null check at the top of this branch.
                for (i in prodConsumptionList?.consumptionList!!.indices) {

                    if (prodConsumptionList.consumptionList[i] == "Load") {
                        val consuLoadVo: HistoryGraphConsumptionResponse.Last24hConsumption? =
                            consumptionHistoryResponse.response.consumptionPie[0]?.last24hConsumption
                        if (consuLoadVo != null) {
                            consumedValue = consuLoadVo.load
                            if (consumedValue != null) {
                                val parts1: Array<String?> =
                                    consumedValue.split(" ".toRegex()).toTypedArray()
                                val consumedLoadVal: String = parts1[0]!!
                                if (consumedLoadVal.isNotEmpty() && consumedLoadVal != "0") {
                                    valArrayConsumed[0] = "Load"
                                    valArrayConsumed[1] =
                                        BigDecimal(consumedLoadVal)
                                    mPieData.add(valArrayConsumed)
                                }
                            }


                        }
                    } else if (prodConsumptionList.consumptionList[i] == "Battery") {
                        val consuBatteryVo: HistoryGraphConsumptionResponse.Last24hConsumption? =
                            consumptionHistoryResponse.response.consumptionPie[0].last24hConsumption
                        if (consuBatteryVo != null) {
                            consumedValue = consuBatteryVo.battery
                            if (consumedValue != null) {
                                val parts1: Array<String?> =
                                    consumedValue.split(" ".toRegex()).toTypedArray()
                                val consumedBatteryVal: String = parts1[0]!!
                                if (consumedBatteryVal.isNotEmpty() && consumedBatteryVal != "0") {
                                    valArrayBattery[0] = "Battery"
                                    valArrayBattery[1] =
                                        BigDecimal(consumedBatteryVal)
                                    mPieData.add(valArrayBattery)
                                }
                            }

                        }

                    }
                }

            }

        }

        return mPieData.toArray(sResultConsumed)
    }

    /**
     * Solar reads last24hProduction.solar (the combined pie reads .production), and Generator and
     * Battery read their own fields. Each name re-reads productionPie[0]. Example: productionList
     * [Solar, Generator] with solar "3 x" and generator "0 x" gives only [Solar, 3], since the
     * text "0" is skipped. A null productionPie drops every slice.
     */
    fun buildProductionPieData(
        prodConsumptionList: ProdConsumptionListVo?,
        productionHistoryResponse: HistoryGraphProductionResponse?
    ): Array<Any> {

        var consumedValue: String?

        val sResultConsumed = arrayOf<Any>("", "", "", "")

        val mPieData = java.util.ArrayList<Any>()

        if (prodConsumptionList?.productionList != null && productionHistoryResponse != null) {

            val valArrayConsumed = arrayOf<Any>("", "")
            val valSolarProduced = arrayOf<Any>("", "")
            val valArrayBattery = arrayOf<Any>("", "")

            for (i in prodConsumptionList?.productionList!!.indices) {

                if (prodConsumptionList.productionList[i] == "Solar") {

                    if (productionHistoryResponse.response.productionPie != null) {

                        val prodSolarVo: HistoryGraphProductionResponse.Last24hProduction? =
                            productionHistoryResponse.response.productionPie.get(0)?.last24hProduction
                        if (prodSolarVo != null) {
                            val producedSolarVal: String? =
                                prodSolarVo.solar
                            if (producedSolarVal != null) {
                                val parts1: Array<String?> = producedSolarVal.split(
                                    " ".toRegex()
                                ).toTypedArray()
                                val producedVal = parts1[0]
                                if (producedVal != null && producedVal.isNotEmpty() && producedVal != "0") {
                                    valSolarProduced[0] = "Solar"
                                    valSolarProduced[1] =
                                        BigDecimal(producedVal)
                                    mPieData.add(valSolarProduced)
                                }
                            }
                        }
                    }
                } else if (prodConsumptionList.productionList[i] == "Generator") {

                    if (productionHistoryResponse.response.productionPie != null) {

                        val prodGenVo: HistoryGraphProductionResponse.Last24hProduction? =
                            productionHistoryResponse.response.productionPie.get(0)?.last24hProduction
                        if (prodGenVo != null) {
                            consumedValue = prodGenVo.generator
                            if (consumedValue != null) {
                                val parts1: Array<String?> =
                                    consumedValue.split(" ".toRegex()).toTypedArray()
                                val genConsumedVal = parts1[0]
                                if (genConsumedVal != null && genConsumedVal.isNotEmpty() && genConsumedVal != "0") {
                                    valArrayConsumed[0] = "Generator"
                                    valArrayConsumed[1] =
                                        BigDecimal(genConsumedVal)
                                    mPieData.add(valArrayConsumed)
                                }
                            }

                        }
                    }
                } else if (prodConsumptionList.productionList[i] == "Battery") {

                    if (productionHistoryResponse.response.productionPie != null) {

                        val prodBatteryVo: HistoryGraphProductionResponse.Last24hProduction? =
                            productionHistoryResponse.response.productionPie.get(0)?.last24hProduction
                        if (prodBatteryVo != null) {
                            consumedValue = prodBatteryVo.battery
                            if (consumedValue != null) {
                                val parts1: Array<String?> =
                                    consumedValue.split(" ".toRegex()).toTypedArray()
                                val batteryConsumedVal = parts1[0]
                                if (batteryConsumedVal != null && batteryConsumedVal.isNotEmpty() && batteryConsumedVal != "0") {
                                    valArrayBattery[0] = "Battery"
                                    valArrayBattery[1] =
                                        BigDecimal(batteryConsumedVal)
                                    mPieData.add(valArrayBattery)
                                }
                            }

                        }
                    }
                }
            }

        }

        return mPieData.toArray(sResultConsumed)
    }

    /**
     * Uses caller-supplied totals instead of response data. Load gets totalConsumption and Solar
     * gets totalProduction, each only when strictly above zero. The name list is joined as in
     * buildCombinedSeries. Example: totalConsumption 0 and totalProduction 5.2, with a list
     * holding Solar and Load, give just [Solar, 5.2].
     */
    fun buildTotalPieData(
        prodConsumptionList: ProdConsumptionListVo?, totalConsumption: BigDecimal, totalProduction: BigDecimal,
    ): Array<Any> {

        val sResultConsumed = arrayOf<Any>("", "", "", "")

        val mPieData = java.util.ArrayList<Any>()

        // BigDecimal(0.0) equals zero under compareTo, which ignores scale. compareTo returns 1
        // only when the left side is greater, so "== 1" means strictly positive.
        var sourceConArray = BigDecimal(0.0)
        if (prodConsumptionList != null) {

            val totalDupList = java.util.ArrayList<String>()

            if (prodConsumptionList.productionList != null) {
                totalDupList.addAll(prodConsumptionList.productionList)
            }

            if (prodConsumptionList.consumptionList != null) {
                totalDupList.addAll(prodConsumptionList.consumptionList)
            }

            if (!prodConsumptionList.gridUtilizationList.isNullOrEmpty()) {
                totalDupList.add(prodConsumptionList.gridUtilizationList[0])
            }



            // isNotEmpty only guards against empty input lists. Names other than Load, Solar and
            // Export add nothing.
            if (totalDupList.isNotEmpty()) {

                val valArrayConsumed = arrayOf<Any>("", "")
                val valSolarProduced = arrayOf<Any>("", "")
                val valGridExport = arrayOf<Any>("", "")

                for (i in totalDupList.indices) {


                    if (totalDupList[i] == "Load") {

                        if (totalConsumption.compareTo(sourceConArray) == 1) {
                            valArrayConsumed[0] = "Load"
                            valArrayConsumed[1] = totalConsumption
                            mPieData.add(valArrayConsumed)
                        }

                    } else if (totalDupList[i] == "Solar") {
                        if (totalProduction.compareTo(sourceConArray) == 1) {
                            valSolarProduced[0] = "Solar"
                            valSolarProduced[1] = totalProduction
                            mPieData.add(valSolarProduced)
                        }
                    } else if (totalDupList[i] == "Export") {

                        if (totalConsumption.compareTo(sourceConArray) == 1) {
                            valGridExport[0] = "Export"
                            valGridExport[1] = totalConsumption
                            mPieData.add(valGridExport)
                        }

                    }

                }


            }

        }
        return mPieData.toArray(sResultConsumed)
    }

    /**
     * Reads day totals from the local pie payload. /SYS/LOAD/ENERGY_DAY becomes Load and
     * /SYS/BATT_CHG/ENERGY_DAY becomes Battery, each only when above zero. Entry order follows
     * payloadList, not consumptionList; consumptionList only has to be non-null, and its contents
     * are not checked. Week, month, year and lifetime names fall through.
     */
    fun buildConsumptionPayloadPie(payloadList: ArrayList<PieGraphPayloadVo>,
                                   prodConsumptionList: ProdConsumptionListVo?
    ): Array<Any> {

        val sResultConsumed = arrayOf<Any>("", "", "", "")

        val mPieData = java.util.ArrayList<Any>()

        var sourceConArray = BigDecimal(0.0)

        if (prodConsumptionList?.consumptionList != null && payloadList.isNotEmpty()) {
            val valArrayConsumed = arrayOf<Any>("", "")
            val valArrayBattery = arrayOf<Any>("", "")
            val mSolarDataMapper = SolarDataMapper()
            for (i in payloadList.indices) {

                if (payloadList[i].name == "/SYS/LOAD/ENERGY_DAY") {
                    if (payloadList[i].value.compareTo(sourceConArray) == 1) {
                        valArrayConsumed[0] = "Load"
                        // Rebuilding from toString gives the slice a new BigDecimal that carries
                        // the payload value's printed digits.
                        valArrayConsumed[1] =
                            BigDecimal(payloadList[i].value.toString())
                        mPieData.add(valArrayConsumed)
                    }

                } else if (payloadList[i].name == "/SYS/BATT_CHG/ENERGY_DAY") {
                    if (payloadList[i].value.compareTo(sourceConArray) == 1) {
                        valArrayBattery[0] = "Battery"
                        valArrayBattery[1] =
                            BigDecimal(payloadList[i].value.toString())
                        mPieData.add(valArrayBattery)
                    }
                }

            }
        }

        return mPieData.toArray(sResultConsumed)
    }

    /**
     * Day energy from /SYS/GRID_OUT/ENERGY_DAY becomes Export and from /SYS/GRID_IN/ENERGY_DAY
     * becomes Consumed, each only when positive. loPieGraphVo only has to have a non-null
     * gridUtilizationList; its contents are not checked. An empty payload returns [null, "", "",
     * ""].
     */
    fun buildGridPayloadPie(payloadList: ArrayList<PieGraphPayloadVo>, loPieGraphVo: ProdConsumptionListVo?): Array<Any> {

        val sResultConsumed = arrayOf<Any>("", "", "", "")

        val pieData = java.util.ArrayList<Any>()

        var sourceConArray = BigDecimal(0.0)

        if (loPieGraphVo?.gridUtilizationList != null && payloadList.isNotEmpty()) {

            val valArrayConsumed = arrayOf<Any>("", "")
            val valArrayExport = arrayOf<Any>("", "")


            for (i in payloadList.indices) {

                if (payloadList[i].name == "/SYS/GRID_OUT/ENERGY_DAY") {
                    if (payloadList[i].value.compareTo(sourceConArray) == 1) {
                        valArrayExport[0] = "Export"
                        valArrayExport[1] =
                            BigDecimal(payloadList[i].value.toString())
                        pieData.add(valArrayExport)
                    }

                } else if (payloadList[i].name == "/SYS/GRID_IN/ENERGY_DAY") {
                    if (payloadList[i].value.compareTo(sourceConArray) == 1) {
                        valArrayConsumed[0] = "Consumed"
                        valArrayConsumed[1] =
                            BigDecimal(payloadList[i].value.toString())
                        pieData.add(valArrayConsumed)
                    }
                }

            }

        }

        return pieData.toArray(sResultConsumed)
    }

    /**
     * Maps four day names. /SYS/GRID_OUT/ENERGY_DAY becomes a slice labelled "Grid", the same
     * value buildGridPayloadPie labels Export. PV_TOTAL becomes Solar, GEN becomes Generator and
     * BATT_INV becomes Battery. With each name once in the payload, at most four slices result:
     * four positive values fill the four-slot array with no null marker, and three leave null in
     * the last slot.
     */
    fun buildProductionPayloadPie(
        payloadList: ArrayList<PieGraphPayloadVo>,
        prodConsumptionList: ProdConsumptionListVo?,
    ): Array<Any> {

        val sResultConsumed = arrayOf<Any>("", "", "", "")

        val priSeriesData = java.util.ArrayList<Any>()

        var sConstVal = BigDecimal(0.0)
        if (prodConsumptionList?.productionList != null && payloadList.isNotEmpty()) {
            val priArraySolar = arrayOf<Any>("", "")
            val priArrayGrid = arrayOf<Any>("", "")
            val priArrayGen = arrayOf<Any>("", "")
            val priArrayBattery = arrayOf<Any>("", "")
            for (i in payloadList.indices) {


                // A when branch on a String compares with equals, so only the exact variable name
                // matches.
                when (payloadList[i].name) {
                    "/SYS/GRID_OUT/ENERGY_DAY" -> {
                        if (payloadList[i].value.compareTo(sConstVal) == 1) {
                            priArrayGrid[0] = "Grid"
                            priArrayGrid[1] =
                                BigDecimal(payloadList[i].value.toString())
                            priSeriesData.add(priArrayGrid)
                        }
                    }

                    "/SYS/PV_TOTAL/ENERGY_DAY" -> {
                        if (payloadList[i].value.compareTo(sConstVal) == 1) {
                            priArraySolar[0] = "Solar"
                            priArraySolar[1] =
                                BigDecimal(payloadList[i].value.toString())
                            priSeriesData.add(priArraySolar)
                        }
                    }

                    "/SYS/GEN/ENERGY_DAY" -> {
                        if (payloadList[i].value.compareTo(sConstVal) == 1) {
                            priArrayGen[0] = "Generator"
                            priArrayGen[1] =
                                BigDecimal(payloadList[i].value.toString())
                            priSeriesData.add(priArrayGen)
                        }
                    }

                    "/SYS/BATT_INV/ENERGY_DAY" -> {
                        if (payloadList[i].value.compareTo(sConstVal) == 1) {
                            priArrayBattery[0] = "Battery"
                            priArrayBattery[1] =
                                BigDecimal(payloadList[i].value.toString())
                            priSeriesData.add(priArrayBattery)
                        }
                    }
                }

            }

        }

        return priSeriesData.toArray(sResultConsumed)
    }

    /**
     * Export comes from productionPie[0].last24hProduction.grid and Consumed from
     * consumptionPie[0].last24hConsumption.grid. Only productionHistoryResponse is required; a
     * null consumption response just drops the Consumed slice. buildCombinedPieData takes its
     * Export value from the consumption side instead.
     */
    fun buildGridPieData(prodConsumptionList: ProdConsumptionListVo?,
                         productionHistoryResponse: HistoryGraphProductionResponse?,
                         consumptionHistoryResponse: HistoryGraphConsumptionResponse?
    ): Array<Any> {


        val gridValArray = arrayOf<Any>("", "", "", "")

        val mPieData = java.util.ArrayList<Any>()

        if (prodConsumptionList?.gridUtilizationList != null && productionHistoryResponse != null) {

            val valArrayExportProd = arrayOf<Any>("", "")

            val valArrayConsumedCons = arrayOf<Any>("", "")

            for (i in prodConsumptionList?.gridUtilizationList!!.indices) {

                if (prodConsumptionList.gridUtilizationList[i] == "Export") {

                    if (productionHistoryResponse.response.productionPie != null) {

                        val prodGridVo: HistoryGraphProductionResponse.Last24hProduction? =
                            productionHistoryResponse.response.productionPie[0]?.last24hProduction
                        if (prodGridVo != null) {
                            val exportedVal: String? =
                                prodGridVo.grid
                            if (exportedVal != null) {
                                val parts1: Array<String?> =
                                    exportedVal.split(" ".toRegex()).toTypedArray()
                                val exportedGridVal = parts1[0]
                                if (exportedGridVal != null && exportedGridVal.isNotEmpty() && exportedGridVal != "0") {
                                    valArrayExportProd[0] = "Export"
                                    valArrayExportProd[1] =
                                        BigDecimal(exportedGridVal)
                                    mPieData.add(valArrayExportProd)
                                }
                            }

                        }
                    }

                } else if (prodConsumptionList.gridUtilizationList[i] == "Consumed") {
                    if (consumptionHistoryResponse != null && consumptionHistoryResponse.response.consumptionPie != null) {
                        val consumedGridVo: HistoryGraphConsumptionResponse.Last24hConsumption? =
                            consumptionHistoryResponse.response.consumptionPie[0].last24hConsumption
                        if (consumedGridVo != null) {
                            val consumedVal: String? =
                                consumedGridVo.grid
                            if (consumedVal != null) {
                                val parts1: Array<String> =
                                    consumedVal.split(" ".toRegex()).toTypedArray()
                                // This consumedVal shadows the outer one and holds only the first
                                // token of the grid text.
                                val consumedVal = parts1[0]
                                if (consumedVal.isNotEmpty() && consumedVal != "0") {
                                    valArrayConsumedCons[0] = "Consumed"
                                    valArrayConsumedCons[1] =
                                        BigDecimal(consumedVal)
                                    mPieData.add(valArrayConsumedCons)
                                }
                            }


                        }
                    }
                }

            }

        }

        return mPieData.toArray(gridValArray)
    }



    /**
     * Derives the source lists from a power-flow reply through
     * SolarDataMapper.buildProdConsumptionLists and publishes them. Unlike updateFromDeviceList,
     * it leaves productionTypes, consumptionTypes, gridTypes and legendLabels untouched, so the
     * two paths can publish different selections.
     */
    fun updateFromPowerFlow(
        model: DashboardPowerFlowVo
    ) {

        val mapper = SolarDataMapper()

        val vo = mapper.buildProdConsumptionLists(model)
        prodConsumptionList.value = vo
    }

    /**
     * Turns device names into source names. CL, MPPT and HVMPPT add Solar. XW, XR and CSW add grid
     * Export and Consumed, production Battery and Generator, and consumption Battery and Load.
     * Example: devices [MPPT, XW] give productionTypes [Solar, Battery, Generator],
     * consumptionTypes [Battery, Load], gridTypes [Export, Consumed] and legendLabels [Solar,
     * Grid, Battery, Generator, Load]. Repeated devices or repeated calls add no duplicates.
     */
    fun updateFromDeviceList(model: ArrayList<DalleVelDevlistModel.ValueItem>) {

        for ((index, value) in model.withIndex()) {
            // A CL device also starts an association query whose reply may add Load or the grid
            // names later. That reply edits the lists but does not set prodConsumptionList again.
            if (model[index].name == "CL") {
                fetchDeviceAssociation(model[index].name, model[index].instance.toString())
            }
            if (model[index].name == "CL" ||
                model[index].name == "MPPT" ||
                model[index].name == "HVMPPT"
            ) {
                if (!productionTypes.contains("Solar")) {
                    productionTypes.add("Solar")
                    legendLabels.add("Solar")
                }
            }

            if (model[index].name == "XW" ||
                model[index].name == "XR" ||
                model[index].name == "CSW"
            ) {

                // Export and Consumed are added together under one check on Export, so gridTypes
                // holds them in that order. As a result, index 0 in the combined builders is
                // Export for lists built here.
                if (!gridTypes.contains("Export")) {
                    gridTypes.add("Export")
                    gridTypes.add("Consumed")
                    legendLabels.add("Grid")
                }

                if (!productionTypes.contains("Battery")) {
                    productionTypes.add("Battery")
                    legendLabels.add("Battery")
                }

                if (!consumptionTypes.contains("Battery")) {
                    consumptionTypes.add("Battery")
                    // Battery may already be in legendLabels from the production step just above,
                    // so this second check keeps a single legend entry for both.
                    if (!legendLabels.contains("Battery")) {
                        legendLabels.add("Battery")
                    }
                }

                if (!productionTypes.contains("Generator")) {
                    productionTypes.add("Generator")
                    legendLabels.add("Generator")
                }

                if (!consumptionTypes.contains("Load")) {
                    consumptionTypes.add("Load")
                    legendLabels.add("Load")

                }

            }

        }

        // Published once, after the whole loop, with the accumulated lists.
        val vo =
            ProdConsumptionListVo(productionTypes, consumptionTypes, gridTypes, legendLabels)
        prodConsumptionList.value = vo
    }

    fun setSelectedDate(date: String) {
        selectedDate.set(date)
    }

    /**
     * While isSyncing is true, demo data is set directly and no request is sent. Otherwise, an IO
     * coroutine sends a request carrying only siteName = lastDeviceName. A reply with any status
     * other than "Success" sets powerFlowError to "". A failure is routed by whether its text
     * contains the no-internet string.
     */
    fun fetchPowerFlow() {

        if (SolarGatewayApplication.isSyncing) {
            val demoDataProvider = DemoDataProvider()
            val response: DashboardPowerFlowVo =
                demoDataProvider.getDashboardPowerFlowByMapper(ScreenCommand.CI2_DASHBOARD_M_POWER_FLOW_DEMO)
            // setValue runs on the caller's thread, and LiveData requires that to be the main
            // thread.
            powerFlow.setValue(response)
        } else {

            viewModelScope.launch(Dispatchers.IO) {

                val params = HashMap<String, Any>()

                params["siteName"] = SolarGatewayApplication.lastDeviceName

                RequestHandler.getInstance().requestWithParams(
                    ApiScope.USER_MANAGEMENT,
                    ScreenCommand.CI2_DASHBOARD_POWER_FLOW, params, object : ResultListener {
                        override fun onSuccess(response: Any) {
                            // The cast requires RequestHandler to return a DashboardPowerFlowVo
                            // for this command; any other type throws ClassCastException.
                            val loDashPowerFlowResponse = response as DashboardPowerFlowVo



                            if (loDashPowerFlowResponse.status == "Success") {
                                // onSuccess uses setValue, which LiveData allows only on the main
                                // thread. onFailure uses postValue, which may be called from any
                                // thread.
                                powerFlow.setValue(loDashPowerFlowResponse)
                            } else {
                                powerFlowError.setValue("")
                            }

                        }

                        override fun onFailure(error: String?) {
                            // error must be non-null, or the !! throws NullPointerException.
                            // Matching uses contains, so any message that embeds the no-internet
                            // text goes to networkError.
                            if (error!!.contains(App.getInstance().getString(R.string.error_no_internet1))) {
                                networkError.postValue(error)
                            } else {
                                powerFlowError.postValue(error)
                            }
                        }
                    })

            }

        }
        
        
        
    }

    /**
     * Requests consumption history for one day with the given intervalType. Results and errors are
     * routed the same way as in fetchPowerFlow, into consumptionResponse, consumptionError or
     * networkError. The demo path ignores all four arguments.
     */
    fun fetchConsumptionGraph(mDay: String, mMonth: String, mYear: String, intervalType: String) {

        if (SolarGatewayApplication.isSyncing) {
            val demoDataProvider = DemoDataProvider()
            val response: HistoryGraphConsumptionResponse =
                demoDataProvider.getHistoryGraphConsumptionResponse(
                    ScreenCommand.CI2_PIE_CHART_CONSUMPTION_DAILY_DEMO
                )
            consumptionResponse.setValue(response)
        } else {

            viewModelScope.launch(Dispatchers.IO) {
                val params = HashMap<String, Any>()
                var fromDate: String
                var toDate: String
                try {
                    // createDateRange returns the same day for both ends, so the query covers a
                    // single day.
                    val dateRange = createDateRange(mDay, mMonth, mYear)
                    fromDate = dateRange["fromDate"].toString()
                    toDate = dateRange["toDate"].toString()
                    params["fromDate"] = fromDate
                    params["toDate"] = toDate
                    params["siteName"] = SolarGatewayApplication.lastDeviceName
                    params["intervalType"] = intervalType
                } catch (e: java.lang.Exception) {
                    // the request still goes out with the parameters collected so far
                }

                RequestHandler.getInstance().requestWithParams(
                    ApiScope.USER_MANAGEMENT,
                    ScreenCommand.CI2_PIE_CHART_CONSUMPTION, params, object : ResultListener {
                        override fun onSuccess(response: Any) {
                            val consumptionHistoryResponse =
                                response as HistoryGraphConsumptionResponse
                            // Any status other than "Success" is reported as an empty error
                            // string, so observers receive no server message in that case.
                            if (consumptionHistoryResponse.status == "Success") {
                                consumptionResponse.value = consumptionHistoryResponse
                            } else {
                                consumptionError.value = ""

                            }

                        }

                        override fun onFailure(error: String?) {
                            if (error!!.contains(App.getInstance().getString(R.string.error_no_internet1))) {
                                networkError.postValue(error)
                            }else{
                                consumptionError.postValue(error)
                            }
                        }
                    })

            }

        }



    }

    /**
     * Asks the local API for [deviceNumber]/deviceName/ASSOC/CFG_AC_OUTPUT. A reply value of "1"
     * adds Load to consumptionTypes and the legend. A value of "2" adds Export and Consumed to
     * gridTypes and Grid to the legend. Any other value, or an empty reply, changes nothing.
     * Example: deviceName "CL" with deviceNumber "3" queries name=[3]/CL/ASSOC/CFG_AC_OUTPUT.
     */
    fun fetchDeviceAssociation(deviceName: String, deviceNumber: String) {

        // Called from updateFromDeviceList without a coroutine. The lists change whenever
        // RequestHandler delivers the reply.
        RequestHandler.getInstance().requestQuery(ApiScope.LOCAL_API,
            ScreenCommand.VAR_LOCAL_AP_DEVICE_ASSOCIATION,
            "name=[$deviceNumber]/$deviceName/ASSOC/CFG_AC_OUTPUT", object: DataCallback {
                override fun onDataLoaded(response: Any?, type: DataCallback.StorageType?) {
                    val loDevModel = response as DalleVelCommonVarVo
                    // The name check only passes when the returned name equals the query, so
                    // a reply for another variable skips both branches below.
                    if (loDevModel.values.size > 0 &&
                        (loDevModel.values.get(0) as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).name
                        == "[$deviceNumber]/$deviceName/ASSOC/CFG_AC_OUTPUT") {

                        if ((loDevModel.values.get(0) as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).value
                            == "1") {
                            if (!consumptionTypes.contains("Load")) {
                                consumptionTypes.add("Load")
                                legendLabels.add("Load")
                            }
                        } else if ((loDevModel.values.get(0) as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).value
                            == "2") {

                            if (!gridTypes.contains("Export")) {
                                gridTypes.add("Export")
                                gridTypes.add("Consumed")
                                legendLabels.add("Grid")
                            }
                        }

                    }

                }

                // Errors are dropped, and the lists keep what they held.
                override fun onDataError(error: String?, type: DataCallback.StorageType?) {
                }

            })

    }

    /**
     * Sends one query listing 35 variable names: energy over day, week, month, year and lifetime
     * for PV_TOTAL, LOAD, GRID_IN, GRID_OUT, GEN, BATT_INV and BATT_CHG. The reply's pieGraphList
     * is copied into a new ArrayList and published whole, and the payload builders pick out what
     * they need.
     */
    fun fetchPieChartHistory() {

        RequestHandler.getInstance()
            .requestQuery(
                ApiScope.LOCAL_API,
                ScreenCommand.LOCAL_AP_HISTORY_PIECHART,
                "name=/SYS/PV_TOTAL/ENERGY_DAY,/SYS/LOAD/ENERGY_DAY,/SYS/GRID_IN/ENERGY_DAY,/SYS/GRID_OUT/ENERGY_DAY,/SYS/GEN/ENERGY_DAY,/SYS/BATT_INV/ENERGY_DAY,/SYS/BATT_CHG/ENERGY_DAY,/SYS/PV_TOTAL/ENERGY_WEEK,/SYS/LOAD/ENERGY_WEEK,/SYS/GRID_IN/ENERGY_WEEK,/SYS/GRID_OUT/ENERGY_WEEK,/SYS/GEN/ENERGY_WEEK,/SYS/BATT_INV/ENERGY_WEEK,/SYS/BATT_CHG/ENERGY_WEEK,/SYS/PV_TOTAL/ENERGY_MONTH,/SYS/LOAD/ENERGY_MONTH,/SYS/GRID_IN/ENERGY_MONTH,/SYS/GRID_OUT/ENERGY_MONTH,/SYS/GEN/ENERGY_MONTH,/SYS/BATT_INV/ENERGY_MONTH,/SYS/BATT_CHG/ENERGY_MONTH,/SYS/PV_TOTAL/ENERGY_YEAR,/SYS/LOAD/ENERGY_YEAR,/SYS/GRID_IN/ENERGY_YEAR,/SYS/GRID_OUT/ENERGY_YEAR,/SYS/GEN/ENERGY_YEAR,/SYS/BATT_INV/ENERGY_YEAR,/SYS/BATT_CHG/ENERGY_YEAR,/SYS/PV_TOTAL/ENERGY_LIFETIME,/SYS/LOAD/ENERGY_LIFETIME,/SYS/GRID_IN/ENERGY_LIFETIME,/SYS/GRID_OUT/ENERGY_LIFETIME,/SYS/GEN/ENERGY_LIFETIME,/SYS/BATT_INV/ENERGY_LIFETIME,/SYS/BATT_CHG/ENERGY_LIFETIME",
                object : DataCallback {
                    override fun onDataLoaded(response: Any?, type: DataCallback.StorageType?) {
                        val mResponse = response as DalleVelPieGraphVo
                        var mResponseList = ArrayList(mResponse.pieGraphList)
                        pieGraphPayload.setValue(mResponseList)

                    }

                    override fun onDataError(error: String?, type: DataCallback.StorageType?) {
                        // Both branches publish the same text, so pieError receives every error
                        // message unchanged.
                        if (error.equals(App.getInstance().getString(R.string.error_no_internet))) {
                            pieError.setValue(error)
                        }else{
                            pieError.setValue(error)
                        }
                    }

                })

    }

    /**
     * Reads DEVLIST from the local API inside an IO coroutine. The device entries sit in the value
     * list of the first element of values. An empty values list, or an empty first value list,
     * sets deviceError to "". Otherwise devices receives a new ArrayList copy.
     */
    fun fetchDeviceList() {

        viewModelScope.launch(Dispatchers.IO) {
            RequestHandler.getInstance()
                .requestQuery(
                    ApiScope.LOCAL_API,
                    ScreenCommand.VAR_LOCAL_AP_DEV_LIST, "name=DEVLIST", object : DataCallback {
                        override fun onDataLoaded(response: Any, callbackType: DataCallback.StorageType) {
                            val modelList = response as DalleVelDevlistModel
                            if (modelList.values.isEmpty()) {
                                deviceError.setValue("")
                            } else {
                                if(modelList.values.get(0).value.isEmpty()) {
                                    deviceError.setValue("")
                                }else{
                                    var mList = ArrayList(modelList.values.get(0).value)
                                    devices.setValue(mList)
                                }

                            }

                        }

                        override fun onDataError(errorMsg: String, callbackType: DataCallback.StorageType) {
                            // Both branches publish the same message, so deviceError carries every
                            // error text unchanged.
                            if (errorMsg.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                                deviceError.setValue(errorMsg)
                            }else{
                                deviceError.setValue(errorMsg)
                            }
                        }

                    })

        }

    }

    /**
     * Fetches one day's line graph as text addressed by "year/month/date" and parses it with
     * SolarDataMapper. On success it publishes filterLabels, productionResponse,
     * consumptionResponse and graphResponse, in that order. The history responses the view
     * receives then come from this text instead of from fetchProductionGraph or
     * fetchConsumptionGraph.
     */
    fun fetchLineGraph(year: String, month: String, date: String) {


        RequestHandler.getInstance()
            .requestQuery(ApiScope.LOCAL_API_LINE_GRAPH,
                ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_DAILY,
                year + "/" + month + "/" + date, object : DataCallback {
                    override fun onDataLoaded(response: Any?, type: DataCallback.StorageType?) {
                        // The cast requires a String reply for this command.
                        val buf = response as String
                        try {

                            val rows = buf.split("#").toTypedArray()
                            // Segment 6, the seventh '#'-separated part, is the one handed to
                            // every mapper call. A reply with fewer segments throws
                            // ArrayIndexOutOfBoundsException, which the catch below turns into
                            // graphError "".
                            val columns = rows[6]


                            val mSolarDataMapper = SolarDataMapper()
                            val graphVo = mSolarDataMapper.parseGraphResponse(
                                columns,
                                ScreenCommand.FILTER_BY_DAYS
                            )

                            val labels: ArrayList<String> = mSolarDataMapper.getPickerLabelsFromCsvForMapper(
                                columns, PickerType.DAILY_PICKER,
                                ScreenCommand.FILTER_BY_DAYS
                            )
                            // filterLabels is set before the conversions. If one of them throws
                            // afterwards, the labels stay published while graphError reports "".
                            filterLabels.setValue(labels)

                            // graphVo!! throws when parseGraphResponse returns null, and that
                            // lands in the same catch.
                            val lineProductionResponse =
                                mSolarDataMapper.toProductionHistoryResponse(graphVo!!)
                            val lineConsumptionResponse =
                                mSolarDataMapper.toConsumptionHistoryResponse(
                                    graphVo
                                )
                            productionResponse.setValue(lineProductionResponse)
                            consumptionResponse.setValue(lineConsumptionResponse)
                            graphResponse.setValue(graphVo)
                       } catch (e: Exception) {
                           graphError.setValue("")
                       }
                    }


                    override fun onDataError(error: String?, type: DataCallback.StorageType?) {
                        // Both branches publish the same text, so graphError carries every error
                        // message unchanged.
                        if (error.equals(App.getInstance().getString(R.string.error_no_internet))) {
                            graphError.setValue(error)
                        }else{
                            graphError.setValue(error)
                        }
                    }

                })

    }

    /**
     * Production counterpart of fetchConsumptionGraph, with the same single-day date parameters,
     * demo switch and error routing. It uses CI2_PIE_CHART_PRODUCTION and writes
     * productionResponse or productionError.
     */
    fun fetchProductionGraph(mDay: String, mMonth: String, mYear: String, intervalType: String){

        if (SolarGatewayApplication.isSyncing) {

            val demoDataProvider = DemoDataProvider()
            val response: HistoryGraphProductionResponse =
                demoDataProvider.getHistoryGraphProductionResponse(
                    ScreenCommand.CI2_PIE_CHART_PRODUCTION_DAILY_DEMO
                )

            productionResponse.setValue(response)


        } else {

            viewModelScope.launch(Dispatchers.IO) {

                val params = HashMap<String, Any>()

                var fromDate: String
                var toDate: String
                try {
                    val dateRange = createDateRange(
                        mDay,
                        mMonth, mYear
                    )
                    fromDate = dateRange["fromDate"].toString()
                    toDate = dateRange["toDate"].toString()
                    params["fromDate"] = fromDate
                    params["toDate"] = toDate


                    params["siteName"] = SolarGatewayApplication.lastDeviceName

                    params["intervalType"] = intervalType

                } catch (e: java.lang.Exception) {
                    // the request still goes out with the parameters collected so far
                }

                RequestHandler.getInstance().requestWithParams(
                    ApiScope.USER_MANAGEMENT,
                    ScreenCommand.CI2_PIE_CHART_PRODUCTION, params, object : ResultListener {
                        override fun onSuccess(response: Any) {
                            val productionHistoryResponse =
                                response as HistoryGraphProductionResponse
                            // A status other than "Success" becomes an empty productionError,
                            // without a server message.
                            if (productionHistoryResponse.status == "Success") {
                                productionResponse.value = productionHistoryResponse
                            } else {
                                productionError.setValue("")
                            }

                        }

                        override fun onFailure(error: String?) {
                            // error must be non-null, or the !! throws. Messages containing the
                            // no-internet text go to the shared networkError.
                            if (error!!.contains(App.getInstance().getString(R.string.error_no_internet1))) {
                                networkError.postValue(error)
                            }else{
                                productionError.postValue(error)
                            }
                        }
                    })

            }
        }

    }

    /**
     * Left-pads day and month to two digits and returns a map whose fromDate and toDate hold the
     * same "year-month-day" string. Example: day "5", month "11" and year "Y" give "Y-11-05" for
     * both keys. Values of two or more characters are used unchanged, and the year is never
     * padded.
     */
    fun createDateRange(date: String, month: String, year: String): java.util.HashMap<String, String> {
        var date = date
        var month = month
        // Only a length of exactly 1 is padded. An empty day stays empty, so day "" with month
        // "11" gives "Y-11-".
        if (date.length == 1) {
            date = "0$date"
        }
        if (month.length == 1) {
            month = "0$month"
        }

        val fromDate = "$year-$month-$date"
        val toDate = "$year-$month-$date"

        val map = java.util.HashMap<String, String>()
        map["fromDate"] = fromDate
        map["toDate"] = toDate
        return map
    }
}
