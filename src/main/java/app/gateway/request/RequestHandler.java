/*
 * Routes gateway data requests either to the network service or to a local store and reports the
 * outcome through DataCallback or ResultListener. Most entry points first ask isNetworkAvailable,
 * which is false while syncing, and pick GatewayApiService when online or Repository or
 * RoomRepository when offline; fetchData also answers from stored device data on refresh and may
 * start both a local and a network request. The request methods subscribe on the io scheduler,
 * observe on the main thread and add the subscription to one static CompositeDisposable shared by
 * all requests. Errors are folded into short, mostly empty, messages.
 */
package app.gateway.request;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.auth.ApiErrorHandler;
import app.auth.ApiScope;
import app.auth.AuthApiService;
import app.auth.AuthToken;
import app.auth.GatewayApiService;
import app.base.App;
import app.base.view.BaseView;
import app.network.model.DataCallback;
import app.network.model.DeviceInfo;
import app.network.model.ResultListener;
import app.util.SolarPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.database.IRoomRepository;
import com.valvador.conextsolar.database.KeyAPIType;
import com.valvador.conextsolar.database.Repository;
import com.valvador.conextsolar.database.RoomRepository;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.gateway_device_list.entity.VarsVo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;
import retrofit2.Response;

public class RequestHandler {
    /**
     * Lazily created singleton; getInstance is the only code here that assigns it.
     */
    public static RequestHandler instance = null;
    /**
     * One CompositeDisposable holds the subscriptions of every request; the request methods
     * replace it when disposed, because adding to a disposed CompositeDisposable disposes the new
     * subscription at once.
     */
    public static CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set as a side effect of selectRepository and returned by it; the request methods take their
     * repository as an argument instead.
     */
    public AuthApiService repository;

    /**
     * Set by fetchCi2 and read by hasCachedData, so hasCachedData relies on fetchCi2 having run
     * first on this instance.
     */
    public AppDatabase database;
    /**
     * When true, fetchData takes its offline branches even if a network is connected.
     */
    public boolean localOnly;

    public static RequestHandler getInstance() {
        if (instance == null) {
            instance = new RequestHandler();
        }
        return instance;
    }

    public final void requestCi2Network(final Context context, final ScreenCommand command,
                                   final Map<String, Object> params, final AuthApiService repository,
                                   final DataCallback callback, final DataCallback.StorageType storage) {
        // The answer is the parsed body (a VO or a String), not a Retrofit Response.
        Observable<Object> observable = (Observable) repository.getDataForCI2API(command, params);

        DisposableObserver<Object> networkTask = new DisposableObserver<Object>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object result) {
                if (isDisposed()) {
                    return;
                }
                // With a null context the callback hears nothing about this result.
                if (context != null) {
                    try {
                        if (result != null) {
                            callback.onDataLoaded((result), storage);
                        } else {
                            callback.onDataError(context.getString(R.string.something_wrong), storage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onDataError(e.getMessage(), storage);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDisposed()) {
                    return;
                }
                // An HttpException is answered with the token field of its error body. Any other
                // error, and any error body that cannot be read, is answered with an empty message.
                try {
                    if (e instanceof HttpException) {
                        AuthToken httpTokenError = new Gson().fromJson(((HttpException) e).response().errorBody().string(), new TypeToken<AuthToken>() {
                        }.getType());
                        String errorMessage = httpTokenError.getToken();
                        callback.onDataError(errorMessage, storage);
                    } else {
                        callback.onDataError("", storage);
                    }
                } catch (Exception ex) {
                    // an unreadable error body is reported with an empty message
                    callback.onDataError("", storage);
                }
            }

        };

        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        // The request runs on the io scheduler while every callback runs on the main thread.
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(networkTask));
    }

    /**
     * Reads synchronously from the Room repository on the calling thread, with no subscription.
     */
    public final void requestCi2Local(final ScreenCommand command, final IRoomRepository repository,
                                 final DataCallback callback, final DataCallback.StorageType storage) {
        Object result = repository.getDataForCI2API(command);

        // A non-null result is delivered as is; on null, client_error is sent when a network is
        // now available or alarm rows exist for the command, otherwise the no-internet text.
        if (result != null) {
            callback.onDataLoaded(result, storage);
        } else if (isNetworkAvailable(App.getInstance())) {
            callback.onDataError(App.getInstance().getString(R.string.client_error), storage);
        } else if (hasCachedData(command)) {
            callback.onDataError(App.getInstance().getString(R.string.client_error), storage);
        } else {
            callback.onDataError(App.getInstance().getString(R.string.error_no_internet1), storage);
        }
    }

