/*
 * Hosts the drawer navigation and shows one fragment at a time in the frame. Every switch goes
 * through replaceFragment, which also records the current fragment in a static field that back
 * handling reads. Each onResume registers with EventBus, recounts unread chats and notifications
 * from local databases, and refreshes the drawer header and menu from the stored login state.
 * Logout waits for a network call, then signs out, wipes the local databases and reruns onResume.
 * The map item needs location permission, and the permission result picks map or profile. Back
 * exits only on a second press within two seconds.
 */
package com.fenvelor.tesla.navigation;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonSyntaxException;
import com.fenvelor.tesla.LogInActivity;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.charger.ChargersFragment;
import com.fenvelor.tesla.chats.ChatEvent;
import com.fenvelor.tesla.chats.ChatsDb;
import com.fenvelor.tesla.chats.ChatsFragment;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.map.Constants;
import com.fenvelor.tesla.map.PinsFragment;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.notifications.NotificationCallback;
import com.fenvelor.tesla.notifications.NotificationEvent;
import com.fenvelor.tesla.notifications.NotificationsDb;
import com.fenvelor.tesla.notifications.NotificationsFragment;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.profile.ProfileFragment;
import com.fenvelor.tesla.utils.TinyDB;
import com.fenvelor.tesla.utils.User;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Drawer selection, app bar alpha from scrolling fragments, and notification status changes all
 * arrive through the implemented interfaces.
 */
public class NavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, PhotoCallback, NotificationCallback {

    /**
     * Static so getFragment works without the instance; onBackPressed checks it so a PinsFragment
     * can consume back first.
     */
    private static Fragment fragment;
    /**
     * Matched in onRequestPermissionsResult to route the location permission answer.
     */
    private static final int REQUEST_GPS = 1112;

    private ProgressDialog mProgress;
    private AppBarLayout mAppBar;
    private Toolbar toolbar;
    private NavigationView mNavigationView;
    private View mHeaderLayout;
    private RoboTextView mUserName;
    private ImageView mDefaultImage;
    private CircleImageView mUserPhoto;
    /**
     * Id of the last drawer item acted on, starting at 0; a repeat tap on that id is ignored,
     * except for log in.
     */
    private int mPreviousPressed;
    /**
     * Set by the first back press; pressedTime holds that press in milliseconds.
     */
    private boolean isBackPressed;
    private long pressedTime;

