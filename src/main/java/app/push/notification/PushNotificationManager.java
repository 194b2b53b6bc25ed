package app.push.notification;

import android.content.Context;

import app.auth.ApiScope;
import app.auth.GatewayApiService;
import app.base.view.BaseView;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;

import io.reactivex.schedulers.Schedulers;

/**
 * Push notifications for this device in the cloud: a new FCM token is enabled for the signed-in user,
 * and the stored one is unregistered at logout.
 */
public class PushNotificationManager {
    public final BaseView host;

    public PushNotificationManager(BaseView host) {
        this.host = host;
    }

    public static PushNotificationManager initialize(BaseView host) {
        return new PushNotificationManager(host);
    }

    /** Sends the unregister request; its answer is not waited for. */
    public void unregisterDevice() {
        // An exception while building the request is only logged and never reaches the caller.
        try {
            String token = DatabaseHelper.getInstance(host.getContext()).getPushNotificationDataFcmToken();
            // With no stored token there is nothing to unregister, so no request is sent.
            if (token == null || token.isEmpty()) {
                return;
            }
            GatewayApiService.getInstance(host.getContext(), ApiScope.USER_MANAGEMENT)
                    .callUnRegisterNotification(token)
                    .subscribeOn(Schedulers.io())
                    .subscribe(vo -> { }, e -> { });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Enables a new token for the signed-in user; without a session there is nobody to enable it for. */
    public static void enableDevice(Context context, String token) {
        // A null or empty apName counts as signed out, so the token is not sent.
        if (SolarGatewayApplication.apName == null || SolarGatewayApplication.apName.isEmpty()) {
            return;
        }
        java.util.Map<String, String> request = new java.util.HashMap<>();
        request.put("registrationId", token);
        GatewayApiService.getInstance(context, ApiScope.USER_MANAGEMENT)
                .callPushNotificationEnableApi(request)
                .subscribeOn(Schedulers.io())
                .subscribe(vo -> { }, e -> { });
    }
}
