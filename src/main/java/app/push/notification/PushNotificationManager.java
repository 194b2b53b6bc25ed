package app.push.notification;

import app.auth.ApiScope;
import app.auth.GatewayApiService;
import app.base.view.BaseView;

import com.valvador.conextsolar.database.DatabaseHelper;

import io.reactivex.schedulers.Schedulers;

/**
 * Stops push notifications for this device: the stored FCM token is unregistered in the cloud.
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
        try {
            String token = DatabaseHelper.getInstance(host.getContext()).getPushNotificationDataFcmToken();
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
}
