/*
 * Wraps Firebase Analytics logging; the FirebaseAnalytics instance comes in with every call, so
 * nothing is stored here.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends named events and screen views to Firebase Analytics.
 */
public class AnalyticsLogger {

    public void logEvent(FirebaseAnalytics firebaseAnalytics, String eventName) {
        // These events carry no parameters.
        firebaseAnalytics.logEvent(eventName, new Bundle());
    }

    public void logScreenView(Activity activity, FirebaseAnalytics firebaseAnalytics, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        // The class parameter is the activity's simple class name, for example "LoginBleActivity".
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
