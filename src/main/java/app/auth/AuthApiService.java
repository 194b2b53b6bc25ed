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

import i.d0;
import i.w;

import java.util.Map;

import k.m;

import org.json.JSONObject;

/**
 * Every call returns a deferred request; nothing is sent until it is subscribed.
 */
public interface AuthApiService {

    e.a.j_2<LoginVo> doNewLogin(Map<String, String> apiRequest);

    e.a.j_2<CommonResponseModel> callSignUpApi(Map<String, String> apiRequest);

    e.a.j_2<DBOSAuthenticationVo> callDBOSToken();

    e.a.j_2<CommandResultVo> callCI2LoginAPI(Map<String, String> apiRequest);

    /**
     * The raw response body is returned unparsed for the caller to read.
     */
    e.a.j_2<m<d0>> getDataForCI2API(ScreenCommand screenCommand, Map<String, Object> apiRequest);

    /**
     * Raw type; callers must cast the emitted value themselves.
     */
    e.a.j_2 getDataForDalleVel(ScreenCommand screenCommand, String command);

    e.a.j_2<UnRegisterNotificationModel> callUnRegisterNotification(String deviceToken);

    e.a.j_2<PushNotificationEnableResponseModel> callPushNotificationEnableApi(Map<String, String> userDetails);

    e.a.j_2<ForgotPasswordModel> callForgotPasswordAPI(String userDetail);

    e.a.j_2<LogoutVo> callLogoutApi();

    /**
     * Sends the profile fields as JSON together with an optional multipart image part.
     */
    e.a.j_2<CreateSiteResponseVo> callUserProfileUpdateApi(JSONObject req, w.b_2 imageFile);

    e.a.j_2<SiteExistVo> callSiteExistsApi(String siteName);

    e.a.j_2<UserExistsModel> callUserExistsApi(String userName);

    /**
     * The command is a comma-separated list of keys for the local gateway to report.
     */
    e.a.j_2<ItemList> getDalleVelIdentification(String command);

    e.a.j_2<ApDeviceLoginVo> doDalleVelDeviceLogin(String request);

    e.a.j_2 getDataForApi(ScreenCommand screenCommand, Map<String, String> apiRequest);
}
