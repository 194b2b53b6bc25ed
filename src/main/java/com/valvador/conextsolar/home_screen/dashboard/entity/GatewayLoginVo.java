package com.valvador.conextsolar.home_screen.dashboard.entity;

/**
 * Reply to the cloud gateway login; status "Success" or a message to show.
 */
public class GatewayLoginVo {

    private String status;
    /**
     * Message to show when status is not "Success".
     */
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
