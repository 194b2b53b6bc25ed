package app.ble2;

/**
 * thrown when receiving invalid data
 */
public final class InvalidDataException extends Exception {
    /**
     * Carries no message or cause, so callers can tell failures apart only by this type.
     */
    public InvalidDataException() {

    }
}
