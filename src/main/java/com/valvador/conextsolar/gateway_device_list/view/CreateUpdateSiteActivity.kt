/*
 * Collects a site's name, optional description, location and gateway identifiers, then submits
 * them through CreateUpdateSiteViewModel; an "id" extra switches the screen from create mode to
 * edit mode, where the existing site is loaded and shown first. Saving runs a chain of view-model
 * calls in which each LiveData result starts the next step: device validation, then create or
 * update, and for a new site a device registration before the screen finishes. The location can
 * come from map taps, marker drags, place search or the device's last location, and each of these
 * goes through moveMapToLocation, which reverse-geocodes the point into the address fields. Camera
 * and location permissions each follow a check, rationale or settings-dialog path, and a
 * SharedPreferences flag records that a permission was already requested once. Scanner results
 * arrive through static Constants fields, which onResume reads and then clears.
 */
package com.valvador.conextsolar.gateway_device_list.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.valvador.conextsolar.R
import com.valvador.conextsolar.SolarGatewayApplication
import com.valvador.conextsolar.gateway_device_list.entity.CreateUpdateSiteResponseVo
import com.valvador.conextsolar.gateway_device_list.entity.EditSiteVo
import app.settings.callback.PhotoPickListener
import app.settings.dialog.AddPhotoDialogFragment
import site.viewmodel.CreateUpdateSiteViewModel
import app.util.BaseSolarActivity
import app.util.Constants
import app.util.ViewUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Screen used for creating a new site or editing an existing site.
 */
