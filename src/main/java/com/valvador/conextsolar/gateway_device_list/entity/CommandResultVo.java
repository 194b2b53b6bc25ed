/*
 * Holds a single session id string, read and written through getSession and setSession.
 */
package com.valvador.conextsolar.gateway_device_list.entity;

public class CommandResultVo
{
    private String sessionId;

    public String getSession()
    {
        return sessionId;
    }

    public void setSession(String sessionId)
    {
        this.sessionId = sessionId;
    }
}
