/*
 * Holds the state of a user-profile screen and moves it to and from the user-management API.
 * Profile reads go through RequestHandler.sendRequest with a ResultListener, which stores the
 * response in userProfile and its picture in profilePicLiveData. Failures whose message contains
 * the no-internet string go to errorMessage. Updates build a JSON body plus an optional compressed
 * image part inside an IO coroutine, then send them as an Rx Observable whose result lands on the
 * main thread in createSiteStatus or createSiteError. Update subscriptions are collected in
 * disposables.
 */
package app.settings.profile

import android.app.Application
import android.graphics.Bitmap
import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.ApiScope
import app.base.App
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.network.model.ResultListener
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.gateway_device_list.entity.CreateSiteResponseVo
import com.valvador.conextsolar.home_screen.settings.entity.UserProfileResponse
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import okhttp3.RequestBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.launch
import org.json.JSONObject

class UserProfileViewModel2 (application: Application) :
    AndroidViewModel(application){

    /**
     * Application context used by the image compressor, so compression does not hold a reference
     * to any single screen.
     */
    private val appContext: Context = getApplication<Application>().applicationContext
    /**
     * Set by both fetch methods on success; as an ObservableField it can be read directly by
     * data-binding layouts.
     */
    val userProfile = ObservableField<UserProfileResponse>()
    /**
     * Receives the status string of each update response delivered to createSiteObserver.
     */
    val createSiteStatus = MutableLiveData<String>()

    /**
     * Holds the message of the Throwable when the update stream fails; it can be null because
     * Throwable.message may be null.
     */
    private val _createSiteError = MutableLiveData<String>()
    val createSiteError: MutableLiveData<String> get() = _createSiteError

    /**
     * Picture value copied from each fetched profile; nullable because the response field may be
     * absent.
     */
    private val _profilePic = MutableLiveData<String?>()
    val profilePicLiveData: MutableLiveData<String?> get() = _profilePic

    private val disposables = CompositeDisposable()
    /**
     * Only set when a fetch failure message contains the no-internet string.
     */
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: MutableLiveData<String> get() = _errorMessage

    /**
     * The result is not returned; it arrives asynchronously through createSiteStatus or
     * createSiteError.
     */
    fun updateUserInformation(
        firstName: String,
        lastName: String,
        email: String,
        phone: String,
        state: String,
        country: String,
        city: String,
        address: String,
        userRole: String,
        zipCode: String,
        organisation: String,
        file: File? // Pass the image file

    ) {


        try {
            // Compression reads and writes files, so the coroutine runs on IO; the Rx chain below
            // sets its own schedulers.
            viewModelScope.launch(Dispatchers.IO) {
                // A null file, or a compression failure, gives a null part, so the text fields are
                // still sent without a picture.
                val profilePicPart: MultipartBody.Part? = file?.let { file ->
                    try {
                        // Compress the image before creating request body
                        val compressedImageFile = Compressor.compress(appContext, file) {
                            // The image is scaled to 640x480, encoded as JPEG at quality 50, and
                            // limited to 2,097,152 bytes (2 MiB).
                            resolution(640, 480)
                            quality(50)
                            format(Bitmap.CompressFormat.JPEG)
                            size(2_097_152)
                        }

                        val requestFile = RequestBody.create(MediaType.parse("image/*"), compressedImageFile)
                        // The part goes under the form field profilePic and keeps the original
                        // file name, even though the content was recompressed.
                        MultipartBody.Part.createFormData("profilePic", file.name, requestFile)
                    } catch (e: Exception) {
                        e.printStackTrace() // Handle compression exception
                        null
                    }
                }

                // Create JSON object for user input
                val jsonObject = JSONObject()
                // Each value is put as given, so empty strings are sent as empty values rather
                // than left out.
                jsonObject.put("firstName", firstName)
                jsonObject.put("lastName", lastName)
                jsonObject.put("email", email)
                jsonObject.put("phone", phone)
                jsonObject.put("state", state)
                jsonObject.put("country", country)
                jsonObject.put("city", city)
                jsonObject.put("address", address)
                jsonObject.put("userRole", userRole)
                jsonObject.put("zipCode", zipCode)
                jsonObject.put("organisation", organisation)
                // Each call gets a fresh observer, and every one reports into the same two
                // LiveData fields.
                val observable = createSiteObserver()
                // The request runs on the Rx io scheduler and results are delivered on the main
                // thread, which setting LiveData.value requires.
                disposables.add(
                    callUserProfileUpdateApi2(jsonObject, profilePicPart)
                        ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        ?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        ?.subscribeWith(observable) as Disposable
                )
            }
        } catch (e: Exception) {
            // Failures while starting the update are ignored
        }
    }

    /**
     * Resolves the user-management service from the shared RequestHandler and returns its
     * Observable without subscribing; the caller subscribes.
     */
    private fun callUserProfileUpdateApi2(
        jsonObject: JSONObject,
        imageFile: MultipartBody.Part?
    ): Observable<CreateSiteResponseVo>? {
        val requestHandler =
            RequestHandler.getInstance()
        return requestHandler
            .getApiService(ApiScope.USER_MANAGEMENT, App.getInstance())
            .callUserProfileUpdateApi(jsonObject, imageFile)
    }


    fun fetchUserProfile() {

        val requestMap: MutableMap<String, Any> = HashMap()
        val siteName: String = SolarGatewayApplication.lastDeviceName
        // The only request parameter is the last device name, sent as siteName.
        requestMap["siteName"] = siteName

        RequestHandler.getInstance().sendRequest(
            ApiScope.USER_MANAGEMENT,
            ScreenCommand.CI2_USER_PROFILE,
            requestMap,
            object : ResultListener {
                override fun onSuccess(obj: Any) {
                    // The cast expects a UserProfileResponse for this command; any other type
                    // throws ClassCastException.
                    val userProfile = obj as UserProfileResponse
                    // Qualified with this@ because the local val shadows the field of the same
                    // name.
                    this@UserProfileViewModel2.userProfile.set(userProfile)
                    _profilePic.value = userProfile.profilePic
                }

                override fun onFailure(message: String) {
                    // The match is case-sensitive (ignoreCase is false), and only matching
                    // messages are published, so errorMessage keeps its old value for other
                    // failures.
                    if (message.contains(
                            App.getInstance().getString(R.string.error_no_internet1), false
                        )
                    ) {
                        _errorMessage.value = message
                    } else {
                        "Failed to get the information. $message"
                    }
                }
            })
    }

    /**
     * Same flow as fetchUserProfile, but with a different command and no request map.
     */
    fun fetchUserProfileWithoutSite() {
        RequestHandler.getInstance()
            .sendRequest(
                ApiScope.USER_MANAGEMENT,
                ScreenCommand.CI2_PROFILE_WITHOUTSITE,
                null,
                object : ResultListener {
                    override fun onSuccess(obj: Any) {
                        val userProfile = obj as UserProfileResponse
                        this@UserProfileViewModel2.userProfile.set(userProfile)
                        _profilePic.value = userProfile.profilePic
                    }

                    override fun onFailure(message: String) {
                        if (message.contains(
                                App.getInstance().getString(R.string.error_no_internet1),
                                false
                            )
                        ) {
                            _errorMessage.value = message
                        } else {
                            "Failed to get the information. $message"
                        }
                    }
                })
    }

    /**
     * Maps the update response to createSiteStatus and any stream error to createSiteError;
     * onComplete does nothing.
     */
    private fun createSiteObserver(): io.reactivex.observers.DisposableObserver<CreateSiteResponseVo> {
        return object : io.reactivex.observers.DisposableObserver<CreateSiteResponseVo>() {
            override fun onError(e: Throwable) {
                _createSiteError.value = e.message
            }

            override fun onNext(createSiteResponseVo: CreateSiteResponseVo) {
                createSiteStatus.value = createSiteResponseVo.status
            }

            override fun onComplete() {}

        }
    }
}
