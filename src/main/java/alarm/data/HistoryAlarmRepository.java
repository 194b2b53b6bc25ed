/*
 * Fetches the alarm history and delivers it to the ActiveEventsPresenter through onAlarmsReceived
 * or showError. loadHistoryAlarms uses the same three sources, in the same order, as the
 * active-alarm loader. While SolarGatewayApplication.isSyncing is set it takes a DemoDataProvider
 * response. With no network it sends a DataCallback request, and otherwise a ResultListener
 * request. Unlike the active loader, the online result goes straight to the presenter and is not
 * written to the database here. loadDalleVelHistoryEvents sends a local request keyed by a serial
 * number and converts whichever reply type arrives into an ActiveAlarmResponseModel.
 */
package alarm.data;

import alarms.presenter.ActiveEventsPresenter;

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
import com.valvador.conextsolar.database.entity.AlarmEntity;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel;
import com.valvador.conextsolar.home_screen.events.entity.DalleVelHistoryEventVo;

import java.util.HashMap;

/**
 * Loads alarm history and hands the results to the {@link ActiveEventsPresenter}.
 */
public final class HistoryAlarmRepository {

    /**
     * Target of every callback in this class; results and errors from every branch end up here.
     */
    public final ActiveEventsPresenter presenter;

    public HistoryAlarmRepository(ActiveEventsPresenter presenter) {
        this.presenter = presenter;
    }

    public final void loadHistoryAlarms(final HashMap<String, Object> map) {
        // While isSyncing is set no request is sent: the response comes from DemoDataProvider for
        // CI2_HISTORY_ALARMS, reaches the presenter before this method returns, and the map is not
        // used.
        if (SolarGatewayApplication.isSyncing) {
            DemoDataProvider demoDataProvider = new DemoDataProvider();
            final ActiveAlarmResponseModel activeAlarmResponseModel = demoDataProvider.getActiveAlarmResponse(ScreenCommand.CI2_HISTORY_ALARMS);
            presenter.onAlarmsReceived(activeAlarmResponseModel);
        } else if (!RequestHandler.getInstance().isNetworkAvailable(App.getInstance())) {
            // Offline, the history last seen for the gateway comes from the Room cache.
            RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_HISTORY_ALARMS, map, new DataCallback() {
                @Override
                public void onDataLoaded(Object obj, StorageType type) {
                    // The offline reply is treated as an AlarmEntity and turned into the same
                    // response type the online path yields, so the presenter sees one type either
                    // way.
                    presenter.onAlarmsReceived(new EntityFactory().toActiveAlarmResponse((AlarmEntity) obj));
                }

                @Override
                public void onDataError(String error, StorageType type) {
                    presenter.showError(error);
                }
            });
        } else {
            RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_HISTORY_ALARMS, map, new ResultListener() {
                @Override
                public void onFailure(String error) {
                    // Null errors and the error_site_not_found text are swallowed without telling
                    // the presenter, so no error is shown for them.
                    if (error != null && !error.contentEquals(App.getInstance().getString(R.string.error_site_not_found))) {
                        presenter.showError(error);
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    if (obj instanceof ActiveAlarmResponseModel) {
                        presenter.onAlarmsReceived((ActiveAlarmResponseModel) obj);
                    } else {
                        // A reply of any other type, null included, becomes the generic
                        // client_error message.
                        presenter.showError(App.getInstance()
                                .getString(R.string.client_error));
                    }
                }
            });
        }
    }

    /**
     * The local source may return either a DalleVelHistoryEventVo or a stored AlarmEntity. Each
     * type has its own mapper.
     */
    public final void loadDalleVelHistoryEvents(String serialNumber) {
        RequestHandler.getInstance().sendLocalRequest(ApiScope.LOCAL_API, ScreenCommand.LOCAL_AP_HISTORY_EVENTS, serialNumber, new DataCallback() {
            @Override
            public void onDataLoaded(Object obj, StorageType type) {
                if (obj instanceof DalleVelHistoryEventVo) {
                    // Only the DalleVelHistoryEventVo mapping is guarded; a mapping failure there
                    // becomes a client error.
                    try {
                        final ActiveAlarmResponseModel activeAlarmResponseModel = new SolarDataMapper().toActiveAlarmResponse((DalleVelHistoryEventVo) obj);
                        presenter.onAlarmsReceived(activeAlarmResponseModel);
                    } catch (Exception e) {
                        presenter.showError(App.getInstance().getString(R.string.client_error));
                    }
                } else if (obj instanceof AlarmEntity) {
                    // Uses the same EntityFactory conversion as the offline branch of
                    // loadHistoryAlarms.
                    final ActiveAlarmResponseModel activeAlarmResponseModel = new EntityFactory().toActiveAlarmResponse((AlarmEntity) obj);
                    presenter.onAlarmsReceived(activeAlarmResponseModel);
                } else {
                    // Replies of any other type, or null, end as client_error through showError.
                    presenter.showError(App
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
