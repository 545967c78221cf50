/*
 * Checks the CALL_PHONE permission and, when it is not granted, requests it with request code 205.
 * Returns whether calling is allowed at this moment.
 */
package com.fenvelor.tesla.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    public static boolean checkCallPerm(Activity context) {
        int check = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        if (check != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.CALL_PHONE}, 205);
            // False means a request dialog was started. The user's answer arrives in the
            // activity's onRequestPermissionsResult with code 205, where the call can be retried.
            return false;
        } else return true;
    }
}
