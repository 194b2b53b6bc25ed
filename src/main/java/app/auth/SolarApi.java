/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable that sends
 * its HTTP request when subscribed. They fall into several groups. Account, site, energy and alarm
 * endpoints under versioned api/v1 paths take map bodies. Per-device Vars and FSRequest posts and
 * CommandResult GETs are keyed by a device URN and a correlation id. Relative "vars", "auth",
 * "logout" and "ns/get" posts take raw bodies. Chartdata GETs return bare strings. Which host each
 * group reaches is set by the base URL of the Retrofit instance that builds the service, not by
 * this interface.
 */
package app.auth;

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

import app.network.model.ItemList;
import app.network.model.ValueHolder;
import app.login.model.ApDeviceLoginVo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Paths without a leading slash are appended to the base URL's own path, while paths that start
 * with "/" resolve from the host root and drop any path the base URL carries, so adding or
 * removing that slash changes the URL actually requested.
 */
public interface SolarApi
{
    /**
     * Every CommandResult method sends this same GET with the same two arguments and differs only
     * in the type the converter builds from the body, so the caller picks the method whose type
     * fits the command being read. Retrofit rejects a null path value before sending.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<CommandResultVo> getCommandResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);
    /**
     * Same request as getCommandResult, but the body is mapped onto the generic ValueHolder
     * instead of a typed result.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<ValueHolder> getCommandResultRaw(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    /**
     * The map is serialized by whatever converter the Retrofit instance was built with, so its
     * keys and value types become the request fields as they are.
     */
    @POST("ci2/api/v1/app/mpowerflow")
    Observable<DashboardPowerFlowVo> postPowerFlow(@Body Map<String, Object> body);

    /**
     * Production history; postConsumptionGraph posts the same map-shaped body to the sibling
     * consumption path.
     */
    @POST("ci2/api/v1/app/power/production")
    Observable<HistoryGraphProductionResponse> postProductionGraph(@Body Map<String,Object> body);


    /**
     * Dashboard-typed read of the CommandResult path; the URL sent is identical to
     * getCommandResult's.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<DashboardVo> getDashboardResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    /*Comparison Graph Api*/
    @POST("ci2/api/v1/energy/comparison")
    Observable<GraphResponseVo> postGraph(@Body Map<String,Object> body);
    /*Gateway Login*/
    @POST("ci2/api/v1/tsi/gateway/login")
    Observable<GatewayLoginVo> postGatewayLogin(@Body Map<String,Object> body);

    /*Device Login*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/DeviceLogin")
    Observable<DeviceLoginVo> postDeviceLogin(@Path("device_urn") String device_urn,@Body RequestBody body);

    /*Get Site Device list*/
    @GET("ci2/api/v1/sitedevices")
    Observable<GatewayDeviceListVo> getSiteDevices();

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    Observable<VarsVo> postLineGraphDailyVars(@Path("device_urn") String device_urn, @Body RequestBody body);

    /**
     * All "vars" posts share this one relative path and differ only in response type. A
     * RequestBody is sent without conversion, so its content type and format are whatever the
     * caller built.
     */
    @POST("vars")
    Observable<DalleVelTempSocVo> postDalleVelTempSoc(@Body RequestBody body);

    /**
     * Only the body sent decides whether the reply fits DalleVelCommonVarVo; the request shape is
     * the same as the other "vars" posts.
     */
    @POST("vars")
    Observable<DalleVelCommonVarVo> postDalleVelCommonVars(@Body RequestBody body);

    @POST("vars")
    Observable<DalleVelBattmonVo> postDalleVelBatteryMonitor(@Body RequestBody body);

    @POST("vars")
    Observable<DalleVelConfigurationVo> postDalleVelConfiguration(@Body RequestBody body);

    @POST("vars")
    Observable<DalleVelDashboardModel> postDalleVelDashboard(@Body RequestBody body);

    /**
     * Device list from the local "vars" path; the CommandResult-based getDeviceList returns the
     * different DevListVo type.
     */
    @POST("vars")
    Observable<DalleVelDevlistModel> postDalleVelDeviceList(@Body RequestBody body);

    @POST("vars")
    Observable<DalleVelHistoryEventVo> postDalleVelHistoryEvents(@Body RequestBody body);

