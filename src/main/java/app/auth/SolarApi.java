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

import e.a.j_2;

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
 * Retrofit service interface for the cloud portal and for the local gateway endpoints. Paths
 * without a leading slash resolve relative to the base URL the service was built with. Paths that
 * start with "/" replace the whole path of that base URL and keep only its host.
 */
public interface SolarApi
{
    /**
     * Every CommandResult method below calls this same URL. Each differs only in the declared
     * response type, which decides how the converter parses the body. Pick the method whose type
     * matches the command whose correlation id is passed in.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<CommandResultVo> getCommandResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);
    /**
     * Same endpoint parsed as ValueHolder, for callers that read the result values generically
     * instead of through a typed model.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<ValueHolder> getCommandResultRaw(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    /**
     * Request bodies declared as Map are serialized by the converter as key/value objects. A null
     * map value is handled however the configured converter treats nulls.
     */
    @POST("ci2/api/v1/app/mpowerflow")
    j_2<DashboardPowerFlowVo> postPowerFlow(@Body Map<String, Object> body);

    @POST("ci2/api/v1/app/power/production")
    j_2<HistoryGraphProductionResponse> postProductionGraph(@Body Map<String,Object> body);


    /**
     * Dashboard-shaped parse of the shared CommandResult endpoint. It only maps correctly when the
     * correlation id came from a dashboard command.
     */
    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<DashboardVo> getDashboardCommandResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    /*Comparison Graph Api*/
    @POST("ci2/api/v1/energy/comparison")
    j_2<GraphResponseVo> postEnergyComparison(@Body Map<String,Object> body);
    /*Gateway Login*/
    @POST("ci2/api/v1/tsi/gateway/login")
    j_2<GatewayLoginVo> postGatewayLogin(@Body Map<String,Object> body);

    /*Device Login*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/DeviceLogin")
    j_2<DeviceLoginVo> postDeviceLogin(@Path("device_urn") String device_urn,@Body RequestBody body);

    /*Get Site Device list*/
    @GET("ci2/api/v1/sitedevices")
    j_2<GatewayDeviceListVo> getSiteDevices();

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    j_2<VarsVo> postDeviceVars(@Path("device_urn") String device_urn, @Body RequestBody body);

    /**
     * The "vars" methods all post to the same relative path on the local access point. The body
     * format is set by the caller, and the declared type only selects the parse. They work only on
     * a service whose base URL points at the device.
     */
    @POST("vars")
    j_2<DalleVelTempSocVo> postDalleVelTempSoc(@Body RequestBody body);

    @POST("vars")
    j_2<DalleVelCommonVarVo> postDalleVelCommonVars(@Body RequestBody body);

    @POST("vars")
    j_2<DalleVelBattmonVo> postDalleVelBatteryMonitor(@Body RequestBody body);

    @POST("vars")
    j_2<DalleVelConfigurationVo> postDalleVelConfiguration(@Body RequestBody body);

    @POST("vars")
    j_2<DalleVelDashboardModel> postDalleVelDashboard(@Body RequestBody body);

    @POST("vars")
    j_2<DalleVelDevlistModel> postDalleVelDeviceList(@Body RequestBody body);

    @POST("vars")
    j_2<DalleVelHistoryEventVo> postDalleVelHistoryEvents(@Body RequestBody body);

    /**
     * Shares its path and response type with postDalleVelHistoryEvents. Paging comes only from the
     * body the caller builds.
     */
    @POST("vars")
    j_2<DalleVelHistoryEventVo> postDalleVelHistoryEventsPage(@Body RequestBody body);

