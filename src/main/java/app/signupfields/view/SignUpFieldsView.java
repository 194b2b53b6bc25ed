package app.signupfields.view;

import com.valvador.conextsolar.sign_up.entity.SignUpFieldsModel;

import app.base.view.ProgressView;

/**
 * The sign-up screen as its presenter drives it.
 */
public interface SignUpFieldsView extends ProgressView {
    void showError(String message);

    /** Sign-up succeeded; message is the server's answer. */
    void showMessage(String message);

    /** The e-mail is free: build the form model and sign up. */
    void navigateToNextStep();

    /** A captcha token arrived. */
    void showZipcodeError(String tokenResponse);

    /** A check failed before the request; the text is shown. */
    void showCityError(String error);

    /** The e-mail check answered with an error. */
    void showNameError(String error);

    /** The captcha request failed. */
    void showAddressError(String tokenResponse);

    /** The form is complete and is about to be sent. */
    void showFields(SignUpFieldsModel signUpFieldsModel);
}
