/*
 * Checked exception created from either a message text or a wrapped cause.
 */
package app.ble2;

public class TransportException extends Exception {

    public TransportException(String msg) {
        super(msg);
    }

    public TransportException(Throwable ex) {
        super(ex);
    }

}
