/*
 * Carries a site's street, city, country and zip between screens as a Parcelable. The public
 * constructor sets all four parts. The parcel constructor rebuilds them from a Parcel, and CREATOR
 * lets the framework call that constructor.
 */
package com.valvador.conextsolar.gateway_device_list.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Postal address of a site; any part may be missing.
 */
public class EditSiteLocationVo implements Parcelable {

    private String street;
    private String city;
    private String country;
    private String zip;

    public EditSiteLocationVo(String street, String city, String country, String zip) {
        this.street = street;
        this.city = city;
        this.country = country;
        this.zip = zip;
    }

    protected EditSiteLocationVo(Parcel parcel) {
        // Java evaluates the arguments left to right, so the four readString calls yield street,
        // city, country and zip in the order writeToParcel wrote them.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getZip() {
        return zip;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This field order is the parcel format. It must stay street, city, country, zip to match
        // the parcel constructor.
        parcel.writeString(street);
        parcel.writeString(city);
        parcel.writeString(country);
        parcel.writeString(zip);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * newArray returns an array of nulls of the requested size, for the framework to fill.
     */
    public static final Creator<EditSiteLocationVo> CREATOR = new Creator<EditSiteLocationVo>() {
        @Override
        public EditSiteLocationVo createFromParcel(Parcel parcel) {
            return new EditSiteLocationVo(parcel);
        }

        @Override
        public EditSiteLocationVo[] newArray(int size) {
            return new EditSiteLocationVo[size];
        }
    };
}
