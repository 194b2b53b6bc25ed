package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.settings.profile.UserProfileViewModel2;

import com.google.android.material.textfield.TextInputEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileEditBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatButton cancelButton;

    @NonNull
    public final AppCompatButton deleteAccountButton;

    @NonNull
    public final AppCompatButton updateButton;

    @NonNull
    public final TextInputEditText addressInput;

    @NonNull
    public final TextInputEditText cityInput;

    @NonNull
    public final TextInputEditText countryInput;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputEditText firstNameInput;

    @NonNull
    public final TextInputEditText lastNameInput;

    @NonNull
    public final TextInputEditText phoneInput;

    @NonNull
    public final TextInputEditText roleInput;

    @NonNull
    public final View headerLayout;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final LinearLayout deleteAccountLayout;

    @NonNull
    public final CircleImageView profileImage;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final AppCompatTextView changePhotoText;

    @NonNull
    public final LinearLayout typeOfUserLayout;

    @NonNull
    public final View divider;

    /**
     * setViewModel in ProfileEditBindingImpl writes it and executeBindings reads it once per pass;
     * it is null until a model is set.
     */
    @Bindable
    public UserProfileViewModel2 viewModel;

    /**
     * The first three arguments go to ViewDataBinding; the rest are stored in parameter order, and
     * with eight TextInputEditText parameters in a row a swapped argument compiles but shows
     * profile data in the wrong input.
     */
    public ProfileEditBinding(Object obj, View view, int i, AppCompatButton appCompatButton,
            AppCompatButton appCompatButton2, AppCompatButton appCompatButton3,
            TextInputEditText textInputEditText, TextInputEditText textInputEditText2,
            TextInputEditText textInputEditText3, TextInputEditText textInputEditText4,
            TextInputEditText textInputEditText5, TextInputEditText textInputEditText6,
            TextInputEditText textInputEditText7, TextInputEditText textInputEditText8, View view2,
            LinearLayout linearLayout, LinearLayout linearLayout2, CircleImageView circleImageView,
            ScrollView scrollView2, AppCompatTextView appCompatTextView,
            LinearLayout linearLayout3, View view3) {
        super(obj, view, i);
        this.cancelButton = appCompatButton;
        this.deleteAccountButton = appCompatButton2;
        this.updateButton = appCompatButton3;
        this.addressInput = textInputEditText;
        this.cityInput = textInputEditText2;
        this.countryInput = textInputEditText3;
        this.emailInput = textInputEditText4;
        this.firstNameInput = textInputEditText5;
        this.lastNameInput = textInputEditText6;
        this.phoneInput = textInputEditText7;
        this.roleInput = textInputEditText8;
        this.headerLayout = view2;
        this.buttonLayout = linearLayout;
        this.deleteAccountLayout = linearLayout2;
        this.profileImage = circleImageView;
        this.scrollView = scrollView2;
        this.changePhotoText = appCompatTextView;
        this.typeOfUserLayout = linearLayout3;
        this.divider = view3;
    }

    /**
     * Implementations must also mark the binding dirty and request a rebind; storing the field
     * alone would leave the inputs showing the old profile.
     */
    public abstract void setViewModel(@Nullable UserProfileViewModel2 userProfileViewModel2);
}
