/*
 * Holds typed references to the views of the edit-profile screen, so callers can read and fill its
 * inputs without repeated lookups. An instance comes from inflate, which builds the
 * activity_edit_profile_v2 layout and passes its root to bind, or from bind on a root the caller
 * has already inflated. bind looks up every required view by id in a fixed order. On the first
 * absent view it throws a NullPointerException naming that id; otherwise the private constructor
 * stores the found views in final fields. After construction nothing changes, and getRoot returns
 * the top-level RelativeLayout for the caller to display.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and every field refers
 * to a view that bind actually found in the layout.
 */
public final class EditProfileV2Binding {


    /**
     * The layout's top-level view. bind casts the given root to RelativeLayout, so a layout whose
     * root is another class fails with ClassCastException before this field is set.
     */
    @NonNull
    private final RelativeLayout root;

    /**
     * Button with id btnAddContacts; this class only holds it and sets no listener on it.
     */
    @NonNull
    public final Button addContactsButton;

    /**
     * Button with id btnSave; any click handling must be attached by whoever holds the binding.
     */
    @NonNull
    public final Button saveButton;

    /**
     * Bound to the view with id etCityName.
     */
    @NonNull
    public final EditText cityInput;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final EditText firstNameInput;

    /**
     * Bound to the view with id etFlatName.
     */
    @NonNull
    public final EditText flatInput;

    @NonNull
    public final EditText lastNameInput;

    @NonNull
    public final EditText localityInput;

    /**
     * Bound to etNearestHomeMetro; officeMetroInput below is bound to etNearestOfficeMetro in the
     * same way.
     */
    @NonNull
    public final EditText homeMetroInput;

    @NonNull
    public final EditText officeMetroInput;

    @NonNull
    public final EditText streetInput;

    /**
     * Bound to the id etzipcode, which is spelled in lower case after its prefix, unlike the other
     * input ids.
     */
    @NonNull
    public final EditText zipcodeInput;

    /**
     * Bound to ivLetsMakeTravelSafer; travelSafeText holds the matching tvLetsMakeTravelSafer
     * text.
     */
    @NonNull
    public final ImageView travelSafeImage;

    @NonNull
    public final LinearLayout addressDetailsLayout;

    /**
     * Typed as ConstraintLayout even though its id, llEmergencyContact, uses the same prefix as
     * the LinearLayout sections.
     */
    @NonNull
    public final ConstraintLayout emergencyContactLayout;

    @NonNull
    public final LinearLayout metroDetailsLayout;

    @NonNull
    public final LinearLayout personalDetailsLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RadioButton femaleRadio;

    @NonNull
    public final RadioButton maleRadio;

    @NonNull
    public final RadioButton othersRadio;

    /**
     * Group for the three gender radio buttons, found by id rgGender; the buttons are also exposed
     * one by one above.
     */
    @NonNull
    public final RadioGroup genderGroup;

    /**
     * Found by id rvContactList; this class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView contactList;

    /**
     * The appcompat Toolbar found by id toolbar, not the platform android.widget.Toolbar.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Bound to tvAddYourDearOnes.
     */
    @NonNull
    public final TextView addDearOnesText;

    @NonNull
    public final TextView travelSafeText;

    /**
     * Parameters follow the lookup order in bind. The label TextViews from flatLabel onward are
     * passed in, but no field holds them, so callers cannot reach them through this binding.
     */
    private EditProfileV2Binding(@NonNull RelativeLayout rootView, @NonNull Button addContactsButton,
                                 @NonNull Button saveButton, @NonNull EditText cityInput,
                                 @NonNull EditText emailInput, @NonNull EditText firstNameInput,
                                 @NonNull EditText flatInput, @NonNull EditText lastNameInput,
                                 @NonNull EditText localityInput, @NonNull EditText homeMetroInput,
                                 @NonNull EditText officeMetroInput, @NonNull EditText streetInput,
                                 @NonNull EditText zipcodeInput, @NonNull ImageView travelSafeImage,
                                 @NonNull LinearLayout addressDetailsLayout,
                                 @NonNull ConstraintLayout emergencyContactLayout,
                                 @NonNull LinearLayout metroDetailsLayout,
                                 @NonNull LinearLayout personalDetailsLayout,
                                 @NonNull ProgressBar progressBar, @NonNull RadioButton femaleRadio,
                                 @NonNull RadioButton maleRadio, @NonNull RadioButton othersRadio,
                                 @NonNull RadioGroup genderGroup,
                                 @NonNull RecyclerView contactList,
                                 @NonNull Toolbar toolbar, @NonNull TextView addDearOnesText,
                                 @NonNull TextView flatLabel,
                                 @NonNull TextView genderLabel, @NonNull TextView lastNameLabel,
                                 @NonNull TextView travelSafeText,
                                 @NonNull TextView localityLabel,
                                 @NonNull TextView mobileNumberLabel, @NonNull TextView nameLabel,
                                 @NonNull TextView nearHomeLabel, @NonNull TextView nearOfficeLabel,
                                 @NonNull TextView pincodeLabel, @NonNull TextView streetLabel,
                                 @NonNull TextView youCanAdd2ContactsLabel) {
        // The assignments can run in any order. bind has already rejected null for each argument,
        // so every NonNull field really is non-null.
        this.root = rootView;
        this.addContactsButton = addContactsButton;
        this.saveButton = saveButton;
        this.cityInput = cityInput;
        this.emailInput = emailInput;
        this.firstNameInput = firstNameInput;
        this.flatInput = flatInput;
        this.lastNameInput = lastNameInput;
        this.localityInput = localityInput;
        this.homeMetroInput = homeMetroInput;
        this.officeMetroInput = officeMetroInput;
        this.streetInput = streetInput;
        this.zipcodeInput = zipcodeInput;
        this.travelSafeImage = travelSafeImage;
        this.addressDetailsLayout = addressDetailsLayout;
        this.emergencyContactLayout = emergencyContactLayout;
        this.metroDetailsLayout = metroDetailsLayout;
        this.personalDetailsLayout = personalDetailsLayout;
        this.progressBar = progressBar;
        this.femaleRadio = femaleRadio;
        this.maleRadio = maleRadio;
        this.othersRadio = othersRadio;
        this.genderGroup = genderGroup;
        this.contactList = contactList;
        this.toolbar = toolbar;
        this.addDearOnesText=addDearOnesText;
        this.travelSafeText=travelSafeText;

    }

