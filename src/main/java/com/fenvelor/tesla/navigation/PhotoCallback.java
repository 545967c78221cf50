/*
 * Passes scroll position as an alpha value for the app bar.
 */
package com.fenvelor.tesla.navigation;

public interface PhotoCallback {

    void onContentScroll(int currentAlpha);
}
