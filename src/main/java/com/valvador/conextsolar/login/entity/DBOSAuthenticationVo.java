package com.valvador.conextsolar.login.entity;

/**
 * Token pair for the device API; the ID token is sent as its bearer token.
 */
public class DBOSAuthenticationVo {

    private String accessToken;
    /**
     * This token, not accessToken, is the device API's bearer token.
     */
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
