/*
 * Maps the dashboard power-flow JSON payload onto Gson data classes: each constructor parameter is
 * bound to a JSON key by its @SerializedName annotation, and the nested classes model the device
 * lists and connection-flag objects inside that payload. Data moves one way, from a JSON response
 * into a DashboardPowerFlowVo holding the nested objects. No methods transform it, so callers must
 * parse the string readings themselves.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

import com.google.gson.annotations.SerializedName

/**
 * Nearly every reading is String? rather than a number: a JSON number or string both arrive as
 * text, and an absent key leaves null, so callers must null-check and parse before doing
 * arithmetic. Per-battery values are flat fields for slots 1 to 5, kept apart from the
 * batteryDevices list. Three list properties differ from their JSON keys; for example, JSON
 * "inverterDevices" fills inverterDeviceList. inverterAssocMapping is a plain string-to-string
 * map, unlike the two typed assoc-mapping objects.
 */
data class DashboardPowerFlowVo(

    @SerializedName("solarPower")
    val solarPower: String?,
    @SerializedName("solarVoltage")
    val solarVoltage: String?,
    @SerializedName("solarDailyEnergy")
    val solarDailyEnergy: String?,

    @SerializedName("gridPower")
    val gridPower: String?,
    @SerializedName("gridinPower")
    val gridinPower: String?,
    @SerializedName("gridoutPower")
    val gridoutPower: String?,

    @SerializedName("gridFrequency")
    val gridFrequency: String?,
    @SerializedName("batt1Power")
    val batt1Power: String?,

    @SerializedName("batt2Power")
    val batt2Power: String?,
    @SerializedName("batt3Power")
    val batt3Power: String?,
    @SerializedName("batt4Power")
    val batt4Power: String?,
    @SerializedName("batt5Power")
    val batt5Power: String?,

    @SerializedName("battTEMP")
    val battTEMP: String?,
    @SerializedName("battBackupTime")
    val battBackupTime: String?,
    @SerializedName("batt1SOC")
    val batt1SOC: String?,
    @SerializedName("batt2SOC")
    val batt2SOC: String?,
    @SerializedName("batt3SOC")
    val batt3SOC: String?,
    @SerializedName("batt4SOC")
    val batt4SOC: String?,
    @SerializedName("batt5SOC")
    val batt5SOC: String?,
    @SerializedName("batt1Temp")
    val batt1Temp: String?,
    @SerializedName("batt2Temp")
    val batt2Temp: String?,
    @SerializedName("batt3Temp")
    val batt3Temp: String?,
    @SerializedName("batt4Temp")
    val batt4Temp: String?,
    @SerializedName("batt5Temp")
    val batt5Temp: String?,
    @SerializedName("batt1Voltage")
    val batt1Voltage: String?,
    @SerializedName("batt2Voltage")
    val batt2Voltage: String?,
    @SerializedName("batt3Voltage")
    val batt3Voltage: String?,
    @SerializedName("batt4Voltage")
    val batt4Voltage: String?,
    @SerializedName("batt5Voltage")
    val batt5Voltage: String?,

    @SerializedName("loadPower")
    val loadPower: String?,

    @SerializedName("generatorPower")
    val generatorPower: String?,
    @SerializedName("generatorSinceRunning")
    val generatorSinceRunning: String?,

    @SerializedName("inverterToLoadPower")
    val inverterToLoadPower: String?,
    @SerializedName("inverterToGridPower")
    val inverterToGridPower: String?,
    @SerializedName("inverterToBattPower")
    val inverterToBattPower: String?,

    @SerializedName("co2Avoided")
    val co2Avoided: String?,
    @SerializedName("treeFactor")
    val treeFactor: String?,
    @SerializedName("solarEarningsToDate")
    val solarEarningsToDate: String?,
    @SerializedName("solarEarningsUnit")
    val solarEarningsUnit: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("lastPacketDate")
    val lastPacketDate: String?,
    @SerializedName("utcTime")
    val utcTime: String?,

    @SerializedName("batteryDevices")
    val batteryDevices: MutableList<BatteryDevices>?,

    @SerializedName("inverterDevices")
    val inverterDeviceList: MutableList<InverterDevices>?,

    @SerializedName("chargeControllerDevices")
    val chargeControllerDeviceList: MutableList<ChargeControllerDevices>?,

    @SerializedName("inverterChargerDevices")
    val inverterChargerDeviceList: MutableList<InverterChargerDevices>?,

    @SerializedName("inverterAssocMapping")
    val inverterAssocMapping: Map<String, String>?,

    @SerializedName("inverterChargerAssocMapping")
    val inverterChargerAssocMapping: InverterChargerAssocMapping?,
    @SerializedName("chargeControllerAssocMapping")
    val chargeControllerAssocMapping: ChargeControllerAssocMapping?

) {
    // status is a non-null Boolean. Because this class has no no-argument constructor, Gson
    // creates instances without running the constructor, so a missing status key reads as false
    // instead of failing. Here warnCount and faultCount are both Int?, whereas the other device
    // classes keep warnCount as String?.
    data class BatteryDevices(

        @SerializedName("name")
        val name: String?,

        @SerializedName("type")
        val type: String?,

        @SerializedName("status")
        val status: Boolean,

        @SerializedName("instanceId")
        val instanceId: String?,

        @SerializedName("warnCount")
        val warnCount: Int?,

        @SerializedName("faultCount")
        val faultCount: Int?,

        @SerializedName("friendlyName")
        val friendlyName: String?,

        @SerializedName("battSoc")
        val battSoc: String?,

        @SerializedName("batV")
        val batV: String?,

        @SerializedName("batP")
        val batP: String?,

        @SerializedName("timeToDischarge")
        val timeToDischarge: String?,

        @SerializedName("temperature")
        val temperature: String?,

        @SerializedName("batteryAssociationConfigValue")
        val batteryAssociationConfigValue: Int?,

        )

    // Shares the name, type, status, instanceId, count and friendlyName fields of the other device
    // classes. A numeric warnCount in the JSON is read into the String? field as text, so 3
    // becomes "3".
    data class InverterDevices(
        @SerializedName("name")
        val name: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("status")
        val status: Boolean,
        @SerializedName("instanceId")
        val instanceId: String?,
        @SerializedName("warnCount")
        val warnCount: String?,

        @SerializedName("faultCount")
        val faultCount: Int?,

        @SerializedName("friendlyName")
        val friendlyName: String?,
    )

    // Same shape as InverterDevices plus the fga string, which is passed through unchanged.
    data class ChargeControllerDevices(
        @SerializedName("name")
        val name: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("status")
        val status: Boolean,
        @SerializedName("instanceId")
        val instanceId: String?,
        @SerializedName("warnCount")
        val warnCount: String?,
        @SerializedName("faultCount")
        val faultCount: Int?,
        @SerializedName("friendlyName")
        val friendlyName: String?,
        @SerializedName("fga")
        val fga: String?,
    )

    // Has the same field set as InverterDevices but is its own type, so each of the two JSON lists
    // deserializes into a distinct element class.
    data class InverterChargerDevices(

        @SerializedName("name")
        val name: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("status")
        val status: Boolean,
        @SerializedName("instanceId")
        val instanceId: String?,
        @SerializedName("warnCount")
        val warnCount: String?,
        @SerializedName("faultCount")
        val faultCount: Int?,
        @SerializedName("friendlyName")
        val friendlyName: String?

    )

    // The flags are non-null Booleans, so a key missing from the JSON object leaves that flag
    // false. The whole object is still null when the parent key is absent.
    data class InverterChargerAssocMapping(
        @SerializedName("gridConnectionExists")
        val gridConnectionExists: Boolean,
        @SerializedName("generatorConnectionExists")
        val generatorConnectionExists: Boolean,
        @SerializedName("batteryConnectionExists")
        val batteryConnectionExists: Boolean,
        @SerializedName("loadExists")
        val loadExists: Boolean,
    )

    // Follows the same missing-key rule as InverterChargerAssocMapping: an absent flag reads false
    // and an absent object is null. Its batteryConnectionExists is read from a separate parent
    // object than the field of the same name there.
    data class ChargeControllerAssocMapping(
        @SerializedName("solarPanelConnectionExists")
        val solarPanelConnectionExists: Boolean,
        @SerializedName("batteryConnectionExists")
        val batteryConnectionExists: Boolean,
    )
}
