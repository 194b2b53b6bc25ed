/*
 * A sign-up form that gathers user details, checks the email through SignUpPresenter and submits a
 * SignUpFieldsModel. The presenter reports back through the SignUpFieldsView callbacks. onCreate
 * must create the presenter before initViews, because initViews queries it for countries and wires
 * listeners that call it. Ticking the terms box requests a captcha. The resulting token arrives
 * through showZipcodeError, is kept in captchaToken and is placed into the model. That token is
 * cleared again on failure or success. Once showMessage reports success, signUpSuccessful
 * suppresses some later error toasts.
 */
package com.valvador.conextsolar.sign_up.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import app.gateway.core.GatewayViewIds
import app.signup.country.CountryAdapter
import app.gateway.core.signup.presenter.SignUpPresenter
import app.signup.view.ValidationError
import app.signupfields.view.SignUpFieldsView
import app.util.AnalyticsLogger
import app.util.BaseSolarActivity
import app.util.ViewUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.sign_up.entity.CountriesModel
import com.valvador.conextsolar.sign_up.entity.SignUpFieldsModel

class SignUpActivity : BaseSolarActivity(), View.OnClickListener, SignUpFieldsView {

    private lateinit var signUpPresenter: SignUpPresenter
    private var solarApplication: SolarGatewayApplication? = null
    /**
     * Set to true only by showMessage; showError, showCityError, showNameError and
     * showAddressError check it before showing toasts.
     */
    var signUpSuccessful = false
    /**
     * Entry 0's name is replaced by the prompt text in initViews, so it acts as the spinner's
     * placeholder.
     */
    private var countries: List<CountriesModel> = mutableListOf()
    /**
     * Empty until showZipcodeError stores a token; showError, showMessage and showAddressError
     * reset it to empty.
     */
    private var captchaToken: String = ""

