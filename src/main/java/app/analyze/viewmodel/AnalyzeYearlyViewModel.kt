/*
 * Drives the yearly analysis screen. It fetches energy data either from a cloud API through
 * RequestHandler.sendRequest or from the local gateway through sendLocalRequest, and publishes
 * each result and each error on its own LiveData, which the screen observes. A device list from
 * the gateway becomes production, consumption, grid and combined category lists. The many build
 * methods then turn those lists and a fetched response into chart series or pie slice arrays, so
 * the lists decide which series and slices appear and in what order. Yearly production and
 * consumption replies are cached in Room for sixty minutes, keyed by KeyAPIType and the last
 * device name, and two flags decide whether a fetch reads that cache and whether a fresh reply is
 * saved. While SolarGatewayApplication.isSyncing is set, the power flow and yearly graph calls
 * publish demo data instead of making a request.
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

class AnalyzeYearlyViewModel : ViewModel() {

    /**
     * Each result kind has its own success LiveData and its own error LiveData, so the screen can
     * react per chart. Assigning .value is only allowed on the main thread, which is why the
     * database and worker-thread paths further down use postValue instead.
     */
    private val productionGraphData = MutableLiveData<HistoryGraphProductionResponse>()
    private val productionPieError = MutableLiveData<String>()
    private val consumptionGraphData = MutableLiveData<HistoryGraphConsumptionResponse>()
    private val consumptionPieError = MutableLiveData<String>()
    private val powerFlowData = MutableLiveData<DashboardPowerFlowVo>()
    private val powerFlowError = MutableLiveData<String>()
    private val prodConsumptionList = MutableLiveData<ProdConsumptionListVo>()
    /**
     * Failures whose message contains the no-internet text are sent here instead of to the chart's
     * own error. This applies to power flow and to both yearly cloud pie requests.
     */
    private val networkError = MutableLiveData<String>()   // Network error for powerFlow / graphs

    /**
     * graphResponseData carries the whole parsed local line graph. callDalleVelGraph also writes
     * its production and consumption views into productionGraphData and consumptionGraphData, so
     * those two LiveData serve both the cloud path and the local path.
     */
    private val graphResponseData = MutableLiveData<GraphResponseVo>()
    private val lineGraphError = MutableLiveData<String>()

    // DalleVelAssociation
    private val productionTypes = ArrayList<String>()
    /**
     * productionTypes, consumptionTypes and gridTypes only get a name after a contains check, so
     * no name repeats in them. combinedTypes mixes entries from all three. No code in this class
     * removes entries, so repeated device list updates only ever add to these lists for the life
     * of the ViewModel.
     */
    private val consumptionTypes = ArrayList<String>()
    private val gridTypes = ArrayList<String>()
    private val combinedTypes = ArrayList<String>()

    // DalleVelDevList
    private val dalleVelDevices = MutableLiveData<ArrayList<DalleVelDevlistModel.ValueItem>>()
    /**
     * An empty reply list, or an empty first value, posts an empty string here. A request error
     * posts its own message.
     */
    private val devListError = MutableLiveData<String>()  // Dedicated error for devList

    // Local AP Pie Chart
    private val pieGraphPayload = MutableLiveData<ArrayList<PieGraphPayloadVo>>()
    /**
     * Receives only the error message from callDalleVelPieChart. A successful reply always lands
     * in pieGraphPayload, even when its list is empty.
     */
    private val pieChartError = MutableLiveData<String>()  // Dedicated error for pie chart only

    // LocalYearPicker List
    private val yearPickerList = MutableLiveData<ArrayList<String>>()

    // Cache data for last hour purpose
    private var isProdFromDb = false
    /**
     * isProdFromDb is true only after loadProductionFromDb has served a still-fresh cached row.
     * callYearlyConsumptionGraphApi reads it to decide whether consumption should also come from
     * the cache, so production must be loaded before consumption. isConsFromDb is only ever set to
     * true, in the refresh branch. Once it is set, the save step in both cloud callbacks is
     * skipped for the rest of the ViewModel's life.
     */
    private var isConsFromDb = false

    // Selected date
    val selectedDate = ObservableField<String>()

    // Cache validity: 60 minutes in millis
    val cacheTimeout: Long = TimeUnit.MILLISECONDS.convert(60, TimeUnit.MINUTES)

    /**
     * Each save or load assigns the dao from the database before using it. The lateinit fields
     * therefore only hold a value once one of those methods has run on its worker thread.
     */
    private lateinit var analyzeProdDao: AnalyzeProdDao
    private lateinit var analyzeConsumptionDao: AnalyzeConsumptionDao

    /**
     * These accessors hand out the mutable LiveData itself, so observers and the methods below
     * share one instance. getHistoryGraphProdByApi and getHistoryGraphConsByApi return the
     * production and consumption error channels, and getGraphProdCongig returns the category
     * lists.
     */
    fun getHistoryGraphProdDB() = productionGraphData
    fun getHistoryGraphProdByApi() = productionPieError
    fun getHistoryGraphConsDB() = consumptionGraphData
    fun getHistoryGraphConsByApi() = consumptionPieError
    fun getGraphPowerFlow() = powerFlowData
    fun getGraphPowerFlowError() = powerFlowError
    fun getGraphProdCongig() = prodConsumptionList
    fun getNetworkError() = networkError   // Network error for powerFlow / graphs

    /**
     * Filled with picker labels that callDalleVelGraph parses from the local line graph reply.
     */
    fun getLocalYearPickerList() = yearPickerList

    fun getGraphResponseLiveData() = graphResponseData
    fun getLineGraphError() = lineGraphError             // Dedicated error for line graph


    //Local Ap DevList
    fun getDalleVelDevices() = dalleVelDevices
    fun getDevListError() = devListError

    // Getter for Pie Chart
    fun getPieGraphPayloadLiveData() = pieGraphPayload
    fun getPieChartError() = pieChartError                       // Dedicated error for pie chart



    /**
     * Publishes the current power flow. While syncing it posts demo data straight away. Otherwise
     * it sends a cloud request for the last device name from an IO coroutine. Failures are split
     * by whether their message contains the no-internet string.
     */
    fun callPowerFlowApi() {
        if (SolarGatewayApplication.isSyncing) {
            val demo = DemoDataProvider().getDashboardPowerFlowByMapper(ScreenCommand.CI2_DASHBOARD_M_POWER_FLOW_DEMO)
            powerFlowData.value = demo
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val requestParams = HashMap<String, Any>()
                val siteName = SolarGatewayApplication.lastDeviceName
                requestParams["siteName"] = siteName
                RequestHandler.getInstance()
                    .sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_DASHBOARD_POWER_FLOW, requestParams, object : ResultListener {
                        // Assigning .value needs the main thread, so this success path depends on
                        // the listener being called there. onFailure uses postValue, which works
                        // from any thread.
                        override fun onSuccess(response: Any) {
                            val powerFlowResponse = response as DashboardPowerFlowVo
                            val inverterAssocMapping = powerFlowResponse.inverterAssocMapping
                            "" + inverterAssocMapping?.get("CL25")
                            // Only an exact, case-sensitive "Success" status publishes the reply.
                            // Any other status sends an empty string to powerFlowError, so
                            // observers get no message text.
                            if (powerFlowResponse.status == "Success") {
                                powerFlowData.value = powerFlowResponse
                            } else {
                                powerFlowError.value = ""
                            }
                        }

                        override fun onFailure(message: String) {
                            // The no-internet test is a case-sensitive substring match against the
                            // localized resource string. Any message that includes that text goes
                            // to networkError rather than powerFlowError.
                            if (message.contains(App.getInstance().getString(R.string.error_no_internet1), ignoreCase = false)) {
                                networkError.postValue(message)
                            } else {
                                powerFlowError.postValue(message)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Loads the local gateway's yearly line graph for the given year and fans one reply out to
     * four LiveData: picker labels, the production view, the consumption view and the full parsed
     * response. Any exception inside the try ends in lineGraphError with an empty string. Examples
     * are a reply with fewer than seven '#'-separated fields, or a parse that returns null and
     * trips the !!. Because all four assignments come after parsing, a failure leaves every one of
     * them untouched.
     */
    fun callDalleVelGraph(year: String) {
        RequestHandler.getInstance()
            .sendLocalRequest(ApiScope.LOCAL_API_LINE_GRAPH, ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_YEARLY, year, object :
                DataCallback {
                override fun onDataLoaded(result: Any?, callbackType: DataCallback.StorageType?) {
                    // The cast runs before the try. A result that is not a String therefore throws
                    // out of the callback instead of reaching lineGraphError.
                    val data = result as String
                    try {
                        val split = data.split("#").toTypedArray()
                        // Only the seventh '#'-separated field is used. For example,
                        // "a#b#c#d#e#f#CSV" gives "CSV", and that text feeds both the graph parser
                        // and the picker label extraction.
                        val data1 = split[6]
                        // Using SolarDataMapper for data conversion
                        val mapper = SolarDataMapper()
                        val response = mapper.parseGraphResponse(data1, ScreenCommand.FILTER_BY_YEAR)!!
                        val productionResponse = mapper.toProductionHistoryResponse(response)
                        val consumptionResponse = mapper.toConsumptionHistoryResponse(response)

                        val monthList = mapper.getPickerLabelsFromCsvForMapper(data1, PickerType.YEARLY_PICKER, ScreenCommand.FILTER_BY_YEAR)
                        yearPickerList.value = monthList
                        productionGraphData.value = productionResponse
                        consumptionGraphData.value = consumptionResponse
                        graphResponseData.value = response

                    } catch (e: Exception) {
                        lineGraphError.value = ""
                    }
                }

                // Both branches post the message unchanged, so observers see a no-internet error
                // and any other error the same way.
                override fun onDataError(message: String?, callbackType: DataCallback.StorageType?) {
                    if (message == App.getInstance().getString(R.string.error_no_internet1)) {
                        lineGraphError.value = message
                    } else {
                        lineGraphError.value = message
                    }
                }
            })
    }

    /**
     * Asks the gateway how the CL device with this instance routes its AC output, then adds
     * categories to match. For example, name "CL" and instance "3" request
     * "[3]/CL/ASSOC/CFG_AC_OUTPUT". The reply counts only when its first value carries that same
     * name. The reply arrives after updateDalleVelDevices has already posted prodConsumptionList,
     * and nothing here posts it again, so its additions reach the fields but not that emitted
     * value.
     */
    private fun callDalleVelAssociation(name: String, instance: String) {
        val params = "name=[$instance]/$name/ASSOC/CFG_AC_OUTPUT"
        RequestHandler.getInstance()
            .sendLocalRequest(ApiScope.LOCAL_API, ScreenCommand.VAR_LOCAL_AP_DEVICE_ASSOCIATION, params, object : DataCallback {
                override fun onDataLoaded(result: Any?, callbackType: DataCallback.StorageType?) {
                    val response = result as DalleVelCommonVarVo
                    // An empty values list is ignored, so the category lists stay as the device
                    // list alone left them.
                    if (response.values.size > 0) {
                        if ((response.values[0] as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).name == "[$instance]/$name/ASSOC/CFG_AC_OUTPUT") {
                            if (response.values.size > 0) {
                                // Value "1" adds Load to the consumption list, and to the combined
                                // list if it is missing there.
                                if ((response.values[0] as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).value == "1") {
                                    if (!consumptionTypes.contains("Load")) {
                                        consumptionTypes.add("Load")
                                        if (!combinedTypes.contains("Load")) {
                                            combinedTypes.add("Load")
                                        }
                                    }
                                } else if ((response.values[0] as DalleVelCommonVarVo.DalleVelCommonVarValuesVo).value == "2") {
                                    // Value "2" adds Export and Consumed to the grid list
                                    // together, under the Export check, and adds Consumed to the
                                    // combined list. Any other value adds nothing.
                                    if (!gridTypes.contains("Export")) {
                                        gridTypes.add("Export")
                                        gridTypes.add("Consumed")
                                        combinedTypes.add("Consumed")
                                    }
                                }
                            }
                        }
                    }
                }

                // Errors are ignored, and the category lists keep whatever the device list alone
                // produced.
                override fun onDataError(message: String?, callbackType: DataCallback.StorageType?) {
                    // handle error if needed
                }
            })
    }

    /**
     * Derives the category lists from a power flow reply through SolarDataMapper. It publishes
     * them on the same LiveData as updateDalleVelDevices, so whichever of the two runs last
     * decides which series and slices the build methods produce.
     */
    fun updatePowerFlow(model: DashboardPowerFlowVo) {
        val mapper = SolarDataMapper()
        val configVo = mapper.buildProdConsumptionLists(model)
        getGraphProdCongig().value = configVo
    }

    /**
     * Requests the gateway's device list. The reply's first value holds the devices, and they are
     * copied into a new ArrayList before publishing, so observers get a list separate from the
     * reply object.
     */
    fun callDalleVelDevList() {
        viewModelScope.launch(Dispatchers.IO) {
            val params = "name=DEVLIST"
            RequestHandler.getInstance()
                .sendLocalRequest(ApiScope.LOCAL_API, ScreenCommand.VAR_LOCAL_AP_DEV_LIST, params, object : DataCallback {
                    override fun onDataLoaded(response: Any, callbackType: DataCallback.StorageType) {
                        val devListResponse = response as DalleVelDevlistModel
                        if (!devListResponse.values.isEmpty()) {
                            val respFirstVal = devListResponse.values[0] as DalleVelDevlistModel.Value
                            if (!respFirstVal.value.isEmpty()) {
                                getDalleVelDevices().value = ArrayList(respFirstVal.value)
                            } else {
                                getDevListError().value = ""
                            }
                        } else {
                            getDevListError().value = ""
                        }
                    }

                    override fun onDataError(errorMsg: String, callbackType: DataCallback.StorageType) {
                        if (errorMsg == App.getInstance().getString(R.string.error_no_internet1)) {
                            getDevListError().value = errorMsg
                        } else {
                            getDevListError().value = errorMsg
                        }
                    }
                })
        }
    }

    /**
     * Maps device names to categories. CL also triggers an association lookup. CL, MPPT and HVMPPT
     * add Solar. XW, XR and CSW add Export and Consumed to grid, Grid to combined, Battery to
     * production and consumption, Generator to production and Load to consumption. For example,
     * MPPT then XW yields production [Solar, Battery, Generator], consumption [Battery, Load],
     * grid [Export, Consumed] and combined [Solar, Grid, Battery, Generator, Load]. Other names
     * add nothing, and an empty input still posts the current lists.
     */
    fun updateDalleVelDevices(model: ArrayList<DalleVelDevlistModel.ValueItem>) {
        val mDevList = model
        for (value in 0 until mDevList.size) {
            if (mDevList[value].name == "CL") {
                // The lookup's reply arrives later, so any category it adds is missing from the
                // value posted at the end of this call.
                callDalleVelAssociation(mDevList[value].name, mDevList[value].instance.toString())
            }
            if (mDevList[value].name == "CL" || mDevList[value].name == "MPPT" || mDevList[value].name == "HVMPPT") {
                if (!productionTypes.contains("Solar")) {
                    productionTypes.add("Solar")
                    combinedTypes.add("Solar")
                }
            }
            if (mDevList[value].name == "XW" || mDevList[value].name == "XR" || mDevList[value].name == "CSW") {
                if (!gridTypes.contains("Export")) {
                    gridTypes.add("Export")
                    gridTypes.add("Consumed")
                    combinedTypes.add("Grid")
                }
                if (!productionTypes.contains("Battery")) {
                    productionTypes.add("Battery")
                    combinedTypes.add("Battery")
                }
                // Battery is both a production and a consumption category, but this check keeps it
                // from entering the combined list a second time.
                if (!consumptionTypes.contains("Battery")) {
                    consumptionTypes.add("Battery")
                    if (!combinedTypes.contains("Battery")) {
                        combinedTypes.add("Battery")
                    }
                }
                if (!productionTypes.contains("Generator")) {
                    productionTypes.add("Generator")
                    combinedTypes.add("Generator")
                }
                if (!consumptionTypes.contains("Load")) {
                    consumptionTypes.add("Load")
                    combinedTypes.add("Load")
                }
            }
        }
        // The field lists are passed as they are. Each call posts a new ProdConsumptionListVo over
        // everything accumulated so far, including names added by earlier calls.
        prodConsumptionList.value = ProdConsumptionListVo(productionTypes, consumptionTypes, gridTypes, combinedTypes)
    }

    /**
     * Asks the gateway for 35 energy totals in one request: seven quantities (PV total, load, grid
     * in, grid out, generator, battery inverter, battery charge) for each of day, week, month,
     * year and lifetime. The pie data builders in this class read only the _ENERGY_YEAR entries
     * from the reply.
     */
    fun callDalleVelPieChart() {
        val params = ("name=/SYS/PV_TOTAL/ENERGY_DAY,/SYS/LOAD/ENERGY_DAY,/SYS/GRID_IN/ENERGY_DAY,/SYS/GRID_OUT/ENERGY_DAY" +
                ",/SYS/GEN/ENERGY_DAY,/SYS/BATT_INV/ENERGY_DAY,/SYS/BATT_CHG/ENERGY_DAY" +
                ",/SYS/PV_TOTAL/ENERGY_WEEK,/SYS/LOAD/ENERGY_WEEK,/SYS/GRID_IN/ENERGY_WEEK,/SYS/GRID_OUT/ENERGY_WEEK" +
                ",/SYS/GEN/ENERGY_WEEK,/SYS/BATT_INV/ENERGY_WEEK,/SYS/BATT_CHG/ENERGY_WEEK" +
                ",/SYS/PV_TOTAL/ENERGY_MONTH,/SYS/LOAD/ENERGY_MONTH,/SYS/GRID_IN/ENERGY_MONTH,/SYS/GRID_OUT/ENERGY_MONTH" +
                ",/SYS/GEN/ENERGY_MONTH,/SYS/BATT_INV/ENERGY_MONTH,/SYS/BATT_CHG/ENERGY_MONTH" +
                ",/SYS/PV_TOTAL/ENERGY_YEAR,/SYS/LOAD/ENERGY_YEAR,/SYS/GRID_IN/ENERGY_YEAR,/SYS/GRID_OUT/ENERGY_YEAR" +
                ",/SYS/GEN/ENERGY_YEAR,/SYS/BATT_INV/ENERGY_YEAR,/SYS/BATT_CHG/ENERGY_YEAR" +
                ",/SYS/PV_TOTAL/ENERGY_LIFETIME,/SYS/LOAD/ENERGY_LIFETIME,/SYS/GRID_IN/ENERGY_LIFETIME,/SYS/GRID_OUT/ENERGY_LIFETIME" +
                ",/SYS/GEN/ENERGY_LIFETIME,/SYS/BATT_INV/ENERGY_LIFETIME,/SYS/BATT_CHG/ENERGY_LIFETIME")

        RequestHandler.getInstance()
            .sendLocalRequest(ApiScope.LOCAL_API, ScreenCommand.LOCAL_AP_HISTORY_PIECHART, params, object : DataCallback {
                override fun onDataLoaded(result: Any?, callbackType: DataCallback.StorageType?) {
                    val response = result as DalleVelPieGraphVo
                    // A copy of the reply's list is published, so later changes to the reply's own
                    // list do not reach observers.
                    val listOfDoubleValues = ArrayList<PieGraphPayloadVo>(response.pieGraphList)
                    getPieGraphPayloadLiveData().value = listOfDoubleValues
                }

                override fun onDataError(error: String?, callbackType: DataCallback.StorageType?) {
                    // Both branches post the error as it came, so a no-internet message is not
                    // routed anywhere special here.
                    if (error == App.getInstance().getString(R.string.error_no_internet1)) {
                        getPieChartError().value = error
                    } else {
                        getPieChartError().value = error
                    }
                }
            })
    }

    /**
     * Chooses where yearly consumption comes from. While syncing it posts demo data. Otherwise it
     * uses the cloud API, unless the last production load was served from a fresh cache, in which
     * case consumption is read from Room too. isProdFromDb is written on a worker thread, so the
     * check sees whichever production load last finished. Calling this before any production load
     * always goes to the API.
     */
    fun callYearlyConsumptionGraphApi(mYear: String, intervalType: String) {
        if (SolarGatewayApplication.isSyncing) {
            val demo = DemoDataProvider().getHistoryGraphConsumptionResponse(ScreenCommand.CI2_PIE_CHART_CONSUMPTION_YEARLY_DEMO)
            getHistoryGraphConsDB().value = demo
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                if (!isProdFromDb) {
                    callConsumptionPieApi(mYear, intervalType)
                } else {
                    val application = App.getInstance()
                    val database = AppDatabase.getAppDataBase(application)
                    if (database != null) {
                        // A plain Thread is started inside the IO coroutine, so the coroutine ends
                        // at once and the Room query runs outside viewModelScope. Cancelling the
                        // scope does not stop that query. If no database instance is returned,
                        // nothing is fetched and no LiveData changes.
                        Thread {
                            loadConsumptionFromDb(database, mYear, intervalType)
                        }.start()
                    }
                }
            }
        }
    }

    /**
     * With refresh false, the Room cache is tried first through loadProductionFromDb. With refresh
     * true, the cache is skipped, isProdFromDb is cleared, isConsFromDb is set and the API is
     * called. The save step needs both flags false, so a refreshed reply is not written to the
     * cache. Syncing mode clears isProdFromDb, so a later non-syncing consumption call goes to the
     * API.
     */
    fun callYearlyProductionGraphApi(mYear: String, intervalType: String, refresh: Boolean) {
        if (SolarGatewayApplication.isSyncing) {
            isProdFromDb = false
            val demo = DemoDataProvider().getHistoryGraphProductionResponse(ScreenCommand.CI2_PIE_CHART_PRODUCTION_YEARLY_DEMO)
            getHistoryGraphProdDB().value = demo
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                if (!refresh) {
                    val application = App.getInstance()
                    val database = AppDatabase.getAppDataBase(application)
                    if (database != null) {
                        Thread {
                            loadProductionFromDb(database, mYear, intervalType)
                        }.start()
                    }
                } else {
                    isProdFromDb = false
                    isConsFromDb = true
                    callProductionPieApi(mYear, intervalType)
                }
            }
        }
    }

    /**
     * Builds one bar series per consumption category in list order. Load takes each bar's load
     * value and Battery each bar's battery value, both converted to Float. For example,
     * consumption [Battery, Load] with twelve bars gives a Battery series and then a Load series
     * of twelve points each. A null vo, list, response or consumptionBar, or only unknown names,
     * leaves the returned array empty.
     */
    fun buildConsumptionSeries(vo: ProdConsumptionListVo?, mResponse: HistoryGraphConsumptionResponse?): Array<AASeriesElement> {
        val mListYAxisLoad = ArrayList<Float>()
        val mListYAxisBattery = ArrayList<Float>()
        val mListSeries = ArrayList<AASeriesElement>()

        if (vo != null) {
            if (vo.consumptionList != null && mResponse != null) {
                // The counter always equals the loop position plus one, so consumptionList[i - 1]
                // is the current element. A name listed twice would append to the same value list
                // and add a second, longer series. The contains checks upstream keep names unique
                // in the lists this class builds.
                var i = 0
                for (categories in vo.consumptionList) {
                    i++
                    if (vo.consumptionList[i - 1] == "Load") {
                        if (mResponse.response.consumptionBar != null) {
                            for (respPayload in mResponse.response.consumptionBar) {
                                val mLoad = respPayload.load
                                mListYAxisLoad.add(mLoad.toFloat())
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.load))
                                .color("#ffd100")
                                .data(mListYAxisLoad.toTypedArray<Any>())
                            mListSeries.add(mElement)
                        }
                    } else if (vo.consumptionList[i - 1] == "Battery") {
                        if (mResponse.response.consumptionBar != null) {
                            for (respPayload in mResponse.response.consumptionBar) {
                                val mBattery = respPayload.battery
                                mListYAxisBattery.add(mBattery.toFloat())
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.str_battery))
                                .color("#9fa0a4")
                                .data(mListYAxisBattery.toTypedArray<Any>())
                            mListSeries.add(mElement)
                        }
                    }
                }
            }
        }
        val mSeriesArr = mListSeries.toTypedArray()
        return mSeriesArr
    }

    /**
     * Export is drawn from the production bars' grid values, and Consumed from the consumption
     * bars' grid values converted to Float. Both responses must be non-null even when the grid
     * list names only one of them. Series order follows gridUtilizationList, which
     * updateDalleVelDevices and the association fill as Export then Consumed.
     */
    fun buildGridSeries(vo: ProdConsumptionListVo?, mResponse: HistoryGraphProductionResponse?, mResponseCons: HistoryGraphConsumptionResponse?): Array<AASeriesElement> {
        val mListGridExportPro = ArrayList<Any>()
        val mListGridExportCon = ArrayList<Float>()
        val mListSeries = ArrayList<AASeriesElement>()
        if (vo != null) {
            if (vo.gridUtilizationList != null && mResponse != null && mResponseCons != null) {
                var i = 0
                for (categories in vo.gridUtilizationList) {
                    i++
                    if ("Export" == vo.gridUtilizationList[i - 1]) {
                        if (mResponse.response.productionBar != null) {
                            for (respPayload in mResponse.response.productionBar) {
                                val mGridExport = respPayload.grid
                                mListGridExportPro.add(mGridExport)
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.grid_export))
                                .color("#007acd")
                                .data(mListGridExportPro.toTypedArray<Any>())
                            mListSeries.add(mElement)
                        }
                    } else if ("Consumed" == vo.gridUtilizationList[i - 1]) {
                        if (mResponseCons.response.consumptionBar != null) {
                            for (respPayload in mResponseCons.response.consumptionBar) {
                                val mGridExport = respPayload.grid
                                mListGridExportCon.add(mGridExport.toFloat())
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.grid_consumption))
                                .color("#42b4e6")
                                .data(mListGridExportCon.toTypedArray<Any>())
                            mListSeries.add(mElement)
                        }
                    }
                }
            }
        }
        val mSeriesArr = mListSeries.toTypedArray()
        return mSeriesArr
    }

    /**
     * Builds Solar, Generator and Battery series from productionBar in productionList order.
     * Values are added as they come, without the Float conversion used for consumption. For
     * example, productionList [Solar, Battery, Generator] gives Solar, Battery and Generator
     * series in that order. Unknown names add no series.
     */
    fun buildProductionSeries(vo: ProdConsumptionListVo?, mResponse: HistoryGraphProductionResponse?): Array<AASeriesElement> {
        val mListYAxisSolar = ArrayList<Any>()
        val mListYAxisGenerator = ArrayList<Any>()
        val mListYAxisBattery = ArrayList<Any>()
        val mListSeries = ArrayList<AASeriesElement>()
        if (vo != null) {
            if (vo.productionList != null && mResponse != null) {
                var i = 0
                for (ignored in vo.productionList) {
                    i++
                    if (vo.productionList[i - 1] == "Solar") {
                        if (mResponse.response.productionBar != null) {
                            for (respPayload in mResponse.response.productionBar) {
                                val mSolar = respPayload.solar
                                mListYAxisSolar.add(mSolar)
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.solar))
                                .color("#e47f00")
                                .data(mListYAxisSolar.toTypedArray<Any>())
                            mListSeries.add(mElement)
                        }
                    } else if (vo.productionList[i - 1] == "Generator") {
                        if (mResponse.response.productionBar != null) {
                            for (respPayload in mResponse.response.productionBar) {
                                val mGenerator = respPayload.generator
                                mListYAxisGenerator.add(mGenerator)
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.generator))
                                .color("#b10043")
                                .data(mListYAxisGenerator.toTypedArray<Any>())
                            mListSeries.add(mElement)
                        }
                    } else if (vo.productionList[i - 1] == "Battery") {
                        if (mResponse.response.productionBar != null) {
                            for (respPayload in mResponse.response.productionBar) {
                                val mBattery = respPayload.battery
                                mListYAxisBattery.add(mBattery)
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.str_battery))
                                .color("#9fa0a4")
                                .data(mListYAxisBattery.toTypedArray<Any>())
                            mListSeries.add(mElement)
                        }
                    }
                }
            }
        }
        val mSeriesArr = mListSeries.toTypedArray()
        return mSeriesArr
    }

    /**
     * Merges the production names, the consumption names and only the first grid name, then draws
     * at most three series: txt_exported from production grid values, load from consumption load
     * values, and txt_produced from production solar values. All other names are passed over. For
     * example, production [Solar, Battery, Generator], consumption [Battery, Load] and grid
     * [Export, Consumed] give [Solar, Battery, Generator, Battery, Load, Export], so the series
     * come out as solar, load, export in that order. Both responses must be non-null.
     */
    fun buildCombinedSeries(vo: ProdConsumptionListVo?, mProdResp: HistoryGraphProductionResponse?, mConResp: HistoryGraphConsumptionResponse?): Array<AASeriesElement> {
        val mListSeries = ArrayList<AASeriesElement>()
        if (vo != null) {
            val mFinalConfig = ArrayList<String>()
            if (vo.productionList != null) {
                mFinalConfig.addAll(vo.productionList)
            }
            if (vo.consumptionList != null) {
                mFinalConfig.addAll(vo.consumptionList)
            }
            if (!vo.gridUtilizationList.isNullOrEmpty()) {
                mFinalConfig.add(vo.gridUtilizationList[0])
            }

            if (mFinalConfig.size > 0 && mProdResp != null && mConResp != null) {
                var listLoad = ArrayList<Float>()
                var listGen = ArrayList<Float>()
                var listGrid = ArrayList<Any>()
                var i = 0
                for (configType in mFinalConfig) {
                    i++
                    if ("Export" == mFinalConfig[i - 1]) {
                        if (mProdResp.response.productionBar != null) {
                            for (mResp in mProdResp.response.productionBar) {
                                listGrid.add(mResp.grid)
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.txt_exported))
                                .color("#0087cd")
                                .data(listGrid.toTypedArray<Any>())

                            mListSeries.add(mElement)
                        }
                    } else if ("Load" == mFinalConfig[i - 1]) {
                        if (mConResp.response.consumptionBar != null) {
                            for (mResp in mConResp.response.consumptionBar) {
                                listLoad.add(mResp.load.toFloat())
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.load))
                                .color("#ffd100")
                                .data(listLoad.toTypedArray<Any>())

                            mListSeries.add(mElement)
                        }
                    } else if ("Solar" == mFinalConfig[i - 1]) {
                        if (mProdResp.response.productionBar != null) {
                            for (mResp in mProdResp.response.productionBar) {
                                listGen.add(mResp.solar)
                            }
                            val mElement = AASeriesElement()
                                .name(App.getInstance().getString(R.string.txt_produced))
                                .color("#e47f00")
                                .data(listGen.toTypedArray<Any>())

                            mListSeries.add(mElement)
                        }
                    }
                }
            }
        }
        val mSeriesArr = mListSeries.toTypedArray()
        return mSeriesArr
    }

    /**
     * Turns precomputed totals into pie slices for the combined view, driven only by the
     * production and consumption names. Grid and Load both take totalConsumption, and Solar and
     * Production both take totalProduction. A slice needs its total strictly above zero, because
     * compareTo returns 1 only for greater. For example, consumption 12.5 and production 0 with
     * names [Solar, Load] give the single slice ["Load", 12.5].
     */
    fun buildCombinedPieData(vo: ProdConsumptionListVo?, totalConsumption: BigDecimal, totalProduction: BigDecimal): Array<Any> {
        var mChartData = arrayOf<Any>("", "", "", "")
        val mListBigDouble = ArrayList<Any>()
        val mLoadEn = BigDecimal(0.0)
        if (vo != null) {
            val mFinalConfig = ArrayList<String>()
            if (vo.productionList != null) {
                mFinalConfig.addAll(vo.productionList)
            }
            if (vo.consumptionList != null) {
                mFinalConfig.addAll(vo.consumptionList)
            }

            if (mFinalConfig.isNotEmpty()) {
                var mLoadGraphData = arrayOf<Any>("", "")
                var mSolarGraphData = arrayOf<Any>("", "")
                var mGridGraphData = arrayOf<Any>("", "")
                var i = 0
                for (configType in mFinalConfig) {
                    i++
                    when (mFinalConfig[i - 1]) {
                        "Grid" -> {
                            if (totalConsumption.compareTo(mLoadEn) == 1) {
                                mGridGraphData[0] = "Grid"
                                mGridGraphData[1] = totalConsumption
                                mListBigDouble.add(mGridGraphData)
                            }
                        }
                        "Load" -> {
                            if (totalConsumption.compareTo(mLoadEn) == 1) {
                                mLoadGraphData[0] = "Load"
                                mLoadGraphData[1] = totalConsumption
                                mListBigDouble.add(mLoadGraphData)
                            }
                        }
                        "Solar" -> {
                            if (totalProduction.compareTo(mLoadEn) == 1) {
                                mSolarGraphData[0] = "Solar"
                                mSolarGraphData[1] = totalProduction
                                mListBigDouble.add(mSolarGraphData)
                            }
                        }
                        "Production" -> {
                            // Solar and Production reuse one pair array, so when both names are
                            // present the list holds that same array twice, with the same total.
                            if (totalProduction.compareTo(mLoadEn) == 1) {
                                mSolarGraphData[0] = "Solar"
                                mSolarGraphData[1] = totalProduction
                                mListBigDouble.add(mSolarGraphData)
                            }
                        }
                    }
                }
            }
        }
        // List.toArray fills the given four-slot array when the list is short enough. With one
        // pair the result is [pair, null, "", ""], with no pairs it is [null, "", "", ""], with
        // four pairs it holds all four, and with five or more a new array sized to the list is
        // returned. Readers of the result meet a null right after the last pair whenever fewer
        // than four were found.
        mChartData = mListBigDouble.toArray(mChartData)
        return mChartData
    }

    /**
     * Local gateway variant of the consumption pie. It reads the yearly load and battery charge
     * totals from the pie payload. vo is only checked for a non-null consumption list, and its
     * entries do not filter the slices. Slices follow payload order, and totals of zero or less
     * are left out. For example, LOAD 8.2 and BATT_CHG 0 give just ["Load", 8.2].
     */
    fun buildConsumptionPieData(payloadList: ArrayList<PieGraphPayloadVo>, vo: ProdConsumptionListVo?): Array<Any> {
        var mChartData = arrayOf<Any>("", "", "", "")
        val mListBigDouble = ArrayList<Any>()
        if (vo != null && vo.consumptionList != null) {
            if (payloadList.isNotEmpty()) {
                val mLoadGraphData = arrayOf<Any>("", "")
                val mBatteryGraphData = arrayOf<Any>("", "")
                val mLoadEn = BigDecimal(0.0)
                SolarDataMapper()

                // If a name repeats in the payload, the same pair array is added again, so both
                // entries show the later value.
                for (payload in payloadList) {
                    when (payload.name) {
                        "/SYS/LOAD/ENERGY_YEAR" -> {
                            val mEnLoad = payload.value
                            if (mEnLoad.compareTo(mLoadEn) == 1) {
                                mLoadGraphData[0] = "Load"
                                // The value is turned into text and parsed back into a new
                                // BigDecimal for the slice.
                                val enLoad = "" + mEnLoad
                                mLoadGraphData[1] = BigDecimal(enLoad)
                                mListBigDouble.add(mLoadGraphData)
                            }
                        }
                        "/SYS/BATT_CHG/ENERGY_YEAR" -> {
                            val mEnBattery = payload.value
                            if (mEnBattery.compareTo(mLoadEn) == 1) {
                                mBatteryGraphData[0] = "Battery"
                                val enBattery = "" + mEnBattery
                                mBatteryGraphData[1] = BigDecimal(enBattery)
                                mListBigDouble.add(mBatteryGraphData)
                            }
                        }
                    }
                }
            }
        }
        mChartData = mListBigDouble.toArray(mChartData)
        return mChartData
    }

    /**
     * The yearly GRID_OUT total becomes an Export slice and the yearly GRID_IN total a Consumed
     * slice, each only when above zero. vo only needs a non-null grid list, and slice order
     * follows the payload.
     */
    fun buildGridPieData(payloadList: ArrayList<PieGraphPayloadVo>, vo: ProdConsumptionListVo?): Array<Any> {
        var mChartData = arrayOf<Any>("", "", "", "")
        val mListBigDouble = ArrayList<Any>()
        if (vo != null && vo.gridUtilizationList != null) {
            if (payloadList.isNotEmpty()) {
                val mGridExGraphData = arrayOf<Any>("", "")
                val mGridInGraphData = arrayOf<Any>("", "")
                val mLoadEn = BigDecimal(0.0)
                for (payload in payloadList) {
                    when (payload.name) {
                        "/SYS/GRID_OUT/ENERGY_YEAR" -> {
                            val gridExport = payload.value
                            if (gridExport.compareTo(mLoadEn) == 1) {
                                mGridExGraphData[0] = "Export"
                                val gridE = "" + gridExport
                                mGridExGraphData[1] = BigDecimal(gridE)
                                mListBigDouble.add(mGridExGraphData)
                            }
                        }
                        "/SYS/GRID_IN/ENERGY_YEAR" -> {
                            val gridImport = payload.value
                            if (gridImport.compareTo(mLoadEn) == 1) {
                                mGridInGraphData[0] = "Consumed"
                                val gridI = "" + gridImport
                                mGridInGraphData[1] = BigDecimal(gridI)
                                mListBigDouble.add(mGridInGraphData)
                            }
                        }
                    }
                }
            }
        }
        mChartData = mListBigDouble.toArray(mChartData)
        return mChartData
    }

    /**
     * Builds up to four slices from yearly totals: GEN as Generator, PV_TOTAL as Solar, BATT_INV
     * as Battery and GRID_OUT as Grid, each kept only when above zero. Four is also the size of
     * the starting array, so a full result comes back with no trailing null. The production names
     * in vo are not consulted beyond the null check.
     */
    fun buildProductionPieData(payloadList: ArrayList<PieGraphPayloadVo>, vo: ProdConsumptionListVo?): Array<Any> {
        var mChartData = arrayOf<Any>("", "", "", "")
        val mListBigDouble = ArrayList<Any>()
        if (vo != null && vo.productionList != null) {
            if (payloadList.isNotEmpty()) {
                val mGenGraphData = arrayOf<Any>("", "")
                val mSolarGraphData = arrayOf<Any>("", "")
                val mBatteryGraphData = arrayOf<Any>("", "")
                val mGridGraphData = arrayOf<Any>("", "")
                val mLoadEn = BigDecimal(0.0)
                for (payload in payloadList) {
                    when (payload.name) {
                        "/SYS/GEN/ENERGY_YEAR" -> {
                            val mEnGen = payload.value
                            if (mEnGen.compareTo(mLoadEn) == 1) {
                                mGenGraphData[0] = "Generator"
                                val enGen = "" + mEnGen
                                mGenGraphData[1] = BigDecimal(enGen)
                                mListBigDouble.add(mGenGraphData)
                            }
                        }
                        "/SYS/PV_TOTAL/ENERGY_YEAR" -> {
                            val mEnPvTotal = payload.value
                            if (mEnPvTotal.compareTo(mLoadEn) == 1) {
                                mSolarGraphData[0] = "Solar"
                                val enPvTotal = "" + mEnPvTotal
                                mSolarGraphData[1] = BigDecimal(enPvTotal)
                                mListBigDouble.add(mSolarGraphData)
                            }
                        }
                        "/SYS/BATT_INV/ENERGY_YEAR" -> {
                            val mEnBattInv = payload.value
                            if (mEnBattInv.compareTo(mLoadEn) == 1) {
                                mBatteryGraphData[0] = "Battery"
                                val enBattInv = "" + mEnBattInv
                                mBatteryGraphData[1] = BigDecimal(enBattInv)
                                mListBigDouble.add(mBatteryGraphData)
                            }
                        }
                        "/SYS/GRID_OUT/ENERGY_YEAR" -> {
                            val mEnGridOut = payload.value
                            if (mEnGridOut.compareTo(mLoadEn) == 1) {
                                mGridGraphData[0] = "Grid"
                                val ennGridOut = "" + mEnGridOut
                                mGridGraphData[1] = BigDecimal(ennGridOut)
                                mListBigDouble.add(mGridGraphData)
                            }
                        }
                    }
                }
            }
        }
        mChartData = mListBigDouble.toArray(mChartData)
        return mChartData
    }

    /**
     * Cloud variant of the combined pie. Grid and Load both read the first consumption pie entry's
     * lastYearConsumption.consumption, and Solar reads the first production pie entry's
     * lastYearProduction.production. Each text is cut at the first space, and that token is kept
     * unless it is empty or exactly "0"; for example, "12.5 kWh" becomes 12.5. consumptionPie must
     * be non-null, an empty consumptionPie throws when indexed, and a non-numeric token makes
     * BigDecimal throw NumberFormatException.
     */
    fun buildCombinedPie(vo: ProdConsumptionListVo?, mProdResp: HistoryGraphProductionResponse?, mConResp: HistoryGraphConsumptionResponse?): Array<Any> {
        var mChartData = arrayOf<Any>("", "", "", "")
        val mListBigDouble = ArrayList<Any>()
        if (vo != null) {
            val mFinalConfig = ArrayList<String>()
            if (vo.productionList != null) {
                mFinalConfig.addAll(vo.productionList)
            }
            if (vo.consumptionList != null) {
                mFinalConfig.addAll(vo.consumptionList)
            }
            if (mFinalConfig.size > 0 && mProdResp != null && mConResp != null) {
                val mLoadGraphData = arrayOf<Any>("", "")
                val mSolarGraphData = arrayOf<Any>("", "")
                val mGridGraphData = arrayOf<Any>("", "")
                if (mConResp.response.consumptionPie != null) {
                    var i = 0
                    for (configType in mFinalConfig) {
                        i++
                        if ("Grid" == mFinalConfig[i - 1]) {
                            val mGrid = mConResp.response.consumptionPie[0].lastYearConsumption?.consumption
                            if (mGrid != null) {
                                val mGrid_ = mGrid.split(" ".toRegex()).toTypedArray()
                                val mGridC = mGrid_[0]
                                // Only the exact text "0" counts as empty. A token such as "0.0"
                                // still becomes a slice.
                                if (mGridC.length > 0 && mGridC != "0") {
                                    mGridGraphData[0] = "Grid"
                                    mGridGraphData[1] = BigDecimal(mGridC)
                                    mListBigDouble.add(mGridGraphData)
                                }
                            }
                        } else if ("Load" == mFinalConfig[i - 1]) {
                            val mLoad = mConResp.response.consumptionPie[0].lastYearConsumption?.consumption
                            if (mLoad != null) {
                                val mLoad_ = mLoad.split(" ".toRegex()).toTypedArray()
                                val mLoadC = mLoad_[0]
                                if (mLoadC.length > 0 && mLoadC != "0") {
                                    mLoadGraphData[0] = "Load"
                                    mLoadGraphData[1] = BigDecimal(mLoadC)
                                    mListBigDouble.add(mLoadGraphData)
                                }
                            }
                        } else if ("Solar" == mFinalConfig[i - 1]) {
                            val mSolar = mProdResp.response.productionPie?.get(0)?.lastYearProduction?.production
                            if (mSolar != null) {
                                val mSolar_ = mSolar.split(" ".toRegex()).toTypedArray()
                                val mSolarC = mSolar_[0]
                                if (mSolarC.length > 0 && mSolarC != "0") {
                                    mSolarGraphData[0] = "Solar"
                                    mSolarGraphData[1] = BigDecimal(mSolarC)
                                    mListBigDouble.add(mSolarGraphData)
                                }
                            }
                        }
                    }
                }
            }
        }
        mChartData = mListBigDouble.toArray(mChartData)
        return mChartData
    }

    /**
     * Builds Load and Battery slices from the first consumption pie entry's lastYearConsumption
     * load and battery texts, in consumptionList order. It uses the same first-token rule as
     * buildCombinedPie. A null response or a null pie list gives no slices.
     */
    fun buildConsumptionPie(vo: ProdConsumptionListVo?, mResponse: HistoryGraphConsumptionResponse?): Array<Any> {
        var mChartData = arrayOf<Any>("", "", "", "")
        val mListBigDouble = ArrayList<Any>()
        if (vo != null && vo.consumptionList != null) {
            if (mResponse != null) {
                val mLoadGraphData = arrayOf<Any>("", "")
                val mBatteryGraphData = arrayOf<Any>("", "")
                var i = 0
                for (categories in vo.consumptionList) {
                    i++
                    if ("Load" == vo.consumptionList[i - 1]) {
                        if (mResponse.response.consumptionPie != null) {
                            val mLoad = mResponse.response.consumptionPie[0]?.lastYearConsumption?.load
                            if (mLoad != null) {
                                val mLoad_ = mLoad.split(" ".toRegex()).toTypedArray()
                                val mLoacC = mLoad_[0]
                                if (mLoacC.length > 0 && mLoacC != "0") {
                                    mLoadGraphData[0] = "Load"
                                    mLoadGraphData[1] = BigDecimal(mLoacC)
                                    mListBigDouble.add(mLoadGraphData)
                                }
                            }
                        }
                    } else if ("Battery" == vo.consumptionList[i - 1]) {
                        if (mResponse.response.consumptionPie != null) {
                            val mBattery = mResponse.response.consumptionPie[0]?.lastYearConsumption?.battery
                            if (mBattery != null) {
                                val mBattery_ = mBattery.split(" ".toRegex()).toTypedArray()
                                val mBatteryC = mBattery_[0]
                                if (mBatteryC.length > 0 && mBatteryC != "0") {
                                    mBatteryGraphData[0] = "Battery"
                                    mBatteryGraphData[1] = BigDecimal(mBatteryC)
                                    mListBigDouble.add(mBatteryGraphData)
                                }
                            }
                        }
                    }
                }
            }
        }
        mChartData = mListBigDouble.toArray(mChartData)
        return mChartData
    }

    /**
     * Export comes from the production pie's grid text and Consumed from the consumption pie's
     * grid text. A null production response yields no slices at all, while a null consumption
     * response only drops the Consumed slice.
     */
    fun buildGridPie(vo: ProdConsumptionListVo?, mProdResp: HistoryGraphProductionResponse?, mConResp: HistoryGraphConsumptionResponse?): Array<Any> {
        var mChartData = arrayOf<Any>("", "", "", "")
        val mListBigDouble = ArrayList<Any>()
        if (vo != null && vo.gridUtilizationList != null) {
            if (mProdResp != null) {
                val mGridExGraphData = arrayOf<Any>("", "")
                val mGridInGraphData = arrayOf<Any>("", "")
                var i = 0
                for (categories in vo.gridUtilizationList) {
                    i++
                    if ("Export" == vo.gridUtilizationList[i - 1]) {
                        val mGridEx = mProdResp.response.productionPie?.get(0)?.lastYearProduction?.grid
                        if (mGridEx != null) {
                            val mGridEx_ = mGridEx.split(" ".toRegex()).toTypedArray()
                            val mGridExC = mGridEx_[0]
                            if (mGridExC.length > 0 && mGridExC != "0") {
                                mGridExGraphData[0] = "Export"
                                mGridExGraphData[1] = BigDecimal(mGridExC)
                                mListBigDouble.add(mGridExGraphData)
                            }
                        }
                    } else if ("Consumed" == vo.gridUtilizationList[i - 1] && mConResp != null) {
                        if (mConResp.response.consumptionPie != null) {
                            val mGridIn = mConResp.response.consumptionPie[0]?.lastYearConsumption?.grid
                            if (mGridIn != null) {
                                val mGridIn_ = mGridIn.split(" ".toRegex()).toTypedArray()
                                val mGridInC = mGridIn_[0]
                                if (mGridInC.length > 0 && mGridInC != "0") {
                                    mGridInGraphData[0] = "Consumed"
                                    mGridInGraphData[1] = BigDecimal(mGridInC)
                                    mListBigDouble.add(mGridInGraphData)
                                }
                            }
                        }
                    }
                }
            }
        }
        mChartData = mListBigDouble.toArray(mChartData)
        return mChartData
    }

    /**
     * Builds Solar, Generator and Battery slices from the first production pie entry, in
     * productionList order, using the first-token rule. productionPie?.get(0) copes with a null
     * list but throws on an empty one.
     */
    fun buildProductionPie(vo: ProdConsumptionListVo?, mResponse: HistoryGraphProductionResponse?): Array<Any> {
        var mChartData = arrayOf<Any>("", "", "", "")
        val mListBigDouble = ArrayList<Any>()
        if (vo != null && vo.productionList != null) {
            if (mResponse != null) {
                val mGenGraphData = arrayOf<Any>("", "")
                val mSolarGraphData = arrayOf<Any>("", "")
                val mBatteryGraphData = arrayOf<Any>("", "")
                var i = 0
                for (categories in vo.productionList) {
                    i++
                    when {
                        "Solar" == vo.productionList[i - 1] -> {
                            val mSolar = mResponse.response.productionPie?.get(0)?.lastYearProduction?.solar
                            if (mSolar != null) {
                                val mSolar_ = mSolar.split(" ".toRegex()).toTypedArray()
                                val mSolarS = mSolar_[0]
                                if (mSolarS.length > 0 && mSolarS != "0") {
                                    mSolarGraphData[0] = "Solar"
                                    mSolarGraphData[1] = BigDecimal(mSolarS)
                                    mListBigDouble.add(mSolarGraphData)
                                }
                            }
                        }
                        "Generator" == vo.productionList[i - 1] -> {
                            val mGen = mResponse.response.productionPie?.get(0)?.lastYearProduction?.generator
                            if (mGen != null) {
                                val mGen_ = mGen.split(" ".toRegex()).toTypedArray()
                                val mGenG = mGen_[0]
                                if (mGenG.length > 0 && mGenG != "0") {
                                    mGenGraphData[0] = "Generator"
                                    mGenGraphData[1] = BigDecimal(mGenG)
                                    mListBigDouble.add(mGenGraphData)
                                }
                            }
                        }
                        "Battery" == vo.productionList[i - 1] -> {
                            val mBattery = mResponse.response.productionPie?.get(0)?.lastYearProduction?.battery
                            if (mBattery != null) {
                                val mBattery_ = mBattery.split(" ".toRegex()).toTypedArray()
                                val mBatteryB = mBattery_[0]
                                if (mBatteryB.length > 0 && mBatteryB != "0") {
                                    mBatteryGraphData[0] = "Battery"
                                    mBatteryGraphData[1] = BigDecimal(mBatteryB)
                                    mListBigDouble.add(mBatteryGraphData)
                                }
                            }
                        }
                    }
                }
            }
        }
        mChartData = mListBigDouble.toArray(mChartData)
        return mChartData
    }

    /**
     * Requests a whole year of consumption from the cloud. fromDate is mYear followed by -01-01
     * and toDate is mYear followed by -12-31, sent with the last device name and the given
     * interval type. A Success status publishes the reply, and any other status publishes an empty
     * error. Whatever the status, the reply is saved under ANALYZE_CONSUMPTION_YEARLY with the
     * current time, as long as both cache flags are false.
     */
    fun callConsumptionPieApi(mYear: String, intervalType: String) {
        val mRequestLineChart = HashMap<String, Any>()
        try {
            val mFromDate = "$mYear-01-01"
            val mToDate = "$mYear-12-31"
            mRequestLineChart["fromDate"] = mFromDate
            mRequestLineChart["toDate"] = mToDate
            val siteName = SolarGatewayApplication.lastDeviceName
            mRequestLineChart["siteName"] = siteName
            mRequestLineChart["intervalType"] = intervalType
            RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_PIE_CHART_CONSUMPTION, mRequestLineChart, object : ResultListener {
                override fun onSuccess(response: Any) {
                    val consumptionResponse = response as HistoryGraphConsumptionResponse
                    if (consumptionResponse.status == "Success") {
                        getHistoryGraphConsDB().value = consumptionResponse
                    } else {
                        getHistoryGraphConsByApi().value = ""
                    }

                    // Save to DB if not from cache
                    if (!isProdFromDb && !isConsFromDb) {
                        val timeStamp = Calendar.getInstance().time
                        val entityFactory = EntityFactory()
                        saveConsumptionInBackground(entityFactory.createConsumptionEntity(KeyAPIType.ANALYZE_CONSUMPTION_YEARLY, timeStamp, consumptionResponse))
                    }
                }

                override fun onFailure(message: String) {

                    // Failures containing the no-internet text go to the shared networkError. All
                    // others go to the consumption error channel, via postValue so any thread may
                    // call it.
                    if (message.contains(App.getInstance().getString(R.string.error_no_internet1), ignoreCase = false)) {
                        networkError.postValue(message)
                    } else {
                        getHistoryGraphConsByApi().postValue(message)
                    }
                }
            })
        } catch (ex: Exception) {
        }
    }

    /**
     * Same request shape as callConsumptionPieApi, for production, with mPick sent as
     * intervalType. The reply goes to productionGraphData on Success, or to the production error
     * channel otherwise. It is saved under ANALYZE_PROD_YEARLY only while neither cache flag is
     * set, which is never the case after a refresh.
     */
    private fun callProductionPieApi(mYear: String, mPick: String) {
        val mRequestLineChart = HashMap<String, Any>()
        try {
            val mFromDate = "$mYear-01-01"
            val mToDate = "$mYear-12-31"
            mRequestLineChart["fromDate"] = mFromDate
            mRequestLineChart["toDate"] = mToDate
            val siteName = SolarGatewayApplication.lastDeviceName
            mRequestLineChart["siteName"] = siteName
            mRequestLineChart["intervalType"] = mPick
            RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_PIE_CHART_PRODUCTION, mRequestLineChart, object : ResultListener {
                override fun onSuccess(response: Any) {
                    val productionResponse = response as HistoryGraphProductionResponse
                    if (productionResponse.status == "Success") {
                        getHistoryGraphProdDB().value = productionResponse
                    } else {
                        getHistoryGraphProdByApi().value = ""
                    }

                    // Save to DB if not from cache
                    if (!isProdFromDb && !isConsFromDb) {
                        val timeStamp = Calendar.getInstance().time
                        val entityFactory = EntityFactory()
                        saveProductionInBackground(entityFactory.createProductionEntity(KeyAPIType.ANALYZE_PROD_YEARLY, timeStamp, productionResponse))
                    }
                }

                override fun onFailure(message: String) {
                    if (message.contains(App.getInstance().getString(R.string.error_no_internet1), ignoreCase = false)) {
                        networkError.postValue(message)
                    } else {
                        getHistoryGraphProdByApi().postValue(message)
                    }
                }
            })
        } catch (ex: Exception) {
            // Exceptions raised while building or sending the request are printed and otherwise
            // dropped, so no error LiveData is set for them.
            ex.printStackTrace()
        }
    }

    // Save Production in background (never on main thread)
    private fun saveProductionInBackground(entity: AnalyzeProdEntity) {
        // Room insertions must stay off the main thread, so each save starts its own Thread. Two
        // saves can therefore run at the same time.
        Thread {
            saveProductionEntity(entity)
        }.start()
    }

    // Save Consumption in background (never on main thread)
    private fun saveConsumptionInBackground(entity: AnalyzeConsumptionEntity) {
        Thread {
            saveConsumptionEntity(entity)
        }.start()
    }

    /**
     * If getAppDataBase returns null, the entity is not stored and nothing reports it. Otherwise
     * the dao is fetched, kept in the field, and the entity is inserted.
     */
    private fun saveProductionEntity(entity: AnalyzeProdEntity) {
        val application = App.getInstance()
        val database = AppDatabase.getAppDataBase(application)
        if (database != null) {
            // insert DB
            analyzeProdDao = database.analyzeProdDao()
            analyzeProdDao.insertAnalyzeProdData(entity)
        }
    }

    private fun saveConsumptionEntity(entity: AnalyzeConsumptionEntity) {
        val application = App.getInstance()
        val database = AppDatabase.getAppDataBase(application)
        if (database != null) {
            // insert DB
            analyzeConsumptionDao = database.analyzeConsumptionDao()
            analyzeConsumptionDao.insertAnalyzeConsumptionData(entity)
        }
    }

    /**
     * Looks up the cached yearly consumption under KeyAPIType.ANALYZE_CONSUMPTION_YEARLY joined to
     * the last device name with an underscore. The key holds no year, so a fresh row is served for
     * any mYear. A missing row, or one at least cacheTimeout old, falls back to
     * callConsumptionPieApi. Otherwise the stored reply is posted, or an empty error if its status
     * was not Success. Unlike the production loader, this leaves the cache flags unchanged.
     */
    private fun loadConsumptionFromDb(database: AppDatabase, mYear: String, mPick: String) {
        analyzeConsumptionDao = database.analyzeConsumptionDao()
        val consumptionKeyStr =
            KeyAPIType.ANALYZE_CONSUMPTION_YEARLY.toString() + "_" + SolarGatewayApplication.lastDeviceName
        when (analyzeConsumptionDao.isRowIsExist(consumptionKeyStr)) {
            true -> {
                val mEntity = analyzeConsumptionDao.getAnalyzeConsumptionDataByKey(consumptionKeyStr)
                val cacheTimeStamp = mEntity.timeStamp
                // cacheTimeout is 60 minutes, which is 3,600,000 ms. A row saved 59 minutes ago
                // (3,540,000 ms) is served, while one saved exactly 60 minutes ago is fetched
                // again because the test is >=.
                if (Calendar.getInstance().time.time - cacheTimeStamp.time >= cacheTimeout) {
                    // Cached data expired, load it again
                    callConsumptionPieApi(mYear, mPick)
                } else {
                    val consunptionResponse: HistoryGraphConsumptionResponse = mEntity.value
                    if (consunptionResponse.status == "Success") {
                        // postValue is needed because this runs on the plain Thread started by
                        // callYearlyConsumptionGraphApi.
                        getHistoryGraphConsDB().postValue(consunptionResponse)
                    } else {
                        getHistoryGraphConsByApi().postValue("")
                    }
                }
            }
            false -> {
                callConsumptionPieApi(mYear, mPick)
            }
        }
    }

    /**
     * Applies the same cache rule as loadConsumptionFromDb and also records the outcome in
     * isProdFromDb. It is true only when a fresh cached row is served, and false on expiry or a
     * missing row; callYearlyConsumptionGraphApi checks it afterwards. As with consumption, the
     * key ignores mYear.
     */
    private fun loadProductionFromDb(database: AppDatabase, mYear: String, mPick: String) {
        analyzeProdDao = database.analyzeProdDao()
        val productionKeyStr =
            KeyAPIType.ANALYZE_PROD_YEARLY.toString() + "_" + SolarGatewayApplication.lastDeviceName
        when (analyzeProdDao.isRowIsExist(productionKeyStr)) {
            true -> {
                val mEntity = analyzeProdDao.getAnalyzeProdDataByKey(productionKeyStr)
                val cacheTimeStamp = mEntity.timeStamp
                if (Calendar.getInstance().time.time - cacheTimeStamp.time >= cacheTimeout) {
                    // Cached data expired, load it again
                    isProdFromDb = false
                    callProductionPieApi(mYear, mPick)
                } else {
                    isProdFromDb = true
                    val productionResponse: HistoryGraphProductionResponse = mEntity.value
                    if (productionResponse.status == "Success") {
                        getHistoryGraphProdDB().postValue(productionResponse)
                    } else {
                        getHistoryGraphProdByApi().postValue("")
                    }
                }
            }
            false -> {
                isProdFromDb = false
                callProductionPieApi(mYear, mPick)
            }
        }
    }

    /**
     * Setting the ObservableField notifies data-binding observers, so bound views show the new
     * date.
     */
    fun setSelectedDate(date: String) {
        selectedDate.set(date)
    }

}
