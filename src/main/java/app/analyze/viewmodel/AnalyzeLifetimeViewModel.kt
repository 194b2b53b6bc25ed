/*
 * Backs a lifetime energy analysis screen. It fetches power-flow, lifetime summary, device-list
 * and per-path energy data through RequestHandler and publishes each result or error through its
 * own LiveData. The lifetime summary goes through a 24-hour database cache keyed by the last
 * device name; when the cached row is missing or expired, the code falls back to the network and
 * writes the fresh reply back. updateDeviceTypes turns a device list into four growing label lists
 * (production, consumption, grid use, combined), and device-association replies can extend them
 * later and re-post the same value. The build*PieData methods then pair those labels with totals
 * or payload values to produce arrays of [label, value] entries for the charts.
 */
package app.analyze.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.App
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.auth.ApiScope
import app.network.model.DataCallback
import app.network.model.DataCallback.StorageType
import app.network.model.ResultListener
import app.util.DemoDataProvider
import app.util.EntityFactory
import app.util.SolarDataMapper
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.database.KeyAPIType
import com.valvador.conextsolar.database.dao.AnalyzeLifetimeDao
import com.valvador.conextsolar.database.database.AppDatabase
import com.valvador.conextsolar.database.entity.AnalyzeLifetimeEntity
import com.valvador.conextsolar.home_screen.analyze.entity.DalleVelCommonVarVo
import com.valvador.conextsolar.home_screen.analyze.entity.DalleVelCommonVarVo.DalleVelCommonVarValuesVo
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel.ValueItem
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse
import com.valvador.conextsolar.home_screen.history.entity.DalleVelPieGraphVo
import com.valvador.conextsolar.home_screen.history.entity.PieGraphPayloadVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Coroutines started in viewModelScope are cancelled when the ViewModel is cleared. The label
 * lists and LiveData values live as long as the ViewModel does.
 */
class AnalyzeLifetimeViewModel : ViewModel() {

    // Selected date
    val selectedDate: ObservableField<String?> = ObservableField<String?>()

    // LiveData for PieGraph
    private val deviceListLiveData = MutableLiveData<ArrayList<ValueItem>>()
    /**
     * Receives an empty string when the device-list reply has no values. It receives the error
     * text for a failure that is not the exact no-internet message.
     */
    private val deviceListEmptyError = MutableLiveData<String?>()
    /**
     * Holds a copy of the local pie payload list from requestLocalPieData. The payload builders
     * further down take a list of this type.
     */
    private val pieGraphData = MutableLiveData<ArrayList<PieGraphPayloadVo>>()
    private val pieError = MutableLiveData<String?>()
    /**
     * These four label lists are filled by updateDeviceTypes and requestDeviceAssociation and are
     * not cleared anywhere in this class. Each addition is guarded by a contains check, so
     * repeated calls add only missing labels and each label appears at most once per list.
     */
    private val productionTypes: MutableList<String> = ArrayList()
    private val consumptionTypes: MutableList<String> = ArrayList()
    private val gridUtilizationTypes: MutableList<String> = ArrayList()
    /**
     * Uses the label "Grid", which the other lists never hold. It gets "Consumed" only from an
     * association reply.
     */
    private val combinedTypes: MutableList<String> = ArrayList()
    /**
     * Set either from the accumulated label lists by updateDeviceTypes or from a power-flow reply
     * by postProdConsumptionFromPowerFlow. Association callbacks re-post whichever value was set
     * last.
     */
    private val prodConsumptionData = MutableLiveData<ProdConsumptionListVo>()

    // LiveData for PowerFlow
    private val powerFlowData = MutableLiveData<DashboardPowerFlowVo>()
    /**
     * Gets an empty string when the power-flow reply status is not "Success". For a failure it
     * gets the failure text unless that text contains the no-internet message.
     */
    private val powerFlowError = MutableLiveData<String?>()

    // LiveData for Summary
    private val lifetimeData = MutableLiveData<HistoryLifeTimeResponse>()
    /**
     * Gets an empty string when a lifetime reply, cached or fresh, has a status other than
     * "Success".
     */
    private val lifetimeEmptyError = MutableLiveData<String?>()

    // no internet error
    private val noInternetError = MutableLiveData<String?>()

    // databases
    private lateinit var analyzeLifetimeDao: AnalyzeLifetimeDao

