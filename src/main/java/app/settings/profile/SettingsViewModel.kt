/*
 * Holds the user name in an ObservableField for data binding, and exposes LiveData for a profile
 * error, the firmware version and a firmware error. Both fetches go through RequestHandler: the
 * profile uses the cloud, and the firmware uses a name= query to the local access point. Results
 * are written with postValue, which may be called off the main thread.
 */
package app.settings.profile

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.auth.ApiScope
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.network.model.DataCallback
import app.network.model.ResultListener
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.home_screen.settings.entity.DalleVelFirmwareVersionModel
import com.valvador.conextsolar.home_screen.settings.entity.UserProfileResponse
import java.util.HashMap

/**
 * Settings screen state: the signed-in user's name from the cloud profile, and the gateway's
 * firmware version read over the local access point.
 */
class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    val userName = ObservableField<String>()
    private val errorMessage = MutableLiveData<String>()
    private val firmwareError = MutableLiveData<String>()
    private val firmwareVersion = MutableLiveData<String>()

    fun getErrorMessage(): MutableLiveData<String> = errorMessage

    fun getFirmwareError(): MutableLiveData<String> = firmwareError

    fun getFirmwareVersion(): MutableLiveData<String> = firmwareVersion

    fun fetchUserProfile() {
        val requestMap: MutableMap<String, Any> = HashMap()
        // After logout, clearSession sets lastDeviceName to "", so a request made then carries an
        // empty siteName.
        requestMap["siteName"] = SolarGatewayApplication.lastDeviceName
        RequestHandler.getInstance().sendRequest(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_USER_PROFILE,
            requestMap,
            object : ResultListener {
                override fun onSuccess(obj: Any) {
                    val profile = obj as UserProfileResponse
                    // Example: first name Ana and last name Ruiz give "Ana Ruiz"; set notifies
                    // every view bound to userName.
                    userName.set(profile.firstName + " " + profile.lastName)
                }

                override fun onFailure(message: String) {
                    errorMessage.postValue(message)
                }
            })
    }

    /**
     * Asks the gateway for its firmware variable; the first value that comes back is shown.
     */
    fun fetchFirmwareVersion() {
        RequestHandler.getInstance().callLocalApi(ApiScope.LOCAL_API,
            ScreenCommand.LOCAL_AP_FIRMWARE_VERSION, "name=$FIRMWARE_VAR", object : DataCallback {
                override fun onDataLoaded(result: Any?, storageType: DataCallback.StorageType?) {
                    // The as? cast yields null for a null result, a result of another type or a
                    // missing values list. An empty list is treated the same way, so all these
                    // cases post an empty string to firmwareError instead of a version.
                    val values = (result as? DalleVelFirmwareVersionModel)?.values
                    if (values.isNullOrEmpty()) {
                        firmwareError.postValue("")
                    } else {
                        // Only the first entry is shown, even if the gateway returns several.
                        firmwareVersion.postValue(values[0].value)
                    }
                }

                override fun onDataError(error: String?, storageType: DataCallback.StorageType?) {
                    // A null error text becomes an empty string, the same signal the empty-answer
                    // case above posts.
                    firmwareError.postValue(error ?: "")
                }
            })
    }

    companion object {
        /** The gateway's own firmware variable, named like the FPGA ones the dashboard reads. */
        const val FIRMWARE_VAR = "/SCB/LPHD/FGA"
    }
}