    @POST("vars")
    j_2<DalleVelPieGraphVo> postDalleVelPieGraph(@Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    j_2<VarsVo> postDeviceVarsApply(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    j_2<VarsVo> postDeviceVarsRefresh(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    j_2<VarsVo> postDeviceVarsWrite(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    j_2<VarsVo> postDeviceVarsUpdate(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    j_2<VarsVo> postDeviceVarsQuery(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post Vars*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    j_2<VarsVo> postDeviceVarsRead(@Path("device_urn") String device_urn, @Body RequestBody body);

    /**
     * The FSRequest methods share one URL and the VarsVo response type. They are interchangeable
     * at the HTTP level and differ only by the body each caller sends.
     */
    @POST("INSIGHT2/ComboxGateway/{device_urn}/FSRequest")
    j_2<VarsVo> postDeviceFsSync(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Post FsRequest*/
    @POST("INSIGHT2/ComboxGateway/{device_urn}/FSRequest")
    j_2<VarsVo> postDeviceFsRequest(@Path("device_urn") String device_urn, @Body RequestBody body);

    @POST("INSIGHT2/ComboxGateway/{device_urn}/FSRequest")
    j_2<VarsVo> postDeviceFsRequestSend(@Path("device_urn") String device_urn, @Body RequestBody body);

    @POST("INSIGHT2/ComboxGateway/{device_urn}/FSRequest")
    j_2<VarsVo> postDeviceFsRequestAlt(@Path("device_urn") String device_urn, @Body RequestBody body);

    /**
     * Shares the Vars URL with the other postDeviceVars methods.
     */
    @POST("INSIGHT2/ComboxGateway/{device_urn}/Vars")
    j_2<VarsVo> postDeviceVarsSync(@Path("device_urn") String device_urn, @Body RequestBody body);

    /*Local AP login*/
    @POST("auth")
    j_2<ApDeviceLoginVo> postAuth(@Body RequestBody body);

    /**
     * Relative path, so this logs out of whichever host the service was created for, not the
     * portal.
     */
    @POST("logout")
    j_2<DalleVelLogoutVo> postDalleVelLogout(@Body RequestBody body);

    /*Energy Gauge Api*/
    @POST("ci2/api/v1/energygauge")
    j_2<HistoryTotalEnergyModel> postEnergyGauge(@Body Map<String,Object> body);
    /*Lifetime Energy Api*/
    @POST("ci2/api/v1/app/lifetimeenergy")
    j_2<HistoryLifeTimeResponse> postLifetimeEnergy(@Body Map<String,Object> body);

    /*POST Api For Sign-Up*/
    @POST("ci2/api/v1/android/user/register")
    j_2<CommonResponseModel> callSignUpApi(@Body Map<String, String> values);

    @POST("ci2/api/v1/forgot")
    j_2<ForgotPasswordModel> postForgotPassword(@Body RequestBody body);


    /**
     * Multipart request with a form part named "site" and an unnamed file part. The
     * MultipartBody.Part must carry its own name and content disposition. The leading slash makes
     * the path absolute on the base host.
     */
    @Multipart
    @POST("/ci2/api/v1/sites/new")
    j_2<CreateUpdateSiteResponseVo> postNewSiteMultipart(@Part("site") RequestBody site, @Part MultipartBody.Part file);

   /**
    * The GET here and the multipart PUT below hit the same user resource. The PUT sends the
    * profile as a part named "user" plus a file part.
    */
   @GET("ci2/api/v1/app/user")
    j_2<UserProfileResponse> getUserProfile();

    @Multipart
    @PUT("ci2/api/v1/app/user")
    j_2<CreateSiteResponseVo> putUserProfileMultipart(@Part("user") RequestBody user, @Part MultipartBody.Part file);

    /**
     * Leading-slash path, so any path prefix in the base URL is dropped for this call.
     */
    @PUT("/ci2/api/v1/notifications/enable")
    j_2<PushNotificationEnableResponseModel> callPushNotificationEnableApi(@Body Map<String, String> values);

    @Multipart
    @PUT("/ci2/api/v1/sites/update")
    j_2<CreateUpdateSiteResponseVo> putUpdateSiteMultipart(@Part("site") RequestBody site, @Part MultipartBody.Part file);

    /**
     * Retrofit URL-encodes the registration id before placing it in the path.
     */
    @DELETE("/ci2/api/v1/notifications/unregister/{registrationId}")
    j_2<UnRegisterNotificationModel> callUnRegisterNotification(@Path("registrationId") String registrationId);

   /*GET API For Get User Exist*/
    @GET(value = "ci2/api/v1/userexist/{username}")
    j_2<UserExistsModel> callUserExistsApi(@Path("username") String username);
    /**GET API For Site Exist*/
    @GET(value = "ci2/api/v1/sites/siteExist/{siteName}")
    j_2<SiteExistVo> callSiteExistsApi(@Path("siteName") String siteName);


    @POST("ci2/api/v1/app/validate-user")
    j_2<CommonResponseModel> postValidateUser(@Body Map<String,Object> body);

    @POST("ci2/api/v1/renew")
    j_2<LoginVo> postRenewSession(@Body Map<String, String> values);

    @POST("ci2/api/v1/app/authenticate")
    j_2<LoginVo> doNewLogin(@Body Map<String, String> values);

    @POST("ci2/api/v1/sites/validate-device")
    j_2<CreateUpdateSiteResponseVo> postValidateDevice(@Body Map<String, Object> values);

    @POST("ci2/api/v1/sites/register-device")
    j_2<CreateUpdateSiteResponseVo> postRegisterDevice(@Body Map<String, Object> values);


    /**
     * Absolute path on the base host. The request body is a flat string map.
     */
    @POST("/ci2/api/v1/session")
    j_2<CommandResultVo> callCI2LoginAPI( @Body Map<String, String> values);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<ValueHolder> getCommandResultData(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<ValueHolder> getCommandResultPayload(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<AlarmsVo> getDeviceAlarms(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<AlarmsVo> getAlarmsResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);


    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<PieGraphMainVo> getPieGraphResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<DevListVo> getDeviceList(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);


    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<LineGraphVo> getLineGraphData(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<LineGraphVo> getLineGraphOutput(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<LineGraphVo> getLineGraphResult(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);

    @GET("INSIGHT2/ComboxGateway/{device_urn}/CommandResult/{corelation_id}")
    j_2<LineGraphVo> getLineGraphResponse(@Path("device_urn") String device_urn, @Path("corelation_id") String corelation_id);



    @GET("ci2/api/v1/app/firmware/new-version/{siteName}")
    j_2<FirmwareUpdateInfoResponse> getFirmwareUpdateInfo(@Path("siteName") String siteName);

    /*API to get the Alarm Count*/
    @POST("ci2/api/v1/app/alarm")
    j_2<AlarmCountProductionResponse> postAlarmCount(@Body Map<String, Object> values);

    /* API to get the Production Graph Data*/
    @POST("/ci2/api/v1/app/power")
    j_2<PowerGraphResponse> postPowerGraph(@Body Map<String,Object> body);

    /*API to get the Active Events*/
    @POST("/ci2/api/v1/app/event")
    j_2<ActiveAlarmResponseModel> postActiveEvents(@Body Map<String,Object> body);


    /*API to get the Active Alarms*/
    @POST("/ci2/api/v1/app/alarm")
    j_2<ActiveAlarmResponseModel> postActiveAlarms(@Body Map<String, Object> values);

    @POST("ci2/api/v1/app/power/consumption")
    j_2<HistoryGraphConsumptionResponse> postConsumptionGraph(@Body Map<String,Object> body);

    /**
     * Relative path, resolved against whatever base URL the service was created with.
     */
    @POST("ns/get")
    j_2<ItemList> postNotificationSettings(@Body RequestBody body);

    @GET("ci2/api/v1/logout")
    j_2<LogoutVo> callLogoutApi();

    @DELETE("ci2/api/v1/user/delete-account")
    j_2<CommonResponseModel> deleteAccount();

    /*POST API For DalleVel Firmware Version*/
    @POST("vars")
    j_2<DalleVelFirmwareVersionModel> postDalleVelFirmwareVersion(@Body RequestBody body);

    /*POST API For DalleVel Firmware Version Check*/
    @POST("vars")
    j_2<DalleVelFirmwareVersionModel> postDalleVelFirmwareVersionCheck(@Body RequestBody body);

    /**
     * Returns the raw body as a String. This needs a converter registered that can produce String.
     */
    @GET("ci2/api/v1/real-powerflow-fw-check/{siteName}")
    j_2<String> getPowerflowFirmwareCheck(@Path("siteName") String siteName);

    @POST("ci2/api/v1/enable-real-powerflow")
    j_2<String> postEnableRealPowerflow(@Body Map<String,Object> body);

    @POST("ci2/api/v1/disable-real-powerflow")
    j_2<String> postDisableRealPowerflow(@Body Map<String,Object> body);

    //graph api
    @GET("chartdata/system/0/years/")
    j_2<String> getYearChartData();

    /**
     * The chart-data URLs keep a trailing slash on the list levels (years, months, days). The
     * hours and minutes leaves have none. Path segments must stay exactly as written. Year, month
     * and day are plain strings and are inserted encoded, as given.
     */
    @GET("chartdata/system/0/years/{year}/months/")
    j_2<String> getMonthChartData(@Path("year") String year);

    @GET("chartdata/system/0/years/{year}/months/{month}/days/")
    j_2<String> getDayChartData(@Path("year") String year, @Path("month") String month);

    /**
     * Hourly and minutely data take the same three path values and differ only in the last
     * segment.
     */
    @GET("chartdata/system/0/years/{year}/months/{month}/days/{day}/hours")
    j_2<String> getHourChartData(@Path("year") String year, @Path("month") String month, @Path("day") String day);

    @GET("chartdata/system/0/years/{year}/months/{month}/days/{day}/minutes")
    j_2<String> getMinuteChartData(@Path("year") String year, @Path("month") String month, @Path("day") String day);

    /**
     * Latitude and longitude are passed as strings, so their formatting (for example "12.34") is
     * the caller's.
     */
    @GET("ci2/api/v1/weather-data/{lat}/{lon}")
    j_2<WeatherProductionResponse> getWeatherData(@Path("lat") String lat, @Path("lon") String lon);

    @GET("ci2/api/v1/app/user/{siteName}")
    j_2<UserProfileResponse> getUserProfileByName(@Path("siteName") String siteName);


    /**
     * The site id is a path segment, so an empty id collapses the path and reaches a different
     * URL.
     */
    @GET("ci2/api/v1/app/site/{id}")
    j_2<EditSiteVo> getSiteDetails(@Path("id") String id);

    /**Auth api
     *
     * */

    @GET("/ci2/api/v1/token")
    j_2<DBOSAuthenticationVo> getAuthToken();

}