    /**
     * Same flow as requestCi2Network but reports to a ResultListener and maps HTTP status codes
     * instead of reading the error body's token.
     */
    public final void requestCi2Response(final Context context, final ScreenCommand command,
                                    final Map<String, Object> params, final AuthApiService repository,
                                    final ResultListener listener) {
        Observable<Object> observable = (Observable) repository.getDataForCI2API(command, params);

        DisposableObserver<Object> networkTask = new DisposableObserver<Object>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object result) {
                if (isDisposed()) {
                    return;
                }
                // With a null context the listener gets nothing; an exception from onSuccess is
                // reported to the same listener through onFailure with its localized message.
                if (context != null) {
                    try {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(context.getString(R.string.something_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDisposed()) {
                    return;
                }
                try {
                    if (e instanceof HttpException) {
                        // The error body is parsed before the status is inspected, so a body that
                        // cannot be read or parsed sends even a 403 to the catch and an empty
                        // message.
                        AuthToken httpTokenError = new Gson().fromJson(((HttpException) e).response().errorBody().string(), new TypeToken<AuthToken>() {
                        }.getType());

                        int httpError = ((HttpException) e).code();

                        // Only 403 produces visible text, the unauthorized string; 400, 401, 404,
                        // 500 and every other status yield an empty message.
                        switch (httpError) {
                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                            case HttpURLConnection.HTTP_BAD_REQUEST:
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                listener.onFailure("");
                                break;
                            case HttpURLConnection.HTTP_FORBIDDEN:
                                listener.onFailure(context.getString(R.string.unauthorized));
                                break;
                            case HttpURLConnection.HTTP_NOT_FOUND:
                                listener.onFailure("");
                                break;
                            default:
                                listener.onFailure("");
                                break;
                        }
                    } else if (e instanceof SocketException || e instanceof SSLHandshakeException || e instanceof UnknownHostException) {
                        listener.onFailure("");
                    } else {
                        listener.onFailure("");
                    }

                } catch (Exception ex) {
                    // an unreadable error body is reported with an empty message
                    listener.onFailure("");
                }
            }

        };

        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(networkTask));
    }


    /**
     * The source is the repository passed in; storage only labels the result for the callback. The
     * NetworkObserver keeps all arguments so that a ValueHolder result can be replayed through
     * fetchData.
     */
    public final void requestApi(final ApiScope scope, final BaseView view, final boolean refresh,
                            final ApiErrorHandler.ApiType apiType, final ScreenCommand command,
                            final Map<String, String> params, final DataCallback callback, final AuthApiService repository,
                            final DataCallback.StorageType storage) {

        Observable<?> observable = repository.getDataForApi(command, params);
        NetworkObserver networkTask = new NetworkObserver(this, command, view, apiType, callback, storage, scope, refresh, params);

        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add((Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(networkTask));
    }

    /**
     * Returns true when any network entry of type WIFI or MOBILE reports connected; a null context
     * gives false.
     */
    public final boolean isNetworkAvailable(final Context context) {
        // While syncing this always reports offline, which sends each fetch path that checks it
        // into its local branch.
        if (SolarGatewayApplication.isSyncing) {
            return false;
        } else if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean wifiNet = false, mobileNet = false;
            // Type names are matched ignoring case; entries of any other type are never counted.
            for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {

                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (networkInfo.isConnected())
                        wifiNet = true;
                if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (networkInfo.isConnected())
                        mobileNet = true;
            }
            return wifiNet || mobileNet;

        } else {
            return false;
        }
    }

    public final void requestDalleVel(final Context context, final ScreenCommand command, final String ip, final DataCallback callback, final AuthApiService repository,
                                final DataCallback.StorageType storage) {

        Observable<?> observable = repository.getDataForDalleVel(command, ip);
        DisposableObserver<Object> networkTask = new DisposableObserver<Object>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object result) {
                if (isDisposed()) {
                    return;
                }
                if (context != null) {
                    // The result is passed on without the null check that requestCi2Network makes.
                    callback.onDataLoaded((result), storage);

                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDisposed()) {
                    return;
                }
                try {
                    if (e instanceof HttpException) {
                        DeviceInfo httpTokenError = new Gson().fromJson(((HttpException) e).response().errorBody().string(), new TypeToken<DeviceInfo>() {
                        }.getType());
                        // The switch reads the index field of the error body parsed as DeviceInfo,
                        // not the HTTP status; only an index equal to 403 yields the unauthorized
                        // text.
                        switch (httpTokenError.getIndex()) {
                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                callback.onDataError("", storage);
                                break;
                            case HttpURLConnection.HTTP_FORBIDDEN:
                                callback.onDataError(context.getString(R.string.unauthorized), storage);
                                break;
                            case HttpURLConnection.HTTP_NOT_FOUND:
                                callback.onDataError("", storage);
                                break;
                            default:
                                callback.onDataError("", storage);
                                break;
                        }
                    } else if (e instanceof ConnectException) {
                        if (!SolarPrefs.getBoolean("is_connected_dallevel")) {
                            if (!isNetworkAvailable(App.getInstance())) {
                                callback.onDataError(App.getInstance().getString(R.string.error_wifi_connection), storage);
                            } else {
                                callback.onDataError("", storage);
                            }
                        } else {
                            callback.onDataError(App.getInstance().getString(R.string.error_wifi_connection), storage);
                        }
                    } else {
                        callback.onDataError("", storage);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onDataError("", storage);

                }
            }

        };

        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add((Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(networkTask));
    }

