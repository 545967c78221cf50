/*
 * Pins down getAlphaFromScroll's curve: 0 at or below zero scroll, rising linearly up to 360
 * pixels, then held at 255.
 */
package com.fenvelor.tesla.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenvelor.tesla.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class ImageUtilTest extends AppTest {

    /** xhdpi: 180dp of scroll are 360px. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void alphaFromScrollIsZeroBelowLinearThenFull() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, ImageUtil.getAlphaFromScroll(context, -20));
        assertEquals(0, ImageUtil.getAlphaFromScroll(context, 0));
        // Half of 360 gives 127, consistent with 255 × 180 / 360 = 127.5 truncated.
        assertEquals(127, ImageUtil.getAlphaFromScroll(context, 180));
        assertEquals(255, ImageUtil.getAlphaFromScroll(context, 360));
        assertEquals(255, ImageUtil.getAlphaFromScroll(context, 1000));
    }
}
