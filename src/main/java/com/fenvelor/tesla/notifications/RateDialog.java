/*
 * Activity that shows one user's profile and sends a star rating for that user. onCreate reads the
 * user id from the intent, looks up the views, wires the buttons, starts the profile request and
 * hides that user's status notification. A successful profile response fills the name, photo,
 * current time and rating label. Accept sends the rounded rating and finishes the screen only on
 * an Api.OK reply. Both network calls are kept in fields so onDestroy can cancel them.
 */
package com.fenvelor.tesla.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.CustomRatingBar;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RateBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateDialog extends Activity {

    private RoboTextView mNameView;
    private RoboTextView mDateView;
    private RoboTextView mRateView;
    private CircleImageView mPhotoView;

    private CustomRatingBar mRateBar;

    private long mUserId;
    private Call<Profile> mProfileCall;
    private Call<Void> mUpdateCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_dialog);

        // A missing "user_id" extra gives 0, which is then used for the profile request, the
        // rating and the notification lookup.
        mUserId = getIntent().getLongExtra("user_id",0);

        // Views are looked up before loadUser so the asynchronous profile callback finds them set
        // when it calls fillUser.
        initViews();
        initButtons();

        loadUser();

        Notifications.hideStatusNotification(this,mUserId);
    }

    private void initButtons(){
        // Accept sends the rating; Decline finishes without contacting the server.
        findViewById(R.id.buttonAccept).setOnClickListener(v -> rateUser());
        findViewById(R.id.buttonDecline).setOnClickListener(v -> closeScreen());
    }

    private void closeScreen(){
        finish();
    }

    /**
     * The bar's float rating is rounded half up, so 3.5 sends 4 and 2.4 sends 2. Each tap starts a
     * new call and replaces mUpdateCall, so onDestroy cancels only the latest one.
     */
    private void rateUser(){
        int rating = Math.round(mRateBar.getRating());
        RateBody body = new RateBody(rating,mUserId);
        mUpdateCall = RetrofitService.rateUser(this, body);
        mUpdateCall.enqueue(mUpdateCallback);
    }

    private void initViews(){
        mDateView = findViewById(R.id.itemDate);
        mNameView = findViewById(R.id.itemName);
        mRateView = findViewById(R.id.rateValue);
        mPhotoView = findViewById(R.id.profilePhoto);
        mRateBar = findViewById(R.id.ratingView);
        mRateBar.setOnRatingBarChangeListener(mRatingListener);
    }

    /**
     * Fires on every rating change, from the user or from code, so the label beside the bar stays
     * in step.
     */
    private RatingBar.OnRatingBarChangeListener mRatingListener = (ratingBar, rating, fromUser) -> updateRateView(rating);

    /**
     * A rating of 4.5 is shown as the rate string followed by ": 5".
     */
    private void updateRateView(float rate){
        mRateView.setText(getString(R.string.rate) + ": " + Math.round(rate));
    }

    private void loadUser(){
        // The returned call is kept in mProfileCall so onDestroy can refer to it.
        mProfileCall = RetrofitService.getUserCall(this, mUserId, mProfileCallback);
    }

    /**
     * The date label shows the current time, not a value from the profile. With a null profile
     * only the date and rate labels change; a profile without a picture shows the default user
     * icon.
     */
    private void fillUser(Profile profile){
        mDateView.setText(TimeUtil.getTime(new Date()));
        updateRateView(mRateBar.getRating());
        if(profile != null) {
            mNameView.setText(profile.getName());
            if(profile.getPicture() != null){
                loadImage(mPhotoView,profile.getPicture().getSmallImage());
            } else {
                mPhotoView.setImageResource(R.drawable.ic_user_icon);
            }
        }
    }

    private Callback<Profile> mProfileCallback = new Callback<Profile>() {
        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            // Other response codes and failures leave the views as the layout defines them.
            if(response.code() == Api.OK){
                fillUser(response.body());
            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {

        }
    };

    private Callback<Void> mUpdateCallback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            // On any other code the screen stays open, so Accept can be tapped again.
            if(response.code() == Api.OK){
                closeScreen();
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {

        }
    };

    /**
     * Glide centre-crops the image to a USER_SIZE_M square. The custom target sets the loaded
     * drawable as the view's background instead of its image source.
     */
    private void loadImage(CircleImageView imageView, String path){
        Glide.with(imageView.getContext())
                .load(path)
                .centerCrop()
                .error(R.drawable.ic_user_icon)
                .placeholder(R.drawable.ic_user_icon)
                .override(ImageUtil.USER_SIZE_M, ImageUtil.USER_SIZE_M)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setBackgroundDrawable(resource);
                    }
                });
    }

    /**
     * Pending calls are cancelled so their callbacks cannot fill views or finish this activity
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mProfileCall != null && !mProfileCall.isCanceled()){
            mProfileCall.cancel();
        }
        if(mUpdateCall != null && !mUpdateCall.isCanceled()){
            mUpdateCall.cancel();
        }
    }
}