    //Db Refresh Time
    private val cacheDurationMillis = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS)

    /**
     * 24 hours in milliseconds, that is 86,400,000. A cached lifetime row younger than this is
     * served without a network call.
     */
    val cacheDuration: Long
        get() = cacheDurationMillis

    fun getProdConsumptionData(): MutableLiveData<ProdConsumptionListVo> {
        return prodConsumptionData
    }

    /**
     * Relies on analyzeLifetimeDao having been assigned in loadLifetimeFromDatabase; the lateinit
     * property throws if read before that. The only caller chain starts in
     * loadLifetimeFromDatabase, so the assignment happens first.
     */
    private fun insertEntity(viewModel: AnalyzeLifetimeViewModel, entity: AnalyzeLifetimeEntity) {
        viewModel.analyzeLifetimeDao.insertAnalyzeProdData(entity)
    }

    /**
     * Builds the label lists straight from a power-flow reply with SolarDataMapper and replaces
     * prodConsumptionData. The accumulated type fields are neither read nor changed. It uses
     * setValue, so it must run on the main thread.
     */
    fun postProdConsumptionFromPowerFlow(model: DashboardPowerFlowVo) {
        val solarDataMapper = SolarDataMapper()
        prodConsumptionData.setValue(solarDataMapper.buildProdConsumptionLists(model))
    }

    /**
     * Maps device names to labels. CL, MPPT and HVMPPT give Solar. XW, XR and CSW give Battery and
     * Generator for production, Battery and Load for consumption, Export and Consumed for grid
     * use, and Grid in the combined list. Example: [MPPT, XW] leaves production [Solar, Battery,
     * Generator], consumption [Battery, Load], grid [Export, Consumed] and combined [Solar, Grid,
     * Battery, Generator, Load].
     */
    fun updateDeviceTypes(model: ArrayList<ValueItem>) {
        // i advances once per element, so model[i] is always the same item as temp.
        var i = 0
        for (temp in model) {
            run {
                // Each "CL" device triggers an association lookup whose callback may add "Load" or
                // "Export"/"Consumed" later, and then posts prodConsumptionData again.
                if (model[i].name == "CL") {
                    requestDeviceAssociation(
                        model[i].name,
                        java.lang.String.valueOf(model[i].instance)
                    )
                }
                if (model[i].name == "CL" || model[i].name == "MPPT" || model[i].name == "HVMPPT"
                ) {
                    if (!productionTypes.contains("Solar")) {
                        productionTypes.add("Solar")
                        combinedTypes.add("Solar")
                    }
                }
                if (model[i].name == "XW" || model[i].name == "XR" || model[i].name == "CSW"
                ) {
                    // Export and Consumed are added as a pair, so checking for Export alone guards
                    // both.
                    if (!gridUtilizationTypes.contains("Export")) {
                        gridUtilizationTypes.add("Export")
                        gridUtilizationTypes.add("Consumed")
                        combinedTypes.add("Grid")
                    }
                    if (!productionTypes.contains("Battery")) {
                        productionTypes.add("Battery")
                        combinedTypes.add("Battery")
                    }
                    // Battery may already be in combinedTypes from the production step just above,
                    // which is why combinedTypes needs its own check here.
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
                i++
            }
        }
        // The same list objects are passed each time; an association callback that adds a type
        // posts this value again.
        prodConsumptionData.setValue(
            ProdConsumptionListVo(
                productionTypes,
                consumptionTypes,
                gridUtilizationTypes,
                combinedTypes
            )
        )
    }

    /**
     * Each getter returns the MutableLiveData itself rather than a read-only LiveData, so callers
     * can also set values on it.
     */
    fun getDeviceListEmptyErrorLiveData(): MutableLiveData<String?> {
        return deviceListEmptyError
    }

    fun getDeviceListDataLiveData(): MutableLiveData<ArrayList<ValueItem>> {
        return deviceListLiveData
    }

    fun getLifetimeEmptyErrorLiveData(): MutableLiveData<String?> {
        return lifetimeEmptyError
    }

    fun getLifetimeLiveData(): MutableLiveData<HistoryLifeTimeResponse> {
        return lifetimeData
    }

    fun getPieErrorLiveData(): MutableLiveData<String?> {
        return pieError
    }

    fun getPieGraphLiveData(): MutableLiveData<ArrayList<PieGraphPayloadVo>> {
        return pieGraphData
    }

    fun getNoInternetError(): MutableLiveData<String?> {
        return noInternetError
    }

    fun getPowerFlowErrorLiveData(): MutableLiveData<String?> {
        return powerFlowError
    }

    fun getPowerFlowLiveData(): MutableLiveData<DashboardPowerFlowVo> {
        return powerFlowData
    }

    fun setSelectedDate(date: String) {
        selectedDate.set(date)
    }

    /**
     * In sync mode the demo power flow is set at once on the caller's thread. Otherwise the
     * request is made from an IO coroutine, with the site name read from
     * SolarGatewayApplication.lastDeviceName inside that coroutine.
     */
    fun requestPowerFlowData() {
        if (SolarGatewayApplication.isSyncing) {
            powerFlowData.setValue(
                DemoDataProvider().getDashboardPowerFlowByMapper(
                    ScreenCommand.CI2_DASHBOARD_M_POWER_FLOW_DEMO
                )
            )
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val map: MutableMap<String?, Any?> = HashMap()
                map["siteName"] = SolarGatewayApplication.lastDeviceName
                RequestHandler.getInstance().request(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_DASHBOARD_POWER_FLOW, map, object : ResultListener {
                        override fun onSuccess(response: Any) {
                            val powerFlowVo = response as DashboardPowerFlowVo
                            // Only a status of exactly "Success" counts. Any other status is
                            // reported as an empty powerFlowError instead of passing the reply on.
                            if (powerFlowVo.status == "Success") {
                                powerFlowData.setValue(powerFlowVo)
                            } else {
                                powerFlowError.setValue("")
                            }
                        }

                        override fun onFailure(error: String) {
                            // A failure whose text contains the no-internet string goes to
                            // noInternetError. Every other failure goes to powerFlowError.
                            if (error.contains(App.getInstance().getString(R.string.error_no_internet1))) {
                                noInternetError.postValue(error)
                            } else {
                                powerFlowError.postValue(error)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Entry point for the lifetime summary. In sync mode it returns demo data; otherwise it opens
     * the database in an IO coroutine and runs the cache check on a new thread. If getAppDataBase
     * returns null, nothing is posted at all.
     */
    fun requestLifetimePieGraph() {
        if (SolarGatewayApplication.isSyncing) {
            lifetimeData.setValue(
                DemoDataProvider().getHistoryLifeTimeResponse(
                    ScreenCommand.CI2_PIE_CHART_LIFETIME_DEMO
                )
            )
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val appDatabase = AppDatabase.getAppDataBase(
                    App.getInstance()
                )
                appDatabase?.let {
                    // The database work runs on a plain Thread, which viewModelScope does not
                    // cancel when the ViewModel is cleared.
                    Thread(Runnable {
                        this@AnalyzeLifetimeViewModel.loadLifetimeFromDatabase(
                            this@AnalyzeLifetimeViewModel, appDatabase
                        )
                    }).start()
                }
            }
        }
    }

    /**
     * Receives the ViewModel as a parameter, and its only caller passes this instance. It assigns
     * analyzeLifetimeDao before anything else, and the later insert depends on that assignment.
     */
    private fun loadLifetimeFromDatabase(
        viewModel: AnalyzeLifetimeViewModel,
        database: AppDatabase
    ) {
        viewModel.analyzeLifetimeDao = database.analyzeLifetimeDao()
        val keyAPIType = KeyAPIType.ANALYZE_LIFETIME
        val response: AnalyzeLifetimeEntity

        // Cache rows are keyed by the string form of KeyAPIType.ANALYZE_LIFETIME, an underscore
        // and the last device name, so each site has its own row.
        if (viewModel.analyzeLifetimeDao.isRowIsExist(keyAPIType.toString() + "_" + SolarGatewayApplication.lastDeviceName)) {
            response = viewModel.analyzeLifetimeDao.getAnalyzeProdDataByKey(keyAPIType.toString() + "_" + SolarGatewayApplication.lastDeviceName)
            val oldTimeStamp = response.timeStamp
            val currentTime: Date = Calendar.getInstance().time
            // The row's age in milliseconds. A row saved 23 hours ago gives 82,800,000, which is
            // under 86,400,000, so it is served. A row saved 25 hours ago gives 90,000,000, which
            // triggers a network request.
            val timeDifference = currentTime.time - oldTimeStamp.time

            // Compare the time difference with the cache duration
            if (timeDifference < viewModel.cacheDuration) {
                val data = response.value
                // A cached reply that did not succeed is still served as an empty
                // lifetimeEmptyError until it expires, and the network is not tried meanwhile.
                if (data.status == "Success") {
                    viewModel.lifetimeData.postValue(response.value)
                } else {
                    viewModel.lifetimeEmptyError.postValue("")
                }
            } else {
                // Expired and missing rows both fall through to the network request, which is
                // issued from this background thread.
                viewModel.requestLifetimePieData()
            }
        } else {
            viewModel.requestLifetimePieData()
        }
    }

    /**
     * Fetches the lifetime summary for the last device name. When the call succeeds it posts the
     * reply and stores it with the current time as its cache timestamp.
     */
    private fun requestLifetimePieData() {
        val map: MutableMap<String?, Any?> = HashMap()
        val siteName: String = SolarGatewayApplication.lastDeviceName
        map["siteName"] = siteName
        RequestHandler.getInstance()
            .request(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_PIE_CHART_LIFETIME, map, object : ResultListener {
                    override fun onSuccess(response: Any) {
                        val responseVo = response as HistoryLifeTimeResponse
                        // Uses the same exact "Success" rule as the power-flow reply.
                        if (responseVo.status == "Success") {
                            lifetimeData.setValue(responseVo)
                        } else {
                            lifetimeEmptyError.setValue("")
                        }

                        // The entity is saved whatever its status, so a non-Success reply is also
                        // cached and reused for the next 24 hours.
                        val currentTime: Date = Calendar.getInstance().time
                        val createAnalyseEntity = EntityFactory().createLifetimeEntity(
                            KeyAPIType.ANALYZE_LIFETIME, currentTime, responseVo
                        )

                        // The insert runs on its own thread instead of inside the callback.
                        persistLifetimeEntityAsync(createAnalyseEntity)
                    }

                    override fun onFailure(error: String) {
                        if (error.contains(App.getInstance().getString(R.string.error_no_internet1))) {
                            noInternetError.postValue(error)
                        } else {
                            powerFlowError.postValue(error)
                        }
                    }
                }
            )
    }

    private fun persistLifetimeEntityAsync(entity: AnalyzeLifetimeEntity) {
        Thread(Runnable { insertEntity(this, entity) }).start()
    }

    /**
     * Asks the local API for the device list and publishes the value list of the first entry. An
     * empty outer list or an empty inner list gives an empty deviceListEmptyError.
     */
    fun requestDeviceList() {
        viewModelScope.launch(Dispatchers.IO) {
            RequestHandler.getInstance().requestLocal(
                ApiScope.LOCAL_API, ScreenCommand.VAR_LOCAL_AP_DEV_LIST, "name=DEVLIST", object : DataCallback {
                    override fun onDataLoaded(
                        response: Any, callbackType: StorageType
                    ) {
                        val responseData = response as DalleVelDevlistModel
                        if (responseData.values.isNotEmpty()) {
                            val value = responseData.values[0]
                            if (value.value.isNotEmpty()) {
                                // Copied into a new ArrayList, so later changes to the reply's own
                                // list do not show through the LiveData.
                                deviceListLiveData.setValue(ArrayList(value.value))
                            } else {
                                deviceListEmptyError.setValue("")
                            }
                        } else {
                            deviceListEmptyError.setValue("")
                        }
                    }

                    override fun onDataError(
                        errorMsg: String, callbackType: StorageType
                    ) {
                        // Unlike the power-flow handler, this compares the whole message for
                        // equality. An error that only contains the no-internet text therefore
                        // lands in deviceListEmptyError.
                        if (errorMsg == App.getInstance().getString(R.string.error_no_internet1)) {
                            noInternetError.postValue(errorMsg)
                        } else {
                            deviceListEmptyError.setValue(errorMsg)
                        }
                    }
                })
        }
    }

    /**
     * Requests 35 paths in one query: seven quantities (PV_TOTAL, LOAD, GRID_IN, GRID_OUT, GEN,
     * BATT_INV, BATT_CHG) for each of DAY, WEEK, MONTH, YEAR and LIFETIME. The payload pie
     * builders in this class read only the _LIFETIME entries of the reply.
     */
    fun requestLocalPieData() {
        val request = "name=/SYS/PV_TOTAL/ENERGY_DAY,/SYS/LOAD/ENERGY_DAY,/SYS/GRID_IN/ENERGY_DAY,/SYS/GRID_OUT/ENERGY_DAY,/SYS/GEN/ENERGY_DAY,/SYS/BATT_INV/ENERGY_DAY,/SYS/BATT_CHG/ENERGY_DAY,/SYS/PV_TOTAL/ENERGY_WEEK,/SYS/LOAD/ENERGY_WEEK,/SYS/GRID_IN/ENERGY_WEEK,/SYS/GRID_OUT/ENERGY_WEEK,/SYS/GEN/ENERGY_WEEK,/SYS/BATT_INV/ENERGY_WEEK,/SYS/BATT_CHG/ENERGY_WEEK,/SYS/PV_TOTAL/ENERGY_MONTH,/SYS/LOAD/ENERGY_MONTH,/SYS/GRID_IN/ENERGY_MONTH,/SYS/GRID_OUT/ENERGY_MONTH,/SYS/GEN/ENERGY_MONTH,/SYS/BATT_INV/ENERGY_MONTH,/SYS/BATT_CHG/ENERGY_MONTH,/SYS/PV_TOTAL/ENERGY_YEAR,/SYS/LOAD/ENERGY_YEAR,/SYS/GRID_IN/ENERGY_YEAR,/SYS/GRID_OUT/ENERGY_YEAR,/SYS/GEN/ENERGY_YEAR,/SYS/BATT_INV/ENERGY_YEAR,/SYS/BATT_CHG/ENERGY_YEAR,/SYS/PV_TOTAL/ENERGY_LIFETIME,/SYS/LOAD/ENERGY_LIFETIME,/SYS/GRID_IN/ENERGY_LIFETIME,/SYS/GRID_OUT/ENERGY_LIFETIME,/SYS/GEN/ENERGY_LIFETIME,/SYS/BATT_INV/ENERGY_LIFETIME,/SYS/BATT_CHG/ENERGY_LIFETIME"
        RequestHandler.getInstance().requestLocal(
            ApiScope.LOCAL_API, ScreenCommand.LOCAL_AP_HISTORY_PIECHART, request, object : DataCallback {
                override fun onDataLoaded(
                    response: Any?, storageType: StorageType?
                ) {
                    val pieGraphVo = response as DalleVelPieGraphVo
                    // The reply's list is copied before it is posted.
                    val pieGraphList = ArrayList(pieGraphVo.pieGraphList)
                    pieGraphData.setValue(pieGraphList)
                }

                override fun onDataError(
                    error: String?, storageType: StorageType?
                ) {
                    // Uses an exact match against the no-internet text, as requestDeviceList does.
                    if (error == App.getInstance().getString(R.string.error_no_internet1)) {
                        noInternetError.postValue(error)
                    } else {
                        pieError.setValue(error)
                    }
                }
            })
    }

    /**
     * The request path has the form "[instance]/name/ASSOC/CFG_AC_OUTPUT". The reply's first value
     * is checked against that same name before it is used.
     */
    fun requestDeviceAssociation(name: String?, instance: String?) {
        val request =
            "name=[${instance}]/${name}/ASSOC/CFG_AC_OUTPUT"

        RequestHandler.getInstance()
            .requestLocal(
                ApiScope.LOCAL_API, ScreenCommand.VAR_LOCAL_AP_DEVICE_ASSOCIATION, request, object : DataCallback {
                    override fun onDataLoaded(response: Any?, storageType: StorageType?) {
                        val responseData = response as DalleVelCommonVarVo
                        if (responseData.values.size>0 &&
                            (responseData.values[0] as DalleVelCommonVarValuesVo).name == "[${instance}]/${name}/ASSOC/CFG_AC_OUTPUT") {
                             if (responseData.values.size>0) {
                                    // Value "1" adds Load to the consumption and combined lists.
                                    // Value "2" adds the Export/Consumed pair to grid use and
                                    // Consumed to the combined list. Any other value changes
                                    // nothing.
                                    if ((responseData.values[0] as DalleVelCommonVarValuesVo).value=="1") {
                                        if (!consumptionTypes.contains("Load")) {
                                            consumptionTypes.add("Load")
                                            if (!combinedTypes.contains("Load")) {
                                                combinedTypes.add("Load")
                                            }
                                            // Posts only when a label was actually added.
                                            // Re-posting the current value notifies observers
                                            // again so they read the grown lists.
                                            prodConsumptionData.setValue(prodConsumptionData.value)
                                        }
                                    } else if ((responseData.values[0] as DalleVelCommonVarValuesVo).value=="2") {
                                        if (!gridUtilizationTypes.contains("Export")) {
                                            gridUtilizationTypes.add("Export")
                                            gridUtilizationTypes.add("Consumed")
                                            combinedTypes.add("Consumed")
                                            prodConsumptionData.setValue(prodConsumptionData.value)
                                        }
                                    }
                             }
                        }
                    }

                    // Errors are dropped, so a failed lookup leaves the labels as they were.
                    override fun onDataError(error: String?, storageType: StorageType?) {
                    }
                })
    }

    /**
     * Joins the production and consumption lists with only the first grid label. Load and Export
     * each take totalConsumption, and Solar takes totalProduction. Other labels, such as Battery
     * or Generator, produce no entry.
     */
    fun buildTotalPieData(vo: ProdConsumptionListVo?, totalConsumption: BigDecimal, totalProduction: BigDecimal): Array<Any> {
        // Passed to toArray as the target array. With at most four entries, they fill this array
        // from index 0, the slot right after the last entry is set to null, and later slots keep
        // "". With more than four entries, a new array of exactly the right size is returned.
        val combinedPieArray = arrayOf<Any>("", "", "", "")
        val pieEntries: ArrayList<Any> = ArrayList()
        // compareTo(...) == 1 means strictly greater than zero, so a zero or negative value gives
        // no slice. compareTo ignores scale, so 0.00 also counts as zero.
        val zeroBigDecimal = BigDecimal(0.0)

        if (vo != null) {
            val combined: MutableList<String> = ArrayList()
            if (vo.productionList != null) {
                combined.addAll(vo.productionList!!)
            }
            if (vo.consumptionList != null) {
                combined.addAll(vo.consumptionList!!)
            }
            // Only the first grid label is used. For the list [Export, Consumed] that
            // updateDeviceTypes builds, that label is Export.
            if (vo.gridUtilizationList != null && vo.gridUtilizationList!!.isNotEmpty()) {
                combined.add(vo.gridUtilizationList!![0])
            }

            if (combined.isNotEmpty()) {
                val mLoadProdObj = arrayOf<Any>("", "")
                val mSolarProdObj = arrayOf<Any>("", "")
                val mGridProdObj = arrayOf<Any>("", "")

                // Entries follow the joined label order, and each label reuses one two-slot array.
                // Example: labels [Solar, Battery, Generator, Battery, Load, Export] with
                // totalProduction 20 and totalConsumption 10 give [[Solar, 20], [Load, 10],
                // [Export, 10], null].
                combined.forEach { element ->
                    when (element) {
                        "Load" -> {
                            if (totalConsumption.compareTo(zeroBigDecimal) == 1) {
                                mLoadProdObj[0] = "Load"
                                mLoadProdObj[1] = totalConsumption
                                pieEntries.add(mLoadProdObj)
                            }
                        }
                        "Solar" -> {
                            if (totalProduction.compareTo(zeroBigDecimal) == 1) {
                                mSolarProdObj[0] = "Solar"
                                mSolarProdObj[1] = totalProduction
                                pieEntries.add(mSolarProdObj)
                            }
                        }
                        "Export" -> {
                            if (totalConsumption.compareTo(zeroBigDecimal) == 1) {
                                mGridProdObj[0] = "Export"
                                mGridProdObj[1] = totalConsumption
                                pieEntries.add(mGridProdObj)
                            }
                        }
                    }
                }
            }
        }
        return pieEntries.toArray(combinedPieArray)
    }

    /**
     * Joins the labels the same way as buildTotalPieData, but Export, Solar and Load each take
     * their own argument (gridOut, solar, load). Entries follow the joined label order, not the
     * order of the when branches.
     */
    fun buildCombinedPieData(vo: ProdConsumptionListVo?, gridOut: BigDecimal, solar: BigDecimal, load: BigDecimal): Array<Any> {
        val combinedArray = arrayOf<Any>("", "", "", "")
        val pieEntries: ArrayList<Any> = ArrayList()

        if (vo != null) {
            val combined: MutableList<String> = ArrayList()
            if (vo.productionList != null) {
                combined.addAll(vo.productionList!!)
            }
            if (vo.consumptionList != null) {
                combined.addAll(vo.consumptionList!!)
            }
            if (vo.gridUtilizationList != null && vo.gridUtilizationList!!.isNotEmpty()) {
                combined.add(vo.gridUtilizationList!![0])
            }

            if (combined.size > 0) {
                val mGridProdObj = arrayOf<Any>("", "")
                val mSolarProdObj = arrayOf<Any>("", "")
                val mLoadProdObj = arrayOf<Any>("", "")
                val zeroBigDecimal = BigDecimal(0.0)

                combined.forEach { element ->
                    when (element) {
                        "Export" -> {
                            if (gridOut.compareTo(zeroBigDecimal) == 1) {
                                mGridProdObj[0] = "Export"
                                mGridProdObj[1] = gridOut
                                pieEntries.add(mGridProdObj)
                            }
                        }
                        "Solar" -> {
                            if (solar.compareTo(zeroBigDecimal) == 1) {
                                mSolarProdObj[0] = "Solar"
                                mSolarProdObj[1] = solar
                                pieEntries.add(mSolarProdObj)
                            }
                        }
                        "Load" -> {
                            if (load.compareTo(zeroBigDecimal) == 1) {
                                mLoadProdObj[0] = "Load"
                                mLoadProdObj[1] = load
                                pieEntries.add(mLoadProdObj)
                            }
                        }
                    }
                }
            }
        }
        return pieEntries.toArray(combinedArray)
    }

    /**
     * Reads values straight from the payload items named /SYS/LOAD/ENERGY_LIFETIME (as Load) and
     * /SYS/BATT_CHG/ENERGY_LIFETIME (as Battery). vo only has to be non-null with a non-null
     * consumption list; the list's contents are not consulted.
     */
    fun buildConsumptionPayloadPieData(
        payloadList: java.util.ArrayList<PieGraphPayloadVo>,
        vo: ProdConsumptionListVo?
    ): Array<Any> {
        val consumptionPieArray = arrayOf<Any>("", "", "", "")
        val pieEntries: ArrayList<Any> = ArrayList()

        if (vo != null && vo.consumptionList != null && !payloadList.isEmpty()) {
            val mLoadProdObj = arrayOf<Any>("", "")
            val mGridProdObj = arrayOf<Any>("", "")
            val zeroBigDecimal = BigDecimal(0.0)
            // arrIdx moves with the loop, so payloadList[arrIdx] is always the current item.
            var arrIdx = 0

            val map = SolarDataMapper()

            // Entries come out in payload order, so the slice order follows the reply rather than
            // the label lists.
            for (temp in payloadList) {
                when (payloadList[arrIdx].name) {
                    "/SYS/LOAD/ENERGY_LIFETIME" -> {
                        val value = payloadList[arrIdx].value
                        if (value.compareTo(zeroBigDecimal) == 1) {
                            mLoadProdObj[0] = "Load"
                            mLoadProdObj[1] = BigDecimal(value.toString())
                            pieEntries.add(mLoadProdObj)
                        }
                    }

                    "/SYS/BATT_CHG/ENERGY_LIFETIME" -> {
                        val value = payloadList[arrIdx].value
                        if (value.compareTo(zeroBigDecimal) == 1) {
                            mGridProdObj[0] = "Battery"
                            mGridProdObj[1] = BigDecimal(value.toString())
                            pieEntries.add(mGridProdObj)
                        }
                    }
                }
                arrIdx++
            }
        }
        return pieEntries.toArray(consumptionPieArray)
    }

    /**
     * Maps GRID_OUT lifetime to Export and GRID_IN lifetime to Consumed, in payload order. As in
     * the consumption builder, gridUtilizationList only has to be non-null.
     */
    fun buildGridUtilizationPayloadPieData(
        payloadList: java.util.ArrayList<PieGraphPayloadVo>,
        vo: ProdConsumptionListVo?
    ): Array<Any> {
        val prodPieArray = arrayOf<Any>("", "", "", "")
        val pieEntries: ArrayList<Any> = ArrayList()

        if (vo != null && vo.gridUtilizationList != null && !payloadList.isEmpty()) {
            val mImpProdObj = arrayOf<Any>("", "")
            val mExpProdObj = arrayOf<Any>("", "")
            val zeroBigDecimal = BigDecimal(0.0)
            var arrIdx = 0

            for (temp in payloadList) {
                when (payloadList[arrIdx].name) {
                    "/SYS/GRID_OUT/ENERGY_LIFETIME" -> {
                        val value = payloadList[arrIdx].value
                        if (value.compareTo(zeroBigDecimal) == 1) {
                            mExpProdObj[0] = "Export"
                            mExpProdObj[1] = BigDecimal(value.toString())
                            pieEntries.add(mExpProdObj)
                        }
                    }

                    "/SYS/GRID_IN/ENERGY_LIFETIME" -> {
                        val value = payloadList[arrIdx].value
                        if (value.compareTo(zeroBigDecimal) == 1) {
                            mImpProdObj[0] = "Consumed"
                            mImpProdObj[1] = BigDecimal(value.toString())
                            pieEntries.add(mImpProdObj)
                        }
                    }
                }
                arrIdx++
            }
        }
        return pieEntries.toArray(prodPieArray)
    }

    /**
     * Walks consumptionList in order. Load takes load and Battery takes battery, each only when
     * above zero. With [Battery, Load] from an XW device and both values positive, Battery comes
     * first.
     */
    fun buildConsumptionPieData(
        vo: ProdConsumptionListVo?, load: BigDecimal, battery: BigDecimal
    ): Array<Any> {
        val consumptionPieArray = arrayOf<Any>("", "", "", "")
        val pieEntries: ArrayList<Any> = ArrayList()
        // i moves with the loop, so the list index always matches temp.
        var i = 0
        if (vo != null && vo.consumptionList != null) {
            val localConsumptionOBJ = arrayOf<Any>(
                "", ""
            )
            val localConsumptionOBJ2 = arrayOf<Any>(
                "", ""
            )
            val localNilVal = BigDecimal(0.0)
            for (temp in vo.consumptionList!!) {
                run {
                    val `val` = vo.consumptionList!![i]
                    if (`val` == "Load") {
                        if (load.compareTo(localNilVal) == 1) {
                            localConsumptionOBJ[0] = "Load"
                            localConsumptionOBJ[1] = load
                            pieEntries.add(localConsumptionOBJ)
                        }
                    } else if (`val` == "Battery") {
                        if (battery.compareTo(localNilVal) == 1) {
                            localConsumptionOBJ2[0] = "Battery"
                            localConsumptionOBJ2[1] = battery
                            pieEntries.add(localConsumptionOBJ2)
                        }
                    }
                    i++
                }
            }
        }
        return pieEntries.toArray(consumptionPieArray)
    }

    /**
     * Maps the lifetime values of GRID_OUT to Grid, PV_TOTAL to Solar, BATT_INV to Battery and GEN
     * to Generator, and skips every other path. Example: items PV 120, GEN 0 and BATT_INV 30 give
     * [[Solar, 120], [Battery, 30], null, ""]; GEN is dropped because 0 is not greater than zero.
     */
    fun buildProductionPayloadPieData(
        payloadList: java.util.ArrayList<PieGraphPayloadVo>,
        vo: ProdConsumptionListVo?
    ): Array<Any> {
        val prodPieArray = arrayOf<Any>("", "", "", "")
        val pieEntries: ArrayList<Any> = ArrayList()

        if (vo != null && vo.productionList != null && !payloadList.isEmpty()) {
            val mSolarProdObj = arrayOf<Any>("", "")
            val mGridProdObj = arrayOf<Any>("", "")
            val mGenProdObj = arrayOf<Any>("", "")
            val mBattProdObj = arrayOf<Any>("", "")
            val zeroBigDecimal = BigDecimal(0.0)
            var arrIdx = 0

            for (temp in payloadList) {
                when (payloadList[arrIdx].name) {
                    "/SYS/GRID_OUT/ENERGY_LIFETIME" -> {
                        val value = payloadList[arrIdx].value
                            if (value.compareTo(zeroBigDecimal) == 1) {
                                mGridProdObj[0] = "Grid"
                                mGridProdObj[1] = BigDecimal(value.toString())
                                pieEntries.add(mGridProdObj)
                            }
                    }

                    "/SYS/PV_TOTAL/ENERGY_LIFETIME" -> {
                        val value = payloadList[arrIdx].value
                            if (value.compareTo(zeroBigDecimal) == 1) {
                                mSolarProdObj[0] = "Solar"
                                mSolarProdObj[1] = BigDecimal(value.toString())
                                pieEntries.add(mSolarProdObj)
                        }
                    }

                    "/SYS/BATT_INV/ENERGY_LIFETIME" -> {
                        val value = payloadList[arrIdx].value
                            if (value.compareTo(zeroBigDecimal) == 1) {
                                mBattProdObj[0] = "Battery"
                                mBattProdObj[1] = BigDecimal(value.toString())
                                pieEntries.add(mBattProdObj)
                            }
                    }

                    "/SYS/GEN/ENERGY_LIFETIME" -> {
                        val value = payloadList[arrIdx].value
                            if (value.compareTo(zeroBigDecimal) == 1) {
                                mGenProdObj[0] = "Generator"
                                mGenProdObj[1] = BigDecimal(value.toString())
                                pieEntries.add(mGenProdObj)
                            }
                    }

                    else -> {}
                }
                arrIdx++
            }
        }
        return pieEntries.toArray(prodPieArray)
    }

    /**
     * Walks productionList in order and adds a slice for Solar, Generator or Battery when its
     * argument is above zero; other labels are skipped. With [Solar, Battery, Generator], solar 5,
     * generator 0 and battery 2, the result is [[Solar, 5], [Battery, 2], null, ""].
     */
    fun buildProductionPieData(
        vo: ProdConsumptionListVo?, solar: BigDecimal, generator: BigDecimal, battery: BigDecimal
    ): Array<Any> {
        val prodPieArray = arrayOf<Any>("", "", "", "")
        val pieEntries: ArrayList<Any> = ArrayList()
        var i = 0

        if (vo != null && vo.productionList != null) {
            val localSolarOBJ = arrayOf<Any>(
                "", ""
            )
            val localGenOBJ = arrayOf<Any>(
                "", ""
            )
            val localBattOBJ = arrayOf<Any>(
                "", ""
            )
            val localNilVal = BigDecimal(0.0)
            for (temp in vo.productionList!!) {
                run {
                    val `val` = vo.productionList!![i]
                    when (`val`) {
                        "Solar" -> if (solar.compareTo(localNilVal) == 1) {
                            localSolarOBJ[0] = "Solar"
                            localSolarOBJ[1] = solar
                            pieEntries.add(localSolarOBJ)
                        }

                        "Generator" -> if (generator.compareTo(localNilVal) == 1) {
                            localGenOBJ[0] = "Generator"
                            localGenOBJ[1] = generator
                            pieEntries.add(localGenOBJ)
                        }

                        "Battery" -> if (battery.compareTo(localNilVal) == 1) {
                            localBattOBJ[0] = "Battery"
                            localBattOBJ[1] = battery
                            pieEntries.add(localBattOBJ)
                        }
                    }
                    i++
                }
            }
        }
        return pieEntries.toArray(prodPieArray)
    }

    /**
     * Consumed takes gridIn and Export takes gridOut, each only when above zero. Entries follow
     * the list order, so [Export, Consumed] with both values positive puts Export first, then
     * Consumed, then null and "".
     */
    fun buildGridUtilizationPieData(
        vo: ProdConsumptionListVo?, gridIn: BigDecimal, gridOut: BigDecimal
    ): Array<Any> {
        val gridPieArray = arrayOf<Any>("", "", "", "")
        val pieEntries: ArrayList<Any> = ArrayList()

        // i moves with the loop, so vo.gridUtilizationList!![i] is the current label.
        var i = 0
        if (vo != null && vo.gridUtilizationList != null) {
            val localImpOBJ = arrayOf<Any>(
                "", ""
            )
            val localExpOBJ = arrayOf<Any>(
                "", ""
            )
            val localNilVal = BigDecimal(0.0)
            for (temp in vo.gridUtilizationList!!) {
                run {
                    val `val` = vo.gridUtilizationList!![i]
                    if (`val` == "Consumed") {
                        if (gridIn.compareTo(localNilVal) == 1) {
                            localImpOBJ[0] = "Consumed"
                            localImpOBJ[1] = gridIn
                            pieEntries.add(localImpOBJ)
                        }
                    } else if (`val` == "Export") {
                        if (gridOut.compareTo(localNilVal) == 1) {
                            localExpOBJ[0] = "Export"
                            localExpOBJ[1] = gridOut
                            pieEntries.add(localExpOBJ)
                        }
                    }
                    i++
                }
            }
        }
        return pieEntries.toArray(gridPieArray)
    }
}
