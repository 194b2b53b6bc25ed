/*
 * Decides what to do with a raw API reply. It reads a response code from the JSON and calls the
 * caller's ApiCallback to succeed, retry or fail, and on 401 or 403 it also starts a session
 * renewal through SessionRenewer. Retries are counted per ApiType in one static map shared by
 * every caller. Each retry is a call to ApiCallback.retry, posted one second later on a Handler.
 */
package app.auth;

import android.content.Context;
import android.os.Handler;

import com.valvador.conextsolar.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.model.ValueHolder;
import app.base.App;
import app.base.view.BaseView;

public class ApiErrorHandler {

    /**
     * Selects the retry rules; only DASHBOARD, DEV_LIST and BATTMON treat a 200 reply with an
     * empty payload as a failure.
     */
    public enum ApiType {
        DASHBOARD,
        DEV_LIST,
        CONFIGURATION,
        TEMP_SOC,
        BATTMON,
        DEVICE_NAME_LIST,
        OPERATING_MODE,
        STANDBY_MODE
    }

    //initiating hashmap that will store the api type and number of retry made,
    // initially set it to 1 when api is called for first time
    public static HashMap<ApiType, Integer> commonTypeRetryCountMap= new HashMap<ApiType, Integer>();
    /**
     * Parses result.getValue() as JSON and routes on its response code. The callback may be null,
     * and then a 200 or unknown code is ignored.
     */
    public static  void retryApiCall(ValueHolder result, BaseView view, ApiCallback callback, ApiType commonApiType) {

        // The first call for a type stores 1 and each later call adds 1. So the third call sees 3
        // and may still retry, while the fourth sees 4 and fails with onError("").
        if(commonTypeRetryCountMap.containsKey(commonApiType)) {
            int count = commonTypeRetryCountMap.get(commonApiType) + 1;
            commonTypeRetryCountMap.put(commonApiType,count);
        }else{
            commonTypeRetryCountMap.put(commonApiType,1);
        }
        int retryCount = commonTypeRetryCountMap.get(commonApiType);
        JSONObject resObj = null;
        try {

            resObj = new JSONObject(result.getValue());
            String response;
            // A non-empty "header" value is parsed as its own JSON object, and its "response" is
            // used. Otherwise the top-level "response" is used; a missing one reads as an empty
            // string that matches no code.
            String pheader = resObj.optString("header");
            if (!pheader.isEmpty()) {
                JSONObject pheaderObj = new JSONObject(pheader);
                response = pheaderObj.optString("response");
            } else {
                response = resObj.optString("response");
            }
            if (response.equalsIgnoreCase("200") && callback != null) {
                try {
                    // optJSONArray gives null both when payload is absent and when it is not an
                    // array, so either case counts as empty.
                    JSONArray dataArray = resObj.optJSONArray("payload");
                    if ((commonApiType != null && (commonApiType == ApiType.DASHBOARD || commonApiType == ApiType.DEV_LIST || commonApiType == ApiType.BATTMON))
                            && (dataArray == null || dataArray.length() <= 0)) {
                        if (retryCount <= 3) {
                            // new Handler() binds to the calling thread's Looper, so this method
                            // must run on a thread that has one. The delayed retry is skipped if
                            // the view has no Context by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run () {
                                    final Context context = view.getContext();
                                    if (context != null) {
                                        callback.retry();
                                    }
                                }
                            }, 1000);
                        } else {
                            callback.onError("");
                        }
                    }else {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    // Any exception from onSuccess lands here and follows the same retry-or-fail
                    // rule as an empty payload.
                    e.printStackTrace();
                    if (retryCount <= 3) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run () {
                                final Context context = view.getContext();
                                if (context != null) {
                                    callback.retry();
                                }
                            }
                        }, 1000);
                    } else {
                        callback.onError("");
                    }
                }
            } else if( response.equalsIgnoreCase("401") || response.equalsIgnoreCase("403")) {
                // The caller is failed first and then renewal starts; SessionRenewer ignores the
                // request if a renewal is already running.
                callback.onError("");
                renewSession(view);
            } else if(response.equalsIgnoreCase("423")){
                callback.onError(App.getInstance().getString(R.string.str_too_many_failed_login_attempts));
            } else if(response.equalsIgnoreCase("429")){
                callback.onError(App.getInstance().getString(R.string.str_max_no_of_allowed_user_reached));
            } else {
                if (callback != null) {
                    if (retryCount <= 3) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run () {
                                final Context context = view.getContext();
                                if (context != null) {
                                    callback.retry();
                                }
                            }
                        }, 1000);
                    } else {
                        callback.onError("");
                    }
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is retried like an unknown code; the count was
            // already raised before parsing.
            e.printStackTrace();
            if (callback != null) {
                if (retryCount <= 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            final Context context = view.getContext();
                            if (context != null) {
                                callback.retry();
                            }
                        }
                    }, 1000);
                } else {
                    callback.onError("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void renewSession(BaseView view){
        final SessionRenewer renewer = SessionRenewer.create(view, view.getPresenter());
        renewer.startRenewProcess();
    }

    /**
     * onSuccess may throw, and retryApiCall treats that as a failed 200 reply.
     */
    public interface ApiCallback {
        void onSuccess() throws Exception;

        void retry();

        void onError(String errorMsg);
    }

}
