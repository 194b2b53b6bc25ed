/*
 * Loads one year of monthly energy data from the cloud (a totals request and a graph request),
 * from the local access point (a CSV inside a "#"-separated record) or, while syncing, from demo
 * data, and turns it into chart series for one energy flow. Each loader publishes to LiveData and
 * also caches the graph in yearlyGraph or compareGraph. The series builders read only those two
 * fields, so a series appears once its graph has arrived and reflects the latest load of each
 * side. Failures go to errorLiveData or failureMessageLiveData.
 */
package app.history.graph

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
import app.util.GatewayPrefs
import app.util.RequestParamsFactory
import app.util.SolarDataMapper
import app.util.SolarPrefs
import com.welvibex.aachartlib.aachartcreator.AASeriesElement
import com.welvibex.aachartlib.aaoptionsmodel.AATooltip
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryTotalEnergyModel
import energy.model.EnergyFlow

/**
 * Yearly history: one point per month for the chosen year, plus a second ("compare") year. The
 * first year arrives on the yearly LiveData, the compare year on the daily LiveData.
 */
class HistoryGraphViewModel : ViewModel() {

    // Bound texts of the yearly layout
    val startDateText = ObservableField<String>()
    val endDateText = ObservableField<String>()
    /**
     * Written by the series builders: "kWh" first, then the rescaled unit when element rescales
     * the values.
     */
    val unitText = ObservableField<String>()

    // Selected series name
    val selectedLabel = ObservableField<String>()

    /**
     * The yearly pair carries the chosen year and the daily pair the compare year; neither holds
     * days. A year's totals and graph arrive separately, in either order.
     */
    val yearlyEnergyLiveData = MutableLiveData<HistoryTotalEnergyModel>()
    val dailyEnergyLiveData = MutableLiveData<HistoryTotalEnergyModel>()
    val yearlyGraphLiveData = MutableLiveData<GraphResponseVo>()
    val dailyGraphLiveData = MutableLiveData<GraphResponseVo>()
    /**
     * Month labels, filled only by the local-API loaders.
     */
    val yearlyPickerLiveData = MutableLiveData<ArrayList<String>>()
    val dailyPickerLiveData = MutableLiveData<ArrayList<String>>()

    // No-internet error message
    val errorLiveData = MutableLiveData<String>()
    // Any other failure
    val failureMessageLiveData = MutableLiveData<String>()

    /**
     * Seven labels, resolved from resources once when the view model is created, in the same order
     * as the flows mapped in series.
     */
    private val labels = listOf(
        App.getInstance().getString(R.string.solar_production),
        App.getInstance().getString(R.string.grid_export),
        App.getInstance().getString(R.string.grid_consumption),
        App.getInstance().getString(R.string.load),
        App.getInstance().getString(R.string.battery_charge),
        App.getInstance().getString(R.string.battery_discharge),
        App.getInstance().getString(R.string.generator)
    )

    /**
     * Latest graph of each side, null until one has been loaded; every load of that side replaces
     * it.
     */
    private var yearlyGraph: GraphResponseVo? = null
    private var compareGraph: GraphResponseVo? = null

    fun setStartDate(date: String) { startDateText.set(date) }
    fun setEndDate(date: String) { endDateText.set(date) }

    fun getLabelCount(): Int = labels.size

    /**
     * The position must lie in 0 until getLabelCount(); the label is stored and returned.
     */
    fun selectLabel(position: Int): String {
        // A position outside 0..6 throws IndexOutOfBoundsException before anything is stored.
        selectedLabel.set(labels[position])
        return labels[position]
    }

    /**
     * Demo data while syncing (both years at once), otherwise the year's monthly graph and totals
     * from the cloud.
     */
    fun loadYearlyData(mYear: String, isMonthSelected: Boolean) {
        // While syncing, both years come from demo data in one call and nothing is requested;
        // otherwise only the first year is fetched here, and the compare year needs
        // fetchDailyGraphs.
        if (SolarGatewayApplication.isSyncing) {
            yearlyEnergyLiveData.value = DemoDataProvider().getHistoryTotalEnergy(ScreenCommand.CI2_HISTORY_YEARLY_TOTAL_ENERGY_DATE1_DEMO)
            dailyEnergyLiveData.value = DemoDataProvider().getHistoryTotalEnergy(ScreenCommand.CI2_HISTORY_YEARLY_TOTAL_ENERGY_DATE2_DEMO)
            yearlyGraph = DemoDataProvider().getGraphResponse(ScreenCommand.CI2_HISTORY_YEARLY_DATE1_DEMO)
            yearlyGraphLiveData.value = yearlyGraph
            compareGraph = DemoDataProvider().getGraphResponse(ScreenCommand.CI2_HISTORY_YEARLY_DATE2_DEMO)
            dailyGraphLiveData.value = compareGraph
        } else {
            fetchYear(mYear, false)
        }
    }

