/*
 * Fetches the Firebase messaging token on the service's worker thread, saves it in the local
 * database and broadcasts it under the action "fcmToken". The token request finishes
 * asynchronously through the success and failure listeners, and onHandleIntent sleeps one second
 * before it returns. On success the token is inserted or updated if needed, broadcast in every
 * branch, and the device is enabled through PushNotificationManager. On failure or an exception,
 * an empty token is broadcast instead.
 */
package com.valvador.conextsolar.push_notification.services;

import android.app.IntentService;
import android.content.Intent;

import app.push.notification.PushNotificationManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valvador.conextsolar.database.DatabaseHelper;

import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public final class RegistrationIntentService extends IntentService {

    public final String notificationAction = "notification";
    /**
     * Holds the last token received; it is set only inside the success listener, so it stays null
     * until that callback runs.
     */
    public String fcmToken;

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        final Intent intentAction = new Intent("fcmToken");

        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(final String fcmToken) {
                    RegistrationIntentService.this.fcmToken=fcmToken;

                    String storedToken = databaseHelper.getPushNotificationDataFcmToken();
                    // A null or empty stored token means none has been saved yet, so the new one
                    // is inserted rather than updated.
                    if(storedToken==null || storedToken.length()==0) {
                        databaseHelper.insertPushNotificationFCMToken(RegistrationIntentService.this.fcmToken);
                        intentAction.putExtra("fcmToken",RegistrationIntentService.this.fcmToken);
                        sendBroadcast(intentAction);
                    }
                    else if(!StringsKt.equals(databaseHelper.getPushNotificationDataFcmToken(),RegistrationIntentService.this.fcmToken,false)){
                        // This branch runs when the stored token differs from the fresh one,
                        // compared case-sensitively because ignoreCase is false, so the row is
                        // updated.
                        databaseHelper.updatePushNotificationFCMToken(RegistrationIntentService.this.fcmToken);
                        intentAction.putExtra("fcmToken",RegistrationIntentService.this.fcmToken);
                        sendBroadcast(intentAction);
                    }
                    else{
                        // The token is unchanged, so nothing is written, but it is still broadcast
                        // so receivers get a value on every success.
                        intentAction.putExtra("fcmToken",RegistrationIntentService.this.fcmToken);
                        sendBroadcast(intentAction);}
                    // This runs after each success branch, so the device is enabled with the
                    // current token even when the token did not change.
                    PushNotificationManager.enableDevice(RegistrationIntentService.this, RegistrationIntentService.this.fcmToken);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // An empty extra tells receivers that no token was obtained.
                    intentAction.putExtra("fcmToken","");
                    sendBroadcast(intentAction);
                }
            });

            // Give the token request a moment before the service finishes.
            TimeUnit.SECONDS.sleep(1L);

        } catch (Exception e) {

            // Prepare Intent to broadcast result back to the UI.
            intentAction.putExtra("fcmToken","");
            sendBroadcast(intentAction);
        }
    }

}
