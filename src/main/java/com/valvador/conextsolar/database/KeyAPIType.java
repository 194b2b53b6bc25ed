package com.valvador.conextsolar.database;

/**
 * Kinds of cached Room rows; a row's key is the kind's name, mostly followed by "_" and the
 * device or site it belongs to.
 */
public enum KeyAPIType {
    GRAPHS_DAILY,
    GRAPHS_MONTHLY,
    ANALYZE_PROD_MONTHLY,
    ANALYZE_PROD_YEARLY,
    ANALYZE_CONSUMPTION_MONTHLY,
    ANALYZE_CONSUMPTION_YEARLY,
    ANALYZE_LIFETIME,
    ACTIVE_EVENTS,
    /**
     * Kinds ending in DEMO are keyed by name alone, with no "_" suffix.
     */
    ACTIVE_EVENTS_DEMO,
    ACTIVE_EVENTS_LOCAL_AP,
    HISTORY_EVENTS,
    HISTORY_EVENTS_DEMO,
    HISTORY_EVENTS_LOCAL_AP
}
