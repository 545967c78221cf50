// Stand-in for the Crashlytics kit, written for this project: reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * No methods, whereas the real kit has static log and logException.
 */
public class Crashlytics extends Kit {
}
