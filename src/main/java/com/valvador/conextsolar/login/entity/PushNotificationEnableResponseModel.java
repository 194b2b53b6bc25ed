/*
 * Immutable result of a push-notification enable request, pairing a Response object with a status
 * string, both fixed at construction and exposed only through getters.
 */
package com.valvador.conextsolar.login.entity;

public final class PushNotificationEnableResponseModel {
    private final Response response;
    private final String status;

    public PushNotificationEnableResponseModel(Response response, String status) {
        this.response = response;
        this.status = status;
    }

    public final Response getResponse() {
        return response;
    }

    public final String getStatus() {
        return status;
    }
}
