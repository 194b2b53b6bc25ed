/*
 * Backs a monthly energy history screen that charts seven energy flows for a primary month and,
 * optionally, a comparison month. Data reaches the private series lists in one of four ways: demo
 * data while syncing, a cached graph in the local database, a cloud request, or a request to the
 * local access point. Each loader writes the lists for its side and then publishes the whole graph
 * through graphData or comparisonGraphData, with month totals published separately. The two series
 * builders only read those lists, so one of the loaders must run first. If none has, the chart
 * gets empty data.
 */
package app.history.graph

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analyze.chart.PickerType
import app.auth.ApiScope
import app.base.App
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.network.model.DataCallback
import app.network.model.ResultListener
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
import energy.model.EnergyFlow
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Holds both months' series between loads and chart rebuilds. Loaders write the series, and the
 * two builders turn them into chart elements for one flow at a time. Loader results and errors
 * reach the screen only through the ObservableField and MutableLiveData members below.
 */
class HistoryViewModel2 : ViewModel() {
    
    // Observable fields
    val startDate = ObservableField<String>()
    val endDate   = ObservableField<String>()
    
    // Selected series name
    val selectedPeriod = ObservableField<String>()

    // Unit of the currently displayed series
    val unitLabel = ObservableField<String>()
    /**
     * Assigned only in loadHistoryFromDatabase. saveHistoryEntity is reached only on the path
     * where isFrom is false, which starts inside loadHistoryFromDatabase, so the DAO is already
     * set whenever an insert runs.
     */
    private lateinit var historyDao: HistoryDao
    // No-internet error message
    val networkError = MutableLiveData<String>()

    // live data
    val graphData            = MutableLiveData<GraphResponseVo>()
    /**
     * Filled by fetchComparisonGraph, loadLocalComparisonGraph or the demo path. Unlike graphData,
     * no database cache ever feeds it.
     */
    val comparisonGraphData  = MutableLiveData<GraphResponseVo>()
    /**
     * Total for the primary month, set by fetchTotalEnergy1 or by the demo path. totalEnergy2
     * below holds the comparison month's total and is set by fetchTotalEnergy2 or the demo path.
     */
    val totalEnergy1         = MutableLiveData<HistoryTotalEnergyModel>()
    val totalEnergy2         = MutableLiveData<HistoryTotalEnergyModel>()
    /**
     * Only the two local access point loaders set these picker labels. The cloud, cache and demo
     * paths leave them unchanged.
     */
    val monthPickerOptions      = MutableLiveData<java.util.ArrayList<String>>()
    val comparisonPickerOptions = MutableLiveData<java.util.ArrayList<String>>()

    // Series names
    private val seriesNames = listOf(
        App.getInstance().getString(R.string.solar_production),
        App.getInstance().getString(R.string.grid_export),
        App.getInstance().getString(R.string.grid_consumption),
        App.getInstance().getString(R.string.load),
        App.getInstance().getString(R.string.battery_charge),
        App.getInstance().getString(R.string.battery_discharge),
        App.getInstance().getString(R.string.generator)
    )

    /**
     * Always seven, one per name above. Valid indexes for selectPeriod are 0 to seriesCount - 1.
     */
    val seriesCount: Int
        get() = seriesNames.size

    // --- Graph data series ---------------------------------------------------
    private var dailyGraph:        GraphResponseVo? = null
    /**
     * Set by the cloud and local loaders. The cache and demo paths fill the series lists without
     * touching dailyGraph or comparisonGraph, so these two may hold an older graph than the lists
     * do.
     */
    private var comparisonGraph:   GraphResponseVo? = null

    /**
     * These start empty, so calling a builder before any load yields a series with no points, not
     * an error. Each loader overwrites all seven lists of its side together.
     */
    private var loadSeries:              List<GraphResponseVo.Load>           = listOf()
    private var gridExportSeries:        List<GraphResponseVo.GridExport>     = listOf()
    private var gridConsumptionSeries:   List<GraphResponseVo.GridConsumption> = listOf()
    private var solarSeries:             List<GraphResponseVo.Solar>          = listOf()
    private var batteryChargeSeries:     List<GraphResponseVo.BattCharge>     = listOf()
    private var batteryDischargeSeries:  List<GraphResponseVo.BattDischarge>  = listOf()
    private var generatorSeries:         List<GraphResponseVo.Generator>      = listOf()

    /**
     * Only the comparison loaders and the demo path write these. createSeriesElements never reads
     * them, and createComparisonSeriesElements reads them next to the primary lists.
     */
    private var comparisonLoadSeries:              List<GraphResponseVo.Load>           = listOf()
    private var comparisonGridExportSeries:        List<GraphResponseVo.GridExport>     = listOf()
    private var comparisonGridConsumptionSeries:   List<GraphResponseVo.GridConsumption> = listOf()
    private var comparisonSolarSeries:             List<GraphResponseVo.Solar>          = listOf()
    private var comparisonBatteryChargeSeries:     List<GraphResponseVo.BattCharge>     = listOf()
    private var comparisonBatteryDischargeSeries:  List<GraphResponseVo.BattDischarge>  = listOf()
    private var comparisonGeneratorSeries:         List<GraphResponseVo.Generator>      = listOf()

    // General error message for non-network failures
    val errorMessage = MutableLiveData<String>()

    // Lifetime of a cached graph
    val cacheDuration: Long = TimeUnit.MILLISECONDS.convert(60, TimeUnit.MINUTES)

