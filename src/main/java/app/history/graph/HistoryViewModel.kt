/*
 * Backs a history screen that compares one energy flow across two days. The first day drives
 * dailyGraph and dailyTotalEnergy, and the second (picker) day drives pickerGraph and
 * pickerTotalEnergy. Data comes from bundled demo data, from the cloud through
 * RequestHandler.sendRequest, or from the local gateway through sendLocalRequest. Each successful
 * load replaces the seven per-flow point lists for its day. The first day's cloud graph is also
 * kept in Room under a date-suffixed key and reused while it is under ten minutes old. The view
 * then calls buildDailySeries or buildComparisonSeries, which read those lists, so a load must
 * have finished before series are built.
 */
package app.history.graph

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.App
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.auth.ApiScope
import app.network.model.DataCallback
import app.network.model.ResultListener
import app.analyze.chart.PickerType
import energy.model.EnergyFlow
import app.util.DemoDataProvider
import app.util.EntityFactory
import app.util.GatewayPrefs
import app.util.RequestParamsFactory
import app.util.SolarDataMapper
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AASeriesElement
import com.welvibex.aachartlib.aaoptionsmodel.AATooltip
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.database.KeyAPIType
import com.valvador.conextsolar.database.dao.HistoryDao
import com.valvador.conextsolar.database.database.AppDatabase
import com.valvador.conextsolar.database.entity.HistoryEntity
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryTotalEnergyModel
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Holds the state for both compared days. A failed load leaves the lists untouched, so a series
 * built afterwards still shows the points of the last successful load for that day.
 */
class HistoryViewModel : ViewModel() {

    /**
     * Assigned only inside the worker thread started by loadDailyData. saveEntity reads it, so a
     * save needs a loadDailyData call that has reached that thread first.
     */
    private lateinit var historyDao: HistoryDao

    /**
     * Last parsed response for the first day and for the second (picker) day. The callbacks read
     * the point lists from it after the cast.
     */
    private var dailyGraphResponse: GraphResponseVo? = null
    private var pickerGraphResponse: GraphResponseVo? = null
    val startDate = ObservableField<String>()
    val endDate = ObservableField<String>()
    /**
     * Written by selectLegend with the label at the chosen position.
     */
    val selectedLabel = ObservableField<String>()
    /**
     * Written only by buildDailySeries: "kWh" for cloud data, or the suffix SolarDataMapper picks
     * in local gateway mode.
     */
    val unit = ObservableField<String>()
    /**
     * Receives the failure message only when it equals the no-internet string resource that the
     * failing method compares against. Every other failure, including a null message, goes to
     * error.
     */
    val internetError = MutableLiveData<String>()
    /**
     * Set only after the matching first-day lists below have been replaced, so an observer can
     * call the build methods at once and get the new day.
     */
    val dailyGraph = MutableLiveData<GraphResponseVo>()
    /**
     * Second-day counterpart of dailyGraph, also set after its lists are replaced.
     */
    val pickerGraph = MutableLiveData<GraphResponseVo>()
    /**
     * Filled only by the local gateway fetches. Cloud and demo loads leave the labels unchanged.
     */
    val dailyLabels = MutableLiveData<ArrayList<String>>()
    val pickerLabels = MutableLiveData<ArrayList<String>>()
    /**
     * Totals come from separate CI2_HISTORY_TOTAL_ENERGY requests, or from demo data, and are not
     * derived from the graph points.
     */
    val dailyTotalEnergy = MutableLiveData<HistoryTotalEnergyModel>()
    val pickerTotalEnergy = MutableLiveData<HistoryTotalEnergyModel>()
    val error = MutableLiveData<String>()
    /**
     * Seven localized names indexed by selectLegend. Position 0 is solar production and 6 is
     * generator, so the view's legend positions must follow this order.
     */
    private var legendLabels = listOf(
        App.getInstance().getString(R.string.solar_production),
        App.getInstance().getString(R.string.grid_export),
        App.getInstance().getString(R.string.grid_consumption),
        App.getInstance().getString(R.string.load),
        App.getInstance().getString(R.string.battery_charge),
        App.getInstance().getString(R.string.battery_discharge),
        App.getInstance().getString(R.string.generator)
    )
    /**
     * First-day points per flow, replaced together by every first-day load. They start empty, so
     * building a series before any load gives a series with no points.
     */
    private var loadValues : List<GraphResponseVo.Load> = listOf()
    private var gridExportValues : List<GraphResponseVo.GridExport> = listOf()
    private var gridConsumptionValues : List<GraphResponseVo.GridConsumption> = listOf()
    private var solarValues : List<GraphResponseVo.Solar> = listOf()
    private var battChargeValues : List<GraphResponseVo.BattCharge> = listOf()
    private var battDischargeValues : List<GraphResponseVo.BattDischarge> = listOf()
    private var generatorValues : List<GraphResponseVo.Generator> = listOf()

