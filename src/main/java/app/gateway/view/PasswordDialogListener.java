package app.gateway.view;

/**
 * Host of the local gateway password dialog: gets the entered password, a cancel and the help
 * link.
 */
public interface PasswordDialogListener {
    void submitLogin(String nonce, String password, String gatewayConnectMode);

    /**
     * The cancel path; no password is passed.
     */
    void onPasswordCancelled();

    void onNeedHelp();
}