    /**
     * Connectivity is checked before the service is built, so an offline caller gets the
     * no-internet text at once and no request is made.
     */
    public void getResponse(ApiScope scope, ScreenCommand command, Map<String, Object> params, ResultListener listener) {
        try {
            Application context = App.getInstance();
            boolean noNetwork = !isNetworkAvailable(context);
            if (noNetwork) {
                listener.onFailure(App.getInstance().getString(R.string.error_no_internet1));
            } else {
                GatewayApiService repository = GatewayApiService.getInstance(context, scope);
                requestCi2Response(context, command, params, repository, listener);
            }
        } catch (Exception e) {
            // failures are ignored
        }
    }

    /**
     * Picks the gateway network service when a network is available and the local Repository
     * otherwise, stores the choice in the repository field and returns it.
     */
    public AuthApiService selectRepository(ApiScope scope, Context context) {
        if (isNetworkAvailable(App.getInstance())) {
            repository = GatewayApiService.getInstance(App.getInstance(), scope);
        } else {
            repository = Repository.getInstance(App.getInstance());
        }
        return repository;
    }

    /**
     * Chooses among five routes by connectivity or localOnly, the refresh flag and whether stored
     * data exists for the command; the callback may be answered from the database, from the
     * network, or from both.
     */
    public void fetchData(ApiScope scope, BaseView view, boolean refresh, ApiErrorHandler.ApiType apiType, ScreenCommand command, Map<String, String> params,
                          DataCallback callback) {
        AuthApiService repository;
        try {
            Application context = App.getInstance();
            GatewayApiService mRepository = GatewayApiService.getInstance(context, scope);
            // Offline without refresh still goes through requestApi and NetworkObserver, but
            // against the local Repository, and the result is labelled NETWORK.
            if ((localOnly || !isNetworkAvailable(App.getInstance())) && !refresh) {
                repository = Repository.getInstance(App.getInstance());
                requestApi(scope, view, refresh, apiType, command, params, callback, repository, DataCallback.StorageType.NETWORK);
            } else if ((localOnly || !isNetworkAvailable(App.getInstance())) && refresh) {
                // For every command but VAR_GATEWAY_DEVICE_LOGIN the answer is a new VarsVo with
                // only its correlation id set; while syncing a fixed id is used instead of the
                // stored one.
                if (callback != null && command != ScreenCommand.VAR_GATEWAY_DEVICE_LOGIN) {

                    VarsVo vars = new VarsVo();

                    if (SolarGatewayApplication.isSyncing) {
                        vars.setCoRelationId("b9226875-5a1e-4e65-bc67-43b03ed4953b.Physical.urn:dev:opm:000054-Combox-380B3C282F1A");
                    } else {
                        vars.setCoRelationId(DatabaseHelper.getInstance(App.getInstance()).getDeviceCoRelationId());
                    }

                    callback.onDataLoaded(vars, DataCallback.StorageType.DATABASE);
                } else if (callback != null) {
                    callback.onDataLoaded(DatabaseHelper.getInstance(App.getInstance()).getDeviceLoginData(params.get("deviceUrn")), DataCallback.StorageType.DATABASE);
                }
            } else if (refresh && DatabaseHelper.getInstance(App.getInstance()).isDataAvaialble((command + "").replace("VAR_", "COMMAND_"))) {
                if (callback != null && command != ScreenCommand.VAR_GATEWAY_DEVICE_LOGIN) {
                    VarsVo vars = new VarsVo();
                    vars.setCoRelationId(DatabaseHelper.getInstance(App.getInstance()).getDeviceCoRelationId());
                    callback.onDataLoaded(vars, DataCallback.StorageType.DATABASE);
                } else if (callback != null) {
                    callback.onDataLoaded(DatabaseHelper.getInstance(App.getInstance()).getDeviceLoginData(params.get("deviceUrn")), DataCallback.StorageType.DATABASE);
                }
                // After the immediate stored answer a network request still runs, so the callback
                // is called a second time with a NETWORK result, which NetworkObserver does not
                // store because refresh is true.
                requestApi(scope, view, refresh, apiType, command, params, callback, mRepository, DataCallback.StorageType.NETWORK);
            } else if (command != ScreenCommand.COMMAND_GATEWAY_DEVICE_LOGIN && DatabaseHelper.getInstance(App.getInstance()).isDataAvaialble(command + "")) {
                repository = Repository.getInstance(App.getInstance());
                // Two requests run side by side, the local Repository labelled DATABASE and the
                // network service labelled NETWORK, so the callback can receive two results whose
                // arrival order this code does not fix.
                requestApi(scope, view, refresh, apiType, command, params, callback, repository, DataCallback.StorageType.DATABASE);
                requestApi(scope, view, refresh, apiType, command, params, callback, mRepository, DataCallback.StorageType.NETWORK);
            } else {
                // Reached for COMMAND_GATEWAY_DEVICE_LOGIN or when nothing is stored for the
                // command; only the network is asked.
                requestApi(scope, view, refresh, apiType, command, params, callback, mRepository, DataCallback.StorageType.NETWORK);
            }
        } catch (Exception e) {
            // failures are ignored
        }
    }

