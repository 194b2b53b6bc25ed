/*
 * Receives the result or error of a request started by RequestHandler.requestApi and turns it into
 * DataCallback calls on the main thread. A ValueHolder result goes to ApiErrorHandler.retryApiCall
 * with a NetworkResultCallback, which reads this observer's public fields to repeat the same
 * fetchData call or to deliver the result later. Other results go straight to the callback and may
 * be stored as JSON through DatabaseHelper. Errors become onDataError messages, and a 401 or 403
 * also renews the session except for the two login commands.
 */
package app.gateway.request;

import app.auth.ApiErrorHandler;
import app.auth.ApiScope;
import app.base.App;
import app.base.view.BaseView;
import app.network.model.DataCallback;
import app.network.model.ValueHolder;
import app.util.SolarPrefs;

import com.google.gson.Gson;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.database.DatabaseHelper;

import io.reactivex.observers.DisposableObserver;

import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.Map;

import retrofit2.HttpException;

public class NetworkObserver extends DisposableObserver<Object> {
    /**
     * The nine fields are public so that NetworkResultCallback can replay the original request
     * with exactly these arguments.
     */
    public final ScreenCommand command;
    public final BaseView view;
    public final ApiErrorHandler.ApiType apiType;
    public final DataCallback callback;
    public final DataCallback.StorageType storage;
    public final ApiScope scope;
    public final boolean refresh;
    public final RequestHandler requestHandler;
    public final Map params;

    public NetworkObserver(RequestHandler requestHandler, ScreenCommand command, BaseView view,
                           ApiErrorHandler.ApiType call, DataCallback callback, DataCallback.StorageType storage, ApiScope scope,
                           boolean refresh, Map params) {
        this.requestHandler = requestHandler;
        this.command = command;
        this.view = view;
        this.apiType = call;
        this.callback = callback;
        this.storage = storage;
        this.scope = scope;
        this.refresh = refresh;
        this.params = params;
    }

    @Override
    public void onNext(Object result) {
        // Once disposed, neither results nor errors reach the callback.
        if (isDisposed()) {
            return;
        }
        // Without the App instance the result is dropped entirely, callback included.
        if (App.getInstance() != null) {
            // Device login results skip the retry check even when they are ValueHolders and reach
            // the callback unchanged.
            if (result instanceof ValueHolder && command != ScreenCommand.COMMAND_GATEWAY_DEVICE_LOGIN) {
                ApiErrorHandler.retryApiCall((ValueHolder) result, view,
                        new NetworkResultCallback(this, result), apiType);
            } else {

                if(callback != null)
                callback.onDataLoaded(result, storage);

                // Refresh results and device login results are not stored; all others are written
                // as JSON through insertUpdateAppData, keyed by the command.
                if (!refresh && command != ScreenCommand.COMMAND_GATEWAY_DEVICE_LOGIN) {
                    DatabaseHelper.getInstance(App.getInstance()).insertUpdateAppData(command, new Gson().toJson(result));
                }
            }
        }
    }

    @Override
    public void onComplete() {
        //Do nothing
    }

    @Override
    public void onError(final Throwable e) {
        if (isDisposed()) {
            return;
        }
        if (e instanceof HttpException) {
            // Only 401 and 403 get session handling; every other HTTP status reports an empty
            // message.
            if (((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED || ((HttpException) e).code() == HttpURLConnection.HTTP_FORBIDDEN) {
                try {
                    // A null view throws here and lands in the catch below, which reports an empty
                    // message.
                    if (view.getContext() != null) {
                        if(callback != null)
                        callback.onDataError("", storage);

                        if (command == ScreenCommand.VAR_GATEWAY_DEVICE_LOGIN || command == ScreenCommand.COMMAND_GATEWAY_DEVICE_LOGIN) {
                            // login requests do not renew the session
                        } else {
                            ApiErrorHandler.renewSession(view);
                        }
                    } else if (e.getMessage().equals(App.getInstance().getString(R.string.error_no_internet_validation))) {
                        if(callback != null)
                        callback.onDataError(e.getMessage(), storage);
                    } else {
                        if(callback != null)
                        callback.onDataError("", storage);
                    }
                } catch (Exception ex) {
                    if(callback != null)
                    callback.onDataError("", storage);
                }
            } else {
                if(callback != null)
                callback.onDataError("", storage);
            }
        } else if (e instanceof UnknownHostException) {
            if (view != null && callback != null) {
                // When the is_connected_dallevel preference is set, the Wi-Fi message is always
                // sent; otherwise it is sent only when isNetworkAvailable reports no connection,
                // and an empty message is sent when one exists.
                if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
                    if (!requestHandler.isNetworkAvailable(App.getInstance())) {
                        callback.onDataError(App.getInstance().getString(R.string.error_wifi_connection), storage);
                    } else {
                        callback.onDataError("", storage);
                    }
                } else {
                    callback.onDataError(App.getInstance().getString(R.string.error_wifi_connection), storage);
                }
            }
        } else {
            if(callback != null)
            callback.onDataError("", storage);

        }
    }
}
