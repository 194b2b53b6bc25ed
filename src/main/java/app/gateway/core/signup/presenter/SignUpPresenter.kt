package app.gateway.core.signup.presenter

import android.util.Patterns
import app.auth.ApiScope
import app.auth.GatewayApiService
import app.signup.view.ValidationError
import app.signupfields.view.SignUpFieldsView
import com.valvador.conextsolar.R
import com.valvador.conextsolar.sign_up.entity.CountriesModel
import com.valvador.conextsolar.sign_up.entity.SignUpFieldsModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.Locale

/**
 * Sign-up: checks the e-mail (format, then whether the account exists), and sends the filled-in
 * form to the register endpoint.
 */
class SignUpPresenter(private val view: SignUpFieldsView) {

    private val disposables = CompositeDisposable()

    /**
     * Looked up on each call, with the user-management scope for both the exists check and the
     * register call.
     */
    private fun service() = GatewayApiService.getInstance(view.getContext(), ApiScope.USER_MANAGEMENT)

    /** ISO countries by display name; the first entry becomes the spinner prompt. */
    fun getCountries(): List<CountriesModel> {
        // Names come from the default locale, so the sort order follows the device language; the
        // code kept is the ISO one.
        val list = Locale.getISOCountries().map { CountriesModel(Locale("", it).displayCountry, it) }
            .sortedBy { it.name }.toMutableList()
        // The blank entry goes in at index 0 after sorting; picking it gives an empty countryId.
        list.add(0, CountriesModel("", ""))
        return list
    }

    fun validateEmailField(email: String): Pair<Boolean, ValidationError?> {
        // Blank is checked first, so whitespace alone gives EMAIL_REQUIRED. The format test uses
        // the trimmed text, as verifyEmail sends it.
        if (email.isBlank()) return Pair(false, ValidationError.EMAIL_REQUIRED)
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) return Pair(false, ValidationError.EMAIL_INVALID_Format)
        return Pair(true, null)
    }

    /**
     * Asks whether an account exists for the e-mail; a taken address is reported, a free one goes
     * on to the form when proceed is set.
     */
    fun verifyEmail(email: String, proceed: Boolean) {
        disposables.add(service().callUserExistsApi(email.trim())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ model ->
                if (model.msg) {
                    // msg true means an account already exists for the address.
                    view.showNameError(view.getContext().getString(R.string.cloudscreens_user_exists))
                } else if (proceed) {
                    view.navigateToNextStep()
                }
            }, { e -> view.showNameError(e.message) }))
    }

    /**
     * No captcha client is part of the app, so the terms tick goes on with an empty token.
     */
    fun requestCaptcha() {
        view.showZipcodeError("")
    }

    fun signUp(signUpFieldsModel: SignUpFieldsModel) {
        // An unticked box stops here, before the view is asked for the fields.
        if (!signUpFieldsModel.isChecked) {
            view.showCityError(view.getContext().getString(R.string.reCaptcha_not_clicked))
            return
        }
        view.showFields(signUpFieldsModel)
    }

    fun onFieldsReceived(model: SignUpFieldsModel) {
        val request: MutableMap<String, String> = HashMap()
        request["email"] = model.email
        request["password"] = model.password
        request["name"] = model.name
        request["countryId"] = model.countryId
        // Optional fields go as empty strings so the request always carries every key.
        request["organisationName"] = model.organisationName ?: ""
        request["phoneNum"] = model.phoneNum ?: ""
        request["address"] = model.address
        request["city"] = model.city
        request["zipcode"] = model.zipcode
        request["tokenResponse"] = model.tokenResponse
        // Any status other than success, compared ignoring case, shows msg as an error.
        disposables.add(service().callSignUpApi(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.status.equals("success", true)) view.showMessage(response.msg)
                else view.showError(response.msg)
            }, { e -> view.showError(e.message ?: view.getContext().getString(R.string.something_wrong)) }))
    }
}
