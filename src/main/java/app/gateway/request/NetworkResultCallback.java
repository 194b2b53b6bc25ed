/*
 * Carries ApiErrorHandler's retry outcome back to the request that produced a ValueHolder, using
 * the NetworkObserver's stored arguments and the held result.
 */
package app.gateway.request;

import app.auth.ApiErrorHandler;
import app.base.App;

import com.google.gson.Gson;

import com.valvador.conextsolar.database.DatabaseHelper;

public class NetworkResultCallback implements ApiErrorHandler.ApiCallback {

    public final NetworkObserver observer;
    public final Object result;

    public NetworkResultCallback(NetworkObserver observer, Object result) {
        this.observer = observer;
        this.result = result;
    }

    @Override
    public void retry() {
        // COMMAND_RESULT_BAT_MON is never replayed; other commands rerun the whole fetchData
        // decision, so connectivity and stored data are checked afresh.
        if (!observer.command.equals(ScreenCommand.COMMAND_RESULT_BAT_MON)) {
            observer.requestHandler.fetchData(observer.scope, observer.view, observer.refresh, observer.apiType, observer.command, observer.params, observer.callback);
        }
    }

    @Override
    public void onSuccess() {
        try {
            // Unlike NetworkObserver.onNext, this stores the result even for refresh requests.
            ApiErrorHandler.commonTypeRetryCountMap.remove(observer.apiType);
            DatabaseHelper.getInstance(App.getInstance()).insertUpdateAppData(observer.command, new Gson().toJson(result));
            if(observer.callback != null)
            observer.callback.onDataLoaded(this.result, observer.storage);
        } catch (Exception ex) {
            if(observer.callback != null)
            observer.callback.onDataError("", observer.storage);
        }
    }

    @Override
    public void onError(String result) {
        if(observer.callback != null)
        observer.callback.onDataError(result, observer.storage);
        ApiErrorHandler.commonTypeRetryCountMap.remove(observer.apiType);
    }
}
