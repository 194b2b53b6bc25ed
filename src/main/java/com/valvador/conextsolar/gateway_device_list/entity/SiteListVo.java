/*
 * Holds one site as listed by the cloud. Its name, role, commissioning date, coordinates, firmware
 * version and capacity are plain strings, alongside its gateways, images and address. It exposes
 * getters only.
 */
package com.valvador.conextsolar.gateway_device_list.entity;

import java.util.List;

/**
 * One site of the account with its gateways, images and address.
 */
public class SiteListVo {

    private String id;
    private String siteName;
    private String userRole;
    private String dateCommissioned;
    /**
     * The coordinates are kept as text, so any numeric use has to parse them first.
     */
    private String latitude;
    private String longitude;
    /**
     * These lists and the location have no initial value, so each one stays null unless it has
     * been filled.
     */
    private List<DeviceList> deviceList;
    private List<SiteImageVo> siteImageModel;
    private EditSiteLocationVo siteLocation;
    private String firmwareVersion;
    private String siteCapacity;

    public String getId() {
        return id;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getDateCommissioned() {
        return dateCommissioned;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<DeviceList> getDeviceList() {
        return deviceList;
    }

    public List<SiteImageVo> getSiteImageModel() {
        return siteImageModel;
    }

    public EditSiteLocationVo getSiteLocation() {
        return siteLocation;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSiteCapacity() {
        return siteCapacity;
    }
}
