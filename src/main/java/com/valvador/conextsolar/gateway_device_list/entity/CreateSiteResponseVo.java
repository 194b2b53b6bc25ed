package com.valvador.conextsolar.gateway_device_list.entity;

/**
 * Reply to a profile update.
 */
public class CreateSiteResponseVo {

    /**
     * Only read through the getter; nothing in this class sets it.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
