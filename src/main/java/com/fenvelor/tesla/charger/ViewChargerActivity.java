/*
 * Shows one charger belonging to the user and lets them edit or delete it. onCreate reads the
 * charger id from the "user_id" extra and binds the views. Each onResume fetches the charger
 * through RetrofitService, and the callback fills the text views and starts the photo load. The
 * app bar background alpha is set both by the scroll listener and by the photo load, which flips
 * mPhoto once an image arrives. Deleting goes through a confirmation dialog, then a non-cancelable
 * progress dialog, then mDeleteCallback, which closes the screen on any response.
 */
package com.fenvelor.tesla.charger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.map.ChargingDate;
import com.fenvelor.tesla.map.PinDetailItem;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.ChargerUtil;
import com.fenvelor.tesla.utils.ImageUtil;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewChargerActivity extends AppCompatActivity {

    /**
     * Kept so onPause can cancel a load still in flight; each onResume replaces it.
     */
    private Call<PinDetailItem> mChargerCall;
    private long mChargerId;
    private ImageView mChargerPhoto;
    private RoboTextView mAddressView;
    private RoboTextView mPriceView;
    private RoboTextView mConnectorView;
    private RoboTextView mInstructionView;
    private RoboTextView mTimeView;
    private ScrollView mScrollView;
    private AppBarLayout mAppBar;
    /**
     * Set to true only once a photo has loaded and never reset; while false, the app bar alpha
     * ignores the scroll position.
     */
    private boolean mPhoto;
    /**
     * Each showProgressDialog call creates a new one; hideProgressDialog tolerates null.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is set up here, ahead of the layout and any network calls.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_view_charger);

        // The id arrives under the "user_id" key; a missing extra yields 0, which is still sent to
        // the server on load.
        mChargerId = getIntent().getLongExtra("user_id", 0);

        // initActionBar must run before any scroll event can fire, since setToolbarTransparency
        // reads mAppBar.
        initActionBar();
        initScrollView();
        initViews();
    }

    private void initScrollView() {
        mScrollView = findViewById(R.id.scrollView);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    private void initViews() {
        mChargerPhoto = findViewById(R.id.profilePhoto);
        mAddressView = findViewById(R.id.addressView);
        mPriceView = findViewById(R.id.priceView);
        mConnectorView = findViewById(R.id.modelView);
        mInstructionView = findViewById(R.id.infoView);
        mTimeView = findViewById(R.id.workingView);
    }

    private void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        mAppBar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setTitle(R.string.chargers);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    final void setToolbarTransparency() {
        // SHADE offsets the raw scroll position before ImageUtil maps it to an alpha.
        int scrollY = mScrollView.getScrollY() + AppConsts.SHADE;
        mAppBar.getBackground().setAlpha(getAlphaForActionBar(scrollY));
    }

    private int getAlphaForActionBar(int scrollY) {
        // Without a photo the alpha is the fixed MAX_TRANSPARENCY; with one, ImageUtil derives it
        // from the offset scroll.
        return !mPhoto ? ImageUtil.MAX_TRANSPARENCY : ImageUtil.getAlphaFromScroll(this, scrollY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the screen after returning from EditChargerActivity.
        loadChargerData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the bar alpha, and cancelling keeps the callback from touching the views after
        // the screen leaves the foreground.
        mAppBar.getBackground().setAlpha(ImageUtil.MAX_TRANSPARENCY);
        if (mChargerCall != null && !mChargerCall.isCanceled()) {
            mChargerCall.cancel();
        }
    }

    private void loadChargerData() {
        mChargerCall = RetrofitService.getCharger(this, mChargerId, mChargerCallback);
    }

    private void showChargerData(PinDetailItem body) {
        mAddressView.setText(ChargerUtil.getFormattedAddress(body.getAddress()));
        mConnectorView.setText(ChargerUtil.getChargerType(this, body.getTypeOfCharger()));

        StringBuilder sb = new StringBuilder();
        // Each charging slot goes on its own line, so two slots give "slot1\nslot2\n" with a
        // trailing newline; an empty list leaves the view blank.
        for (ChargingDate date: body.getChargingDates()) {
            sb.append(ChargerUtil.getFormattedTime(this, date));
            sb.append("\n");
        }
         mTimeView.setText(sb.toString());

        mPriceView.setText(body.getPricePerHour());

        String info = body.getInstruction();
        if (info != null) {
            // Server newlines become the platform line separator; a null instruction passes
            // through and clears the view.
            info = info.replace("\n", System.getProperty("line.separator"));
        }
        mInstructionView.setText(info);

        // Without a picture, the layout's default image stays and mPhoto remains false.
        if (body.getPicture() != null) {
            loadImage(mChargerPhoto, body.getPicture().getUrl());
        }
    }

    private void loadImage(final ImageView imageView, String url) {
        // The placeholder and background show until Glide delivers, and the alpha is recomputed
        // with the current mPhoto.
        imageView.setImageResource(R.drawable.ic_battery_charging_60);
        imageView.setBackgroundResource(R.color.emptyPhotoBackground);
        setToolbarTransparency();
        Glide.with(this)
                .load(url)
                .crossFade()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // getCurrent unwraps the drawable; setting mPhoto before recomputing
                        // switches the bar from the fixed alpha to the scroll-driven one.
                        imageView.setImageDrawable(resource.getCurrent());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mPhoto = true;
                        setToolbarTransparency();
                    }
                });
    }

    private void editCharger() {
        // Passes the id under "user_id", the same key this screen reads in onCreate.
        startActivity(new Intent(this, EditChargerActivity.class).putExtra("user_id", mChargerId));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_charger, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ids not matched here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit:
                editCharger();
                break;
            case R.id.action_delete:
                showDeleteDialog();
                break;
        }
        return true;
    }

    private void showProgressDialog() {
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getString(R.string.deleting_charger));
        // Not cancelable, so the user cannot dismiss it while the delete request is pending.
        mProgress.setCancelable(false);
        mProgress.show();
    }

    private void hideProgressDialog() {
        if (mProgress != null && mProgress.isShowing()) mProgress.dismiss();
    }

    /**
     * Field initialisers run at construction, so this listener already exists when initScrollView
     * registers it.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener = () -> setToolbarTransparency();

    private Callback<PinDetailItem> mChargerCallback = new Callback<PinDetailItem>() {
        @Override
        public void onResponse(Call<PinDetailItem> call, Response<PinDetailItem> response) {
            // Only Api.OK responses fill the views; other codes and network failures leave them as
            // they were.
            if (response.code() == Api.OK) {
                showChargerData(response.body());
            }
        }

        @Override
        public void onFailure(Call<PinDetailItem> call, Throwable t) {

        }
    };

    private Callback<Object> mDeleteCallback = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            // Any HTTP response, whatever its code, dismisses the dialog and closes the screen; a
            // failure only dismisses the dialog and leaves the user here.
            hideProgressDialog();
            finish();
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            hideProgressDialog();
        }
    };

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.you_want_to_delete_charger);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        // Confirming dismisses the alert before the progress dialog appears.
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            dialog.dismiss();
            deleteCharger();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void deleteCharger() {
        showProgressDialog();
        RetrofitService.deleteCharger(this, mChargerId, mDeleteCallback);
    }
}
