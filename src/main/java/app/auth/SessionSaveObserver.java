/*
 * Receives the stored command result loaded by RenewObserver and saves the renewed device login.
 * On success, and on the "no data available" error, it first calls updateDeviceLoginToFalse. It
 * then updates or inserts the login for the renewer's site URN, device password, user type, email
 * and site name. Next it sets the current device name to the new session and stores the new
 * command result. It ends by calling showProgress and clearing SessionRenewer.renewInProgress.
 */
package app.auth;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo;

import io.reactivex.Observer;

/**
 * Stores the renewed device login session once the saved command result data has been loaded.
 */
public class SessionSaveObserver implements Observer<CommandResultVo> {

    public final RenewObserver renewObserver;
    /**
     * The fresh CI2 login reply. The argument of onNext is the previously stored result, used only
     * to check its session.
     */
    public final CommandResultVo result;

    public SessionSaveObserver(RenewObserver renewObserver, CommandResultVo result) {
        this.renewObserver = renewObserver;
        this.result = result;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {

    }

    @Override
    public void onNext(CommandResultVo command) {
        // When the stored result has no session, nothing is saved; RenewObserver has already
        // cleared the renewal flag.
        if (command.getSession() != null && !command.getSession().isEmpty()) {
            SessionRenewer.getDatabaseHelper().updateDeviceLoginToFalse();
            // Only a false return leads to an insert with the same five values; on true nothing
            // further is done here.
            if (SessionRenewer.getDatabaseHelper().isDeviceUrnExistUpdateisLoggedIn(SessionRenewer.getSiteUrn(renewObserver.sessionRenewer), SessionRenewer.getDevicePassword(renewObserver.sessionRenewer), renewObserver.deviceUserType, renewObserver.emailId, renewObserver.siteName)) {

            } else {
                SessionRenewer.getDatabaseHelper().insertDeviceLoginData(SessionRenewer.getSiteUrn(renewObserver.sessionRenewer), SessionRenewer.getDevicePassword(renewObserver.sessionRenewer), renewObserver.deviceUserType, renewObserver.emailId, renewObserver.siteName);
            }
            // The current device name is taken from the new reply's session, not from the stored
            // one.
            SolarGatewayApplication.setCurrentDeviceName(result.getSession());
            SessionRenewer.getDatabaseHelper().updateCommandResultData(result);
            // Notifies whichever callback the renewer holds now, which is the one from the most
            // recent create call.
            SessionRenewer.getCallback(renewObserver.sessionRenewer).showProgress();
            SessionRenewer.renewInProgress = false;
        }
    }

    @Override
    public void onError(Throwable t) {
        // The "no data available" error means nothing is saved yet, so the result is inserted
        // instead of updated; any other error only clears the in-progress flag.
        if (SessionRenewer.getHost(renewObserver.sessionRenewer).getContext() != null && SessionRenewer.getHost(renewObserver.sessionRenewer).getContext().getString(R.string.error_no_data_available).equalsIgnoreCase(t.getMessage())) {
            SessionRenewer.getDatabaseHelper().updateDeviceLoginToFalse();
            if (SessionRenewer.getDatabaseHelper().isDeviceUrnExistUpdateisLoggedIn(SessionRenewer.getSiteUrn(renewObserver.sessionRenewer), SessionRenewer.getDevicePassword(renewObserver.sessionRenewer), renewObserver.deviceUserType, renewObserver.emailId, renewObserver.siteName)) {

            } else {
                SessionRenewer.getDatabaseHelper().insertDeviceLoginData(SessionRenewer.getSiteUrn(renewObserver.sessionRenewer), SessionRenewer.getDevicePassword(renewObserver.sessionRenewer), renewObserver.deviceUserType, renewObserver.emailId, renewObserver.siteName);
            }
            SolarGatewayApplication.setCurrentDeviceName(result.getSession());
            SessionRenewer.getDatabaseHelper().insertCommandResultData(result);
            SessionRenewer.getCallback(renewObserver.sessionRenewer).showProgress();
            SessionRenewer.renewInProgress = false;
        } else {
            SessionRenewer.renewInProgress = false;
        }
    }

    @Override
    public void onComplete() {

    }
}
