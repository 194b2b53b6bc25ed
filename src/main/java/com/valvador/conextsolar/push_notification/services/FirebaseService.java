/*
 * onMessageReceived builds a NotificationModel from the message's data map, prefers the title and
 * body of the notification block, creates the site_alarms channel and then posts the alert.
 * onNewToken brings the database copy of the token up to date and then hands the token to
 * PushNotificationManager. value turns a missing data key into an empty string, so every field of
 * the model is non-null.
 */
package com.valvador.conextsolar.push_notification.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.push.notification.PushNotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;
import com.valvador.conextsolar.splash_screen.SplashActivity;

import java.util.Map;

/**
 * Receives the site alarms pushed by FCM and shows them as notifications; tapping one starts the
 * splash screen with the alarm as the "notification" extra. A new token replaces the stored one and is
 * enabled in the cloud.
 */
public class FirebaseService extends FirebaseMessagingService {
    public static final String CHANNEL_ID = "site_alarms";

    /** Creates the notification channel (Android 8 and later). */
    public void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.cloudscreens_channel_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        String stored = databaseHelper.getPushNotificationDataFcmToken();
        // A null or empty stored token means none is saved yet, so a row is inserted. A different
        // stored token is updated, and an equal one is left as it is.
        if (stored == null || stored.isEmpty()) {
            databaseHelper.insertPushNotificationFCMToken(token);
        } else if (!stored.equals(token)) {
            databaseHelper.updatePushNotificationFCMToken(token);
        }
        PushNotificationManager.enableDevice(this, token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        NotificationModel model = new NotificationModel(value(data, "siteName"), value(data, "siteUrn"),
                value(data, "status"), value(data, "alarmName"), value(data, "instanceId"),
                value(data, "msg"), value(data, "solution"), value(data, "faultCode"));
        String title = model.getAlarmName();
        String text = model.getMsg();
        // The notification block's title and body override the data fields, each only when it is
        // non-null. For example, a message with only a title still uses msg as its text.
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getTitle() != null) title = remoteMessage.getNotification().getTitle();
            if (remoteMessage.getNotification().getBody() != null) text = remoteMessage.getNotification().getBody();
        }
        createChannel(this);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("notification", model);
        // NEW_TASK is needed to start an activity from a service. CLEAR_TASK removes any existing
        // task, so a tap starts fresh from the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The low 28 bits of the clock serve as both the request code and the notification ID, so
        // each alarm gets its own PendingIntent and notification rather than replacing the last.
        // Two messages 5 ms apart get codes 5 apart, and the mask keeps the value positive after
        // the cast to int.
        int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_se_logo)
                .setContentTitle(title.isEmpty() ? model.getSiteName() : title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(requestCode, builder.build());
    }

    public static String value(Map<String, String> data, String key) {
        String v = data.get(key);
        return v == null ? "" : v;
    }
}