    /**
     * Runs the DAO insert on the calling thread. The only caller, saveHistoryEntity, wraps it in a
     * new Thread so the database write stays off the main thread.
     */
    private fun insertHistoryEntity(data: HistoryEntity) {
        historyDao.insertHistoryData(data)
    }

    /**
     * Runs on a background thread.
     * Checks cached monthly graph; if stale/missing, loads from API.
     */
    private fun loadHistoryFromDatabase(
        database: AppDatabase,
        mMonth: String,
        mYear: String
    ) {
        // Stores the DAO in the field so that a later saveHistoryEntity, reached through
        // loadDailyGraph, can insert with it.
        historyDao = database.historyDao()
        // The cache key combines the monthly graph type with the last device name and the month,
        // so each device has one entry per month.
        val key = "${KeyAPIType.GRAPHS_MONTHLY}_${SolarGatewayApplication.lastDeviceName}_$mMonth-$mYear"
        // The month is used as given, so "3" and "03" build different keys and never share a
        // cached row. A row is found only if the key_api_type saved by loadDailyGraph equals this
        // string exactly.
        if (historyDao.isRowIsExist(key)) {
            val entity = historyDao.getHistoryDataByKey(key)
            val loadDate = entity.timeStamp
            val currentDate = Calendar.getInstance().time

            // Example: with a row stamped at 10:00, a check at 10:59:59 gives 3,599,000 ms, which
            // is below the limit, so the cached graph is used. At exactly 11:00 the difference
            // equals 3,600,000, and because the test is >=, the graph is fetched again.
            if ((currentDate.time - loadDate.time) >= cacheDuration) {
                // Cache expired: fetch again
                Handler(Looper.getMainLooper()).post { loadDailyGraph(mMonth, mYear, false) }
            } else {
                // Use cached
                val value = entity.value

                // Fills the primary lists straight from the cached GraphResponseVo, the same way
                // the cloud callback does. dailyGraph itself is left as it was.
                loadSeries = value.response.load
                gridExportSeries = value.response.grid_export
                gridConsumptionSeries = value.response.grid_consumption
                solarSeries = value.response.solar
                batteryChargeSeries = value.response.battery.battCharge
                batteryDischargeSeries = value.response.battery.battDischarge
                generatorSeries = value.response.generator

                // This method runs on a worker thread, so the result has to go through postValue;
                // setValue from here would throw. The month's totals are fetched as with a new graph.
                graphData.postValue(value)
                // The totals are not cached, so a cache hit still sends a totals request. It is
                // posted to the main thread so that its callback's value assignments happen there.
                Handler(Looper.getMainLooper()).post { fetchTotalEnergy1(mMonth, mYear) }
            }
        } else {
            // No row for this key: fall back to the cloud. Passing isFrom = false makes the result
            // get stored under the month-suffixed key.
            Handler(Looper.getMainLooper()).post { loadDailyGraph(mMonth, mYear, false) }
        }
    }

    /**
     * Load the month's daily graph from the cloud.
     */
    private fun loadDailyGraph(
        mMonth: String,
        mYear: String,
        isFrom: Boolean
    ) {

        // Both keys are always present in the map, so toString never yields the literal "null"
        // here. A non-numeric month or year throws NumberFormatException inside buildDateRange
        // before any request is sent.
        val dataRange  = buildDateRange(mMonth, mYear)
        val fromDate   = dataRange["fromDate"].toString()
        val toDate     = dataRange["toDate"].toString()

        // 1. Fetch "total energy" first
        fetchTotalEnergy1(mMonth, mYear)

        // 2. Fetch daily graph
        val factory = RequestParamsFactory()
        // Asks for the month from its first to its last day, with the localized "day" string
        // passed as the interval, so there is one point per day.
        val requestGraph = factory.buildGraphParams(fromDate, toDate, App.getInstance().getString(R.string.day))

        // The totals request above and this graph request each report through their own callbacks.
        // Nothing here orders totalEnergy1 against graphData.
        RequestHandler.getInstance().request(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_GRAPHS_DAILY,
            requestGraph,
            object : ResultListener {
                override fun onSuccess(response: Any) {
                    // The cast assumes the handler delivers a GraphResponseVo for this command.
                    // Any other type throws ClassCastException inside the callback.
                    dailyGraph = response as GraphResponseVo
                    loadSeries = dailyGraph!!.response.load
                    gridExportSeries = dailyGraph!!.response.grid_export
                    gridConsumptionSeries = dailyGraph!!.response.grid_consumption
                    solarSeries = dailyGraph!!.response.solar
                    batteryChargeSeries = dailyGraph!!.response.battery.battCharge
                    batteryDischargeSeries = dailyGraph!!.response.battery.battDischarge
                    generatorSeries = dailyGraph!!.response.generator

                    // This uses setValue, so it depends on the callback running on the main
                    // thread. The series lists are set just before it, so observers that then call
                    // a builder see the new month.
                    graphData.value = dailyGraph
                    // Store into local DB
                    if (!isFrom) {
                        val cal = Calendar.getInstance()
                        val timeStamp = cal.time
                        // The factory's key gets "_month-year" appended. For example, month "3"
                        // and year "2024" add "_3-2024", which has to line up with the lookup key
                        // built in loadHistoryFromDatabase.
                        val entityEntry = EntityFactory().createHistoryEntity(
                            KeyAPIType.GRAPHS_MONTHLY,
                            timeStamp,
                            dailyGraph!!
                        ).let { it.copy(key_api_type = "${it.key_api_type}_$mMonth-$mYear") }
                        // Hands the insert to a background thread. The graph is already published
                        // above, so a failed insert does not affect what is shown.
                        saveHistoryEntity(entityEntry)
                    }
                }

                override fun onFailure(apiError: String?) {
                    // String?.equals also accepts null. A null apiError therefore fails the
                    // no-internet test and errorMessage is set to null.
                    if (apiError.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                        networkError.value = apiError
                    } else {
                        val errorMsg = "Failed to get the information. $apiError"
                        // Observers receive apiError as is. The prefixed errorMsg is built but
                        // never passed on.
                        errorMessage.value = apiError
                    }
                }
            }
        )
    }

