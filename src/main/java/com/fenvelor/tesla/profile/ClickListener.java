/*
 * Callback for click events, receiving the View that was clicked.
 */
package com.fenvelor.tesla.profile;

import android.view.View;

public interface ClickListener {
    void onClick(View view);
}
