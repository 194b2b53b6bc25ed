/*
 * Carries a site's gateway ID and serial number between screens as a Parcelable. The parcel
 * constructor reads back the two strings that writeToParcel writes, in the same order.
 */
package com.valvador.conextsolar.gateway_device_list.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The gateway registered on a site.
 */
data class EditSiteDeviceList(
    var gateWayId: String?,
    var gateWaySerialNo: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The write order is the parcel format. The ID goes first and the serial second, so changing
     * only one side would swap the two values on the way back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gateWayId)
        parcel.writeString(gateWaySerialNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds this creator by the name CREATOR when it rebuilds the object from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EditSiteDeviceList> {
        override fun createFromParcel(parcel: Parcel): EditSiteDeviceList {
            return EditSiteDeviceList(parcel)
        }

        override fun newArray(size: Int): Array<EditSiteDeviceList?> {
            return arrayOfNulls(size)
        }
    }
}
