/*
 * Lists the ways a device command can fail, including ten Modbus exception codes. It maps a
 * numeric Modbus code to its constant, and a Modbus constant to an English message.
 */
package app.ble;

import android.content.Context;

/**
 * Only the MODBUS_WRITE_FAILED constants have a numeric code in fromCode and a message in
 * getErrorMessage. The other constants have neither.
 */
public enum CommandError {
    FORCE_DISCONNECTION,
    UNKNOWN_ERROR,
    INVALID_INVERTER_TYPE,
    COMMAND_NOT_RESPONDING,
    COMMAND_WRITE_FAILED,
    DEVICE_NOT_CONNECTED,
    QUEUE_FULL,
    ERROR_WHILE_PARSING_RESPONSE,
    FAULTY_DEVICE,
    DEVICE_NOT_RESPONDING,
    DEVICE_NOT_READY,
    CONNECTION_TIME_OUT,
    DEVICE_CONNECTION_FAILED,
    INVALID_DATA_RECEIVED,
    CLIENT_ERROR,
    COMMAND_CANCELED_MANUALLY,
    REQUESTING_FOR_PAIRING,

    /**
     * The digit or letter at the end of each name is the Modbus exception code in hexadecimal, so
     * A and B match codes 10 and 11 in fromCode.
     */
    MODBUS_WRITE_FAILED_1,//Illegal Function
    MODBUS_WRITE_FAILED_2,//Illegal Data Address
    MODBUS_WRITE_FAILED_3,//Illegal Data Value
    MODBUS_WRITE_FAILED_4,//Slave Device Failure
    MODBUS_WRITE_FAILED_5,//Acknowledge
    MODBUS_WRITE_FAILED_6,//Slave Device Busy
    MODBUS_WRITE_FAILED_7,//Negative Acknowledge
    MODBUS_WRITE_FAILED_8,//Memory Parity Error
    MODBUS_WRITE_FAILED_A,//Gateway Path Unavailable
    MODBUS_WRITE_FAILED_B;//Gateway Target Device Failed to Respond

    /**
     * Returns an empty string for a null context, a null code and every constant that is not a
     * Modbus one. The context is only checked for null and is never read.
     */
    public static String getErrorMessage(Context context, CommandError code) {
        if (context == null) return "";
        String errorMessage = "";
        if (code == MODBUS_WRITE_FAILED_1) {
            errorMessage = "Illegal Function.";
        } else if (code == MODBUS_WRITE_FAILED_2) {
            errorMessage = "Illegal Data Address.";
        } else if (code == MODBUS_WRITE_FAILED_3) {
            errorMessage = "Illegal Data Value.";
        } else if (code == MODBUS_WRITE_FAILED_4) {
            errorMessage = "Slave Device Failure. Please check the input data.";
        } else if (code == MODBUS_WRITE_FAILED_5) {
            errorMessage = "Acknowledge.";
        } else if (code == MODBUS_WRITE_FAILED_6) {
            errorMessage = "Slave Device Busy.";
        } else if (code == MODBUS_WRITE_FAILED_7) {
            errorMessage = "Negative Acknowledge.";
        } else if (code == MODBUS_WRITE_FAILED_8) {
            errorMessage = "Memory Parity Error.";
        } else if (code == MODBUS_WRITE_FAILED_A) {
            errorMessage = "Gateway Path Unavailable.";
        } else if (code == MODBUS_WRITE_FAILED_B) {
            errorMessage = "Gateway Target Device Failed to Respond.";
        }
        return errorMessage;
    }

    /**
     * Maps codes 1 to 8, 10 and 11 to their Modbus constants, while 0, 9, negatives and every
     * other value give UNKNOWN_ERROR. Example: 10 gives MODBUS_WRITE_FAILED_A, which
     * getErrorMessage turns into "Gateway Path Unavailable."
     */
    public static CommandError fromCode(int errorCode) {
        if (errorCode == 1)
            return MODBUS_WRITE_FAILED_1;
        else if (errorCode == 2)
            return MODBUS_WRITE_FAILED_2;
        else if (errorCode == 3)
            return MODBUS_WRITE_FAILED_3;
        else if (errorCode == 4)
            return MODBUS_WRITE_FAILED_4;
        else if (errorCode == 5)
            return MODBUS_WRITE_FAILED_5;
        else if (errorCode == 6)
            return MODBUS_WRITE_FAILED_6;
        else if (errorCode == 7)
            return MODBUS_WRITE_FAILED_7;
        else if (errorCode == 8)
            return MODBUS_WRITE_FAILED_8;
        else if (errorCode == 10)
            return MODBUS_WRITE_FAILED_A;
        else if (errorCode == 11)
            return MODBUS_WRITE_FAILED_B;
        else
            return UNKNOWN_ERROR;
    }
}
