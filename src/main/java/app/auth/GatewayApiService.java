/*
 * Builds a Retrofit client for SolarApi for one ApiScope and wraps its calls so callers pass plain
 * strings and maps instead of request bodies. getInstance fills a static OkHttpClient.Builder with
 * timeouts, certificate settings from configureSsl, a TokenAuthenticator, a logging interceptor
 * and a header interceptor for the scope, then picks the base URL and the response converter. The
 * three local scopes get their client from bypassSslClient, which finishes the same builder with
 * its own TLS settings. Three dispatch methods map a ScreenCommand to one wrapper:
 * getDataForCI2API by ordinal with object maps, getDataForApi by constant with string params, and
 * getDataForDalleVel with a raw string body. Because the builder is static and replaced on every
 * getInstance call, configureSsl and bypassSslClient only work after getInstance has created it,
 * and concurrent getInstance calls share it.
 */
package app.auth;

import android.content.Context;

import app.network.model.DeviceInfo;
import app.network.model.ItemList;
import app.network.model.ValueHolder;
import app.gateway.request.ScreenCommand;
import app.login.model.ApDeviceLoginVo;
import app.resources.Defaults;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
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
import io.reactivex.functions.Function;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GatewayApiService implements AuthApiService {

    /**
     * Replaced by each getInstance call and then written to by configureSsl and bypassSslClient.
     * If configureSsl runs before any getInstance call, its final line throws NullPointerException
     * outside its try block. If bypassSslClient runs first, its catch turns the failure into a
     * null return.
     */
    public static OkHttpClient.Builder clientBuilder;
    /**
     * Set only by getInstance. Every wrapper below dereferences it, so an instance made with plain
     * new throws NullPointerException on its first call.
     */
    public SolarApi api;

    /**
     * getInstance calls this only for LOCAL_API, LOCAL_AP_IDENTIFIER and LOCAL_API_LINE_GRAPH. It
     * finishes the shared builder, which already carries the authenticator, the logging
     * interceptor and the authToken interceptor from getInstance, so the client it returns keeps
     * all of them. Any exception is caught and gives null instead of a client.
     */
    public static OkHttpClient bypassSslClient() {


        try {
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain,
                                                       String authType) {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered, and a null SecureRandom
            // lets the provider use its default source.
            sslContext.init(null, trustAllCerts, null);

            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();


            // The cast holds because trustAllCerts was built just above with exactly one element,
            // an X509TrustManager. These settings replace any socket factory already on the
            // builder.
            clientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            clientBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            OkHttpClient okHttpClient = clientBuilder.build();

            return okHttpClient;
        } catch (Exception exception) {
            // Any exception is ignored and no client is returned

        }

        return null;
    }


    /**
     * Reads one X.509 certificate from the stream and stores it in a new in-memory keystore under
     * the alias "ca". It then builds trust managers from that keystore alone, so the returned
     * context accepts only server chains that lead to this one certificate. The stream is closed
     * in the finally block even when parsing fails. A null stream throws NullPointerException,
     * which is why that type is declared and caught by configureSsl.
     */
    public static SSLContext createSslContext(InputStream certificate)
            throws CertificateException, IOException, KeyStoreException,
            KeyManagementException, NoSuchAlgorithmException, NullPointerException
    {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        Certificate ca;
        try {
            ca = cf.generateCertificate(certificate);
        }
        finally {
            certificate.close();
        }

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty keystore. Without it, setCertificateEntry throws
        // KeyStoreException because the store is not initialized.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);

        return context;
    }

    /** Base URLs that replace the built-in ones, by scope; empty on a device. */
    public static final java.util.Map<ApiScope, String> serverUrls = new java.util.EnumMap<>(ApiScope.class);

    /**
     * The order of steps matters: the static builder must exist before configureSsl writes to it,
     * and all interceptors must be added before bypassSslClient or build() copies the builder into
     * a client. Each call makes a new builder, so an earlier instance keeps its own client, but
     * the static field now points at the new builder.
     */
    public static GatewayApiService getInstance(final Context context, final ApiScope apiScope) {
        SolarApi api;
        GatewayApiService gatewayApi = new GatewayApiService();

        clientBuilder = new OkHttpClient.Builder();
        // Connect and read are each limited to one minute; the write timeout keeps the OkHttp
        // default.
        clientBuilder.connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES);
        // An HttpLoggingInterceptor starts at Level.NONE, so it logs nothing unless a level is set
        // on it.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

        // Only DEVICE_API, USER_MANAGEMENT and DB_OS_AUTH get a pinned certificate here; every
        // other scope keeps the platform trust settings at this point.
        configureSsl(context, apiScope);
        // OkHttp calls the authenticator when a response comes back with 401, so token renewal for
        // every scope goes through TokenAuthenticator.
        clientBuilder.authenticator(new TokenAuthenticator(context, apiScope));
        clientBuilder.addInterceptor(httpLoggingInterceptor);


        String bearerValue = "";
        // Kept for any scope without a case below. For example, DB_OS_AUTH has a certificate in
        // configureSsl but no case in this switch, so it uses this URL unless serverUrls overrides
        // it.
        String baseURL = "https://identity.example/";
        switch (apiScope) {
            case DEVICE_API:
                // The check is made once, when the client is built, but the interceptor reads
                // serverAddress again on every request, so a later change to that field reaches
                // later requests.
                if (SolarGatewayApplication.serverAddress != null && !SolarGatewayApplication.serverAddress.isEmpty()) {
                    clientBuilder.addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // header() replaces any Authorization header already on the request
                            // instead of adding a second one. The method(...) call keeps the
                            // original method and body unchanged.
                            Request newRequest = request.newBuilder()
                                    .header("Authorization", "Bearer " + SolarGatewayApplication.serverAddress)
                                    .method(request.method(), request.body())
                                    .build();
                            return chain.proceed(newRequest);
                        }
                    });
                }
                baseURL = "https://devices.example/";
                break;
            case LOCAL_API_LINE_GRAPH:
            case LOCAL_API:
                // Both local scopes always get this interceptor, whatever the field holds. Its
                // value is read from lastKnownSsid on each request, not when the client is built.
                clientBuilder.addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request newRequest = request.newBuilder()
                                .header("authToken", SolarGatewayApplication.lastKnownSsid)
                                .method(request.method(), request.body())
                                .build();
                        return chain.proceed(newRequest);
                    }
                });


                if (!SolarGatewayApplication.isDebugMode)
                    baseURL = "https://" + SolarGatewayApplication.gatewayIp + "/";
                else
                    baseURL = "https://10.179.188.30/";

                break;
            // Unlike the other local scopes, this one adds no header interceptor and ignores debug
            // mode.
            case LOCAL_AP_IDENTIFIER:
                baseURL = "https://" + SolarGatewayApplication.gatewayIp+ "/";

                break;
            case USER_MANAGEMENT:

                if (SolarGatewayApplication.apName != null && !SolarGatewayApplication.apName.isEmpty()) {
                    bearerValue = ("bearer " + SolarGatewayApplication.apName);
                    // This scope sends the scheme in lower case, "bearer", while DEVICE_API sends
                    // "Bearer".
                    clientBuilder.addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Request newRequest = request.newBuilder()
                                    .header("Authorization", "bearer " + SolarGatewayApplication.apName)
                                    .method(request.method(), request.body())
                                    .build();
                            return chain.proceed(newRequest);
                        }
                    });
                }
                baseURL = "https://portal.example";
                break;

        }
        // A setting may point a scope at another server: on this machine, the stand-ins of stubs/server
        baseURL = serverUrls.getOrDefault(apiScope, baseURL);


        Retrofit retrofit = null;

        // The local scopes never call clientBuilder.build() here; bypassSslClient builds the
        // client instead.
        if (apiScope == ApiScope.LOCAL_API || apiScope == ApiScope.LOCAL_API_LINE_GRAPH || apiScope==ApiScope.LOCAL_AP_IDENTIFIER) {

            if (apiScope == ApiScope.LOCAL_API || apiScope == ApiScope.LOCAL_AP_IDENTIFIER)
            {
                OkHttpClient okHttpClient = bypassSslClient();
                // A lenient Gson accepts JSON that strict parsing rejects, such as unquoted names
                // or single-quoted strings.
                Gson gson = new GsonBuilder().setLenient().create();
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }
            else if (apiScope == ApiScope.LOCAL_API_LINE_GRAPH)
            {
                // The scalars converter returns the response body as a String. This fits the
                // Observable<String> chart calls, such as getHourChartData, that
                // getDataForDalleVel uses.
                OkHttpClient okHttpClient = bypassSslClient();
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .client(okHttpClient)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }

        } else {
            // Scopes that are not local use the builder as configured above, including any pinned
            // socket factory from configureSsl.
            OkHttpClient okHttpClient = clientBuilder.build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseURL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }



        // Every scope reaches one of the branches, so retrofit is set here. If bypassSslClient
        // returned null, the Retrofit builder's client(null) has already thrown
        // NullPointerException.
        api = retrofit.create(SolarApi.class);

        gatewayApi.api = api;

        return gatewayApi;
    }

    /**
     * Chooses a raw certificate resource by scope and turns it into a context with
     * createSslContext. For USER_MANAGEMENT, DEFAULT_FLAG true selects insightcloud_ppr and false
     * selects insightcloud_prod. Scopes without a case leave sslContext null. Any of the caught
     * exceptions is printed and swallowed, and the builder then keeps its platform defaults.
     */
    public static void configureSsl(Context context, ApiScope apiscope) {
        SSLContext sslContext = null;

        try {

            switch (apiscope) {

                case DEVICE_API:
                    sslContext = Defaults.DEFAULT_FLAG ? createSslContext(context.getResources().openRawResource(R.raw.device_apis_prod))
                            : createSslContext(context.getResources().openRawResource(R.raw.device_apis_prod));
                    break;
                case USER_MANAGEMENT:
                    sslContext = Defaults.DEFAULT_FLAG ? createSslContext(context.getResources().openRawResource(R.raw.insightcloud_ppr))
                            : createSslContext(context.getResources().openRawResource(R.raw.insightcloud_prod));
                    break;
                case DB_OS_AUTH:
                    sslContext = Defaults.DEFAULT_FLAG ? createSslContext(context.getResources().openRawResource(R.raw.dbos_prod))
                            : createSslContext(context.getResources().openRawResource(R.raw.dbos_prod));
                    break;
            }
        } catch (CertificateException | IOException | KeyStoreException | KeyManagementException
                | NoSuchAlgorithmException | NullPointerException e) {
            e.printStackTrace();
        }

        // The trust manager passed alongside the socket factory comes from defaultTrustManager,
        // the platform default, not from inside sslContext.
        if (sslContext != null) clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager());
    }


    /**
     * Initializing with a null keystore loads the system's default CA set. The method requires
     * exactly one trust manager and requires it to be an X509TrustManager; otherwise it throws
     * IllegalStateException. GeneralSecurityException becomes an AssertionError, so callers never
     * receive a checked exception.
     */
    public static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }





    @Override
    public Observable<DBOSAuthenticationVo> callDBOSToken() {
        return api.getAuthToken();
    }

    @Override
    public Observable<ForgotPasswordModel> callForgotPasswordAPI(String email) {
        // The request is a multipart/form-data body with a single field named "email".
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("email", email).build();
        return api.postForgotPassword(requestBody);
    }

    @Override
    public Observable<UnRegisterNotificationModel> callUnRegisterNotification(String appId) {
        return api.callUnRegisterNotification(appId);
    }

    @Override
    public Observable<PushNotificationEnableResponseModel> callPushNotificationEnableApi(Map<String, String> requestModel) {
        return api.callPushNotificationEnableApi(requestModel);
    }

    @Override
    public Observable<SiteExistVo> callSiteExistsApi(String siteId) {
        return api.callSiteExistsApi(siteId);
    }

    @Override
    public Observable<CommandResultVo> callCI2LoginAPI(Map<String, String> bodyMap) {
        return api.callCI2LoginAPI(bodyMap);
    }

    @Override
    public Observable<LogoutVo> callLogoutApi() {
        return api.callLogoutApi();
    }

    @Override
    public Observable<UserExistsModel> callUserExistsApi(String userName) {
        return api.callUserExistsApi(userName);
    }

    @Override
    public Observable<CreateSiteResponseVo> callUserProfileUpdateApi(JSONObject jsonObject, MultipartBody.Part image) {

        // The JSONObject is sent as JSON text. Dispatch case 103 calls this with a null image
        // part.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        return api.putUserMultipart(requestBody, image);
    }

    @Override
    public Observable<CommonResponseModel> callSignUpApi(Map<String, String> signUpMap) {
        return api.callSignUpApi(signUpMap);
    }

    @Override
    public Observable<LoginVo> doNewLogin(Map<String, String> map) {
        return api.doNewLogin(map);
    }

    /**
     * getDataForApi passes the deviceUrn parameter as siteName, and the body must already be JSON
     * text; it is wrapped here as application/json.
     */
    public Observable<DeviceLoginVo> loginDevice(String siteName, String body) {

        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postDeviceLogin(siteName, requestVars);
    }


    /**
     * Each fetch...Vars method below has the same shape: wrap JSON text as application/json and
     * post it under siteName. The SolarApi method each one calls is named differently from the
     * wrapper (this one calls postDeviceVarsApply), so check SolarApi before changing a mapping.
     */
    public Observable<VarsVo> fetchConfigurationVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postDeviceVarsApply(siteName, requestVars);
    }

    public Observable<VarsVo> fetchBatteryMonitorVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postDeviceVarsSync(siteName, requestVars);
    }

    public Observable<VarsVo> fetchDevListVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postDeviceVarsQuery(siteName, requestVars);
    }

    public Observable<VarsVo> fetchDashboardVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postDeviceVarsRefresh(siteName, requestVars);
    }

    public Observable<VarsVo> fetchHistoryEventsVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postDeviceFsSync(siteName, requestVars);
    }

    public Observable<VarsVo> fetchTempSocVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postTempSocVars(siteName, requestVars);
    }

    public Observable<VarsVo> fetchPieGraphVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postPieGraphVars(siteName, requestVars);
    }

    /**
     * Map-based wrappers hand the map to SolarApi unchanged; the converter chosen in getInstance
     * serializes it.
     */
    public Observable<PowerGraphResponse> fetchPowerGraph(Map<String, Object> map) {
        return api.postPowerGraph(map);
    }

    public Observable<DashboardPowerFlowVo> fetchPowerFlow(Map<String, Object> map)
    {
        return api.postPowerFlow(map);
    }

    public Observable<ActiveAlarmResponseModel> fetchActiveAlarms(Map<String, Object> map)
    {
        return api.postActiveEvents(map);
    }

    public Observable<ActiveAlarmResponseModel> fetchActiveAlarmsFiltered(Map<String, Object> map)
    {
        return api.postActiveAlarms(map);
    }

    /**
     * Dispatch case 98 reaches this method and the SolarApi method postDisableRealPowerflow.
     */
    public Observable<String> fetchStringResult(Map<String, Object> map)
    {
        return api.postDisableRealPowerflow(map);
    }

    /**
     * Dispatch case 97 reaches this method and the SolarApi method postEnableRealPowerflow.
     */
    public Observable<String> fetchQueryString(Map<String, Object> map)
    {
        return api.postEnableRealPowerflow(map);
    }

    public Observable<GraphResponseVo> fetchGraph(Map<String, Object> map)
    {
        return api.postGraph(map);
    }

    public Observable<DalleVelFirmwareVersionModel> sendFpgaRequest(String body)
    {
        // OkHttp's create(MediaType, String) adds charset=utf-8 when the type names no charset, so
        // this plain-text body is sent as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),body);
        return api.postDalleVelFirmwareVersion(requestBody);
    }

    public Observable<DalleVelFirmwareVersionModel> fetchDalleVelFirmwareVersion(String body)  {
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), body);

        return api.postDalleVelFirmwareVersionCheck(requestBody);
    }
    public Observable<VarsVo> fetchLineGraphDailyVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postLineGraphDailyVars(siteName, requestVars);
    }

    public Observable<VarsVo> fetchLineGraphMonthlyVars(String siteName, String body)
    {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        // The monthly vars go through postDeviceVarsWrite, unlike the daily and yearly wrappers,
        // which call line-graph methods by name.
        return api.postDeviceVarsWrite(siteName, requestVars);
    }

    public Observable<VarsVo> fetchLineGraphYearlyVars(String siteName, String body)
    {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postLineGraphYearlyVars(siteName, requestVars);
    }

    public Observable<VarsVo> fetchLineGraphLifetimeVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        // The lifetime vars go through postDeviceVarsUpdate.
        return api.postDeviceVarsUpdate(siteName, requestVars);
    }

    public Observable<VarsVo> fetchActiveEventsVars(String siteName, String body) {
        RequestBody requestVars = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);

        return api.postActiveEventsVars(siteName, requestVars);
    }

    /**
     * The body here is passed straight to SolarApi and is not wrapped in a RequestBody.
     * getDataForApi fills it with the coRelationId parameter returned by the matching vars call.
     */
    public Observable<DashboardVo> fetchDashboardResult(String siteName, String body) {
        return api.getDashboardResult(siteName, body);
    }

    public Observable<LineGraphVo> fetchLineGraphDailyResult(String siteName, String body) {
        return api.getLineGraphOutput(siteName, body);

    }

    public Observable<LineGraphVo> lineGraphMonthlyResult(String siteName, String body) {
        return api.getLineGraphData(siteName, body);
    }

    public Observable<LineGraphVo> lineGraphYearlyResult(String siteName, String body) {

        return api.getLineGraphResponse(siteName, body);

    }
    public Observable<LineGraphVo> fetchLineGraphLifetimeResult(String siteName, String body) {
        return api.getLineGraphResult(siteName, body);

    }

    public Observable<DevListVo> fetchDevListResult(String siteName, String body) {
        return api.getDeviceList(siteName, body);
    }

    public Observable<AlarmCountProductionResponse> fetchAlarmCountProduction(Map<String,Object> map)
    {
        return api.getAlarmCount(map);
    }

    /**
     * getDataForApi reads the correlation id from the co_relationId key, spelled differently from
     * the coRelationId key that the other command-result cases use.
     */
    public Observable<CommandResultVo> fetchDeviceLoginResult(String siteName, String correlationId) {
        return api.getCommandResult(siteName, correlationId);
    }

    public Observable<EditSiteVo> fetchEditSite(String siteId) {
        return api.getSiteDetails(siteId);
    }

    public Observable<AlarmsVo> fetchActiveAlarmsResult(String siteName, String body) {
        return api.getDeviceAlarms(siteName, body);
    }

    public Observable<AlarmsVo> fetchHistoryEventsResult(String siteName, String body) {
        return api.getAlarmsResult(siteName, body);
    }

    /**
     * This method and the next two all return ValueHolder, but each reaches a different
     * getCommandResult variant in SolarApi.
     */
    public Observable<ValueHolder> fetchTempSocCommandResult(String siteName, String body) {
        return api.getCommandResultPayload(siteName, body);
    }

    public Observable<ValueHolder> fetchBatteryMonitorResult(String siteName, String body) {
        return api.getCommandResultRaw(siteName, body);
    }

    public Observable<ValueHolder> fetchFirstLevelCommandResult(String siteName, String body) {
        return api.getCommandResultData(siteName, body);
    }

    public Observable<PieGraphMainVo> fetchPieGraphResult(String siteName, String body) {
        return api.getPieGraphResult(siteName, body);
    }

    /**
     * The DalleVel wrappers post their string body as text/plain; callers build the body text.
     */
    public Observable<DalleVelDashboardModel> fetchDalleVelDashboard(String body) {
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("text/plain"),body);
        return api.postDalleVelDashboard(requestBody);
    }

    public Observable<DalleVelDevlistModel> fetchDalleVelDevList(String body) {
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("text/plain"),body);
        return api.postDalleVelDeviceList(requestBody);
    }

    public Observable<DalleVelConfigurationVo> fetchDalleVelConfiguration(String body) {
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("text/plain"),body);
        return api.postDalleVelConfiguration(requestBody);
    }

    public Observable<String> fetchDalleVelPowerGraphDaily(String body)
    {
        // The body must hold at least three "/"-separated parts. For "k/s1/y9", enc is "k", siteId
        // is "s1" and yr is "y9", and any extra parts are ignored. split drops trailing empty
        // strings, so "k/s1/" gives only two parts and reading s[2] throws
        // ArrayIndexOutOfBoundsException.
        String s[]=body.split("/");
        String enc= s[0];
        String siteId=s[1];
        String yr=s[2];

        return api.getMinuteChartData(enc,siteId,yr);
    }

    public Observable<DalleVelTempSocVo> fetchDalleVelTempSoc(String body) {
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("text/plain"), body);
        return api.postDalleVelTempSoc(requestBody);
    }

    public Observable<DalleVelBattmonVo> fetchDalleVelBattmon(String body) {
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("text/plain"),body);
        return api.postDalleVelBatteryMonitor(requestBody);
    }

    public Observable<DalleVelPieGraphVo> fetchDalleVelPieGraph(String body) {
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("text/plain"),body);

        return api.postDalleVelPieGraph(requestBody);
    }

    public Observable<DalleVelHistoryEventVo> fetchDalleVelHistoryEvents(String body){
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("text/plain"),body);
        return api.postDalleVelHistoryEvents(requestBody);
    }

    public Observable<DalleVelHistoryEventVo> fetchDalleVelActiveEvents(String body){
        RequestBody requestBody;
        requestBody = RequestBody.create(MediaType.parse("text/plain"),body);
        return api.postDalleVelHistoryEventsPage(requestBody);
    }

    public Observable<DalleVelCommonVarVo> fetchDalleVelCommonVar(String body)
    {
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),body);

        return api.postDalleVelCommonVars(requestBody);
    }

    public Observable<DalleVelLogoutVo> fetchDalleVelLogout(String body)
    {
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),body);

        return api.postDalleVelLogout(requestBody);
    }

    public Observable<String> fetchDalleVelLineGraphDaily(String body)
    {
        // Parses the body like fetchDalleVelPowerGraphDaily, with the same three-part rule, but
        // calls getHourChartData.
        String s[]=body.split("/");
        String enc= s[0];
        String siteId=s[1];
        String yr=s[2];

        return api.getHourChartData(enc,siteId,yr);
    }

    public Observable<String> fetchDalleVelLineGraphMonthly(String body)
    {
        // Needs two "/"-separated parts: "k/m3" gives enc "k" and month "m3". A body without a
        // slash throws ArrayIndexOutOfBoundsException when s[1] is read.
        String s[]=body.split("/");
        String enc= s[0];
        String month = s[1];

        return api.getDayChartData(enc,month);
    }

    public Observable<String> fetchDalleVelLineGraphYearly(String body)
    {
        String s[]=body.split("/");
        // Only the first part is used, so a body with no "/" still works.
        String enc= s[0];

        return api.getYearChartDataForSite(enc);
    }

    public Observable<String> fetchDalleVelLineGraphLifetime(String body)
    {
        // The body is ignored; getYearChartData takes no arguments.
        return api.getYearChartData();
    }
    @Override
    public Observable<ApDeviceLoginVo> doDalleVelDeviceLogin(String body) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),body);

        // Posts to the same postAuth endpoint as loginDalleVelDevice, but returns the Observable
        // rather than blocking.
        return api.postAuth(requestBody);
    }

    @Override
    public Observable<ItemList> getDalleVelIdentification(String body) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), body);

        return api.postNotificationSettings(requestBody);
    }

    /**
     * Blocks the calling thread until postAuth emits, so do not call it on the main thread. On an
     * HttpException, the error body is read once and parsed as DeviceInfo. Any other error parses
     * "{}", which gives a DeviceInfo with default field values. Either way the caller receives an
     * ApDeviceLoginVo with an empty first argument instead of an exception. An exception thrown
     * inside apply is rethrown by blockingFirst.
     */
    public ApDeviceLoginVo loginDalleVelDevice(String body) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),body);
        return api.postAuth(requestBody).onErrorReturn(new Function<Throwable, ApDeviceLoginVo>() {

            @Override
            public ApDeviceLoginVo apply(Throwable throwable) throws Exception {
                String errorJson = "{}";
                if (throwable instanceof HttpException) {
                    HttpException exception = (HttpException) throwable;
                    // string() consumes the error body, so it cannot be read a second time later.
                    errorJson = exception.response().errorBody().string();
                }
                DeviceInfo deviceInfo = new Gson().<DeviceInfo>fromJson(errorJson,new TypeToken<DeviceInfo>(){}.getType());
                ApDeviceLoginVo apDeviceLoginVo = new ApDeviceLoginVo("",deviceInfo.getIndex(),deviceInfo.getLabel());

                return apDeviceLoginVo;
            }
        }).blockingFirst();

    }

    /**
     * Blocks until postRenewSession emits. Any error is replaced by a new, empty LoginVo, so
     * callers can only detect a failure from that object's unset fields.
     */
    public LoginVo loginNewUser(Map<String, String> map) {
        return api.postRenewSession(map).onErrorReturn(new Function<Throwable, LoginVo>() {
            @Override
            public LoginVo apply(Throwable throwable) throws Exception {
                LoginVo loginVo = new LoginVo();
                return loginVo;
            }
        }).blockingFirst();
    }

    public Observable<GatewayDeviceListVo> fetchGatewayDeviceList() {
        return api.getSiteDevices();
    }

    public Observable<CreateUpdateSiteResponseVo> createSiteFromMap(Map<String, Object> map) {
        return api.postRegisterDevice(map);
    }

    /**
     * The map must hold a JSON String under "site" and a MultipartBody.Part under "image1"; values
     * of any other type throw ClassCastException. This method calls postUpdateSiteMultipart, while
     * updateSiteWithImage below calls postNewSiteMultipart.
     */
    public Observable<CreateUpdateSiteResponseVo> uploadSiteImage(Map<String, Object> map) {
        RequestBody mainBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (String) map.get("site"));
        MultipartBody.Part image = (MultipartBody.Part) map.get("image1");
        return api.postUpdateSiteMultipart(mainBody, image);
    }

    public Observable<CreateUpdateSiteResponseVo> updateSiteWithImage(Map<String, Object> map) {
        RequestBody mainBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (String) map.get("site"));
        MultipartBody.Part image = (MultipartBody.Part) map.get("image1");
        return api.postNewSiteMultipart(mainBody, image);
    }

    /**
     * Despite the wrapper's name, it calls postValidateDevice with the map unchanged.
     */
    public Observable<CreateUpdateSiteResponseVo> updateSite(Map<String, Object> map) {

        return api.postValidateDevice(map);
    }
    public Observable<UserProfileResponse> fetchUserProfile(String body) {
        return api.getUserProfileByName(body);
    }

    /**
     * Calls deleteAccount, and is reached from dispatch case 132.
     */
    public Observable<CommonResponseModel> fetchCommonResult() {
        return api.deleteAccount();
    }

    public Observable<CommonResponseModel> fetchCommonResultMap(Map<String, Object> map) {

        return api.postValidateUser(map);
    }


    public Observable<WeatherProductionResponse> fetchWeatherProduction(String lat,String lon)
    {
        return api.getWeatherData(lat, lon);
    }

    public Observable<UserProfileResponse> fetchUserProfileSettings() {
        return api.getUserProfile();
    }

    public Observable<String> fetchSiteNameResult(Map<String, Object> map) {
        // The map must hold a String under "siteName"; any other type throws ClassCastException.
        return api.getSiteByName((String) map.get("siteName"));
    }

    public Observable<FirmwareUpdateInfoResponse> fetchFirmwareUpdateInfo(String siteName) {
        return api.getFirmwareUpdateInfo(siteName);
    }

    public Observable<HistoryLifeTimeResponse> fetchLifetimeHistory(Map<String,Object> map) {
        return api.postLifetimeEnergy(map);
    }

    public Observable<HistoryTotalEnergyModel> fetchTotalEnergy(Map<String,Object> map) {
        return api.postTotalEnergy(map);
    }

    public Observable<HistoryGraphConsumptionResponse> fetchConsumptionGraph(Map<String,Object> map)
    {
        return api.postConsumptionGraph(map);
    }

    public Observable<HistoryGraphProductionResponse> fetchProductionGraph(Map<String,Object> map)
    {
        return api.postProductionGraph(map);
    }

    /**
     * The case labels are fixed ordinals, so inserting, removing or reordering ScreenCommand
     * constants silently routes commands to different methods. Ordinals with no case return null,
     * and callers must handle that before subscribing.
     */
    @Override
    public Observable getDataForCI2API(ScreenCommand apiType, Map<String,Object> map) {

        // the case labels are ScreenCommand ordinals
        switch (apiType.ordinal()) {
            case 0:
                return fetchGatewayDeviceList();
            case 74:
                return fetchActiveAlarms(map);
            case 75:
                return fetchActiveAlarmsFiltered(map);
            case 76:
            case 77:
            case 78:
            case 79:
                // Ordinals 76 to 79 all use the same graph call; the map alone tells them apart.
                return fetchGraph(map);
            case 84:
                return fetchProductionGraph(map);
            case 80:
                return fetchConsumptionGraph(map);
            case 88:
                return fetchLifetimeHistory(map);
            case 90:
                // lat and lon must be stored as Strings; a Double in the map throws
                // ClassCastException.
                return fetchWeatherProduction((String) map.get("lat"), (String) map.get("lon"));
            case 99:
                return fetchFirmwareUpdateInfo((String) map.get("siteName"));
            case 100:
                return fetchAlarmCountProduction(map);
            case 91:
                return fetchPowerFlow(map);
            case 102:
                return fetchUserProfile((String) map.get("siteName"));
            case 103:
                try {
                    // The map's bodyMap value is serialized with Gson and must then hold an object
                    // under "nameValuePairs". If that key is missing, JSONException is thrown and
                    // caught here.
                    String body = new Gson().toJson(map.get("bodyMap"));
                    return callUserProfileUpdateApi(new JSONObject(body).getJSONObject("nameValuePairs"), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // on failure the site image update below is used
            case 106:
                return updateSiteWithImage(map);
            case 104:
                return updateSite(map);
            case 108:
                return uploadSiteImage(map);
            case 107:
                return createSiteFromMap(map);
            case 105:
                return fetchEditSite((String) map.get("siteId"));
            case 115:
                return fetchTotalEnergy(map);
            case 95:
                return fetchSiteNameResult(map);
            case 96:
                return loginGatewayDevice(map);
            case 97:
                return fetchQueryString(map);
            case 98:
                return fetchStringResult(map);
            case 131:
                return fetchCommonResultMap(map);
            case 132:
                return fetchCommonResult();
            case 133:
                return fetchPowerGraph(map);
            case 134:
                return fetchUserProfileSettings();
                // Ordinals with no case, such as 1, return null.
                default: return null;
        }

    }


    public Observable<GatewayLoginVo> loginGatewayDevice(Map<String, Object> map) {
        return api.postGatewayLogin(map);
    }

    /**
     * Most cases read the site from the static lastActivityName at call time, so it must be set
     * before dispatch. Vars cases send the params value under "jsonObject", and result cases send
     * the value under "coRelationId". A missing "jsonObject" key passes null into
     * RequestBody.create, which throws NullPointerException. Constants without a case return null.
     */
    @Override
    public Observable getDataForApi(ScreenCommand apiType, Map<String, String> params) {
        switch (apiType) {
            case GATEWAY_DATA_LIST:
                return fetchGatewayDeviceList();
            case VAR_GATEWAY_DEVICE_LOGIN:
                // The device login uses deviceUrn rather than lastActivityName as its site
                // argument.
                return loginDevice(params.get("deviceUrn"), params.get("jsonObject"));

            case COMMAND_GATEWAY_DEVICE_LOGIN:
                 return fetchDeviceLoginResult(params.get("deviceUrn"), params.get("co_relationId"));
            case VAR_DASHBOARD:
                return fetchDashboardVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_DASHBOARD:
                return fetchDashboardResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_DEV_LIST:
                return fetchDevListVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_DEV_LIST:
                return fetchDevListResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_CONFIGURATION:
                return fetchConfigurationVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_CONFIGURATION:
                return fetchFirstLevelCommandResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_TEMP_SOC:
                return fetchTempSocVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_TEMP_SOC:
                return fetchTempSocCommandResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_BAT_MON:
                return fetchBatteryMonitorVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_BAT_MON:
                return fetchBatteryMonitorResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_PIE_GRAPH:
                return fetchPieGraphVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_PIE_GRAPH:
                return fetchPieGraphResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_LINE_GRAPH_DAILY:
                return fetchLineGraphDailyVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_LINE_GRAPH_DAILY:
                return fetchLineGraphDailyResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_LINE_GRAPH_MONTHLY:
                return fetchLineGraphMonthlyVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_LINE_GRAPH_MONTHLY:
                return lineGraphMonthlyResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_LINE_GRAPH_YEARLY:
                return fetchLineGraphYearlyVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_LINE_GRAPH_YEARLY:
                return lineGraphYearlyResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_LINE_GRAPH_LIFETIME:
                return fetchLineGraphLifetimeVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_LINE_GRAPH_LIFETIME:
                return fetchLineGraphLifetimeResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_ACTIVE_EVENTS:
                return fetchActiveEventsVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_ACTIVE_EVENTS:
                return fetchActiveAlarmsResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case VAR_HISTORY_EVENTS:
                return fetchHistoryEventsVars(SolarGatewayApplication.lastActivityName, params.get("jsonObject"));
            case COMMAND_RESULT_HISTORY_EVENTS:
                return fetchHistoryEventsResult(SolarGatewayApplication.lastActivityName, params.get("coRelationId"));
            case CI2_LOGIN:
                // The whole params map is passed on, so its keys become the login request's fields
                // as SolarApi defines them.
                return callCI2LoginAPI(params);

            default:
                return null;
        }
    }

    @Override
    public Observable getDataForDalleVel(ScreenCommand apiType, String body) {
        // Each VAR_LOCAL_AP_LINE_GRAPH constant and its matching LOCAL_AP_GRAPHS constant go to
        // the same wrapper. The body format for those wrappers is the "/"-separated one they
        // parse. Constants without a case return null.
        switch (apiType) {
            case VAR_LOCAL_AP_DASHBOARD:
                return fetchDalleVelDashboard(body);
            case VAR_LOCAL_AP_DEV_LIST:
                return fetchDalleVelDevList(body);
            case VAR_LOCAL_AP_CONFIGURATION:
                return fetchDalleVelConfiguration(body);
            case VAR_LOCAL_AP_TEMP_SOC:
                return fetchDalleVelTempSoc(body);
            case VAR_LOCAL_AP_BATTMON:
                return fetchDalleVelBattmon(body);
            case LOCAL_AP_HISTORY_PIECHART:
                return fetchDalleVelPieGraph(body);
            case LOCAL_AP_HISTORY_EVENTS:
                return fetchDalleVelHistoryEvents(body);
            case LOCAL_AP_ACTIVE_EVENTS:
                return fetchDalleVelActiveEvents(body);
            case VAR_LOCAL_AP_LINE_GRAPH_DAILY:
            case LOCAL_AP_GRAPHS_DAILY:
                return fetchDalleVelLineGraphDaily(body);
            case VAR_LOCAL_AP_LINE_GRAPH_MONTHLY:
            case LOCAL_AP_GRAPHS_MONTHLY:
                return fetchDalleVelLineGraphMonthly(body);
            case VAR_LOCAL_AP_LINE_GRAPH_YEARLY:
            case LOCAL_AP_GRAPHS_YEARLY:
                return fetchDalleVelLineGraphYearly(body);
            case VAR_LOCAL_AP_LINE_GRAPH_LIFETIME:
            case LOCAL_AP_GRAPHS_LIFETIME:
                return fetchDalleVelLineGraphLifetime(body);
            case VAR_LOCAL_AP_DEVICE_ASSOCIATION:
                return fetchDalleVelCommonVar(body);
            case VAR_LOCAL_AP_LOGOUT:
                return fetchDalleVelLogout(body);
            case LOCAL_AP_FIRMWARE_VERSION:
                return fetchDalleVelFirmwareVersion(body);
            case LOCAL_AP_FPGA:
                return sendFpgaRequest(body);
            case LOCAL_AP_POWER_GRAPH_DAILY:
                return fetchDalleVelPowerGraphDaily(body);
            default:
                return null;
        }
    }
}
