/*
 * Fetches the active alarm list and delivers it, or an error message, to the AlarmPresenter given
 * at construction. loadActiveAlarms uses one of three sources, checked in this order. While
 * SolarGatewayApplication.isSyncing is set it takes a DemoDataProvider response. When no network
 * is available it sends a DataCallback request. Otherwise it sends a ResultListener request and
 * writes a successful result to the Room alarm table before showing it. loadDalleVelActiveEvents
 * sends a local request keyed by an activation number and maps the reply with SolarDataMapper;
 * results reach the screen only through presenter callbacks.
 */
package alarm.data;

import alarms.presenter.AlarmPresenter;

import app.base.App;
import app.gateway.request.RequestHandler;
import app.gateway.request.ScreenCommand;
import app.auth.ApiScope;
import app.network.model.DataCallback;
import app.network.model.ResultListener;
import app.util.DemoDataProvider;
import app.util.EntityFactory;
import app.util.SolarDataMapper;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.KeyAPIType;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.database.entity.AlarmEntity;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel;
import com.valvador.conextsolar.home_screen.events.entity.DalleVelHistoryEventVo;

import java.util.HashMap;

/**
 * Loads active alarms and hands the results to the {@link AlarmPresenter}.
 */
public final class ActiveAlarmRepository {

    /**
     * Receives every result and error from both load methods; it must be non-null before either is
     * called, since every callback dereferences it.
     */
    public final AlarmPresenter presenter;

    public ActiveAlarmRepository(AlarmPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The map goes unchanged as request parameters to whichever request branch runs; the isSyncing
     * branch ignores it and calls the presenter before this method returns.
     */
    public final void loadActiveAlarms(final HashMap<String, Object> map) {

        if (SolarGatewayApplication.isSyncing) {
            DemoDataProvider demoDataProvider = new DemoDataProvider();
            final ActiveAlarmResponseModel activeAlarmResponseModel = demoDataProvider.getActiveAlarmResponse(ScreenCommand.CI2_ACTIVE_ALARMS);
            presenter.showHistoryAlarms(activeAlarmResponseModel);
        } else if (!RequestHandler.getInstance().isNetworkAvailable(App.getInstance())) {
            // Offline, the list last seen for the gateway comes from the Room cache.
            RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_ACTIVE_ALARMS, map, new DataCallback() {
                @Override
                public void onDataLoaded(Object obj, StorageType type) {
                    presenter.showHistoryAlarms(new EntityFactory().toActiveAlarmResponse((AlarmEntity) obj));
                }

                @Override
                public void onDataError(String error, StorageType type) {
                    presenter.showError(error);
                }
            });
        } else {
            RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_ACTIVE_ALARMS, map, new ResultListener() {
                @Override
                public void onFailure(String error) {
                    // A null error, or one whose text equals the error_site_not_found string, is
                    // dropped without any presenter call, so the screen keeps what it already
                    // shows.
                    if (error != null && !error.contentEquals(App.getInstance().getString(R.string.error_site_not_found))) {
                        presenter.showError(error);
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    if (obj instanceof ActiveAlarmResponseModel) {
                        // The response is stored before it is shown, under a key made of
                        // KeyAPIType.ACTIVE_EVENTS, an underscore and
                        // SolarGatewayApplication.lastActivityName as it is when the reply
                        // arrives.
                        AppDatabase.Companion.getAppDataBase(App.getInstance()).alarmDao().insertAlarmData(new AlarmEntity(
                                KeyAPIType.ACTIVE_EVENTS + "_" + SolarGatewayApplication.lastActivityName, ((ActiveAlarmResponseModel) obj).getResponse()));
                        presenter.showHistoryAlarms(((ActiveAlarmResponseModel) obj));
                    } else {
                        // Any reply that is not an ActiveAlarmResponseModel, null included, is
                        // reported as the generic client_error text.
                        presenter.showError(App.getInstance()
                                .getString(R.string.client_error));
                    }
                }
            });
        }
    }

    /**
     * Unlike loadActiveAlarms, results go to showActiveAlarms, and a wrong reply type or a mapping
     * exception goes to showEmptyMessage; only onDataError uses showError.
     */
    public final void loadDalleVelActiveEvents(String activationNumber) {
        RequestHandler.getInstance().sendLocalRequest(ApiScope.LOCAL_API, ScreenCommand.LOCAL_AP_ACTIVE_EVENTS, activationNumber, new DataCallback() {
            @Override
            public void onDataLoaded(Object obj, StorageType type) {
                if (obj instanceof DalleVelHistoryEventVo) {
                    try {
                        final ActiveAlarmResponseModel activeAlarmResponseModel = new SolarDataMapper().toActiveAlarmResponse((DalleVelHistoryEventVo) obj);
                        presenter.showActiveAlarms(activeAlarmResponseModel);
                    } catch (Exception e) {
                        presenter.showEmptyMessage(App.getInstance().getString(R.string.client_error));
                    }
                } else {
                    presenter.showEmptyMessage(App
                            .getInstance()
                            .getString(R.string.client_error));
                }
            }

            @Override
            public void onDataError(String error, StorageType type) {
                presenter.showError(error);
            }
        });
    }
}
