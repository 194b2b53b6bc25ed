/*
 * Deletes an account with two chained RequestHandler calls. validateUser decrypts the e-mail and
 * password and sends CI2_VALIDATE_USER; only a response whose status is "success", ignoring case,
 * goes on to deleteAccount. A refused or failed validation posts false to validationFailed, and a
 * passing validation posts nothing there. deleteAccount posts true or false to accountDeleted
 * using the same status test.
 */
package app.settings.profile

import android.app.Application
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.auth.ApiScope
import app.base.App
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.network.model.ResultListener
import app.util.SecureCipher
import com.valvador.conextsolar.sign_up.entity.CommonResponseModel
import java.util.HashMap

/**
 * Account deletion: the password is checked first (validationFailed gets false when it is wrong),
 * then the account is deleted (accountDeleted tells whether that worked).
 */
class UserAccountViewModel(application: Application) : AndroidViewModel(application) {

    private val validationFailed = MutableLiveData<Boolean>()
    private val accountDeleted = MutableLiveData<Boolean>()

    fun getValidationFailed(): MutableLiveData<Boolean> = validationFailed

    fun getAccountDeleted(): MutableLiveData<Boolean> = accountDeleted

    /** Both values come encrypted by CredentialEncryptor. */
    fun validateUser(email: String, password: String) {
        val request: MutableMap<String, Any> = HashMap()
        // If decryption gives null, plain returns an empty string, so a value that cannot be
        // decrypted is sent empty rather than stopping the request.
        request["email"] = plain(email)
        request["password"] = plain(password)
        RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_VALIDATE_USER, request,
            object : ResultListener {
                override fun onSuccess(result: Any) {
                    if (isSuccess(result)) deleteAccount() else validationFailed.postValue(false)
                }

                override fun onFailure(error: String) {
                    validationFailed.postValue(false)
                }
            })
    }

    fun deleteAccount() {
        RequestHandler.getInstance().sendRequest(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_DELETE_ACCOUNT, HashMap(),
            object : ResultListener {
                override fun onSuccess(result: Any) {
                    accountDeleted.postValue(isSuccess(result))
                }

                override fun onFailure(error: String) {
                    accountDeleted.postValue(false)
                }
            })
    }

    /** The portal takes the credentials as typed, as at sign-in. */
    private fun plain(encrypted: String): String =
        SecureCipher.getInstance(App.getInstance()).decrypt(Base64.decode(encrypted, Base64.NO_WRAP)) ?: ""

    /**
     * Gives false for a null result, a result that is not a CommonResponseModel, or a null status.
     * The ?. chain yields null in those cases, and a null receiver compared with "success" is not
     * equal.
     */
    private fun isSuccess(result: Any?): Boolean =
        (result as? CommonResponseModel)?.status.equals("success", true)
}
