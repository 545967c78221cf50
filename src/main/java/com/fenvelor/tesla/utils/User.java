/*
 * Stores the signed-in user in TinyDB under AppConsts keys: the Profile as Gson JSON, the API
 * token and a logged-in flag. Also offers reads and a clear for logout.
 */
package com.fenvelor.tesla.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvelor.tesla.profile.Profile;

public class User {

    /**
     * Stores the Profile as JSON under PROFILE; getUser reads it back through JsonUtil into a
     * Profile.
     */
    public static void saveUser(Context context, Profile user) {
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(user);
        TinyDB.getInstance(context).putString(AppConsts.PROFILE, json);
    }

    public static Profile getUser(Context context) {
        String json = TinyDB.getInstance(context).getString(AppConsts.PROFILE);
        return JsonUtil.parseObject(json, Profile.class);
    }

    public static void setLogged(Context context) {
        TinyDB.getInstance(context).putBoolean(AppConsts.LOGGED, true);
    }

    public static void saveToken(Context context, String token) {
        TinyDB.getInstance(context).putString(AppConsts.API_TOKEN, token);
    }

    /**
     * Wraps the stored token as an authorization value "Token token=<stored>". The prefix is added
     * on every call, whatever is stored.
     */
    public static String getToken(Context context) {
        return "Token token=" + TinyDB.getInstance(context).getString(AppConsts.API_TOKEN);
    }

    /**
     * The API_TOKEN entry is not removed here, so saveToken's value outlives a logout.
     */
    public static void clearUser(Context context) {
        TinyDB.getInstance(context).remove(AppConsts.USER);
        TinyDB.getInstance(context).remove(AppConsts.PROFILE);
        TinyDB.getInstance(context).remove(AppConsts.FACEBOOK_TOKEN);
        TinyDB.getInstance(context).remove(AppConsts.LOGGED);
    }

    /**
     * Reads false when the flag was never set or has been cleared.
     */
    public static boolean isLogged(Context context) {
        return TinyDB.getInstance(context).getBoolean(AppConsts.LOGGED, false);
    }
}