    /**
     * Load the month's data from demo data, from the DB cache, or from
     * the cloud when isFromDaily is true.
     */
    fun loadMonthData(
        mMonth: String,
        mYear: String,
        isFromDaily: Boolean
    ) {
        // Syncing wins over every other flag. Both months and both totals come from demo data with
        // no network or database access, and mMonth and mYear are ignored.
        if (SolarGatewayApplication.isSyncing) {
            // fetching the data from dummy api.
            totalEnergy1.value = DemoDataProvider().getHistoryTotalEnergy(ScreenCommand.CI2_HISTORY_MONTHLY_TOTAL_ENERGY_DATE1_DEMO)
            totalEnergy2.value = DemoDataProvider().getHistoryTotalEnergy(ScreenCommand.CI2_HISTORY_MONTHLY_TOTAL_ENERGY_DATE2_DEMO)
            // Only the series lists and graphData are updated here. dailyGraph and comparisonGraph
            // keep whatever an earlier load left in them.
            val demoGraph = DemoDataProvider().getGraphResponse(ScreenCommand.CI2_HISTORY_MONTHLY_DATE1_DEMO)
            loadSeries = demoGraph.response.load
            gridExportSeries = demoGraph.response.grid_export
            gridConsumptionSeries = demoGraph.response.grid_consumption
            solarSeries = demoGraph.response.solar
            batteryChargeSeries = demoGraph.response.battery.battCharge
            batteryDischargeSeries = demoGraph.response.battery.battDischarge
            generatorSeries = demoGraph.response.generator
            // The demo path runs synchronously on the caller's thread, so setValue requires
            // loadMonthData to be called from the main thread in this mode.
            graphData.setValue(demoGraph)
            val comparisonDemoGraph = DemoDataProvider().getGraphResponse(ScreenCommand.CI2_HISTORY_MONTHLY_DATE2_DEMO)
            comparisonLoadSeries = comparisonDemoGraph.response.load
            comparisonGridExportSeries = comparisonDemoGraph.response.grid_export
            comparisonGridConsumptionSeries = comparisonDemoGraph.response.grid_consumption
            comparisonSolarSeries = comparisonDemoGraph.response.solar
            comparisonBatteryChargeSeries = comparisonDemoGraph.response.battery.battCharge
            comparisonBatteryDischargeSeries = comparisonDemoGraph.response.battery.battDischarge
            comparisonGeneratorSeries = comparisonDemoGraph.response.generator
            // The comparison side is filled only here and in the comparison loaders. A non-demo
            // loadMonthData leaves the comparison lists as they were.
            comparisonGraphData.setValue(comparisonDemoGraph)
        }
        else if (isFromDaily) {
            // Forcibly fetch from cloud
            loadDailyGraph(mMonth, mYear, true)
        }
        else {
            // Attempt DB load first
            val db = AppDatabase.getAppDataBase(App.getInstance())
            // If no database instance is returned, nothing is loaded and no LiveData changes, so
            // the screen keeps its previous graph.
            if (db != null) {
                // The cache check makes DAO calls, so it runs on a plain worker thread. Results
                // come back through postValue or through main-looper posts.
                Thread {
                    loadHistoryFromDatabase(db, mMonth, mYear)
                }.start()
            }
        }
    }


    /**
     * Fetches the total energy of the first month.
     */
    private fun fetchTotalEnergy1(mMonth: String, mYear: String) {
        // Uses the same first-to-last-day range as the graph request, so the total covers exactly
        // the days that are charted.
        val dataRange  = buildDateRange(mMonth, mYear)
        val fromDate   = dataRange["fromDate"].toString()
        val toDate     = dataRange["toDate"].toString()

        val factory = RequestParamsFactory()
        // buildEnergyParams takes the same range and "day" interval as the graph request but is
        // sent under the total-energy command.
        val requestModel = factory.buildEnergyParams(fromDate, toDate, App.getInstance().getString(R.string.day))

        RequestHandler.getInstance().request(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_HISTORY_TOTAL_ENERGY,
            requestModel,
            object : ResultListener {
                override fun onSuccess(response: Any) {
                    val result = response as HistoryTotalEnergyModel
                    // setValue again, so this callback is expected on the main thread. It is also
                    // reached through the Handler post in the cache path.
                    totalEnergy1.value = result
                }

                override fun onFailure(apiError: String?) {
                    // Same split as the graph callback: the localized no-internet text goes to
                    // networkError and anything else, null included, goes to errorMessage as is.
                    if (apiError.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                        networkError.value = apiError
                    } else {
                        val errorMsg = "Failed to get the information. $apiError"
                        errorMessage.value = apiError
                    }
                }
            }
        )
    }

