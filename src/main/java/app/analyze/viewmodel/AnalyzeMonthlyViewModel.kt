/*
 * Backs the monthly analysis screen: it gathers energy data from the local gateway API and the
 * cloud API, keeps each result or error in its own LiveData, and turns the data into chart series
 * and pie rows. Device-list and association replies fill four type lists that a
 * ProdConsumptionListVo wraps, and that selection decides which series and slices the build
 * methods emit. Cloud production and consumption graphs go through a cached row with a ten-minute
 * lifetime, and the two paths share the fromCache flag: the consumption call reads its cache only
 * while a production call has left fromCache set. The build methods only return arrays and touch
 * no LiveData; pie rows are [label, BigDecimal] pairs packed into a four-slot array. When
 * SolarGatewayApplication.isSyncing is true, the cloud methods set DemoDataProvider data instead
 * of sending requests.
 */
package app.analyze.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analyze.chart.PickerType
import app.auth.ApiScope
import app.base.App
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.network.model.DataCallback
import app.network.model.ResultListener
import app.util.DemoDataProvider
import app.util.EntityFactory
import app.util.RequestParamsFactory
import app.util.SolarDataMapper
import com.welvibex.aachartlib.aachartcreator.AASeriesElement
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.database.KeyAPIType
import com.valvador.conextsolar.database.dao.AnalyzeConsumptionDao
import com.valvador.conextsolar.database.dao.AnalyzeProdDao
import com.valvador.conextsolar.database.database.AppDatabase
import com.valvador.conextsolar.database.entity.AnalyzeConsumptionEntity
import com.valvador.conextsolar.database.entity.AnalyzeProdEntity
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
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Every request goes straight through RequestHandler and every outcome is pushed into the LiveData
 * fields below; error fields get an empty string when a reply carried no usable data, and the
 * request layer's message when the request itself failed.
 */
class AnalyzeMonthlyViewModel : ViewModel() {

    // --- Local API state ---
    val devListLiveData = MutableLiveData<ArrayList<DalleVelDevlistModel.ValueItem>>()
    /**
     * Gets "" when values or its first value list is empty, and the error text when the request
     * fails, so the text alone tells the two cases apart.
     */
    val devListErrorLiveData = MutableLiveData<String>()
    /**
     * Holds the full pieGraphList of the local pie reply in reply order; the payload pie builders
     * take such a list and pick out the monthly names themselves.
     */
    val pieListLiveData = MutableLiveData<ArrayList<PieGraphPayloadVo>>()
    val pieErrorLiveData = MutableLiveData<String>()

    // --- Cloud API state ---
    val productionGraphLiveData = MutableLiveData<HistoryGraphProductionResponse>()
    /**
     * Gets "" when a cloud reply or cached row has a status other than "Success", and the failure
     * message otherwise.
     */
    val productionErrorLiveData = MutableLiveData<String>()
    val consumptionGraphLiveData = MutableLiveData<HistoryGraphConsumptionResponse>()
    val consumptionErrorLiveData = MutableLiveData<String>()
    /**
     * Set only for a "Success" reply, or straight from DemoDataProvider while isSyncing is true.
     */
    val powerFlowLiveData = MutableLiveData<DashboardPowerFlowVo>()
    val powerFlowErrorLiveData = MutableLiveData<String>()
    /**
     * Holds the type selection for the charts. updateDeviceList posts an object wrapping this
     * class's live type lists, updatePowerFlow replaces it with a model from SolarDataMapper, and
     * the association reply re-posts whichever value is current.
     */
    val prodConsumptionListLiveData = MutableLiveData<ProdConsumptionListVo>()
    /**
     * Only cloud failures whose text equals R.string.error_no_internet1 land here; local API
     * failures keep their own error fields even for no-internet errors.
     */
    val networkErrorLiveData = MutableLiveData<String>()

    // --- Line graph state ---
    val monthlyLineGraphLiveData = MutableLiveData<GraphResponseVo>()
    /**
     * Gets "" when the line-graph reply cannot be split or parsed, and the request error text when
     * the request fails.
     */
    val monthlyErrorLiveData = MutableLiveData<String>()
    /**
     * Picker labels read from the same CSV field that the monthly line graph is parsed from.
     */
    val monthsLiveData = MutableLiveData<ArrayList<String>>()

    // --- UI state ---
    val dateObservable = ObservableField<String>()

    /**
     * The type lists live as long as the ViewModel and are never cleared, so types found for one
     * device list remain after a later call; the contains checks in updateDeviceList and the
     * association reply keep each entry from being added twice.
     */
    private val productionTypes: MutableList<String> = ArrayList()
    private val consumptionTypes: MutableList<String> = ArrayList()
    private val gridTypes: MutableList<String> = ArrayList()
    /**
     * Uses its own labels for the grid: the XW/XR/CSW branch records it as "Grid", while the
     * association reply records it as "Consumed".
     */
    private val allTypes: MutableList<String> = ArrayList()