    /**
     * Compare year from the cloud; it arrives on the daily LiveData.
     */
    fun fetchDailyGraphs(mYear: String) {
        fetchYear(mYear, true)
    }

    /**
     * Sends two independent requests, one for totals and one for the graph, both grouped by the
     * localized month string. They may answer in any order, and one failing does not stop the
     * other. For mYear "Y" the range runs from "Y-01-01" to "Y-12-31".
     */
    private fun fetchYear(mYear: String, compare: Boolean) {
        val factory = RequestParamsFactory()
        val month = App.getInstance().getString(R.string.month)
        // Chosen before sending, so the totals listener writes to the side that was asked for.
        val totals = if (compare) dailyEnergyLiveData else yearlyEnergyLiveData
        RequestHandler.getInstance().request(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_HISTORY_TOTAL_ENERGY,
            factory.buildEnergyParams("$mYear-01-01", "$mYear-12-31", month),
            object : ResultListener {
                override fun onSuccess(response: Any) {
                    totals.value = response as HistoryTotalEnergyModel
                }

                override fun onFailure(apiError: String?) = onError(apiError)
            }
        )
        RequestHandler.getInstance().request(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_GRAPHS_YEARLY,
            factory.buildGraphParams("$mYear-01-01", "$mYear-12-31", month),
            object : ResultListener {
                override fun onSuccess(response: Any) {
                    if (compare) {
                        compareGraph = response as GraphResponseVo
                        dailyGraphLiveData.value = compareGraph
                    } else {
                        yearlyGraph = response as GraphResponseVo
                        yearlyGraphLiveData.value = yearlyGraph
                    }
                }

                override fun onFailure(apiError: String?) = onError(apiError)
            }
        )
    }

    /**
     * Only an exact match with the no-internet text goes to errorLiveData. Any other message goes
     * to failureMessageLiveData, and so does null, because null equals a non-null string is false.
     */
    private fun onError(apiError: String?) {
        if (apiError.equals(App.getInstance().getString(R.string.error_no_internet1))) {
            errorLiveData.value = apiError
        } else {
            failureMessageLiveData.value = apiError
        }
    }

    fun fetchYearlyLocalGraph(mYear: String) {
        fetchLocalYear(mYear, false)
    }

    fun fetchDailyLocalGraph(mYear: String) {
        fetchLocalYear(mYear, true)
    }

    /**
     * The local AP answers with a "#"-separated record whose seventh field holds the year's CSV.
     */
    private fun fetchLocalYear(mYear: String, compare: Boolean) {
        RequestHandler.getInstance().requestLocal(
            ApiScope.LOCAL_API_LINE_GRAPH,
            ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_YEARLY,
            mYear,
            object : DataCallback {
                override fun onDataLoaded(data: Any, type: DataCallback.StorageType) {
                    try {
                        // The seventh field of the record: for "a#b#c#d#e#f#CSV" this is "CSV". A
                        // record with fewer than seven fields throws here and lands in the catch
                        // below.
                        val resp = (data as String).split("#").toTypedArray()[6]
                        val mapper = SolarDataMapper()
                        val graph = mapper.parseGraphResponse(resp, ScreenCommand.FILTER_BY_YEAR)
                        val pickerList = mapper.getPickerLabelsFromCsvForMapper(resp, PickerType.YEARLY_PICKER, ScreenCommand.FILTER_BY_YEAR)
                        if (compare) {
                            compareGraph = graph
                            dailyPickerLiveData.value = pickerList
                            dailyGraphLiveData.value = graph
                        } else {
                            yearlyGraph = graph
                            yearlyPickerLiveData.value = pickerList
                            yearlyGraphLiveData.value = graph
                        }
                    } catch (e: Exception) {
                        failureMessageLiveData.value = App.getInstance().getString(R.string.client_error)
                    }
                }

                override fun onDataError(errorMsg: String, type: DataCallback.StorageType) {
                    failureMessageLiveData.value = errorMsg
                }
            }
        )
    }

