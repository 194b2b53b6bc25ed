/*
 * Immutable value holding a session, a user type, a password and a serial number for a local
 * device login; Gson maps the JSON key "session" to session and the rest by field name, and
 * equals, hashCode and toString cover all four fields.
 */
package app.login.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class LocalDeviceLoginVo {

    @SerializedName("session")
    private final String session;
    public final String userType;
    public final String password;
    public final String serialNo;

    /**
     * All four arguments must be non-null and a null throws at once; Gson may build instances
     * without this constructor, bypassing the checks.
     */
    public LocalDeviceLoginVo(String session, String userType, String password, String serialNo) {
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(userType, "userType");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(serialNo, "serialNo");
        this.session = session;
        this.userType = userType;
        this.password = password;
        this.serialNo = serialNo;
    }

    public final String getSession() {
        return session;
    }

    public final String getUserType() {
        return userType;
    }

    public final String getPassword() {
        return password;
    }

    public final String getSerialNo() {
        return serialNo;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LocalDeviceLoginVo)) return false;
        LocalDeviceLoginVo localLoginVo = (LocalDeviceLoginVo) other;
        if (!Intrinsics.areEqual(session, localLoginVo.session)) return false;
        if (!Intrinsics.areEqual(userType, localLoginVo.userType)) return false;
        if (!Intrinsics.areEqual(password, localLoginVo.password)) return false;
        if (!Intrinsics.areEqual(serialNo, localLoginVo.serialNo)) return false;
        return true;
    }

    /**
     * Folds the four field hashes left to right with factor 31, using the same fields equals
     * compares, so equal objects hash alike.
     */
    public int hashCode() {
        return (((session.hashCode() * 31 + userType.hashCode()) * 31 + password.hashCode()) * 31 + serialNo.hashCode());
    }

    public String toString() {
        return "LocalDeviceLoginVo(session=" + session + ", userType=" + userType + ", password=" + password + ", serialNo=" + serialNo + ")";
    }
}
