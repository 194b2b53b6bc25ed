package com.valvador.conextsolar.gateway_device_list.entity;

/**
 * One site image; the value is the Base64 text of the picture.
 */
public class SiteImageVo {

    /**
     * Base64 text that must be decoded before it can be shown as a picture.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
