/*
 * Answers the app's data requests without a network: a singleton implementing AuthApiService
 * returns RxJava Observables that either replay values held by DatabaseHelper or fail at once with
 * NoNetworkError. getDataForApi and getDataForDalleVel turn a ScreenCommand into a call on one of
 * the public methods, and that method either calls a helper getter or builds the error. The VAR_
 * commands of getDataForApi and the login, sign-up, site and account calls emit NoNetworkError.
 * The COMMAND_RESULT_ reads and most local-AP reads return stored data, and the callCI2 reads near
 * the end return null. The opened helper and the context used for error text are set by
 * getInstance and shared by the methods, so getInstance must run before any other call.
 */
package com.valvador.conextsolar.database;

import android.app.ProgressDialog;
import android.content.Context;

import app.gateway.request.ScreenCommand;
import app.login.model.ApDeviceLoginVo;
import app.auth.AuthApiService;
import app.network.model.ValueHolder;
import app.network.model.ItemList;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.gateway_device_list.entity.AddGatewayResponseVo;
import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo;
import com.valvador.conextsolar.gateway_device_list.entity.CreateSiteResponseVo;
import com.valvador.conextsolar.gateway_device_list.entity.CreateUpdateSiteResponseVo;
import com.valvador.conextsolar.gateway_device_list.entity.DeviceLoginVo;
import com.valvador.conextsolar.gateway_device_list.entity.EditSiteVo;
import com.valvador.conextsolar.gateway_device_list.entity.GatewayDeviceListVo;
import com.valvador.conextsolar.gateway_device_list.entity.VarsVo;
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo;
import com.valvador.conextsolar.home_screen.analyze.entity.DalleVelCommonVarVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.AlarmCountProductionResponse;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DevListVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.FirmwareUpdateInfoResponse;
import com.valvador.conextsolar.home_screen.dashboard.entity.GatewayLoginVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelBattmonVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelConfigurationVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDashboardModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDevlistModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.PowerGraphResponse;
import com.valvador.conextsolar.home_screen.dashboard.entity.WeatherProductionResponse;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel;
import com.valvador.conextsolar.home_screen.events.entity.AlarmsVo;
import com.valvador.conextsolar.home_screen.events.entity.DalleVelHistoryEventVo;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryTotalEnergyModel;
import com.valvador.conextsolar.home_screen.history.entity.LineGraphVo;
import com.valvador.conextsolar.home_screen.history.entity.DalleVelPieGraphVo;
import com.valvador.conextsolar.home_screen.history.entity.PieGraphMainVo;
import com.valvador.conextsolar.home_screen.home.view.entity.SiteExistVo;
import com.valvador.conextsolar.home_screen.settings.entity.DalleVelFirmwareVersionModel;
import com.valvador.conextsolar.home_screen.settings.entity.DalleVelLogoutVo;
import com.valvador.conextsolar.home_screen.settings.entity.LogoutVo;
import com.valvador.conextsolar.home_screen.settings.entity.UnRegisterNotificationModel;
import com.valvador.conextsolar.home_screen.settings.entity.UserProfileResponse;
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo;
import com.valvador.conextsolar.login.entity.ForgotPasswordModel;
import com.valvador.conextsolar.login.entity.LoginVo;
import com.valvador.conextsolar.login.entity.PushNotificationEnableResponseModel;
import com.valvador.conextsolar.sign_up.entity.CommonResponseModel;
import com.valvador.conextsolar.sign_up.entity.UserExistsModel;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import java.util.Map;

import retrofit2.Response;

import org.json.JSONObject;

/**
 * Each call is answered locally and keeps no per-call state, so results depend only on what
 * DatabaseHelper holds and on the context kept from the first getInstance call.
 */
public class Repository implements AuthApiService {

    /**
     * The single shared object. The first getInstance call creates it, and nothing in this class
     * resets it afterwards.
     */
    private static Repository instance = null;
    /**
     * Assigned and opened only inside the null check of getInstance and never replaced. Every
     * data-returning method delegates to one of its getValueFor... or getDalleVel... getters.
     */
    private DatabaseHelper databaseHelper;
    private ProgressDialog progressDialog;
    /**
     * Context from the first getInstance call. It is used only to read R.string.error_no_internet1
     * for NoNetworkError messages, and later getInstance calls do not replace it.
     */
    private Context context;

