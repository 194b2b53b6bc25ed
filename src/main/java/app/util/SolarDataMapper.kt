/*
 * Converts raw readings from the device into the app's view models for the dashboard, the history
 * charts and the power charts, and formats energy values for display. Dashboard snapshots become
 * name/value payloads keyed by /SYS/... paths, plus node and arrow lists for the power-flow views.
 * CSV text from graph requests is split into rows, deduplicated on the first column, and turned
 * into per-series point lists and axis labels. Configuration and JSON payloads become battery
 * models, and alarm history becomes alarm rows. The point builders share the `points` buffer,
 * which fillPoints clears and refills on every call, so each builder copies it out before the next
 * one runs.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.analyze.chart.PickerType
import energy.model.EnergyFlow
import app.base.App
import app.gateway.request.ScreenCommand
import app.network.model.ValueHolder
import com.google.gson.Gson
import com.valvador.conextsolar.R
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo.BattCharge
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo.BattDischarge
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo.Battery
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo.Generator
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo.GridConsumption
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo.GridExport
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo.Load
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo.Solar
import com.valvador.conextsolar.home_screen.analyze.entity.ProdConsumptionListVo
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo.BatteryDevices
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelConfigurationVo
import com.valvador.conextsolar.home_screen.dashboard.entity.PowerGraphResponse
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmModel
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel
import com.valvador.conextsolar.home_screen.events.entity.DalleVelHistoryEventVo
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse.ConsumptionBar
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse.ProductionBar
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SolarDataMapper {

    /**
     * Scratch buffer of chart points, written only by fillPoints and read right afterwards by the
     * build* methods. Its contents belong to whichever builder last called fillPoints, so builders
     * on one instance must not interleave across threads.
     */
    private val points = ArrayList<ChartEntry>()

    /**
     * Indexed by month number minus one in the yearly branch of getPickerLabels, so "01" maps to
     * Jan. A month outside 1..12 throws ArrayIndexOutOfBoundsException.
     */
    private val monthNames = arrayOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )

    /**
     * Produces /SYS/BATTn/... payloads for each battery. When a device list is given, each device
     * yields seven payloads keyed by its instanceId. When the list is null, the method falls back
     * to the flat batt1..batt5 fields of the model. An empty, non-null list yields no payloads and
     * does not take the fallback.
     */
    private fun buildBatteryPayloads(
        details: List<BatteryDevices>?,
        model: DashboardPowerFlowVo
    ): List<DashboardPayloadVo> {

        val list = ArrayList<DashboardPayloadVo>()

        // Fallback path: a slot counts as present only when its batt{i}Voltage key exists in the
        // serialized model and parses to a value above 0.
        if (details == null) {
            // Serializing with Gson gives JSON keyed by the model's field names, which lets the
            // loop build keys such as "batt3SOC" from the index. Gson omits null fields by
            // default, so a missing key means the field was null.
            val json = Gson().toJson(model)
            val keys = arrayOf(
                "batt1Voltage","batt2Voltage",
                "batt3Voltage","batt4Voltage","batt5Voltage"
            )
            // i runs from 1 to 5, and keys[i - 1] picks the matching voltage key, so slot 3 reads
            // batt3Voltage.
            for (i in 1..5) {
                val key = keys[i - 1]
                if (JSONObject(json).has(key)) {
                    // A voltage that is not numeric throws NumberFormatException here, outside the
                    // try below, so the exception leaves the method.
                    val v = JSONObject(json).get(key).toString().toDouble()
                    if (v > 0.0) {
                        val voltage = DashboardPayloadVo()
                        val power = DashboardPayloadVo()
                        val soc = DashboardPayloadVo()
                        val temp = DashboardPayloadVo()
                        val discharge = DashboardPayloadVo()
                        val name = DashboardPayloadVo()
                        // A missing power, SOC or temperature field becomes an empty string, which
                        // parseEnergyValue turns into 0.00.
                        val pw = if (JSONObject(json).has("batt${i}Power"))
                            JSONObject(json).get("batt${i}Power").toString() else ""
                        val sm = if (JSONObject(json).has("batt${i}SOC"))
                            JSONObject(json).get("batt${i}SOC").toString() else ""
                        val tm = if (JSONObject(json).has("batt${i}Temp"))
                            JSONObject(json).get("batt${i}Temp").toString() else ""
                        // What matters is the pairing of path and value: `voltage` carries the /P
                        // reading, `power` the /SOC, `soc` the /T and `temp` the /V. The device
                        // branch below uses the same pairing.
                        try {
                            voltage.name = "/SYS/BATT$i/P"
                            voltage.value = parseEnergyValue(pw)
                            power.name = "/SYS/BATT$i/SOC"
                            power.value = parseEnergyValue(sm)
                            soc.name = "/SYS/BATT$i/T"
                            soc.value = parseEnergyValue(tm)
                            temp.name = "/SYS/BATT$i/V"
                            // v is a Double, so v.toString() has no unit suffix and takes the
                            // plain-number branch of parseEnergyValue, which truncates to two
                            // decimals: 48.567 becomes 48.56.
                            temp.value = parseEnergyValue(v.toString())
                            // battBackupTime is a single field, so every slot gets the same
                            // DISCHARGE value. When the field is absent, the discharge payload
                            // keeps whatever DashboardPayloadVo sets by default and is still
                            // added.
                            if (JSONObject(json).has("battBackupTime")) {
                                val backup = JSONObject(json).get("battBackupTime").toString()
                                discharge.name = "/SYS/BATT$i/DISCHARGE"
                                discharge.value = parseEnergyValue(backup)
                            }
                            name.name = "/SYS/BATT$i/NAME"
                            // The NAME payload carries the slot number itself, 1 to 5, not a
                            // label.
                            name.value = BigDecimal(i)
                            // All six payloads are added only after every parse in the try has
                            // succeeded, so a NumberFormatException drops the whole slot rather
                            // than part of it.
                            list.add(voltage); list.add(power); list.add(soc)
                            list.add(temp); list.add(discharge); list.add(name)
                        } catch (e: NumberFormatException) {
                            "NumberFormatException - getDashBoardBatteryDevices- ${e.message}"
                        }
                    }
                }
            }
            return list
        }

        // Device path: one group per entry, keyed by instanceId. Each group has a TYPE payload on
        // top of the six used in the fallback, and a failed parse drops only that device's group.
        for (dev in details) {
            val v = dev.batV
            val t = dev.type
            val p = dev.batP
            val di = dev.timeToDischarge
            val tmp = dev.temperature
            val ins = dev.instanceId
            val sc = dev.battSoc
            val voltage = DashboardPayloadVo()
            val power = DashboardPayloadVo()
            val soc = DashboardPayloadVo()
            val temp = DashboardPayloadVo()
            val discharge = DashboardPayloadVo()
            val name = DashboardPayloadVo()
            val type = DashboardPayloadVo()
            try {
                voltage.name = "/SYS/BATT$ins/P"
                voltage.value = parseEnergyValue(p)
                power.name = "/SYS/BATT$ins/SOC"
                power.value = parseEnergyValue(sc)
                soc.name = "/SYS/BATT$ins/T"
                soc.value = parseEnergyValue(tmp)
                temp.name = "/SYS/BATT$ins/V"
                temp.value = parseEnergyValue(v)
                discharge.name = "/SYS/BATT$ins/DISCHARGE"
                discharge.value = parseEnergyValue(di)
                name.name = "/SYS/BATT$ins/NAME"
                // A null instanceId gives NAME 0, while the path strings read /SYS/BATTnull/....
                // An instanceId that is text and not an integer makes toInt throw
                // NumberFormatException, which drops the group.
                name.value = BigDecimal(if (ins != null) ins.toInt() else 0)
                type.name = "/SYS/BATT$ins/TYPE"
                // A type starting with BMS maps to 0 and one starting with BATTMON maps to 1. Any
                // other type, or a null one, leaves the TYPE payload's value unset, yet the
                // payload is still added below.
                when {
                    t?.startsWith("BMS") == true -> type.value = parseEnergyValue("0")
                    t?.startsWith("BATTMON") == true -> type.value = parseEnergyValue("1")
                }
                list.add(voltage); list.add(power); list.add(soc)
                list.add(temp); list.add(discharge); list.add(name); list.add(type)
            } catch (e: NumberFormatException) {
                "NumberFormatException - getDashBoardBatteryDevices- ${e.message}"
            }
        }
        return list
    }
    /**
     * Maps a known model field name to its /SYS/... path and parses the value as a plain decimal.
     * An unknown name gets an empty path, and a null or empty value becomes 0. A value that
     * BigDecimal cannot parse, such as one carrying a unit suffix, throws NumberFormatException to
     * the caller.
     */
    private fun createDashboardPayload(model: String?, value: String?): DashboardPayloadVo {
        val result = DashboardPayloadVo()
        result.name = when (model) {
            "solarPower" -> "/SYS/PV_TOTAL/P"
            "solarVoltage" -> "/SYS/PV/V"
            "solarDailyEnergy" -> "/SYS/PV_TOTAL/ENERGY_DAY"
            "gridPower" -> "/SYS/GRID_NET/P"
            "gridoutPower" -> "/SYS/GRID_OUT/P"
            "gridinPower" -> "/SYS/GRID_IN/P"
            "loadPower" -> "/SYS/LOAD/P"
            "gridFrequency" -> "/SYS/GRID/F"
            "generatorPower" -> "/SYS/GEN/P"
            "generatorSinceRunning" -> "/SYS/GEN/RUNNING_SINCE"

            "batt1Power" -> "/SYS/BATT1/P"
            "batt2Power" -> "/SYS/BATT2/P"
            "batt3Power" -> "/SYS/BATT3/P"
            "batt4Power" -> "/SYS/BATT4/P"
            "batt5Power" -> "/SYS/BATT5/P"

            "batt1SOC" -> "/SYS/BATT1/SOC"
            "batt2SOC" -> "/SYS/BATT2/SOC"
            "batt3SOC" -> "/SYS/BATT3/SOC"
            "batt4SOC" -> "/SYS/BATT4/SOC"
            "batt5SOC" -> "/SYS/BATT5/SOC"

            "batt1Temp" -> "/SYS/BATT1/T"
            "batt2Temp" -> "/SYS/BATT2/T"
            "batt3Temp" -> "/SYS/BATT3/T"
            "batt4Temp" -> "/SYS/BATT4/T"
            "batt5Temp" -> "/SYS/BATT5/T"

            "batt1Voltage" -> "/SYS/BATT1/V"
            "batt2Voltage" -> "/SYS/BATT2/V"
            "batt3Voltage" -> "/SYS/BATT3/V"
            "batt4Voltage" -> "/SYS/BATT4/V"
            "batt5Voltage" -> "/SYS/BATT5/V"

            else -> ""
        }

        result.value =
            if (value.isNullOrEmpty()) BigDecimal(0)
            else BigDecimal(value)

        // Every payload built by this helper gets a blank quality.
        result.quality = ""
        return result
    }
    /**
     * Only grid-in values pass through here, and the result always reads as negative. For example,
     * "250" becomes "-250" and "-250" stays "-250". The input must parse as a BigDecimal or this
     * throws NumberFormatException.
     */
    private fun signedGridIn(g: String): String {
        // Format: if value already contains "-", keep sign; otherwise negate
        return if (g.contains("-")) {
            BigDecimal(g).toString()
        } else {
            BigDecimal(g).negate().toString()
        }
    }
    /**
     * Builds the flat payload list for one dashboard snapshot in a fixed order: solar, the derived
     * net gridPower, raw grid in and out, frequency, load, generator, then the battery groups. For
     * example, gridout "0" with gridin "300" gives gridPower -300. A non-numeric grid value throws
     * NumberFormatException from BigDecimal.
     */
    fun buildDashboardPayloads(obj: DashboardPowerFlowVo): ArrayList<DashboardPayloadVo> {
        val payloads = ArrayList<DashboardPayloadVo>()

        payloads.add(createDashboardPayload("solarPower", obj.solarPower))
        payloads.add(createDashboardPayload("solarVoltage", obj.solarVoltage))
        payloads.add(createDashboardPayload("solarDailyEnergy", obj.solarDailyEnergy))

        val gridout = obj.gridoutPower
        val gridin  = obj.gridinPower

        // ---- Grid selection ----
        // Priority:
        // 1) Use gridoutPower if it's non-zero
        // 2) Else use gridinPower if it's non-zero (converted to a signed net)
        // 3) Else if both are zero (or null) -> net grid = 0
        if (gridout != null) {
            // compareTo ignores scale, so "0", "0.0" and "0.00" all compare equal to
            // Constants.ZERO. BigDecimal.equals would treat them as different.
            val outIsZero = BigDecimal(gridout).compareTo(Constants.ZERO) == 0
            if (!outIsZero) {
                payloads.add(createDashboardPayload("gridPower", gridout))
            } else if (gridin != null) {
                val inIsZero = BigDecimal(gridin).compareTo(Constants.ZERO) == 0
                if (!inIsZero) {
                    payloads.add(createDashboardPayload("gridPower", signedGridIn(gridin)))
                } else {
                    // Each branch adds exactly one gridPower payload, with the literal "0.0" when
                    // neither side is non-zero, so consumers can rely on gridPower being present.
                    payloads.add(createDashboardPayload("gridPower", "0.0"))
                }
            } else {
                payloads.add(createDashboardPayload("gridPower", "0.0"))
            }
        } else if (gridin != null) {
            val inIsZero = BigDecimal(gridin).compareTo(Constants.ZERO) == 0
            if (!inIsZero) {
                payloads.add(createDashboardPayload("gridPower", signedGridIn(gridin)))
            } else {
                payloads.add(createDashboardPayload("gridPower", "0.0"))
            }
        } else {
            payloads.add(createDashboardPayload("gridPower", "0.0"))
        }

        // raw grid values
        payloads.add(createDashboardPayload("gridinPower", gridin))
        // The raw values are emitted even when null, and createDashboardPayload turns a null into
        // 0.
        payloads.add(createDashboardPayload("gridoutPower", gridout))

        // other values
        payloads.add(createDashboardPayload("gridFrequency", obj.gridFrequency))
        payloads.add(createDashboardPayload("loadPower", obj.loadPower))
        payloads.add(createDashboardPayload("generatorPower", obj.generatorPower))
        payloads.add(createDashboardPayload("generatorSinceRunning", obj.generatorSinceRunning))

        // batteries
        payloads.addAll(buildBatteryPayloads(obj.batteryDevices, obj))

        return payloads
    }
    /**
     * Decides which arrows (flowList) and which nodes (consumedList) the power-flow view shows.
     * Inverters, then inverter-chargers, then charge controllers add entries. Two-node systems are
     * then rebuilt from live load and grid readings, and systems with fewer than two nodes are
     * emptied. When both Grid and Generator remain, one of them is usually dropped. Generator and
     * battery entries are stripped from flowList at the end, so they only ever decide nodes.
     */
    fun buildPowerFlowModel(model: DashboardPowerFlowVo): DashboardPowerFlowListModel {
        val flowList = ArrayList<String>()
        val consumedList = ArrayList<String>()

        val inverterDeviceList = model.inverterDeviceList
        val chargeControllerDeviceList = model.chargeControllerDeviceList
        val inverterChargerDeviceList = model.inverterChargerDeviceList

        // -------- Inverter --------
        if (inverterDeviceList != null && inverterDeviceList.size > 0) {
            flowList.add("Solar")
            consumedList.add("Solar")

            // Only the first inverter's type is consulted. A null or empty type adds nothing
            // beyond Solar.
            val inverterType = inverterDeviceList[0].type
            if (!inverterType.isNullOrEmpty()) {
                val inverterAssocMapping = model.inverterAssocMapping

                if (inverterAssocMapping?.get(inverterType) == "1") {
                    // Inverter powering Load
                    flowList.add("Load")
                    consumedList.add("Load")
                } else if (!flowList.contains("Export")) {
                    flowList.add("Consumed")
                    flowList.add("Export")
                    consumedList.add("Grid")
                }
            }
        }

        // -------- Inverter Charger --------
        val icAssocMapping = model.inverterChargerAssocMapping

        if (inverterChargerDeviceList != null &&
            inverterChargerDeviceList.size > 0 &&
            icAssocMapping != null
        ) {
            // The contains guards keep Export and Load from being added twice after the inverter
            // block has added them. Generator and battery need no guard because nothing earlier
            // adds them.
            if (icAssocMapping.gridConnectionExists && !flowList.contains("Export")) {
                flowList.add("Export")
                flowList.add("Consumed")
                consumedList.add("Grid")
            }
            if (icAssocMapping.generatorConnectionExists) {
                flowList.add("Generator")
                consumedList.add("Generator")
            }
            if (icAssocMapping.batteryConnectionExists) {
                flowList.add("Battery_chg")
                flowList.add("Battery_inv")
                consumedList.add("Battery")
            }
            if (icAssocMapping.loadExists && !flowList.contains("Load")) {
                flowList.add("Load")
                consumedList.add("Load")
            }
        }

        // -------- Charge Controller --------
        val ccAssocMapping = model.chargeControllerAssocMapping

        if (chargeControllerDeviceList != null &&
            chargeControllerDeviceList.size > 0 &&
            ccAssocMapping != null
        ) {
            // Solar and battery are added only when absent, so a system with both an inverter and
            // a charge controller lists Solar once.
            if (ccAssocMapping.solarPanelConnectionExists && !flowList.contains("Solar")) {
                flowList.add("Solar")
                consumedList.add("Solar")
            }
            if (ccAssocMapping.batteryConnectionExists &&
                !flowList.contains("Battery_chg")
            ) {
                flowList.add("Battery_chg")
                flowList.add("Battery_inv")
                consumedList.add("Battery")
            }
        }

        // -------- Two-node and incomplete systems --------
        if (consumedList.size == 2) {
            flowList.clear()
            if (consumedList[1] == "Grid") {
                flowList.add("Solar")
                flowList.add("Export")

                val loadValue = model.loadPower!!.toFloat()
                if (loadValue > 0) {
                    flowList.clear()
                    flowList.add("Solar")
                    flowList.add("Export")
                    flowList.add("Consumed")
                    flowList.add("Load")

                    if (!consumedList.contains("Load")) consumedList.add("Load")
                }

            } else {
                flowList.add("Solar")
                flowList.add("Load")

                val gridIn = model.gridinPower!!.toFloat()
                val gridOut = model.gridoutPower

                if (gridIn > 0 || gridIn < 0 || gridOut!!.toFloat() > 0) {
                    flowList.clear()
                    flowList.add("Solar")
                    flowList.add("Export")
                    flowList.add("Consumed")
                    flowList.add("Load")

                    if (!consumedList.contains("Grid")) consumedList.add("Grid")
                }
            }

        } else if (consumedList.size < 2) {
            // Fewer than two nodes leaves nothing to draw, so both lists are emptied.
            flowList.clear()
            consumedList.clear()
        }
        // Net grid is derived as in buildDashboardPayloads. If grid and generator are both zero,
        // Generator is dropped. If grid is zero and generator is above zero, Grid is dropped. If
        // grid is non-zero, Generator is dropped. A zero grid with negative generator power keeps
        // both. generatorPower must be non-null and numeric for the BigDecimal calls.
        if (consumedList.contains("Grid") && consumedList.contains("Generator")) {
            val gridNet = if (model.gridoutPower != null && BigDecimal(model.gridoutPower)
                    .compareTo(Constants.ZERO) != 0
            ) {
                model.gridoutPower
            } else if (model.gridinPower != null && BigDecimal(model.gridinPower)
                    .compareTo(Constants.ZERO) != 0
            ) {
                signedGridIn(model.gridinPower)
            } else {
                "0.0"
            }
            if (BigDecimal(gridNet).compareTo(Constants.ZERO) == 0 &&
                BigDecimal(model.generatorPower).compareTo(Constants.ZERO) == 0
            ) {
                consumedList.remove("Generator")
            } else if (BigDecimal(gridNet).compareTo(Constants.ZERO) == 0) {
                if (BigDecimal(model.generatorPower).compareTo(Constants.ZERO) > 0) {
                    consumedList.remove("Grid")
                }
            } else {
                consumedList.remove("Generator")
            }
        }
        // remove takes out only the first occurrence, which is enough because each of these
        // entries is added at most once above.
        flowList.remove("Generator")
        flowList.remove("Battery_chg")
        flowList.remove("Battery_inv")
        return DashboardPowerFlowListModel(flowList, consumedList)
    }

    /**
     * Returns each charge controller's fga, or an empty list when the device list is null. A
     * single null fga makes !! throw, and the catch then returns an empty list for the whole call
     * rather than skipping that one entry.
     */
    fun extractChargeControllerFgas(model: DashboardPowerFlowVo): List<String> {
        return try {
            model.chargeControllerDeviceList?.map { it.fga!! } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Zips the load, grid-consumption and battery-charge series by index into bars, with solar
     * fixed at 0.0 and x taken from the load series. The loop length comes from the solar series,
     * so each series used must be at least as long, or an IndexOutOfBoundsException propagates.
     * Series built by toGraphResponseVo from one table have equal lengths whenever every column
     * header was found.
     */
    fun toConsumptionHistoryResponse(model: GraphResponseVo):HistoryGraphConsumptionResponse{

        val consumptionBarList=ArrayList<ConsumptionBar>()
        for (y in model.response.solar.indices){
            val solar=0.0
            val battery=model.response.battery.battCharge[y].y
            val gridConsumption=model.response.grid_consumption[y].y
            val loadValue=model.response.load[y].y
            val xValue=model.response.load[y].x
            val value=ConsumptionBar(solar, battery.toDouble(),gridConsumption.toDouble(), loadValue.toDouble(),xValue)
            consumptionBarList.add(value)
        }

        val response =HistoryGraphConsumptionResponse.Response(consumptionBarList, null)

        return HistoryGraphConsumptionResponse(response, "success")
    }

    /**
     * Parses a reading with an optional unit suffix into a BigDecimal. The branches are checked in
     * order, and each longer suffix must come before the shorter one it contains: kWh, MWh and GWh
     * before Wh, GWh before GW, and kW before W. So "1.5kWh" hits the first branch and gives
     * 1500.00, instead of failing on "1.5k". Text that is still not numeric once the suffix is
     * removed throws NumberFormatException.
     */
    fun parseEnergyValue(energyValue: String?): BigDecimal{
        val energyValueString = energyValue ?: ""
       return when {
           energyValueString.isEmpty() ->{
               // Null and empty input both give 0.00 with scale 2.
               BigDecimal(0).setScale(2, RoundingMode.UP)
           }
            energyValueString.contains("kWh") -> {
                BigDecimal(energyValueString.replace("kWh", "").toDouble() * 1000).setScale(2, RoundingMode.UP)
            }

            energyValueString.contains("MWh") -> {
                BigDecimal(energyValueString.replace("MWh", "").toDouble() * 1000000).setScale(2, RoundingMode.UP)
            }

            energyValueString.contains("GWh") -> {
                BigDecimal(energyValueString.replace("GWh", "").toDouble() * 1000000000).setScale(2, RoundingMode.UP)
            }
            energyValueString.contains("GW") -> {
                BigDecimal(energyValueString.replace("GW", "").toDouble() * 1000000000).setScale(2, RoundingMode.UP)
            }

            energyValueString.contains("Wh") -> {
                BigDecimal(energyValueString.replace("Wh", "").toDouble()).setScale(2, RoundingMode.UP)
            }

            energyValueString.contains("kW") -> {
                BigDecimal(energyValueString.replace("kW", "").toDouble() * 1000).setScale(2, RoundingMode.UP)
            }
            energyValueString.contains("W") -> {
                BigDecimal(energyValueString.replace("W", "").toDouble()).setScale(2, RoundingMode.UP)
            }

            // Percent values keep the full binary expansion of the double, with no setScale. "50%"
            // gives 50, but "12.3%" gives 12.300000000000000710542735760100185871124267578125.
            energyValueString.contains("%") -> {
                BigDecimal(energyValueString.replace("%", "").toDouble())
            }

            energyValueString.contains("kV") -> {
                BigDecimal(energyValueString.replace("kV", "").toDouble()).setScale(2, RoundingMode.UP)
            }
            energyValueString.contains("V") -> {
                BigDecimal(energyValueString.replace("V", "").toDouble()* 1000).setScale(2, RoundingMode.UP)
            }
            // 25°C gives (25 + 273) × 100 = 29800.00.
            energyValueString.contains("°C") -> {
                val temp = (energyValueString.replace("°C", "").toFloat() + 273) * 100.0
                BigDecimal(temp).setScale(2, RoundingMode.UP)
            }
            // Minutes are parsed from the trimmed text as an exact decimal, so "90 min" gives 90
            // with no rescaling.
            energyValueString.contains("min") -> {
                BigDecimal(energyValueString.replace("min", "").trim())
            }
            else -> {
                // Plain numbers are truncated rather than rounded up: "2.345" gives 2.34, while
                // "2.345W" gives 2.35 through the RoundingMode.UP branches.
                BigDecimal(energyValueString.toDouble()).setScale(2, RoundingMode.DOWN)
            }
        }
    }

    /**
     * Zips solar, battery discharge, grid export and generator by index into production bars, with
     * consumption fixed at 0 and x taken from the solar series. The loop length comes from the
     * solar series, so a shorter series throws IndexOutOfBoundsException.
     */
    fun toProductionHistoryResponse(model: GraphResponseVo):HistoryGraphProductionResponse{

        val productionBarList=ArrayList<ProductionBar>()
        for (y in model.response.solar.indices){
            val consumption=0.0f
            val solar=model.response.solar[y].y
            val battery=model.response.battery.battDischarge[y].y
            val gridExport=model.response.grid_export[y].y
            val generator=model.response.generator[y].y
            val xValue=model.response.solar[y].x
            val value=ProductionBar(consumption, solar, battery,gridExport, generator,xValue)
            productionBarList.add(value)
        }

        val response =HistoryGraphProductionResponse.Response(productionBarList, null)

        return HistoryGraphProductionResponse(response, "success")
    }

    /**
     * Fills `points` from one column of a parsed table whose row 0 is the header. The column
     * chosen is the first header cell that contains `field` as a substring. Data row i becomes the
     * point with x = i - 1. A cell that fails to parse, or a row too short to have the column,
     * gives y = 0 rather than a gap, so the points stay aligned with the rows. If no header
     * matches, `points` stays empty.
     */
    private fun fillPoints(values:List<Array<String>>, field: String){

        // The buffer is cleared first, so the previous builder's points are gone even when the
        // call returns early on an empty table.
        points.clear()

        if (values.isEmpty()) return

        var columnIndex = -1
        for (i in 0 until values[0].size) {
            if (values[0][i].contains(field)) {
                columnIndex = i
                break
            }
        }

        for (i in 1 until values.size) {
           try {
               if (columnIndex > -1) {
                   // This looks for the literal four characters backslash, r, backslash, n:
                   // "\\r\\n" in Kotlin source escapes the backslashes and is not a carriage
                   // return.
                   val value = if (values[i][columnIndex].contains("\\r\\n")) {
                       values[i][columnIndex].replace("\\r\\n", "").toFloat()
                   } else {
                       values[i][columnIndex].toFloat()
                   }
                   points.add(ChartEntry((i - 1 ).toFloat(), value))
               }
           }catch (e:Exception){
               points.add(ChartEntry((i - 1 ).toFloat(), 0f))
               e.printStackTrace()
           }
        }
    }

    /**
     * Each build*List method runs fillPoints for one column path and copies `points` into its own
     * type before any other builder clears the buffer. x is the row index as text, so the first
     * data row gives "0.0".
     */
    fun buildSolarList(values:ArrayList<Array<String>>):List<Solar>{
        val list=ArrayList<Solar>()
        fillPoints(values,"/SYS/PV_TOTAL/ENERGY")
        for (point in points)
            list.add(Solar(point.getXValue().toString(),point.getYValue()))

        return list
    }

    fun buildBattChargeList(values:ArrayList<Array<String>>):List<BattCharge>{
        val list=ArrayList<BattCharge>()
        fillPoints(values,"/SYS/BATT_CHG/ENERGY")
        for (point in points)
            list.add(BattCharge(point.getXValue().toString(),point.getYValue()))

        return list
    }

    fun buildBattDischargeList(values:ArrayList<Array<String>>):List<BattDischarge>{
        val list=ArrayList<BattDischarge>()
        fillPoints(values,"/SYS/BATT_INV/ENERGY")
        for (point in points)
            list.add(BattDischarge(point.getXValue().toString(),point.getYValue()))

        return list
    }

    fun buildLoadList(values:ArrayList<Array<String>>):List<Load>{
        val list=ArrayList<Load>()
        fillPoints(values,"/SYS/LOAD/ENERGY")
        for (point in points)
            list.add(Load(point.getXValue().toString(),point.getYValue()))

        return list
    }

    fun buildGeneratorList(values:ArrayList<Array<String>>):List<Generator>{
        val list=ArrayList<Generator>()
        fillPoints(values,"/SYS/GEN/ENERGY")
        for (point in points)
            list.add(Generator(point.getXValue().toString(),point.getYValue()))

        return list
    }

    fun buildGridExportList(values:ArrayList<Array<String>>):List<GridExport>{
        val list=ArrayList<GridExport>()
        fillPoints(values,"/SYS/GRID_OUT/ENERGY")
        for (point in points)
            list.add(GridExport(point.getXValue().toString(),point.getYValue()))

        return list
    }

    fun buildGridConsumptionList(values:ArrayList<Array<String>>):List<GridConsumption>{
        val list=ArrayList<GridConsumption>()
        fillPoints(values,"/SYS/GRID_IN/ENERGY")
        for (point in points)
            list.add(GridConsumption(point.getXValue().toString(),point.getYValue()))

        return list
    }

    /**
     * Keeps every 60th row, starting at index 0, so the header stays at row 0 and fillPoints still
     * finds its columns. With 121 rows (a header and 120 samples) the slice keeps indices 0, 60
     * and 120, giving two points at x 0 and 1. An empty table leaves solar at the Response's
     * default.
     */
    fun buildPowerSolarResponse(values:ArrayList<Array<String>>):PowerGraphResponse.Response{
        val list=ArrayList<PowerGraphResponse.Solar>()
        val responseModel= PowerGraphResponse.Response()
        val filteredList = values .slice(values.indices step 60)
      if (filteredList.isNotEmpty()) {
          fillPoints(filteredList, "/SYS/PV_TOTAL/P")
          for (point in points)
              list.add(PowerGraphResponse.Solar(point.getXValue().toString(), point.getYValue()))
          responseModel.solar= list
      }
        return responseModel
    }

    /**
     * Uses the same 60-row downsampling on the LOAD power column. getDailyPickerLabels slices the
     * same way, so its labels line up one to one with these points.
     */
    fun buildPowerLoadResponse(values:ArrayList<Array<String>>):PowerGraphResponse.Response{
        val list=ArrayList<PowerGraphResponse.Load>()
        val responseModel= PowerGraphResponse.Response()
        val filteredList = values .slice(values.indices step 60)
        if (filteredList.isNotEmpty()){
            fillPoints(filteredList,"/SYS/LOAD/P")
            for (point in points)
                list.add(PowerGraphResponse.Load(point.getXValue().toString(),point.getYValue()))
            responseModel.load=list
        }
        return responseModel
    }

    /**
     * Builds hour labels for the downsampled daily chart; any other picker type gives an empty
     * list. The first cell of each kept data row must hold a date and a time separated by a space.
     * The hour before the first colon becomes a 12-hour label: 0 gives "12 AM", 9 gives "09 AM",
     * 12 gives "12 PM" and 15 gives "03 PM". Rows whose time has no colon are skipped. An
     * exception, such as a cell without a space, stops labelling and returns the labels gathered
     * so far.
     */
    fun getDailyPickerLabels(values:ArrayList<Array<String>>,datePicker: PickerType):ArrayList<String>{
        val labels = ArrayList<String>()
        try {
            if (datePicker== PickerType.DAILY_PICKER) {
                val filteredList = values.slice(values.indices step 60)
                for (i in 1 until filteredList.size) {
                    val dateTimeString = filteredList[i][0].split(" ")

                    val dateTime = dateTimeString[1]
                    if (dateTime.contains(":")) {
                        val hour = dateTime.split(":")[0].toInt()
                        labels.add(
                            when {
                                hour >= 12 -> {
                                    val hour1 = hour - 12
                                    when (hour1) {
                                        0 -> "12 PM"
                                        in 1..9 -> "0$hour1 PM"
                                        else -> "$hour1 PM"
                                    }
                                }
                                hour == 0 -> "12 AM"
                                hour <= 9 -> "0$hour AM"
                                else -> "$hour AM"

                            }
                        )
                    }
                }
            }
        }catch (e:Exception){}
        return labels
    }

    /**
     * Reformats a UTC ISO timestamp with milliseconds and a trailing Z into "yyyy-MM-dd
     * HH:mm:ss.SSS". The output format has no zone set, so it uses the device's default zone:
     * 03:04 UTC reads 05:04 on a device at UTC+2. Input that cannot be parsed gives an empty
     * string.
     */
    fun convertIsoDate(date: String): String {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            inputFormat.timeZone = TimeZone.getTimeZone("Etc/UTC")

            val calendar = Calendar.getInstance()
            calendar.time = inputFormat.parse(date)!!

            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
            outputFormat.format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Builds x-axis labels from column 0 of every data row, skipping row 0 as the header, with no
     * downsampling. Daily uses the same 12-hour labels as getDailyPickerLabels. There is no catch
     * here, so a malformed cell throws to the caller.
     */
    fun getPickerLabels(values:ArrayList<Array<String>>,datePicker: PickerType, ):ArrayList<String>{
        val labels = ArrayList<String>()
        when(datePicker){
            PickerType.DAILY_PICKER ->{

                for (i in 1 until values.size) {
                    val dateTimeString = values[i][0].split(" ")

                    val dateTime = dateTimeString[1]
                    if (dateTime.contains(":")) {

                        val hour=dateTime.split(":")[0].toInt()
                        labels.add(
                            when {
                                hour >= 12 -> {
                                    val hour1 = hour - 12
                                    when (hour1) {
                                        0 -> "12 PM"
                                        in 1..9 -> "0$hour1 PM"
                                        else -> "$hour1 PM"
                                    }
                                }
                                hour == 0 -> "12 AM"
                                hour <= 9 -> "0${hour} AM"
                                else -> "${hour} AM"
                            }
                        )
                    }
                }
            }

            // Monthly keeps the last dash-separated part of the cell, so a cell ending in "-05"
            // gives "05".
            PickerType.MONTHLY_PICKER->{

                for (i in 1 until values.size) {
                    val date = values[i][0]
                    val splitDate = date.split("-")
                    labels.add(splitDate[splitDate.size-1])
                }
            }

            PickerType.YEARLY_PICKER->{

                for (i in 1 until values.size) {
                    val dateTimeString = values[i][0]
                    val dateTime = dateTimeString.split("-")[1]
                    if (dateTime.contains(":")) {
                        val hour=dateTime.split(":")[0].toInt()
                        labels.add(
                            when {
                                hour >= 12 ->{ "12 PM" }
                                hour == 0 -> "12 AM"
                                hour <= 9 -> "0$hour AM"
                                else -> "$hour AM"

                            }
                        )
                    }else{
                        // dateTime is the second dash-separated part. "03" gives monthNames[2],
                        // which is "Mar"; toInt accepts the leading zero.
                        labels.add(monthNames[dateTime.toInt()-1])
                    }
                }
            }
            // Lifetime keeps the text before the first dash, or the whole cell when it has no
            // dash.
            PickerType.LIFETIME_PICKER ->{

                for (i in 1 until values.size) {
                    val dateTimeString = values[i][0]
                    if (dateTimeString.contains("-")){
                        labels.add(
                            dateTimeString.split("-")[0]
                        )
                    }else{
                        labels.add(dateTimeString)
                    }
                }
            }
            else -> {}
        }
        return labels
    }

    /**
     * Splits CSV text into rows of comma-separated cells, keeps the header first, and for each
     * distinct first-column key (compared ignoring case) keeps only the last row carrying it, in
     * original order. It reverses the data rows, keeps first occurrences, then reverses back. For
     * example, data rows A1, B, A2 with keys A, B, A become header, B, A2. Text with no non-blank
     * line throws inside, is caught, and returns null.
     */
    fun parseFilteredCsv(csvString: String): ArrayList<Array<String>>? {
        try {
            val rowSection= ArrayList<Array<String>>()
            val filteredData= ArrayList<Array<String>>()
            var firstDataFromArray: Array<String>? = null
            val rows = csvString.split("\n")

            for (row in rows) {
                if (row.trim { it <= ' ' }.isNotEmpty()) {
                    val columns = row.split(",").toTypedArray()
                    rowSection.add(columns)
                }
            }

            if (rowSection.isNotEmpty() && filteredData.isEmpty()){
                firstDataFromArray = rowSection[0]
                rowSection.removeAt(0)
                rowSection.reverse()
            }

            for (dataFromArray in rowSection){
                if (filteredData.firstOrNull { it[0].equals(dataFromArray[0], ignoreCase = true) } == null)
                    filteredData.add(dataFromArray)
            }

            filteredData.reverse()
            filteredData.add(0,firstDataFromArray?:throw Exception("firstDataFromArray"))

            return filteredData
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Splits the text the same way as parseFilteredCsv but keeps the first row for each
     * first-column key and gives the header no special handling. The header stays at row 0 because
     * it is the first occurrence of its key, but a data row whose first cell matches the header's
     * is dropped. Null input gives an empty list; null comes back only when an exception is
     * caught.
     */
    fun parseCsv(csvString: String?): ArrayList<Array<String>>? {
        try {
            val rowSection = ArrayList<Array<String>>()
            val filteredData = ArrayList<Array<String>>()
            val rows = csvString?.split("\n")

            rows?.forEach { row ->
                if (row.trim { it <= ' ' }.isNotEmpty()) {
                    val columns = row.split(",").toTypedArray()
                    rowSection.add(columns)
                }
            }

            rowSection.forEach { dataFromArray ->
                if (filteredData.firstOrNull { it[0].equals(dataFromArray[0], true) } == null) {
                    filteredData.add(dataFromArray)
                }
            }

            return filteredData
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the "value" of the first object whose `requestId` field equals `requestName`, as a
     * Double. No match gives 0.0, which the battery parsers treat as no battery. Every element
     * must be an object with the `requestId` key, because JSONObject.get throws JSONException on a
     * missing key. A matching entry whose value is not numeric throws NumberFormatException.
     */
    fun getJsonDoubleValue(jsonArray: JSONArray, requestId: String, requestName: String): Double {
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            if (jsonObject.get(requestId) == requestName && jsonObject.length() > 0) {
                return jsonObject.get("value").toString().toDouble()
            }
        }
        return 0.0
    }

    /**
     * Builds battery models from a configuration list in two passes. The first pass walks device
     * entries, groups consecutive entries by instance, and adds a model when it sees a BATTMON
     * discharge-time entry or a BMS association entry. The second pass adds models for slots 1 to
     * 5 not claimed through batteryAssociation, but only when the slot's /SYS/BATTn/V entry is
     * above 0. Passing any object other than the configuration type throws ClassCastException.
     */
    fun parseBatteryModels(obj: Any): List<BatteryModel> {
        val batteryModels = ArrayList<BatteryModel>()
        var id: String? = null
        var model: BatteryModel? = null

        val configurationList = (obj as DalleVelConfigurationVo).values
        if (configurationList.size > 0) {
            for (i in configurationList.indices) {
                val configName = configurationList[i].name
                // /SYS/BATT entries are used only by the slot lookup below. Any other name must
                // split into at least four segments, with a first segment of two or more
                // characters, or indexing and substring throw.
                if (configName.contains("/SYS/BATT")) continue

                val nameArray = configName.split("/")
                val instanceID = nameArray[0].substring(1, nameArray[0].length - 1)
                // A new model starts whenever the instance differs from the previous entry's, so
                // entries for one instance must be contiguous. A later run of the same instance
                // starts a fresh model.
                if (id == null || id != instanceID) {
                    model = BatteryModel()
                }
                id = instanceID
                model?.instanceID = id

                val configValue = configurationList[i].value
                val configKey = "/${nameArray[1]}/${nameArray[2]}/${nameArray[3]}"
                when {
                    // The raw association code is stored first; applyBatteryAssociation then
                    // remaps codes 3 to 7 to slots 1 to 5 with a name, and any other code keeps
                    // the raw number. A BATTMON model is added only when its TIME_TO_DISCHARGE
                    // entry arrives, so one without that entry is not returned.
                    configKey.equals("/BATTMON/ASSOC/CFG_DC_INPUT_OUTPUT", ignoreCase = true) -> {
                        model?.batteryType = "BATTMON"
                        model?.id = instanceID + "BATTMON"

                        model?.batteryAssociation = configValue.toInt()
                        model?.let { it.applyBatteryAssociation(configValue) }
                    }
                    configKey.equals("/BATTMON/BATT/TIME_TO_DISCHARGE", ignoreCase = true) -> {
                        model?.backupTime = configValue
                        model?.let { batteryModels.add(it) }
                    }
                }
                when {
                    // A BMS model is added as soon as its association entry is seen.
                    // batteryAssociation is set here only through applyBatteryAssociation, so a
                    // code outside 3 to 7 leaves the model's own default.
                    configKey.equals("/BMS/ASSOC/CFG_DC_INPUT_OUTPUT", ignoreCase = true) -> {
                        model?.batteryType = "BMS"
                        model?.id = instanceID + "BMS"
                        model?.let { it.applyBatteryAssociation(configValue);batteryModels.add(it) }
                    }
                }
            }
            // The list is round-tripped through Gson into a JSONArray so that getJsonDoubleValue
            // can find entries by their "name" field.
            val configString=Gson().toJson(configurationList)
            val configArray = JSONArray(configString)
            val allBattery = batteryModels
            val availableBatteries =
                allBattery.map { it.batteryAssociation }

            // For example, if the first pass claimed slots 1 and 3, then slots 2, 4 and 5 are
            // probed here.
            val batteries = listOf(1, 2, 3, 4, 5).filter { it !in availableBatteries }
            for (index in batteries){
                val battVolt=getJsonDoubleValue(configArray, "name", "/SYS/BATT$index/V")
                if (battVolt > 0) {
                    val battPower =getJsonDoubleValue(configArray, "name", "/SYS/BATT$index/P")
                    val battSOC =getJsonDoubleValue(configArray, "name", "/SYS/BATT$index/SOC")
                    val battTemp =getJsonDoubleValue(configArray, "name", "/SYS/BATT$index/T")

                    // Fallback numbers are Double strings such as "52.1". applyBatteryIdentity
                    // then sets the name, the association and the id from the slot number.
                    val newModel = BatteryModel().apply {
                        voltage = battVolt.toString()
                        power = battPower.toString()
                        instanceID = index.toString()
                        soc = battSOC.toString()
                        temp = battTemp.toString()
                        applyBatteryIdentity(index.toString())
                    }
                    batteryModels.add(newModel)
                }
            }
        }
        return batteryModels
    }
    /**
     * Translates an association code into a slot: "3" to "7" map to battery slots 1 to 5 and their
     * localized names, so "5" gives slot 3. Any other code leaves the model unchanged.
     */
    private fun BatteryModel.applyBatteryAssociation(mainKey: String) {
        when (mainKey) {
            "3"-> {
                batteryName = App.getInstance().getString(R.string.battery1)
                batteryAssociation = 1
            }
            "4"-> {
                batteryName = App.getInstance().getString(R.string.battery2)
                batteryAssociation =2
            }
            "5"-> {
                batteryName = App.getInstance().getString(R.string.battery3)
                batteryAssociation = 3
            }
            "6"-> {
                batteryName = App.getInstance().getString(R.string.battery4)
                batteryAssociation = 4
            }
            "7"-> {
                batteryName = App.getInstance().getString(R.string.battery5)
                batteryAssociation = 5
            }
        }
    }
    /**
     * Used for fallback batteries: "1" to "5" set the name, the association and an id equal to the
     * localized name, unlike the instance-plus-type ids given to BMS and BATTMON models. Any other
     * value leaves the model unchanged.
     */
    private fun BatteryModel.applyBatteryIdentity(mainKey: String) {
        when (mainKey) {
            "1"-> {
                batteryName = App.getInstance().getString(R.string.battery1)
                batteryAssociation = 1
                id = App.getInstance().getString(R.string.battery1)
            }
            "2"-> {
                batteryName = App.getInstance().getString(R.string.battery2)
                batteryAssociation =2
                id = App.getInstance().getString(R.string.battery2)
            }
            "3"-> {
                batteryName = App.getInstance().getString(R.string.battery3)
                batteryAssociation = 3
                id = App.getInstance().getString(R.string.battery3)
            }
            "4"-> {
                batteryName = App.getInstance().getString(R.string.battery4)
                batteryAssociation = 4
                id = App.getInstance().getString(R.string.battery4)
            }
            "5"-> {
                batteryName = App.getInstance().getString(R.string.battery5)
                batteryAssociation = 5
                id = App.getInstance().getString(R.string.battery5)
            }
        }
    }

    /**
     * Runs the same two passes as parseBatteryModels, but over the JSON string held in a
     * ValueHolder. Each object in the "payload" array gives instance, name and value directly,
     * with no path splitting. A missing or empty payload array gives an empty list, and malformed
     * JSON throws JSONException from the JSONObject constructor.
     */
    fun parseBatteryModelsFromJson(obj: Any): List<BatteryModel> {
        val batteryModels = ArrayList<BatteryModel>()
        var id: String? = null
        var model: BatteryModel? = null

        val payloadString = (obj as ValueHolder).value

        val payloadJson = JSONObject(payloadString)
        val dataArray = payloadJson.optJSONArray("payload")

        if (dataArray != null && dataArray.length() > 0) {
            for (i in 0 until dataArray.length()) {
                val configDataModel = dataArray.getJSONObject(i)
                val instance = configDataModel.optString("instance")

                // Same contiguity rule as the other parser. optString turns a missing instance
                // into an empty string, so consecutive entries without one share a model.
                if (id == null || id != instance) {
                    model = BatteryModel()
                }
                id = instance
                model?.instanceID = id

                val getConfigDataValue = configDataModel.optString("value")
                val getConfigName = configDataModel.optString("name")

                when {
                    getConfigName.equals("/BATTMON/ASSOC/CFG_DC_INPUT_OUTPUT", ignoreCase = true) -> {
                        model?.batteryType = "BATTMON"
                        model?.id = instance + "BATTMON"
                        // A non-integer association value throws NumberFormatException and aborts
                        // the whole parse.
                        model?.batteryAssociation = getConfigDataValue.toInt()
                        model?.let { it.applyBatteryAssociation(getConfigDataValue) }
                    }
                    getConfigName.equals("/BATTMON/BATT/TIME_TO_DISCHARGE", ignoreCase = true) -> {
                        model?.backupTime = getConfigDataValue
                        model?.let { batteryModels.add(it) }
                    }
                }
                when {
                    getConfigName.equals("/BMS/ASSOC/CFG_DC_INPUT_OUTPUT", ignoreCase = true) -> {
                        model?.batteryType = "BMS"
                        model?.id = instance + "BMS"
                        model?.let { it.applyBatteryAssociation(getConfigDataValue); batteryModels.add(it) }
                    }
                }
            }

            val allBattery = batteryModels
            val availableBatteries =
                allBattery.map { it.batteryAssociation }

            // dataArray is searched directly by "name", so every payload element needs a "name"
            // key, or the lookup throws JSONException.
            val batteries = listOf(1, 2, 3, 4, 5).filter { it !in availableBatteries }
            for (index in batteries) {
                val battVolt=getJsonDoubleValue(dataArray, "name", "/SYS/BATT$index/V")
                if (battVolt > 0) {
                    val battPower =getJsonDoubleValue(dataArray, "name", "/SYS/BATT$index/P")
                    val battSOC =getJsonDoubleValue(dataArray, "name", "/SYS/BATT$index/SOC")
                    val battTemp =getJsonDoubleValue(dataArray, "name", "/SYS/BATT$index/T")

                    val newModel = BatteryModel().apply {
                        voltage = battVolt.toString()
                        power = battPower.toString()
                        instanceID = index.toString()
                        soc = battSOC.toString()
                        temp = battTemp.toString()
                        applyBatteryIdentity(index.toString())
                    }
                    batteryModels.add(newModel)
                }
            }
        }
        return batteryModels
    }

    /**
     * Flattens alarm history into one ActiveAlarmModel per value entry. Each entry name holds an
     * occurrence tag between the first '[' and ']', then a separator and an instance/device path.
     * For example, "[2]/5/INV" gives occurrence "2", instance "5" and device type "INV". A name
     * without ']' throws IndexOutOfBoundsException.
     */
    fun toActiveAlarmResponse(localApiHistoryEventVo: DalleVelHistoryEventVo): ActiveAlarmResponseModel {

        val alarmDataList=localApiHistoryEventVo.values
        val activeEventsList=ArrayList<ActiveAlarmModel>()
        for (an in alarmDataList.indices) {

            // The name parts depend only on the outer entry, so every value under it gets the same
            // device type, instance and occurrence.
            val alarmNameField = alarmDataList[an].name.split("]")[1]

            val alarmOccurrencePartial = alarmDataList[an].name
            val startIndx = alarmOccurrencePartial.indexOf('[') + 1
            val endIndx = alarmOccurrencePartial.indexOf(']')
            val alarmOccurrence = alarmOccurrencePartial.substring(startIndx, endIndx)

            for (obMsg in alarmDataList[an].valueList.indices) {

                val alarmNameField1 = alarmNameField.substring(1)
                val devicePartial = alarmNameField1.split("/")
                val deviceType = devicePartial[1]
                val instance = devicePartial[0]

                val startTimeStamp = alarmDataList[an].valueList[obMsg].timestamp
                // The timestamp must be whole seconds as text. toLong throws on anything else,
                // such as a value with a decimal point, and that stops the whole conversion. The
                // date is then formatted in the default zone as day-month-year, with two spaces
                // before the time.
                val timeStp = startTimeStamp.toLong()
                // Convert the epoch time to a Date object
                val date =Date(timeStp * 1000) // Convert to milliseconds
                // Define the date format you want
                val dateFormat: DateFormat = SimpleDateFormat("dd-MM-yyyy  HH:mm:ss")

                // Format the date
                val formattedDate = dateFormat.format(date)
                val status = alarmDataList[an].valueList[obMsg].description
                val alarmCode = alarmDataList[an].valueList[obMsg].id
                val initialStepInfo = alarmDataList[an].valueList[obMsg].name

                // Arguments follow the constructor's order: description becomes the status, id the
                // alarm code and name the step info, and the second slot is left blank.
                activeEventsList.add(
                    ActiveAlarmModel(
                        formattedDate,
                        "",
                        deviceType,
                        instance,
                        alarmOccurrence,
                        alarmCode,
                        initialStepInfo,
                        status))
            }
        }

        return  ActiveAlarmResponseModel(activeEventsList)
    }

    /**
     * Extracts all seven energy series from one parsed table. The builders run one after another,
     * and each copies the shared `points` buffer before the next clears it. Any exception gives
     * null.
     */
    fun toGraphResponseVo(values:ArrayList<Array<String>>):GraphResponseVo?{
        return try {
            GraphResponseVo(
                GraphResponseVo.Response(
                    buildLoadList(values),
                    buildGridExportList(values),
                    buildGridConsumptionList(values),
                    buildGeneratorList(values),
                    buildSolarList(values),
                    Battery(
                        buildBattChargeList(values),
                        buildBattDischargeList(values)
                    )
                ),
                ""
            )
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * Wraps the downsampled load series with a fixed "success" status; toPowerSolarResponseModel
     * below does the same for solar. An exception in either gives null.
     */
    fun toPowerLoadResponseModel(values:ArrayList<Array<String>>):PowerGraphResponse?{
        return try {
            PowerGraphResponse(
                buildPowerLoadResponse(values),

                "success"
            )
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }

    fun toPowerSolarResponseModel(values:ArrayList<Array<String>>):PowerGraphResponse?{
        return try {
            PowerGraphResponse(
                buildPowerSolarResponse(values),
                "success"
            )
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * Month-filtered requests keep the last row per key through parseFilteredCsv; every other
     * command keeps the first row through parseCsv. A failed parse gives null.
     */
    fun parseGraphResponse(
        csvResponse: String,
        apiMapper: ScreenCommand
    ): GraphResponseVo? {
        val parsed =
            if (apiMapper == ScreenCommand.FILTER_BY_MONTH) parseFilteredCsv(csvResponse)
            else parseCsv(csvResponse)
        return parsed?.let { toGraphResponseVo(it) }
    }

    /**
     * The keys "solarList" and "loadList" hold the downsampled series, or null when building that
     * series threw. A failed parse leaves the map empty.
     */
    fun buildPowerGraphMap(csvResponse: String): HashMap<String, PowerGraphResponse?> {
        val rows = parseCsv(csvResponse)
        val graphMap = HashMap<String, PowerGraphResponse?>()
        if (rows != null) {
            graphMap["solarList"] = toPowerSolarResponseModel(rows)
            graphMap["loadList"] = toPowerLoadResponseModel(rows)
        }
        return graphMap
    }

    /**
     * Always uses parseCsv and the downsampled daily labels, and !! throws NullPointerException if
     * parsing failed.
     */
    fun getPickerLabelsFromCsv(
        csvResponse: String,
        datePicker: PickerType
    ): ArrayList<String> = getDailyPickerLabels(parseCsv(csvResponse)!!, datePicker)

    /**
     * Chooses the parser the same way as parseGraphResponse, so the labels come from the same rows
     * as the series. It uses the labeller without downsampling, and a failed parse throws
     * NullPointerException at !!.
     */
    fun getPickerLabelsFromCsvForMapper(
        csvResponse: String,
        datePicker: PickerType,
        apiMapper: ScreenCommand
    ): ArrayList<String> {
        val rows =
            if (apiMapper == ScreenCommand.FILTER_BY_MONTH) parseFilteredCsv(csvResponse)
            else parseCsv(csvResponse)
        return getPickerLabels(rows!!, datePicker)
    }

    /**
     * Sorts the system's nodes into production, consumption and grid lists plus an overall
     * nodeList, using the same device checks as buildPowerFlowModel but keeping Battery and
     * Generator. Two-node systems are reshaped from live readings in the same way. Unlike
     * buildPowerFlowModel, fewer than two nodes leaves the lists as built, and Grid and Generator
     * are never pruned.
     */
    fun buildProdConsumptionLists(model: DashboardPowerFlowVo): ProdConsumptionListVo {
        val productionList = ArrayList<String>()
        val consumptionList = ArrayList<String>()
        val gridList = ArrayList<String>()
        val nodeList = ArrayList<String>()

        val inverterDeviceList = model.inverterDeviceList
        val chargeControllerDeviceList = model.chargeControllerDeviceList
        val inverterChargerDeviceList = model.inverterChargerDeviceList

        // -------- Inverter --------
        if (inverterDeviceList != null && inverterDeviceList.size > 0) {
            productionList.add("Solar")
            nodeList.add("Solar")

            val inverterType = inverterDeviceList[0].type
            if (!inverterType.isNullOrEmpty()) {
                val inverterAssocMapping = model.inverterAssocMapping

                if (inverterAssocMapping?.get(inverterType) == "1") {
                    consumptionList.add("Load")
                    nodeList.add("Load")
                } else if (!gridList.contains("Export")) {
                    gridList.add("Export")
                    gridList.add("Consumed")
                    nodeList.add("Grid")
                }
            }
        }

        // -------- Inverter Charger --------
        val icAssocMapping = model.inverterChargerAssocMapping

        if (inverterChargerDeviceList != null &&
            inverterChargerDeviceList.size > 0 &&
            icAssocMapping != null
        ) {
            if (icAssocMapping.gridConnectionExists && !gridList.contains("Export")) {
                gridList.add("Export")
                gridList.add("Consumed")
                nodeList.add("Grid")
            }
            if (icAssocMapping.generatorConnectionExists) {
                productionList.add("Generator")
                nodeList.add("Generator")
            }
            if (icAssocMapping.batteryConnectionExists) {
                // A battery on the inverter-charger goes into both the production list and the
                // consumption list.
                productionList.add("Battery")
                consumptionList.add("Battery")
                nodeList.add("Battery")
            }
            if (icAssocMapping.loadExists && !consumptionList.contains("Load")) {
                consumptionList.add("Load")
                nodeList.add("Load")
            }
        }

        // -------- Charge Controller --------
        val ccAssocMapping = model.chargeControllerAssocMapping

        if (chargeControllerDeviceList != null &&
            chargeControllerDeviceList.size > 0 &&
            ccAssocMapping != null
        ) {
            if (ccAssocMapping.solarPanelConnectionExists && !productionList.contains("Solar")) {
                productionList.add("Solar")
                nodeList.add("Solar")
            }
            // This is checked against consumptionList, so a battery already added by the
            // inverter-charger is not repeated. A battery seen only on a charge controller appears
            // only in consumption.
            if (ccAssocMapping.batteryConnectionExists && !consumptionList.contains("Battery")) {
                consumptionList.add("Battery")
                nodeList.add("Battery")
            }
        }

        // -------- Two-node systems --------
        if (nodeList.size == 2) {
            if (nodeList[1] == "Grid") {
                nodeList.clear()
                nodeList.add("Solar")
                nodeList.add("Grid")

                val loadValue = model.loadPower!!.toFloat()
                if (loadValue > 0) {
                    if (!consumptionList.contains("Load")) consumptionList.add("Load")
                    if (!nodeList.contains("Load")) nodeList.add("Load")
                }
            } else {
                nodeList.clear()
                nodeList.add("Solar")
                nodeList.add("Load")

                val gridIn = model.gridinPower!!.toFloat()
                val gridOut = model.gridoutPower

                if (gridIn > 0 || gridIn < 0 || gridOut!!.toFloat() > 0) {
                    gridList.clear()
                    gridList.add("Export")
                    gridList.add("Consumed")

                    if (!nodeList.contains("Grid")) nodeList.add("Grid")
                }
            }
        }
        return ProdConsumptionListVo(productionList, consumptionList, gridList, nodeList)
    }

    /**
     * Display bands chosen by pickEnergyUnit and applied by convertValuesToUnit and getUnitSuffix.
     */
    enum class EnergyUnit{
        WATTHOUR,
        KILOWATTHOUR,
        MEGAWATTHOUR,
        GIGAWATTHOUR
    }

    /**
     * Each suffix starts with a space so it can be appended straight to a number: "1.5" plus the
     * kilowatt-hour suffix gives "1.5 kWh".
     */
    fun getUnitSuffix(range: EnergyUnit): String{
        return when (range) {
            EnergyUnit.GIGAWATTHOUR -> " GWh"
            EnergyUnit.MEGAWATTHOUR -> " MWh"
            EnergyUnit.KILOWATTHOUR -> " kWh"
            EnergyUnit.WATTHOUR -> " Wh"
        }
    }

    /**
     * Immutable x/y pair used as the element of the shared point buffer. equals and hashCode
     * compare both coordinates, so two entries with the same position and value are equal.
     */
    class ChartEntry(private val xValue: Float, private val yValue: Float) {
        fun getXValue(): Float {
            return xValue
        }

        fun getYValue(): Float {
            return yValue
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChartEntry) return false

            if (xValue != other.xValue) return false
            if (yValue != other.yValue) return false

            return true
        }

        override fun hashCode(): Int {
            var result = xValue.hashCode()
            result = 31 * result + yValue.hashCode()
            return result
        }

        override fun toString(): String {
            return "Entry(x=$xValue, y=$yValue)"
        }
    }

    /**
     * Totals one series (Wh) and gives it in the unit its band reaches, so a total of 1500 gives
     * "1.5 kWh". Values between band limits, such as 999999.5, fall through to "Wh".
     */
    fun formatTotalEnergy(value: GraphResponseVo, type: EnergyFlow): String {
        var totalEnergy = 0f

        // Only the seven listed flows are summed. Any other EnergyFlow leaves the total at 0 and
        // gives "0.0 Wh".
        when (type) {
            EnergyFlow.SOLAR_PROD -> {
                value.response.solar.forEach { solar ->
                    totalEnergy += solar.y.toFloat()
                }
            }
            EnergyFlow.GRID_EXPORT -> {
                value.response.grid_export.forEach { grid ->
                    totalEnergy += grid.y.toFloat()
                }
            }
            EnergyFlow.GRID_CONSUMPTION -> {
                value.response.grid_consumption.forEach { grid ->
                    totalEnergy += grid.y.toFloat()
                }
            }
            EnergyFlow.LOAD -> {
                value.response.load.forEach { load ->
                    totalEnergy += load.y.toFloat()
                }
            }
            EnergyFlow.BATTERY_CHARGE -> {
                value.response.battery.battCharge.forEach { dataPoint ->
                    totalEnergy += dataPoint.y.toFloat()
                }
            }
            EnergyFlow.BATTERY_DISCHARGE -> {
                value.response.battery.battDischarge.forEach { dataPoint ->
                    totalEnergy += dataPoint.y.toFloat()
                }
            }
            EnergyFlow.GENERATOR -> {
                value.response.generator.forEach { gen ->
                    totalEnergy += gen.y.toFloat()
                }
            }

            else -> {

            }
        }

        // The text is a raw Float division with no rounding: 1234 gives "1.234 kWh" and 2500000
        // gives "2.5 MWh".
        val formattedEnergy = when {
            totalEnergy.toDouble() >= 1000 && totalEnergy.toDouble() <= 999999 -> {
                "${totalEnergy / 1000} kWh"
            }
            totalEnergy.toDouble() >= 1000000 && totalEnergy.toDouble() <= 999999999 -> {
                "${totalEnergy / 1000000} MWh"
            }
            totalEnergy.toDouble() >= 1000000000 && totalEnergy.toDouble() <= 1000000000000 -> {
                "${totalEnergy / 1000000000} GWh"
            }
            else -> {
                "$totalEnergy Wh"
            }
        }
        return formattedEnergy
    }

    /**
     * Picks the band from the largest value rather than the sum, after the scaling described
     * inside. For example, with the preference false, a maximum of 2.5 becomes 2500 and selects
     * KILOWATTHOUR. An empty list counts as 0 and gives WATTHOUR.
     */
    fun pickEnergyUnit(valueArray: List<Float>): EnergyUnit {
        // Values are used as-is when connected to the local AP, otherwise scaled by 1000.
        val totalEnergy = valueArray.maxOrNull() ?: 0f
        val newTotEnergy =
            if (SolarPrefs.getBoolean("is_connected_dallevel")) totalEnergy.toDouble() else totalEnergy.toDouble() * 1000
        val range = when {
            newTotEnergy.toDouble() >= 1000 && newTotEnergy.toDouble() <= 999999 -> {
                EnergyUnit.KILOWATTHOUR
            }
            newTotEnergy.toDouble() >= 1000000 && newTotEnergy.toDouble() <= 999999999 -> {
                EnergyUnit.MEGAWATTHOUR
            }
            newTotEnergy.toDouble() >= 1000000000 && newTotEnergy.toDouble() <= 1000000000000 -> {
                EnergyUnit.GIGAWATTHOUR
            }
            else -> {
                EnergyUnit.WATTHOUR
            }
        }
        return range
    }

    /**
     * Rescales the list into the chosen unit and returns it under "valuesArray", with the axis
     * label under "yAxisType". Each value is multiplied by 1000 unless the connection preference
     * is true, then divided by the matching Constants divisor to two decimals, rounding half up.
     * WATTHOUR applies only the preference scaling. An empty list comes back untouched, labelled
     * "Wh".
     */
    fun convertValuesToUnit(unitToBeConverter: EnergyUnit, values: MutableList<Float>): HashMap<out String,Any> {
        var yAxisType = "Wh"
        // newArray is the same list as values, so the caller's list is changed in place. Each
        // index is read once before it is overwritten, so the result matches what a copy would
        // give.
        val newArray = values

        if (values.size > 0) {
            when (unitToBeConverter) {
                EnergyUnit.KILOWATTHOUR -> {
                    yAxisType = "kWh"
                    for (i in values.indices) {
                        // values are used as-is when connected to the local AP, otherwise scaled by 1000
                        newArray[i] = if(SolarPrefs.getBoolean("is_connected_dallevel")){
                             (BigDecimal.valueOf(values[i].toDouble())
                                 .divide(Constants.THOUSAND, 2, BigDecimal.ROUND_HALF_UP)).toFloat()
                        }else{
                            (BigDecimal.valueOf(values[i].toDouble()*1000)
                                .divide(Constants.THOUSAND, 2, BigDecimal.ROUND_HALF_UP)).toFloat()
                        }
                    }
                }

                EnergyUnit.MEGAWATTHOUR -> {
                    yAxisType = "MWh"
                        for (i in values.indices) {
                            newArray[i] = if(SolarPrefs.getBoolean("is_connected_dallevel")){
                                BigDecimal.valueOf(values[i].toDouble())
                                    .divide(Constants.MILLION, 2, BigDecimal.ROUND_HALF_UP)
                                    .toFloat()
                            }else{
                                BigDecimal.valueOf(values[i].toDouble()*1000)
                                    .divide(Constants.MILLION, 2, BigDecimal.ROUND_HALF_UP)
                                    .toFloat()
                            }
                        }

                }


                EnergyUnit.GIGAWATTHOUR -> {
                    yAxisType = "GWh"
                        for (i in values.indices) {
                            newArray[i] = if(SolarPrefs.getBoolean("is_connected_dallevel")){
                                BigDecimal.valueOf(values[i].toDouble()).divide(Constants.BILLION, 2, BigDecimal.ROUND_HALF_UP).toFloat()
                            }else{
                                BigDecimal.valueOf(values[i].toDouble()*1000).divide(Constants.BILLION, 2, BigDecimal.ROUND_HALF_UP).toFloat()
                            }
                        }
                }

                else -> {
                    //dont divide further if arryVals still in Wh
                        for (i in values.indices) {
                            newArray[i] =if(SolarPrefs.getBoolean("is_connected_dallevel")){
                                BigDecimal.valueOf(values[i].toDouble())
                                    .toFloat()
                            }else{
                                BigDecimal.valueOf(values[i].toDouble()*1000)
                                    .toFloat()
                            }
                        }
                }
            }
        }
        val dataMap = HashMap<String, Any>()
        dataMap["valuesArray"] = newArray
        dataMap["yAxisType"] = yAxisType
        return dataMap
    }

    /**
     * These helpers use only their arguments and app resources, so they need no mapper instance.
     */
    companion object {

        /**
         * Formats a Wh amount in the unit named by `type`, which is compared at runtime against
         * the localized wh, kwh, mwh and gwh strings; any other text gives "0.0". Wh keeps the
         * value's own scale. The other units divide, then round half up to two places, so 1234.5
         * with the kwh string gives "1.23" followed by that string. divide with no MathContext
         * needs an exact quotient, which a power of ten always gives.
         */
        fun formatWithUnit(
            value: BigDecimal,
            type: String
        ): String {
            return when (type) {
                App.getInstance().getString(R.string.wh) -> {
                    "${value.toPlainString()} ${App.getInstance().getString(R.string.wh)}"
                }

                App.getInstance().getString(R.string.kwh) -> {
                    "${value.divide(BigDecimal(1_000)).setScale(2, RoundingMode.HALF_UP).toPlainString()} ${App.getInstance().getString(R.string.kwh)}"
                }

                App.getInstance().getString(R.string.mwh) -> {
                    "${value.divide(BigDecimal(1_000_000)).setScale(2, RoundingMode.HALF_UP).toPlainString()} ${App.getInstance().getString(R.string.mwh)}"
                }

                App.getInstance().getString(R.string.gwh) -> {
                    "${value.divide(BigDecimal(1_000_000_000)).setScale(2, RoundingMode.HALF_UP).toPlainString()} ${App.getInstance().getString(R.string.gwh)}"
                }

                else -> "0.0"
            }
        }

        /**
         * Uses the largest unit whose threshold the value reaches, checking from GWh down. For
         * example, 2500000 gives "2.50" followed by the mwh string. Values below 1000, including
         * any negative value, print at their own scale with the wh string.
         */
        fun formatEnergy(value: BigDecimal): String {
            return when {
                value.compareTo(BigDecimal(1_000_000_000)) >= 0 -> {
                    value.divide(BigDecimal(1_000_000_000)).setScale(2, RoundingMode.HALF_UP)
                        .toPlainString() + " ${App.getInstance().getString(R.string.gwh)}"
                }

                value.compareTo(BigDecimal(1_000_000)) >= 0 -> {
                    value.divide(BigDecimal(1_000_000)).setScale(2, RoundingMode.HALF_UP)
                        .toPlainString() + " ${App.getInstance().getString(R.string.mwh)}"
                }

                value.compareTo(BigDecimal(1_000)) >= 0 -> {
                    value.divide(BigDecimal(1_000)).setScale(2, RoundingMode.HALF_UP)
                        .toPlainString() + " ${App.getInstance().getString(R.string.kwh)}"
                }

                else -> {
                    value.toPlainString() + " ${App.getInstance().getString(R.string.wh)}"
                }
            }
        }
        /**
         * HALF_UP on an exact decimal: 2.345 gives 2.35 and 2.344 gives 2.34.
         */
        fun roundTo2Decimals(value: BigDecimal): BigDecimal {
            return value.setScale(2, RoundingMode.HALF_UP)
        }

        /**
         * Reverses formatWithUnit. It expects the number and the unit separated by one space and
         * returns the Wh amount as plain text: "1.5" with the kwh string gives "1500.0". Wh input
         * is returned exactly as given. An unknown unit, a missing part or a non-numeric number
         * gives "0.0".
         */
        fun convertToWh(value: String):String{
             return try {
                 val parts=value.split(" ")
                 val energyValue=parts[0]
                 val unit=parts[1]
                when{
                    unit== App.getInstance().getString(R.string.wh)->{
                        energyValue
                    }
                    unit== App.getInstance().getString(R.string.kwh)->{
                        BigDecimal(energyValue).multiply(BigDecimal(1_000)).toPlainString()
                    }
                    unit== App.getInstance().getString(R.string.mwh)->{
                        BigDecimal(energyValue).multiply(BigDecimal(1_000_000)).toPlainString()
                    }
                    unit== App.getInstance().getString(R.string.gwh)->{
                        BigDecimal(energyValue).multiply(BigDecimal(1_000_000_000)).toPlainString()
                    }
                    else->{"0.0"}
                }
            }catch (e:Exception){
                "0.0"
            }
        }

        /**
         * Draws the view into a new ARGB_8888 bitmap at its current size. The view must already be
         * laid out, because Bitmap.createBitmap throws IllegalArgumentException when the width or
         * height is 0.
         */
        fun captureView(view: View): Bitmap {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        }
    }

}
