/*
 * Immutable value holding a session, a numeric status and a description; Gson maps the JSON key
 * "session" onto session and the other fields by name, and equals, hashCode and toString cover all
 * three.
 */
package app.login.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ApDeviceLoginVo {

    @SerializedName("session")
    private final String session;
    public final int status;
    public final String description;

    /**
     * Rejects a null session or description with an exception; Gson can create instances without
     * calling this constructor, so deserialized objects skip these checks.
     */
    public ApDeviceLoginVo(String session, int status, String description) {
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(description, "description");
        this.session = session;
        this.status = status;
        this.description = description;
    }

    public final String getSession() {
        return session;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ApDeviceLoginVo)) return false;
        ApDeviceLoginVo apDeviceLoginVo = (ApDeviceLoginVo) other;
        if (!Intrinsics.areEqual(session, apDeviceLoginVo.session)) return false;
        if (status != apDeviceLoginVo.status) return false;
        if (!Intrinsics.areEqual(description, apDeviceLoginVo.description)) return false;
        return true;
    }

    /**
     * Combines all three fields with the multiply-by-31 scheme, so objects equal under equals hash
     * alike.
     */
    public int hashCode() {
        return ((session.hashCode() * 31 + Integer.hashCode(status)) * 31 + description.hashCode());
    }

    public String toString() {
        return "DalleVelDeviceLoginVo(session=" + session + ", status=" + status + ", description=" + description + ")";
    }
}
