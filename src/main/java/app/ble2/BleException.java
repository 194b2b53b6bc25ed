/*
 * Checked exception carrying one ErrorCode, fixed by the constructor and readable through
 * getErrorCode or the public field.
 */
package app.ble2;

public class BleException extends Exception {

    public ErrorCode mErrorCode;

    public BleException(ErrorCode errorCode) {
        this.mErrorCode = ErrorCode.BLE_NO_ERROR;
        this.mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return this.mErrorCode;
    }

    public enum ErrorCode {
        BLE_NO_ERROR,
        BLE_INVALID_DEVICE,
        BLE_LOCATION_ACCESS_REQUIRED,
        BLE_NOT_SUPPORTED,
        BLE_ADAPTER_NOT_ENABLED,
        GPS_NOT_ENABLED
    }
}
