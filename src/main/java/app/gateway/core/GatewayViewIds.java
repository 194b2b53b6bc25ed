/*
 * Gathers the sign-up screen's view ids from the app's generated resource class under the field
 * names the sign-up code uses, so callers reference this one class instead of the resource ids
 * directly.
 */
package app.gateway.core;

/**
 * View ids of the sign-up screen, each the id of the view of the same name in activity_signup.
 */
public final class GatewayViewIds {
    public static final int address2Input = com.valvador.conextsolar.R.id.address2Input;
    public static final int addressInput = com.valvador.conextsolar.R.id.addressInput;
    /**
     * backButton is the one field whose name differs from its view, since it holds the id of
     * iv_btn_left.
     */
    public static final int backButton = com.valvador.conextsolar.R.id.iv_btn_left;
    public static final int btn_SignUp = com.valvador.conextsolar.R.id.btn_SignUp;
    public static final int cityInput = com.valvador.conextsolar.R.id.cityInput;
    public static final int countrySpinner = com.valvador.conextsolar.R.id.countrySpinner;
    public static final int emailInput = com.valvador.conextsolar.R.id.emailInput;
    public static final int firstNameInput = com.valvador.conextsolar.R.id.firstNameInput;
    public static final int lastNameInput = com.valvador.conextsolar.R.id.lastNameInput;
    public static final int lyt_spinner = com.valvador.conextsolar.R.id.lyt_spinner;
    public static final int passwordInput = com.valvador.conextsolar.R.id.passwordInput;
    public static final int progressLayout = com.valvador.conextsolar.R.id.progressLayout;
    public static final int termsCheckBox = com.valvador.conextsolar.R.id.termsCheckBox;
    public static final int titleText = com.valvador.conextsolar.R.id.titleText;
    public static final int zipcodeInput = com.valvador.conextsolar.R.id.zipcodeInput;
}
