/*
 * Carries the profile's fifteen values between Gson and the screens, all as Strings in the JSON
 * keys named by SerializedName. Seven of them, from name to occupation, have getters. The rest are
 * only written or read through JSON.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile, as the server sends it and as the profile editor saves it;
 * fields left null are not sent, so the server keeps their values.
 */
public class User {

    /**
     * A String rather than a number, so a leading zero or a plus sign in the number is kept.
     */
    @SerializedName("ContactNumber")
    private String contactNumber;

    @SerializedName("Email")
    private String email;

    @SerializedName("Name")
    private String name;

    @SerializedName("Gender")
    private String gender;

    /**
     * Dates stay in whatever text form the server uses. Nothing here parses them.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    @SerializedName("Anniversary")
    private String anniversary;

    @SerializedName("Occupation")
    private String occupation;

    @SerializedName("AlternateNumber")
    private String alternateNumber;

    @SerializedName("ProfileImage")
    private String profileImage;

    /**
     * Received with the profile but not readable here, since it has no getter.
     */
    @SerializedName("ReferralCode")
    private String referralCode;

    @SerializedName("RegistrationDate")
    private String registrationDate;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    @SerializedName("Country")
    private String country;

    /**
     * A String, so a PIN such as 560038 keeps all six digits as typed and a leading zero is not
     * lost.
     */
    @SerializedName("PinCode")
    private String pinCode;

    /**
     * The fifteen String arguments follow field order, from contactNumber to pinCode. Passing null
     * for any of them leaves that key out of the JSON Gson writes.
     */
    public User(String contactNumber, String email, String name, String gender, String dateOfBirth, String anniversary, String occupation, String alternateNumber, String profileImage, String referralCode, String registrationDate, String city, String state, String country, String pinCode) {
        this.contactNumber = contactNumber;
        this.email = email;
        this.name = name;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.anniversary = anniversary;
        this.occupation = occupation;
        this.alternateNumber = alternateNumber;
        this.profileImage = profileImage;
        this.referralCode = referralCode;
        this.registrationDate = registrationDate;
        this.city = city;
        this.state = state;
        this.country = country;
        this.pinCode = pinCode;
    }

    /**
     * Seven getters cover name, contact number, email, gender, date of birth, anniversary and
     * occupation. The other eight fields have none.
     */
    public String getName() {
        return name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public String getOccupation() {
        return occupation;
    }
}