    /**
     * Private, so getInstance is the only way to obtain a Repository. getInstance also fills in
     * the fields the constructor leaves null.
     */
    private Repository() {
    }

    /**
     * On the first call, builds the object, fetches the helper with the given context, opens it
     * and stores the context. On later calls the context argument is not read at all, so a caller
     * passing a different context still gets the object bound to the first one.
     */
    public static Repository getInstance(Context context) {

        if (instance == null) {
            instance = new Repository();
            instance.databaseHelper = DatabaseHelper.getInstance(context);
            // open runs immediately after the helper is fetched, so the Observables returned later
            // read from an opened helper. Because it sits inside the null check, it runs only
            // once.
            instance.databaseHelper.open();
            instance.context = context;
        }
        return instance;
    }

    /**
     * The private helpers from here are reached only from the _DEMO cases of getDataForApi. Each
     * forwards to the same DatabaseHelper getter as its non-demo counterpart, so
     * COMMAND_RESULT_BAT_MON and COMMAND_RESULT_BAT_MON_DEMO both emit getValueForBatMon's data.
     */
    private Observable<ValueHolder> getDemoCommandResultBatMon() {
        return databaseHelper.getValueForBatMon();
    }

    private Observable<DevListVo> getDemoCommandResultDevList() {
        return databaseHelper.getValueForDevList();
    }

    private Observable<ValueHolder> getDemoCommandResultTempSoc() {
        return databaseHelper.getValueForTempSoc();
    }

    /**
     * The same getter backs callCommandResultApiForDashboard, so the dashboard item is identical
     * whether or not the _DEMO command is used.
     */
    private Observable<DashboardVo> getDemoCommandResultDashboardData() {
        return databaseHelper.getValueForDashboard();
    }

    private Observable<ValueHolder> getDemoCommandResultConfiguration() {
        return databaseHelper.getValueForConfiguration();
    }

    /**
     * The four line-graph helpers split by period, and each has its own getter. All four emit
     * LineGraphVo, so a wrong case-to-method pairing would show another period's data without any
     * type error.
     */
    private Observable<LineGraphVo> getDemoCommandResultLineGraphDaily() {
        return databaseHelper.getValueForLineGraphDaily();
    }

    private Observable<LineGraphVo> getDemoCommandResultLineGraphMonthly() {
        return databaseHelper.getValueForLineGraphMonthly();
    }

    private Observable<LineGraphVo> getDemoCommandResultLineGraphYearly() {
        return databaseHelper.getValueForLineGraphYearly();
    }

    private Observable<LineGraphVo> getDemoCommandResultLineGraphLifeTime() {
        return databaseHelper.getValueForLineGraphLifetime();
    }

    /**
     * Active and history events both emit AlarmsVo but come from separate getters, which keeps the
     * two lists distinct.
     */
    private Observable<AlarmsVo> getDemoCommandResultActiveEvents() {
        return databaseHelper.getValueForActiveEvents();
    }

    private Observable<AlarmsVo> getDemoCommandResultHistoryEvents() {
        return databaseHelper.getValueForHistoryEvents();
    }

    /**
     * This is the same getter callGatewayListApi uses, so GATEWAY_DATA_LIST and
     * GATEWAY_DATA_LIST_DEMO emit the same list.
     */
    private Observable<GatewayDeviceListVo> getDemoGatewayList() {
        return databaseHelper.getValueForGatewayDeviceList();
    }

    private Observable<PieGraphMainVo> getDemoCommandResultPieGraph() {
        return databaseHelper.getValueForPieGraph();
    }