    /**
     * Milliseconds within which a second back press exits.
     */
    private static final int PRESS_AGAIN_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_navigation);
        // Must run before initNavigation, which passes toolbar to the drawer toggle; reversed, the
        // toggle would get null.
        initActionBar();
        initNavigation();
        // A missing extra defaults to 0, so only an explicit 3 skips the map start screen.
        if (getIntent().getIntExtra(Constants.INTENT_PAGE, 0) == 3)
            openNotifications();
        else
            initStartFragment();
    }

    public static Fragment getFragment() {
        return fragment;
    }

    public static void setFragment(Fragment fragment) {
        NavigationActivity.fragment = fragment;
    }

    /**
     * mPreviousPressed is not set here, so a later tap on notifications still rebuilds the
     * fragment.
     */
    private void openNotifications() {
        replaceFragment(NotificationsFragment.newInstance(), getString(R.string.notification));
        mNavigationView.setCheckedItem(R.id.nav_notification);
    }

    private void initStartFragment() {
        replaceFragment(PinsFragment.newInstance(), getString(R.string.tesla_chargers));
        mNavigationView.setCheckedItem(R.id.nav_map);
    }

    private void initNavigation() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // The header views are looked up once and reused by loadUser, showUserInfo and
        // replaceFragment.
        mHeaderLayout = mNavigationView.getHeaderView(0);
        mUserPhoto = mHeaderLayout.findViewById(R.id.navigation_drawer_user_photo);
        mUserPhoto.setOnClickListener(v -> showProfile());
        mUserName = mHeaderLayout.findViewById(R.id.textView);
        mDefaultImage = mHeaderLayout.findViewById(R.id.defaultImage);
    }

    /**
     * Uses the same repeat guard as onNavigationItemSelected, so tapping the photo while profile
     * is current only closes the drawer.
     */
    private void showProfile() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        if (mPreviousPressed != R.id.nav_profile) {
            mPreviousPressed = R.id.nav_profile;
            mNavigationView.setCheckedItem(R.id.nav_profile);
            replaceFragment(ProfileFragment.newInstance(), getString(R.string.my_profile));
        }
    }

    private void initActionBar() {
        mAppBar = findViewById(R.id.appbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The tag doubles as the toolbar title. The static field is updated before the transaction, so
     * onBackPressed sees the new fragment at once.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        setFragment(fragment);
        // Resets the header colour on every switch.
        mHeaderLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // A logout reply can arrive after the activity has saved its state.
        ft.commitAllowingStateLoss();
        toolbar.setTitle(tag);
    }

    /**
     * Drawable alpha runs from 0 to 255. The value stays on the app bar background across fragment
     * switches until the next scroll callback.
     */
    private void setAlpha(int alpha) {
        mAppBar.getBackground().setAlpha(alpha);
    }

    /**
     * The badge lives in the menu item's action view. A count of 5 shows "5", while 0 or a
     * negative count hides it.
     */
    private void setNotificationsCounter(int counter) {
        RoboTextView textView = mNavigationView.getMenu().findItem(R.id.nav_notification)
                .getActionView().findViewById(R.id.counterValue);
        if (counter > 0) {
            textView.setText(String.valueOf(counter));
            textView.setVisibility(View.VISIBLE);
        } else textView.setVisibility(View.GONE);
    }

    private void setChatsCounter(int counter) {
        RoboTextView textView = mNavigationView.getMenu().findItem(R.id.nav_chats)
                .getActionView().findViewById(R.id.counterValue);
        if (counter > 0) {
            textView.setText(String.valueOf(counter));
            textView.setVisibility(View.VISIBLE);
        } else textView.setVisibility(View.GONE);
    }

    /**
     * Creates a new dialog each call; hideProgress dismisses only the most recent one.
     */
    private void showProgress() {
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getString(R.string.trying_to_log_out));
        mProgress.show();
    }

    // Logout method

    private retrofit2.Callback<Object> mLogOutCallback = new retrofit2.Callback<Object>() {
        // Retrofit calls this for any HTTP reply, error statuses included, so any reply completes
        // the logout locally.
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            finishLogout();
        }

        // Only a transport failure keeps the session: the dialog closes and the no-connection
        // toast shows.
        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            hideProgress();
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The progress dialog stays up until one of mLogOutCallback's methods runs.
     */
    private void logOut() {
        showProgress();
        RetrofitService.logOut(this, mLogOutCallback);
    }

    /**
     * Signs out of Facebook and Firebase, clears the stored user and wipes notifications and chats
     * so both counters read zero. It then returns to the map and calls onResume directly to
     * refresh the header, counters and menu. The repeat EventBus registration in onResume is
     * caught there.
     */
    private void finishLogout() {
        hideProgress();
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
        User.clearUser(this);
        clearNotificationDb();
        clearChatsDb();
        initStartFragment();
        onResume();
    }

    private void clearNotificationDb() {
        NotificationsDb db = new NotificationsDb(this);
        db.open();
        db.deleteAll();
        db.close();
    }

    private void clearChatsDb() {
        ChatsDb db = new ChatsDb(this);
        db.open();
        db.deleteAllChats();
        db.deleteAllMessages();
        db.close();
    }

    /**
     * Safe to call before any dialog exists, because of the null check.
     */
    private void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) mProgress.dismiss();
    }

    /**
     * Method that checks ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION permissions:
     *
     * @return true if permission was granted, false - if it wasn't
     */
    private boolean checkGpsPermission() {
        // Runtime checks apply only from API 23. Below that it returns true. Missing either
        // permission requests both and returns false, and the map then waits for
        // onRequestPermissionsResult.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                ((checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {

            String[] permissionsList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(permissionsList, REQUEST_GPS);
            return false;
        }
        return true;
    }

    /**
     * Registration here pairs with unregistration in onPause, so events update the badges only
     * while the activity is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The catch covers a repeated registration, as when finishLogout calls onResume while
            // already registered.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        countNotifications();
        countUnreadMessages();
        loadUser();
        reloadMenu();
        checkIfInternetAvailable();
    }

    /**
     * Only warns with a toast; nothing else is blocked when offline.
     */
    private void checkIfInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting())
            Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            EventBus.getDefault().unregister(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus's default mode delivers on the posting thread, so the recount is moved to the UI
     * thread before touching menu views.
     */
    @Subscribe
    public void onChatEvent(ChatEvent event) {
        runOnUiThread(() -> countUnreadMessages());
    }

    @Subscribe
    public void onNotificationEvent(NotificationEvent event) {
        runOnUiThread(() -> countNotifications());
    }

    /**
     * Opens and closes the database on each call; onResume, onChatEvent and onNotificationEvent
     * all use this open-read-close pattern.
     */
    final void countUnreadMessages() {
        ChatsDb db = new ChatsDb(this);
        db.open();
        setChatsCounter(db.getUnreadCount());
        db.close();
    }

    final void countNotifications() {
        NotificationsDb db = new NotificationsDb(this);
        db.open();
        setNotificationsCounter(db.getUnreadCount());
        db.close();
    }

    /**
     * Login is read from the TinyDB "LOGGED" flag here, but from User.isLogged in loadUser. When
     * logged in with the first item checked, the profile fragment is rebuilt on each resume.
     */
    private void reloadMenu() {
        final Menu menu = mNavigationView.getMenu();
        if (TinyDB.getInstance(this).getBoolean("LOGGED", false)) {
            setMenuVisibility(menu, true);
            if (mNavigationView.getMenu().getItem(0).isChecked()) {
                replaceFragment(ProfileFragment.newInstance(), getString(R.string.my_profile));
                mNavigationView.setCheckedItem(R.id.nav_profile);
            }
        } else setMenuVisibility(menu, false);
    }

    /**
     * Works by menu position, so reordering the menu resource changes what is hidden. Item 1 is
     * never touched. Logged out hides 0, 2, 3, 4 and 6 and shows 5; logged in does the reverse.
     */
    private void setMenuVisibility(Menu menu, boolean isVisible) {
        menu.getItem(0).setVisible(isVisible);
        menu.getItem(2).setVisible(isVisible); // charger
        menu.getItem(3).setVisible(isVisible); // chats
        menu.getItem(4).setVisible(isVisible); // notifications
        menu.getItem(5).setVisible(!isVisible); // log in
        menu.getItem(6).setVisible(isVisible); //log out
    }

    /**
     * When logged out, it clears the header and loads the default drawer image, sized 512*3/2 =
     * 768 by 500 pixels.
     */
    private void loadUser() {
        if (User.isLogged(this)) {
            mDefaultImage.setVisibility(View.GONE);
            showUserInfo();
        } else {
            switchMenu();
            mUserName.setText("");
            mUserPhoto.setImageDrawable(null);
            mDefaultImage.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.drawer_car_image)
                    .override(512 * 3 / 2, 500)
                    .centerCrop()
                    .into(mDefaultImage);
        }
    }

    /**
     * If item 5 (log in) is checked, the check moves to item 1. Item 1 is the one item
     * setMenuVisibility never hides.
     */
    private void switchMenu() {
        if (mNavigationView.getMenu().getItem(5).isChecked()) {
            mNavigationView.getMenu().getItem(1).setChecked(true);
            mNavigationView.getMenu().getItem(5).setChecked(false);
        }
    }

    /**
     * A null name shows as empty text, and the photo is requested at 160 by 160. Either caught
     * exception is logged, and the header keeps its previous content.
     */
    private void showUserInfo() {
        try {
            Profile user = User.getUser(this);
            if (user != null) {
                mUserName.setText(user.getName() != null ? user.getName() : "");
                Glide.with(this)
                        .load(user.getPicture().getUrl())
                        .centerCrop()
                        .override(80 * 2, 80 * 2)
                        .into(mUserPhoto);
            }
        } catch (NullPointerException | JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        // Tapping chats twice builds ChatsFragment once, but tapping log in twice starts
        // LogInActivity twice. The id is recorded before the action, even if the map waits on
        // permission.
        if (id != mPreviousPressed || id == R.id.nav_login) {
            mPreviousPressed = id;
            switch (id) {
                case R.id.nav_profile:
                    replaceFragment(ProfileFragment.newInstance(), getString(R.string.my_profile));
                    break;
                case R.id.nav_map:
                    // On refusal the fragment is chosen later in onRequestPermissionsResult.
                    if (checkGpsPermission())
                        replaceFragment(PinsFragment.newInstance(), getString(R.string.tesla_chargers));
                    break;
                case R.id.nav_charger:
                    replaceFragment(ChargersFragment.newInstance(), getString(R.string.my_charger));
                    break;
                case R.id.nav_chats:
                    replaceFragment(ChatsFragment.newInstance(), getString(R.string.chats));
                    break;
                case R.id.nav_notification:
                    replaceFragment(NotificationsFragment.newInstance(), getString(R.string.notification));
                    break;
                case R.id.nav_login:
                    login();
                    break;
                case R.id.nav_log_out:
                    logOut();
                    break;
            }
        }
        return true;
    }

    private void login() {
        startActivity(new Intent(this, LogInActivity.class));
    }

    /**
     * Order matters: PinsFragment may consume the press, then an open drawer closes, and only then
     * does the exit check run.
     */
    @Override
    public void onBackPressed() {
        if (fragment instanceof PinsFragment)
            if (((PinsFragment) fragment).onBackPressed())
                return;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (!isBackPressed) {
                isBackPressed = true;
                pressedTime = System.currentTimeMillis();
                showToast(getString(R.string.press_again_to_exit));
            } else {
                // With the first press at t=0, a press at 1500 ms exits. A press at 2500 ms clears
                // the flag and recurses, counting as a new first press with a fresh timestamp and
                // toast.
                if (System.currentTimeMillis() - pressedTime < PRESS_AGAIN_TIME)
                    super.onBackPressed();
                else {
                    isBackPressed = false;
                    onBackPressed();
                }
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the first result, coarse location, is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GPS:
                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    replaceFragment(PinsFragment.newInstance(), getString(R.string.tesla_chargers));
                else {
                    // On denial, profile is recorded as the last choice, so a tap on profile will
                    // not build it twice.
                    mPreviousPressed = R.id.nav_profile;
                    replaceFragment(ProfileFragment.newInstance(), getString(R.string.my_profile));
                }
                break;
        }
    }

    /**
     * Scroll position from a fragment becomes the app bar background alpha.
     */
    @Override
    public void onContentScroll(int currentAlpha) {
        setAlpha(currentAlpha);
    }

    /**
     * Both NotificationCallback methods recount unread notifications for the badge.
     */
    @Override
    public void onStatusChanged() {
        countNotifications();
    }

    @Override
    public void onItemRemoved() {
        countNotifications();
    }
}
