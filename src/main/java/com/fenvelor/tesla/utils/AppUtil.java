/*
 * Debug helper that writes each signing certificate's digest to logcat; nothing is returned or
 * stored.
 */
package com.fenvelor.tesla.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtil {

    private static final String TAG = "KeyHash";

    /**
     * Logs the SHA hash of each signing certificate in Base64, the form Facebook asks for. A build
     * without signing certificates (such as the Robolectric host) logs nothing.
     */
    public static void generateKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                // SHA is the standard Java name for SHA-1; a new digest per certificate keeps the
                // hashes from mixing.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT wraps the output and ends it with a newline, which shows up in
                // the log line.
                Log.d(TAG, Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // Either failure is only printed, and the method returns without logging a hash.
            e.printStackTrace();
        }
    }
}
