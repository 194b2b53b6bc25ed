/*
 * Passes one site image's text between screens as a Parcelable. Its single string is the only
 * thing written to and read from the Parcel.
 */
package com.valvador.conextsolar.gateway_device_list.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One site image; the value is the Base64 text of the picture.
 */
data class EditSiteImageVo(
    var value: String?
) : Parcelable {
    /**
     * Reads the one string that writeToParcel wrote. A null value comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditSiteImageVo> {
        override fun createFromParcel(parcel: Parcel): EditSiteImageVo {
            return EditSiteImageVo(parcel)
        }

        override fun newArray(size: Int): Array<EditSiteImageVo?> {
            return arrayOfNulls(size)
        }
    }
}
