/*
 * An immutable pair of a boolean result and a status string, exposed through getters for a
 * user-existence check.
 */
package com.valvador.conextsolar.sign_up.entity;

public final class UserExistsModel {
    private final boolean msg;
    private final String status;

    public UserExistsModel(boolean msg, String status) {
        this.msg = msg;
        this.status = status;
    }

    public final boolean getMsg() {
        return this.msg;
    }

    public final String getStatus() {
        return this.status;
    }
}
