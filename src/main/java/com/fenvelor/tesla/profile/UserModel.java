/*
 * Holds four public String fields about a user, with no behaviour.
 */
package com.fenvelor.tesla.profile;

public class UserModel {
    public String userName;
    public String firebaseId;
    public String facebookToken;
    public String userEmail;
}
