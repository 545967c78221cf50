/*
 * Single callback receiving the view that was clicked.
 */
package com.fenvelor.tesla.chats;

import android.view.View;

public interface RecyclerClickListener {
    void onClick(View view);
}