    override fun showProgress() {}
    override fun hideProgress() {}
    override fun dismissDialog() {}
    override fun showError(message: String) {
        // trackEvent logs only when not syncing and Wi-Fi is not connected.
        trackEvent("user_signup_failure")
        // The button and box are re-enabled, and the box is unchecked, so the user must tick it
        // again, which requests a fresh captcha.
        findViewById<AppCompatButton>(GatewayViewIds.btn_SignUp).isEnabled = true
        findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).isEnabled = true
        findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).isChecked = false
        captchaToken = ""

        ViewUtils.hideView(findViewById<LinearLayout>(GatewayViewIds.progressLayout))
        // The toast is skipped only when sign-up already succeeded and the message is empty. For
        // example, with the flag set, "" shows nothing while "x" still shows.
        if(!signUpSuccessful or (message.isNotBlank() or message.isNotEmpty())) {
            showToast(message)
        }
    }

    override fun showMessage(message: String) {
        trackEvent("user_signup")
        captchaToken = ""
        signUpSuccessful = true
        ViewUtils.hideView(findViewById<LinearLayout>(GatewayViewIds.progressLayout))
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        // A Toast outlives the finished activity, so the success message stays visible after the
        // screen closes.
        finish()
    }
    /**
     * Builds the sign up model from the entered fields and passes it to the presenter
     */
    override fun navigateToNextStep() {
        // If the spinner was never changed, this is entry 0, the placeholder whose name was
        // replaced, and its id is what gets sent.
        val c_model = findViewById<Spinner>(GatewayViewIds.countrySpinner).selectedItem as CountriesModel
        // Named, as the model's fields are ordered differently from the form; the two name fields
        // and the two address lines each go into the model's single field.
        val signUpFieldsModel = SignUpFieldsModel(
            email = findViewById<AppCompatEditText>(GatewayViewIds.emailInput).text.toString(),
            name = (findViewById<AppCompatEditText>(GatewayViewIds.firstNameInput).text.toString() + " " +
            findViewById<AppCompatEditText>(GatewayViewIds.lastNameInput).text.toString()).trim(),
            countryId = c_model.id,
            city = findViewById<AppCompatEditText>(GatewayViewIds.cityInput).text.toString(),
            zipcode = findViewById<AppCompatEditText>(GatewayViewIds.zipcodeInput).text.toString(),
            address = (findViewById<AppCompatEditText>(GatewayViewIds.addressInput).text.toString() + " " +
            findViewById<AppCompatEditText>(GatewayViewIds.address2Input).text.toString()).trim(),
            password = findViewById<AppCompatEditText>(GatewayViewIds.passwordInput).text.toString(),
            isChecked = findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).isChecked,
            tokenResponse = captchaToken,
            organisationName = null,
            phoneNum = null
        )
        // The presenter receives the model together with the stored captchaToken.
        signUpPresenter.signUp(signUpFieldsModel)
    }

    override fun showZipcodeError(tokenResponse: String) {
        // The box is locked once a token is stored, so it cannot be re-ticked to request another.
        // It is re-enabled by showError, by showAddressError, or by showCityError for the
        // not-clicked message.
        findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).isEnabled = false
        captchaToken = tokenResponse
    }
    override fun showCityError(error: String) {
        if(!signUpSuccessful) {
            showToast(error)
        }
        // Only this exact resource string re-enables and unchecks the box; other messages just
        // show a toast.
        if(error == resources.getString(R.string.reCaptcha_not_clicked)) {
            findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).isEnabled = true
            findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).isChecked = false
        }
    }
    override fun showNameError(error: String?) {
        // The toast is skipped only when sign-up succeeded and error is null or empty.
        if(!signUpSuccessful or !error.isNullOrBlank() or !error.isNullOrEmpty()) {
            showToast(error!!)
        }
    }
    override fun showAddressError(tokenResponse: String) {
        findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).isEnabled = true
        findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).isChecked = false
        captchaToken = ""
        if(!signUpSuccessful) {
            showToast(tokenResponse)
        }
    }
    /**
     * This method will register all the click listeners that will be used in the view
     */
    fun initViews() {
        // trackEvent reads this field with !!, so it must be assigned before any logging callback
        // runs.
        solarApplication = applicationContext as SolarGatewayApplication
        findViewById<TextView>(GatewayViewIds.titleText).text = getString(R.string.str_sign_up)
        findViewById<ImageView>(GatewayViewIds.backButton).setOnClickListener(this)
        findViewById<AppCompatButton>(GatewayViewIds.btn_SignUp).setOnClickListener(this)
        findViewById<RelativeLayout>(GatewayViewIds.lyt_spinner).setOnClickListener(this)
        // The first model returned is renamed in place, rather than a prompt row being added to
        // the list.
        countries = signUpPresenter.getCountries()
        if(countries.isNotEmpty()) {
            countries[0].name = getString(R.string.str_choose_your_country)
        }
        val adapter = CountryAdapter(this, R.layout.row_spinner, countries)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        findViewById<Spinner>(GatewayViewIds.countrySpinner).setAdapter(adapter)
        // Only a change to checked requests a captcha; unchecking does nothing.
        findViewById<AppCompatCheckBox>(GatewayViewIds.termsCheckBox).setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                signUpPresenter.requestCaptcha()
            }
        })
        // Fires on both focus gain and loss, but verifies only when focus leaves and the format
        // check passed. It passes false, whereas the sign-up button path passes true.
        findViewById<AppCompatEditText>(GatewayViewIds.emailInput).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val email = findViewById<AppCompatEditText>(GatewayViewIds.emailInput).text.toString()
            // The Pair's first value is the pass flag; the second is the ValidationError shown by
            // validateEmail.
            val resultP = signUpPresenter.validateEmailField(email)
            // Once email is entered and not in focus it will call the end point to verify email
            if(!hasFocus && resultP.first) {
                signUpPresenter.verifyEmail(email,false)
            }
        }
    }

    fun createPresenter() {
        signUpPresenter = SignUpPresenter(this)
    }
    /**
     * This method will check the validation of email entered
     */
    fun validateEmail() {
        val email = findViewById<AppCompatEditText>(GatewayViewIds.emailInput).text.toString()
        val result = signUpPresenter.validateEmailField(email)
        if (result.first) {
            signUpPresenter.verifyEmail(email, true)
        } else {
            // Format and required errors reuse showCityError for their toast; any other
            // ValidationError produces no message.
            when (result.second) {
                ValidationError.EMAIL_INVALID_Format -> {
                    showCityError(getString(R.string.invalid_email_format))
                }
                ValidationError.EMAIL_REQUIRED -> {
                    showCityError(getString(R.string.email_required))
                }
                else -> {  }
            }
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_btn_left -> {
                onBackPressed()
            }
            R.id.btn_SignUp -> {
                validateEmail()
            }
            R.id.lyt_spinner -> {
                // A tap anywhere on the spinner row opens the spinner's dropdown.
                findViewById<Spinner>(GatewayViewIds.countrySpinner).performClick()
            }
        }
    }

    override fun showFields(signUpFieldsModel: SignUpFieldsModel) {
        // The progress layout is shown and the button disabled before handing off; showError and
        // showMessage hide the progress again.
        ViewUtils.showView(findViewById<LinearLayout>(GatewayViewIds.progressLayout))
        findViewById<AppCompatButton>(GatewayViewIds.btn_SignUp).isEnabled = false
        signUpPresenter.onFieldsReceived(signUpFieldsModel)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // The order matters: initViews uses signUpPresenter, a lateinit that would throw if it
        // were read before createPresenter.
        createPresenter()
        initViews()
    }
    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
    fun trackEvent(name: String) {
        if(!SolarGatewayApplication.isSyncing) {
            if (!solarApplication!!.isWifiConnected()) {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                AnalyticsLogger().logEvent(firebaseAnalytics, name)
            }
        }
    }
}