class CreateUpdateSiteActivity : BaseSolarActivity(), View.OnClickListener, PhotoPickListener, OnMapReadyCallback,
    GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {

    // region Constants
    companion object {
        /**
         * Request codes passed to startActivityForResult and read back in onActivityResult.
         */
        private const val REQUEST_CAMERA_CODE = 1
        private const val REQUEST_GALLERY_CODE = 2
        private const val AUTOCOMPLETE_REQUEST_CODE = 10
        private const val REQUEST_CODE_SETTINGS = 100
        /**
         * Shares the value 100 with REQUEST_CODE_SETTINGS without clashing, because this one only
         * reaches onRequestPermissionsResult and the other only reaches onActivityResult. Despite
         * its name, it is used only for the camera permission request.
         */
        private const val REQUEST_CAMERA_LOCATION_PERMISSIONS = 100
        private const val REQUEST_LOCATION_PERMISSIONS = 102
        /**
         * Passed to startResolutionForResult when the location settings check fails with a
         * resolvable error; a RESULT_OK return then calls enableMyLocation.
         */
        private const val REQUEST_CHECK_SETTINGS = 2000
    }
    // endregion

    // region Private Data Members
    private var gatewayId: String = ""
    /**
     * Filled from the form in saveSite and read again by onSiteResponse and refreshDeviceStatus,
     * so those later requests always send the values read at the last save.
     */
    private var gatewaySerialNo: String = ""
    private var mapReady = false

    /**
     * Fallback point used by requestLastLocation when the last-location task fails.
     */
    private val defaultLatLng = LatLng(-33.8523341, 151.2106085)
    /**
     * The single permission checked before both camera capture and gallery picking;
     * checkCameraPermission guards both paths.
     */
    private val cameraPermissions = arrayOf("android.permission.CAMERA")
    /**
     * Both entries must be granted; checkLocationPermission and onLocationPermissionsResponse
     * check index 0 and index 1 separately.
     */
    private val locationPermissions =
        arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")

    /**
     * The most recent location from the fused client; it is written to the saved-instance Bundle
     * under "location" and restored in onCreate.
     */
    private var lastLocation: Location? = null
    /**
     * Holds the only active update callback, so requestLocationUpdates can remove the previous one
     * and onDestroy can unregister it.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * Absolute path of the file created for the camera to write into; createImageFile sets it and
     * onPhotoCaptured reads it. Because it is lateinit, reading it before any capture was started
     * throws, which is why onSaveInstanceState stores it only once it is initialized.
     */
    lateinit var currentPhotoPath: String
    /**
     * The file sent with the create or update request; null means no new image, as after
     * clearPhoto.
     */
    private var photoFile: File? = null

    private var latitudeText: String = ""
    // endregion

    // region Protected Data Members
    protected lateinit var fusedLocationClient: FusedLocationProviderClient
    protected lateinit var placesClient: PlacesClient
    /**
     * Remembers which photo source the user picked, so the permission callbacks can open the
     * camera or the gallery once access is granted.
     */
    protected var useCamera = false
    /**
     * Provider states read in checkLocationProviders; if the LocationManager query throws, they
     * keep their earlier values.
     */
    protected var gpsEnabled = false
    protected var networkEnabled = false
    /**
     * Each file holds one boolean per permission name, set to true after the first request, which
     * lets the checks tell a permission never asked from one denied with no rationale due.
     */
    protected lateinit var cameraPrefs: SharedPreferences
    protected lateinit var locationPrefs: SharedPreferences

    /**
     * Form values copied from the fields in saveSite; the create and update calls read these
     * fields, not the views.
     */
    protected var siteName: String = ""
    protected var siteDescription: String = ""
    protected var siteAddress: String = ""
    protected var street: String = ""
    protected var zip: String = ""
    protected var city: String = ""
    protected var country: String = ""
    /**
     * Stay at 0.0 until a coordinate field holds a parseable number; an unparseable entry keeps
     * the previous value.
     */
    protected var latitude: Double = 0.0
    protected var longitude: Double = 0.0
    protected var googleMap: GoogleMap? = null
    /**
     * Set to true only in checkLocationPermission once both permissions are granted, and cleared
     * on every permission result, so enableMyLocation and requestLastLocation depend on that check
     * having run.
     */
    protected var hasLocationPermission = false
    protected lateinit var viewModel: CreateUpdateSiteViewModel
    /**
     * Read from the "id" intent extra; a non-null value puts the screen in edit mode and makes
     * onSiteResponse call updateSite instead of createSite.
     */
    protected  var siteId: String? = null
    // endregion

    // region Lifecycle Methods
    /**
     * Activity entry point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_update_site)

        // initViews runs before the Bundle is read, so the map request and the site load start
        // before lastLocation and currentPhotoPath are restored.
        initViews()

        if (savedInstanceState != null) {
            lastLocation = savedInstanceState.getParcelable("location")
            // Restoring the path lets onPhotoCaptured find the image when the activity was
            // recreated while the camera app was in front.
            savedInstanceState.getString("photoPath")?.let { currentPhotoPath = it }
        }
    }

    override fun onDestroy() {
        // fusedLocationClient is lateinit, so its initialization is checked before updates are
        // removed; removing them stops the callback from calling enableMyLocation after the screen
        // is gone.
        if (::fusedLocationClient.isInitialized) {
            locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        }
        locationCallback = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // lastLocation is saved only once the map is ready.
        if (googleMap != null) {
            outState.putParcelable("location", lastLocation)
        }
        if (::currentPhotoPath.isInitialized) {
            outState.putString("photoPath", currentPhotoPath)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are routed; a cancelled or failed result for any request code is
        // ignored here.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CAMERA_CODE -> onPhotoCaptured()
                REQUEST_GALLERY_CODE -> onGalleryImageResult(data)
                AUTOCOMPLETE_REQUEST_CODE -> {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            // The place's address becomes the search box hint, and its coordinates
                            // go through moveMapToLocation with fromSearch false, so the camera
                            // moves to them. latLng is present because launchPlaceSearch requests
                            // the LAT_LNG field.
                            val place = Autocomplete.getPlaceFromIntent(data)
                            val edtxtSearch: EditText? = findViewById<EditText>(com.valvador.conextsolar.R.id.edTxt_search)
                            edtxtSearch?.setHint(place.address)
                            moveMapToLocation(place.latLng!!.latitude, place.latLng!!.longitude, false)

                        }
                    } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                        if (data != null) {
                            val status: Status = Autocomplete.getStatusFromIntent(data)
                        }
                    }
                }
                // Returning from the app details screen re-runs the camera permission check,
                // whichever dialog opened that screen.
                REQUEST_CODE_SETTINGS -> {
                    checkCameraPermission()
                }

                // A successful settings resolution turns on the my-location layer.
                REQUEST_CHECK_SETTINGS  -> {
                    when (resultCode) {
                        Activity.RESULT_OK ->
                            enableMyLocation()

                        Activity.RESULT_CANCELED ->
                            checkLocationPermission()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Cleared for every request code, including the camera one; checkLocationPermission sets
        // it again when it finds both location permissions granted.
        hasLocationPermission = false
        when (requestCode) {
            REQUEST_CAMERA_LOCATION_PERMISSIONS -> onCameraPermissionsResponse()
            REQUEST_LOCATION_PERMISSIONS -> onLocationPermissionsResponse()
        }
    }

    override fun onResume() {
        super.onResume()
        // Scanner results arrive through static Constants fields rather than an activity result.
        // Each value is applied once and then reset to empty, so the next resume does not apply it
        // again.
        if(Constants.productScannedValue.length > 0) {
            val length = Constants.productScannedValue.length
            // A scanned serial number is accepted only when it is exactly 12 characters long;
            // otherwise the field is cleared and an error is shown.
            if (length ==12) {
                findViewById<TextInputEditText>(R.id.gatewaSerialNo).setText(Constants.productScannedValue)
            } else {
                findViewById<TextInputEditText>(R.id.gatewaSerialNo).setText("")
                Toast.makeText(this, getString(R.string.error_valid_gateway_serial), Toast.LENGTH_LONG).show()
            }
            Constants.productScannedValue = ""
        }
        if (Constants.macScannedValue.isNotEmpty()) {
            val length = Constants.macScannedValue.length
            // A scanned MAC value must be 17 characters long and contain a colon, which matches
            // the AA:BB:CC:DD:EE:FF form that validateInputs requires.
            if (length == 17) {
                if (Constants.macScannedValue.contains(":")) {
                    findViewById<TextInputEditText>(R.id.gatewayId).setText(Constants.macScannedValue)
                } else {
                    findViewById<TextInputEditText>(R.id.gatewayId).setText("")
                    Toast.makeText(this, getString(R.string.error_valid_gateway_id), Toast.LENGTH_LONG).show()
                }
            } else {
                findViewById<TextInputEditText>(R.id.gatewayId).setText("")
                Toast.makeText(this, getString(R.string.error_valid_gateway_id), Toast.LENGTH_LONG).show()
            }

            Constants.macScannedValue = ""
        }
    }
    // endregion

    // region Internal Methods
    /**
     * Clears the selected photo.
     */
    private fun clearPhoto() {
        // Clear photo path and remove image
        photoFile = null
        // Restores the upload prompt and hides the preview; no file is deleted.
        findViewById<TextView>(R.id.tILUploadImage).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutMainImageVerticalRoot).visibility = View.GONE
    }

    /**
     * Creates a temporary file for saving the camera captured image.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        // The app-specific external pictures folder, so the camera writes to a path this app owns
        // and can share through FileProvider.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds random digits after the timestamp prefix, so two captures in the
        // same second still get distinct files.
        return File.createTempFile(
            "PHOTO_${timeStamp}", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Remember the path for the capture result
            currentPhotoPath = absolutePath
        }
    }


    /**
     * Saves the site data, if valid.
     */
    private fun saveSite() {
        // Every form field is read here at save time into the fields that onSiteResponse and
        // refreshDeviceStatus use later.
        siteName = findViewById<TextInputEditText>(R.id.siteName).text.toString()
        siteDescription = findViewById<TextInputEditText>(R.id.siteDescription).text.toString()
        street = findViewById<TextInputEditText>(R.id.addAddressLine1ET).text.toString()
        city = findViewById<TextInputEditText>(R.id.addAddressCityET).text.toString()
        country = findViewById<TextInputEditText>(R.id.addAddressCountryET).text.toString()
        zip = findViewById<TextInputEditText>(R.id.addAddressPostalCodeET).text.toString()
        // Parsing errors are swallowed, so an entry such as "abc" leaves longitude at its previous
        // value (0.0 on a fresh screen), and validation then checks that number instead.
        findViewById<TextInputEditText>(R.id.addAddressLongitudeET).text?.let {
            try {
                if (it.toString().isNotEmpty()) {
                    longitude = it.toString().toDouble()
                }
            } catch (ex: Exception) {
            }
        }
        findViewById<TextInputEditText>(R.id.addAddressLatitudeET).text?.let {
            try {
                if (it.toString().isNotEmpty()) {
                    latitude = it.toString().toDouble()
                }
            } catch (ex: Exception) {
            }
        }

        gatewayId = findViewById<TextInputEditText>(R.id.gatewayId).text.toString()
        gatewaySerialNo = findViewById<TextInputEditText>(R.id.gatewaSerialNo).text.toString()
        // Coordinates are passed as text built from the Double fields, so 0.0 becomes "0.0". Each
        // failed check shows its own toast. On success the device check starts, and the loading
        // overlay stays up until a success or error observer hides it.
        if (validateInputs(siteName, gatewayId, gatewaySerialNo, latitude.toString(), longitude.toString())) {
            // Only the device check starts here; create or update follows in onSiteResponse once
            // deviceValidateResult reports no failure.
            viewModel.deviceValidate(siteName, gatewayId, gatewaySerialNo)
            ViewUtils.show(findViewById<LinearLayout>(R.id.loading_layout))

        }

    }
    /**
     * Moves the map to a specified location.
     * @param lat - Latitude.
     * @param lng - Longitude.
     * @param fromSearch - Whether to keep the current camera position.
     */
    private fun moveMapToLocation(
        lat: Double, lng: Double, fromSearch: Boolean) {
        try {
            val latLng = LatLng(lat, lng)
            val geocoder: Geocoder
            val addresses: List<Address>?
            geocoder = Geocoder(this, Locale.getDefault())
            addresses = geocoder.getFromLocation(
                lat, lng, 1) // Only one result is needed

            // The coordinate fields are written before the address result is read. If the geocoder
            // returns null or an empty list, the coordinates are updated but the address fields
            // and marker are not, and the error toast is shown.
            findViewById<TextInputEditText>(R.id.addAddressLatitudeET).setText("$lat")
            findViewById<TextInputEditText>(R.id.addAddressLongitudeET).setText("$lng")
            findViewById<TextInputEditText>(R.id.addAddressLine1ET).setText(addresses!![0].getAddressLine(0))
            findViewById<TextInputEditText>(R.id.addAddressPostalCodeET).setText(addresses[0].postalCode)
            findViewById<TextInputEditText>(R.id.addAddressCityET).setText(addresses[0].locality)
            findViewById<TextInputEditText>(R.id.addAddressCountryET).setText(addresses[0].countryName)

            // Adds a draggable marker without clearing earlier ones; onMapClick and
            // onMarkerDragEnd clear the map first, so only one marker remains.
            googleMap?.addMarker(
                    MarkerOptions()
                            .position(latLng)
                            .title(addresses[0].getAddressLine(0)).draggable(true)
                            .icon(createMarkerIcon(this, R.drawable.icv_map_pointer))
            )
            // fromSearch true keeps the camera where it is. Map taps and marker drags pass true,
            // while autocomplete and last-location results pass false and zoom to level 15.
            if (!fromSearch) {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            }
        }catch (ex: Exception) {
            // Any failure, whether a geocoder IOException or no address found, ends in this single
            // toast.
            Toast.makeText(applicationContext, getString(R.string.error_location),Toast.LENGTH_LONG).show()

        }
    }

    /**
     * Sets up the places client, the location client and the map.
     */
    private fun initPlacesAndMap() {
        // Places must be initialized before createClient is called.
        Places.initialize(applicationContext, "YOUR_PLACES_API_KEY")
        placesClient = Places.createClient(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // getMapAsync leads to onMapReady, which starts the location permission flow.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as MapFragment?
        mapFragment?.getMapAsync(this)
        // The same fragment as above, looked up again to attach the touch listener.
        val touchableMapFragment = supportFragmentManager.findFragmentById(R.id.map) as MapFragment?
        touchableMapFragment?.setListener(object : MapFragment.OnTouchListener {
            override fun onTouch() {
                // Keep the scroll view from taking the map's touch gestures
                findViewById<ScrollView>(R.id.scrollView).requestDisallowInterceptTouchEvent(true)
            }
        })
    }
    // endregion

    // region Protected methods
    /**
     * Initializes the screen view components.
     */
    protected open fun initViews() {
        // These preference files store the per-permission "asked before" flags; the file names
        // serve only as storage keys.
        locationPrefs = getSharedPreferences("locationPermissionStatus", Context.MODE_PRIVATE)
        cameraPrefs = getSharedPreferences("callPermissionStatus", Context.MODE_PRIVATE)
        findViewById<TextView>(R.id.tILUploadImage).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_btn_left).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnCancel).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnCreateUpdate).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSrNoScan).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMacAddressScan).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgCross1).setOnClickListener(this)
        findViewById<EditText>(R.id.edTxt_search).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lyt_search).setOnClickListener(this)
        siteId = intent.extras?.getString("id")
        // Initializes fusedLocationClient and requests the map; onMapReady arrives later and may
        // use the client.
        initPlacesAndMap()
        viewModel = ViewModelProvider(this).get(CreateUpdateSiteViewModel::class.java)
        // The observers form the save pipeline: deviceValidateResult goes to onSiteResponse;
        // createSiteResult goes to refreshDeviceStatus, whose registerDeviceResult goes to
        // onCreateSiteSuccess; updateSiteResult goes to onUpdateSiteSuccess. Every error stream
        // ends in showErrorMessage, so which handler name is paired with which error stream does
        // not change behavior.
        viewModel.deviceValidateResult.observe(this, Observer(::onSiteResponse))
        viewModel.deviceValidateError.observe(this, Observer(::onLoadError))
        viewModel.createSiteResult.observe(this, Observer(::refreshDeviceStatus))
        viewModel.createSiteError.observe(this, Observer(::onNetworkError))
        viewModel.registerDeviceResult.observe(this, Observer(::onCreateSiteSuccess))
        viewModel.registerDeviceError.observe(this, Observer(::onUpdateError))
        viewModel.updateSiteResult.observe(this, Observer(::onUpdateSiteSuccess))
        viewModel.updateSiteError.observe(this, Observer(::onCreateError))
        viewModel.siteData.observe(this, Observer(::onSiteLoaded))
        viewModel.siteDataError.observe(this, Observer(::onDeleteError))
        // In edit mode the site name is locked, the description row is shown and the site is
        // fetched; onSiteLoaded then hides the overlay and fills the form.
        if (siteId != null) {
            findViewById<TextInputEditText>(R.id.siteName).setEnabled(false)
            findViewById<TextView>(R.id.title).text = getString(R.string.txt_edit_site)
            findViewById<TextInputLayout>(R.id.siteDescriptionLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.textView20).visibility = View.VISIBLE
            findViewById<View>(R.id.view).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btnCreateUpdate).text = getString(R.string.str_update)
            ViewUtils.show(findViewById<LinearLayout>(R.id.loading_layout))
            viewModel.loadSiteData(siteId!!)
        } else {
            // Create mode hides the description row, which also makes validateInputs skip the
            // description check.
            findViewById<TextView>(R.id.title).text = getString(R.string.str_create_site)
            findViewById<LinearLayout>(R.id.layoutMainImageVerticalRoot).visibility = View.GONE
            findViewById<TextInputLayout>(R.id.siteDescriptionLayout).visibility = View.GONE
            findViewById<View>(R.id.textView20).visibility = View.GONE
            findViewById<View>(R.id.view).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.btnCreateUpdate).text = getString(R.string.str_create)
        }

        // Formats the gateway ID as a colon-separated MAC while the user types. When input leaves
        // 2, 5, 8, 11 or 14 characters, a colon is appended, so typing AABBCCDDEEFF yields
        // AA:BB:CC:DD:EE:FF (17 characters). The append re-enters this watcher with a length of 3,
        // 6, 9, 12 or 15, which matches no rule.
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // count is 0 on a deletion. Reaching 2, 5, 8, 11 or 14 removes two more
                // characters, so backspacing AA:BB: to AA:BB deletes BB and leaves AA:. Reaching
                // 16 removes one more, so backspacing a full 17-character ID leaves
                // AA:BB:CC:DD:EE:. These deletes re-enter the watcher before this call continues.
                if (count == 0) {
                    val mLength = findViewById<TextInputEditText>(R.id.gatewayId).text.toString().length
                    if (mLength == 2 || mLength == 5 || mLength == 8 || mLength == 11 || mLength == 14) {
                        findViewById<TextInputEditText>(R.id.gatewayId).text?.delete(mLength - 2, mLength)
                    } else if (mLength == 16) {
                        findViewById<TextInputEditText>(R.id.gatewayId).text?.delete(mLength - 1, mLength)
                    }

                }
                // s is the live Editable, so after a delete above it already holds the shortened
                // text, whose length matches no append rule.
                val gatewayIdText = s.toString()
                if (ignoringTextChange) {
                    ignoringTextChange = false
                    return
                }
                if (gatewayIdText.length == 2 || gatewayIdText.length == 5 || gatewayIdText.length == 8 || gatewayIdText.length == 11 || gatewayIdText.length == 14) {
                    findViewById<TextInputEditText>(R.id.gatewayId).append(":")
                    ignoringTextChange = false
                }
            }

            override fun afterTextChanged(s: Editable) {
                ignoringTextChange = false
            }
            private var ignoringTextChange = false
        }
        findViewById<TextInputEditText>(R.id.gatewayId).addTextChangedListener(textWatcher)

    }
    /**
     * Fills the form from a loaded site; onSiteLoaded is its only caller.
     */
    protected open fun populateSiteForm(site: EditSiteVo) {
        findViewById<TextInputEditText>(R.id.siteName).setText(site.siteName)
        // Only the first image in siteImageModel is shown, as Base64-decoded bytes loaded by
        // Glide, which shows icv_no_image_site while loading and on error. Showing it swaps the
        // upload prompt for the preview.
        site.siteImageModel?.let {
            if (it.isNotEmpty()) {
                val options = RequestOptions().placeholder(R.drawable.icv_no_image_site)
                        .error(R.drawable.icv_no_image_site)
                Glide.with(this)
                        .applyDefaultRequestOptions(options)
                        .load(Base64.decode(it.get(0).value,Base64.DEFAULT))
                        .into(findViewById<ImageView>(R.id.mainImage))
                findViewById<LinearLayout>(R.id.layoutMainImageVerticalRoot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tILUploadImage).visibility  = View.GONE
            }
        }
        findViewById<TextInputEditText>(R.id.siteDescription).setText(site.description)
        // The first entry of deviceList supplies both gateway fields, so the list must hold at
        // least one device.
        val gateId = site.deviceList!![0].gateWayId!!
        // IDs longer than 17 characters are treated as dash-separated, with the bare MAC in the
        // third piece. For GW-01-AABBCCDDEEFF, the piece AABBCCDDEEFF is rebuilt below as
        // AA:BB:CC:DD:EE:FF. An ID of 17 or fewer characters is shown unchanged.
        if (gateId.isNotEmpty() && gateId.length > 17) {
            var mString: Array<String>? = null
            val result = site.deviceList!![0].gateWayId
            if (result != null) {
                val delimiter = "-"
                mString = result.split(delimiter.toRegex()).toTypedArray()
            }
            val macAddress = mString?.get(2) ?: ""
            // A third piece shorter than 12 characters leaves the gateway ID field untouched.
            if (macAddress.length >= 12) {
                var macAddParse = ""
                val characterVal = macAddress.toCharacterArray()

                try {
                    var j = 0
                    val size = characterVal.size - 1
                    if (size >= 0) {
                        // Walks every character, but only indexes 0 to 11 are appended; anything
                        // past the twelfth character is dropped because the when has no branch for
                        // it.
                        while (true) {
                            val i = j++

                            if (macAddParse.isEmpty()) {
                                macAddParse = characterVal[i].toString()
                            } else {

                                // Insert a colon before every second character
                                when (i) {
                                    1 -> macAddParse += "" + characterVal[i]

                                    3 -> macAddParse += "" + characterVal[i]
                                    5 -> macAddParse += "" + characterVal[i]

                                    7 -> macAddParse += "" + characterVal[i]
                                    9 -> macAddParse += "" + characterVal[i]
                                    11 -> macAddParse += "" + characterVal[i]

                                    2 -> macAddParse += ":" + characterVal[i]
                                    4 -> macAddParse += ":" + characterVal[i]
                                    6 -> macAddParse += ":" + characterVal[i]
                                    8 -> macAddParse += ":" + characterVal[i]
                                    10 -> macAddParse += ":" + characterVal[i]
                                }

                            }
                            if (j > size) {
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                findViewById<TextInputEditText>(R.id.gatewayId).setText(macAddParse)
            }
        } else {
            findViewById<TextInputEditText>(R.id.gatewayId).setText(site.deviceList!![0].gateWayId)
        }


        findViewById<TextInputEditText>(R.id.gatewaSerialNo).setText(site.deviceList!![0].gateWaySerialNo)
        site.siteLocation?.let {
            findViewById<TextInputEditText>(R.id.addAddressLine1ET).setText(it.street)
            findViewById<TextInputEditText>(R.id.addAddressPostalCodeET).setText(it.zip)
            findViewById<TextInputEditText>(R.id.addAddressCityET).setText(it.city)
            findViewById<TextInputEditText>(R.id.addAddressCountryET).setText(it.country)
        }
        findViewById<TextInputEditText>(R.id.addAddressLatitudeET).setText(site.latitude)
        findViewById<TextInputEditText>(R.id.addAddressLongitudeET).setText(site.longitude)

        // Coordinates arrive as strings, and "0.0" in either one counts as no location, so the map
        // is left alone. If the map is not ready yet, the camera move and the marker are skipped.
        if (!site.latitude.isNullOrEmpty() && !site.longitude.isNullOrEmpty()) {
            if (site.latitude.toString() != "0.0" && site.longitude.toString() != "0.0") {
                val location = LatLng(site.latitude!!.toDouble(), site.longitude!!.toDouble())
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f))
                // siteLocation is dereferenced for the marker title, so a site with non-zero
                // coordinates is expected to carry a location object.
                googleMap?.addMarker(MarkerOptions()
                        .position(location)
                        .title(site.siteLocation!!.street).draggable(true)
                        .icon(createMarkerIcon(this, R.drawable.icv_map_pointer)))
            }
        }

    }

    /**
     * The shared end point of every error stream: it hides the loading overlay and shows a toast
     * only for a non-empty message.
     */
    protected open fun showErrorMessage(errorMessage: String?) {
        ViewUtils.hide(findViewById<LinearLayout>(R.id.loading_layout))
        if (!errorMessage.isNullOrEmpty()) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    protected open fun onSiteResponse(site: CreateUpdateSiteResponseVo) {
        // An exact match on "Failure"; any other status goes on to create or update, using the
        // fields stored by saveSite.
        if(site.status == "Failure") {
            showErrorMessage(site.msg)
        }  else {
            if(siteId != null) {
                // Update also sends siteDescription and siteAddress, which create does not; a null
                // photoFile sends no new image.
                viewModel.updateSite(siteName, siteDescription, siteAddress, street, city, country, zip, longitude, latitude, gatewayId, gatewaySerialNo, photoFile)

            } else {
                viewModel.createSite(siteName, street, city, country, zip, longitude, latitude, gatewayId, gatewaySerialNo, photoFile)

            }
        }
    }

    protected open fun onLoadError(errorMessage: String?) {
        showErrorMessage(errorMessage)
    }


    /**
     * The second step for a new site: after createSite succeeds, the gateway is registered with
     * the same name, ID and serial. The response object itself is not read.
     */
    protected open fun refreshDeviceStatus(site: CreateUpdateSiteResponseVo) {
        site.let {
            viewModel.registerDevice(siteName, gatewayId, gatewaySerialNo)
        }
    }

    /**
     * Ends the create pipeline; it is reached only through registerDeviceResult, never directly
     * from createSite.
     */
    protected open fun onCreateSiteSuccess(site: CreateUpdateSiteResponseVo) {
        ViewUtils.hide(findViewById<LinearLayout>(R.id.loading_layout))
        Toast.makeText(this, getString(R.string.str_create_site_successfully), Toast.LENGTH_LONG).show()
        finish()
    }

    protected open fun onNetworkError(errorMessage: String?) {
        showErrorMessage(errorMessage)
    }

    /**
     * Ends the edit pipeline; no device registration follows an update.
     */
    protected open fun onUpdateSiteSuccess(site: CreateUpdateSiteResponseVo) {
        ViewUtils.hide(findViewById<LinearLayout>(R.id.loading_layout))
        Toast.makeText(this, getString(R.string.str_update_site_successfully), Toast.LENGTH_LONG).show()
        finish()
    }

    protected open fun onDeleteError(errorMessage: String?) {
        showErrorMessage(errorMessage)
    }

    protected open fun onCreateError(errorMessage: String?) {
        showErrorMessage(errorMessage)
    }

    protected open fun onUpdateError(errorMessage: String?) {
        showErrorMessage(errorMessage)
    }

    protected open fun onSiteLoaded(site: EditSiteVo) {
        // Hides the overlay shown when initViews started loadSiteData.
        ViewUtils.hide(findViewById<LinearLayout>(R.id.loading_layout))
        populateSiteForm(site)
    }

    protected open fun openStorageDismiss(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Opens this app's system settings page; the return comes back under REQUEST_CODE_SETTINGS and
     * re-runs checkCameraPermission.
     */
    protected open fun openAppSettingsFromStorage(dialog: AlertDialog, v: View) {
        dialog.dismiss()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivityForResult(intent, REQUEST_CODE_SETTINGS)
    }

    /**
     * Asks the fused client for its cached location. A successful task with a null result leaves
     * the map unchanged, and a failed task falls back to defaultLatLng and disables the
     * my-location button. Without hasLocationPermission, nothing happens.
     */
    protected open fun requestLastLocation() {
        try {
            if (hasLocationPermission) {
                fusedLocationClient.lastLocation.addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        lastLocation = task.result
                        lastLocation?.let {
                            moveMapToLocation(it.latitude, lastLocation!!.longitude, false)
                        }
                    } else {
                        task.exception
                        moveMapToLocation(defaultLatLng.latitude, defaultLatLng.longitude, false)
                        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
                    }
                }
            }
        }
        catch(ex: SecurityException) {
        }
    }

    /**
     * Does nothing until onMapReady has stored the map. Without permission it turns the layer off,
     * forgets lastLocation and returns to checkLocationPermission, which on a grant sets the flag
     * and comes back here through checkLocationProviders.
     */
    protected open fun enableMyLocation() {
        googleMap?.let {

            try {
                if (hasLocationPermission) {
                    it.isMyLocationEnabled = true
                    googleMap?.uiSettings?.isMyLocationButtonEnabled = true
                    requestLastLocation()
                } else {
                    it.isMyLocationEnabled = false
                    googleMap?.uiSettings?.isMyLocationButtonEnabled = false
                    lastLocation = null
                    checkLocationPermission()
                }

            } catch (ex: SecurityException) {
            }
        }
    }

    /**
     * Order of decisions when permission is not granted: if no rationale is due for either
     * permission and the asked flag is set, the system will not show its prompt again, so a dialog
     * offers the settings page; if the flag is unset, the permissions are requested directly;
     * otherwise a rationale dialog comes before the request.
     */
    protected open fun checkLocationPermission() {
        mapReady = true
        if (ContextCompat.checkSelfPermission(this, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            mapReady = false
            hasLocationPermission = true
            // When permission is granted, the provider state decides between enabling the layer
            // directly and requesting updates first.
            checkLocationProviders()
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, locationPermissions[0])
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, locationPermissions[1])) {
                if (locationPrefs.getBoolean(locationPermissions[0], false)) {
                    // isFinishing is checked so no dialog is shown on an activity that is closing.
                    if (!isFinishing) {
                        val builder = AlertDialog.Builder(this)
                        val view = layoutInflater.inflate(R.layout.logout_dialog, null)
                        builder.setView(view)
                        view.findViewById<TextView>(R.id.tvDialogTitle)!!.setText(R.string.txt_location_permission)
                        view.findViewById<TextView>(R.id.tvDialogMessage)!!.setText(R.string.txt_need_permission)
                        val dialog = builder.create()
                        view.findViewById<AppCompatTextView>(R.id.btnDialogCancel)!!
                            .setOnClickListener { onLocationDeniedDismiss(dialog, it) }
                        view.findViewById<AppCompatTextView>(R.id.btnDialogOk)!!.setText(R.string.btn_grant)
                        view.findViewById<AppCompatTextView>(R.id.btnDialogOk)!!
                            .setOnClickListener { onLocationDeniedSettings(dialog, it) }
                        // The dialog cannot be cancelled, so the user must pick one of its two
                        // buttons.
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                } else {
                    ActivityCompat.requestPermissions(this, locationPermissions, REQUEST_LOCATION_PERMISSIONS)
                }
            } else if (!isFinishing) {
                val builder = AlertDialog.Builder(this)
                val view = layoutInflater.inflate(R.layout.logout_dialog, null)
                builder.setView(view)
                view.findViewById<TextView>(R.id.tvDialogTitle)!!.setText(R.string.txt_allow_location_permission)
                view.findViewById<TextView>(R.id.tvDialogMessage)!!.setText(R.string.txt_need_permission)
                val dialog = builder.create()
                view.findViewById<AppCompatTextView>(R.id.btnDialogCancel)!!
                    .setOnClickListener { onLocationRationaleDismiss(dialog, it) }
                view.findViewById<AppCompatTextView>(R.id.btnDialogOk)!!.setText(R.string.btn_grant)
                view.findViewById<AppCompatTextView>(R.id.btnDialogOk)!!
                    .setOnClickListener { onLocationRationaleGrant(dialog, it) }
                dialog.setCancelable(false)
                dialog.show()
            }
            // Written after the branch, so the first call requests directly and every later call
            // while permission is denied sees the flag.
            val editor = locationPrefs.edit()
            editor.putBoolean(locationPermissions[0], true)
            editor.apply()
        }
    }

    @SuppressLint("MissingPermission")
    protected open fun requestLocationUpdates() {
        // A high-accuracy request every 10 s, at most every 5 s; the same request is used for the
        // settings check and for the update stream.
        val locationRequest = LocationRequest.create().apply {
            interval = 10_000
            fastestInterval = 5_000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(this)
        // The settings check runs alongside the update request. Success calls enableMyLocation,
        // and a resolvable failure shows the system dialog through onLocationSettingsFailed.
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        val mLocationCallback: LocationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                if (result == null) {
                    return
                }
                for (location in result.locations) {
                    if (location != null) {
                        fusedLocationClient.removeLocationUpdates(this)
                        locationCallback = null
                        enableMyLocation()
                        return
                    }

                }
            }

        }
        // The first non-null location delivered here stops the updates and calls enableMyLocation.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        // Stored so that a later call or onDestroy can remove it.
        locationCallback = mLocationCallback
        fusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null)

        task.addOnSuccessListener { onLocationSettingsSatisfied(it) }
        task.addOnFailureListener { onLocationSettingsFailed(it) }
    }

    /**
     * Gates both photo sources on the camera permission. When it is not granted: a rationale
     * dialog if the system says one is due; otherwise, if the asked flag is set, a dialog leading
     * to app settings; otherwise a direct request. The flag is written after any of these. When it
     * is granted, useCamera picks the camera or the gallery.
     */
    protected fun checkCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, cameraPermissions[0]) ) {
                val builder = AlertDialog.Builder(this)
                val view = layoutInflater.inflate(R.layout.logout_dialog, null)
                builder.setView(view)
                view.findViewById<TextView>(R.id.tvDialogTitle)!!.setText(R.string.txt_allow_permission)
                view.findViewById<TextView>(R.id.tvDialogMessage)!!.setText(R.string.txt_need_permission)
                val dialog = builder.create()
                view.findViewById<AppCompatTextView>(R.id.btnDialogCancel)!!
                    .setOnClickListener { onCameraRationaleDismiss(dialog, it) }
                view.findViewById<AppCompatTextView>(R.id.btnDialogOk)!!.setText(R.string.btn_grant)
                view.findViewById<AppCompatTextView>(R.id.btnDialogOk)!!
                    .setOnClickListener { onCameraRationaleGrant(dialog, it) }
                // Unlike the location dialogs, the camera dialogs can be cancelled.
                dialog.show()
            }
            else  if (cameraPrefs.getBoolean(cameraPermissions[0],false)) {
                val builder = AlertDialog.Builder(this)
                val view = layoutInflater.inflate(R.layout.logout_dialog, null)
                builder.setView(view)
                view.findViewById<TextView>(R.id.tvDialogTitle)!!.setText(R.string.txt_storage_permission)
                view.findViewById<TextView>(R.id.tvDialogMessage)!!.setText(R.string.txt_need_permission)
                val dialog = builder.create()
                view.findViewById<AppCompatTextView>(R.id.btnDialogCancel)!!
                    .setOnClickListener { openStorageDismiss(dialog, it) }
                view.findViewById<AppCompatTextView>(R.id.btnDialogOk)!!.setText(R.string.btn_grant)
                view.findViewById<AppCompatTextView>(R.id.btnDialogOk)!!
                    .setOnClickListener { openAppSettingsFromStorage(dialog, it) }
                dialog.show()

            }
            else {
                ActivityCompat.requestPermissions(this, cameraPermissions, REQUEST_CAMERA_LOCATION_PERMISSIONS)
            }
            val editor = cameraPrefs.edit()
            editor.putBoolean(cameraPermissions[0], true)
            editor.apply()

        } else {
            if (useCamera) launchCamera()
            else launchGallery()
        }
    }

    /**
     * Launches the camera for taking a picture.
     */
    protected fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A null from resolveActivity means no app handles image capture, and nothing happens.
        if (intent.resolveActivity(packageManager) != null) {
            var file: File? = null
            try {
                // An IOException leaves file null, and the camera is not opened; no message is
                // shown.
                file = createImageFile()
            } catch (ex: IOException) {
            }
            if (file != null) {
                // The authority must match the FileProvider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                val uri = FileProvider.getUriForFile(this, packageName + ".fileprovider", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // With EXTRA_OUTPUT the camera writes the full image into the file, so
                // onPhotoCaptured reads it through currentPhotoPath rather than from the result
                // Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(intent, REQUEST_CAMERA_CODE)
            }
        }
    }

    /**
     * Launches the gallery for picking an image.
     */
    protected fun launchGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // Accepts any image MIME type; onGalleryImageResult turns the returned Uri into a file
        // path.
        intent.type = "image/*"
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, REQUEST_GALLERY_CODE)
        }
    }

    /**
     * Handles the photo captured event.
     */
    protected open fun onPhotoCaptured() {
        // currentPhotoPath is a plain absolute path, so parsing it as a Uri gives back the same
        // path.
        val uri = Uri.parse(currentPhotoPath)
        if (uri.path != null) {
            photoFile = File(uri.path!!)
            findViewById<LinearLayout>(R.id.layoutMainImageVerticalRoot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tILUploadImage).visibility  = View.GONE
            val options = RequestOptions().placeholder(R.drawable.icv_no_image_in_profile)
                    .error(R.drawable.icv_no_image_in_profile)
            Glide.with(this)
                    .applyDefaultRequestOptions(options)
                    .load(photoFile)
                    .into(findViewById<ImageView>(R.id.mainImage))
        }


        // Dismisses the photo-source dialog that onClick opened under the same "AddPhotoFragment"
        // tag.
        val fragment = supportFragmentManager.findFragmentByTag("AddPhotoFragment")
        if (fragment is AddPhotoDialogFragment) {
            fragment.dismiss()
        }
    }

    /**
     * Handles the results of a gallery request.
     */
    protected open fun onGalleryImageResult(data: Intent?) {
        val selectedImage = data?.data
        // The preview is shown and the picker dialog is dismissed before the path is resolved.
        findViewById<LinearLayout>(R.id.layoutMainImageVerticalRoot).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tILUploadImage).visibility  = View.GONE

        val fragment = supportFragmentManager.findFragmentByTag("AddPhotoFragment")
        if (fragment is AddPhotoDialogFragment) {
            fragment.dismiss()
        }

        // getRealPathFromUri is tried first, and getFallbackPathFromUri only when it returns null;
        // the resulting File is what create or update uploads.
        var realPath: String? = ViewUtils.getRealPathFromUri(this, selectedImage)
        if (realPath == null) {
            realPath = ViewUtils.getFallbackPathFromUri(this, selectedImage)
        }
        photoFile = File(realPath)
        val options = RequestOptions().placeholder(R.drawable.icv_no_image_in_profile)
                .error(R.drawable.icv_no_image_in_profile)
        Glide.with(this)
                .applyDefaultRequestOptions(options)
                .load(photoFile)
                .into(findViewById<ImageView>(R.id.mainImage))


    }

    /**
     * Gets the location from the search bar, if available.
     */
    protected fun launchPlaceSearch() {

        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        val fields = listOf(Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME, Place.Field.ID)

        // Start the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields).build(this)
        // The selection returns under AUTOCOMPLETE_REQUEST_CODE, where only the address and
        // LAT_LNG fields are read.
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)

    }

    // endregion

    // region Private Methods

    /**
     * Creates a marker icon using a custom icon resource.
     * @param context - Application context.
     * @param resourceId - Icon resource Id.
     * @return Marker icon.
     */
    private fun createMarkerIcon(context: Context, resourceId: Int): BitmapDescriptor? {
        // Returns null when the drawable resource cannot be loaded.
        val drwableIcon = ContextCompat.getDrawable(context, resourceId) ?: return null
        drwableIcon.setBounds(0, 0, drwableIcon.intrinsicWidth, drwableIcon.intrinsicHeight)
        // The drawable is drawn at its intrinsic size into an ARGB_8888 bitmap, because
        // BitmapDescriptorFactory takes a bitmap, not a drawable.
        val bitmap = Bitmap.createBitmap(
                drwableIcon.intrinsicWidth,
                drwableIcon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drwableIcon.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Handles the location settings response from checking location settings.
     * @param loctionRequest - The location settings response.
     */
    private fun onLocationSettingsSatisfied(loctionRequest: LocationSettingsResponse) {
        // The settings already allow location, so the layer is enabled without waiting for an
        // update.
        enableMyLocation()
    }

    /**
     * Handles a failure to request location settings.
     * @param e - The error response.
     */
    private fun onLocationSettingsFailed(e: Exception) {
        // Only resolvable failures show the system dialog; other failures are dropped, though a
        // location delivered to the update callback still calls enableMyLocation.
        if (e is ResolvableApiException) {

            try {
                // Show the dialog by calling startResolutionForResult(), and check the
                // result in onActivityResult().
                e.startResolutionForResult(this,  REQUEST_CHECK_SETTINGS)
            } catch (sendEx: IntentSender.SendIntentException) {
                // Ignore the error.
            }
        }
    }

    /**
     * Handles the response from requesting location permissions.
     */
    private fun onLocationPermissionsResponse() {
        // Check if both location permissions have been granted
        if ((ContextCompat.checkSelfPermission(this, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED)) {
            // hasLocationPermission is still false here after the reset in
            // onRequestPermissionsResult, so when this path reaches enableMyLocation the first
            // pass goes through checkLocationPermission, which then sets it.
            checkLocationProviders()
        } else {
            // A denial re-runs the check, which now sees the asked flag and may show the settings
            // or rationale dialog.
            checkLocationPermission()
        }
    }



    /**
     * Handles the response from requesting camera permission.
     */
    private fun onCameraPermissionsResponse() {
        // Check if the only required permission has been granted
        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // The source chosen before the request decides what opens after the grant; a denial
            // loops back into checkCameraPermission.
            if(useCamera)  launchCamera()
            else launchGallery()

        } else {
            checkCameraPermission()
        }
    }

    /**
     * Gets location provider infomation.
     */
    private fun checkLocationProviders() {
        // With both providers off, requestLocationUpdates runs, and its settings check can prompt
        // the user to turn location on; otherwise the layer is enabled directly.
        val lm  = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (e: Exception) {
            e.printStackTrace();
        }
        if(!gpsEnabled && !networkEnabled) {
            requestLocationUpdates()
        } else {
            enableMyLocation()
        }
    }
    // endregion

    // region Listeners
    /**
     * Receives callback from the [AddPhotoDialogFragment] when the gallery option is picked.
     */
    override fun onGalleryClick() {
        // The source is set before the permission check, because every granted path ends by
        // reading useCamera.
        useCamera = false
        checkCameraPermission()
    }

    /**
     * Receives callback from the [AddPhotoDialogFragment] when the camera option is picked.
     */
    override fun onCameraClick() {
        // Same order as onGalleryClick, with the camera chosen instead.
        useCamera = true
        checkCameraPermission()
    }

    /**
     * Handles clicks on buttons.
     * @param v - Clicked View.
     */
    override fun onClick(v: View) {
        // The keyboard is hidden on every click, whichever view was tapped.
        ViewUtils.hideKeyboard(v, this)
        when (v.id) {
            R.id.btnCancel, R.id.iv_btn_left -> {
                onBackPressed()
            }

            R.id.tILUploadImage -> {
                val dialog = AddPhotoDialogFragment()
                // onPhotoCaptured and onGalleryImageResult use this tag to find and dismiss the
                // dialog.
                dialog.show(supportFragmentManager, "AddPhotoFragment")

            }
            R.id.imgCross1 -> {
                clearPhoto()

            }
            R.id.ivSrNoScan -> {
                // The scanner is started without a request code, and onResume picks the scanned
                // value up from Constants. The extra uses the scan type as both key and value.
                val scanIntent = Intent(this, ScannerActivity::class.java)
                val scanType = Constants.productScanType
                scanIntent.putExtra(scanType,scanType)
                startActivity(scanIntent)
            }

            R.id.ivMacAddressScan -> {
                val scanIntent = Intent(this, ScannerActivity::class.java)
                val scanType = Constants.macScanType
                scanIntent.putExtra(scanType,scanType)
                startActivity(scanIntent)
            }


            R.id.btnCreateUpdate -> {
               // When offline, the save is not attempted and nothing is validated.
               if(SolarGatewayApplication.isConnected()) {
                   saveSite()
               } else {
                   Toast.makeText(this, getString(R.string.str_offline), Toast.LENGTH_SHORT).show()
               }
            }
            R.id.edTxt_search, R.id.lyt_search ->{
                launchPlaceSearch()
            }


        }
    }

    /**
     * Called while a marker is being dragged.
     * @param marker - Marker being dragged.
     */
    override fun onMarkerDrag(marker: Marker) {

    }

    /**
     * Called when a marker starts being dragged.
     * @param marker - Marker being dragged.
     */
    override fun onMarkerDragStart(marker: Marker) {
    }

    /**
     * Moves the selected location to where the marker was dropped.
     * @param marker - The dragged marker.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        // Clearing first keeps a single marker; moveMapToLocation adds the new one at the drop
        // point without moving the camera.
        googleMap?.clear()
        moveMapToLocation(marker.position.latitude, marker.position.longitude, true)
    }

    /**
     * Clears the map and selects the clicked location.
     * @param latLong - Clicked location.
     */
    override fun onMapClick(latLong: LatLng) {
        // Same clear-then-select order as a marker drag, so a tap replaces the current marker.
        googleMap?.clear()
        moveMapToLocation(latLong.latitude , latLong.longitude, true)
    }

    /**
     * Handles then map becomming available.
     * @param googleMap - Map.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // getInfoWindow returns a full custom view with the marker's title and snippet; because it
        // returns a view, the map never asks getInfoContents.
        googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                val infoTitle: TextView
                val infoSnippet: TextView
                val infoWindow: View  = layoutInflater.inflate(R.layout.custom_info_contents,
                        findViewById<ViewGroup>(R.id.map), false)
                infoTitle = infoWindow.findViewById<TextView>(R.id.title)!!
                infoTitle.text = marker.title
                infoSnippet = infoWindow.findViewById<TextView>(R.id.snippet)!!
                infoSnippet.text = marker.snippet
                return infoWindow
            }

            override fun getInfoContents(arg0: Marker): View? {
                return null
            }
        })
        // The location flow starts only once the map exists, since enableMyLocation does nothing
        // without it.
        checkLocationPermission()
        this.googleMap?.setOnMapClickListener(this)
        this.googleMap?.setOnMarkerDragListener(this)
    }

    private fun onLocationDeniedSettings(dialog: AlertDialog, v: View){
        // Opens the app details page under REQUEST_CODE_SETTINGS; on return, onActivityResult
        // re-runs checkCameraPermission.
        dialog.cancel()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivityForResult(intent, REQUEST_CODE_SETTINGS)
    }

    private fun onLocationDeniedDismiss(dialog: AlertDialog, v: View){
        dialog.dismiss()

    }

    private fun onLocationRationaleGrant(dialog: AlertDialog, v: View){
        dialog.cancel()
        // Uses the same request code as the direct request, so the answer goes through
        // onLocationPermissionsResponse.
        ActivityCompat.requestPermissions(this, locationPermissions,
            REQUEST_LOCATION_PERMISSIONS)
    }

    private fun onLocationRationaleDismiss(dialog: AlertDialog, v: View){
        dialog.dismiss()
    }

    /**
     * Boxes each Char so the MAC rebuild in populateSiteForm can index an Array<Char>.
     */
    private fun String.toCharacterArray(): Array<Char> {
        return toCharArray().toTypedArray()
    }

    private fun onCameraRationaleGrant(dialog: AlertDialog, v: View) {
        dialog.dismiss()
        // The answer arrives under REQUEST_CAMERA_LOCATION_PERMISSIONS and goes to
        // onCameraPermissionsResponse.
        ActivityCompat.requestPermissions(this, cameraPermissions, REQUEST_CAMERA_LOCATION_PERMISSIONS)
    }

    private fun onCameraRationaleDismiss(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing that check's
     * toast. The character class rejects <, /, \ and > in the site name and the gateway ID. The
     * description is checked only when its row is visible, which happens in edit mode, and only if
     * it is non-blank.
     */
    private fun validateInputs(siteName: String, gatewayId: String, gatewaySerialNumber: String, latitude: String, longitude: String): Boolean {
        if (siteName.trim().isEmpty()) {
            Toast.makeText(this, getString(com.valvador.conextsolar.R.string.error_site_name), Toast.LENGTH_LONG).show()
            return false
        }
        val regex = "[</\\\\>]"
        if(regex.toRegex().containsMatchIn(siteName)) {
            Toast.makeText(this, getString(com.valvador.conextsolar.R.string.error_site_invalid), Toast.LENGTH_LONG).show()
            return false
        }
        // Reads the name from the field again rather than from the parameter; saveSite passes the
        // same text, so the two agree.
        if (!viewModel.isValidName(findViewById<TextInputEditText>(com.valvador.conextsolar.R.id.siteName).text.toString())) {
            Toast.makeText(this,getString(com.valvador.conextsolar.R.string.error_site_validation),Toast.LENGTH_LONG).show()
            return false
        }
        if(findViewById<TextInputLayout>(com.valvador.conextsolar.R.id.siteDescriptionLayout).visibility == View.VISIBLE) {
        if(findViewById<TextInputEditText>(com.valvador.conextsolar.R.id.siteDescription).text.toString().trim().isNotEmpty()) {
            if (!viewModel.isValidSiteName(findViewById<TextInputEditText>(com.valvador.conextsolar.R.id.siteDescription).text.toString())) {
                Toast.makeText(this, getString(com.valvador.conextsolar.R.string.error_description_validation), Toast.LENGTH_LONG).show()
                return false
            }
        }
        }
        if (gatewayId.trim().isEmpty()) {
            Toast.makeText(this, getString(com.valvador.conextsolar.R.string.error_gateway_id), Toast.LENGTH_LONG).show()
            return false
        }
        // The gateway ID must be exactly 17 characters, such as AA:BB:CC:DD:EE:FF, before
        // isValidMacId checks its content.
        if(gatewayId.length != 17 || regex.toRegex().containsMatchIn(gatewayId)) {
            Toast.makeText(this, getString(com.valvador.conextsolar.R.string.error_mac_id_validation_with_length), Toast.LENGTH_LONG).show()
            return false
        }
        if(gatewayId.length < 17) {
            if(!viewModel.isValidMacId(gatewayId)) {
                Toast.makeText(this,getString(com.valvador.conextsolar.R.string.error_mac_id_validation_with_length),Toast.LENGTH_LONG).show()
                return false
            }
        }

        if(!viewModel.isValidMacId(gatewayId)) {
            Toast.makeText(this,getString(com.valvador.conextsolar.R.string.error_mac_id_validation_with_length),Toast.LENGTH_LONG).show()
            return false
        }
        if (gatewaySerialNumber.trim().isEmpty()) {
            Toast.makeText(this, getString(com.valvador.conextsolar.R.string.error_gateway_serial), Toast.LENGTH_LONG).show()
            return false
        }
        // The serial format is decided by the view model's isValidSerialNo; onResume separately
        // requires scanned serials to be 12 characters long.
        if (!viewModel.isValidSerialNo(gatewaySerialNumber)) {
            Toast.makeText(this,getString(com.valvador.conextsolar.R.string.error_gateway_serial_validation),Toast.LENGTH_LONG).show()
            return false
        }
        if (latitude.trim().isEmpty()) {
            Toast.makeText(this, getString(com.valvador.conextsolar.R.string.error_latitude1), Toast.LENGTH_LONG).show()
            return false
        }
        // The latitude arrives as text built from a Double and is judged by isValidLatitude; the
        // longitude below follows the same two steps.
        if (!viewModel.isValidLatitude(latitude)) {
           Toast.makeText(this,getString(com.valvador.conextsolar.R.string.error_latitude),Toast.LENGTH_LONG).show()
           return false
        }
            if (longitude.trim().isEmpty()){
                Toast.makeText(this, getString(com.valvador.conextsolar.R.string.error_longitude1), Toast.LENGTH_LONG).show()
                return false
            }
            if (!viewModel.isValidLongitude(longitude)){
                Toast.makeText(this,getString(com.valvador.conextsolar.R.string.error_longitude),Toast.LENGTH_LONG).show()
                return false
            }
        // Reaching this line means every check passed, and saveSite goes on to start the device
        // check.
        return true
    }
    // endregion

}