    /**
     * Maps a screen command to a result. Most data reads come from databaseHelper, and most send
     * paths return a NoNetworkError result. Any command not listed falls through to the null
     * return at the end, so callers must handle a null Observable as well as an error one.
     */
    @Override
    public Observable getDataForApi(ScreenCommand screenCommand, Map<String, String> commandMap) {

        // The return type is a raw Observable, so the item type depends on the case taken. For
        // example, COMMAND_RESULT_LINE_GRAPH_DAILY emits LineGraphVo while
        // COMMAND_RESULT_ACTIVE_EVENTS emits AlarmsVo, and subscribers must cast to the type of
        // the command they sent.
        switch (screenCommand) {

            // GATEWAY_DATA_LIST, the _DEMO cases and CI2_LOGIN never call commandMap.get. A null
            // map therefore fails only in the remaining cases, which throw NullPointerException
            // before any Observable is returned.
            case GATEWAY_DATA_LIST:
                return callGatewayListApi();

            case VAR_GATEWAY_DEVICE_LOGIN:
                // The value under "jsonObject" is read, but doDeviceLogin ignores both of its
                // arguments and fails with NoNetworkError, so the map contents have no effect on
                // the outcome.
                String userPassword = commandMap.get("jsonObject");
                return doDeviceLogin(SolarGatewayApplication.lastActivityName, userPassword);

            case COMMAND_GATEWAY_DEVICE_LOGIN:
                // This case reads "deviceUrn" and "co_relationId", unlike the other result cases,
                // which read "coRelationId". A map built with "coRelationId" gives null here. That
                // makes no difference, because callCommandResultApi ignores both values and emits
                // getValueForCommandResult's data.
                return callCommandResultApi(commandMap.get("deviceUrn"), commandMap.get("co_relationId"));

            // Worked pair: VAR_DASHBOARD with {"jsonObject": any} emits NoNetworkError from
            // doVarsApiForDashboard. COMMAND_RESULT_DASHBOARD with {"coRelationId": any} reaches
            // callCommandResultApiForDashboard and emits the helper's DashboardVo, the same item
            // COMMAND_RESULT_DASHBOARD_DEMO emits.
            case COMMAND_RESULT_DASHBOARD:
                String commandId = commandMap.get("coRelationId");
                // SolarGatewayApplication.lastActivityName fills the first argument, which the
                // called methods name deviceUrn or methodName. None of the methods in this class
                // read that argument.
                return callCommandResultApiForDashboard(SolarGatewayApplication.lastActivityName, commandId);

            case VAR_DASHBOARD:
                String userName = commandMap.get("jsonObject");
                return doVarsApiForDashboard(SolarGatewayApplication.lastActivityName, userName);

            case VAR_DEV_LIST:
                return doVarsApiForDevList(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_DEV_LIST:
                return callCommandResultApiForDevList(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_CONFIGURATION:
                return doVarsApiForConfiguration(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_CONFIGURATION:
                return callCommandResultApiForConfiguration(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_TEMP_SOC:
                return doVarsApiForTempSoc(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_TEMP_SOC:
                return callCommandResultApiForTempSoc(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_BAT_MON:
                return doBattmonApiForBattery(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_BAT_MON:
                return callCommandResultApiForBattmon(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_PIE_GRAPH:
                return doVarsApiForPieGraph(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_PIE_GRAPH:
                return callCommandResultApiForPieGraph(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_LINE_GRAPH_DAILY:
                return callApiForLineGraphDaily(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_LINE_GRAPH_DAILY:
                return callCommandResultApiLineGraphDaily(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_LINE_GRAPH_MONTHLY:
                return callApiForLineGraphMonthly(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_LINE_GRAPH_MONTHLY:
                return callCommandResultApiLineGraphMonth(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_LINE_GRAPH_YEARLY:
                return callApiForLineGraphYearly(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_LINE_GRAPH_YEARLY:
                return callCommandResultApiLineGraphYear(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_LINE_GRAPH_LIFETIME:
                return callApiForLineGraphLifeTime(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_LINE_GRAPH_LIFETIME:
                return callCommandResultApiLineGraphLifeTime(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            case VAR_ACTIVE_EVENTS:
                return doVarsApiForActiveEvents(SolarGatewayApplication.lastActivityName, commandMap.get("jsonObject"));

            case COMMAND_RESULT_ACTIVE_EVENTS:
                return callCommandResultApiForActiveEvents(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            // History events are routed only through COMMAND_RESULT_HISTORY_EVENTS and its _DEMO
            // case. doVarsApiForHistoryEvents is not called from this switch.
            case COMMAND_RESULT_HISTORY_EVENTS:
                return callCommandResultApiForHistoryEvents(SolarGatewayApplication.lastActivityName, commandMap.get("coRelationId"));

            // The _DEMO cases below call the private getDemo... helpers and never read commandMap.
            case GATEWAY_DATA_LIST_DEMO:
                return getDemoGatewayList();

            case COMMAND_RESULT_DASHBOARD_DEMO:
                return getDemoCommandResultDashboardData();

            case COMMAND_RESULT_DEV_LIST_DEMO:
                return getDemoCommandResultDevList();

            case COMMAND_RESULT_CONFIGURATION_DEMO:
                return getDemoCommandResultConfiguration();

            case COMMAND_RESULT_TEMP_SOC_DEMO:
                return getDemoCommandResultTempSoc();

            case COMMAND_RESULT_BAT_MON_DEMO:
                return getDemoCommandResultBatMon();

            case COMMAND_RESULT_LINE_GRAPH_DAILY_DEMO:
                return getDemoCommandResultLineGraphDaily();

            case COMMAND_RESULT_LINE_GRAPH_MONTHLY_DEMO:
                return getDemoCommandResultLineGraphMonthly();

            case COMMAND_RESULT_LINE_GRAPH_YEARLY_DEMO:
                return getDemoCommandResultLineGraphYearly();

            case COMMAND_RESULT_LINE_GRAPH_LIFETIME_DEMO:
                return getDemoCommandResultLineGraphLifeTime();

            case COMMAND_RESULT_PIE_GRAPH_DEMO:
                return getDemoCommandResultPieGraph();

            case COMMAND_RESULT_ACTIVE_EVENTS_DEMO:
                return getDemoCommandResultActiveEvents();

            case COMMAND_RESULT_HISTORY_EVENTS_DEMO:
                return getDemoCommandResultHistoryEvents();

            // The whole map is passed on, but callCI2LoginAPI ignores it and emits the same
            // getValueForCommandResult data as COMMAND_GATEWAY_DEVICE_LOGIN.
            case CI2_LOGIN:
                return callCI2LoginAPI(commandMap);
        }
        return null;
    }

    @Override
    public Observable<Response<ResponseBody>> getDataForCI2API(ScreenCommand screenCommand, Map<String, Object> map) {
        // Returns null for every command and map, so callers get no Observable to subscribe to and
        // must check for null first.
        return null;
    }

    @Override
    public Observable getDataForDalleVel(ScreenCommand screenCommand, String url) {
        // Every target method ignores url, so the result depends only on the command. For example,
        // VAR_LOCAL_AP_TEMP_SOC emits the helper's stored DalleVelTempSocVo whatever address is
        // passed.
        switch (screenCommand) {
            case VAR_LOCAL_AP_DASHBOARD:
                return callDalleVelVarDashboardApi(url);

            // Among the local-AP routes, dev list, logout and device association end in
            // NoNetworkError. Every other listed command emits data stored in the helper.
            case VAR_LOCAL_AP_DEV_LIST:
                return callDalleVelVarDevListApi(url);

            case VAR_LOCAL_AP_CONFIGURATION:
                return callDalleVelVarConfigurationApi(url);

            case VAR_LOCAL_AP_TEMP_SOC:
                return callDalleVelVarTempSoCApi(url);

            case VAR_LOCAL_AP_BATTMON:
                return callDalleVelVarBattmonApi(url);

            case VAR_LOCAL_AP_LOGOUT:
                return callDalleVelVarLogoutApi(url);

            case LOCAL_AP_HISTORY_EVENTS:
                return callDalleVelVarHistoryEventsApi(url);

            case LOCAL_AP_ACTIVE_EVENTS:
                return callDalleVelVarActiveEventsApi(url);

            case LOCAL_AP_HISTORY_PIECHART:
                return callDalleVelVarPieGraph(url);

            // Each VAR_LOCAL_AP_LINE_GRAPH_ constant shares a target with the matching
            // LOCAL_AP_GRAPHS_ constant, so both constants for a period emit the same String from
            // the helper.
            case VAR_LOCAL_AP_LINE_GRAPH_DAILY:
            case LOCAL_AP_GRAPHS_DAILY:
                return callDalleVelLineGraphDaily(url);

            case VAR_LOCAL_AP_LINE_GRAPH_MONTHLY:
            case LOCAL_AP_GRAPHS_MONTHLY:
                return callDalleVelLineGraphMonthly(url);

            case VAR_LOCAL_AP_LINE_GRAPH_YEARLY:
            case LOCAL_AP_GRAPHS_YEARLY:
                return callDalleVelLineGraphYearly(url);

            case VAR_LOCAL_AP_LINE_GRAPH_LIFETIME:
            case LOCAL_AP_GRAPHS_LIFETIME:
                return callDalleVelLineGraphLifetime(url);

            case VAR_LOCAL_AP_DEVICE_ASSOCIATION:
                return callDalleVelVarDeviceAssociationApi(url);
        }
        // Commands outside the cases above return null rather than an error Observable, so
        // subscribers need a null check as well as an onError handler.
        return null;
    }

    /**
     * Takes no argument and makes no request. It emits whatever gateway list the helper holds.
     */
    public Observable<GatewayDeviceListVo> callGatewayListApi() {

        return databaseHelper.getValueForGatewayDeviceList();
    }

    /**
     * Fails with a NoNetworkError built from R.string.error_no_internet1. The string is read from
     * context when this method is called, not when the Observable is subscribed, so getInstance
     * must already have stored the context.
     */
    public Observable<DeviceLoginVo> doDeviceLogin(String methodName, String jsonString) {

        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Both arguments are ignored. The result is the helper's stored command result, the same one
     * callCI2LoginAPI emits.
     */
    public Observable<CommandResultVo> callCommandResultApi(String deviceUrn,
                                                     String co_relationId) {

        return databaseHelper.getValueForCommandResult();
    }

    /**
     * Each VAR_ send method from here down returns an Observable that signals onError with
     * NoNetworkError on subscription and emits no item. The callCommandResultApiFor... method next
     * to it emits stored data, so a chain that runs the send before the read stops at the error
     * unless the error is handled.
     */
    public Observable<VarsVo> doVarsApiForDashboard(String deviceUrn, String jsonString) {

        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Emits the helper's DashboardVo for any device and correlation id. Two different ids yield
     * the same data.
     */
    public Observable<DashboardVo> callCommandResultApiForDashboard(String deviceUrn,
                                                             String coRelationId) {
        return databaseHelper.getValueForDashboard();
    }


    public Observable<VarsVo> doVarsApiForDevList(String deviceUrn, String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<DevListVo> callCommandResultApiForDevList(String deviceUrn,
                                                         String coRelationId) {
        return databaseHelper.getValueForDevList();
    }


    public Observable<VarsVo> doVarsApiForConfiguration(String deviceUrn,
                                                 String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Configuration is emitted as a ValueHolder rather than a dedicated value type, like the
     * temp-SoC and battery-monitor reads below.
     */
    public Observable<ValueHolder> callCommandResultApiForConfiguration(String deviceUrn,
                                                                           String coRelationId) {
        return databaseHelper.getValueForConfiguration();
    }


    public Observable<VarsVo> doVarsApiForTempSoc(String deviceUrn, String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<ValueHolder> callCommandResultApiForTempSoc(String deviceUrn,
                                                                     String coRelationId) {
        return databaseHelper.getValueForTempSoc();
    }

    /**
     * Reached by VAR_BAT_MON. It follows the same NoNetworkError path as the doVarsApiFor...
     * methods.
     */
    public Observable<VarsVo> doBattmonApiForBattery(String deviceUrn, String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<ValueHolder> callCommandResultApiForBattmon(String deviceUrn,
                                                                     String coRelationId) {
        return databaseHelper.getValueForBatMon();
    }


    public Observable<VarsVo> doVarsApiForPieGraph(String deviceUrn, String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Emits PieGraphMainVo from the helper, while the matching send, doVarsApiForPieGraph, always
     * fails.
     */
    public Observable<PieGraphMainVo> callCommandResultApiForPieGraph(String deviceUrn,
                                                               String coRelationId) {
        return databaseHelper.getValueForPieGraph();

    }


    /**
     * Each period has a send method that fails and a result method that reads the helper. Daily
     * pairs with getValueForLineGraphDaily, monthly with getValueForLineGraphMonthly, and yearly
     * and lifetime follow the same pattern.
     */
    public Observable<VarsVo> callApiForLineGraphDaily(String deviceUrn,
                                                String jsonString) {

        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<LineGraphVo> callCommandResultApiLineGraphDaily(String deviceUrn,
                                                               String coRelationId) {
        return databaseHelper.getValueForLineGraphDaily();
    }


    public Observable<VarsVo> callApiForLineGraphMonthly(String deviceUrn,
                                                  String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<LineGraphVo> callCommandResultApiLineGraphMonth(String deviceUrn,
                                                               String coRelationId) {
        return databaseHelper.getValueForLineGraphMonthly();

    }


    public Observable<VarsVo> callApiForLineGraphYearly(String deviceUrn,
                                                 String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<LineGraphVo> callCommandResultApiLineGraphYear(String deviceUrn,
                                                              String coRelationId) {
        return databaseHelper.getValueForLineGraphYearly();

    }


    public Observable<VarsVo> callApiForLineGraphLifeTime(String deviceUrn,
                                                   String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<LineGraphVo> callCommandResultApiLineGraphLifeTime(String deviceUrn,
                                                                  String coRelationId) {
        return databaseHelper.getValueForLineGraphLifetime();

    }


    public Observable<VarsVo> doVarsApiForActiveEvents(String deviceUrn,
                                                String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<AlarmsVo> callCommandResultApiForActiveEvents(String deviceUrn,
                                                             String coRelationId) {
        return databaseHelper.getValueForActiveEvents();
    }


    /**
     * Same NoNetworkError path as the other send methods. getDataForApi does not call it.
     */
    public Observable<VarsVo> doVarsApiForHistoryEvents(String deviceUrn,
                                                 String jsonString) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Emits the helper's history AlarmsVo whatever correlation id is given.
     */
    public Observable<AlarmsVo> callCommandResultApiForHistoryEvents(String deviceUrn,
                                                              String coRelationId) {
        return databaseHelper.getValueForHistoryEvents();
    }


    /**
     * The login-side methods in this class fail with NoNetworkError and never reach the helper:
     * user exists, sign-up, login, forgot password, push notification, unregister, logout, token,
     * validate and delete.
     */
    @Override
    public Observable<UserExistsModel> callUserExistsApi(String userName) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    @Override
    public Observable<CommonResponseModel> callSignUpApi(Map<String, String> signUpMap) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    @Override
    public Observable<SiteExistVo> callSiteExistsApi(String siteId) {
        // The error is built with an empty message instead of the resource string, so this is the
        // one error path in the class that does not read context.
        return Observable.error(new NoNetworkError(""));
    }

    /**
     * doLogin and doNewLogin behave the same: the login map is not read, and the result is a
     * NoNetworkError.
     */
    public Observable<LoginVo> doLogin(Map<String, String> loginMap) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    @Override
    public Observable<LoginVo> doNewLogin(Map<String, String> loginMap) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /* forgot pwd API */
    @Override
    public Observable<ForgotPasswordModel> callForgotPasswordAPI(String userName) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Local-AP login fails whatever baseUrl is given, even though several local-AP data reads
     * below return stored data.
     */
    @Override
    public Observable<ApDeviceLoginVo> doDalleVelDeviceLogin(String baseUrl) {

        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Identification fails the same way here and in getDataForDalleVel's neighbour
     * getDalleVelIdentification at the end of the class, which emits ItemList instead.
     */
    public Observable<ResponseBody> doDalleVelIdentification() {

        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    @Override
    public Observable<PushNotificationEnableResponseModel> callPushNotificationEnableApi(Map<String, String> pushNotificationMap) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<UserProfileResponse> callUserProfileWithoutSiteApi() {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    @Override
    public Observable<UnRegisterNotificationModel> callUnRegisterNotification(String appAuthToken) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }


    /**
     * Firmware version reads, here and in callFGPAApi, ignore their argument and fail with
     * NoNetworkError.
     */
    public Observable<DalleVelFirmwareVersionModel> callDalleVelFirmwareVersionApi(String dalleVelUrl) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * The dalleVelUrl is ignored. The data comes from the helper's stored local-AP dashboard.
     */
    public Observable<DalleVelDashboardModel> callDalleVelVarDashboardApi(String dalleVelUrl) {
        return databaseHelper.getDalleVelDashboardData();
    }

    /**
     * Unlike the dashboard, configuration, temp-SoC and battery-monitor local reads, the dev list
     * is not served from the helper and fails.
     */
    public Observable<DalleVelDevlistModel> callDalleVelVarDevListApi(String dalleVelUrl) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * The configuration, temp-SoC, battery-monitor, pie-graph and event local reads each map to
     * one getDalleVel... getter on the helper and ignore the URL argument.
     */
    public Observable<DalleVelConfigurationVo> callDalleVelVarConfigurationApi(String dalleVelUrl) {
        return databaseHelper.getDalleVelConfigurationData();
    }

    public Observable<DalleVelTempSocVo> callDalleVelVarTempSoCApi(String dalleVelUrl) {
        return databaseHelper.getDalleVelTempSocData();
    }

    public Observable<DalleVelBattmonVo> callDalleVelVarBattmonApi(String dalleVelUrl) {
        return databaseHelper.getDalleVelBattmonData();
    }

    public Observable<DalleVelCommonVarVo> callDalleVelVarDeviceAssociationApi(String dalleVelUrl) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<DalleVelPieGraphVo> callDalleVelVarPieGraph(String dalleVelUrl) {
        return databaseHelper.getDalleVelPieGraphData();
    }

    /**
     * Active and history local events share the DalleVelHistoryEventVo type but come from
     * different getters.
     */
    public Observable<DalleVelHistoryEventVo> callDalleVelVarActiveEventsApi(String dalleVelUrl) {
        return databaseHelper.getDalleVelActiveEventsData();
    }

    public Observable<DalleVelHistoryEventVo> callDalleVelVarHistoryEventsApi(String dalleVelUrl) {
        return databaseHelper.getDalleVelHistoryEventsData();
    }

    /**
     * Local logout fails, so subscribers get onError and no DalleVelLogoutVo.
     */
    public Observable<DalleVelLogoutVo> callDalleVelVarLogoutApi(String dalleVelUrl) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    @Override
    public Observable<LogoutVo> callLogoutApi() {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    @Override
    public Observable<DBOSAuthenticationVo> callDBOSToken() {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    // Validate User Name
    public Observable<CommonResponseModel> callValidateUserApi(Map<String, Object> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<CommonResponseModel> callDeleteAccountApi() {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }


    /**
     * The site and device registration methods from here to callRegisterDeviceApi all fail with
     * NoNetworkError, and their arguments are not read.
     */
    public Observable<CreateUpdateSiteResponseVo> callCreateSiteApi(Map<String, Object> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<EditSiteVo> callGetSiteApi(String siteID) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<CreateUpdateSiteResponseVo> callUpdateSiteApi(Map<String, Object> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<CreateUpdateSiteResponseVo> callDeviceValidateApi(Map<String, Object> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<CreateUpdateSiteResponseVo> callRegisterDeviceApi(Map<String, Object> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Adding a gateway fails the same way, even though callGatewayListApi serves the gateway list
     * itself from the helper.
     */
    public Observable<AddGatewayResponseVo> callAddGatewayApi(Map<String, String> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * Unlike the other login calls, this one returns data rather than an error. The map is not
     * read.
     */
    @Override
    public Observable<CommandResultVo> callCI2LoginAPI(Map<String, String> map) {
        return databaseHelper.getValueForCommandResult();
    }

    public Observable<DalleVelFirmwareVersionModel> callFGPAApi(String s) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * The check, enable and disable real-power-flow calls all give the same NoNetworkError. A
     * toggle made through them therefore reports failure regardless of the map passed.
     */
    public Observable<String> callRealPowerFlowCheckApi(Map<String, Object> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<String> callDisableRealPowerFlowApi(Map<String, Object> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<String> callEnableRealPowerFlowApi(Map<String, Object> map) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * The hourly local graph is not routed from getDataForDalleVel and always fails. Daily,
     * monthly, yearly and lifetime are routed and come from the helper.
     */
    public Observable<String> callDalleVelLineGraphHourly(String s) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    /**
     * The four period methods emit String from the helper rather than a parsed graph object.
     * getDataForDalleVel routes both constants of each period pair here.
     */
    public Observable<String> callDalleVelLineGraphDaily(String s) {
        return databaseHelper.getDalleVelLineGraphDailyData();
    }

    public Observable<String> callDalleVelLineGraphMonthly(String s) {
        return databaseHelper.getDalleVelLineGraphMonthlyData();
    }

    public Observable<String> callDalleVelLineGraphYearly(String s) {
        return databaseHelper.getDalleVelLineGraphYearlyData();
    }

    public Observable<String> callDalleVelLineGraphLifetime(String s) {
        return databaseHelper.getDalleVelLineGraphLifetimeData();
    }

    /**
     * Each callCI2... method from here to the end of the class returns null instead of an
     * Observable, so subscribing to the result directly would throw NullPointerException.
     */
    public Observable<HistoryGraphConsumptionResponse> callCI2PieGraphConsumptionApi(Map<String, Object> map) {
        return null;
    }

    public Observable<HistoryGraphProductionResponse> callCI2PieGraphProdApi(Map<String, Object> map) {
        return null;
    }

    public Observable<GraphResponseVo> callCI2DailyLineGraphApi(Map<String, Object> map) {
        return null;
    }

    public Observable<HistoryLifeTimeResponse> callCI2HistoryLifeTimeApi(Map<String, Object> params) {
        return null;
    }

    /**
     * Power graph and total energy reads fail with NoNetworkError rather than returning null,
     * unlike the CI2 reads around them.
     */
    public Observable<PowerGraphResponse> callPowerGraphApi(Map<String, Object> params) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<HistoryTotalEnergyModel> callTotalEnergyApi(Map<String, Object> params) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<AlarmCountProductionResponse> callCI2AlarmCountApi(Map<String, Object> params) {
        return null;
    }

    public Observable<WeatherProductionResponse> callCI2WeatherApi(String deviceId, String bodyString) {
        return null;
    }

    public Observable<DashboardPowerFlowVo> callCI2DashboardPowerFlowApi(Map<String, Object> params) {
        return null;
    }

    /**
     * This gateway login fails with NoNetworkError, while the CI2 alarm reads after it return
     * null. Callers across these methods need both an onError handler and a null check.
     */
    public Observable<GatewayLoginVo> callLiveDataCI2GatewayLoginApi(Map<String, Object> params) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

    public Observable<ActiveAlarmResponseModel> callCI2ActiveAlarmApi(Map<String, Object> params) {
        return null;
    }

    public Observable<ActiveAlarmResponseModel> callCI2APIForHistoryAlarms(Map<String, Object> params) {
        return null;
    }

    /**
     * Profile update and profile read both return null. The JSON body, file part and authorization
     * string are not read.
     */
    @Override
    public Observable<CreateSiteResponseVo> callUserProfileUpdateApi(JSONObject user_profile, MultipartBody.Part files) {
        return null;
    }

    public Observable<UserProfileResponse> callUserProfileApi(String authorization) {
        return null;
    }

    public Observable<FirmwareUpdateInfoResponse> callCI2FirmwareUpdateInfoApi(String firmwareUpdate) {
        return null;
    }

    /**
     * Fails with NoNetworkError for any baseUrl, like doDalleVelIdentification.
     */
    @Override
    public Observable<ItemList> getDalleVelIdentification(String baseUrl) {
        return Observable.error(new NoNetworkError(context.getString(R.string.error_no_internet1)));
    }

}
