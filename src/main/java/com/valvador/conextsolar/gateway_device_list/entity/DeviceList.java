/*
 * Holds one gateway's id, name and serial number with its parent site's name, plus a selection
 * flag and a configured flag, each behind a plain getter and setter.
 */
package com.valvador.conextsolar.gateway_device_list.entity;

public class DeviceList
{
    private String gateWayId;
    private String gateWayName;
    private String gateWaySerialNo;
    private String parentSiteName;
    /**
     * A primitive, so it starts false and can never be unset.
     */
    private boolean isSelected;
    /**
     * A boxed Boolean, so it starts null and stays null until setConfigured is called; unboxing
     * what getConfigured returns before then throws NullPointerException.
     */
    private Boolean isConfigured;

    public Boolean getConfigured()
    {
        return isConfigured;
    }

    public String getGateWayId()
    {
        return gateWayId;
    }

    public String getGateWayName()
    {
        return gateWayName;
    }

    public String getGateWaySerialNo()
    {
        return gateWaySerialNo;
    }

    public String getParentSiteName()
    {
        return parentSiteName;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setConfigured(Boolean configured)
    {
        isConfigured = configured;
    }

    public void setGateWayId(String gateWayId)
    {
        this.gateWayId = gateWayId;
    }

    public void setGateWayName(String gateWayName)
    {
        this.gateWayName = gateWayName;
    }

    public void setGateWaySerialNo(String gateWaySerialNo)
    {
        this.gateWaySerialNo = gateWaySerialNo;
    }

    public void setParentSiteName(String parentSiteName)
    {
        this.parentSiteName = parentSiteName;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
}
