/*
 * Holds a command result's type, timestamp, value, error code and expiration time, plus a
 * logged-in device URN, site name, user type and device password, all as plain strings behind
 * getters and setters.
 */
package com.valvador.conextsolar.gateway_device_list.entity;

import com.google.gson.annotations.SerializedName;

public class DeviceLoginVo
{
    /**
     * Under Gson's default naming each field's JSON key is its own name, so these capitalized
     * fields match keys spelled the same way, such as CommandResultType; renaming a field changes
     * the key it reads.
     */
    private String CommandResultType;
    private String ExpirationTime;
    private String ErrorCode;
    private String loggedInDeviceUrn;
    private String siteName;
    private String userType;
    private String devicePassword;
    private String Timestamp;
    private String Value;
    /**
     * Gson reads and writes this field under the key Id, while the getter and setter use the Java
     * name coRelationId; renaming the field leaves the JSON key unchanged.
     */
    @SerializedName("Id")
    private String coRelationId;

    public String getCoRelationId()
    {
        return coRelationId;
    }

    public String getCommandResultType()
    {
        return CommandResultType;
    }

    public String getDevicePassword()
    {
        return devicePassword;
    }

    public String getErrorCode()
    {
        return ErrorCode;
    }

    public String getExpirationTime()
    {
        return ExpirationTime;
    }

    public String getLoggedInDeviceUrn()
    {
        return loggedInDeviceUrn;
    }

    public String getSiteName()
    {
        return siteName;
    }

    public String getTimestamp()
    {
        return Timestamp;
    }

    public String getUserType()
    {
        return userType;
    }

    public String getValue()
    {
        return Value;
    }

    public void setCoRelationId(String coRelationId)
    {
        this.coRelationId = coRelationId;
    }

    public void setCommandResultType(String commandResultType)
    {
        CommandResultType = commandResultType;
    }

    public void setDevicePassword(String devicePassword)
    {
        this.devicePassword = devicePassword;
    }

    public void setErrorCode(String errorCode)
    {
        ErrorCode = errorCode;
    }

    public void setExpirationTime(String expirationTime)
    {
        ExpirationTime = expirationTime;
    }

    public void setLoggedInDeviceUrn(String loggedInDeviceUrn)
    {
        this.loggedInDeviceUrn = loggedInDeviceUrn;
    }

    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }

    public void setTimestamp(String timestamp)
    {
        Timestamp = timestamp;
    }

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public void setValue(String value)
    {
        Value = value;
    }
}