    /**
     * Shares its path and response type with postDalleVelHistoryEvents. Paging comes only from the
     * body the caller builds.
     */
    @POST("vars")
    Observable<DalleVelHistoryEventVo> postDalleVelHistoryEventsPage(@Body RequestBody body);

    /**
     * Pie-graph data from the same "vars" path, parsed as DalleVelPieGraphVo rather than the
     * PieGraphMainVo of getPieGraphResult.
     */
    @POST("vars")
    Observable<DalleVelPieGraphVo> postDalleVelPieGraph(@Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    Observable<VarsVo> postDeviceVarsApply(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    Observable<VarsVo> postDeviceVarsRefresh(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    Observable<VarsVo> postDeviceVarsWrite(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    Observable<VarsVo> postDeviceVarsUpdate(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    Observable<VarsVo> postDeviceVarsQuery(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    Observable<VarsVo> postLineGraphYearlyVars(@Path("device_urn") String device_urn, @Body RequestBody body);

    /**
     * This, postActiveEventsVars, postPieGraphVars and postTempSocVars all post to FSRequest and
     * parse VarsVo, so only the body tells them apart.
     */
    @POST("INSIGHT2/ComboxGateway/{device_urn}/FSRequest")
    Observable<VarsVo> postDeviceFsSync(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post FsRequest*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/FSRequest")
    Observable<VarsVo> postActiveEventsVars(@Path("device_urn") String device_urn, @Body RequestBody body);

    @POST("INSIGHT2/ComboxGateway/{device_urn}/FSRequest")
    Observable<VarsVo> postPieGraphVars(@Path("device_urn") String device_urn, @Body RequestBody body);

    @POST("INSIGHT2/ComboxGateway/{device_urn}/FSRequest")
    Observable<VarsVo> postTempSocVars(@Path("device_urn") String device_urn, @Body RequestBody body);

    /**
     * Shares the Vars path and VarsVo response with the daily and yearly line-graph posts and the
     * Apply, Refresh, Write, Update and Query variants; the eight differ only in name and the body
     * the caller supplies.
     */
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    Observable<VarsVo> postDeviceVarsSync(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Local AP login*/
    @POST("auth")
    Observable<ApDeviceLoginVo> postAuth(@Body RequestBody body);

    /**
     * Relative like "auth" and "vars", so on the same service instance it resolves against the
     * same base URL as the local login.
     */
    @POST("logout")
    Observable<DalleVelLogoutVo> postDalleVelLogout(@Body RequestBody body);

    /*Energy Gauge Api*/
    @POST("ci2/api/v1/energygauge")
    Observable<HistoryTotalEnergyModel> postTotalEnergy(@Body Map<String,Object> body);
    /*Lifetime Energy Api*/
    @POST("ci2/api/v1/app/lifetimeenergy")
    Observable<HistoryLifeTimeResponse> postLifetimeEnergy(@Body Map<String,Object> body);

    /*POST Api For Sign-Up*/
    @POST("ci2/api/v1/android/user/register")
    Observable<CommonResponseModel> callSignUpApi(@Body Map<String, String> values);

    /**
     * Takes a raw RequestBody instead of a map, so the caller decides how the forgot-password
     * fields are encoded.
     */
    @POST("ci2/api/v1/forgot")
    Observable<ForgotPasswordModel> postForgotPassword(@Body RequestBody body);


    /**
     * Multipart create. The "site" part is a named RequestBody, and the file part is a
     * MultipartBody.Part that must carry its own name, since the annotation gives none. The
     * leading slash makes the path start at the host root.
     */
    @Multipart
    @POST("/ci2/api/v1/sites/new")
    Observable<CreateUpdateSiteResponseVo> postNewSiteMultipart(@Part("site") RequestBody site, @Part MultipartBody.Part file);

   /**
    * Takes no arguments, so the user whose profile is returned is identified only by what travels
    * with the request, not by this call.
    */
   @GET("ci2/api/v1/app/user")
    Observable<UserProfileResponse> getUserProfile();

    /**
     * Multipart PUT to the path getUserProfile reads, with the user data as part "user" plus a
     * file part; the response type differs from the GET's.
     */
    @Multipart
    @PUT("ci2/api/v1/app/user")
    Observable<CreateSiteResponseVo> putUserMultipart(@Part("user") RequestBody user, @Part MultipartBody.Part file);

    /**
     * PUT with a string-map body; its leading slash resolves from the host root.
     */
    @PUT("/ci2/api/v1/notifications/enable")
    Observable<PushNotificationEnableResponseModel> callPushNotificationEnableApi(@Body Map<String, String> values);

    /**
     * Update counterpart of postNewSiteMultipart, with the same part layout and response type,
     * sent as PUT to the update path.
     */
    @Multipart
    @PUT("/ci2/api/v1/sites/update")
    Observable<CreateUpdateSiteResponseVo> postUpdateSiteMultipart(@Part("site") RequestBody site, @Part MultipartBody.Part file);

    /**
     * The registration id is percent-encoded into the path, and a null id is rejected before any
     * request is made.
     */
    @DELETE("/ci2/api/v1/notifications/unregister/{registrationId}")
    Observable<UnRegisterNotificationModel> callUnRegisterNotification(@Path("registrationId") String registrationId);

   /*GET API For Get User Exist*/
    @GET(value = "ci2/api/v1/userexist/{username}")
    Observable<UserExistsModel> callUserExistsApi(@Path("username") String username);
    /**GET API For Site Exist*/
    @GET(value = "ci2/api/v1/sites/siteExist/{siteName}")
    Observable<SiteExistVo> callSiteExistsApi(@Path("siteName") String siteName);


    /**
     * Posts the map to validate-user and reuses the sign-up CommonResponseModel as its result.
     */
    @POST("ci2/api/v1/app/validate-user")
    Observable<CommonResponseModel> postValidateUser(@Body Map<String,Object> body);

    /**
     * Renewal and doNewLogin both yield LoginVo, so callers can handle a renewed and a fresh
     * session with one type.
     */
    @POST("ci2/api/v1/renew")
    Observable<LoginVo> postRenewSession(@Body Map<String, String> values);

    @POST("ci2/api/v1/app/authenticate")
    Observable<LoginVo> doNewLogin(@Body Map<String, String> values);

    /**
     * Validate and register take the same map-shaped body and both return
     * CreateUpdateSiteResponseVo, the type the multipart site create and update calls use too.
     */
    @POST("ci2/api/v1/sites/validate-device")
    Observable<CreateUpdateSiteResponseVo> postValidateDevice(@Body Map<String, Object> values);

    @POST("ci2/api/v1/sites/register-device")
    Observable<CreateUpdateSiteResponseVo> postRegisterDevice(@Body Map<String, Object> values);


    /**
     * Session call whose result is parsed as CommandResultVo, the type getCommandResult uses,
     * rather than LoginVo.
     */
    @POST("/ci2/api/v1/session")
    Observable<CommandResultVo> callCI2LoginAPI( @Body Map<String, String> values);

    /**
     * This and getCommandResultPayload repeat getCommandResultRaw exactly: same path, arguments
     * and ValueHolder type.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<ValueHolder> getCommandResultData(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<ValueHolder> getCommandResultPayload(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    /**
     * getDeviceAlarms and getAlarmsResult share the CommandResult path and AlarmsVo type, so they
     * send identical requests.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<AlarmsVo> getDeviceAlarms(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<AlarmsVo> getAlarmsResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);


    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<PieGraphMainVo> getPieGraphResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<DevListVo> getDeviceList(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);


    /**
     * The four getLineGraph methods send the same GET and parse the same LineGraphVo; choosing
     * between them changes nothing in the request.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<LineGraphVo> getLineGraphData(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<LineGraphVo> getLineGraphOutput(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<LineGraphVo> getLineGraphResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    Observable<LineGraphVo> getLineGraphResponse(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);



    /**
     * The site name is percent-encoded into the path, so a space becomes %20 rather than breaking
     * the URL.
     */
    @GET("ci2/api/v1/app/firmware/new-version/{siteName}")
    Observable<FirmwareUpdateInfoResponse> getFirmwareUpdateInfo(@Path("siteName") String siteName);

    /*API to get the Alarm Count*/
    @POST("ci2/api/v1/app/alarm")
    Observable<AlarmCountProductionResponse> getAlarmCount(@Body Map<String, Object> values);

    /* API to get the Production Graph Data*/
    @POST("/ci2/api/v1/app/power")
    Observable<PowerGraphResponse> postPowerGraph(@Body Map<String,Object> body);

    /*API to get the Active Events*/
    @POST("/ci2/api/v1/app/event")
    Observable<ActiveAlarmResponseModel> postActiveEvents(@Body Map<String,Object> body);


    /*API to get the Active Alarms*/
    @POST("/ci2/api/v1/app/alarm")
    Observable<ActiveAlarmResponseModel> postActiveAlarms(@Body Map<String, Object> values);

    @POST("ci2/api/v1/app/power/consumption")
    Observable<HistoryGraphConsumptionResponse> postConsumptionGraph(@Body Map<String,Object> body);

    /**
     * Relative post with a raw body whose reply is parsed into the generic ItemList.
     */
    @POST("ns/get")
    Observable<ItemList> postNotificationSettings(@Body RequestBody body);

    /**
     * Logout is a GET with no arguments, so which session it ends is not part of this call.
     */
    @GET("ci2/api/v1/logout")
    Observable<LogoutVo> callLogoutApi();

    /**
     * DELETE with no arguments; which account it removes is not part of this call.
     */
    @DELETE("ci2/api/v1/user/delete-account")
    Observable<CommonResponseModel> deleteAccount();

    /*POST API For DalleVel Firmware Version*/
    @POST("vars")
    Observable<DalleVelFirmwareVersionModel> postDalleVelFirmwareVersion(@Body RequestBody body);

    /*POST API For DalleVel Firmware Version Check*/
    @POST("vars")
    Observable<DalleVelFirmwareVersionModel> postDalleVelFirmwareVersionCheck(@Body RequestBody body);

    /**
     * This and the enable and disable real-powerflow calls declare String responses, so the body
     * reaches the caller unparsed and any interpretation happens there.
     */
    @GET("ci2/api/v1/real-powerflow-fw-check/{siteName}")
    Observable<String> getSiteByName(@Path("siteName") String siteName);

    @POST("ci2/api/v1/enable-real-powerflow")
    Observable<String> postEnableRealPowerflow(@Body Map<String,Object> body);

    @POST("ci2/api/v1/disable-real-powerflow")
    Observable<String> postDisableRealPowerflow(@Body Map<String,Object> body);

    //graph api
    @GET("chartdata/system/0/years/")
    Observable<String> getYearChartData();

    /**
     * Each chart level adds path segments. A year gives its months, a year and month give days,
     * and a full date gives hours or minutes. Values are plain strings, so zero padding is
     * whatever the caller passes.
     */
    @GET("chartdata/system/0/years/{year}/months/")
    Observable<String> getYearChartDataForSite(@Path("year") String year);

    @GET("chartdata/system/0/years/{year}/months/{month}/days/")
    Observable<String> getDayChartData(@Path("year") String year, @Path("month") String month);

    /**
     * Hours and minutes take the same year, month and day and differ only in the last segment;
     * unlike the coarser levels, neither path ends with a slash.
     */
    @GET("chartdata/system/0/years/{year}/months/{month}/days/{day}/hours")
    Observable<String> getHourChartData(@Path("year") String year, @Path("month") String month, @Path("day") String day);

    @GET("chartdata/system/0/years/{year}/months/{month}/days/{day}/minutes")
    Observable<String> getMinuteChartData(@Path("year") String year, @Path("month") String month, @Path("day") String day);

    /**
     * Latitude and longitude are strings, so their formatting and precision are fixed by the
     * caller before entering the path.
     */
    @GET("ci2/api/v1/weather-data/{lat}/{lon}")
    Observable<WeatherProductionResponse> getWeatherData(@Path("lat") String lat, @Path("lon") String lon);

    /**
     * Same profile type as getUserProfile, but selected by a site-name path segment.
     */
    @GET("ci2/api/v1/app/user/{siteName}")
    Observable<UserProfileResponse> getUserProfileByName(@Path("siteName") String siteName);


    /**
     * The id travels as a String path segment, so numeric ids must be converted by the caller.
     */
    @GET("ci2/api/v1/app/site/{id}")
    Observable<EditSiteVo> getSiteDetails(@Path("id") String id);

    /**Auth api
     *
     * */

    @GET("/ci2/api/v1/token")
    Observable<DBOSAuthenticationVo> getAuthToken();

}
