/*
 * Login screen view contract: callers push errors, login data and toasts into it, store
 * credentials through it, read its login model and ask it to validate input.
 */
package app.login.ui2;

import app.base.view.BaseView;
import com.valvador.conextsolar.login.entity.LoginModel;
import com.valvador.conextsolar.login.entity.LoginVo;

public interface LoginView extends BaseView {
    void showError(String loginId);

    void showLoginData(LoginVo loginVo);

    void saveCredentials(String userName, String password);

    LoginModel getLoginModel();

    void showToast(String message);

    /**
     * Takes any string to check.
     */
    boolean isValidInput(String input);

}