    /**
     * Returns an empty array when no first-year graph is cached or the flow has no branch in
     * series; unitText is set to "kWh" even then.
     */
    fun buildYearlySeries(date1: String, type: EnergyFlow): Array<AASeriesElement> {
        unitText.set("kWh")
        val series = ArrayList<AASeriesElement>()
        series(yearlyGraph, type)?.let { series.add(element(date1, colorOf(type), it)) }
        return series.toTypedArray()
    }

    /**
     * First year in the flow's colour, compare year in grey, always in that order.
     */
    fun buildYearlyComparisonSeries(date1: String, date2: String, type: EnergyFlow): Array<AASeriesElement> {
        unitText.set("kWh")
        val grey = if (GatewayPrefs.isNightMode(App.getInstance())) "#8C8C8C" else "#CBCBCB"
        val first = series(yearlyGraph, type)
        val second = series(compareGraph, type)
        // The unit is chosen from both years' values together, so both series share one unit and
        // stay comparable. A missing side adds nothing.
        val both = first.orEmpty() + second.orEmpty()
        val series = ArrayList<AASeriesElement>()
        // A side without a cached graph is left out, so with only the compare year cached the
        // result holds just the grey series.
        first?.let { series.add(element(date1, colorOf(type), it, both)) }
        second?.let { series.add(element(date2, grey, it, both)) }
        return series.toTypedArray()
    }

    /**
     * GENERATOR has no branch of its own and takes the else colour, as does any other flow.
     */
    private fun colorOf(type: EnergyFlow): String = when (type) {
        EnergyFlow.SOLAR_PROD -> "#E47f00"
        EnergyFlow.GRID_EXPORT -> "#71CBE0"
        EnergyFlow.GRID_CONSUMPTION -> "#0087CD"
        EnergyFlow.LOAD -> "#F2C82B"
        EnergyFlow.BATTERY_CHARGE -> "#3DCD58"
        EnergyFlow.BATTERY_DISCHARGE -> "#9FA0A4"
        else -> "#b10043"
    }

    /**
     * Returns the y of each point for the chosen flow, in the order received. It returns null when
     * there is no graph, no response or no branch for the flow.
     */
    private fun series(graph: GraphResponseVo?, type: EnergyFlow): MutableList<Float>? {
        val response = graph?.response ?: return null
        return when (type) {
            EnergyFlow.SOLAR_PROD -> response.solar.map { it.y }
            EnergyFlow.GRID_EXPORT -> response.grid_export.map { it.y }
            EnergyFlow.GRID_CONSUMPTION -> response.grid_consumption.map { it.y }
            EnergyFlow.LOAD -> response.load.map { it.y }
            EnergyFlow.BATTERY_CHARGE -> response.battery.battCharge.map { it.y }
            EnergyFlow.BATTERY_DISCHARGE -> response.battery.battDischarge.map { it.y }
            EnergyFlow.GENERATOR -> response.generator.map { it.y }
            else -> return null
        }.toMutableList()
    }

    /**
     * Cloud values are plotted in kWh as received; local-AP values are rescaled to a unit picked
     * from the series (from both years when comparing), which the tooltip and the unit text then show.
     */
    private fun element(name: String, color: String, values: MutableList<Float>, unitFrom: List<Float> = values): AASeriesElement {
        // The is_connected_dallevel preference selects rescaling; without it, values go out
        // unchanged.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            val mapper = SolarDataMapper()
            val unit = mapper.pickEnergyUnit(unitFrom)
            val uiUnit = mapper.getUnitSuffix(unit)
            // The conversion returns a map whose "valuesArray" entry holds the rescaled values; if
            // that entry is absent, the !! below throws NullPointerException.
            val converted = HashMap(mapper.convertValuesToUnit(unit, values))["valuesArray"] as MutableCollection<*>?
            unitText.set(uiUnit)
            return AASeriesElement().name(name).color(color).tooltip(AATooltip().valueSuffix(uiUnit))
                .data(converted?.toTypedArray()!!)
        }
        // No tooltip suffix here; unitText keeps the "kWh" set by the caller.
        return AASeriesElement().name(name).color(color).data(values.toTypedArray<Any>())
    }
}
