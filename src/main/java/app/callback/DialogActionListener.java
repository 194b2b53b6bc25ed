package app.callback;

/**
 * The host activity must implement this, because MessageDialogFragment casts its context to it on
 * attach.
 */
public interface DialogActionListener {
    /**
     * Fired when the dialog action is confirmed
     */
    void onConfirmed();
}
