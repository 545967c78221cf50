/*
 * Parses JSON into a given class with a new Gson per call, turning syntax errors into a printed
 * stack trace and a null result.
 */
package com.fenvelor.tesla.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {

    /**
     * Returns null for null or empty text and for text that is not JSON of the given class.
     */
    public static <T> T parseObject(String json, Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