    public void fetchCi2(ApiScope scope, final ScreenCommand command, final Map<String, Object> params,
                         final DataCallback callback) {
        try {
            Application context = App.getInstance();
            // Sets the database field that hasCachedData reads when requestCi2Local finds nothing.
            database = AppDatabase.Companion.getAppDataBase(context);

            final GatewayApiService mRepository = GatewayApiService.getInstance(context, scope);

            // Offline reads come synchronously from Room; online requests go to the network and do
            // not fall back to stored data on error.
            if (!isNetworkAvailable(context)) {
                final IRoomRepository roomRepository = RoomRepository.getInstance(context);
                requestCi2Local(command, roomRepository, callback, DataCallback.StorageType.DATABASE);
            } else {
                requestCi2Network(context, command, params, mRepository, callback, DataCallback.StorageType.NETWORK);
            }
        } catch (Exception e) {
            // failures are ignored
        }
    }

    public void fetchDalleVel(ApiScope scope, ScreenCommand command, String ip, DataCallback callback) {
        try {
            Application context = App.getInstance();

            AuthApiService repository;
            final GatewayApiService mRepository = GatewayApiService.getInstance(context, scope);

            // Offline requests use the local Repository labelled DATABASE; online ones the gateway
            // service labelled NETWORK.
            if (!isNetworkAvailable(context)) {
                repository = Repository.getInstance(context);
                requestDalleVel(context, command, ip, callback, repository, DataCallback.StorageType.DATABASE);
            } else {
                requestDalleVel(context, command, ip, callback, mRepository, DataCallback.StorageType.NETWORK);
            }


        } catch (Exception e) {
            // failures are ignored
        }
    }

    /**
     * Always uses the gateway network service, skipping the connectivity check that fetchDalleVel
     * makes.
     */
    public void fetchDalleVelWithRoom(ApiScope scope, ScreenCommand command, String ip, DataCallback callback) {
        try {
            Application context = App.getInstance();
            final GatewayApiService mRepository = GatewayApiService.getInstance(context, scope);
            requestDalleVel(context, command, ip, callback, mRepository, DataCallback.StorageType.NETWORK);
        } catch (Exception e) {
            // failures are ignored
        }
    }

    // Callers across the app reach the methods above under these names.

    public AuthApiService getApiService(ApiScope scope, Context context) {
        // getApiService, createService and getNetwork are three names for selectRepository and
        // share its side effect on the repository field.
        return selectRepository(scope, context);
    }

    public AuthApiService createService(ApiScope scope, Context context) {
        return selectRepository(scope, context);
    }

    public AuthApiService getNetwork(ApiScope scope, Context context) {
        return selectRepository(scope, context);
    }

    public void callDeviceApi(ApiScope scope, BaseView view, boolean refresh, ApiErrorHandler.ApiType apiType, ScreenCommand command,
                              Map<String, String> params, DataCallback callback) {
        fetchData(scope, view, refresh, apiType, command, params, callback);
    }

    public void callUserManagementApi(ApiScope scope, ScreenCommand command, Map<String, Object> params, DataCallback callback) {
        fetchCi2(scope, command, params, callback);
    }

