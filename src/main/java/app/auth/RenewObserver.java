/*
 * Handles the reply to the CI2 login sent during session renewal. A null or empty session value,
 * or one containing the text "session", is treated like onError. In each of these cases the
 * renewal flag is cleared, the callback's dialog is dismissed and a "com.wrong.gateway_error"
 * broadcast is sent. A usable session copies the sent device password and site URN into the
 * SessionRenewer and passes the reply to SessionSaveObserver to be stored.
 */
package app.auth;

import android.content.Intent;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo;

import java.util.HashMap;

public class RenewObserver extends io.reactivex.observers.DisposableObserver<CommandResultVo> {

    public final SessionRenewer sessionRenewer;
    /**
     * The parameter map sent with the login; onNext reads its devicePassword and siteUrn entries.
     */
    public final HashMap loginParams;
    public final String deviceUserType;
    public final String emailId;
    public final String siteName;

    public RenewObserver(SessionRenewer sessionRenewer, HashMap loginParams, String userType, String email, String siteName) {
        this.sessionRenewer = sessionRenewer;
        this.loginParams = loginParams;
        this.deviceUserType = userType;
        this.emailId = email;
        this.siteName = siteName;
    }

    @Override
    public void onNext(CommandResultVo resultVo) {
        if (resultVo.getSession() == null || resultVo.getSession().isEmpty()) {

            SessionRenewer.renewInProgress = false;
            SessionRenewer.getCallback(sessionRenewer).dismissDialog();
            Intent intent = new Intent("com.wrong.gateway_error");
            // The broadcast is only sent when the host still has a Context.
            if (SessionRenewer.getHost(sessionRenewer).getContext() != null) {
                SessionRenewer.getHost(sessionRenewer).getContext().sendBroadcast(intent);
            }
        } else if(resultVo.getSession().contains("session")) {

            SessionRenewer.renewInProgress = false;
            SessionRenewer.getCallback(sessionRenewer).dismissDialog();
            Intent intent = new Intent("com.wrong.gateway_error");
            if (SessionRenewer.getHost(sessionRenewer).getContext() != null) {
                SessionRenewer.getHost(sessionRenewer).getContext().sendBroadcast(intent);
            }
        } else {

            SessionRenewer.setDevicePassword(sessionRenewer, (String) loginParams.get("devicePassword"));
            SessionRenewer.setSiteUrn(sessionRenewer, (String) loginParams.get("siteUrn"));
            SolarGatewayApplication.setLastActivityName(SessionRenewer.getSiteUrn(sessionRenewer));
            // Loads the stored command result first, so SessionSaveObserver can choose between
            // updating it and inserting a new one.
            SessionRenewer.getDatabaseHelper().getCommandResultData().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SessionSaveObserver(this, resultVo));
            // Cleared as soon as the load is subscribed, before SessionSaveObserver runs, so a new
            // renewal may start while the save is pending.
            SessionRenewer.renewInProgress = false;
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        SessionRenewer.renewInProgress = false;
        SessionRenewer.getCallback(sessionRenewer).dismissDialog();
        Intent intent = new Intent("com.wrong.gateway_error");
        if (SessionRenewer.getHost(sessionRenewer).getContext() != null) {
            SessionRenewer.getHost(sessionRenewer).getContext().sendBroadcast(intent);
        }

    }
}
