/*
 * Shows someone else's charger read-only and lets the viewer book it through the floating button.
 * The flow matches the owner's view: the id comes from the "user_id" extra, and each onResume
 * fetches the charger. The callback fills the views and starts the photo load, and the scroll
 * listener and photo load together drive the app bar alpha through mPhoto. The button checks a
 * stored login flag to choose between booking and sign-in.
 */
package com.fenvelor.tesla.charger;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvelor.tesla.LogInActivity;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.map.ChargingDate;
import com.fenvelor.tesla.map.PinDetailItem;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.ChargerUtil;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.TinyDB;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewOtherChargerActivity extends AppCompatActivity {

    /**
     * Held so onPause can cancel a pending load.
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
     * Flipped to true by the photo load and never reset; while false, the bar alpha ignores
     * scroll.
     */
    private boolean mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_other_charger);

        // Defaults to 0 when the extra is missing; makeAppointment treats 0 as having no charger
        // to book.
        mChargerId = getIntent().getLongExtra("user_id", 0);

        // The action bar is set up first, because a scroll event calls setToolbarTransparency,
        // which reads mAppBar.
        initActionBar();
        initScrollView();
        initViews();

        // The button is wired after the views, and the click handler reads mChargerId, already set
        // above.
        findViewById(R.id.fab).setOnClickListener(v -> makeAppointment());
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
        // SHADE offsets the scroll position here, and it is added again to the resulting alpha,
        // where Math.min holds any sum above MAX_TRANSPARENCY at MAX_TRANSPARENCY.
        int scrollY = mScrollView.getScrollY() + AppConsts.SHADE;
        // Drawable alpha must stay within 0..255
        mAppBar.getBackground().setAlpha(Math.min(getAlphaForActionBar(scrollY) + AppConsts.SHADE, ImageUtil.MAX_TRANSPARENCY));
    }

    private int getAlphaForActionBar(int scrollY) {
        return !mPhoto ? ImageUtil.MAX_TRANSPARENCY : ImageUtil.getAlphaFromScroll(this, scrollY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume triggers a fresh fetch, including the return from MakeAppointmentActivity
        // or LogInActivity.
        loadChargerData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the bar alpha, and cancelling stops a late response from filling views after
        // the screen leaves.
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
        // One line per charging slot, each ending with a newline; an empty list yields an empty
        // string.
        for (ChargingDate date: body.getChargingDates()) {
            sb.append(ChargerUtil.getFormattedTime(this, date));
            sb.append("\n");
        }
        mTimeView.setText(sb.toString());

        mPriceView.setText(body.getPricePerHour());

        String info = body.getInstruction();
        if (info != null) {
            // Converts server newlines to the platform separator; a null instruction is set as is.
            info = info.replace("\n", System.getProperty("line.separator"));
        }
        mInstructionView.setText(info);

        // Without a picture, mPhoto stays false and the bar keeps the fixed alpha.
        if (body.getPicture() != null) {
            loadImage(mChargerPhoto, body.getPicture().getUrl());
        }
    }

    private void loadImage(final ImageView imageView, String url) {
        // The placeholder shows until Glide's callback replaces it.
        imageView.setImageResource(R.drawable.ic_battery_charging_60);
        imageView.setBackgroundResource(R.color.emptyPhotoBackground);
        setToolbarTransparency();
        Glide.with(this)
                .load(url)
                .crossFade()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // mPhoto is set before recomputing, so the new alpha already follows the
                        // scroll position.
                        imageView.setImageDrawable(resource.getCurrent());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mPhoto = true;
                        setToolbarTransparency();
                    }
                });
    }

    private void makeAppointment() {
        // Booking needs both the stored "LOGGED" flag and a nonzero id; a missing flag reads as
        // false, so a logged-out user or an id of 0 goes to LogInActivity instead.
        if (TinyDB.getInstance(this).getBoolean("LOGGED", false) && mChargerId != 0) {
            startActivity(new Intent(this, MakeAppointmentActivity.class).putExtra("user_id", mChargerId));
        } else {
            startActivity(new Intent(this, LogInActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, not only for the navigation item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Created at construction, so it is non-null when initScrollView registers it.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener = () -> setToolbarTransparency();

    private Callback<PinDetailItem> mChargerCallback = new Callback<PinDetailItem>() {
        @Override
        public void onResponse(Call<PinDetailItem> call, Response<PinDetailItem> response) {
            // Only Api.OK fills the views; other codes and failures change nothing on screen.
            if (response.code() == Api.OK) {
                showChargerData(response.body());
            }
        }

        @Override
        public void onFailure(Call<PinDetailItem> call, Throwable t) {

        }
    };

}
