/*
 * Backs a site create and edit screen. It builds request parameters for creating a site, updating
 * a site, validating a gateway, registering a gateway and loading a site. It hands each request to
 * the shared RequestHandler singleton and publishes the outcome through that call's own pair of
 * LiveData fields, one for the response and one for the error message. Create and update wrap the
 * site name, optional address parts, coordinates and a one-element gateway list into a JSON string
 * under "site", and can add a compressed JPEG as a multipart "image1" entry. The regex validators
 * are pure string checks, separate from the requests.
 */
package site.viewmodel

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.auth.ApiScope
import app.gateway.request.RequestHandler
import app.gateway.request.ScreenCommand
import app.network.model.ResultListener

import com.valvador.conextsolar.gateway_device_list.entity.CreateUpdateSiteResponseVo
import com.valvador.conextsolar.gateway_device_list.entity.EditSiteVo

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern

class CreateUpdateSiteViewModel (application: Application) : AndroidViewModel(application) {

    /**
     * The application context, not an activity, is passed to Compressor, so compression does not
     * hold on to any screen.
     */
    private val context = getApplication<Application>().applicationContext
    /**
     * Each request writes to exactly one result/error pair below. A success sets only the result
     * field and a failure only the error field, so observers of one pair never see another call's
     * outcome.
     */
    val createSiteResult = MutableLiveData<CreateUpdateSiteResponseVo>()
    val createSiteError = MutableLiveData<String>()
    val registerDeviceResult = MutableLiveData<CreateUpdateSiteResponseVo>()
    val registerDeviceError = MutableLiveData<String>()
    val updateSiteResult = MutableLiveData<CreateUpdateSiteResponseVo>()
    val updateSiteError = MutableLiveData<String>()
    val deviceValidateResult = MutableLiveData<CreateUpdateSiteResponseVo>()
    val deviceValidateError = MutableLiveData<String>()
    val siteData = MutableLiveData<EditSiteVo>()
    val siteDataError = MutableLiveData<String>()

    /**
     * Longitude and latitude are sent as given. When file is null, no "image1" entry is added to
     * the map at all.
     */
    fun createSite(siteName: String, street: String, city: String, country: String, zip: String,
                   longitude: Double, latitude: Double, macId: String, productSerialNo: String, file: File?) {
        viewModelScope.launch(Dispatchers.IO) {
            val requestParams = hashMapOf<String,Any>()
            val jsonObject = JSONObject()
            val siteLocation = JSONObject()
            val deviceObj = JSONObject()
            val deviceArray = JSONArray()

            jsonObject.put("siteName",siteName)

            // Empty address parts are left out, so with all four empty the request carries
            // "siteLocation": {}.
            if(street.isNotEmpty())
                siteLocation.put("street",street)

            if(city.isNotEmpty())
                siteLocation.put("city",city)

            if(country.isNotEmpty())
                siteLocation.put("country",country)

            if(zip.isNotEmpty())
                siteLocation.put("zip",zip)

            jsonObject.put("siteLocation",siteLocation)
            jsonObject.put("longitude",longitude)
            jsonObject.put("latitude",latitude)

            // The gateway is sent inside a one-element deviceList, and siteName is written a
            // second time there under the key site_name.
            deviceObj.put("gateWayId",macId)
            deviceObj.put("gateWaySerialNo", productSerialNo)
            deviceObj.put("site_name", siteName)

            deviceArray.put(deviceObj)
            jsonObject.put("deviceList", deviceArray)

            // Only the serialized JSON string goes under "site". The image, when present, sits
            // beside it in the same map as a separate multipart value.
            requestParams["site"] = jsonObject.toString()

            if (file != null) {
                try {
                    // Shrink the picture before it is uploaded
                    val compressedImageFile = Compressor.compress(context, file) {
                        resolution(640, 480)
                        quality(50)
                        format(Bitmap.CompressFormat.JPEG)
                        // Output is bounded to 640x480, saved as JPEG at quality 50, with a size
                        // limit of 2_097_152 bytes (2 × 1024 × 1024).
                        size(2_097_152)
                    }

                    val reqFile = RequestBody.create(MediaType.parse("image/*"), compressedImageFile)
                    // The part name is always "image1". The file name sent is the original file's
                    // name, not the compressed copy's.
                    val firstImageBody = MultipartBody.Part.createFormData("image1", file.name, reqFile)
                    requestParams["image1"] = firstImageBody
                }catch (e: Exception){
                    // If compression or part creation throws, the trace is printed and the site is
                    // still sent, only without "image1".
                    e.printStackTrace()
                }
            }

            RequestHandler.getInstance().request(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_CREATE_SITE, requestParams,object : ResultListener {
                override fun onSuccess(response: Any) {
                    // The cast assumes the handler returns a CreateUpdateSiteResponseVo for this
                    // command; any other type makes it throw ClassCastException.
                    val loader = response as CreateUpdateSiteResponseVo
                    createSiteResult.value = loader
                }

                override fun onFailure(errorMessage: String?) {
                    "Failed to get the weather information. $errorMessage"
                    // errorMessage is nullable, and a null is posted as is.
                    createSiteError.value = errorMessage
                }

            })
        }
    }