    /**
     * Compare: fetch second month’s daily data from API
     */
    fun fetchComparisonGraph(mMonth: String, mYear: String) {
        // Always goes to the cloud. There is no demo check, cache lookup or save on this path, so
        // each call costs two requests.
        val dataRange  = buildDateRange(mMonth, mYear)
        val fromDate   = dataRange["fromDate"].toString()
        val toDate     = dataRange["toDate"].toString()

        // Get the second month's total energy
        fetchTotalEnergy2(mMonth, mYear)

        val factory = RequestParamsFactory()
        val requestModel2 = factory.buildGraphParams(fromDate, toDate, App.getInstance().getString(R.string.day))

        RequestHandler.getInstance().request(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_GRAPHS_DAILY,
            requestModel2,
            object : ResultListener {
                override fun onSuccess(response: Any) {
                    // Overwrites all seven comparison lists together, so the next
                    // createComparisonSeriesElements call pairs the primary month with this month.
                    comparisonGraph = response as GraphResponseVo
                    comparisonLoadSeries = comparisonGraph!!.response.load
                    comparisonGridExportSeries = comparisonGraph!!.response.grid_export
                    comparisonGridConsumptionSeries = comparisonGraph!!.response.grid_consumption
                    comparisonSolarSeries = comparisonGraph!!.response.solar
                    comparisonBatteryChargeSeries = comparisonGraph!!.response.battery.battCharge
                    comparisonBatteryDischargeSeries = comparisonGraph!!.response.battery.battDischarge
                    comparisonGeneratorSeries = comparisonGraph!!.response.generator

                    comparisonGraphData.value = comparisonGraph
                }

                override fun onFailure(apiError: String?) {
                    if (apiError.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                        // Errors share networkError and errorMessage with the primary side, so
                        // observers cannot tell which month failed.
                        networkError.value = apiError
                    } else {
                        val errorMsg = "Failed to get the information. $apiError"
                        errorMessage.value = apiError
                    }
                }
            }
        )
    }

    /**
     * Fetches the total energy of the comparison month.
     */
    private fun fetchTotalEnergy2(mMonth: String, mYear: String) {
        val dataRange  = buildDateRange(mMonth, mYear)
        val fromDate   = dataRange["fromDate"].toString()
        val toDate     = dataRange["toDate"].toString()
        val factory = RequestParamsFactory()
        // Same parameters as fetchTotalEnergy1, but the callback writes totalEnergy2 instead.
        val requestModel2 = factory.buildEnergyParams(fromDate, toDate, App.getInstance().getString(R.string.day))

        RequestHandler.getInstance().request(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_HISTORY_TOTAL_ENERGY,
            requestModel2,
            object : ResultListener {
                override fun onSuccess(response: Any) {
                    val result2 = response as HistoryTotalEnergyModel
                    totalEnergy2.value = result2
                }

                override fun onFailure(apiError: String?) {
                    if (apiError.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                        networkError.value = apiError
                    } else {
                        val errorMsg = "Failed to get the information. $apiError"
                        errorMessage.value = apiError
                    }
                }
            }
        )
    }

    /**
     * Loads the month's graph from the local AP and fills each series.
     */
    fun loadLocalMonthlyGraph(mMonth: String, mYear: String) {
        // The local access point gets "year/month" with the month unpadded. For example, month "3"
        // and year "2024" give "2024/3", unlike the padded dashes built by buildDateRange.
        val fromDate = "$mYear/$mMonth"
        RequestHandler.getInstance().requestLocal(
            ApiScope.LOCAL_API_LINE_GRAPH,
            ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_MONTHLY,
            fromDate,
            object : DataCallback {
                override fun onDataLoaded(data: Any, type: DataCallback.StorageType) {
                    try {
                        val response = data as String
                        val delimiter = "#"
                        // Splits the raw reply on '#' and keeps the seventh field. A reply with
                        // fewer than seven fields throws ArrayIndexOutOfBoundsException, which the
                        // catch below turns into client_error.
                        val resp = response.split(delimiter).toTypedArray()[6]

                        val mapper = SolarDataMapper()
                        // Parses the field as a month-filtered graph. A null result makes the !!
                        // below throw, and that is caught as well.
                        dailyGraph = mapper.parseGraphResponse(resp, ScreenCommand.FILTER_BY_MONTH)
                        val pickerList = mapper
                            .getPickerLabelsFromCsvForMapper(resp, PickerType.MONTHLY_PICKER, ScreenCommand.FILTER_BY_MONTH)

                        // The picker labels are published before the series are built. If a later
                        // step throws, monthPickerOptions shows the new month while graphData
                        // still holds the old one.
                        monthPickerOptions.value = pickerList

                        // build series
                        loadSeries = dailyGraph!!.response.load
                        gridExportSeries = dailyGraph!!.response.grid_export
                        gridConsumptionSeries = dailyGraph!!.response.grid_consumption
                        solarSeries = dailyGraph!!.response.solar
                        batteryChargeSeries = dailyGraph!!.response.battery.battCharge
                        batteryDischargeSeries = dailyGraph!!.response.battery.battDischarge
                        generatorSeries = dailyGraph!!.response.generator

                        graphData.value = dailyGraph
                    } catch (e: Exception) {
                        val errorMsg = "Exception - callDalleVelVarLineGraphMonthly failure- ${e.message}"
                        // The user sees only the generic client_error string. The exception text
                        // goes into errorMsg, which is never published.
                        errorMessage.value = App.getInstance().getString(R.string.client_error)
                    }
                }

                override fun onDataError(errorMsg: String, type: DataCallback.StorageType) {
                    // Access point errors go only to errorMessage, never to networkError, whatever
                    // the message says.
                    errorMessage.value = errorMsg
                }
            }
        )
    }

