/*
 * Shows a user's profile and lets the user edit and upload it along with a new photo. On create it
 * binds the layout, picks one of two view-model fetches from the "fromActivity" extra, and
 * observes LiveData that hides the loading view, loads a Base64 picture, shows toasts or shows a
 * success dialog. Fields start read-only; the edit icon makes them focusable, adds per-field
 * MyTextWatcher validation and swaps the button rows. Update runs validateAllFields and then
 * submitProfileUpdate, which sends the field text and photoFile to the view model. Photo picking
 * arrives through the PhotoPickListener callbacks, passes through camera-permission handling, and
 * ends in onActivityResult, which sets photoFile.
 */
package com.valvador.conextsolar.home_screen.settings.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.settings.dialog.AddPhotoDialogFragment;
import app.settings.dialog.DeleteAccountConfirmDialog;
import app.settings.profile.UserProfileViewModel2;
import app.util.BaseSolarActivity;
import app.util.ViewUtils;
import app.databinding.ProfileEditBinding;
import app.settings.callback.PhotoPickListener;

import com.google.android.material.textfield.TextInputEditText;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProfileActivity extends BaseSolarActivity implements View.OnClickListener,
        PhotoPickListener {
    /**
     * Request code for the camera intent, matched in onActivityResult; it must differ from
     * REQUEST_PICK_IMAGE so the result branch can tell the two sources apart.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 0x01;
    public static final int REQUEST_PICK_IMAGE = 0x02;
    /**
     * Used both for runtime permission requests and for launching the app-settings screen;
     * onActivityResult only acts on the two image codes, so a result carrying this code does
     * nothing there.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 0x64; // 100 in decimal
    public UserProfileViewModel2 userProfileViewModel;
    public AppCompatButton deleteAccountButton;
    public LinearLayout typeOfUserLayout;
    /**
     * Preferences file holding a boolean keyed by the camera permission name, set to true after
     * the first not-granted camera attempt; handleCameraClick reads it to choose between the
     * system prompt and the settings-screen dialog.
     */
    public SharedPreferences callPermissionStatus;
    /**
     * Set by onCameraClick and onGalleryClick; once permission is granted, handleCameraClick uses
     * it to open the camera or the gallery.
     */
    public boolean cameraRequested;
    /**
     * Absolute path of the temp file the camera app writes into. It is saved and restored across
     * recreation because the activity can be destroyed while the camera is in front, and
     * onCameraPhotoTaken reads it afterwards.
     */
    public String currentPhotoPath;
    public String fromActivity = "";
    public ProfileEditBinding binding;
    public final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Image to upload; null until a photo is taken or picked, and passed as-is to
     * updateUserInformation.
     */
    public File photoFile;

    /**
     * Shows the loading view before the fetch; the profile-picture and error observers in
     * setupViews hide it again.
     */
    public final void fetchUserProfile() {
        ViewUtils.showView((LinearLayout) findViewById(R.id.ly_loading_view));
        userProfileViewModel.fetchUserProfile();
    }

    /**
     * Same as fetchUserProfile, but the fetch leaves out site data; setupViews uses it when opened
     * from the gateway list.
     */
    public final void fetchGatewayProfile() {
        ViewUtils.showView((LinearLayout) findViewById(R.id.ly_loading_view));
        userProfileViewModel.fetchUserProfileWithoutSite();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflate view and obtain an instance of the binding class.
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result delivered after recreation can
        // still find its temp file.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        // The binding must exist before setupViews, which calls setViewModel on it and reads its
        // updateButton.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile);
        callPermissionStatus = getSharedPreferences("callPermissionStatus", Context.MODE_PRIVATE);
        if (getIntent() != null) {
            // getStringExtra gives null for a missing extra; String.valueOf turns that into
            // "null", so fromActivity is never null and takes the user-profile branch.
            fromActivity = String.valueOf(getIntent().getStringExtra("fromActivity"));
        }
        setupViews(fromActivity);
    }

    /**
     * Checks run in order, and each failure sets an error, focuses the field and returns false.
     * Empty text gives the empty-address message, and 1 to 4 characters give the invalid message.
     * Text made only of digits is rejected. Anything else needs at least one ASCII letter and none
     * of <, /, \ or >. For example, "12 Main St" passes, "12345" fails as all digits and "Main"
     * fails as too short.
     */
    public final boolean validAddress(TextInputEditText etAddress) {
        String address = String.valueOf(etAddress.getText());
        Matcher alphabetPaatern = Pattern.compile(".*[a-zA-Z]+.*").matcher(address);
        Pattern pattern = Pattern.compile("^[A-Za-z0-9'.\\/#()&, -]*$");
        Matcher m = pattern.matcher(address);
        if (address.length() == 0) {
            etAddress.setError(getString(R.string.txt_address_empty));
            etAddress.requestFocus();
            return false;
        } else if (address.length() >= 1 && address.length() <= 4) {
            etAddress.setError(getString(R.string.txt_invalid_address));
            etAddress.requestFocus();
            return false;
        } else if (!new Regex("[0-9]+").matches(address)) {
            if ((alphabetPaatern.matches()) && !new Regex("[</\\\\>]").containsMatchIn(address)) {
                if (new Regex("[</\\\\>]").containsMatchIn(address)) {
                    etAddress.setError(getString(R.string.txt_valid_address));
                    etAddress.requestFocus();
                    return false;
                }
                return true;
            } else {
                etAddress.setError(getString(R.string.txt_valid_address));
                etAddress.requestFocus();
                return false;
            }
        } else {
            etAddress.setError(getString(R.string.txt_valid_address));
            etAddress.requestFocus();
            return false;
        }
    }

    /**
     * Empty text or a single character gives the invalid-city error, and all digits give the
     * invalid-name error. Otherwise the text must start with an ASCII letter, continue only with
     * letters, spaces, dots, hyphens or apostrophes, and contain none of <, /, \ or >. For
     * example, "St. Louis" passes, while "3rd Ave" fails because it starts with a digit.
     */
    public final boolean validCity(TextInputEditText etCityName) {
        String city = String.valueOf(etCityName.getText());
        Matcher alphabetPaatern = Pattern.compile(".*[a-zA-Z]+.*").matcher(city);
        Pattern pattern = Pattern.compile("^[A-Za-z]+[A-Za-z .\\-']*$");
        Matcher m = pattern.matcher(city);
        if (city.length() == 0) {
            etCityName.setError(getString(R.string.txt_invalid_city));
            etCityName.requestFocus();
            return false;
        } else if (city.length() < 2) {
            etCityName.setError(getString(R.string.txt_invalid_city));
            etCityName.requestFocus();
            return false;
        } else if (!new Regex("[0-9]+").matches(city)) {
            // Both matchers are evaluated with matches(), so the whole string must fit the
            // letter-led pattern, and the other matcher needs at least one letter anywhere.
            if ((m.matches() && (alphabetPaatern.matches())) && !new Regex("[</\\\\>]").containsMatchIn(city)) {
                return true;
            } else {
                etCityName.setError(getString(R.string.txt_invalid_name));
                etCityName.requestFocus();
                return false;
            }
        } else {
            etCityName.setError(getString(R.string.txt_invalid_name));
            etCityName.requestFocus();
            return false;
        }
    }

    /**
     * Same rules as validCity, with the country messages for empty or one-character input. Letters
     * are ASCII only, so "New Zealand" passes and "Côte d'Ivoire" fails on the ô.
     */
    public final boolean validCountry(TextInputEditText etCountryName) {
        String country = String.valueOf(etCountryName.getText());
        Matcher alphabetPaatern = Pattern.compile(".*[a-zA-Z]+.*").matcher(country);
        Pattern pattern = Pattern.compile("^[A-Za-z]+[A-Za-z .\\-']*$");
        Matcher m = pattern.matcher(country);
        if (country.length() == 0) {
            etCountryName.setError(getString(R.string.txt_invalid_country));
            etCountryName.requestFocus();
            return false;
        } else if (country.length() < 2) {
            etCountryName.setError(getString(R.string.txt_invalid_country));
            etCountryName.requestFocus();
            return false;
        } else if (!new Regex("[0-9]+").matches(country)) {
            if ((m.matches() && (alphabetPaatern.matches())) && !new Regex("[</\\\\>]").containsMatchIn(country)) {
                return true;
            } else {
                etCountryName.setError(getString(R.string.txt_invalid_name));
                etCountryName.requestFocus();
                return false;
            }
        } else {
            etCountryName.setError(getString(R.string.txt_invalid_name));
            etCountryName.requestFocus();
            return false;
        }
    }

    /**
     * Wires the screen in read mode. It gets the view model, hides the edit-only widgets,
     * registers one click listener for every button, starts the fetch that suits the caller and
     * then observes the results. The observers are registered after the fetch starts, but LiveData
     * hands a lifecycle observer the latest value once the activity is started, so an early result
     * is still delivered.
     */
    public final void setupViews(String actualActivity) {
        ((TextInputEditText) findViewById(R.id.et_first_name)).setFocusableInTouchMode(false);
        ((TextInputEditText) findViewById(R.id.et_country_name)).setFocusableInTouchMode(false);
        // A ViewModelProvider scoped to this activity returns the same instance across
        // configuration changes, so fetched data survives a rotation.
        userProfileViewModel = new ViewModelProvider(this).get(UserProfileViewModel2.class);
        binding.setViewModel(userProfileViewModel);
        ((TextView) findViewById(R.id.toolbar_layout_title)).setText(getString(R.string.txt_profile));
        findViewById(R.id.img_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_change_photo).setVisibility(View.GONE);
        findViewById(R.id.ly_update_bottom_buttons).setVisibility(View.GONE);
        findViewById(R.id.ly_basic_btns).setVisibility(View.VISIBLE);
        deleteAccountButton = findViewById(R.id.btn_del_acc);
        deleteAccountButton.setOnClickListener(this);

        typeOfUserLayout = findViewById(R.id.typeOfUserLyt);
        findViewById(R.id.img_edit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        binding.updateButton.setOnClickListener(this);
        findViewById(R.id.txt_change_photo).setOnClickListener(this);
        findViewById(R.id.iv_btn_left).setOnClickListener(this);
        // Gateway-list callers get the profile without site data and never see the user-type row.
        if (actualActivity.equals("GatewayListActivity")) {
            fetchGatewayProfile();
            typeOfUserLayout.setVisibility(View.GONE);
        } else {
            fetchUserProfile();
            typeOfUserLayout.setVisibility(View.VISIBLE);
        }
        // Any emission counts as success: it hides the loader and shows the dialog whose button
        // closes the activity.
        userProfileViewModel.getCreateSiteStatus().observe(this, response -> {
            ViewUtils.hideView((LinearLayout) findViewById(R.id.ly_loading_view));
            showProfileUpdatedDialog();
        });
        // The picture arrives as Base64 text and is decoded to bytes for Glide. Null or empty text
        // skips loading and leaves the layout's image, but the loader is hidden in both cases,
        // which ends the fetch started in fetchUserProfile.
        userProfileViewModel.getProfilePicLiveData().observe(this, response -> {
            if (!(response == null || response.length() == 0)) {
                Glide.with(this)
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.icv_no_image_in_profile).error(R.drawable.icv_no_image_in_profile))
                        .load(Base64.decode(response, Base64.DEFAULT))
                        .into((CircleImageView) findViewById(R.id.userImageview));
            }
            ViewUtils.hideView((LinearLayout) findViewById(R.id.ly_loading_view));
        });
        // The message content is not shown; any error produces the offline string.
        userProfileViewModel.getErrorMessage().observe(this, message -> {
            ViewUtils.hideView((LinearLayout) findViewById(R.id.ly_loading_view));
            Toast.makeText(this, getString(R.string.str_offline), Toast.LENGTH_SHORT).show();
        });
        // A failed update hides the loader and shows why, as the site editor does.
        userProfileViewModel.getCreateSiteError().observe(this, message -> {
            ViewUtils.hideView((LinearLayout) findViewById(R.id.ly_loading_view));
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Adds a new MyTextWatcher to each of the six editable fields so that every keystroke
     * revalidates that field. Each call adds watchers rather than replacing them, so a second call
     * would run each validator twice per change.
     */
    public final void enablePermissions() {
        ((TextInputEditText) findViewById(R.id.et_first_name))
                .addTextChangedListener(new MyTextWatcher((TextInputEditText) findViewById(R.id.et_first_name)));
        ((TextInputEditText) findViewById(R.id.et_last_name))
                .addTextChangedListener(new MyTextWatcher((TextInputEditText) findViewById(R.id.et_last_name)));
        ((TextInputEditText) findViewById(R.id.et_phone_num))
                .addTextChangedListener(new MyTextWatcher((TextInputEditText) findViewById(R.id.et_phone_num)));
        ((TextInputEditText) findViewById(R.id.et_address))
                .addTextChangedListener(new MyTextWatcher((TextInputEditText) findViewById(R.id.et_address)));
        ((TextInputEditText) findViewById(R.id.et_city_name))
                .addTextChangedListener(new MyTextWatcher((TextInputEditText) findViewById(R.id.et_city_name)));
        ((TextInputEditText) findViewById(R.id.et_country_name))
                .addTextChangedListener(new MyTextWatcher((TextInputEditText) findViewById(R.id.et_country_name)));
    }

    /**
     * Reuses the profile_dialog layout, with its logout-named ids, as a one-button confirmation;
     * the cancel button is hidden, so the only way out is the button that finishes the activity.
     * It does nothing when the activity is already finishing, since a dialog needs a live window.
     */
    public final void showProfileUpdatedDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.profile_dialog, null);
            builder.setView(view);
            ((TextView) view.findViewById(R.id.txt_logout_title)).setText(R.string.txt_profile_updated);
            ((TextView) view.findViewById(R.id.txt_logout)).setText(R.string.txt_profile);
            AlertDialog dialog = builder.create();
            view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.btnLogout).setOnClickListener(view1 -> finish());
            dialog.show();
        }
    }

    /**
     * Bound to one field. Only onTextChanged acts: it switches on that field's id and runs the
     * matching validator, which sets an error and focus on failure. The focus request lands on the
     * field being typed in, so typing is not interrupted.
     */
    public final class MyTextWatcher implements TextWatcher {
        public final View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            switch (view.getId()) {

                case R.id.et_address:
                    validAddress((TextInputEditText) findViewById(R.id.et_address));
                    break;

                case R.id.et_city_name:
                    validCity((TextInputEditText) findViewById(R.id.et_city_name));
                    break;

                case R.id.et_country_name:
                    validCountry((TextInputEditText) findViewById(R.id.et_country_name));
                    break;

                case R.id.et_first_name:
                    validFirstName((TextInputEditText) findViewById(R.id.et_first_name));
                    break;

                case R.id.et_last_name:
                    validLastName((TextInputEditText) findViewById(R.id.et_last_name));
                    break;

                case R.id.et_phone_num:
                    validPhoneNum((TextInputEditText) findViewById(R.id.et_phone_num));
                    break;
                default:
                    break;

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Single click handler for every button on the screen, dispatching on the clicked view's id; a
     * null view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // Switches to edit mode. It attaches validators, reveals "change photo", swaps the
            // basic buttons for the update and cancel row, and makes all six inputs focusable. It
            // also opens the keyboard on the first name.
            case R.id.img_edit:
                enablePermissions();
                findViewById(R.id.txt_change_photo).setVisibility(View.VISIBLE);
                findViewById(R.id.img_edit).setVisibility(View.GONE);
                findViewById(R.id.ly_update_bottom_buttons).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_basic_btns).setVisibility(View.GONE);
                ViewUtils.showKeyboard(binding.firstNameInput, this);
                binding.firstNameInput.setFocusableInTouchMode(true);
                binding.firstNameInput.requestFocus();
                Editable etext = binding.firstNameInput.getText();
                if (etext != null) {
                    // Putting the selection at the text length places the cursor after the last
                    // character; for "Ana" that is position 3.
                    int position = etext.length();
                    binding.firstNameInput.setSelection(position);
                }

                binding.lastNameInput.setFocusableInTouchMode(true);
                binding.phoneInput.setFocusableInTouchMode(true);

                binding.addressInput.setFocusableInTouchMode(true);
                binding.cityInput.setFocusableInTouchMode(true);
                binding.countryInput.setFocusableInTouchMode(true);
                break;

            case R.id.btn_cancel:
                finish();
                break;

            // Validation stops at the first failing field, and nothing is sent unless every field
            // passes.
            case R.id.btn_update:
                if (validateAllFields()) {
                    submitProfileUpdate();
                }

                break;

            // The tag "AddPhotoFragment" is what onActivityResult and onCameraPhotoTaken look up
            // to dismiss this dialog once an image comes back.
            case R.id.txt_change_photo:
                FragmentManager fragmentManager = getSupportFragmentManager();
                AddPhotoDialogFragment addPhotoDialog = new AddPhotoDialogFragment();
                addPhotoDialog.show(fragmentManager, "AddPhotoFragment");
                break;
            case R.id.iv_btn_left:
                finish();
                break;
            // The email travels to the confirm dialog under the key "Email-ID", which that dialog
            // has to read with the same key.
            case R.id.btn_del_acc:
                Bundle args = new Bundle();
                DeleteAccountConfirmDialog deleteAccountConfirmDialog = new DeleteAccountConfirmDialog();
                args.putString("Email-ID", String.valueOf(binding.emailInput.getText()));
                deleteAccountConfirmDialog.setArguments(args);
                deleteAccountConfirmDialog.show(getSupportFragmentManager(), "DeleteAccountConfirmationDialogFragment");
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker leaves photoFile as it was. A
     * camera result defers to onCameraPhotoTaken. A picked image is previewed straight from its
     * URI, the photo dialog is closed, and the URI is turned into a file path for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                onCameraPhotoTaken();
            } else if (requestCode == REQUEST_PICK_IMAGE) {

                Uri fileUri = data == null ? null : data.getData();

                ((CircleImageView) findViewById(R.id.userImageview)).setImageURI(fileUri);
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment addPhotoDialogFragment = fragmentManager.findFragmentByTag("AddPhotoFragment");
                if (addPhotoDialogFragment instanceof AddPhotoDialogFragment) {
                    ((AddPhotoDialogFragment) addPhotoDialogFragment).dismiss();
                }

                // The two path resolvers are tried in order; the document-path one runs only when
                // the first returns null.
                String filePath = ViewUtils.getFilePath(this, fileUri);
                if (filePath == null) {
                    filePath = ViewUtils.getDocumentPath(this, fileUri);
                }

                File file = new File(filePath);
                this.photoFile = file;
            }
        }
    }

    /**
     * Fails when the text is blank after trimming or contains any of <, /, \ or >. For example, "
     * " fails as blank and "Jo/Ann" fails on the slash; surrounding spaces on otherwise valid text
     * are accepted.
     */
    public final boolean validFirstName(TextInputEditText etFirstName) {

        if (StringsKt.trim((CharSequence) String.valueOf(etFirstName.getText())).toString().length() == 0
                || new Regex("[</\\\\>]").containsMatchIn(String.valueOf(etFirstName.getText()))) {
            etFirstName.setError(getString(R.string.txt_invalid_firstname));
            etFirstName.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Runs in field order and returns at the first failure, so only that field gets the new error
     * and focus, and later fields are not checked. The required check comes first so that a blank
     * name shows the required-field message instead of the invalid-name one.
     */
    public final boolean validateAllFields() {
        TextInputEditText etFirstName = findViewById(R.id.et_first_name);
        if (!validateRequiredField(etFirstName) || !validFirstName(etFirstName)) {
            return false;
        }

        TextInputEditText etLastName = findViewById(R.id.et_last_name);
        if (!validateRequiredField(etLastName) || !validLastName(etLastName)) {
            return false;
        }

        // The && chain short-circuits, keeping the stop-at-first-failure order for the remaining
        // four fields.
        return validAddress((TextInputEditText) findViewById(R.id.et_address))
                && validCity((TextInputEditText) findViewById(R.id.et_city_name))
                && validCountry((TextInputEditText) findViewById(R.id.et_country_name))
                && validPhoneNum((TextInputEditText) findViewById(R.id.et_phone_num));
    }

    /**
     * Any text that is not blank after trimming counts as present; blank text gets the
     * required-field error and focus.
     */
    public final boolean validateRequiredField(TextInputEditText editText) {
        boolean hasValue = StringsKt.trim((CharSequence) String.valueOf(editText.getText())).toString().length() != 0;
        if (!hasValue) {
            editText.setError(getString(R.string.txt_required_field));
            editText.requestFocus();
        }
        return hasValue;
    }

    public final boolean validLastName(TextInputEditText etLastName) {

        if ((StringsKt.trim((CharSequence) String.valueOf(etLastName.getText())).toString().length() == 0)
                || new Regex("[</\\\\>]").containsMatchIn(String.valueOf(etLastName.getText()))) {
            etLastName.setError(getString(R.string.txt_invalid_lastname));
            etLastName.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Only the character count is checked, not the characters themselves. "555-123-45" (10
     * characters) passes, while "5551234" fails with the length message.
     */
    public final boolean validPhoneNum(TextInputEditText etPhoneNum) {
        String phoneNum = String.valueOf(etPhoneNum.getText());
        if (phoneNum.length() == 0) {
            etPhoneNum.setError(getString(R.string.txt_invalid_phonenum));
            etPhoneNum.requestFocus();
            return false;
        } else if (phoneNum.length() < 10) {
            etPhoneNum.setError(getString(R.string.txt_invalid_length));
            etPhoneNum.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * When offline it only shows a toast, and the loader is never shown. When online it shows the
     * loader and reads the field text, including email and zipcode, which validateAllFields does
     * not check. Alternate number, license and user type go out as empty strings, and photoFile is
     * null unless a new image was chosen. The create-site observers hide the loader when the call
     * ends.
     */
    public final void submitProfileUpdate() {
        if (SolarGatewayApplication.isConnected()) {
            ViewUtils.showView((LinearLayout) findViewById(R.id.ly_loading_view));
            String firstName = String.valueOf(((TextInputEditText) findViewById(R.id.et_first_name)).getText());
            String lastName = String.valueOf(((TextInputEditText) findViewById(R.id.et_last_name)).getText());
            String email = String.valueOf(((TextInputEditText) findViewById(R.id.et_email)).getText());
            String phoneNo = String.valueOf(((TextInputEditText) findViewById(R.id.et_phone_num)).getText());
            String alternateNo = "";
            String country = String.valueOf(((TextInputEditText) findViewById(R.id.et_country_name)).getText());
            String city = String.valueOf(((TextInputEditText) findViewById(R.id.et_city_name)).getText());
            String address = String.valueOf(((TextInputEditText) findViewById(R.id.et_address)).getText());
            String zipcode = String.valueOf(((TextInputEditText) findViewById(R.id.et_zipcode)).getText());
            String licenseNo = "";
            String userTypeId = "";
            userProfileViewModel.updateUserInformation(firstName, lastName, email, phoneNo,
                    alternateNo, country, city, address, userTypeId, zipcode,
                    licenseNo, photoFile);
        } else {
            Toast.makeText(this, getString(R.string.str_offline), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for camera permission only when it is not already granted; onGalleryClick calls it and
     * then opens the gallery straight away, without waiting for the answer.
     */
    public final void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }


    /**
     * If permission is granted, it opens the camera or gallery according to cameraRequested. If
     * not, there are three paths: a rationale dialog leading to the system prompt, a dialog
     * leading to app settings when the stored flag is set, or the system prompt directly. Every
     * not-granted path sets the flag, so a later attempt with no rationale offered goes to
     * settings instead of a prompt the system may no longer show.
     */
    public final void handleCameraClick() {
        if (ContextCompat.checkSelfPermission(this, cameraPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    this.cameraPermissions[0])) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.profile_dialog, null);
                builder.setView(view);
                ((TextView) view.findViewById(R.id.txt_logout_title)).setText(R.string.txt_allow_permission);
                ((TextView) view.findViewById(R.id.txt_logout)).setText(R.string.txt_need_permission);
                AlertDialog dialog = builder.create();
                view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> dialog.dismiss());
                ((AppCompatTextView) view.findViewById(R.id.btnLogout)).setText(R.string.btn_grant);
                view.findViewById(R.id.btnLogout).setOnClickListener(view1 -> {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(ProfileActivity.this, cameraPermissions, REQUEST_CAMERA_PERMISSION);
                });
                dialog.show();
            } else {
                if (callPermissionStatus.getBoolean(
                        cameraPermissions[0], false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view = getLayoutInflater().inflate(R.layout.profile_dialog, null);
                    builder.setView(view);
                    ((TextView) view.findViewById(R.id.txt_logout_title)).setText(R.string.txt_storage_permission);
                    ((TextView) view.findViewById(R.id.txt_logout)).setText(R.string.txt_need_permission);
                    AlertDialog dialog = builder.create();
                    view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> dialog.dismiss());
                    ((AppCompatTextView) view.findViewById(R.id.btnLogout)).setText(R.string.btn_grant);
                    view.findViewById(R.id.btnLogout).setOnClickListener(view1 -> {
                        dialog.dismiss();
                        // The package: URI makes the settings intent open this app's own details
                        // page, where camera access can be switched on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_CAMERA_PERMISSION);
                    });
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            cameraPermissions,
                            REQUEST_CAMERA_PERMISSION);
                }
            }
            SharedPreferences.Editor editor = callPermissionStatus.edit();
            editor.putBoolean(cameraPermissions[0], true);
            editor.apply();
        } else if (cameraRequested) {
            openCamera();
        } else {
            openGallery();
        }

    }

    /**
     * Runs only when some app can handle image capture. The local photoFile shadows the field; the
     * field is set later in onCameraPhotoTaken. If creating the file throws, the error is
     * swallowed and no camera is launched. The FileProvider authority, package name plus
     * ".fileprovider", must match a provider declared for the app, or getUriForFile throws.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }

            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                        photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }


        }

    }

    public final void setCurrentPhotoPath(String path) {
        this.currentPhotoPath = path;
    }

    public final String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    /**
     * Pairs with the restore in onCreate under the same "currentPhotoPath" key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    /**
     * Locale.US keeps the timestamp digits ASCII on any device locale. createTempFile adds its own
     * random part to the name, so two photos taken in the same second still get distinct files.
     * Creating the file also records its absolute path for onCameraPhotoTaken.
     */
    public final File createImageFile() throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = File.createTempFile(
                "PHOTO_" + timestamp, ".jpg", storageDir
        );
        setCurrentPhotoPath(file.getAbsolutePath());
        return file;
    }


    /**
     * currentPhotoPath is a plain absolute path, so parsing it gives a scheme-less URI whose
     * getPath returns the same path, and photoFile ends up pointing at the file the camera wrote.
     * The image is previewed through Glide, and the photo dialog is then dismissed whether or not
     * a path was found.
     */
    public final void onCameraPhotoTaken() {
        Uri uri = Uri.parse(getCurrentPhotoPath());
        if (uri.getPath() != null) {
            photoFile = new File(uri.getPath());
            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.icv_no_image_in_profile)
                            .error(R.drawable.icv_no_image_in_profile))
                    .load(photoFile)
                    .into((CircleImageView) findViewById(R.id.userImageview));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment addPhotoDialogFragment = fragmentManager.findFragmentByTag("AddPhotoFragment");
        if (addPhotoDialogFragment instanceof AddPhotoDialogFragment) {
            ((AddPhotoDialogFragment) addPhotoDialogFragment).dismiss();
        }
    }

    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    /**
     * Clears the camera choice, asks for camera permission if it is missing, then opens the
     * gallery regardless of the outcome.
     */
    @Override
    public void onGalleryClick() {
        cameraRequested = false;
        requestCameraPermission();
        openGallery();
    }

    /**
     * Marks the camera as the choice before handleCameraClick, which opens the camera only when
     * permission is already granted.
     */
    @Override
    public void onCameraClick() {
        cameraRequested = true;
        handleCameraClick();
    }
}
