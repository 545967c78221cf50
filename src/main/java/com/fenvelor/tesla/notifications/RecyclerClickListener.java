/*
 * Single-method callback that hands a clicked View to its listener.
 */
package com.fenvelor.tesla.notifications;

import android.view.View;

public interface RecyclerClickListener {
    void onClick(View view);
}
