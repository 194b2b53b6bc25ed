/*
 * Holds the access token, refresh token and email address of the signed-in account, each with a
 * getter and a setter. All three are null until set.
 */
package com.valvador.conextsolar.login.entity;

/**
 * Tokens of the signed-in cloud account, with the account's email address.
 */
public class LoginVo {

    private String accessToken;
    private String refreshToken;
    private String emailId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
