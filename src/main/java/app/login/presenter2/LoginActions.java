/*
 * Callbacks a login screen exposes to the code driving it: show or hide loading, go to the device
 * list or home, receive authentication, command, device-login and login results, and show error or
 * info messages.
 */
package app.login.presenter2;

import app.base.view.ContextView;

import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo;
import com.valvador.conextsolar.gateway_device_list.entity.DeviceLoginVo;
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo;
import com.valvador.conextsolar.login.entity.LoginVo;

public interface LoginActions extends ContextView {
    void hideLoading();

    void navigateToDeviceList();

    void navigateToHome();

    void onAuthenticationResult(DBOSAuthenticationVo authenticationVo);

    void onCommandResult(CommandResultVo commandResultVo);

    void onDeviceLoginResult(DeviceLoginVo deviceLoginVo);

    void onLoginResult(LoginVo loginVo);

    void showErrorMessage(String errorMessage);

    void showInfoMessage(String infoMessage);

    void showLoading();
}
