/*
 * Callback that receives the clicked view.
 */
package com.fenvelor.tesla.map;

import android.view.View;

public interface SheetClickListener {

    void onClick(View view);

}
