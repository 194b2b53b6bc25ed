package com.valvador.conextsolar.gateway_device_list.entity;

/**
 * Reply to a site create, update or device registration; status "Failure" comes with a message.
 */
public class CreateUpdateSiteResponseVo {

    private String status;
    /**
     * Carries the explanation that comes with a "Failure" status.
     */
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
