/*
 * Holds a site's editable details, images, location and device list so Android can pass them
 * between components as a Parcel. writeToParcel writes nine strings, the image list, the location
 * and the device list in that order, and the Parcel constructor reads them back in that same
 * order. CREATOR builds instances through that constructor. Adding, removing or reordering a field
 * means changing both places, or later values land in the wrong fields.
 */
package com.valvador.conextsolar.gateway_device_list.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class EditSiteVo(
    var siteName: String?,
    var dateCommissioned: String?,
    var longitude: String?,
    var latitude: String?,
    var siteCapacity: String?,
    var firmwareVersion: String?,
    var userRole: String?,
    var id: String?,
    var description: String?,
    var siteImageModel: List<EditSiteImageVo>?,
    var siteLocation: EditSiteLocationVo?,
    var deviceList: ArrayList<EditSiteDeviceList>?
) : Parcelable {
    /**
     * Each read must match the write at the same position in writeToParcel, because the Parcel
     * stores no field names.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(EditSiteImageVo.CREATOR),
        parcel.readParcelable(EditSiteLocationVo::class.java.classLoader),
        parcel.createTypedArrayList(EditSiteDeviceList.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(siteName)
        parcel.writeString(dateCommissioned)
        parcel.writeString(longitude)
        parcel.writeString(latitude)
        parcel.writeString(siteCapacity)
        parcel.writeString(firmwareVersion)
        parcel.writeString(userRole)
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeTypedList(siteImageModel)
        // writeParcelable stores the class name ahead of the data, so the constructor passes a
        // class loader to readParcelable.
        parcel.writeParcelable(siteLocation, flags)
        parcel.writeTypedList(deviceList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditSiteVo> {
        override fun createFromParcel(parcel: Parcel): EditSiteVo {
            return EditSiteVo(parcel)
        }

        override fun newArray(size: Int): Array<EditSiteVo?> {
            return arrayOfNulls(size)
        }
    }
}
