package core.auth.session;

import android.content.Context;

/**
 * Age of the app session of this process: refresh stamps its start the first time (or again when
 * asked to renew), isExpired tells whether it has run longer than SESSION_LIFETIME.
 */
public class SessionManager {

    /** 24 hours, the same span as the inactivity countdown. */
    public static final long SESSION_LIFETIME = 1000L * 60L * 60L * 24L;

    /**
     * Static, so all instances share one start. 0 means no session has started yet, and that never
     * counts as expired.
     */
    public static long sessionStart;

    public SessionManager(Context context) {
    }

    public void refresh(boolean renew) {
        // Without renew, a running session keeps its first start.
        if (renew || sessionStart == 0L) {
            sessionStart = System.currentTimeMillis();
        }
    }

    public boolean isExpired() {
        // Expired only once strictly more than 24 hours have passed on the wall clock, so changing
        // the device time moves the end.
        return sessionStart != 0L && System.currentTimeMillis() - sessionStart > SESSION_LIFETIME;
    }
}
