/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, so a Retrofit instance can
 * generate an implementation whose methods each return an unstarted Call. Every method takes the
 * content-type header explicitly. All but login and getUserChargers also take an authorization
 * value. RetrofitService fills these in from C_TYPE and the stored user token, then enqueues the
 * call.
 */
package com.fenvelor.tesla.network;

import com.fenvelor.tesla.charger.ChargerItem;
import com.fenvelor.tesla.map.PinDetailItem;
import com.fenvelor.tesla.map.PinItem;
import com.fenvelor.tesla.profile.Profile;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface Api {
    /**
     * Relative paths in the annotations below are resolved against a base URL, which Retrofit
     * requires to end with a slash, as this one does.
     */
    String BASE_URL = "https://203.0.113.10/api/v1/";
    /**
     * No shown method prepends this; RetrofitService passes User.getToken(context) into the
     * authorization header unchanged.
     */
    String AUTH_PREFIX = "Token token=";
    String C_TYPE = "application/json";

    /**
     * HTTP status codes for comparing with Response.code(); 201 is named UPDATED here.
     */
    int OK = 200;
    int NOT_FOUND = 404;
    int UNATHORIZED = 401;
    int UPDATED = 201;

    @POST("login")
    Call<Profile> login(@Header("content-type") String type, @Body LoginBody loginBody);

    /**
     * Retrofit substitutes userId for {id}, so userId 42 requests users/42.
     */
    @GET("users/{id}")
    Call<Profile> getProfile(@Header("content-type") String type, @Header("authorization") String auth, @Path("id") long userId);

    @POST("chargers")
    Call<Object> addCharger(@Header("content-type") String type, @Header("authorization") String auth, @Body ChargerBody chargerBody);

    @PUT("users/{id}")
    Call<Object> updateProfile(@Header("content-type") String type, @Header("authorization") String auth, @Path("id") long userId, @Body ProfileBody profileBody);

    @GET("chargers/{id}")
    Call<PinDetailItem> getCharger(@Header("content-type") String type, @Header("authorization") String auth, @Path("id") long chargerId);

    @DELETE("chargers/{id}")
    Call<Object> deleteCharger(@Header("content-type") String type, @Header("authorization") String auth, @Path("id") long chargerId);

    @PUT("chargers/{id}")
    Call<Object> updateCharger(@Header("content-type") String type, @Header("authorization") String auth, @Path("id") long chargerId, @Body ChargerBody chargerBody);

    @GET("my_chargers")
    Call<List<ChargerItem>> getMyChargers(@Header("content-type") String type, @Header("authorization") String auth);

    /**
     * Unlike the other charger lookups, this request carries no authorization header.
     */
    @GET("user_chargers/{id}")
    Call<List<ChargerItem>> getUserChargers(@Header("content-type") String type, @Path("id") long userId);

    @GET("chargers")
    Call<List<PinItem>> getAllPins(@Header("content-type") String type, @Header("authorization") String auth);

    @POST("logout")
    Call<Object> logout(@Header("content-type") String type, @Header("authorization") String auth);

    /**
     * Void means any response body is discarded; only the status code and failure matter.
     */
    @POST("rate_user")
    Call<Void> rateUser(@Header("content-type") String type, @Header("authorization") String auth, @Body RateBody rateBody);

    /**
     * sendNotification and sendNotificationResponse post to the same path and differ only in the
     * body type, NotificationCreateBody versus NotificationBody.
     */
    @POST("send_notification")
    Call<Object> sendNotification(@Header("content-type") String type, @Header("authorization") String auth, @Body NotificationCreateBody notificationBody);

    @POST("send_notification")
    Call<Object> sendNotificationResponse(@Header("content-type") String type, @Header("authorization") String auth, @Body NotificationBody notificationBody);

    @POST("messenger_notification")
    Call<Object> sendChatNotification(@Header("content-type") String type, @Header("authorization") String auth, @Body ChatBody chatBody);

    @POST("refresh_firebase_token")
    Call<Void> refreshToken(@Header("content-type") String type, @Header("authorization") String auth, @Body TokenBody tokenBody);

}