    /**
     * For the “comparison” side in local AP mode
     */
    fun loadLocalComparisonGraph(mMonth: String, mYear: String) {
        // Same request and parsing as loadLocalMonthlyGraph, but the results go to the comparison
        // graph, comparisonPickerOptions and comparisonGraphData.
        val fromDate = "$mYear/$mMonth"
        RequestHandler.getInstance().requestLocal(
            ApiScope.LOCAL_API_LINE_GRAPH,
            ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_MONTHLY,
            fromDate,
            object : DataCallback {
                override fun onDataLoaded(data: Any, type: DataCallback.StorageType) {
                    try {
                        val response = data as String
                        val delimiter = "#"
                        // The same seventh-field rule applies. A short reply ends in client_error,
                        // and the comparison lists keep their previous contents.
                        val resp = response.split(delimiter).toTypedArray()[6]

                        val mapper = SolarDataMapper()
                        comparisonGraph = mapper.parseGraphResponse(resp, ScreenCommand.FILTER_BY_MONTH)
                        val pickerList = mapper.getPickerLabelsFromCsvForMapper(resp, PickerType.MONTHLY_PICKER, ScreenCommand.FILTER_BY_MONTH)
                        comparisonPickerOptions.value = pickerList

                        // build series
                        comparisonLoadSeries = comparisonGraph!!.response.load
                        comparisonGridExportSeries = comparisonGraph!!.response.grid_export
                        comparisonGridConsumptionSeries = comparisonGraph!!.response.grid_consumption
                        comparisonSolarSeries = comparisonGraph!!.response.solar
                        comparisonBatteryChargeSeries = comparisonGraph!!.response.battery.battCharge
                        comparisonBatteryDischargeSeries = comparisonGraph!!.response.battery.battDischarge
                        comparisonGeneratorSeries = comparisonGraph!!.response.generator

                        // Published after all seven comparison lists are set, so observers can
                        // rebuild the comparison chart at once.
                        comparisonGraphData.value = comparisonGraph
                    } catch (e: Exception) {
                        val errorMsg = "Exception - callDalleVelVarLineGraphMonthly failure- ${e.message}"
                        errorMessage.value = App.getInstance().getString(R.string.client_error)
                    }
                }

                override fun onDataError(errorMsg: String, type: DataCallback.StorageType) {
                    errorMessage.value = errorMsg
                }
            }
        )
    }

