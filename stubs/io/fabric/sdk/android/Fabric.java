// Stand-in for Fabric, written for this project: with() starts nothing (no crash reporting).
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