    /**
     * Looks up views with findViewById, which checks the root and all of its descendants and
     * returns the first match. Each id must therefore identify the intended view within this tree.
     */
    @NonNull
    public static EditProfileV2Binding bind(@NonNull View rootView) {
        // Before each lookup, id is set to the id being searched for, so when a check breaks out
        // it still holds the id of the view that was missing.
        int id;
        // The labelled block gives failure a single exit: any break skips the return at the end of
        // the block and lands on the exception code after it.
        missingId:
        {
            // Lookup order decides which id the error reports when several are absent. For
            // example, if both btnSave and etEmail are missing, the message names btnSave because
            // it is checked first.
            id = R.id.btnAddContacts;
            Button addContacts = rootView.findViewById(id);
            if (addContacts == null) {
                break missingId;
            }

            id = R.id.btnSave;
            Button save = rootView.findViewById(id);
            if (save == null) {
                break missingId;
            }

            id = R.id.etCityName;
            EditText etCityName = rootView.findViewById(id);
            if (etCityName == null) {
                break missingId;
            }

            id = R.id.etEmail;
            EditText etEmail = rootView.findViewById(id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.etFirstName;
            EditText etFirstName = rootView.findViewById(id);
            if (etFirstName == null) {
                break missingId;
            }

            id = R.id.etFlatName;
            EditText etFlatName = rootView.findViewById(id);
            if (etFlatName == null) {
                break missingId;
            }

            id = R.id.etLastName;
            EditText etLastName = rootView.findViewById(id);
            if (etLastName == null) {
                break missingId;
            }

            id = R.id.etLocalityName;
            EditText etLocalityName = rootView.findViewById(id);
            if (etLocalityName == null) {
                break missingId;
            }

            id = R.id.etNearestHomeMetro;
            EditText etNearestHomeMetro = rootView.findViewById(id);
            if (etNearestHomeMetro == null) {
                break missingId;
            }

            id = R.id.etNearestOfficeMetro;
            EditText etNearestOfficeMetro = rootView.findViewById(id);
            if (etNearestOfficeMetro == null) {
                break missingId;
            }

            id = R.id.etStreetName;
            EditText etStreetName = rootView.findViewById(id);
            if (etStreetName == null) {
                break missingId;
            }

            id = R.id.etzipcode;
            EditText etzipcode = rootView.findViewById(id);
            if (etzipcode == null) {
                break missingId;
            }

            id = R.id.ivLetsMakeTravelSafer;
            ImageView ivLetsMakeTravelSafer = rootView.findViewById(id);
            if (ivLetsMakeTravelSafer == null) {
                break missingId;
            }

            id = R.id.llAddressDetails;
            LinearLayout llAddressDetails = rootView.findViewById(id);
            if (llAddressDetails == null) {
                break missingId;
            }

            // findViewById is generic, so the cast to ConstraintLayout happens at this assignment.
            // A view of another class with this id throws ClassCastException instead of reaching
            // the missing-id path.
            id = R.id.llEmergencyContact;
            ConstraintLayout llEmergencyContact = rootView.findViewById(id);
            if (llEmergencyContact == null) {
                break missingId;
            }

            id = R.id.llMetroDetails;
            LinearLayout llMetroDetails = rootView.findViewById(id);
            if (llMetroDetails == null) {
                break missingId;
            }

            id = R.id.llPersonalDetails;
            LinearLayout llPersonalDetails = rootView.findViewById(id);
            if (llPersonalDetails == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rbFemale;
            RadioButton rbFemale = rootView.findViewById(id);
            if (rbFemale == null) {
                break missingId;
            }

            id = R.id.rbMale;
            RadioButton rbMale = rootView.findViewById(id);
            if (rbMale == null) {
                break missingId;
            }

            id = R.id.rbOthers;
            RadioButton rbOthers = rootView.findViewById(id);
            if (rbOthers == null) {
                break missingId;
            }

            id = R.id.rgGender;
            RadioGroup rgGender = rootView.findViewById(id);
            if (rgGender == null) {
                break missingId;
            }

            id = R.id.rvContactList;
            RecyclerView contactList = rootView.findViewById(id);
            if (contactList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbarEditProfile = rootView.findViewById(id);
            if (toolbarEditProfile == null) {
                break missingId;
            }

            id = R.id.tvAddYourDearOnes;
            TextView tvAddYourDearOnes = rootView.findViewById(id);
            if (tvAddYourDearOnes == null) {
                break missingId;
            }

            // The label lookups from here through tvYouCanAdd2Contacts make bind fail whenever any
            // label is absent, even though the constructor keeps none of them.
            id = R.id.tvFlat;
            TextView tvFlat = rootView.findViewById(id);
            if (tvFlat == null) {
                break missingId;
            }

            id = R.id.tvGender;
            TextView tvGender = rootView.findViewById(id);
            if (tvGender == null) {
                break missingId;
            }

            id = R.id.tvLastName;
            TextView tvLastName = rootView.findViewById(id);
            if (tvLastName == null) {
                break missingId;
            }

            id = R.id.tvLetsMakeTravelSafer;
            TextView tvLetsMakeTravelSafer = rootView.findViewById(id);
            if (tvLetsMakeTravelSafer == null) {
                break missingId;
            }

            id = R.id.tvLocality;
            TextView tvLocality = rootView.findViewById(id);
            if (tvLocality == null) {
                break missingId;
            }

            id = R.id.tvMobileNumber;
            TextView tvMobileNumber = rootView.findViewById(id);
            if (tvMobileNumber == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvNearHome;
            TextView tvNearHome = rootView.findViewById(id);
            if (tvNearHome == null) {
                break missingId;
            }

            id = R.id.tvNearOffice;
            TextView tvNearOffice = rootView.findViewById(id);
            if (tvNearOffice == null) {
                break missingId;
            }

            id = R.id.tvPincode;
            TextView tvPincode = rootView.findViewById(id);
            if (tvPincode == null) {
                break missingId;
            }

            id = R.id.tvStreet;
            TextView tvStreet = rootView.findViewById(id);
            if (tvStreet == null) {
                break missingId;
            }

            id = R.id.tvYouCanAdd2Contacts;
            TextView tvYouCanAdd2Contacts = rootView.findViewById(id);
            if (tvYouCanAdd2Contacts == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. Many arguments share a type, so the order
            // must match the constructor parameters exactly; a swap would compile and silently
            // wire the wrong view.
            return new EditProfileV2Binding((RelativeLayout) rootView, addContacts, save,
                    etCityName, etEmail, etFirstName, etFlatName, etLastName, etLocalityName,
                    etNearestHomeMetro, etNearestOfficeMetro, etStreetName, etzipcode,
                    ivLetsMakeTravelSafer, llAddressDetails, llEmergencyContact, llMetroDetails,
                    llPersonalDetails, progressBar, rbFemale, rbMale, rbOthers, rgGender,
                    contactList, toolbarEditProfile, tvAddYourDearOnes, tvFlat, tvGender,
                    tvLastName, tvLetsMakeTravelSafer, tvLocality, tvMobileNumber, tvName,
                    tvNearHome, tvNearOffice, tvPincode, tvStreet, tvYouCanAdd2Contacts);
        }
        // getResourceName turns the numeric id into a name of the form package:id/entry, so a
        // missing etEmail gives a message ending in id/etEmail. It throws
        // Resources.NotFoundException if the resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException, so callers see the same exception type a null view
        // would have caused later, but with the view's name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes no parent, so the root gets no layout params from a container and is not attached
     * anywhere.
     */
    @NonNull
    public static EditProfileV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditProfileV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching. A non-null parent still supplies
        // layout params for the root, and inflate returns the inflated root itself rather than the
        // parent, which is what bind needs.
        View root = inflater
                .inflate(R.layout.activity_edit_profile_v2, parent, false);
        if (attachToParent) {
            // Callers must pass a non-null parent whenever attachToParent is true, since the root
            // is added to it here.
            parent.addView(root);
        }
        // All view checks happen in bind, so both inflate paths fail the same way when the layout
        // lacks a required view.
        return bind(root);
    }

    /**
     * Returns the same root view for the whole life of the binding; it is what the caller sets as
     * content or adds to a container.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