    /**
     * Builds the first and last day of the month as fromDate and toDate.
     */
    private fun buildDateRange(mMonth: String, mYear: String): HashMap<String, String> {
        // Pad the month to two digits
        val correctedMonth = if (mMonth.length == 1) "0$mMonth" else mMonth
        // Example: month "3" and year "2024" pad to "03" and give fromDate "2024-03-01". A
        // two-digit month such as "12" is used unchanged.
        val fromDate = "$mYear-$correctedMonth-01"
        // The last day comes from getDaysInMonth called with the numeric year and month. toDate is
        // "year-month-" followed by whatever count it returns, not zero-padded.
        val toDate = "$mYear-$correctedMonth-${
            RequestParamsFactory().getDaysInMonth(mYear.toInt(), correctedMonth.toInt())
        }"
        // Read back by the callers under the exact keys "fromDate" and "toDate". Renaming either
        // key here would make their toString calls produce "null".
        val hasMap = HashMap<String, String>()
        hasMap["fromDate"] = fromDate
        hasMap["toDate"] = toDate
        return hasMap
    }
    /**
     * These only store the text for binding. No other member of this class reads startDate or
     * endDate.
     */
    fun setEndDate(date: String)   { endDate.set(date) }
    fun setStartDate(date: String) { startDate.set(date) }

    /**
     * Stores and returns the series name at index. An index outside 0..6 throws
     * IndexOutOfBoundsException before selectedPeriod changes.
     */
    fun selectPeriod(index: Int): String {
        selectedPeriod.set(seriesNames[index])
        return seriesNames[index]
    }

    // The series values are the Float y of each point.
    private fun floats(values: ArrayList<Any>): MutableList<Float> = values.map { it as Float }.toMutableList()

    /**
     * Starts a new thread for each save and does not wait for it. An exception thrown by the
     * insert stays on that thread and never reaches errorMessage.
     */
    private fun saveHistoryEntity(entity: HistoryEntity) {
        val thread = Thread {
            insertHistoryEntity(entity)
        }
        thread.start()
    }

    /**
     * Builds the single-month chart for one flow from the primary lists only. Each listed flow
     * gives an array with one element named date1, and any other flow gives an empty array. It
     * also sets unitLabel as a side effect.
     */
    fun createSeriesElements(
        date1: String,
        type: EnergyFlow
    ): Array<AASeriesElement> {

        val energyUnitMapper = SolarDataMapper()
        val seriesElementsList = ArrayList<AASeriesElement>()

        // Value lists per series
        val battCharge = ArrayList<Any>()
        val battDischarge = ArrayList<Any>()
        val generator = ArrayList<Any>()
        val gridExport = ArrayList<Any>()
        val gridCons = ArrayList<Any>()
        val solarProd = ArrayList<Any>()
        val loadArr = ArrayList<Any>()
        // Reset on every call. In the local branch it is then replaced by that series' unit
        // suffix. Otherwise it stays "kWh" while the raw values are drawn.
        unitLabel.set("kWh")

        // Each branch follows the same steps: collect y from its list, then either convert to a
        // picked unit (local mode) or pass the raw values through. Only the list and the colour
        // change between branches.
        when (type) {
            EnergyFlow.SOLAR_PROD -> {
                for (item in solarSeries) {
                    solarProd.add(item.y)
                }
                // The "is_connected_dallevel" preference selects local mode. In that mode the
                // values are rescaled and the tooltip shows the unit suffix. Otherwise neither
                // happens.
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {

                    // floats casts every y to Float, so a non-Float y throws ClassCastException
                    // here. The unit is picked from this one series only.
                    val chosenUnit = energyUnitMapper.pickEnergyUnit(floats(solarProd))
                    val map = energyUnitMapper.convertValuesToUnit(chosenUnit, floats(solarProd))
                    val uiUnit = energyUnitMapper.getUnitSuffix(chosenUnit)

                    // The converted values are read from the "valuesArray" entry. If that entry is
                    // missing, typedSorted is null and the !! in .data throws
                    // NullPointerException.
                    val typedSorted = HashMap(map)["valuesArray"] as MutableCollection<*>?
                    unitLabel.set(uiUnit)
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#E47f00")
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typedSorted?.toTypedArray()!!)
                    )
                } else {
                    // Without local mode the values are passed as they arrived, with no tooltip
                    // suffix, and unitLabel keeps "kWh".
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#E47f00")
                            .data(solarProd.toTypedArray())
                    )
                }

            }

            // Same steps as the solar branch, applied to gridExportSeries.
            EnergyFlow.GRID_EXPORT -> {
                for (item in gridExportSeries) {
                    gridExport.add(item.y)
                }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {

                    val chosenUnit = energyUnitMapper.pickEnergyUnit(floats(gridExport))
                    val map = energyUnitMapper.convertValuesToUnit(chosenUnit, floats(gridExport))
                    val uiUnit = energyUnitMapper.getUnitSuffix(chosenUnit)
                    val typedSorted = HashMap(map)["valuesArray"] as MutableCollection<*>?
                    unitLabel.set(uiUnit)

                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#71CBE0")
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typedSorted?.toTypedArray()!!)
                    )
                } else {
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#71CBE0")
                            .data(gridExport.toTypedArray())
                    )
                }

            }

            // Same steps again, for gridConsumptionSeries.
            EnergyFlow.GRID_CONSUMPTION -> {

                for (item in gridConsumptionSeries) {
                    gridCons.add(item.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {

                    val chosenUnit = energyUnitMapper.pickEnergyUnit(floats(gridCons))
                    val converted = energyUnitMapper.convertValuesToUnit(chosenUnit, floats(gridCons))
                    val uiUnit = energyUnitMapper.getUnitSuffix(chosenUnit)
                    val typedSorted = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    unitLabel.set(uiUnit)
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#0087CD")
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typedSorted?.toTypedArray()!!)
                    )
                } else {
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#0087CD")
                            .data(gridCons.toTypedArray())
                    )
                }

            }

            // Applies the same steps to loadSeries. The numbered comments inside mark the three
            // steps that every local branch goes through.
            EnergyFlow.LOAD -> {
                for (item in loadSeries) {
                    loadArr.add(item.y)
                }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {

                    // 1) Select best unit for this series
                    val chosenUnit = energyUnitMapper.pickEnergyUnit(floats(loadArr))

                    // 2) Convert values
                    val converted = energyUnitMapper.convertValuesToUnit(chosenUnit, floats(loadArr))

                    val uiUnit = energyUnitMapper.getUnitSuffix(chosenUnit)

                    val typedSorted = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    unitLabel.set(uiUnit)
                    // 3) Build chart series
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#F2C82B")
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typedSorted?.toTypedArray()!!)
                    )
                } else {
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#F2C82B")
                            .data(loadArr.toTypedArray())
                    )
                }
            }

            // Battery charge follows the same pattern, with its own colour in both modes.
            EnergyFlow.BATTERY_CHARGE -> {
                for (item in batteryChargeSeries) {
                    battCharge.add(item.y)
                }

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // 1) Select best unit for this series
                    val chosenUnit = energyUnitMapper.pickEnergyUnit(floats(battCharge))

                    // 2) Convert values
                    val converted = energyUnitMapper.convertValuesToUnit(chosenUnit, floats(battCharge))

                    val uiUnit = energyUnitMapper.getUnitSuffix(chosenUnit)

                    val typedSorted = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    unitLabel.set(uiUnit)
                    // 3) Build chart series
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#3DCD58")
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typedSorted?.toTypedArray()!!)
                    )
                } else {
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#3DCD58")
                            .data(battCharge.toTypedArray())
                    )
                }
            }

            EnergyFlow.BATTERY_DISCHARGE -> {
                for (item in batteryDischargeSeries) {
                    battDischarge.add(item.y)
                }
                // One colour covers both modes, and it does not follow night mode here, unlike the
                // discharge colour in createComparisonSeriesElements.
                val colorLine = "#9FA0A4"

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // 1) Select best unit for this series
                    val chosenUnit = energyUnitMapper.pickEnergyUnit(floats(battDischarge))

                    // 2) Convert values
                    val converted = energyUnitMapper.convertValuesToUnit(chosenUnit, floats(battDischarge))

                    val uiUnit = energyUnitMapper.getUnitSuffix(chosenUnit)

                    val typedSorted = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    unitLabel.set(uiUnit)
                    // 3) Build chart series
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color(colorLine)
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typedSorted?.toTypedArray()!!)
                    )
                } else {

                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color(colorLine)
                            .data(battDischarge.toTypedArray())
                    )
                }
            }

            // The last listed flow. Any EnergyFlow not matched above falls through to the empty
            // else and yields an empty array.
            EnergyFlow.GENERATOR -> {
                for (item in generatorSeries) {
                    generator.add(item.y)
                }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // 1) Select best unit for this series
                    val chosenUnit = energyUnitMapper.pickEnergyUnit(floats(generator))

                    // 2) Convert values
                    val converted = energyUnitMapper.convertValuesToUnit(chosenUnit, floats(generator))

                    val uiUnit = energyUnitMapper.getUnitSuffix(chosenUnit)

                    val typedSorted = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    unitLabel.set(uiUnit)
                    // 3) Build chart series
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#b10043")
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typedSorted?.toTypedArray()!!)
                    )
                } else {
                    seriesElementsList.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#b10043")
                            .data(generator.toTypedArray())
                    )
                }

            }

            else -> {}
        }


        // Holds at most one element, since each branch adds exactly one and the else branch adds
        // none.
        return seriesElementsList.toTypedArray()
    }

    /**
     * The method returns the primary series first (date1) and then the comparison series (date2),
     * always in that order, so the chart draws two lines per flow. In local mode both sides use one
     * unit picked from both series, so they share the axis and the tooltip suffix.
     */
    fun createComparisonSeriesElements(
        date1: String,
        date2: String,
        type: EnergyFlow,
    ): Array<AASeriesElement> {

        val mapper = SolarDataMapper()
        // Each listed flow adds two elements, the primary and then the comparison. Other flows add
        // nothing, and the result is empty.
        val seriesElements = ArrayList<AASeriesElement>()
        // Local mode: picked from both series on the primary side, used for both.
        var chosen = SolarDataMapper.EnergyUnit.WATTHOUR

        // Primary
        val battCharge     = ArrayList<Any>()
        val battDischarge  = ArrayList<Any>()
        val generator      = ArrayList<Any>()
        val gridExport     = ArrayList<Any>()
        val gridCons       = ArrayList<Any>()
        val solarProd      = ArrayList<Any>()
        val loadArr        = ArrayList<Any>()

        // Comparison
        val compBattCharge     = ArrayList<Any>()
        val compBattDischarge  = ArrayList<Any>()
        val compGenerator      = ArrayList<Any>()
        val compGridExport     = ArrayList<Any>()
        val compGridCons       = ArrayList<Any>()
        val compSolarProd      = ArrayList<Any>()
        val compLoadArr        = ArrayList<Any>()

        // All comparison lines except battery discharge use this grey, which depends on night
        // mode, so dark and light themes draw the second month differently.
        val colorLightGrey = if (GatewayPrefs.isNightMode(App.getInstance())) "#8C8C8C" else "#CBCBCB"

        when (type) {
            EnergyFlow.SOLAR_PROD -> {
                // Primary
                for (item in solarSeries) { solarProd.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // The unit is picked once from the y values of both months joined together,
                    // and both series are then converted with it. In local mode, chosen is
                    // assigned here before either conversion reads it.
                    chosen = mapper.pickEnergyUnit(solarSeries.map { it.y } + comparisonSolarSeries.map { it.y })
                    val converted = mapper.convertValuesToUnit(chosen, floats(solarProd))
                    val uiUnit = mapper.getUnitSuffix(chosen)

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#E47f00")
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#E47f00")
                            .data(solarProd.toTypedArray())
                    )
                }

                // Comparison
                for (item in comparisonSolarSeries) { compSolarProd.add(item.y) }
                // The comparison side is converted to the same unit, picked from both series.
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // Uses the chosen unit set in the primary block above. The unit is not picked
                    // again from the comparison values alone.
                    val converted = mapper.convertValuesToUnit(chosen, floats(compSolarProd))
                    val uiUnit = mapper.getUnitSuffix(chosen)

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .tooltip(AATooltip().valueSuffix(uiUnit))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .data(compSolarProd.toTypedArray())
                    )
                }
            }

            EnergyFlow.GRID_EXPORT -> {
                // Primary
                for (item in gridExportSeries) { gridExport.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // Same shared-unit rule as solar: one pick over both export series, used for
                    // both lines and both tooltips.
                    chosen = mapper.pickEnergyUnit(gridExportSeries.map { it.y } + comparisonGridExportSeries.map { it.y })
                    val converted = mapper.convertValuesToUnit(chosen, floats(gridExport))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#71CBE0")
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#71CBE0")
                            .data(gridExport.toTypedArray())
                    )
                }

                // Comparison
                for (item in comparisonGridExportSeries) { compGridExport.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // Converted with the same chosen, so both export lines are drawn against one
                    // unit.
                    val converted = mapper.convertValuesToUnit(chosen, floats(compGridExport))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .data(compGridExport.toTypedArray())
                    )
                }
            }

            EnergyFlow.GRID_CONSUMPTION -> {
                // Primary
                for (item in gridConsumptionSeries) { gridCons.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // One pick over both consumption series, so the two lines can be compared
                    // directly.
                    chosen = mapper.pickEnergyUnit(gridConsumptionSeries.map { it.y } + comparisonGridConsumptionSeries.map { it.y })
                    val converted = mapper.convertValuesToUnit(chosen, floats(gridCons))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#0087CD")
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#0087CD")
                            .data(gridCons.toTypedArray())
                    )
                }

                // Comparison
                for (item in comparisonGridConsumptionSeries) { compGridCons.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val converted = mapper.convertValuesToUnit(chosen, floats(compGridCons))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .data(compGridCons.toTypedArray())
                    )
                }
            }

            EnergyFlow.LOAD -> {
                // Primary
                for (item in loadSeries) { loadArr.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // One pick over both load series, shared by the two lines that follow.
                    chosen = mapper.pickEnergyUnit(loadSeries.map { it.y } + comparisonLoadSeries.map { it.y })
                    val converted = mapper.convertValuesToUnit(chosen, floats(loadArr))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#F2C82B")
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#F2C82B")
                            .data(loadArr.toTypedArray())
                    )
                }

                // Comparison
                for (item in comparisonLoadSeries) { compLoadArr.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val converted = mapper.convertValuesToUnit(chosen, floats(compLoadArr))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .data(compLoadArr.toTypedArray())
                    )
                }
            }

            EnergyFlow.BATTERY_CHARGE -> {
                // Primary
                for (item in batteryChargeSeries) { battCharge.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // One pick over both charge series. chargeColor is declared in each mode
                    // branch, and both hold the same value.
                    chosen = mapper.pickEnergyUnit(batteryChargeSeries.map { it.y } + comparisonBatteryChargeSeries.map { it.y })
                    val converted = mapper.convertValuesToUnit(chosen, floats(battCharge))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    // Single color for charge
                    val chargeColor = "#3DCD58"

                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color(chargeColor)
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    val chargeColor = "#3DCD58"
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color(chargeColor)
                            .data(battCharge.toTypedArray())
                    )
                }

                // Comparison
                for (item in comparisonBatteryChargeSeries) { compBattCharge.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // The comparison charge line reuses chosen and has the same tooltip suffix as
                    // the primary line.
                    val converted = mapper.convertValuesToUnit(chosen, floats(compBattCharge))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .data(compBattCharge.toTypedArray())
                    )
                }
            }

            EnergyFlow.BATTERY_DISCHARGE -> {
                // Primary
                for (item in batteryDischargeSeries) { battDischarge.add(item.y) }
                // Unlike the other flows, the primary discharge colour switches with night mode.
                // It is computed once and used in both modes.
                val dischargeColor = if (GatewayPrefs.isNightMode(App.getInstance())) "#626469" else "#9FA0A4"

                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // One pick over both discharge series, shared by the two lines.
                    chosen = mapper.pickEnergyUnit(batteryDischargeSeries.map { it.y } + comparisonBatteryDischargeSeries.map { it.y })
                    val converted = mapper.convertValuesToUnit(chosen, floats(battDischarge))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color(dischargeColor)
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color(dischargeColor)
                            .data(battDischarge.toTypedArray())
                    )
                }

                // Comparison
                for (item in comparisonBatteryDischargeSeries) { compBattDischarge.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    val converted = mapper.convertValuesToUnit(chosen, floats(compBattDischarge))

                    // The comparison discharge line uses a fixed colour instead of colorLightGrey,
                    // so it does not change with night mode.
                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color("#CBCBCB")
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color("#CBCBCB")
                            .data(compBattDischarge.toTypedArray())
                    )
                }
            }

            EnergyFlow.GENERATOR -> {
                // Primary
                for (item in generatorSeries) { generator.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // One pick over both generator series, shared by the two lines.
                    chosen = mapper.pickEnergyUnit(generatorSeries.map { it.y } + comparisonGeneratorSeries.map { it.y })
                    val converted = mapper.convertValuesToUnit(chosen, floats(generator))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#b10043")
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date1)
                            .color("#b10043")
                            .data(generator.toTypedArray())
                    )
                }

                // Comparison
                for (item in comparisonGeneratorSeries) { compGenerator.add(item.y) }
                if (SolarPrefs.getBoolean("is_connected_dallevel")) {
                    // The comparison generator line reuses chosen, converting the second month
                    // with the same factor as the first.
                    val converted = mapper.convertValuesToUnit(chosen, floats(compGenerator))

                    val typed = HashMap(converted)["valuesArray"] as MutableCollection<*>?
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .tooltip(AATooltip().valueSuffix(mapper.getUnitSuffix(chosen)))
                            .data(typed?.toTypedArray()!!)
                    )
                } else {
                    seriesElements.add(
                        AASeriesElement()
                            .name(date2)
                            .color(colorLightGrey)
                            .data(compGenerator.toTypedArray())
                    )
                }
            }

            else -> {}
        }

        // The order is fixed: the date1 element comes before the date2 element, and the chart
        // draws them in that order.
        return seriesElements.toTypedArray()
    }
}
