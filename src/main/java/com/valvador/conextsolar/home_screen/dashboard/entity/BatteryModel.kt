/*
 * Holds one battery's readings as strings plus an integer association, and implements Parcelable
 * so a model can be passed between Android components in a Bundle or Intent.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

import android.os.Parcel
import android.os.Parcelable

data class BatteryModel(
    var instanceID: String = "",
    var batteryAssociation: Int = 0,
    var batteryName: String = "",
    var batteryType: String = "",
    var voltage: String = "",
    var power: String = "",
    var soc: String = "",
    var temp: String = "",
    var backupTime: String = "",
    var id: String = ""
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes fields in constructor order. CREATOR must read them back in exactly this order and
     * with the same types, or values shift into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(instanceID)
        writeInt(batteryAssociation)
        writeString(batteryName)
        writeString(batteryType)
        writeString(voltage)
        writeString(power)
        writeString(soc)
        writeString(temp)
        writeString(backupTime)
        writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BatteryModel> = object : Parcelable.Creator<BatteryModel> {
            // Each readString is forced non-null with !!, so a parcel carrying a null string
            // throws here instead of yielding a model.
            override fun createFromParcel(source: Parcel): BatteryModel = BatteryModel(
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
            // Returns an all-null array for the framework to fill.
            override fun newArray(size: Int): Array<BatteryModel?> = arrayOfNulls(size)
        }
    }
}
