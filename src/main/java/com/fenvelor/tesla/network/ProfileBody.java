/*
 * Body for the updateProfile PUT, carrying the editable profile fields, the rating, four
 * visibility flags and an image.
 */
package com.fenvelor.tesla.network;

public class ProfileBody {
    public final String name;
    public final String email;
    public final String phone_number;
    public final String tesla_model;
    public final String license_plate;
    public final float rate;
    public final String bio;
    /**
     * The four show_ flags are primitives and so never null, unlike the String fields.
     */
    public final boolean show_license_plate;
    public final boolean show_email;
    public final boolean show_facebook_link;
    public final boolean show_phone_number;
    public final ImageBody image;

    /**
     * The twelve parameters are positional, and adjacent ones share types: five Strings in a row,
     * then four booleans. Swapped arguments therefore compile without error.
     */
    public ProfileBody(String name, String email, String phoneNumber, String teslaModel, String licensePlate,
                    float rate, String bio, boolean showLicensePlate, boolean showEmail,
                    boolean showFacebookLink, boolean showPhoneNumber, ImageBody imageBody) {
        this.name = name;
        this.email = email;
        this.phone_number = phoneNumber;
        this.tesla_model = teslaModel;
        this.license_plate = licensePlate;
        this.rate = rate;
        this.bio = bio;
        this.show_license_plate = showLicensePlate;
        this.show_email = showEmail;
        this.show_facebook_link = showFacebookLink;
        this.show_phone_number = showPhoneNumber;
        this.image = imageBody;
    }
}
