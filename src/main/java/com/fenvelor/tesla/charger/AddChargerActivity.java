/*
 * Lets the user create a charger from the form fields it shares with its base class, then sends
 * the result to the server. Saving checks every required address field, then the charging times,
 * then the photo, and stops at the first group that fails. Only after all checks pass does it
 * compress the photo, Base64-encode it and send a create request. The isSaveClicked flag blocks a
 * second request until mChargerCallback clears it, and the screen closes only when the server
 * answers OK or UPDATED.
 */
package com.fenvelor.tesla.charger;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.ChargerBody;
import com.fenvelor.tesla.network.ImageBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.BitmapUtil;
import com.fenvelor.tesla.utils.TimeUtil;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddChargerActivity extends BaseChargerActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Apart from its title, this screen is the base charger form unchanged.
    toolbar.setTitle(R.string.add_charger);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The save item handled in onOptionsItemSelected comes from this menu resource, which is
    // shared with the profile editor.
    getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The two checks are separate ifs, and true is returned for every item, so this method
    // consumes all menu clicks.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    if (item.getItemId() == R.id.action_save) {
      addCharger();
    }
    return true;
  }

  /**
   * All four address fields are checked before anything returns, so every empty field shows its
   * error at once. For example, an empty country and city mark two labels and show no toast. The
   * time list is checked only after the address passes, and the photo only after the times pass.
   */
  private void addCharger() {
    // Each tap while a request is pending is ignored, because only the callback sets the flag back
    // to false.
    if (!isSaveClicked) {
      boolean hasEmpty = false;
      String country = mCountryField.getText().toString().trim();
      if (TextUtils.isEmpty(country)) {
        showInputError(mCountryLabel, getString(R.string.empty_country));
        hasEmpty = true;
      }
      String city = mCityField.getText().toString().trim();
      if (TextUtils.isEmpty(city)) {
        showInputError(mCityLabel, getString(R.string.empty_city));
        hasEmpty = true;
      }
      String state = mStateField.getText().toString().trim();
      if (TextUtils.isEmpty(state)) {
        showInputError(mStateLabel, getString(R.string.empty_state));
        hasEmpty = true;
      }
      String street = mStreetField.getText().toString().trim();
      if (TextUtils.isEmpty(street)) {
        showInputError(mAddressLabel, getString(R.string.empty_street));
        hasEmpty = true;
      }
      // Price and info are optional and are sent even when empty.
      String price = mPriceField.getText().toString().trim();
      String info = mInfoField.getText().toString().trim();
      if (!hasEmpty) {
        if (mDataList.size() == 0) {
          Toast.makeText(this, R.string.empty_times_list, Toast.LENGTH_SHORT).show();
        } else if (TimeUtil.checkEmpty(mDataList)) {
          Toast.makeText(this, R.string.empty_days_warming, Toast.LENGTH_SHORT).show();
        } else {
          // The connector type is sent as the spinner's position, so reordering the spinner
          // entries changes the value sent.
          int connectorType = mChargerType.getSelectedItemPosition();
          if (mPhoto == null) {
            Toast.makeText(this, R.string.empty_photo, Toast.LENGTH_SHORT).show();
          } else {
            // The flag is set before the request starts, so a quick second tap cannot send the
            // charger twice.
            isSaveClicked = true;
            showProgressDialog();
            byte[] byteImage = BitmapUtil.getCompressed(mPhoto);
            String encodedImage = Base64.encodeToString(byteImage, Base64.DEFAULT);
            // Each save names the image with a fresh random UUID.
            ChargerBody chargerBody = new ChargerBody(info, country, state, city, street,
                connectorType, price, new ImageBody(UUID.randomUUID().toString(), encodedImage),
                getList());
            RetrofitService.saveCharger(this, chargerBody, mChargerCallback);
          }
        }
      }
    }
  }

  /**
   * Both outcomes re-enable saving and hide the progress dialog. Any code other than OK or UPDATED
   * leaves the form open with no message.
   */
  protected Callback<Object> mChargerCallback = new Callback<Object>() {
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
      isSaveClicked = false;
      hideProgressDialog();
      if (response.code() == Api.OK || response.code() == Api.UPDATED) {
        finish();
      }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
      isSaveClicked = false;
      hideProgressDialog();
    }
  };
}