    /**
     * Second-day points per flow, read only by buildComparisonSeries and filled by the picker
     * fetches or the demo branch.
     */
    private var secondLoadValues : List<GraphResponseVo.Load> = listOf()
    private var secondGridExportValues : List<GraphResponseVo.GridExport> = listOf()
    private var secondGridConsumptionValues : List<GraphResponseVo.GridConsumption> = listOf()
    private var secondSolarValues : List<GraphResponseVo.Solar> = listOf()
    private var secondBattChargeValues : List<GraphResponseVo.BattCharge> = listOf()
    private var secondBattDischargeValues : List<GraphResponseVo.BattDischarge> = listOf()
    private var secondGeneratorValues : List<GraphResponseVo.Generator> = listOf()
    private val appDatabase = AppDatabase.getAppDataBase(App.getInstance())
    /**
     * Ten minutes in milliseconds, which is 600000. A cached first-day graph at least this old is
     * fetched again.
     */
    val refreshInterval: Long =
        TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES)

    fun setEndDate(date: String) {
        endDate.set(date)
    }

    fun setStartDate(date: String) {
        startDate.set(date)
    }

    /**
     * Stores the label in the data-binding field and also returns it. A position outside 0..6
     * throws IndexOutOfBoundsException from the list.
     */
    fun selectLegend(position: Int) : String{
        selectedLabel.set(legendLabels[position])
        return legendLabels[position]
    }

    /**
     * Returns 7, the number of labels built at construction.
     */
    fun getLegendCount(): Int {
        return legendLabels.size
    }

    /**
     * Loads the first day in one of three ways. Demo data fills both days when isSyncing is set.
     * When noExistingData is true, a direct cloud fetch runs without saving. Otherwise a worker
     * thread looks up Room and either reuses a fresh row or posts a cloud fetch that saves its
     * result. The date parts are joined as d-m-y for the cache key and y-m-d for the request.
     */
    fun loadDailyData(mDay: String, mMonth: String, mYear: String, noExistingData: Boolean) {

        // Demo mode is checked first, so while isSyncing is set the cache and noExistingData are
        // ignored.
        if (SolarGatewayApplication.isSyncing) {
            // Serve bundled demo data for both compared dates
            dailyTotalEnergy.value =
                DemoDataProvider().getHistoryTotalEnergy(ScreenCommand.CI2_HISTORY_DAILY_TOTAL_ENERGY_DATE1_DEMO)
            // This branch assigns with setValue, so it must run on the main thread.
            pickerTotalEnergy.value =
                DemoDataProvider().getHistoryTotalEnergy(ScreenCommand.CI2_HISTORY_DAILY_TOTAL_ENERGY_DATE2_DEMO)
            // The demo graph fills all seven first-day lists before dailyGraph is set, in the same
            // order the network callbacks use.
            val graphResponse =
                DemoDataProvider().getGraphResponse(ScreenCommand.CI2_HISTORY_DAILY_DATE1_DEMO)
            loadValues = graphResponse.response.load
            gridExportValues = graphResponse.response.grid_export
            gridConsumptionValues = graphResponse.response.grid_consumption
            solarValues = graphResponse.response.solar
            battChargeValues = graphResponse.response.battery.battCharge
            battDischargeValues = graphResponse.response.battery.battDischarge
            generatorValues = graphResponse.response.generator
            dailyGraph.value = graphResponse

            // The second demo response fills the second-day lists, so a comparison works without a
            // call to fetchPickerGraph.
            val graphResponse2 =
                DemoDataProvider().getGraphResponse(ScreenCommand.CI2_HISTORY_DAILY_DATE2_DEMO)
            secondLoadValues = graphResponse2.response.load
            secondGridExportValues = graphResponse2.response.grid_export
            secondGridConsumptionValues = graphResponse2.response.grid_consumption
            secondSolarValues = graphResponse2.response.solar
            secondBattChargeValues = graphResponse2.response.battery.battCharge
            secondBattDischargeValues = graphResponse2.response.battery.battDischarge
            secondGeneratorValues = graphResponse2.response.generator
            pickerGraph.value = graphResponse2

        } else if (noExistingData) {
            // Passing isNewEntry as true means fetchDailyGraph does not store the response in
            // Room.
            fetchDailyGraph(mDay, mMonth, mYear, true)
        } else {
            val application = App.getInstance()
            // If getAppDataBase returns null, nothing is loaded and no LiveData changes.
            val appDataBase = AppDatabase.getAppDataBase(application)

            if (appDataBase != null) {

                // The Room queries run off the main thread. Results come back through postValue,
                // or by posting the network fetch to the main looper.
                Thread {
                    // This assignment is what later lets saveEntity insert the response fetched
                    // from either posted fetchDailyGraph call below.
                    historyDao = appDataBase.historyDao()

                    // The key combines the API type, the last device name and the date, so one
                    // daily graph row exists per device and date.
                    val key = KeyAPIType.GRAPHS_DAILY.toString() + "_" + SolarGatewayApplication.lastDeviceName + "_$mDay-$mMonth-$mYear"
                    // A missing row falls through to the else branch, which starts a cloud fetch
                    // that saves its response.
                    if (historyDao.isRowIsExist(key)) {

                        // The row's value is a GraphResponseVo and its timeStamp is the time
                        // stored by fetchDailyGraph when it saved the row.
                        val historyEntity = historyDao.getHistoryDataByKey(key)
                        val lastUpdated = historyEntity.timeStamp
                        // Age of the row in milliseconds. Example: a row saved 9 minutes ago gives
                        // 540000, which is below 600000, so it is reused. At 10 minutes the age is
                        // 600000 and a fetch starts.
                        val diff = Calendar.getInstance().time.time - lastUpdated.time

                        // Cached graph is used only while it is younger than the refresh interval
                        if (diff >= refreshInterval) {
                            // The stale row triggers a fetch with isNewEntry false, so the fresh
                            // response is saved with a new timestamp. The call is posted so the
                            // request starts from the main thread, as the other fetch calls do.
                            Handler(Looper.getMainLooper()).post { fetchDailyGraph(mDay, mMonth, mYear, false) }
                        } else {
                            // The cached path fills the same seven first-day lists as a network
                            // success, so the build methods cannot tell the two sources apart.
                            val value = historyEntity.value

                            loadValues = value.response.load
                            gridExportValues = value.response.grid_export
                            gridConsumptionValues = value.response.grid_consumption
                            solarValues = value.response.solar
                            battChargeValues = value.response.battery.battCharge
                            battDischargeValues = value.response.battery.battDischarge
                            generatorValues = value.response.generator

                            // Uses postValue because this runs on the worker thread, where
                            // LiveData.setValue would throw.
                            dailyGraph.postValue(value)
                        }
                    } else {
                        // No row exists for this device and date, so the fetched result is saved
                        // as a new entry.
                        Handler(Looper.getMainLooper()).post { fetchDailyGraph(mDay, mMonth, mYear, false) }
                    }
                }.start()
            }
        }
    }

    /**
     * Fetches the first day from the cloud. It sends the total-energy request, then the graph
     * request for the same single day. On success the lists and dailyGraph are updated. When
     * isNewEntry is false the response is also stored with the current time, which loadDailyData
     * later compares against refreshInterval.
     */
    fun fetchDailyGraph(day: String, month: String, year: String, isNewEntry: Boolean) {

        // Requests use y-m-d, while the cache key uses d-m-y built from the same strings.
        val formattedDate = "$year-$month-$day"

        // The graph request does not wait for the totals, and each result updates its own
        // LiveData.
        fetchDailyTotalEnergy(day, month, year)

        // Start and end are the same date, with the hour string resource as the third argument, so
        // one day is requested at that granularity.
        val requestParams = RequestParamsFactory().buildGraphParams(
            formattedDate,
            formattedDate,
            App.getInstance().getString(R.string.hour)
        )

        RequestHandler.getInstance().sendRequest(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_GRAPHS_DAILY, requestParams, object : ResultListener {
                override fun onSuccess(result: Any) {
                    // The unchecked cast throws ClassCastException if the listener receives any
                    // other type.
                    dailyGraphResponse = result as GraphResponseVo
                    loadValues = dailyGraphResponse!!.response.load
                    gridExportValues = dailyGraphResponse!!.response.grid_export
                    gridConsumptionValues = dailyGraphResponse!!.response.grid_consumption
                    solarValues = dailyGraphResponse!!.response.solar
                    battChargeValues = dailyGraphResponse!!.response.battery.battCharge
                    battDischargeValues = dailyGraphResponse!!.response.battery.battDischarge
                    generatorValues = dailyGraphResponse!!.response.generator

                    // dailyGraph is set before the cache write, and the write runs on its own
                    // thread, so the screen update never waits for Room.
                    dailyGraph.value = dailyGraphResponse

                    // loadDailyData passes true only when noExistingData is set, and false for
                    // missing or stale rows.
                    if (!isNewEntry) {

                        val currentTime = Calendar.getInstance().time
                        // The factory builds the entity for GRAPHS_DAILY with the current time.
                        // The copy then appends _d-m-y to key_api_type, the same date suffix that
                        // loadDailyData puts at the end of its lookup key.
                        val entity = EntityFactory().createHistoryEntity(
                            KeyAPIType.GRAPHS_DAILY, currentTime,
                            dailyGraphResponse!!
                        ).let { it.copy(key_api_type = "${it.key_api_type}_$day-$month-$year") }
                        saveEntity(entity)
                    }
                }

                override fun onFailure(errorMessage: String?) {
                    // Only a message equal to error_no_internet1 counts as a connection failure
                    // here. For a null message, equals returns false, so null goes to error.
                    if (errorMessage.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                        internetError.value = errorMessage
                    } else {
                        "Failed to get the information. $errorMessage"
                        error.value = errorMessage
                    }
                }

            })
    }

    /**
     * Fetches the first day's energy totals with the same one-day parameters as the graph, built
     * by buildEnergyParams. The result only sets dailyTotalEnergy.
     */
    private fun fetchDailyTotalEnergy(day: String, month: String, year: String) {
        val formattedDate = "$year-$month-$day"
        val requestParams = RequestParamsFactory().buildEnergyParams(
            formattedDate,
            formattedDate,
            App.getInstance().getString(R.string.hour)
        )

        RequestHandler.getInstance().sendRequest(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_HISTORY_TOTAL_ENERGY, requestParams, object : ResultListener {
                override fun onSuccess(result: Any) {
                    dailyTotalEnergy.value = result as HistoryTotalEnergyModel
                }

                override fun onFailure(errorMessage: String?) {
                    // Compares against error_no_internet. Any other message, including null, is
                    // sent to error unchanged.
                    if (errorMessage.equals(App.getInstance().getString(R.string.error_no_internet))) {
                        internetError.value = errorMessage
                    } else {
                        "Failed to get the information. $errorMessage"
                        error.value = errorMessage
                    }
                }

            })
    }

    /**
     * Second-day counterpart of fetchDailyGraph. It fills the second-day lists, pickerGraph and
     * pickerTotalEnergy, and never reads or writes the Room cache.
     */
    fun fetchPickerGraph(mDay: String, mMonth: String, mYear: String) {
        val formattedDate = "$mYear-$mMonth-$mDay"

        fetchPickerTotalEnergy(mDay, mMonth, mYear)

        val requestParams = RequestParamsFactory().buildGraphParams(
            formattedDate,
            formattedDate,
            App.getInstance().getString(R.string.hour)
        )

        // Uses the same command and parameter shape as the first-day graph. Only the fields
        // written on success differ.
        RequestHandler.getInstance().sendRequest(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_GRAPHS_DAILY, requestParams, object : ResultListener {
                override fun onSuccess(result: Any) {
                    pickerGraphResponse = result as GraphResponseVo

                    secondLoadValues = pickerGraphResponse!!.response.load
                    secondGridExportValues = pickerGraphResponse!!.response.grid_export
                    secondGridConsumptionValues =
                        pickerGraphResponse!!.response.grid_consumption
                    secondSolarValues = pickerGraphResponse!!.response.solar
                    secondBattChargeValues = pickerGraphResponse!!.response.battery.battCharge
                    secondBattDischargeValues =
                        pickerGraphResponse!!.response.battery.battDischarge
                    secondGeneratorValues = pickerGraphResponse!!.response.generator

                    // Set after the second-day lists change, so buildComparisonSeries called from
                    // an observer sees the new day.
                    pickerGraph.value = pickerGraphResponse
                }

                override fun onFailure(errorMessage: String?) {
                    if (errorMessage.equals(App.getInstance().getString(R.string.error_no_internet))) {
                        internetError.value = errorMessage
                    } else {
                        "Failed to get the information. $errorMessage"
                        error.value = errorMessage
                    }
                }
            })

    }

    /**
     * Second-day totals, requested the same way as fetchDailyTotalEnergy. The result goes to
     * pickerTotalEnergy.
     */
    private fun fetchPickerTotalEnergy(mDay: String, mMonth: String, mYear: String) {

        val formattedDate = "$mYear-$mMonth-$mDay"

        val requestParams = RequestParamsFactory().buildEnergyParams(
            formattedDate,
            formattedDate,
            App.getInstance().getString(R.string.hour)
        )

        RequestHandler.getInstance().sendRequest(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_HISTORY_TOTAL_ENERGY, requestParams, object : ResultListener {
                override fun onSuccess(result: Any) {
                    pickerTotalEnergy.value = result as HistoryTotalEnergyModel
                }

                override fun onFailure(errorMessage: String?) {
                    if (errorMessage.equals(App.getInstance().getString(R.string.error_no_internet))) {
                        internetError.value = errorMessage
                    } else {
                        "Failed to get the information. $errorMessage"
                        error.value = errorMessage
                    }
                }

            })
    }

    /**
     * Loads the first day from the local gateway instead of the cloud. The reply is a
     * '#'-separated string, and SolarDataMapper parses one field of it into a GraphResponseVo and
     * into axis labels. No totals are requested and nothing is cached.
     */
    fun fetchLocalDailyGraph(
        mDay: String,
        mMonth: String,
        mYear: String
    ) {
        // The local request takes y/m/d with slashes, unlike the y-m-d used for cloud parameters.
        val formattedDate = "$mYear/$mMonth/$mDay"
        RequestHandler.getInstance().sendLocalRequest(
            ApiScope.LOCAL_API_LINE_GRAPH,
            ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_DAILY,
            formattedDate,
            object : DataCallback {
                override fun onDataLoaded(data: Any, storageType: DataCallback.StorageType) {
                    // Any failure while parsing becomes the generic client_error message. That
                    // includes a non-string reply (ClassCastException) or a reply with fewer than
                    // seven fields (IndexOutOfBoundsException).
                    try {
                        // The seventh '#'-separated field holds the graph payload
                        val graphResponse = (data as String).split("#")
                        // Example: a reply "a#b#c#d#e#f#g" yields "g". A reply with six fields or
                        // fewer throws here and ends in client_error.
                        val graphData: String = graphResponse[6]

                        val dataMapper = SolarDataMapper()
                        dailyGraphResponse = dataMapper.parseGraphResponse(
                            graphData, ScreenCommand.FILTER_BY_DAYS
                        )

                        // Labels are read from the same payload field as the points, using the
                        // daily picker type and day filter.
                        val labels: ArrayList<String> = dataMapper.getPickerLabelsFromCsvForMapper(
                            graphData, PickerType.DAILY_PICKER,
                            ScreenCommand.FILTER_BY_DAYS
                        )

                        // Labels are published before dailyGraph, so an observer of dailyGraph
                        // already has them.
                        dailyLabels.value = labels
                        loadValues = dailyGraphResponse!!.response.load
                        gridExportValues = dailyGraphResponse!!.response.grid_export
                        gridConsumptionValues = dailyGraphResponse!!.response.grid_consumption
                        solarValues = dailyGraphResponse!!.response.solar
                        battChargeValues = dailyGraphResponse!!.response.battery.battCharge
                        battDischargeValues = dailyGraphResponse!!.response.battery.battDischarge
                        generatorValues = dailyGraphResponse!!.response.generator

                        dailyGraph.value = dailyGraphResponse
                    } catch (e: Exception) {
                        "Exception - callDalleVelVarLineGraphDaily failure- ${e.message}"
                        // The exception text is not forwarded. Observers of error only see the
                        // client_error resource.
                        error.value = App.getInstance().getString(R.string.client_error)
                    }
                }

                // Local errors go straight to error. internetError is never set on this path.
                override fun onDataError(errorMessage: String, storageType: DataCallback.StorageType) {
                    "Failed to get the information. $errorMessage"
                    error.value = errorMessage
                }
            })

    }

    /**
     * Second-day version of fetchLocalDailyGraph, writing pickerLabels, the second-day lists and
     * pickerGraph. It has the same parse and error handling.
     */
    fun fetchLocalPickerGraph(mDay: String, mMonth: String, mYear: String) {
        val formattedDate = "$mYear/$mMonth/$mDay"
        RequestHandler.getInstance().sendLocalRequest(
            ApiScope.LOCAL_API_LINE_GRAPH,
            ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_DAILY,
            formattedDate,
            object : DataCallback {
                override fun onDataLoaded(data: Any, storageType: DataCallback.StorageType) {
                    try {
                        // The seventh '#'-separated field holds the graph payload
                        val graphResponse = (data as String).split("#")
                        val graphData: String = graphResponse[6]

                        val dataMapper = SolarDataMapper()
                        pickerGraphResponse = dataMapper.parseGraphResponse(
                            graphData, ScreenCommand.FILTER_BY_DAYS
                        )

                        val labels: ArrayList<String> = dataMapper.getPickerLabelsFromCsvForMapper(
                            graphData, PickerType.DAILY_PICKER,
                            ScreenCommand.FILTER_BY_DAYS
                        )

                        // Published before pickerGraph for the same reason as the first-day
                        // labels.
                        pickerLabels.value = labels
                        secondLoadValues = pickerGraphResponse!!.response.load
                        secondGridExportValues = pickerGraphResponse!!.response.grid_export
                        secondGridConsumptionValues =
                            pickerGraphResponse!!.response.grid_consumption
                        secondSolarValues = pickerGraphResponse!!.response.solar
                        secondBattChargeValues = pickerGraphResponse!!.response.battery.battCharge
                        secondBattDischargeValues =
                            pickerGraphResponse!!.response.battery.battDischarge
                        secondGeneratorValues = pickerGraphResponse!!.response.generator

                        pickerGraph.value = pickerGraphResponse
                    } catch (e: Exception) {

                        "Exception - callDalleVelVarLineGraphDaily failure- ${e.message}"
                        error.value = App.getInstance().getString(R.string.client_error)
                    }
                }

                override fun onDataError(errorMessage: String, storageType: DataCallback.StorageType) {
                    "Failed to get the information. $errorMessage"
                    error.value = errorMessage
                }
            })
    }

    /**
     * Inserts on a new thread because Room rejects main-thread queries by default. It depends on
     * historyDao having been set by loadDailyData.
     */
    private fun saveEntity(entity: HistoryEntity) {

        Thread {
            historyDao.insertHistoryData(entity)
        }.start()
    }

    /**
     * Builds the chart series for one flow of the first day only, named date1 and coloured per
     * flow. For cloud data the raw y values pass through and unit stays kWh. When the
     * is_connected_dallevel preference is true, SolarDataMapper picks a unit from the values and
     * converts them, and both the unit field and the tooltip get that unit's suffix.
     */
    fun buildDailySeries(date1: String, energyFlowType: EnergyFlow): Array<AASeriesElement> {
        val dataMapper = SolarDataMapper()
        val series = ArrayList<AASeriesElement>()

        // Seven buffers exist, but a call fills only the one for the requested flow.
        val solarYValues = ArrayList<Float>()
        val solarYExportValues = ArrayList<Float>()
        val solarYConsumptionValues = ArrayList<Float>()
        val solarYLoadValues = ArrayList<Float>()
        val solarYBatteryChargeValues = ArrayList<Float>()
        val solarYBatteryDischargeValues = ArrayList<Float>()
        val solarYGeneratorValues = ArrayList<Float>()

        // Default suffix. It is kept for cloud data and overwritten in each local branch.
        unit.set("kWh")

        // Flows not listed fall to the empty else branch, and the method then returns an empty
        // array.
        when (energyFlowType) {
            EnergyFlow.SOLAR_PROD -> {
                for (solar in solarValues) {
                    solarYValues.add(solar.y)
                }

                // The mode is read from preferences on each call, not from how the lists were
                // loaded.
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // The unit is chosen from this day's values alone. In buildComparisonSeries it
                    // is chosen from both days.
                    val unit = dataMapper.pickEnergyUnit(solarYValues)

                    // The converted result is copied into a HashMap and its valuesArray entry is
                    // cast to a collection. A missing entry makes listArrayData null, and the !!
                    // below then throws NullPointerException.
                    @Suppress("UNCHECKED_CAST")
                    val listArrayData =
                        (HashMap(dataMapper.convertValuesToUnit(unit, solarYValues))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    // The unit field follows the last built series, so a header bound to it shows
                    // the same suffix as this tooltip.
                    this.unit.set(dataMapper.getUnitSuffix(unit))
                    series.add(
                        AASeriesElement().name(date1).color("#E47f00").tooltip(
                            AATooltip().valueSuffix(dataMapper.getUnitSuffix(unit))
                        ).data(listArrayData!!)
                    )
                } else {
                    // Cloud path: toArray boxes the floats unchanged. Example: y values 1.5 and
                    // 2.0 become a two-element data array, with kWh in the unit field and no
                    // tooltip suffix.
                    series.add(AASeriesElement().name(date1).color("#E47f00").data(solarYValues.toArray()))
                }
            }
            // The remaining branches repeat the solar steps, each with its own list and colour.
            EnergyFlow.GRID_EXPORT -> {
                for (solar in gridExportValues) {
                    solarYExportValues.add(solar.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val unit = dataMapper.pickEnergyUnit(solarYExportValues)

                    @Suppress("UNCHECKED_CAST")
                    val listArrayData =
                        (HashMap(dataMapper.convertValuesToUnit(unit, solarYExportValues))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()
                    this.unit.set(dataMapper.getUnitSuffix(unit))

                    series.add(
                        AASeriesElement().name(date1).color("#71CBE0").tooltip(
                            AATooltip().valueSuffix(dataMapper.getUnitSuffix(unit))
                        ).data(listArrayData!!)
                    )
                } else {
                    series.add(AASeriesElement().name(date1).color("#71CBE0").data(solarYExportValues.toArray()))
                }
            }
            EnergyFlow.GRID_CONSUMPTION -> {
                for (solar in gridConsumptionValues) {
                    solarYConsumptionValues.add(solar.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val unit = dataMapper.pickEnergyUnit(solarYConsumptionValues)

                    @Suppress("UNCHECKED_CAST")
                    val listArrayData =
                        (HashMap(dataMapper.convertValuesToUnit(unit, solarYConsumptionValues))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    this.unit.set(dataMapper.getUnitSuffix(unit))
                    series.add(
                        AASeriesElement().name(date1).color("#0087CD").tooltip(
                            AATooltip().valueSuffix(dataMapper.getUnitSuffix(unit))
                        ).data(listArrayData!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#0087CD")
                            .data(solarYConsumptionValues.toArray())
                    )
                }
            }
            EnergyFlow.LOAD -> {
                for (solar in loadValues) {
                    solarYLoadValues.add(solar.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val unit = dataMapper.pickEnergyUnit(solarYLoadValues)

                    @Suppress("UNCHECKED_CAST")
                    val listArrayData =
                        (HashMap(dataMapper.convertValuesToUnit(unit, solarYLoadValues))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    this.unit.set(dataMapper.getUnitSuffix(unit))
                    series.add(
                        AASeriesElement().name(date1).color("#F2C82B").tooltip(
                            AATooltip().valueSuffix(dataMapper.getUnitSuffix(unit))
                        ).data(listArrayData!!)
                    )
                } else {
                    series.add(AASeriesElement().name(date1).color("#F2C82B").data(solarYLoadValues.toArray()))
                }
            }
            EnergyFlow.BATTERY_CHARGE -> {
                for (solar in battChargeValues) {
                    solarYBatteryChargeValues.add(solar.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val unit = dataMapper.pickEnergyUnit(solarYBatteryChargeValues)

                    @Suppress("UNCHECKED_CAST")
                    val listArrayData =
                        (HashMap(dataMapper.convertValuesToUnit(unit, solarYBatteryChargeValues))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    this.unit.set(dataMapper.getUnitSuffix(unit))
                    series.add(
                        AASeriesElement().name(date1).color("#3DCD58").tooltip(
                            AATooltip().valueSuffix(dataMapper.getUnitSuffix(unit))
                        ).data(listArrayData!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#3DCD58")
                            .data(solarYBatteryChargeValues.toArray())
                    )
                }
            }
            EnergyFlow.BATTERY_DISCHARGE -> {
                for (solar in battDischargeValues) {
                    solarYBatteryDischargeValues.add(solar.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val unit = dataMapper.pickEnergyUnit(solarYBatteryDischargeValues)

                    @Suppress("UNCHECKED_CAST")
                    val listArrayData =
                        (HashMap(dataMapper.convertValuesToUnit(unit, solarYBatteryDischargeValues))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    this.unit.set(dataMapper.getUnitSuffix(unit))
                    series.add(
                        AASeriesElement().name(date1).color("#9FA0A4").tooltip(
                            AATooltip().valueSuffix(dataMapper.getUnitSuffix(unit))
                        ).data(listArrayData!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#9FA0A4")
                            .data(solarYBatteryDischargeValues.toArray())
                    )
                }
            }
            EnergyFlow.GENERATOR -> {
                for (solar in generatorValues) {
                    solarYGeneratorValues.add(solar.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val unit = dataMapper.pickEnergyUnit(solarYGeneratorValues)

                    @Suppress("UNCHECKED_CAST")
                    val listArrayData =
                        (HashMap(dataMapper.convertValuesToUnit(unit, solarYGeneratorValues))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    this.unit.set(dataMapper.getUnitSuffix(unit))
                    series.add(
                        AASeriesElement().name(date1).color("#b10043").tooltip(
                            AATooltip().valueSuffix(dataMapper.getUnitSuffix(unit))
                        ).data(listArrayData!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#b10043")
                            .data(solarYGeneratorValues.toArray())
                    )
                }
            }
            else -> {}
        }
        // At most one element, since only one when branch runs.
        return series.toTypedArray()
    }

    /**
     * Builds two series for one flow: date1 in the flow colour, then date2 in a neutral colour.
     * In local mode both dates are converted to one unit picked from both series. The shared unit
     * field is not updated here.
     */
    fun buildComparisonSeries(date1: String, date2: String, type: EnergyFlow): Array<AASeriesElement> {
        // Unlike buildDailySeries, this method never writes the unit field.
        val mapper = SolarDataMapper()
        val series = ArrayList<AASeriesElement>()
        // Local mode: picked from both dates before the first is converted in place, used for both.
        var unit = SolarDataMapper.EnergyUnit.WATTHOUR

        val solarFirst = ArrayList<Float>()
        val solarSecond = ArrayList<Float>()

        val exportFirst = ArrayList<Float>()
        val exportSecond = ArrayList<Float>()

        val consumptionFirst = ArrayList<Float>()
        val consumptionSecond = ArrayList<Float>()

        val loadFirst = ArrayList<Float>()
        val loadSecond = ArrayList<Float>()

        val batteryChargeFirst = ArrayList<Float>()
        val batteryChargeSecond = ArrayList<Float>()

        val batteryDischargeFirst = ArrayList<Float>()
        val batteryDischargeSecond = ArrayList<Float>()

        val generatorFirst = ArrayList<Float>()
        val generatorSecond = ArrayList<Float>()

        // The second date uses this one neutral colour for every flow, replaced by a different
        // value in night mode.
        var secondColor = "#CBCBCB"

        if(GatewayPrefs.isNightMode(App.getInstance())) {
            secondColor = "#FFFFFF66"
        }

        // Each branch adds the first date and then the second, so index 0 is date1 and index 1 is
        // date2.
        when (type) {
            EnergyFlow.SOLAR_PROD -> {
                for (solar in solarValues) {
                    solarFirst.add(solar.y)
                }

                for (solar in secondSolarValues) {
                    solarSecond.add(solar.y)
                }

                // Both series are converted to one unit picked from both, so they share the axis and
                // the tooltip suffix.
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    unit = mapper.pickEnergyUnit(solarFirst + solarSecond)

                    @Suppress("UNCHECKED_CAST")
                    val firstArray =
                        (HashMap(mapper.convertValuesToUnit(unit, solarFirst))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    // In local mode both tooltips carry the suffix of the shared unit. In cloud
                    // mode no tooltip suffix is set.
                    series.add(
                        AASeriesElement().name(date1).color("#E47f00").tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(firstArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#E47f00").data(solarFirst.toArray())
                    )
                }

                // The second date is converted with the unit chosen above, with no second
                // pickEnergyUnit call, so both series stay comparable on one axis.
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    @Suppress("UNCHECKED_CAST")
                    val secondArray =
                        (HashMap(mapper.convertValuesToUnit(unit, solarSecond))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date2).color(secondColor).tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(secondArray!!)
                    )
                } else {
                    // Cloud path: the raw y values of the second date, with no tooltip suffix.
                    series.add(AASeriesElement().name(date2).color(secondColor).data(solarSecond.toArray()))
                }
            }
            // The remaining flows follow the solar pattern, each with its own lists and first-date
            // colour.
            EnergyFlow.GRID_EXPORT -> {
                for (value in gridExportValues) {
                    exportFirst.add(value.y)
                }

                for (value in secondGridExportValues) {
                    exportSecond.add(value.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    unit = mapper.pickEnergyUnit(exportFirst + exportSecond)

                    @Suppress("UNCHECKED_CAST")
                    val firstArray =
                        (HashMap(mapper.convertValuesToUnit(unit, exportFirst))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date1).color("#71CBE0").tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(firstArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#71CBE0").data(exportFirst.toArray())
                    )
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    @Suppress("UNCHECKED_CAST")
                    val secondArray =
                        (HashMap(mapper.convertValuesToUnit(unit, exportSecond))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date2).color(secondColor).tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(secondArray!!)
                    )
                } else {
                    series.add(AASeriesElement().name(date2).color(secondColor).data(exportSecond.toArray()))
                }
            }
            EnergyFlow.GRID_CONSUMPTION -> {
                for (value in gridConsumptionValues) {
                    consumptionFirst.add(value.y)
                }

                for (value in secondGridConsumptionValues) {
                    consumptionSecond.add(value.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    unit = mapper.pickEnergyUnit(consumptionFirst + consumptionSecond)

                    @Suppress("UNCHECKED_CAST")
                    val firstArray =
                        (HashMap(mapper.convertValuesToUnit(unit, consumptionFirst))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date1).color("#0087CD").tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(firstArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#0087CD")
                            .data(consumptionFirst.toArray())
                    )
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    @Suppress("UNCHECKED_CAST")
                    val secondArray =
                        (HashMap(mapper.convertValuesToUnit(unit, consumptionSecond))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date2).color(secondColor).tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(secondArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date2).color(secondColor)
                            .data(consumptionSecond.toArray())
                    )
                }
            }
            EnergyFlow.LOAD -> {
                for (value in loadValues) {
                    loadFirst.add(value.y)
                }

                for (value in secondLoadValues) {
                    loadSecond.add(value.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    unit = mapper.pickEnergyUnit(loadFirst + loadSecond)

                    @Suppress("UNCHECKED_CAST")
                    val firstArray =
                        (HashMap(mapper.convertValuesToUnit(unit, loadFirst))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date1).color("#F2C82B").tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(firstArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#F2C82B").data(loadFirst.toArray())
                    )
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    @Suppress("UNCHECKED_CAST")
                    val secondArray =
                        (HashMap(mapper.convertValuesToUnit(unit, loadSecond))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date2).color(secondColor).tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(secondArray!!)
                    )
                } else {
                    series.add(AASeriesElement().name(date2).color(secondColor).data(loadSecond.toArray()))
                }
            }
            EnergyFlow.BATTERY_CHARGE -> {
                for (value in battChargeValues) {
                    batteryChargeFirst.add(value.y)
                }

                for (value in secondBattChargeValues) {
                    batteryChargeSecond.add(value.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    unit = mapper.pickEnergyUnit(batteryChargeFirst + batteryChargeSecond)

                    @Suppress("UNCHECKED_CAST")
                    val firstArray =
                        (HashMap(mapper.convertValuesToUnit(unit, batteryChargeFirst))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date1).color("#3DCD58").tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(firstArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#3DCD58")
                            .data(batteryChargeFirst.toArray())
                    )
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    @Suppress("UNCHECKED_CAST")
                    val secondArray =
                        (HashMap(mapper.convertValuesToUnit(unit, batteryChargeSecond))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date2).color(secondColor).tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(secondArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date2).color(secondColor)
                            .data(batteryChargeSecond.toArray())
                    )
                }
            }
            EnergyFlow.BATTERY_DISCHARGE -> {
                for (value in battDischargeValues) {
                    batteryDischargeFirst.add(value.y)
                }

                for (value in secondBattDischargeValues) {
                    batteryDischargeSecond.add(value.y)
                }

                // Battery discharge is the only flow whose first-date colour also changes in night
                // mode, next to the shared second-date colour.
                var firstColor = "#9FA0A4"

                if(GatewayPrefs.isNightMode((App.getInstance()))) {
                    firstColor = "#626469"
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    unit = mapper.pickEnergyUnit(batteryDischargeFirst + batteryDischargeSecond)

                    @Suppress("UNCHECKED_CAST")
                    val firstArray =
                        (HashMap(mapper.convertValuesToUnit(unit, batteryDischargeFirst))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date1).color(firstColor).tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(firstArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color(firstColor)
                            .data(batteryDischargeFirst.toArray())
                    )
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    @Suppress("UNCHECKED_CAST")
                    val secondArray =
                        (HashMap(mapper.convertValuesToUnit(unit, batteryDischargeSecond))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date2).color(secondColor).tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(secondArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date2).color(secondColor)
                            .data(batteryDischargeSecond.toArray())
                    )
                }
            }
            EnergyFlow.GENERATOR -> {
                for (value in generatorValues) {
                    generatorFirst.add(value.y)
                }

                for (value in secondGeneratorValues) {
                    generatorSecond.add(value.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    unit = mapper.pickEnergyUnit(generatorFirst + generatorSecond)

                    @Suppress("UNCHECKED_CAST")
                    val firstArray =
                        (HashMap(mapper.convertValuesToUnit(unit, generatorFirst))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date1).color("#b10043").tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(firstArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date1).color("#b10043").data(generatorFirst.toArray())
                    )
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    @Suppress("UNCHECKED_CAST")
                    val secondArray =
                        (HashMap(mapper.convertValuesToUnit(unit, generatorSecond))["valuesArray"] as MutableCollection<Any>?)?.toTypedArray()

                    series.add(
                        AASeriesElement().name(date2).color(secondColor).tooltip(
                            AATooltip().valueSuffix(mapper.getUnitSuffix(unit))
                        ).data(secondArray!!)
                    )
                } else {
                    series.add(
                        AASeriesElement().name(date2).color(secondColor)
                            .data(generatorSecond.toArray())
                    )
                }
            }
            else -> {}
        }
        // Two elements for a listed flow, none otherwise.
        return series.toTypedArray()
    }
}
