/*
 * Immutable holder pairing a message with a status string; both are set once in the constructor
 * and only read afterwards.
 */
package com.valvador.conextsolar.login.entity;

public final class ForgotPasswordModel {

    private final String msg;
    private final String status;

    public ForgotPasswordModel(String msg, String status) {
        this.msg = msg;
        this.status = status;
    }

    public final String getMsg() {
        return msg;
    }

    public final String getStatus() {
        return status;
    }
}
