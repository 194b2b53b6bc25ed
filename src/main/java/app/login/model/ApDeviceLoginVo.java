package app.login.model;

import c.d.c.x.c_2;

import g.x.d.l;

/**
 * Immutable value holder for a device login answer; all three fields take part in equality and
 * hashing.
 */
public final class ApDeviceLoginVo {

    @c_2("session")
    private final String session;
    public final int status;
    public final String description;

    /**
     * Session and description must be non-null; the checks throw before any field is set, which
     * lets hashCode call them without guards.
     */
    public ApDeviceLoginVo(String session, int status, String description) {
        l.e(session, "session");
        l.e(description, "description");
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
        if (!l.a(session, apDeviceLoginVo.session)) return false;
        if (status != apDeviceLoginVo.status) return false;
        if (!l.a(description, apDeviceLoginVo.description)) return false;
        return true;
    }

    public int hashCode() {
        return ((session.hashCode() * 31 + Integer.hashCode(status)) * 31 + description.hashCode());
    }

    public String toString() {
        // The printed label differs from the class name, so log searches for this class name will
        // not match.
        return "DalleVelDeviceLoginVo(session=" + session + ", status=" + status + ", description=" + description + ")";
    }
}
