/*
 * Loads an existing charger, fills the shared form and lets the user save changes to it. onCreate
 * reads the id from the intent and starts the fetch. populateData fills the fields, and Glide
 * delivers the photo, storing it both as mPhoto and as mPrevPhoto. Saving runs the same checks as
 * creating, but the image is uploaded only when mPhoto is no longer the bitmap Glide delivered.
 * The toolbar's alpha depends on scroll position and on whether a photo is present.
 */
package com.fenvelor.tesla.charger;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.map.Address;
import com.fenvelor.tesla.map.PinDetailItem;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.ChargerBody;
import com.fenvelor.tesla.network.ImageBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.BitmapUtil;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.TimeUtil;

import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditChargerActivity extends BaseChargerActivity {

  /**
   * The id comes from the "user_id" extra and is 0 when the extra is missing.
   */
  private long mChargerId;
  private Call<PinDetailItem> mChargerCall;
  /**
   * Holds the exact bitmap loaded from the server, and it is compared by reference when saving.
   */
  private Bitmap mPrevPhoto;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mChargerId = getIntent().getLongExtra("user_id", 0);
    toolbar.setTitle(R.string.edit_charger);
    loadChargerData();
  }

  private void setToolbarTransparency() {
    // AppConsts.SHADE is added to the scroll offset before it is converted to an alpha.
    int scrollY = mScrollView.getScrollY() + AppConsts.SHADE;
    mAppBar.getBackground().setAlpha(getAlphaForActionBar(scrollY));
  }

  private int getAlphaForActionBar(int scrollY) {
    // Without a photo the toolbar stays fully transparent whatever the scroll position.
    return mPhoto == null ? MAX_TRANSPARENCY : ImageUtil.getAlphaFromScroll(this, scrollY);
  }

  private void loadChargerData() {
    mChargerCall = RetrofitService.getCharger(this, mChargerId, mChargerCallback);
  }

  private void populateData(PinDetailItem body) {
    Address address = body.getAddress();
    if (address != null) {
      mCountryField.setText(address.getCountry());
      mCityField.setText(address.getCity());
      mStateField.setText(address.getState());
      mStreetField.setText(address.getStreetAddress());
    }
    mChargerType.setSelection(body.getTypeOfCharger());
    // The response's dates are copied, so edits change only this list.
    mDataList = new ArrayList<>(body.getChargingDates());
    reloadTimes();
    mPriceField.setText(body.getPricePerHour());
    mInfoField.setText(body.getInstruction());
    if (body.getPicture() != null) {
      loadImage(mPhotoView, body.getPicture().getUrl());
    }
  }

  private void loadImage(ImageView imageView, String link) {
    // While Glide loads, a fitted placeholder icon on an empty background is shown. Because mPhoto
    // is usually still null at this point, the toolbar alpha is recomputed as fully transparent.
    imageView.setImageResource(R.drawable.ic_battery_charging_60);
    imageView.setBackgroundResource(R.color.emptyPhotoBackground);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    setToolbarTransparency();

    Glide.with(this)
        .load(link)
        .asBitmap()
        .into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Both fields point to the same bitmap, so saving without picking a new photo skips
            // the image upload.
            mPhoto = resource;
            mPrevPhoto = resource;
            imageView.setImageBitmap(resource);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setToolbarTransparency();
          }
        });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item is consumed, because true is returned even for unhandled ids.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      case R.id.action_save:
        saveCharger();
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only the load call is stored, so a pending update request is not cancelled here.
    if (mChargerCall != null && !mChargerCall.isCanceled()) {
      mChargerCall.cancel();
    }
  }

  /**
   * The checks and their order match AddChargerActivity.addCharger. The difference is that this
   * sends an update for mChargerId and may leave out the image.
   */
  private void saveCharger() {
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
      String price = mPriceField.getText().toString().trim();
      String info = mInfoField.getText().toString().trim();
      if (!hasEmpty) {
        if (mDataList.size() == 0) {
          Toast.makeText(this, R.string.empty_times_list, Toast.LENGTH_SHORT).show();
        } else if (TimeUtil.checkEmpty(mDataList)) {
          Toast.makeText(this, R.string.empty_days_warming, Toast.LENGTH_SHORT).show();
        } else {
          int connectorType = mChargerType.getSelectedItemPosition();
          if (mPhoto == null) {
            Toast.makeText(this, R.string.empty_photo, Toast.LENGTH_SHORT).show();
          } else {
            isSaveClicked = true;
            showProgressDialog();
            // The photo is compressed and encoded even when it ends up not being sent.
            byte[] byteImage = BitmapUtil.getCompressed(mPhoto);
            String encodedImage = Base64.encodeToString(byteImage, Base64.DEFAULT);
            // Only send the image when the user picked a new one
            ImageBody imageBody = null;
            // This is a reference comparison: a photo picked in the form is a new bitmap object,
            // so it is uploaded, while the Glide-loaded one is not.
            if (mPrevPhoto != mPhoto) {
              imageBody = new ImageBody(UUID.randomUUID().toString(), encodedImage);
            }
            ChargerBody chargerBody = new ChargerBody(info, country, state, city, street,
                connectorType, price, imageBody, getList());
            RetrofitService.updateCharger(this, mChargerId, chargerBody, mUpdateCallback);
          }
        }
      }
    }
  }

  private Callback<PinDetailItem> mChargerCallback = new Callback<PinDetailItem>() {
    @Override
    public void onResponse(Call<PinDetailItem> call, Response<PinDetailItem> response) {
      // On any other code the form stays unfilled and no message is shown.
      if (response.code() == Api.OK) {
        populateData(response.body());
      }
    }

    @Override
    public void onFailure(Call<PinDetailItem> call, Throwable t) {
      // Without the charger the form would save as an empty update, so the screen closes.
      if (!call.isCanceled()) {
        Toast.makeText(EditChargerActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  };

  /**
   * A failed update keeps the user on the form with saving re-enabled, and only OK or UPDATED
   * closes the screen.
   */
  private Callback<Object> mUpdateCallback = new Callback<Object>() {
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
