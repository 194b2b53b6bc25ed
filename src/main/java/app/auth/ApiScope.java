/*
 * Names the API groups that decide how failed requests get re-authenticated.
 */
package app.auth;

public enum ApiScope {
    DB_OS_AUTH,
    USER_MANAGEMENT,
    DEVICE_API,
    LOCAL_AP_IDENTIFIER,
    LOCAL_API,
    LOCAL_API_LINE_GRAPH
}
