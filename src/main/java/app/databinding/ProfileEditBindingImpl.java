/*
 * Fills the eight profile text inputs from the UserProfileResponse held in the view model's
 * userProfile ObservableField. setViewModel marks bit 2, a change in the observed field marks bit
 * 1 through onFieldChange, and invalidateAll sets bit 4. executeBindings takes and clears the bits
 * under the lock, registers slot 0 on the current model's field, and writes all eight inputs
 * whenever any bit was set. The binding runs one way: text typed into the inputs is never read
 * back into the model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.settings.profile.UserProfileViewModel2;

import com.google.android.material.textfield.TextInputEditText;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.settings.entity.UserProfileResponse;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Adds rootLayout, the bound root view the base class doesn't expose.
 */
public class ProfileEditBindingImpl extends ProfileEditBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * All bits set at start so a rebind is pending even before invalidateAll sets 4.
     */
    public long dirtyFlags = -1;
    @NonNull
    public final RelativeLayout rootLayout;

    static {
        viewIdMap.put(R.id.headerLayout, 9);
        viewIdMap.put(com.google.android.material.R.id.scrollView, 10);
        viewIdMap.put(R.id.view1, 11);
        viewIdMap.put(R.id.profileImage, 12);
        viewIdMap.put(R.id.txt_change_photo, 13);
        viewIdMap.put(R.id.typeOfUserLyt, 14);
        viewIdMap.put(R.id.llBtnLayout, 15);
        viewIdMap.put(R.id.btn_cancel, 16);
        viewIdMap.put(R.id.btn_update, 17);
        viewIdMap.put(R.id.llDelAccLayout, 18);
        viewIdMap.put(R.id.btn_del_acc, 19);
    }

    public ProfileEditBindingImpl(@Nullable DataBindingComponent dataBindingComponent,
            @NonNull View view) {
        // 20 slots: the highest mapped index, 19, plus one.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 20,
                includedLayouts, viewIdMap));
    }

    /**
     * Stores the model before marking bit 2 so the next pass sees it; notifyPropertyChanged(8)
     * tells this binding's listeners that variable 8 changed, and requestRebind only schedules the
     * pass. A null model is accepted and blanks all inputs on that pass.
     */
    @Override // app.databinding.ProfileEditBinding
    public void setViewModel(@Nullable UserProfileViewModel2 userProfileViewModel2) {
        this.viewModel = userProfileViewModel2;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Only field id 0, which ObservableField reports when set, counts; any other id returns false
     * and schedules nothing.
     */
    public final boolean onProfileFieldChanged(ObservableField<UserProfileResponse> observableField,
            int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Bit 4 alone passes the mask 7 in executeBindings, so all inputs are rewritten.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * Slot 0 is the only observed field; the cast assumes the object registered there is the field
     * from getUserProfile.
     */
    public boolean onFieldChange(int i, Object obj, int i2) {
        if (i == 0) {
            return onProfileFieldChanged((ObservableField) obj, i2);
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        if (8 != i) {
            return false;
        }
        setViewModel((UserProfileViewModel2) obj);
        return true;
    }

    public ProfileEditBindingImpl(DataBindingComponent dataBindingComponent, View view,
            Object[] objArr) {
        // 1 is the count of observed slots; e.g. objArr[1] becomes firstNameInput and objArr[4]
        // emailInput.
        super(dataBindingComponent, view, 1, (AppCompatButton) objArr[16], (AppCompatButton) objArr[19],
                (AppCompatButton) objArr[17], (TextInputEditText) objArr[6],
                (TextInputEditText) objArr[7], (TextInputEditText) objArr[8],
                (TextInputEditText) objArr[4], (TextInputEditText) objArr[1],
                (TextInputEditText) objArr[2], (TextInputEditText) objArr[5],
                (TextInputEditText) objArr[3], (View) objArr[9], (LinearLayout) objArr[15],
                (LinearLayout) objArr[18], (CircleImageView) objArr[12], (ScrollView) objArr[10],
                (AppCompatTextView) objArr[13], (LinearLayout) objArr[14], (View) objArr[11]);
        // The binding tags were only needed for lookup, so they are cleared; setRootTag then
        // records this binding on the root view.
        this.addressInput.setTag(null);
        this.cityInput.setTag(null);
        this.countryInput.setTag(null);
        this.emailInput.setTag(null);
        this.firstNameInput.setTag(null);
        this.lastNameInput.setTag(null);
        this.phoneInput.setTag(null);
        this.roleInput.setTag(null);
        this.rootLayout = (RelativeLayout) objArr[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once per pass; a setViewModel during the pass sets bit 2 again and leads to another
        // pass.
        UserProfileViewModel2 model = this.viewModel;
        long changed = dirty & 7L;
        UserProfileResponse response = null;
        if (changed != 0L) {
            // With a null model the field is null, so updateRegistration(0, null) drops any
            // listener left on the previous model's field and the response stays null.
            ObservableField<UserProfileResponse> userProfile =
                    model != null ? model.getUserProfile() : null;
            updateRegistration(0, userProfile);
            response = userProfile != null ? userProfile.get() : null;
        }
        String phone;
        String city;
        String lastName;
        String userRole;
        String address;
        String firstName;
        String email;
        String country;
        // A null response (no model, no field, or an empty field) leaves every value null, which
        // clears each input.
        if (response != null) {
            phone = response.getPhone();
            city = response.getCity();
            lastName = response.getLastName();
            userRole = response.getUserRole();
            address = response.getAddress();
            firstName = response.getFirstName();
            email = response.getEmail();
            country = response.getCountry();
        } else {
            phone = null;
            city = null;
            lastName = null;
            userRole = null;
            address = null;
            firstName = null;
            email = null;
            country = null;
        }
        // Each setText replaces what the user typed, so any profile change or new model overwrites
        // unsaved edits.
        if (changed != 0L) {
            TextViewBindingAdapter.setText(this.addressInput, address);
            TextViewBindingAdapter.setText(this.cityInput, city);
            TextViewBindingAdapter.setText(this.countryInput, country);
            TextViewBindingAdapter.setText(this.emailInput, email);
            TextViewBindingAdapter.setText(this.firstNameInput, firstName);
            TextViewBindingAdapter.setText(this.lastNameInput, lastName);
            TextViewBindingAdapter.setText(this.phoneInput, phone);
            TextViewBindingAdapter.setText(this.roleInput, userRole);
        }
    }
}
