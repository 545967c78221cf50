/*
 * Single-method callback for a click on a charger view.
 */
package com.fenvelor.tesla.charger;

import android.view.View;

public interface ChargerClickListener {
  void onClick(View view);
}
