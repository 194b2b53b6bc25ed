/*
 * Holds one command result's type, timestamp and value as strings, with Gson reading the JSON key
 * Id into coRelationId.
 */
package com.valvador.conextsolar.gateway_device_list.entity;

import com.google.gson.annotations.SerializedName;

public class VarsVo
{
    /**
     * Capitalized names matter: under Gson's default naming they match JSON keys with the same
     * capitals, so renaming one breaks its mapping.
     */
    private String CommandResultType;
    private String Timestamp;
    private String Value;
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

    public String getTimestamp()
    {
        return Timestamp;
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

    public void setTimestamp(String timestamp)
    {
        Timestamp = timestamp;
    }

    public void setValue(String value)
    {
        Value = value;
    }
}
