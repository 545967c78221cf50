/*
 * Image and color helpers for views. getAlphaFromScroll turns a scroll offset into an alpha value.
 * animateBGColorChange animates an overlay view in the new color, then moves that color onto the
 * background view and hides the overlay. Two methods pick a random placeholder image URL for a
 * user or a charger. The constants hold sizes, alpha bounds and fallback color and drawable
 * resource ids.
 */
package com.fenvelor.tesla.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.map.MapUtil;

import java.util.Random;

public class ImageUtil {

    public static final int CORNER_RADIUS = 25;
    /**
     * Alpha runs on a 0 to 255 scale; getAlphaFromScroll returns this full 255 once the scroll
     * passes its distance.
     */
    public static final int MAX_TRANSPARENCY = 0xff;
    public static final int MIN_TRANSPARENCY = 50;
    /**
     * Resource ids for the empty-photo background color and the fallback charger and user
     * drawables.
     */
    public static final int EMPTY_BG = R.color.emptyPhotoBackground;
    public static final int NO_CHARGER = R.drawable.ic_battery_charging_60;
    public static final int NO_USER = R.drawable.ic_user_icon;

    public static final int USER_SIZE_S = 100;
    public static final int USER_SIZE_M = 160;
    public static final int CHARGER_SIZE_S = 200;
    public static final int CHARGER_SIZE_M = 300;

    /**
     * Alpha grows linearly from 0 to 255 over a scroll distance of 180dp, or 200dp on KitKat and
     * older, converted to pixels with MapUtil.dp2px. For example, if the distance is 540px, a
     * scrollY of 270 gives 255 / 540.0 * 270 = 127.5, truncated to 127. Negative offsets give 0,
     * and offsets past the distance give 255.
     */
    public static int getAlphaFromScroll(Context context, int scrollY) {
        int min = 0;
        int canScroll = MapUtil.dp2px(context, 180);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            canScroll = MapUtil.dp2px(context, 200);
        }

        return scrollY > canScroll ? MAX_TRANSPARENCY : scrollY < min ? 0 : (int) (MAX_TRANSPARENCY / (double) canScroll * scrollY);
    }

    /**
     * The overlay first takes the new color and animates in over the old background. When the
     * animation ends or is cancelled, the color is copied to backgroundView and the overlay is
     * hidden again, ready for the next change.
     */
    public static void animateBGColorChange(final View backgroundView, final View bgOverlay, final int newColor) {

        int finalRadius;
        int cx;
        int cy;

        // The reveal centers on the overlay's X position plus half its width and half its height,
        // and grows to the background's width as its radius.
        cx = (int) (ViewCompat.getX(bgOverlay) + bgOverlay.getMeasuredWidth() / 2);
        cy = bgOverlay.getMeasuredHeight() / 2;

        finalRadius = backgroundView.getWidth();

        // Clears any legacy view Animation still set on either view before starting a new one.
        backgroundView.clearAnimation();
        bgOverlay.clearAnimation();

        // Declared as Object because the two branches produce unrelated animator types, which the
        // checks below separate with instanceof.
        final Object animator;
        // On Lollipop and newer a circular reveal is used. It throws on a detached view, so the
        // method returns early and neither view changes. Older versions fade the overlay in from
        // alpha 0 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!bgOverlay.isAttachedToWindow()) return;
            animator = ViewAnimationUtils.createCircularReveal(bgOverlay, cx, cy, 0, finalRadius);
        } else {
            ViewCompat.setAlpha(bgOverlay, 0f);
            animator = ViewCompat.animate(bgOverlay).alpha(1f);
        }

        if (animator instanceof ViewPropertyAnimatorCompat) {
            ((ViewPropertyAnimatorCompat) animator).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    applyNewColor();
                }

                @Override
                public void onAnimationCancel(View view) {
                    super.onAnimationCancel(view);
                    applyNewColor();
                }

                // End and cancel both settle the final state. The alpha goes back to 1 so the
                // overlay is fully opaque the next time it is shown.
                private void applyNewColor() {
                    backgroundView.setBackgroundColor(newColor);
                    bgOverlay.setVisibility(View.INVISIBLE);
                    ViewCompat.setAlpha(bgOverlay, 1f);
                }
            }).start();
        } else if (animator != null) {
            ((Animator) animator).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    applyNewColor();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    applyNewColor();
                }

                // Same final state as the compat branch, for the circular-reveal Animator.
                private void applyNewColor() {
                    backgroundView.setBackgroundColor(newColor);
                    bgOverlay.setVisibility(View.INVISIBLE);
                    ViewCompat.setAlpha(bgOverlay, 1f);
                }
            });
            ((Animator) animator).start();
        }


        // Runs in the same call as start(), so the overlay is colored and visible before frames
        // are drawn; the listener hides it again afterwards.
        bgOverlay.setBackgroundColor(newColor);
        bgOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Tests the divisors in the fixed order 5, 6, 7, 4, 3, 2 and returns the URL for the first one
     * that divides the random int, or the last URL if none do. For example, 10 picks the %5 entry,
     * 12 the %6 entry and 1 the final one. Negative ints work the same way, since a multiple
     * leaves remainder 0.
     */
    public static String getRandomPhoto() {
        int x = new Random().nextInt();

        return ((x % 5) == 0) ? "http://attractmen.org/wp-content/uploads/2015/10/attractmen.org-libra-men.jpg"
                : ((x % 6) == 0) ? "http://cliparts.co/cliparts/pTq/re6/pTqre6K8c.jpg"
                : ((x % 7) == 0) ? "http://cdn.collider.com/wp-content/uploads/2015/04/iron-man-1-robert-downey-jr.jpg"
                : ((x % 4) == 0) ? "http://www.wonderslist.com/wp-content/uploads/2014/03/Beautiful-Woman-of-2014-Megan-Fox.jpg"
                : ((x % 3) == 0) ? "http://static1.businessinsider.com/image/5228c23beab8ea9c4f8b456b/7-ways-companies-deter-women-in-tech-jobs.jpg"
                : ((x % 2) == 0) ? "http://i.imgur.com/rgnEQoW.jpg"
                : "http://jfs24.com/data_images/vendors/man/man-08.jpg";
    }

    /**
     * Uses the same divisor order as getRandomPhoto over a list of charger image URLs, some of
     * which appear twice.
     */
    public static String getRandomCharger() {
        int x = new Random().nextInt();

        return ((x % 5) == 0) ? "http://autotesla.com/wp-content/uploads/Tesla-Supercharger.jpg"
                : ((x % 6) == 0) ? "http://digjitale.com/wp-content/uploads/2015/02/Tesla_SuperchargingStation.jpg"
                : ((x % 7) == 0) ? "http://cdn.arstechnica.net/wp-content/uploads/2013/09/522a1a80d5020.image_-640x426.jpg"
                : ((x % 4) == 0) ? "https://chargedevs.com/wp-content/uploads/2015/06/Tesla-Supercharger-2-Jeff-Cooper-CC-BY-2.0.jpg"
                : ((x % 3) == 0) ? "http://static1.businessinsider.com/image/5228c23beab8ea9c4f8b456b/7-ways-companies-deter-women-in-tech-jobs.jpg"
                : ((x % 2) == 0) ? "http://digjitale.com/wp-content/uploads/2015/02/Tesla_SuperchargingStation.jpg"
                : "https://chargedevs.com/wp-content/uploads/2015/06/Tesla-Supercharger-2-Jeff-Cooper-CC-BY-2.0.jpg";
    }
}
