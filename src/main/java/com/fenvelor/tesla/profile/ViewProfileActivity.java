/*
 * Shows another user's profile, chosen by the "user_id" long extra. onCreate sets up the toolbar,
 * views and two-tab pager, then starts a Retrofit request whose callback fills in the rating, name
 * and photo. The app bar background alpha is ImageUtil.MAX_TRANSPARENCY until the photo loads, and
 * then MIN_TRANSPARENCY. isTransparent records this state so onResume can reapply it after onPause
 * forces the maximum. The message action opens a chat, or the login screen for a signed-out user,
 * and it is hidden when the id matches the locally stored profile.
 */
package com.fenvelor.tesla.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvelor.tesla.LogInActivity;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.chats.ChatRoomActivity;
import com.fenvelor.tesla.custom_views.CustomRatingBar;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.JsonUtil;
import com.fenvelor.tesla.utils.TinyDB;
import com.fenvelor.tesla.utils.User;

import retrofit2.Call;
import retrofit2.Response;

public class ViewProfileActivity extends AppCompatActivity {
  private long mId;
  private CustomRatingBar mRatingView;
  private Call<Profile> mProfileCall;
  private ImageView mPhotoView;
  private Toolbar toolbar;
  private AppBarLayout mAppBar;
  private boolean isTransparent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view_profile);

    // When the extra is absent the id is 0, and that value is still sent to the server and passed
    // to the tabs.
    mId = getIntent().getLongExtra("user_id", 0);

    initActionBar();

    initViews();

    initTabNavigation();

    loadProfileData();
  }

  /**
   * The state is stored before it is applied, so onResume can apply it again later.
   */
  private void updateToolbar(boolean visible) {
    isTransparent = visible;
    if (visible) {
      mAppBar.getBackground().setAlpha(ImageUtil.MIN_TRANSPARENCY);
    } else {
      mAppBar.getBackground().setAlpha(ImageUtil.MAX_TRANSPARENCY);
    }
  }

  private void initViews() {
    mPhotoView = findViewById(R.id.profilePhoto);
    mRatingView = findViewById(R.id.ratingView);
  }

  private ViewPagerAdapter mSectionsPagerAdapter;

  private ViewPager mViewPager;

  private void initTabNavigation() {
    // The platform getFragmentManager is used because ViewPagerAdapter is the v13
    // FragmentPagerAdapter, which works with android.app.Fragment.
    mSectionsPagerAdapter = new ViewPagerAdapter(this, getFragmentManager(), mId);

    // Set up the ViewPager with the sections adapter.
    mViewPager = findViewById(R.id.viewPager);
    mViewPager.setAdapter(mSectionsPagerAdapter);

    TabLayout tabLayout = findViewById(R.id.tabLayout);
    tabLayout.setupWithViewPager(mViewPager);
  }

  private void initActionBar() {
    toolbar = findViewById(R.id.toolbar);
    mAppBar = findViewById(R.id.appbar);

    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    // The title starts empty, and showUserInfo later sets it to the profile name.
    toolbar.setTitle("");
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
  }

  private void sendMessage() {
    if (User.isLogged(this))
      startActivity(new Intent(this, ChatRoomActivity.class).putExtra("user_id", mId));
    else
      startActivity(new Intent(this, LogInActivity.class));
  }

  private void loadProfileData() {
    // The call is kept so that onDestroy can cancel it. Its result arrives in mProfileCallback.
    mProfileCall = RetrofitService.getUserCall(this, mId, mProfileCallback);
  }

  private retrofit2.Callback<Profile> mProfileCallback = new retrofit2.Callback<Profile>() {
    @Override
    public void onResponse(Call<Profile> call, Response<Profile> response) {
      // Only a response whose code equals Api.OK is shown. Any other code, and any failure, leaves
      // the placeholder views as they are.
      if (response.code() == Api.OK) {
        Profile profile = response.body();
        showUserInfo(profile);
      }
    }

    @Override
    public void onFailure(Call<Profile> call, Throwable t) {

    }
  };

  /**
   * A null body is ignored. The photo is requested only when the profile has a picture.
   */
  private void showUserInfo(Profile profile) {
    if (profile != null) {
      mRatingView.setRating(profile.getRate());
      toolbar.setTitle(profile.getName());
      if (profile.getPicture() != null)
        loadImage(mPhotoView, profile.getPicture().getUrl());
    }
  }

  private void loadImage(final ImageView imageView, String url) {
    imageView.setImageResource(R.drawable.ic_user_icon);
    imageView.setBackgroundResource(R.color.emptyPhotoBackground);

    Glide.with(this).load(url).crossFade().into(new SimpleTarget<GlideDrawable>() {
      @Override
      public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        imageView.setImageDrawable(resource.getCurrent());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Once the photo is shown, the app bar switches to MIN_TRANSPARENCY and isTransparent
        // records this.
        updateToolbar(true);
      }
    });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // This forces the maximum alpha while paused without changing isTransparent, so onResume
    // restores the earlier state.
    mAppBar.getBackground().setAlpha(ImageUtil.MAX_TRANSPARENCY);
  }

  @Override
  protected void onResume() {
    super.onResume();
    updateToolbar(isTransparent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling the call keeps onResponse from updating the views of this destroyed activity.
    if (mProfileCall != null && !mProfileCall.isCanceled()) mProfileCall.cancel();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_view_profile, menu);

    // The viewed id is compared with the locally stored own profile. If nothing is stored, the
    // parse gives null and the message action stays visible.
    String profile = TinyDB.getInstance(this).getString("PROFILE");

    Profile profileObj = JsonUtil.parseObject(profile, Profile.class);

    // Hide the message action when viewing one's own profile
    if (profileObj != null && profileObj.getId() == mId)
      menu.getItem(0).setVisible(false);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Both checks run for every item, and true is returned for all of them, so items matching
    // neither check are also treated as handled.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }

    if (item.getItemId() == R.id.action_message) {
      sendMessage();
    }

    return true;
  }
}
