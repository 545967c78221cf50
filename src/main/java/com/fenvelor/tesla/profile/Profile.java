/*
 * Holds one user's profile as Gson maps it from JSON, with each field naming the JSON key it is
 * read from and written to. The four boolean flags record whether the license plate, phone number,
 * Facebook link and email are to be shown. ProfileFragment parses it from the locally stored
 * "PROFILE" string and hands it to data binding. ViewProfileActivity receives it from a Retrofit
 * call and compares its id with the profile being viewed.
 */
package com.fenvelor.tesla.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenvelor.tesla.network.Auth;
import com.fenvelor.tesla.map.Picture;

public class Profile {
    /**
     * ViewProfileActivity compares this value with its "user_id" extra to hide the message action
     * on the viewer's own profile.
     */
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("facebook_link")
    @Expose
    private String facebookLink;

    /**
     * ViewProfileActivity passes this value straight to its rating bar.
     */
    @SerializedName("rate")
    @Expose
    private float rate;

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    @SerializedName("tesla_model")
    @Expose
    private String teslaModel;

    @SerializedName("license_plate")
    @Expose
    private String licensePlate;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * A nested Auth object, which Gson fills using that class's own field mapping.
     */
    @SerializedName("authorization")
    @Expose
    private Auth authorization;

    @SerializedName("bio")
    @Expose
    private String bio;

    /**
     * This visibility flag and the three after it stay false when their keys are missing from the
     * JSON.
     */
    @SerializedName("show_license_plate")
    @Expose
    private boolean showLicense;

    @SerializedName("show_phone_number")
    @Expose
    private boolean showPhone;

    @SerializedName("show_facebook_link")
    @Expose
    private boolean showFbLink;

    @SerializedName("show_email")
    @Expose
    private boolean showMail;

    /**
     * A profile without a photo leaves this null, so both callers check it before asking for its
     * URL.
     */
    @SerializedName("picture")
    @Expose
    private Picture picture;

    /**
     * Gson uses this no-arg constructor, so any key absent from the JSON leaves its field at the
     * Java default: 0, null or false.
     */
    public Profile() {
    }

    public boolean isShowLicense() {
        return showLicense;
    }

    public boolean isShowPhone() {
        return showPhone;
    }

    public boolean isShowFbLink() {
        return showFbLink;
    }

    public boolean isShowMail() {
        return showMail;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTeslaModel() {
        return teslaModel;
    }

    public void setTeslaModel(String teslaModel) {
        this.teslaModel = teslaModel;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Auth getAuthorization() {
        return authorization;
    }

    public String getBio() {
        return bio;
    }

    public void setAuthorization(Auth authorization) {
        this.authorization = authorization;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public void setShowLicense(boolean showLicense) {
        this.showLicense = showLicense;
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    public void setShowFbLink(boolean showFbLink) {
        this.showFbLink = showFbLink;
    }

    public void setShowMail(boolean showMail) {
        this.showMail = showMail;
    }
}
