package com.valvador.conextsolar.database;

/**
 * Error emitted by the offline sources; the message is what the screens show.
 */
public class NoNetworkError extends Exception {

    /**
     * Also raised when the offline cache simply has no entry.
     */
    public NoNetworkError(String message) {
        super(message);
    }
}
