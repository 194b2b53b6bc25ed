/*
 * Describes one gateway for a list: its name, serial number and sites as read from JSON, plus a
 * current and a previous selection flag.
 */
package com.valvador.conextsolar.gateway_device_list.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GatewayDeviceListVo
{
    @SerializedName("gateway_name")
    private String gatewayName;

    @SerializedName("serial_number")
    private String serialNumber;

    /**
     * Stays null when the JSON has no sites key; getSiteList returns this same list object, so
     * changes made through it change this gateway's list.
     */
    @SerializedName("sites")
    private ArrayList<SiteListVo> siteList;


    @SerializedName("isSelected")
    private boolean isSelected;

    /**
     * Has no SerializedName, so under Gson's default naming its JSON key is the field name itself.
     */
    private boolean isPerviouslySelected;

    public boolean isPerviouslySelected()
    {
        return isPerviouslySelected;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public String getGatewayName()
    {
        return gatewayName;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public ArrayList<SiteListVo> getSiteList()
    {
        return siteList;
    }

    public void setGatewayName(String gatewayName)
    {
        this.gatewayName = gatewayName;
    }

    public void setPerviouslySelected(boolean pervioslySelected)
    {
        isPerviouslySelected = pervioslySelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void setSiteList(ArrayList<SiteListVo> siteList)
    {
        this.siteList = siteList;
    }
}