    /**
     * Sends the gateway fields as flat map entries rather than JSON. The keys match those in the
     * create/update deviceList, except that siteName is sent there as site_name.
     */
    fun deviceValidate(siteName: String, macId: String, productSerialNo: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val requestParams: MutableMap<String, Any> = hashMapOf()
            requestParams["siteName"] = siteName
            requestParams["gateWayId"] = macId
            requestParams["gateWaySerialNo"] = productSerialNo
            RequestHandler.getInstance().request(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_DEVICE_VALIDATE, requestParams,object : ResultListener {
                override fun onSuccess(response: Any) {
                    val loader = response as CreateUpdateSiteResponseVo
                    deviceValidateResult.value = loader
                }

                override fun onFailure(errorMessage: String?) {
                    "Failed to get the weather information. $errorMessage"
                    deviceValidateError.value = errorMessage
                }

            })
        }
    }

    /**
     * Unlike the other requests, this one is issued on the caller's thread without launching a
     * coroutine. The reply is cast to EditSiteVo and posted to siteData.
     */
    fun loadSiteData(id: String) {
        val requestParams: MutableMap<String, Any> = hashMapOf()
        requestParams["siteId"] = id
        RequestHandler.getInstance().request(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_GET_SITE_DATA, requestParams,object : ResultListener {
            override fun onSuccess(response: Any) {
                val loader = response as EditSiteVo
                siteData.value = loader
            }

            override fun onFailure(errorMessage: String?) {
                "onFailure. $errorMessage"
                siteDataError.value = errorMessage
            }

        })
    }

    /**
     * Builds the same three entries as deviceValidate but sends them under CI2_REGISTER_DEVICE and
     * reports through registerDeviceResult and registerDeviceError.
     */
    fun registerDevice(siteName: String, macId: String, productSerialNo: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val requestParams: MutableMap<String, Any> = hashMapOf()

            requestParams["siteName"] = siteName
            requestParams["gateWayId"] = macId
            requestParams["gateWaySerialNo"] = productSerialNo

            RequestHandler.getInstance().request(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_REGISTER_DEVICE, requestParams,object : ResultListener {
                override fun onSuccess(response: Any) {
                    val loader = response as CreateUpdateSiteResponseVo
                    registerDeviceResult.value = loader
                }

                override fun onFailure(errorMessage: String?) {
                    "Failed to get the weather information. $errorMessage"
                    registerDeviceError.value = errorMessage
                }

            })
        }
    }

    /**
     * Builds the same payload as createSite, plus an optional description and commissioning date;
     * the image handling differs as noted below.
     */
    fun updateSite(siteName: String, description: String, dateCommissioned: String, street: String, city: String,
                   country: String, zip: String, longitude: Double, latitude: Double, macId: String, productSerialNo: String, file: File?) {
        viewModelScope.launch(Dispatchers.IO) {
            val requestParams = hashMapOf<String,Any>()
            val siteObj = JSONObject()
            val siteLocation = JSONObject()
            val deviceObj = JSONObject()
            val deviceArray = JSONArray()

            siteObj.put("siteName",siteName)

            if(description.isNotEmpty())
                siteObj.put("description",description)

            // dateCommissioned must be "yyyy-MM-dd"; the current time of day is appended so it
            // parses with inputFormat. Example: "2021-05-03" at 14:07:09 becomes "2021-05-03
            // 14:07:09", then that instant in UTC in output form ("2021-05-03T14:07:09.000Z" on a UTC device).
            if(dateCommissioned.isNotEmpty()){
                // The picked date gets the current time of day and is sent in ISO form
                val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                outputFormat.timeZone = TimeZone.getTimeZone("UTC")
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                val currentTime: String = sdf.format(Date())
                // inputFormat uses the device's default time zone while outputFormat is UTC, so on
                // a device at UTC+2 a local 14:07:09 is written as 12:07:09.
                val date2: Date = inputFormat.parse(dateCommissioned +" "+ currentTime)
                val outputDateString: String = outputFormat.format(date2)
                siteObj.put("dateCommissioned",outputDateString)
            }

            if(street.isNotEmpty())
                siteLocation.put("street",street)

            if(city.isNotEmpty())
                siteLocation.put("city",city)

            if(country.isNotEmpty())
                siteLocation.put("country",country)

            if(zip.isNotEmpty())
                siteLocation.put("zip",zip)

            siteObj.put("siteLocation",siteLocation)
            siteObj.put("longitude",longitude)
            siteObj.put("latitude",latitude)

            deviceObj.put("gateWayId",macId)
            deviceObj.put("gateWaySerialNo", productSerialNo)
            deviceObj.put("site_name", siteName)

            deviceArray.put(deviceObj)
            siteObj.put("deviceList", deviceArray)

            requestParams["site"] = siteObj.toString()

            try {
                // Without a picture an empty "image1" part is sent
                val body = when {
                    file == null -> {
                        val reqFile = RequestBody.create(MediaType.parse("image/*"), "")
                        // The part's file name is the literal "empty", and its body is zero bytes
                        // long.
                        MultipartBody.Part.createFormData("image1", "empty", reqFile)
                    }
                    else -> {
                        val compressedImageFile = Compressor.compress(context, file) {
                            resolution(640, 480)
                            quality(50)
                            format(Bitmap.CompressFormat.JPEG)
                            size(2_097_152)
                        }
                        val reqFile = RequestBody.create(MediaType.parse("image/*"), compressedImageFile)
                        MultipartBody.Part.createFormData("image1", file.name, reqFile)
                    }
                }

                requestParams["image1"] = body
            }catch (e: Exception){
                // A failure while compressing leaves "image1" out of the map, and the update is
                // still sent with no image entry.
                e.printStackTrace()
            }

            RequestHandler.getInstance().request(ApiScope.USER_MANAGEMENT, ScreenCommand.CI2_UPDATE_SITE, requestParams,object : ResultListener {
                override fun onSuccess(response: Any) {
                    // The same cast assumption as in createSite applies: any other response type
                    // throws.
                    val loader = response as CreateUpdateSiteResponseVo
                    updateSiteResult.value = loader
                }

                override fun onFailure(errorMessage: String?) {
                    "Failed to get the weather information. $errorMessage"
                    updateSiteError.value = errorMessage
                }

            })
        }
    }

    /**
     * The name must start with a letter or digit and may then contain letters, digits, space,
     * apostrophe, semicolon, colon, slash, underscore, hyphen, #, parentheses, & and period. For
     * example, "Site 1 (North)" passes, while " Site" and "_Site" fail.
     */
    fun isValidSiteName(name: String): Boolean{
        val strPattern = "^[A-Za-z0-9]+[A-Za-z0-9 ';:\\/_\\-#()&.]*$"
        val pattern = Pattern.compile(strPattern)
        val matcher: Matcher = pattern.matcher(name)
        return matcher.matches()
    }

    /**
     * Accepts an optional sign, then either 90 with only zeros after the point, or 0 to 89 with
     * any decimals. "-90.0" and "45.5" pass, while "90.5" and "91" fail.
     */
    fun isValidLatitude(latitude: String): Boolean{
        val strPattern = "^\\(?[+-]?(90(\\.0+)?|[1-8]?\\d(\\.\\d+)?)$"
        val pattern = Pattern.compile(strPattern)
        val matcher: Matcher = pattern.matcher(latitude)
        return matcher.matches()
    }

    /**
     * Allows one optional leading whitespace character, then an optional sign and either 180 with
     * only zeros after the point, 100 to 179, or one to two digits, each with optional decimals.
     * "179.99" passes, while "180.1" and "200" fail.
     */
    fun isValidLongitude(longitude : String): Boolean{
        val strPattern = "^\\s?[+-]?(180(\\.0+)?|1[0-7]\\d(\\.\\d+)?|\\d{1,2}(\\.\\d+)?)\\)?$"
        val pattern = Pattern.compile(strPattern)
        val matcher: Matcher = pattern.matcher(longitude)
        return matcher.matches()
    }

    /**
     * Six hex pairs must use a single separator throughout, because the five separators are
     * repeated inside one branch. "AA:BB:CC:DD:EE:FF" and "aa-bb-cc-dd-ee-ff" pass, while
     * "AA:BB-CC:DD:EE:FF" fails.
     */
    fun isValidMacId(macId: String): Boolean{
        val strPattern = "^((([0-9A-Fa-f]{2}:){5})|(([0-9A-Fa-f]{2}-){5}))[0-9A-Fa-f]{2}$"
        val pattern = Pattern.compile(strPattern)
        val matcher: Matcher = pattern.matcher(macId)
        return matcher.matches()
    }

    /**
     * The first character must be a letter or digit, followed by any letters, digits, spaces,
     * periods, hyphens or apostrophes. "SN-01 A" passes, while "-SN01" fails.
     */
    fun isValidSerialNo(serialNo: String?): Boolean{
        val strPattern = "^[A-Za-z0-9]+[A-Za-z0-9 .\\-']*$"
        val pattern = Pattern.compile(strPattern)
        val matcher: Matcher = pattern.matcher(serialNo)
        return matcher.matches()
    }

    /**
     * The first character must be a letter or digit. Later characters may include spaces,
     * underscores, plus signs and ampersands, so "Main_Site+2" passes and " Main" fails.
     */
    fun isValidName(name: String): Boolean{
        val strPattern = "^[A-Za-z0-9]+[A-Za-z0-9- _+&]*$"
        val pattern = Pattern.compile(strPattern)
        val matcher: Matcher = pattern.matcher(name)
        return matcher.matches()
    }

}
