/*
 * Declares the RxJava calls the auth code makes, each returning an Observable of a reply type.
 * Callers in this document get an implementation from RequestHandler.getApiService for a given
 * ApiScope. The same interface is used with the LOCAL_API, DEVICE_API and USER_MANAGEMENT scopes.
 */
package app.auth;

import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo;
import com.valvador.conextsolar.gateway_device_list.entity.CreateSiteResponseVo;
import com.valvador.conextsolar.home_screen.home.view.entity.SiteExistVo;
import com.valvador.conextsolar.home_screen.settings.entity.LogoutVo;
import com.valvador.conextsolar.home_screen.settings.entity.UnRegisterNotificationModel;
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo;
import com.valvador.conextsolar.login.entity.ForgotPasswordModel;
import com.valvador.conextsolar.login.entity.LoginVo;
import com.valvador.conextsolar.login.entity.PushNotificationEnableResponseModel;
import com.valvador.conextsolar.sign_up.entity.CommonResponseModel;
import com.valvador.conextsolar.sign_up.entity.UserExistsModel;

import app.network.model.ItemList;
import app.gateway.request.ScreenCommand;
import app.login.model.ApDeviceLoginVo;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import java.util.Map;

import retrofit2.Response;

import org.json.JSONObject;

public interface AuthApiService {

    io.reactivex.Observable<LoginVo> doNewLogin(Map<String, String> apiRequest);

    io.reactivex.Observable<CommonResponseModel> callSignUpApi(Map<String, String> apiRequest);

    io.reactivex.Observable<DBOSAuthenticationVo> callDBOSToken();

    /**
     * SessionRenewer.renewDeviceLogin passes a map with the keys ipaddr, deviceUsername,
     * devicePassword, siteUrn and dbosAuthToken.
     */
    io.reactivex.Observable<CommandResultVo> callCI2LoginAPI(Map<String, String> apiRequest);

    /**
     * Returns the raw retrofit Response, so the caller sees the status and the unparsed body.
     */
    io.reactivex.Observable<Response<ResponseBody>> getDataForCI2API(ScreenCommand screenCommand, Map<String, Object> apiRequest);

    /**
     * This is a raw Observable, so the emitted type is not checked and callers must cast what they
     * receive.
     */
    io.reactivex.Observable getDataForDalleVel(ScreenCommand screenCommand, String command);

    io.reactivex.Observable<UnRegisterNotificationModel> callUnRegisterNotification(String deviceToken);

    io.reactivex.Observable<PushNotificationEnableResponseModel> callPushNotificationEnableApi(Map<String, String> userDetails);

    io.reactivex.Observable<ForgotPasswordModel> callForgotPasswordAPI(String userDetail);

    io.reactivex.Observable<LogoutVo> callLogoutApi();

    io.reactivex.Observable<CreateSiteResponseVo> callUserProfileUpdateApi(JSONObject req, MultipartBody.Part imageFile);

    io.reactivex.Observable<SiteExistVo> callSiteExistsApi(String siteName);

    io.reactivex.Observable<UserExistsModel> callUserExistsApi(String userName);

    /**
     * Takes a query string of the form "name=KEY,KEY,..." built by DeviceIdentityLoader; the reply
     * is a list of key/value items.
     */
    io.reactivex.Observable<ItemList> getDalleVelIdentification(String command);

    /**
     * Takes a form-style string "username=...&password=..." built by DalleVelLoginManager; the
     * reply carries a session value.
     */
    io.reactivex.Observable<ApDeviceLoginVo> doDalleVelDeviceLogin(String request);

    io.reactivex.Observable getDataForApi(ScreenCommand screenCommand, Map<String, String> apiRequest);
}
