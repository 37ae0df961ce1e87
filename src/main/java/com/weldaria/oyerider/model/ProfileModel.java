/*
 * Holds a rider's profile, which Gson fills from JSON and Android passes between components as a
 * Parcelable. Gson reads each field from the key in its @SerializedName, and four of them also
 * accept a camelCase alternate. writeToParcel and the private Parcel constructor copy all 21
 * strings out and back in one fixed order, and CREATOR is the hook Android calls to rebuild the
 * object.
 */
package com.weldaria.oyerider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileModel implements Parcelable {

    /**
     * When parsing, either "first_name" or "firstName" fills this field. When serializing, Gson
     * writes only the value key "first_name"; the same rule holds for the other three alternates.
     */
    @SerializedName(value = "first_name", alternate = "firstName")
    public String firstName;
    @SerializedName(value = "last_name", alternate = "lastName")
    public String lastName;
    @SerializedName("gender")
    public String gender;
    @SerializedName("address")
    public String address;
    @SerializedName("formatted_address")
    public String formattedAddress;
    @SerializedName("locality")
    public String locality;
    @SerializedName("home_metro_id")
    public String homeMetroId;
    @SerializedName(value = "home_metro", alternate = "homeMetroName")
    public String homeMetro;
    @SerializedName("office_metro_id")
    public String officeMetroId;
    @SerializedName(value = "office_metro", alternate = "officeMetroName")
    public String officeMetro;
    @SerializedName("rider_id")
    public String riderId;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("state_id")
    public String stateId;
    @SerializedName("city_id")
    public String cityId;
    @SerializedName("email")
    public String email;
    @SerializedName("street")
    public String street;
    @SerializedName("zipCode")
    public String zipCode;
    @SerializedName("city")
    public String city;
    @SerializedName("mobile")
    public String mobile;
    public String emergencyContact;

    /**
     * Android looks up this static field by name to recreate the object. newArray only allocates
     * an array of nulls for bulk reads.
     */
    public static final Parcelable.Creator<ProfileModel> CREATOR = new Parcelable.Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel in) {
            return new ProfileModel(in);
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes the 21 fields in declaration order. writeString accepts null and the matching
     * readString returns null, so absent fields survive the trip. Any field added here must be
     * read at the same position in the constructor, or every later field shifts by one.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(gender);
        parcel.writeString(address);
        parcel.writeString(formattedAddress);
        parcel.writeString(locality);
        parcel.writeString(homeMetroId);
        parcel.writeString(homeMetro);
        parcel.writeString(officeMetroId);
        parcel.writeString(officeMetro);
        parcel.writeString(riderId);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
        parcel.writeString(stateId);
        parcel.writeString(cityId);
        parcel.writeString(email);
        parcel.writeString(street);
        parcel.writeString(zipCode);
        parcel.writeString(city);
        parcel.writeString(mobile);
        parcel.writeString(emergencyContact);
    }

    /**
     * The only constructor, and it is private, so other classes can't call new ProfileModel();
     * instances come from CREATOR or from reflective parsing. It reads the strings back in exactly
     * the order writeToParcel wrote them.
     */
    private ProfileModel(Parcel p) {
        firstName = p.readString();
        lastName = p.readString();
        gender = p.readString();
        address = p.readString();
        formattedAddress = p.readString();
        locality = p.readString();
        homeMetroId = p.readString();
        homeMetro = p.readString();
        officeMetroId = p.readString();
        officeMetro = p.readString();
        riderId = p.readString();
        createdAt = p.readString();
        updatedAt = p.readString();
        stateId = p.readString();
        cityId = p.readString();
        email = p.readString();
        street = p.readString();
        zipCode = p.readString();
        city = p.readString();
        mobile = p.readString();
        emergencyContact = p.readString();
    }
}
