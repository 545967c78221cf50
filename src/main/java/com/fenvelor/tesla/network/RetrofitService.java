/*
 * Wraps the Api calls as static helpers. Each builds a request from RetrofitBuilder.getApi() and
 * fills the content type from Api.C_TYPE. Where needed, it takes the authorization value from
 * User.getToken(context). Most helpers then enqueue the request, so the response arrives
 * asynchronously on the given Callback. Helpers that return the Call let callers cancel it or
 * check its state after enqueuing. rateUser instead returns the Call unsent.
 */
package com.fenvelor.tesla.network;

import android.content.Context;
import android.util.Log;

import com.fenvelor.tesla.charger.ChargerItem;
import com.fenvelor.tesla.map.PinDetailItem;
import com.fenvelor.tesla.map.PinItem;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.utils.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitService {
    /**
     * Sends no authorization header; facebookToken is placed in LoginBody.token and firebaseToken
     * in firebase_token.
     */
    public static void loginUser(String firebaseToken, String facebookToken, Callback<Profile> callback) {
        Call<Profile> call = RetrofitBuilder.getApi().login(Api.C_TYPE, new LoginBody(firebaseToken, facebookToken));
        call.enqueue(callback);
    }

    public static void getUser(Context context, long userId, Callback<Profile> callback) {
        Call<Profile> call = RetrofitBuilder.getApi().getProfile(Api.C_TYPE, User.getToken(context), userId);
        call.enqueue(callback);
    }


    /**
     * Same request as getUser, but returns the already enqueued Call so the caller can cancel it.
     * Executing or enqueuing it again throws IllegalStateException, because a Retrofit Call runs
     * only once.
     */
    public static Call<Profile> getUserCall(Context context, long userId, Callback<Profile> callback) {
        Call<Profile> call = RetrofitBuilder.getApi().getProfile(Api.C_TYPE, User.getToken(context), userId);
        call.enqueue(callback);
        return call;
    }


    public static void updateCharger(Context context, long chargerId, ChargerBody chargerBody,
                                     Callback<Object> callback) {
        Call<Object> call = RetrofitBuilder.getApi().updateCharger(Api.C_TYPE, User.getToken(context), chargerId, chargerBody);
        call.enqueue(callback);
    }

    /**
     * Creates a charger through POST chargers; updateCharger sends the same ChargerBody shape to
     * PUT chargers/{id}.
     */
    public static void saveCharger(Context context, ChargerBody chargerBody, Callback<Object> callback) {
        Call<Object> call = RetrofitBuilder.getApi().addCharger(Api.C_TYPE, User.getToken(context), chargerBody);
        call.enqueue(callback);
    }

    public static void deleteCharger(Context context, long chargerId, Callback<Object> callback) {
        Call<Object> call = RetrofitBuilder.getApi().deleteCharger(Api.C_TYPE, User.getToken(context), chargerId);
        call.enqueue(callback);
    }

    public static Call<PinDetailItem> getCharger(Context context, long chargerId, Callback<PinDetailItem> callback) {
        Call<PinDetailItem> call = RetrofitBuilder.getApi().getCharger(Api.C_TYPE, User.getToken(context), chargerId);
        call.enqueue(callback);
        return call;
    }

    public static Call<List<ChargerItem>> getChargers(Context context, Callback<List<ChargerItem>> callback) {
        Call<List<ChargerItem>> call = RetrofitBuilder.getApi().getMyChargers(Api.C_TYPE, User.getToken(context));
        call.enqueue(callback);
        return call;
    }

    /**
     * Needs no Context because the underlying request carries no authorization header.
     */
    public static Call<List<ChargerItem>> getUserChargers(long userId, Callback<List<ChargerItem>> callback) {
        Call<List<ChargerItem>> call = RetrofitBuilder.getApi().getUserChargers(Api.C_TYPE, userId);
        call.enqueue(callback);
        return call;
    }

    public static Call<List<PinItem>> getAllPins(Context context, Callback<List<PinItem>> callback) {
        Call<List<PinItem>> call = RetrofitBuilder.getApi().getAllPins(Api.C_TYPE, User.getToken(context));
        call.enqueue(callback);
        return call;
    }

    public static Call<Object> sendNotification(Context context, NotificationCreateBody body, Callback<Object> callback) {
        Call<Object> call = RetrofitBuilder.getApi().sendNotification(Api.C_TYPE, User.getToken(context),body);
        call.enqueue(callback);
        return call;
    }
    /**
     * The internal callback only logs, so callers get no result; the returned Call can only be
     * inspected or cancelled.
     */
    public static Call<Object> sendChatNotification(Context context, ChatBody body) {
        Call<Object> call = RetrofitBuilder.getApi().sendChatNotification(Api.C_TYPE, User.getToken(context),body);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.i("onResponse","onResponse: ");
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.i("onResponse","onResponse: ");
            }
        });
        return call;
    }

    /**
     * Sends the current token to the logout endpoint; no local token state is changed here.
     */
    public static void  logOut(Context context, Callback<Object> callback) {
        Call<Object> call = RetrofitBuilder.getApi().logout(Api.C_TYPE, User.getToken(context));
        call.enqueue(callback);
    }

    /**
     * Posts a NotificationBody to the same send_notification path that sendNotification uses with
     * NotificationCreateBody.
     */
    public static void sendResponse(Context context, NotificationBody body, Callback<Object> callback) {
        Call<Object> call = RetrofitBuilder.getApi().sendNotificationResponse(Api.C_TYPE, User.getToken(context), body);
        call.enqueue(callback);
    }

    /**
     * Nothing is sent until the caller runs the returned Call. execute() blocks, so on Android it
     * must not run on the main thread; enqueue() is the asynchronous alternative.
     */
    public static Call<Void> rateUser(Context context, RateBody rateBody) {
        return RetrofitBuilder.getApi().rateUser(Api.C_TYPE, User.getToken(context), rateBody);
    }

    /**
     * Sends the whole ProfileBody with PUT users/{id}; the caller supplies the user's id.
     */
    public static void updateProfile(Context context, long userId, ProfileBody profileBody, Callback<Object> callback) {
        Call<Object> call = RetrofitBuilder.getApi().updateProfile(Api.C_TYPE, User.getToken(context), userId, profileBody);
        call.enqueue(callback);
    }
}