    /**
     * sendRequest is overloaded on its last parameter: a DataCallback routes to fetchCi2, a
     * ResultListener to getResponse.
     */
    public void sendRequest(ApiScope scope, ScreenCommand command, Map<String, Object> params, DataCallback callback) {
        fetchCi2(scope, command, params, callback);
    }

    public void sendRequest(ApiScope scope, ScreenCommand command, Map<String, Object> params, ResultListener listener) {
        getResponse(scope, command, params, listener);
    }

    public void request(ApiScope scope, ScreenCommand command, Map<String, Object> params, ResultListener listener) {
        getResponse(scope, command, params, listener);
    }

    public void requestCloudApi(ApiScope scope, ScreenCommand command, Map<String, Object> params, ResultListener listener) {
        getResponse(scope, command, params, listener);
    }

    public void requestWithParams(ApiScope scope, ScreenCommand command, Map<String, Object> params, ResultListener listener) {
        getResponse(scope, command, params, listener);
    }

    public void callLocalApi(ApiScope scope, ScreenCommand command, String body, DataCallback callback) {
        // The body string is passed through as the ip argument of fetchDalleVel and on to
        // getDataForDalleVel.
        fetchDalleVel(scope, command, body, callback);
    }

    public void executeRequest(ApiScope scope, ScreenCommand command, String body, DataCallback callback) {
        fetchDalleVel(scope, command, body, callback);
    }

    public void requestLocal(ApiScope scope, ScreenCommand command, String body, DataCallback callback) {
        fetchDalleVel(scope, command, body, callback);
    }

    public void requestLocalApi(ApiScope scope, ScreenCommand command, String body, DataCallback callback) {
        fetchDalleVel(scope, command, body, callback);
    }

    public void requestQuery(ApiScope scope, ScreenCommand command, String body, DataCallback callback) {
        fetchDalleVel(scope, command, body, callback);
    }

    public void sendLocalRequest(ApiScope scope, ScreenCommand command, String body, DataCallback callback) {
        fetchDalleVel(scope, command, body, callback);
    }

    public void callLocalLineGraphApi(ApiScope scope, ScreenCommand command, String body, DataCallback callback) {
        // Unlike the other local calls this one goes through fetchDalleVelWithRoom and so always
        // asks the network.
        fetchDalleVelWithRoom(scope, command, body, callback);
    }

    /**
     * Reports whether alarm rows exist for one of four event commands; every other command returns
     * false.
     */
    public final Boolean hasCachedData(ScreenCommand command) {
        switch (command) {
            case LOCAL_AP_HISTORY_EVENTS:
                // While syncing the demo key is checked; otherwise the key is the KeyAPIType's
                // string form, an underscore and lastActivityName, so a lastActivityName of Main
                // gives HISTORY_EVENTS_LOCAL_AP_Main when the string form is the constant's name.
                if (SolarGatewayApplication.isSyncing) {
                    return database.alarmDao().isRowIsExist(KeyAPIType.HISTORY_EVENTS_DEMO + "");
                }
                return database.alarmDao().isRowIsExist(KeyAPIType.HISTORY_EVENTS_LOCAL_AP + "_" + SolarGatewayApplication.lastActivityName);
            case LOCAL_AP_ACTIVE_EVENTS:
                if (SolarGatewayApplication.isSyncing) {
                    return database.alarmDao().isRowIsExist(KeyAPIType.ACTIVE_EVENTS_DEMO + "");
                }
                return database.alarmDao().isRowIsExist(KeyAPIType.ACTIVE_EVENTS_LOCAL_AP + "_" + SolarGatewayApplication.lastActivityName);
            // The CI2 alarm commands share the demo keys of the LOCAL_AP commands but use
            // ACTIVE_EVENTS and HISTORY_EVENTS, without the LOCAL_AP suffix, for their normal
            // keys.
            case CI2_ACTIVE_ALARMS:
                if (SolarGatewayApplication.isSyncing) {
                    return database.alarmDao().isRowIsExist(KeyAPIType.ACTIVE_EVENTS_DEMO + "");
                }
                return database.alarmDao().isRowIsExist(KeyAPIType.ACTIVE_EVENTS + "_" + SolarGatewayApplication.lastActivityName);

            case CI2_HISTORY_ALARMS:
                if (SolarGatewayApplication.isSyncing) {
                    return database.alarmDao().isRowIsExist(KeyAPIType.HISTORY_EVENTS_DEMO + "");
                }
                return database.alarmDao().isRowIsExist(KeyAPIType.HISTORY_EVENTS + "_" + SolarGatewayApplication.lastActivityName);
            default:
                return false;
        }
    }
}