    /**
     * Both DAO fields are assigned inside a worker thread right before use, for cache reads as
     * well as inserts, so each holds whatever DAO the last such thread fetched.
     */
    private lateinit var analyzeConsumptionDao: AnalyzeConsumptionDao
    private lateinit var analyzeProdDao: AnalyzeProdDao
    /**
     * Shared by the production and consumption paths: the production path sets it to true only
     * when it serves a fresh cached row, and the consumption path takes its cache branch only
     * while it is true. The cloud callbacks read it when the reply arrives and skip the cache
     * write while it is true.
     */
    private var fromCache: Boolean = false
    /**
     * Cache lifetime in milliseconds; ten minutes converts to 600000, which is compared against
     * the age of a stored row.
     */
    val mCacheRefreshTime = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES)
    /**
     * Set by a refresh request and never cleared in this class. After the first refresh, no later
     * cloud response from this ViewModel is written to the cache, and the cache is not read.
     */
    private var forceRefresh = false

    // =========================================================================
    // LOCAL API METHODS
    // =========================================================================

    fun callDalleVelDevList() {
        // The request starts inside an IO coroutine, and the outcome is reported only through the
        // callback, which fills either devListLiveData or devListErrorLiveData.
        viewModelScope.launch(Dispatchers.IO) {
            RequestHandler.getInstance().requestLocalApi(
                ApiScope.LOCAL_API,
                ScreenCommand.VAR_LOCAL_AP_DEV_LIST,
                "name=DEVLIST",
                object : DataCallback {
                    override fun onDataLoaded(response: Any, callbackType: DataCallback.StorageType) {
                        // Only the first entry of values is used, and its value list becomes the
                        // device list; for example values holding one list of two devices yields a
                        // two-item list, while an empty values or an empty first list yields the
                        // empty error string.
                        val model = response as DalleVelDevlistModel
                        if (!model.values.isEmpty()) {
                            if (!model.values[0].value.isEmpty()) {
                                // A new ArrayList is handed to observers, so later changes to the
                                // model's own list do not show through it.
                                devListLiveData.setValue(ArrayList(model.values[0].value))
                            } else {
                                devListErrorLiveData.setValue("")
                            }
                        } else {
                            devListErrorLiveData.setValue("")
                        }
                    }

                    override fun onDataError(errorMsg: String, callbackType: DataCallback.StorageType) {
                        // The local API compares against R.string.error_no_internet, while the
                        // cloud paths compare against R.string.error_no_internet1.
                        if (errorMsg == App.getInstance().getString(R.string.error_no_internet)) {
                            devListErrorLiveData.setValue(errorMsg)
                        } else {
                            "Failed to get the data. " + errorMsg
                            devListErrorLiveData.setValue(errorMsg)
                        }
                    }
                })
        }
    }

    fun callDalleVelPieChart() {
        // Unlike callDalleVelDevList, this request is made on the calling thread. It asks for 35
        // variables, seven energy quantities each for day, week, month, year and lifetime,
        // although the payload pie builders below look only at the ENERGY_MONTH names.
        RequestHandler.getInstance().requestLocalApi(
            ApiScope.LOCAL_API,
            ScreenCommand.LOCAL_AP_HISTORY_PIECHART,
            "name=/SYS/PV_TOTAL/ENERGY_DAY,/SYS/LOAD/ENERGY_DAY,/SYS/GRID_IN/ENERGY_DAY,/SYS/GRID_OUT/ENERGY_DAY,/SYS/GEN/ENERGY_DAY,/SYS/BATT_INV/ENERGY_DAY,/SYS/BATT_CHG/ENERGY_DAY,/SYS/PV_TOTAL/ENERGY_WEEK,/SYS/LOAD/ENERGY_WEEK,/SYS/GRID_IN/ENERGY_WEEK,/SYS/GRID_OUT/ENERGY_WEEK,/SYS/GEN/ENERGY_WEEK,/SYS/BATT_INV/ENERGY_WEEK,/SYS/BATT_CHG/ENERGY_WEEK,/SYS/PV_TOTAL/ENERGY_MONTH,/SYS/LOAD/ENERGY_MONTH,/SYS/GRID_IN/ENERGY_MONTH,/SYS/GRID_OUT/ENERGY_MONTH,/SYS/GEN/ENERGY_MONTH,/SYS/BATT_INV/ENERGY_MONTH,/SYS/BATT_CHG/ENERGY_MONTH,/SYS/PV_TOTAL/ENERGY_YEAR,/SYS/LOAD/ENERGY_YEAR,/SYS/GRID_IN/ENERGY_YEAR,/SYS/GRID_OUT/ENERGY_YEAR,/SYS/GEN/ENERGY_YEAR,/SYS/BATT_INV/ENERGY_YEAR,/SYS/BATT_CHG/ENERGY_YEAR,/SYS/PV_TOTAL/ENERGY_LIFETIME,/SYS/LOAD/ENERGY_LIFETIME,/SYS/GRID_IN/ENERGY_LIFETIME,/SYS/GRID_OUT/ENERGY_LIFETIME,/SYS/GEN/ENERGY_LIFETIME,/SYS/BATT_INV/ENERGY_LIFETIME,/SYS/BATT_CHG/ENERGY_LIFETIME",
            object : DataCallback {
                override fun onDataLoaded(response: Any?, callbackType: DataCallback.StorageType?) {
                    // The whole pieGraphList is forwarded unfiltered; choosing the monthly entries
                    // is left to the payload pie builders.
                    val pieResponse = response as DalleVelPieGraphVo
                    pieListLiveData.setValue(ArrayList(pieResponse.pieGraphList))
                }

                override fun onDataError(errorMsg: String?, callbackType: DataCallback.StorageType?) {
                    if (errorMsg == App.getInstance().getString(R.string.error_no_internet)) {
                        pieErrorLiveData.setValue(errorMsg)
                    } else {
                        "Failed to get the data. " + errorMsg
                        pieErrorLiveData.setValue(errorMsg)
                    }
                }
            })
    }

    /**
     * Asks the gateway for one association variable of a device instance, named
     * "[instance]/devName/ASSOC/CFG_AC_OUTPUT". updateDeviceList calls this for each "CL" device,
     * and the reply can add the Load consumption type or the Export and Consumed grid types.
     */
    private fun callDalleVelAssociation(devName: String, instance: String) {
        RequestHandler.getInstance().requestLocalApi(
            ApiScope.LOCAL_API,
            ScreenCommand.VAR_LOCAL_AP_DEVICE_ASSOCIATION,
            "name=[" + instance + "]/" + devName + "/ASSOC/" + "CFG_AC_OUTPUT",
            object : DataCallback {

                override fun onDataLoaded(response: Any?, callbackType: DataCallback.StorageType?) {
                    val info = response as DalleVelCommonVarVo
                    // The reply name is the one asked for, for example
                    // "[2]/CL/ASSOC/CFG_AC_OUTPUT" when the instance is 2. Any other name is
                    // ignored.
                    if (info.values.size > 0
                        && (info.values[0] as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).name
                            .equals("[" + instance + "]/" + devName + "/ASSOC/" + "CFG_AC_OUTPUT")
                    ) {
                        // Value "1" adds Load and value "2" adds the grid types; any other value,
                        // or a reply that finds the type already present, changes nothing and
                        // re-posts nothing.
                        if ((info.values[0] as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).value.equals("1")) {
                            if (!consumptionTypes.contains("Load")) {
                                consumptionTypes.add("Load")
                                if (!allTypes.contains("Load")) allTypes.add("Load")
                                // Setting the LiveData to its own current value notifies observers
                                // again. The new type only shows up when that value is the object
                                // built by updateDeviceList around these same lists; if the value
                                // is still null, observers receive null.
                                prodConsumptionListLiveData.setValue(prodConsumptionListLiveData.value)
                            }
                        } else if ((info.values[0] as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).value.equals("2")) {
                            if (!gridTypes.contains("Export")) {
                                gridTypes.add("Export")
                                // Export and Consumed are added as a pair with Export checked as
                                // the marker, so gridTypes ends as [Export, Consumed] whichever
                                // path adds them first.
                                gridTypes.add("Consumed")
                                allTypes.add("Consumed")
                                prodConsumptionListLiveData.setValue(prodConsumptionListLiveData.value)
                            }
                        }
                    }
                }

                // Association errors are ignored; the type lists stay as the device list left
                // them.
                override fun onDataError(errorMsg: String?, callbackType: DataCallback.StorageType?) {}
            })
    }

    // =========================================================================
    // CLOUD API METHODS
    // =========================================================================

    fun callPowerFlowApi() {
        // While isSyncing is true, power-flow data from DemoDataProvider is set directly on the
        // calling thread and no network request is made.
        if (SolarGatewayApplication.isSyncing) {
            val demoDataProvider = DemoDataProvider()
            val productionRes = demoDataProvider.getDashboardPowerFlowByMapper(ScreenCommand.CI2_DASHBOARD_M_POWER_FLOW_DEMO)
            powerFlowLiveData.setValue(productionRes)
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val params = HashMap<String, Any>()
                // The site is whatever SolarGatewayApplication.lastDeviceName holds when the
                // coroutine runs, not when the method was called.
                params["siteName"] = SolarGatewayApplication.lastDeviceName
                RequestHandler.getInstance().requestCloudApi(
                    ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_DASHBOARD_POWER_FLOW, params,
                    object : ResultListener {
                        override fun onSuccess(response: Any) {
                            val dashboardPowerFlowVo = response as DashboardPowerFlowVo
                            "" + dashboardPowerFlowVo.inverterAssocMapping?.get("CL25")
                            // Only a status of exactly "Success" is published; any other status
                            // leaves powerFlowLiveData unchanged and sets an empty error.
                            if (dashboardPowerFlowVo.status.equals("Success")) {
                                powerFlowLiveData.setValue(dashboardPowerFlowVo)
                            } else {
                                powerFlowErrorLiveData.setValue("")
                            }
                        }

                        override fun onFailure(errorMsg: String?) {
                            // Failures matching R.string.error_no_internet1 go to
                            // networkErrorLiveData and every other message to
                            // powerFlowErrorLiveData; both failure paths use postValue, while the
                            // success path uses setValue.
                            if (errorMsg.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                                networkErrorLiveData.postValue(errorMsg)
                            } else {
                                "Failed to get the data. " + errorMsg
                                powerFlowErrorLiveData.postValue(errorMsg)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Picks one of three sources for the monthly production graph: DemoDataProvider, the cloud, or
     * the cached row. isRefresh skips the cache and also sets forceRefresh. mMonth and mYear are
     * used only when the cloud is called; a cached row is served as stored, whatever month it was
     * fetched for.
     */
    fun callMonthlyProductionGraphApi(mMonth: String, mYear: String, intervalType: String, isRefresh: Boolean) {
        if (SolarGatewayApplication.isSyncing) {
            // fromCache is cleared so that a true value left by an earlier cached read does not
            // send a later non-demo consumption call to the cache.
            fromCache = false
            val demoDataProvider = DemoDataProvider()
            val productionRes = demoDataProvider.getHistoryGraphProductionResponse(ScreenCommand.CI2_PIE_CHART_PRODUCTION_MONTHLY_DEMO)
            productionGraphLiveData.setValue(productionRes)
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                if (isRefresh) {
                    fromCache = false
                    forceRefresh = true
                    callCi2ProductionApi(mMonth, mYear, intervalType)
                } else {
                    // A null database skips both the cache and the network, so this call updates
                    // no LiveData at all.
                    val appDataBase = AppDatabase.getAppDataBase(App.getInstance())
                    if (appDataBase != null) {
                        // The cache queries run on a separate plain Thread started from the IO
                        // coroutine, which is why results here are delivered with postValue.
                        Thread {
                            analyzeProdDao = appDataBase.analyzeProdDao()
                            // Cache rows are keyed as "<KeyAPIType>_<SITENAME>", giving one
                            // monthly row per site regardless of the month requested. Rows are
                            // written only before a month is picked, so after a pick the row holds
                            // another month and is not read.
                            if (!forceRefresh && analyzeProdDao.isRowIsExist(KeyAPIType.ANALYZE_PROD_MONTHLY.toString() + "_" + SolarGatewayApplication.lastDeviceName)) {
                                val analyzeProduction = analyzeProdDao.getAnalyzeProdDataByKey(KeyAPIType.ANALYZE_PROD_MONTHLY.toString() + "_" + SolarGatewayApplication.lastDeviceName)
                                val timeStamp = analyzeProduction.timeStamp
                                val previousTS = timeStamp
                                val currentTS = Calendar.getInstance().time
                                // Age of the row in milliseconds: the current time minus the
                                // stored timeStamp. A row written 4 minutes ago gives 240000,
                                // below 600000, so it is served; one written 12 minutes ago gives
                                // 720000 and triggers a new request.
                                val diff = currentTS.time - previousTS.time
                                // cached data older than the refresh time is fetched again
                                if (diff >= mCacheRefreshTime) {
                                    fromCache = false
                                    callCi2ProductionApi(mMonth, mYear, intervalType)
                                } else {
                                    // Setting fromCache before posting lets the following
                                    // consumption call read its cached row too, and a cloud reply
                                    // that arrives while it is set is not written to the cache.
                                    fromCache = true
                                    val productionRes = analyzeProduction.value
                                    // Replies are cached whatever their status, so a stored row
                                    // can hold a non-success reply; that row posts an empty error
                                    // instead of data.
                                    if (productionRes.status.equals("Success")) {
                                        productionGraphLiveData.postValue(productionRes)
                                    } else {
                                        productionErrorLiveData.postValue("")
                                    }
                                }
                            } else {
                                // Reached when no row exists for this site or forceRefresh is
                                // already set.
                                fromCache = false
                                callCi2ProductionApi(mMonth, mYear, intervalType)
                            }
                        }.start()
                    }
                }
            }
        }
    }

    /**
     * Takes no refresh flag; whether it reads the cache depends only on fromCache as the last
     * production call left it. With fromCache false it always calls the cloud.
     */
    fun callMonthlyConsumptionGraphApi(mMonth: String, mYear: String, intervalType: String) {
        if (SolarGatewayApplication.isSyncing) {
            val demoDataProvider = DemoDataProvider()
            val productionRes = demoDataProvider.getHistoryGraphConsumptionResponse(ScreenCommand.CI2_PIE_CHART_CONSUMPTION_MONTHLY_DEMO)
            consumptionGraphLiveData.setValue(productionRes)
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                if (!fromCache) {
                    callCi2ConsumptionApi(mMonth, mYear, intervalType)
                } else {
                    val appDataBase = AppDatabase.getAppDataBase(App.getInstance())
                    if (appDataBase != null) {
                        Thread {
                            analyzeConsumptionDao = appDataBase.analyzeConsumptionDao()
                            // This check ignores forceRefresh; the branch runs only while
                            // fromCache is true.
                            if (analyzeConsumptionDao.isRowIsExist(KeyAPIType.ANALYZE_CONSUMPTION_MONTHLY.toString() + "_" + SolarGatewayApplication.lastDeviceName)) {
                                val analyzeConsumption = analyzeConsumptionDao.getAnalyzeConsumptionDataByKey(KeyAPIType.ANALYZE_CONSUMPTION_MONTHLY.toString() + "_" + SolarGatewayApplication.lastDeviceName)
                                val timeStamp = analyzeConsumption.timeStamp
                                val previousTS = timeStamp
                                val currentTS = Calendar.getInstance().time
                                val diff = currentTS.time - previousTS.time
                                // A stale or missing row leads to a cloud request while fromCache
                                // is still true, so unless fromCache has changed by the time the
                                // reply arrives, that reply is posted but not written back to the
                                // cache.
                                if (diff >= mCacheRefreshTime) {
                                    callCi2ConsumptionApi(mMonth, mYear, intervalType)
                                } else {
                                    val productionRes = analyzeConsumption.value
                                    if (productionRes.status.equals("Success")) {
                                        consumptionGraphLiveData.postValue(productionRes)
                                    } else {
                                        consumptionErrorLiveData.postValue("")
                                    }
                                }
                            } else {
                                callCi2ConsumptionApi(mMonth, mYear, intervalType)
                            }
                        }.start()
                    }
                }
            }
        }
    }

    // =========================================================================
    // LINE GRAPH FETCH
    // =========================================================================

    fun fetchMonthlyLineGraph(year: String, month: String) {
        // Requests the month's line graph from the gateway, passing year and month joined as
        // "<year>/<month>". One reply feeds four LiveData fields: picker labels, production and
        // consumption responses derived from the parsed graph, and the graph itself.
        RequestHandler.getInstance().requestLocalApi(
            ApiScope.LOCAL_API_LINE_GRAPH,
            ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_MONTHLY,
            year + "/" + month,
            object : DataCallback {
                override fun onDataLoaded(response: Any?, callbackType: DataCallback.StorageType?) {
                    // The reply is a plain string of '#'-separated fields, and only the seventh
                    // field, at index 6, holds the CSV that is parsed. A reply with fewer than
                    // seven fields throws inside the try and ends as an empty monthlyErrorLiveData
                    // value.
                    val resStr = response as String
                    try {
                        val resArr = resStr.split("#").toTypedArray()
                        val data = resArr[6]

                        val mapper = SolarDataMapper()
                        val datePickerFilterCondition = ScreenCommand.FILTER_BY_MONTH
                        // The !! turns a null parse result into an exception, which the catch
                        // below reports the same way as a malformed reply.
                        val graphResponse = mapper.parseGraphResponse(data, datePickerFilterCondition)!!
                        // Both history responses come from the same parsed graph under the
                        // FILTER_BY_MONTH condition.
                        val productionHistoryResponse = mapper.toProductionHistoryResponse(graphResponse)
                        val consumptionHistoryResponse = mapper.toConsumptionHistoryResponse(graphResponse)
                        val dateArrayList = mapper.getPickerLabelsFromCsvForMapper(data, PickerType.MONTHLY_PICKER, datePickerFilterCondition)

                        // These writes also replace anything a cloud or cache call posted earlier
                        // to productionGraphLiveData and consumptionGraphLiveData; observers keep
                        // whichever source writes last.
                        monthsLiveData.setValue(dateArrayList)
                        productionGraphLiveData.setValue(productionHistoryResponse)
                        consumptionGraphLiveData.setValue(consumptionHistoryResponse)
                        monthlyLineGraphLiveData.setValue(graphResponse)
                    } catch (e: Exception) {
                        // Every parse step runs before the first setValue, so a parse failure
                        // leaves all four data fields untouched and sets only an empty error.
                        monthlyErrorLiveData.setValue("")
                        "Exception - failure- " + e.message
                    }
                }

                override fun onDataError(errorMsg: String?, callbackType: DataCallback.StorageType?) {
                    // Request errors carry their text, so an empty value in monthlyErrorLiveData
                    // normally means the reply could not be parsed rather than that the request
                    // failed.
                    if (errorMsg == App.getInstance().getString(R.string.error_no_internet)) {
                        monthlyErrorLiveData.setValue(errorMsg)
                    } else {
                        "Failed to get the data. " + errorMsg
                        monthlyErrorLiveData.setValue(errorMsg)
                    }
                }
            })
    }

    // =========================================================================
    // SERIES BUILDERS
    // =========================================================================

    /**
     * Builds AASeriesElement array for the combined chart.
     */
    fun buildCombinedSeries(
        vo: ProdConsumptionListVo?,
        prodResponse: HistoryGraphProductionResponse?,
        consResponse: HistoryGraphConsumptionResponse?
    ): Array<AASeriesElement> {
        // Merges the production types, the consumption types and only the first grid type into one
        // selection, then emits one series for each matching entry, in selection order. Only
        // "Export", "Load" and "Solar" produce series; Battery, Generator and Consumed are
        // skipped. With gridTypes as [Export, Consumed], only Export enters the selection.
        val seriesList = ArrayList<AASeriesElement>()
        if (vo != null) {
            val selectedOptions = ArrayList<String>()
            val productionList = vo.productionList
            if (productionList != null) selectedOptions.addAll(productionList)
            val consumptionList = vo.consumptionList
            if (consumptionList != null) selectedOptions.addAll(consumptionList)
            if (!vo.gridUtilizationList.isNullOrEmpty()) {
                selectedOptions.add(vo.gridUtilizationList!![0])
            }
            // Both responses are required even when the selection needs only one of them; if
            // either is null the result is an empty array.
            if (selectedOptions.size > 0 && prodResponse != null && consResponse != null) {
                val loadValues = ArrayList<Any>()
                val exportValues = ArrayList<Any>()
                val productionValues = ArrayList<Any>()

                for (i in selectedOptions.indices) {
                    when (selectedOptions[i]) {
                        "Export" -> {
                            // The exported series is read from the grid field of the production
                            // bars, not from the consumption response.
                            val exportList = prodResponse.response.productionBar
                            if (exportList != null) {
                                for (bar in exportList) {
                                    // Each bar becomes one Float point in bar order, so the series
                                    // is as long as the bar list.
                                    exportValues.add(bar.grid.toFloat())
                                }
                                // Names and colors are fixed per type, so Export here (#0087cd,
                                // txt_exported) differs from Export in buildGridUtilizationSeries
                                // (#007acd, grid_export).
                                seriesList.add(AASeriesElement()
                                    .name(App.getInstance().getString(R.string.txt_exported))
                                    .color("#0087cd")
                                    .data(exportValues.toTypedArray()))
                            }
                        }
                        "Load" -> {
                            val loadValuesList = consResponse.response.consumptionBar
                            if (loadValuesList != null) {
                                for (bar in loadValuesList) {
                                    loadValues.add(bar.load.toFloat())
                                }
                                seriesList.add(AASeriesElement()
                                    .name(App.getInstance().getString(R.string.load))
                                    .color("#ffd100")
                                    .data(loadValues.toTypedArray()))
                            }
                        }
                        "Solar" -> {
                            val solarList = prodResponse.response.productionBar
                            if (solarList != null) {
                                for (bar in solarList) {
                                    productionValues.add(bar.solar.toFloat())
                                }
                                seriesList.add(AASeriesElement()
                                    .name(App.getInstance().getString(R.string.txt_produced))
                                    .color("#e47f00")
                                    .data(productionValues.toTypedArray()))
                            }
                        }
                    }
                }
            }
        }
        // A null vo, an empty selection or a missing response all yield an empty array rather than
        // an error.
        return seriesList.toTypedArray()
    }

    /**
     * Builds AASeriesElement array for consumption chart.
     */
    fun buildConsumptionSeries(
        vo: ProdConsumptionListVo?,
        response: HistoryGraphConsumptionResponse?
    ): Array<AASeriesElement> {
        // Walks consumptionList in order and turns "Load" and "Battery" into series from the
        // consumption bars, skipping any other entry; consumptionList [Battery, Load] gives the
        // Battery series first, then Load.
        val batteryValues = ArrayList<Any>()
        val loadValues = ArrayList<Any>()
        ArrayList<Any>()
        val seriesList = ArrayList<AASeriesElement>()
        // A null vo, list or response returns an empty array, while a null consumptionBar drops
        // only the type that reads it.
        if (vo != null && vo.consumptionList != null && response != null) {
            for (i in vo.consumptionList!!.indices) {
                when (vo.consumptionList!![i]) {
                    "Load" -> {
                        val loadValuesList = response.response.consumptionBar
                        if (loadValuesList != null) {
                            for (bar in loadValuesList) {
                                loadValues.add(bar.load.toFloat())
                            }
                            seriesList.add(AASeriesElement()
                                .name(App.getInstance().getString(R.string.load))
                                .color("#ffd100")
                                .data(loadValues.toTypedArray()))
                        }
                    }
                    "Battery" -> {
                        val batteryList = response.response.consumptionBar
                        if (batteryList != null) {
                            for (bar in batteryList) {
                                batteryValues.add(bar.battery.toFloat())
                            }
                            seriesList.add(AASeriesElement()
                                .name(App.getInstance().getString(R.string.str_battery))
                                .color("#9fa0a4")
                                .data(batteryValues.toTypedArray()))
                        }
                    }
                }
            }
        }
        return seriesList.toTypedArray()
    }

    /**
     * Builds AASeriesElement array for grid utilization chart.
     */
    fun buildGridUtilizationSeries(
        vo: ProdConsumptionListVo?,
        prodResponse: HistoryGraphProductionResponse?,
        consResponse: HistoryGraphConsumptionResponse?
    ): Array<AASeriesElement> {
        // Export values come from the production bars' grid field and Consumed values from the
        // consumption bars' grid field; if either response is null nothing is returned, even for a
        // list holding only one of the two types.
        val exportValues = ArrayList<Any>()
        val consumptionValues = ArrayList<Any>()
        val seriesList = ArrayList<AASeriesElement>()
        if (vo != null && vo.gridUtilizationList != null && prodResponse != null && consResponse != null) {
            for (i in vo.gridUtilizationList!!.indices) {
                if ("Export" == vo.gridUtilizationList!![i]) {
                    val exportList = prodResponse.response.productionBar
                    if (exportList != null) {
                        for (bar in exportList) {
                            exportValues.add(bar.grid.toFloat())
                        }
                        seriesList.add(AASeriesElement()
                            .name(App.getInstance().getString(R.string.grid_export))
                            .color("#007acd")
                            .data(exportValues.toTypedArray()))
                    }
                } else if ("Consumed" == vo.gridUtilizationList!![i]) {
                    val consumptionList = consResponse.response.consumptionBar
                    if (consumptionList != null) {
                        for (bar in consumptionList) {
                            consumptionValues.add(bar.grid.toFloat())
                        }
                        seriesList.add(AASeriesElement()
                            .name(App.getInstance().getString(R.string.grid_consumption))
                            .color("#42b4e6")
                            .data(consumptionValues.toTypedArray()))
                    }
                }
            }
        }
        return seriesList.toTypedArray()
    }

    /**
     * Builds AASeriesElement array for production chart.
     */
    fun buildProductionSeries(
        vo: ProdConsumptionListVo?,
        response: HistoryGraphProductionResponse?
    ): Array<AASeriesElement> {
        // Solar, Generator and Battery are all read from the same productionBar list, one field
        // each; a Solar and Battery selection over 30 bars yields two series of 30 points.
        val batteryValues = ArrayList<Any>()
        val generatorValues = ArrayList<Any>()
        ArrayList<Any>()
        val solarValues = ArrayList<Any>()
        val seriesList = ArrayList<AASeriesElement>()
        if (vo != null && vo.productionList != null && response != null) {
            for (i in vo.productionList!!.indices) {
                when (vo.productionList!![i]) {
                    "Solar" -> {
                        val solarList = response.response.productionBar
                        if (solarList != null) {
                            for (bar in solarList) {
                                solarValues.add(bar.solar.toFloat())
                            }
                            seriesList.add(AASeriesElement()
                                .name(App.getInstance().getString(R.string.solar))
                                .color("#e47f00")
                                .data(solarValues.toTypedArray()))
                        }
                    }
                    "Generator" -> {
                        val genList = response.response.productionBar
                        if (genList != null) {
                            for (bar in genList) {
                                generatorValues.add(bar.generator.toFloat())
                            }
                            seriesList.add(AASeriesElement()
                                .name(App.getInstance().getString(R.string.generator))
                                .color("#b10043")
                                .data(generatorValues.toTypedArray()))
                        }
                    }
                    "Battery" -> {
                        val batteryList = response.response.productionBar
                        if (batteryList != null) {
                            for (bar in batteryList) {
                                batteryValues.add(bar.battery.toFloat())
                            }
                            seriesList.add(AASeriesElement()
                                .name(App.getInstance().getString(R.string.str_battery))
                                .color("#9fa0a4")
                                .data(batteryValues.toTypedArray()))
                        }
                    }
                }
            }
        }
        return seriesList.toTypedArray()
    }

    // =========================================================================
    // PIE DATA BUILDERS — return Array<Any?>
    // =========================================================================

    /**
     * Builds combined pie data from the given consumption and production totals.
     */
    fun buildCombinedPieData(
        vo: ProdConsumptionListVo?,
        totalConsumption: BigDecimal,
        totalProduction: BigDecimal
    ): Array<Any?> {
        // Turns two totals the caller has already computed into pie rows: production labels take
        // totalProduction and consumption labels take totalConsumption, and a row is made only
        // when compareTo returns 1, meaning the total is above zero. Grid types are not part of
        // this selection. With productionList [Solar, Battery, Generator], consumptionList
        // [Battery, Load], production 5 and consumption 3, the result is [[Solar, 5], [Load, 3],
        // null, ""].
        val callTypes = arrayOf<Any?>("", "", "", "")
        val dataList = ArrayList<Array<Any?>>()
        // compareTo ignores scale, so a total of 0.00 also counts as zero and makes no row.
        val zero = BigDecimal(0.0)
        if (vo != null) {
            val selectedOptions = ArrayList<String>()
            val productionList = vo.productionList
            if (productionList != null) selectedOptions.addAll(productionList)
            val consumptionList = vo.consumptionList
            if (consumptionList != null) selectedOptions.addAll(consumptionList)
            if (selectedOptions.isNotEmpty()) {
                val callTypes1 = arrayOf<Any?>("", "")
                val callTypes2 = arrayOf<Any?>("", "")
                val callTypes3 = arrayOf<Any?>("", "")
                for (i in selectedOptions.indices) {
                    when (selectedOptions[i]) {
                        "Production" -> if (totalProduction.compareTo(zero) == 1) {
                            callTypes2[0] = "Solar"
                            callTypes2[1] = totalProduction
                            dataList.add(callTypes2)
                        }
                        "Grid" -> if (totalConsumption.compareTo(zero) == 1) {
                            callTypes3[0] = "Grid"
                            callTypes3[1] = totalConsumption
                            dataList.add(callTypes3)
                        }
                        "Load" -> if (totalConsumption.compareTo(zero) == 1) {
                            callTypes1[0] = "Load"
                            callTypes1[1] = totalConsumption
                            dataList.add(callTypes1)
                        }
                        "Solar" -> if (totalProduction.compareTo(zero) == 1) {
                            callTypes2[0] = "Solar"
                            callTypes2[1] = totalProduction
                            dataList.add(callTypes2)
                        }
                    }
                }
            }
        }
        // fills the 4-slot template; the slot after the last entry becomes null
        return dataList.toArray(callTypes)
    }

    /**
     * Builds consumption pie data from local AP payload.
     */
    fun buildConsumptionPieData(
        payloadList: ArrayList<PieGraphPayloadVo>,
        vo: ProdConsumptionListVo?
    ): Array<Any?> {
        // Looks only at /SYS/LOAD/ENERGY_MONTH as Load and /SYS/BATT_CHG/ENERGY_MONTH as Battery.
        // The vo must hold a consumption list, but the list's entries are not consulted, so a
        // Battery slice can appear even when Battery is not in the list. Rows follow payload
        // order.
        val callTypes = arrayOf<Any?>("", "", "", "")
        val dataList = ArrayList<Array<Any?>>()
        // When the vo or its list is null or the payload is empty, toArray writes null into the
        // first slot and the result is [null, "", "", ""], not an empty array.
        if (vo != null && vo.consumptionList != null && payloadList.isNotEmpty()) {
            val callTypes1 = arrayOf<Any?>("", "")
            val callTypes2 = arrayOf<Any?>("", "")
            val zero = BigDecimal(0.0)
            SolarDataMapper()
            for (i in payloadList.indices) {
                val name = payloadList[i].name
                if (name == "/SYS/LOAD/ENERGY_MONTH") {
                    val value = payloadList[i].value
                    if (value.compareTo(zero) == 1) {
                        callTypes1[0] = "Load"
                        // The row gets a new BigDecimal parsed from the value's string form.
                        callTypes1[1] = BigDecimal(value.toString())
                        dataList.add(callTypes1)
                    }
                } else if (name == "/SYS/BATT_CHG/ENERGY_MONTH") {
                    val value = payloadList[i].value
                    // A repeated name in the payload overwrites the same pair array and adds it
                    // again, so the slice appears twice, both times with the later value.
                    if (value.compareTo(zero) == 1) {
                        callTypes2[0] = "Battery"
                        callTypes2[1] = BigDecimal(value.toString())
                        dataList.add(callTypes2)
                    }
                }
            }
        }
        return dataList.toArray(callTypes)
    }

    /**
     * Builds grid export pie data from local AP payload.
     */
    fun buildGridExportPieData(
        payloadList: ArrayList<PieGraphPayloadVo>,
        vo: ProdConsumptionListVo?
    ): Array<Any?> {
        // Maps /SYS/GRID_OUT/ENERGY_MONTH to Export and /SYS/GRID_IN/ENERGY_MONTH to Consumed;
        // rows follow payload order, not gridUtilizationList order, and the list's entries are not
        // consulted.
        val callTypes = arrayOf<Any?>("", "", "", "")
        val dataList = ArrayList<Array<Any?>>()
        if (vo != null && vo.gridUtilizationList != null && payloadList.isNotEmpty()) {
            val callTypes1 = arrayOf<Any?>("", "")
            val callTypes2 = arrayOf<Any?>("", "")
            val zero = BigDecimal(0.0)
            for (i in payloadList.indices) {
                val name = payloadList[i].name
                if (name == "/SYS/GRID_OUT/ENERGY_MONTH") {
                    val value = payloadList[i].value
                    if (value.compareTo(zero) == 1) {
                        callTypes2[0] = "Export"
                        callTypes2[1] = BigDecimal(value.toString())
                        dataList.add(callTypes2)
                    }
                } else if (name == "/SYS/GRID_IN/ENERGY_MONTH") {
                    val value = payloadList[i].value
                    if (value.compareTo(zero) == 1) {
                        callTypes1[0] = "Consumed"
                        callTypes1[1] = BigDecimal(value.toString())
                        dataList.add(callTypes1)
                    }
                }
            }
        }
        return dataList.toArray(callTypes)
    }

    /**
     * Builds production pie data from local AP payload.
     */
    fun buildProductionPayloadPieData(
        payloadList: ArrayList<PieGraphPayloadVo>,
        vo: ProdConsumptionListVo?
    ): Array<Any?> {
        // Reads four monthly names: PV_TOTAL as Solar, GRID_OUT as Grid, GEN as Generator and
        // BATT_INV as Battery, so GRID_OUT is labelled Grid here but Export in
        // buildGridExportPieData. When all four are positive they fill the template exactly and no
        // null slot is written.
        val callTypes = arrayOf<Any?>("", "", "", "")
        val dataList = ArrayList<Array<Any?>>()
        if (vo != null && vo.productionList != null && payloadList.isNotEmpty()) {
            val callTypes1 = arrayOf<Any?>("", "")
            val callTypes2 = arrayOf<Any?>("", "")
            val callTypes3 = arrayOf<Any?>("", "")
            val callTypes4 = arrayOf<Any?>("", "")
            val zero = BigDecimal(0.0)
            for (i in payloadList.indices) {
                when (payloadList[i].name) {
                    "/SYS/BATT_INV/ENERGY_MONTH" -> {
                        val value = payloadList[i].value
                        if (value.compareTo(zero) == 1) {
                            callTypes4[0] = "Battery"
                            callTypes4[1] = BigDecimal(value.toString())
                            dataList.add(callTypes4)
                        }
                    }
                    "/SYS/GRID_OUT/ENERGY_MONTH" -> {
                        val value = payloadList[i].value
                        if (value.compareTo(zero) == 1) {
                            callTypes2[0] = "Grid"
                            callTypes2[1] = BigDecimal(value.toString())
                            dataList.add(callTypes2)
                        }
                    }
                    "/SYS/PV_TOTAL/ENERGY_MONTH" -> {
                        val value = payloadList[i].value
                        if (value.compareTo(zero) == 1) {
                            callTypes1[0] = "Solar"
                            callTypes1[1] = BigDecimal(value.toString())
                            dataList.add(callTypes1)
                        }
                    }
                    "/SYS/GEN/ENERGY_MONTH" -> {
                        val value = payloadList[i].value
                        if (value.compareTo(zero) == 1) {
                            callTypes3[0] = "Generator"
                            callTypes3[1] = BigDecimal(value.toString())
                            dataList.add(callTypes3)
                        }
                    }
                }
            }
        }
        return dataList.toArray(callTypes)
    }

    // =========================================================================
    // CI2 PIE DATA BUILDERS — build from CI2 response data
    // =========================================================================

    /**
     * Builds combined pie data from CI2 consumption/production responses.
     */
    fun buildCombinedPieFromResponses(
        prodConsuptionVo: ProdConsumptionListVo?,
        prodResponse: HistoryGraphProductionResponse?,
        consResponse: HistoryGraphConsumptionResponse?
    ): Array<Any?> {
        // The selection is built as in buildCombinedSeries. Each value is a string whose first
        // space-separated token is parsed, so "12.5 kWh" gives 12.5; an empty token or exactly "0"
        // is skipped, while "0.0" still makes a row.
        val dataList = ArrayList<Array<Any?>>()
        val callTypes = arrayOf<Any?>("", "", "", "")
        val selectedOptions = prodConsuptionVo?.let {
            val options = ArrayList<String>()
            if (it.productionList != null) options.addAll(it.productionList!!)
            if (it.consumptionList != null) options.addAll(it.consumptionList!!)
            if (it.gridUtilizationList != null && it.gridUtilizationList!!.isNotEmpty()) {
                options.add(it.gridUtilizationList!![0])
            }
            options
        }

        if (selectedOptions != null && selectedOptions.size > 0
            && prodResponse != null && consResponse != null
        ) {
            val callTypes1 = arrayOf<Any?>("", "")
            val callTypes2 = arrayOf<Any?>("", "")
            val callTypes3 = arrayOf<Any?>("", "")
            // Nothing is returned without consumptionPie, even for a selection of Solar alone,
            // which reads the production pie. Only the first pie entry is read, and an empty pie
            // list throws IndexOutOfBoundsException.
            if (consResponse.response.consumptionPie != null) {
                for (i in selectedOptions.indices) {
                    when {
                        selectedOptions[i] == "Export" -> {
                            // Export reads lastMonthConsumption.grid, the energy sent to the grid,
                            // while Load reads lastMonthConsumption.consumption.
                            val value = consResponse.response.consumptionPie!![0].lastMonthConsumption?.grid
                            if (value != null) {
                                // A first token that is not a number makes BigDecimal throw
                                // NumberFormatException out of this method.
                                val val1 = value.split(" ".toRegex()).toTypedArray()
                                val valData = val1[0]
                                if (valData.isNotEmpty() && valData != "0") {
                                    callTypes3[0] = "Export"
                                    callTypes3[1] = BigDecimal(valData)
                                    dataList.add(callTypes3)
                                }
                            }
                        }
                        selectedOptions[i] == "Load" -> {
                            val value = consResponse.response.consumptionPie!![0].lastMonthConsumption?.consumption
                            if (value != null) {
                                val val1 = value.split(" ".toRegex()).toTypedArray()
                                val valData = val1[0]
                                if (valData.isNotEmpty() && valData != "0") {
                                    callTypes1[0] = "Load"
                                    callTypes1[1] = BigDecimal(valData)
                                    dataList.add(callTypes1)
                                }
                            }
                        }
                        selectedOptions[i] == "Solar" -> {
                            // productionPie?.get(0) gives null for a missing production pie, which
                            // skips the Solar row instead of throwing.
                            val value = prodResponse.response.productionPie?.get(0)?.lastMonthProduction?.production
                            if (value != null) {
                                val val1 = value.split(" ".toRegex()).toTypedArray()
                                val valData = val1[0]
                                if (valData.isNotEmpty() && valData != "0") {
                                    callTypes2[0] = "Solar"
                                    callTypes2[1] = BigDecimal(valData)
                                    dataList.add(callTypes2)
                                }
                            }
                        }
                    }
                }
            }
        }

        return dataList.toArray(callTypes)
    }

    /**
     * Builds consumption pie data from CI2 ConsumptionResponse.
     */
    fun buildConsumptionPieFromResponse(
        vo: ProdConsumptionListVo?,
        response: HistoryGraphConsumptionResponse?
    ): Array<Any?> {
        val dataList = ArrayList<Array<Any?>>()
        val callTypes = arrayOf<Any?>("", "", "", "")

        // Load here reads lastMonthConsumption.load, whereas the combined pie reads .consumption;
        // Battery reads .battery. Rows follow consumptionList order.
        if (vo?.consumptionList != null && response != null) {
            val callTypes1 = arrayOf<Any?>("", "")
            val callTypes2 = arrayOf<Any?>("", "")
            // A null consumptionPie returns [null, "", "", ""]; the first pie entry may itself be
            // null, and then gives no row.
            if (response.response.consumptionPie != null) {
                for (i in vo.consumptionList!!.indices) {
                    if (vo.consumptionList!![i] == "Load") {
                        val value = response.response.consumptionPie!![0]?.lastMonthConsumption?.load
                        if (value != null) {
                            val val1 = value.split(" ".toRegex()).toTypedArray()
                            val valData = val1[0]
                            if (valData.isNotEmpty() && valData != "0") {
                                callTypes1[0] = "Load"
                                callTypes1[1] = BigDecimal(valData)
                                dataList.add(callTypes1)
                            }
                        }
                    } else if (vo.consumptionList!![i] == "Battery") {
                        val value = response.response.consumptionPie!![0]?.lastMonthConsumption?.battery
                        if (value != null) {
                            val val1 = value.split(" ".toRegex()).toTypedArray()
                            val valData = val1[0]
                            if (valData.isNotEmpty() && valData != "0") {
                                callTypes2[0] = "Battery"
                                callTypes2[1] = BigDecimal(valData)
                                dataList.add(callTypes2)
                            }
                        }
                    }
                }
            }
        }

        return dataList.toArray(callTypes)
    }

    /**
     * Builds grid utilization pie data from CI2 responses.
     */
    fun buildGridPieFromResponses(
        vo: ProdConsumptionListVo?,
        prodResponse: HistoryGraphProductionResponse?,
        consResponse: HistoryGraphConsumptionResponse?
    ): Array<Any?> {
        val dataList = ArrayList<Array<Any?>>()
        val callTypes = arrayOf<Any?>("", "", "", "")

        // Export needs prodResponse and reads lastMonthProduction.grid, while Consumed reads
        // lastMonthConsumption.grid; a null consResponse only drops Consumed. The combined pie
        // takes Export from the consumption side instead.
        if (vo?.gridUtilizationList != null && prodResponse != null) {
            val callTypes1 = arrayOf<Any?>("", "")
            val callTypes2 = arrayOf<Any?>("", "")
            for (i in vo.gridUtilizationList!!.indices) {
                if (vo.gridUtilizationList!![i] == "Export") {
                    val value = prodResponse.response.productionPie?.get(0)?.lastMonthProduction?.grid
                    if (value != null) {
                        val val1 = value.split(" ".toRegex()).toTypedArray()
                        val valData = val1[0]
                        if (valData.isNotEmpty() && valData != "0") {
                            callTypes1[0] = "Export"
                            callTypes1[1] = BigDecimal(valData)
                            dataList.add(callTypes1)
                        }
                    }
                } else if (vo.gridUtilizationList!![i] == "Consumed") {
                    if (consResponse?.response?.consumptionPie != null) {
                        val value = consResponse.response.consumptionPie!![0]?.lastMonthConsumption?.grid
                        if (value != null) {
                            val val1 = value.split(" ".toRegex()).toTypedArray()
                            val valData = val1[0]
                            if (valData.isNotEmpty() && valData != "0") {
                                callTypes2[0] = "Consumed"
                                callTypes2[1] = BigDecimal(valData)
                                dataList.add(callTypes2)
                            }
                        }
                    }
                }
            }
        }

        return dataList.toArray(callTypes)
    }

    /**
     * Builds production pie data from CI2 ProductionResponse.
     */
    fun buildProductionPieFromResponse(
        vo: ProdConsumptionListVo?,
        response: HistoryGraphProductionResponse?
    ): Array<Any?> {
        val dataList = ArrayList<Array<Any?>>()
        val callTypes = arrayOf<Any?>("", "", "", "")

        // Solar, Generator and Battery come from the first lastMonthProduction entry;
        // productionList [Solar, Battery] with solar "40 kWh" and battery "0" yields only [Solar,
        // 40].
        if (vo?.productionList != null && response != null) {
            val callTypes1 = arrayOf<Any?>("", "")
            val callTypes2 = arrayOf<Any?>("", "")
            val callTypes3 = arrayOf<Any?>("", "")
            for (i in vo.productionList!!.indices) {
                if (vo.productionList!![i] == "Solar") {
                    val value = response.response.productionPie?.get(0)?.lastMonthProduction?.solar
                    if (value != null) {
                        val val1 = value.split(" ".toRegex()).toTypedArray()
                        val valData = val1[0]
                        if (valData.isNotEmpty() && valData != "0") {
                            callTypes1[0] = "Solar"
                            callTypes1[1] = BigDecimal(valData)
                            dataList.add(callTypes1)
                        }
                    }
                } else if (vo.productionList!![i] == "Generator") {
                    val value = response.response.productionPie?.get(0)?.lastMonthProduction?.generator
                    if (value != null) {
                        val val1 = value.split(" ".toRegex()).toTypedArray()
                        val valData = val1[0]
                        if (valData.isNotEmpty() && valData != "0") {
                            callTypes2[0] = "Generator"
                            callTypes2[1] = BigDecimal(valData)
                            dataList.add(callTypes2)
                        }
                    }
                } else if (vo.productionList!![i] == "Battery") {
                    val value = response.response.productionPie?.get(0)?.lastMonthProduction?.battery
                    if (value != null) {
                        val val1 = value.split(" ".toRegex()).toTypedArray()
                        val valData = val1[0]
                        if (valData.isNotEmpty() && valData != "0") {
                            callTypes3[0] = "Battery"
                            callTypes3[1] = BigDecimal(valData)
                            dataList.add(callTypes3)
                        }
                    }
                }
            }
        }

        return dataList.toArray(callTypes)
    }

    // =========================================================================
    // DATA UPDATE HELPERS
    // =========================================================================

    fun updatePowerFlow(res: DashboardPowerFlowVo) {
        // Replaces the type selection with one SolarDataMapper derives from the power-flow reply.
        // This class's type lists are left as they are, and a later updateDeviceList posts an
        // object around them again.
        val mapper = SolarDataMapper()
        val model = mapper.buildProdConsumptionLists(res)
        prodConsumptionListLiveData.setValue(model)
    }

    fun updateDeviceList(res: ArrayList<DalleVelDevlistModel.ValueItem>) {
        // Derives the type lists from device names. For a list of CL with instance 2 and XW, it
        // requests "[2]/CL/ASSOC/CFG_AC_OUTPUT" and leaves productionTypes [Solar, Battery,
        // Generator], consumptionTypes [Battery, Load], gridTypes [Export, Consumed] and allTypes
        // [Solar, Grid, Battery, Generator, Load]. A later association reply of "1" or "2" then
        // finds its types already present and changes nothing.
        for (i in res.indices) {
            if (res[i].name.equals("CL")) {
                // The association reply arrives asynchronously. Load or grid types it adds are
                // posted again then.
                callDalleVelAssociation(res[i].name, res[i].instance.toString())
            }
            // Any of CL, MPPT or HVMPPT adds Solar, and only once.
            if ((res[i].name.equals("CL") || res[i].name.equals("MPPT") || res[i].name.equals("HVMPPT"))
                && !productionTypes.contains("Solar")
            ) {
                productionTypes.add("Solar")
                allTypes.add("Solar")
            }
            // XW, XR and CSW each bring the grid, battery, generator and load types at once.
            if (res[i].name.equals("XW") || res[i].name.equals("XR") || res[i].name.equals("CSW")) {
                if (!gridTypes.contains("Export")) {
                    gridTypes.add("Export")
                    gridTypes.add("Consumed")
                    allTypes.add("Grid")
                }
                if (!productionTypes.contains("Battery")) {
                    productionTypes.add("Battery")
                    allTypes.add("Battery")
                }
                if (!consumptionTypes.contains("Battery")) {
                    consumptionTypes.add("Battery")
                    if (!allTypes.contains("Battery")) allTypes.add("Battery")
                }
                if (!productionTypes.contains("Generator")) {
                    productionTypes.add("Generator")
                    allTypes.add("Generator")
                }
                if (!consumptionTypes.contains("Load")) {
                    consumptionTypes.add("Load")
                    allTypes.add("Load")
                }
            }
        }
        // The same mutable lists are passed in, not copies; the association reply posts this
        // value again when it adds a type.
        prodConsumptionListLiveData.setValue(ProdConsumptionListVo(productionTypes, consumptionTypes, gridTypes, allTypes))
    }

    /**
     * ObservableField.set notifies bound views only when the new text differs from the current
     * one.
     */
    fun setDate(timeStamp: String) {
        dateObservable.set(timeStamp)
    }

    /**
     * Builds the same first-to-last-day range as buildMonthRangeMap inline, posts the reply to
     * consumptionGraphLiveData, and caches it when neither fromCache nor forceRefresh is set at
     * reply time.
     */
    private fun callCi2ConsumptionApi(mMonth: String, mYear: String, intervalType: String) {
        val params = HashMap<String, Any>()
        try {
            var mMnth = mMonth
            // A non-numeric month or year makes Integer.parseInt throw; the catch swallows it, and
            // no request is sent and no LiveData changes.
            if (mMnth.length == 1) {
                mMnth = "0$mMonth"
            }
            val stratingDate = "$mYear-$mMnth-01"
            val lastDate = "$mYear-$mMnth-" + RequestParamsFactory().getDaysInMonth(Integer.parseInt(mYear), Integer.parseInt(mMnth))
            params["fromDate"] = stratingDate
            params["toDate"] = lastDate
            params["siteName"] = SolarGatewayApplication.lastDeviceName
            params["intervalType"] = intervalType

            RequestHandler.getInstance().requestCloudApi(
                ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_PIE_CHART_CONSUMPTION,
                params, object : ResultListener {
                    override fun onSuccess(response: Any) {
                        val consumptionRes = response as HistoryGraphConsumptionResponse
                        if (consumptionRes.status.equals("Success")) {
                            consumptionGraphLiveData.setValue(consumptionRes)
                        } else {
                            consumptionErrorLiveData.setValue("")
                        }
                        // The reply is cached whatever its status, under
                        // ANALYZE_CONSUMPTION_MONTHLY, with the arrival time as its timeStamp.
                        if (!fromCache && !forceRefresh) {
                            val timeStamp = Calendar.getInstance().time
                            val factory = EntityFactory()
                            val analyzeConsimption = factory.createConsumptionEntity(KeyAPIType.ANALYZE_CONSUMPTION_MONTHLY, timeStamp, consumptionRes)
                            cacheConsumptionAsync(analyzeConsimption)
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        if (errorMsg.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                            networkErrorLiveData.postValue(errorMsg)
                        } else {
                            "Consumption API Failed to get the data. " + errorMsg
                            consumptionErrorLiveData.postValue(errorMsg)
                        }
                    }
                })
        } catch (e: Exception) {
            "callCi2GraphConsumptionApi Exception - " + e.message
        }
    }

    /**
     * Works like callCi2ConsumptionApi, but takes its range from buildMonthRangeMap, posts to
     * productionGraphLiveData and caches an AnalyzeProdEntity.
     */
    private fun callCi2ProductionApi(mMonth: String, mYear: String, intervalType: String) {
        val params = HashMap<String, Any>()
        try {
            val infoMap = buildMonthRangeMap(mMonth, mYear)
            params["fromDate"] = infoMap["fromDate"].toString()
            params["toDate"] = infoMap["toDate"].toString()
            params["siteName"] = SolarGatewayApplication.lastDeviceName
            params["intervalType"] = intervalType
            "Calling monthly from " + infoMap["fromDate"] + " - to " + infoMap["toDate"]

            RequestHandler.getInstance().requestCloudApi(
                ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_PIE_CHART_PRODUCTION,
                params, object : ResultListener {
                    override fun onSuccess(response: Any) {
                        val productionRes = response as HistoryGraphProductionResponse
                        if (productionRes.status.equals("Success")) {
                            productionGraphLiveData.setValue(productionRes)
                        } else {
                            productionErrorLiveData.setValue("")
                        }
                        if (!fromCache && !forceRefresh) {
                            val timeStamp = Calendar.getInstance().time
                            val factory = EntityFactory()
                            val analyzeProd = factory.createProductionEntity(KeyAPIType.ANALYZE_PROD_MONTHLY, timeStamp, productionRes)
                            cacheProductionAsync(analyzeProd)
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        if (errorMsg.equals(App.getInstance().getString(R.string.error_no_internet1))) {
                            networkErrorLiveData.postValue(errorMsg)
                        } else {
                            "Failed to get PROD the data. " + errorMsg
                            productionErrorLiveData.postValue(errorMsg)
                        }
                    }
                })
        } catch (e: Exception) {
            // Catches parse failures of month or year from buildMonthRangeMap; no request is sent
            // and no LiveData changes.
            e.printStackTrace()
        }
    }

    /**
     * A single-digit month is zero-padded, so "3" gives "<year>-03-01" to "<year>-03-<n>", where n
     * comes from RequestParamsFactory.getDaysInMonth. A two-digit month such as "12" is used as
     * is.
     */
    private fun buildMonthRangeMap(mMonth: String, mYear: String): HashMap<String, String> {
        var mMnth = mMonth
        if (mMnth.length == 1) {
            mMnth = "0$mMonth"
        }
        val stratingDate = "$mYear-$mMnth-01"
        val lastDate = "$mYear-$mMnth-" + RequestParamsFactory().getDaysInMonth(Integer.parseInt(mYear), Integer.parseInt(mMnth))
        val map = HashMap<String, String>()
        map["fromDate"] = stratingDate
        map["toDate"] = lastDate
        return map
    }

    /**
     * Each write starts its own thread, so two replies in quick succession are written in whatever
     * order their threads run.
     */
    private fun cacheProductionAsync(analyzeProd: AnalyzeProdEntity) {
        Thread { insertProdData(analyzeProd) }.start()
    }

    /**
     * The database is looked up again on the writer thread, and a null database drops the write
     * without any report.
     */
    private fun insertProdData(analyzeProdEntity: AnalyzeProdEntity) {
        val appDataBase = AppDatabase.getAppDataBase(App.getInstance())
        if (appDataBase != null) {
            analyzeProdDao = appDataBase.analyzeProdDao()
            analyzeProdDao.insertAnalyzeProdData(analyzeProdEntity)
        }
    }

    private fun cacheConsumptionAsync(analyzeConsimption: AnalyzeConsumptionEntity) {
        Thread { insertConsumptionData(analyzeConsimption) }.start()
    }

    /**
     * Mirrors insertProdData for the consumption row, also reassigning the shared DAO field.
     */
    private fun insertConsumptionData(analyzeConsumptionEntity: AnalyzeConsumptionEntity) {
        val appDataBase = AppDatabase.getAppDataBase(App.getInstance())
        if (appDataBase != null) {
            analyzeConsumptionDao = appDataBase.analyzeConsumptionDao()
            analyzeConsumptionDao.insertAnalyzeConsumptionData(analyzeConsumptionEntity)
        }
    }
}
