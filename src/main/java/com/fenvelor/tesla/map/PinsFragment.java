/*
 * Shows charger pins on a Google map and, for a tapped pin, fills a bottom sheet with the
 * charger's details and its owner's profile. Each resume clears the map and requests the pin list.
 * The map callback and the pin response each set a ready flag, and whichever arrives second draws
 * the markers. A marker tap looks up its PinItem by exact coordinates and requests the charger
 * details, whose response then requests the owner profile before the sheet expands. Camera moves
 * asked for while the sheet is expanded, from a search result or the location button, are deferred
 * until the sheet's collapse callback runs them.
 */
package com.fenvelor.tesla.map;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenvelor.tesla.LogInActivity;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.charger.MakeAppointmentActivity;
import com.fenvelor.tesla.chats.ChatRoomActivity;
import com.fenvelor.tesla.custom_views.CustomRatingBar;
import com.fenvelor.tesla.custom_views.roboto.RoboButton;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.navigation.PhotoCallback;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RetrofitBuilder;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.profile.ViewProfileActivity;
import com.fenvelor.tesla.utils.ChargerUtil;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.PermissionUtils;
import com.fenvelor.tesla.utils.TinyDB;
import com.fenvelor.tesla.utils.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PinsFragment extends Fragment{

    /**
     * Zoom for marker taps and moves to the user's location; search results use 15 instead.
     */
    private static final float ZOOM_PIN = 14f;
    private static final boolean D = false;

    private GoogleMap mMap;
    private Activity mContext;

    /**
     * Replaced wholesale by showPinsOnMap. getItem searches it, and mClickedPosition is an index
     * into it.
     */
    private List<PinItem> mDataList = new ArrayList<>();

    private RoboTextView mChargerAddress, mChargerType,
        mUserName, mUserNumber, mChargerPrice, mChargerHours,
        mInfoView;
    private RoboButton mChargeButton, mSendButton;
    private ImageView mChargerPhoto;
    private CircleImageView mUserPhoto;
    private CustomRatingBar mUserRating;

    // bottom sheet
    private BottomSheetBehavior mBottomSheetBehavior;

    /**
     * Marker currently selected, or null. The marker click listener compares taps against it, and
     * the sheet's collapse callback resets it to null.
     */
    private Marker mClicked;
    /**
     * Set only by getItem to the matching pin's index; -1 until a pin has been matched.
     * sendMessage and makeAppointment send the user to login while it is -1.
     */
    private int mClickedPosition = -1;
    /**
     * Readiness flags for the map and the pin list. reloadPins runs only once both are true and
     * then resets isDataLoaded, so a later map callback does not redraw.
     */
    private boolean isMapReady = false, isDataLoaded = false;

    /**
     * Pending camera moves. They are set while the sheet may be expanded and are consumed after it
     * collapses, by animateSearch or moveToMyLocation, which clear them.
     */
    private boolean mMoveToMy = false, mSearchMove=false;

    private PhotoCallback mPhotoCallback;

    /**
     * mUserId is the owner id from the profile response and mChargerId comes from the details
     * response; showPanel resets both to 0. myUserId is the signed-in user's id and stays 0 when
     * no stored profile exists.
     */
    private long mUserId, myUserId, mChargerId;

    /**
     * Kept so onDestroy and hidePanel can cancel requests still in flight.
     */
    private Call<List<PinItem>> mPinsCall;
    private Call<Profile> mProfileCall;
    private Call<PinDetailItem> mPinCall;

    private SearchView mSearchView = null;
    private MenuItem mSearchMenu = null;

    /**
     * First geocoder result. The sheet's collapse callback reads it when mSearchMove is set.
     */
    private android.location.Address mFoundAddress;

    private GeocoderAsync mGeocoder;

    /**
     * Handles geocoder results. It moves the camera at once, or defers the move until the sheet
     * collapses.
     */
    private GeocoderAsync.GeocoderListener mGeocoderListener = new GeocoderAsync.GeocoderListener() {
        @Override
        public void onAddressReceived(List<android.location.Address> addresses) {
            // Only the first address is used. An empty list clears the previous result and shows a
            // toast instead of moving.
            if (addresses.size() > 0) {
                mSearchMove = true;
                mFoundAddress = addresses.get(0);
                // An expanded sheet is collapsed first. With mSearchMove set, the collapse
                // callback then performs the move to mFoundAddress.
                if(mBottomSheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    animateSearch(new LatLng(mFoundAddress.getLatitude(), mFoundAddress.getLongitude()));
                }

            } else {
                mFoundAddress = null;

                Toast.makeText(mContext, R.string.wrong_address, Toast.LENGTH_SHORT).show();
            }
        }
    };


    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Any lookup still running is cancelled, so only the newest query starts a fresh
            // geocoder.
            if (mGeocoder != null) {
                mGeocoder.cancel(true);
            }
            mGeocoder = new GeocoderAsync(mContext, mGeocoderListener);
            mGeocoder.execute(query);
            // Collapsing the action view closes the search field after each submit.
            if(mSearchMenu!=null){
                mSearchMenu.collapseActionView();
            }
            // Returning false lets the SearchView also perform its default submit action.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };


    private GoogleMap.OnMapClickListener mMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A tap on empty map deselects the current marker. hidePanel only acts if the sheet is
            // expanded, while the icon is always reset to the plain pin.
            if(mClicked!=null){
                hidePanel();
                Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pin_simple);
                mClicked.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        }
    };

    private OnMapReadyCallback mMapCallback = new OnMapReadyCallback() {
        @SuppressWarnings("MissingPermission")
        @Override
        public void onMapReady(GoogleMap googleMap) {

            // The map is stored before setUpMap and setMyLocation, since both dereference mMap.
            mMap = googleMap;

            setUpMap();

            setMyLocation();

            isMapReady = true;

            // If the pin list arrived before the map, the markers are drawn now.
            if(isDataLoaded){
                reloadPins();
            }
        }
    };


    public static PinsFragment newInstance(){
        return new PinsFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_map, menu);



        // The search item and its SearchView may be absent. Each step is null-checked, so a
        // missing item only skips wiring the listener.
        mSearchMenu = menu.findItem(R.id.action_search);


        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (mSearchMenu != null) {
            mSearchView = (SearchView) mSearchMenu.getActionView();
        }

        if (mSearchView != null) {

            // Binds the SearchView to the activity's searchable configuration from the
            // SearchManager.
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            mSearchView.setOnQueryTextListener(queryTextListener);
        }


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_search:
                openSearch();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSearch(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is already set by onAttach here; the later User.getUser call relies on it.
        View v = inflater.inflate(R.layout.fragment_map, container, false);

        // The map fragment is added into R.id.map, and the sheet views are bound before any
        // listener can fire.
        initMap();

        initBottomSheet(v);

        // onclick listener for fab MyLocation
        v.findViewById(R.id.fabMyLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMeOnMap();
            }
        });

        // get current user ID
        Profile myProfile = User.getUser(mContext);
        // Without a stored profile, myUserId keeps 0, which fillUser then compares against the
        // owner id.
        if(myProfile!=null) {
            myUserId = myProfile.getId();
        }

        return v;
    }

    /**
     * Without location permission it only requests it, and the move is not retried after the
     * grant. With permission, an expanded sheet is collapsed and the collapse callback performs
     * the move because mMoveToMy is set.
     */
    private void showMeOnMap(){
        if (!checkLocationPermission()) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERM_LOC);
        } else {
            mMoveToMy = true;
            if(mBottomSheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                moveToMyLocation();
            }
        }

    }

    /**
     * Runs after charger details load. It marks the selected pin and pads the map, 50dp on the
     * right and 280dp at the bottom, to keep the marker clear of the sheet.
     */
    private void moveMarker() {
        if (mClicked != null && mMap != null) {

            mClicked.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_selected));
            mClicked.hideInfoWindow();
            mMap.setPadding(0, 0, MapUtil.dp2px(mContext, 50), MapUtil.dp2px(mContext, 280));
        }
    }






    private void initMap() {
        // getMapAsync delivers mMapCallback after the map fragment is attached, so mMap stays null
        // until then.
        MapFragment mapFragment = MapFragment.newInstance();
        mapFragment.getMapAsync(mMapCallback);
        // Also runs when a logout reply shows the map after the activity has saved its state.
        getFragmentManager().beginTransaction().add(R.id.map, mapFragment).commitAllowingStateLoss();
    }

    /**
     * Both onAttach overloads may run on newer platforms. The null checks keep the first
     * assignment, and a host that does not implement PhotoCallback makes attaching fail with
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = (Activity) context;
        }
        if (mPhotoCallback == null) {
            try {
                mPhotoCallback = (PhotoCallback) context;
            } catch (ClassCastException e) {
                throw new ClassCastException();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext == null) {
            mContext = activity;
        }
        if (mPhotoCallback == null) {
            try {
                mPhotoCallback = (PhotoCallback) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling pending requests keeps their callbacks from touching views after the fragment
        // is destroyed.
        if(mPinCall !=null&&!mPinCall.isCanceled()){
            mPinCall.cancel();
        }
        if(mPinsCall !=null&&!mPinsCall.isCanceled()){
            mPinsCall.cancel();
        }
        if(mProfileCall !=null&&!mProfileCall.isCanceled()){
            mProfileCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Every resume clears existing markers and fetches the full pin list again. The markers are
     * redrawn when the response and the map are both ready.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mMap !=null){
            mMap.clear();
        }
        loadMarkers();
        if(mPhotoCallback!=null){
            mPhotoCallback.onContentScroll(ImageUtil.MAX_TRANSPARENCY);
        }
    }

    @SuppressWarnings({"ConstantConditions", "MissingPermission"})
    private void setUpMap() {
        // The built-in location button is off. The fabMyLocation button calls showMeOnMap instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMapClickListener(mMapClickListener);
        // Marker and map clicks drive selection. Both go through hidePanel and the sheet callback
        // to reset state.
        mMap.setOnMarkerClickListener(mMarkerClick);
    }

    private void initBottomSheet(View v) {

        View bottomSheet = v.findViewById(R.id.bottom_sheet);

        // The buttons and the profile container hand off to activities. Each handler calls
        // hidePanel first.
        mChargeButton = bottomSheet.findViewById(R.id.fab);
        mChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeAppointment();
            }
        });

        mSendButton = bottomSheet.findViewById(R.id.buttonSend);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        mChargerPhoto = v.findViewById(R.id.itemPhoto);

        mUserPhoto = v.findViewById(R.id.chargerOvnersAvatar);

        mChargerAddress = v.findViewById(R.id.addressView);
        mChargerType = v.findViewById(R.id.modelView);
        mChargerPrice = v.findViewById(R.id.priceView);
        mChargerHours = v.findViewById(R.id.workingView);

        mUserName = v.findViewById(R.id.itemName);
        mUserNumber = v.findViewById(R.id.itemNumber);

        mInfoView = v.findViewById(R.id.infoView);

        mUserRating = v.findViewById(R.id.ratingView);

        // open the owner's profile when the user info is clicked
        v.findViewById(R.id.userContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile();
            }
        });

        // The behavior is attached to the sheet view, and mSheetCallback handles the cleanup on
        // collapse.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setBottomSheetCallback(mSheetCallback);
    }


    /**
     * Needs the stored LOGGED flag and a matched pin, otherwise LogInActivity opens. The chat gets
     * mUserId, which is still 0 if the owner profile has not loaded yet.
     */
    private void sendMessage(){
        hidePanel();
        if(TinyDB.getInstance(mContext).getBoolean("LOGGED", false) &&
                mClickedPosition!=-1){
            startActivity(new Intent(mContext, ChatRoomActivity.class)
                .putExtra("user_id", mUserId));
        } else {
            startActivity(new Intent(mContext, LogInActivity.class));
        }
    }

    /**
     * Unlike the other two actions it has no login check. It passes the owner id from the last
     * profile response.
     */
    private void openProfile(){
        hidePanel();
        startActivity(new Intent(mContext, ViewProfileActivity.class)
                .putExtra("user_id", mUserId));
    }

    /**
     * Passes the charger id, not the owner id, under the "user_id" extra, with the same login and
     * selection rule as sendMessage.
     */
    private void makeAppointment(){
        hidePanel();
        if(TinyDB.getInstance(mContext).getBoolean("LOGGED", false) &&
                mClickedPosition!=-1){
            startActivity(new Intent(mContext, MakeAppointmentActivity.class)
                    .putExtra("user_id", mChargerId));
        } else {
            startActivity(new Intent(mContext, LogInActivity.class));
        }
    }


    @SuppressWarnings({"MissingPermission"})
    private void moveToMyLocation(){
        if (mMap != null) {
            Location myLocation = null;
            try {
                // getMyLocation returns null before a fix is known; the camera then stays put. It
                // throws IllegalStateException when the my-location layer is not enabled, which is
                // caught and logged.
                myLocation = mMap.getMyLocation();
                if (myLocation != null) {
                    LatLng myLL = new LatLng(
                            myLocation.getLatitude(),
                            myLocation.getLongitude()
                    );
                    animate(myLL);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Cleared in every case, so a failed attempt does not repeat on the next collapse.
        mMoveToMy = false;
    }


    private void loadMarkers(){
        // The call is stored for cancellation; mPinsCallback handles the response.
        mPinsCall = RetrofitService.getAllPins(mContext, mPinsCallback);
    }

    private void showPinsOnMap(List<PinItem> body){

        // Copies the response list, so later changes to the body do not affect lookups.
        mDataList = new ArrayList<>(body);

        isDataLoaded = true;
        if(isMapReady){
            reloadPins();
        }
    }

    private void reloadPins(){
        // Clears all markers first, so repeated loads do not stack duplicates. Pins without an
        // address or either coordinate get no marker.
        mMap.clear();
        isDataLoaded = false;
        for (PinItem pinItem : mDataList) {


            PinItem.Address address = pinItem.getAddress();

            if(address!=null &&
                    address.getLongitude()!=null &&
                    address.getLatitude()!=null){
                // A null title makes addMarker use the LatLng's string form as the marker title.
                addMarker(new LatLng(pinItem.getAddress().getLatitude(),
                        pinItem.getAddress().getLongitude()
                ), null);
            }


        }
    }

    private void addMarker(LatLng latLng, String latlngText) {
        if (mMap != null) {

            // matches("") is true only for the empty string, so null and "" both fall back to the
            // coordinates text.
            String text = latlngText == null || latlngText.matches("") ?
                    latLng.toString() : latlngText;

            mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(text)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_simple))
                    .draggable(false));
        }

    }

    private void animate(LatLng latLng) {
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_PIN);

        if (mMap != null) {
            mMap.animateCamera(center);
        }
    }

    private void animateSearch(LatLng latLng) {
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 15f);

        if (mMap != null) {
            mMap.animateCamera(center);
        }
        // Clears the pending flag even when mMap is null, so the move is dropped rather than
        // retried.
        mSearchMove = false;
    }



    private GoogleMap.OnMarkerClickListener mMarkerClick = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Tapping a new marker restores the old one's icon and selects the new one. Tapping
            // the selected marker again deselects it. Returning true stops the map's default info
            // window and camera move.
            if (!marker.equals(mClicked)) {
                if (mClicked != null) {
                    mClicked.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_simple));
                }

                mClicked = marker;
                // If no pin matches, the marker is still stored as selected but no panel is
                // requested.
                PinItem pinItem = getItem(marker.getPosition());
                if(pinItem!=null) {
                    showPanel(pinItem);

                    // Padding is set before the camera animation, so the marker is centred in the
                    // area left above the sheet.
                    mMap.setPadding(0, 0, MapUtil.dp2px(mContext, 50), MapUtil.dp2px(mContext, 280));
                    animate(marker.getPosition());
                }

            } else {
                if(mClicked!=null) {

                    mClicked.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_simple));
                    hidePanel();
                }
            }
            return true;
        }
    };

    /**
     * Matches on exact double equality with the marker position, and the first match wins for pins
     * sharing a spot. LatLng normalises longitude, so a stored longitude of 190 becomes -170 on
     * the marker and never matches.
     */
    private PinItem getItem(LatLng latLng) {
        PinItem result = null;
        for (int i=0; i<mDataList.size(); i++) {
            PinItem pinItem = mDataList.get(i);

            PinItem.Address address = pinItem.getAddress();

            if(address!=null &&
                    address.getLongitude()!=null &&
                    address.getLatitude()!=null &&
                    pinItem.getAddress().getLatitude().doubleValue() == latLng.latitude &&
                    pinItem.getAddress().getLongitude().doubleValue() == latLng.longitude){
                 result = pinItem;
                mClickedPosition = i;
                break;
            }
        }

        return result;
    }

    private BottomSheetBehavior.BottomSheetCallback mSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Collapsing with a marker selected removes the map padding and restores the plain
            // icon. It also runs a search move left pending by the geocoder listener, or a move to
            // my location left pending by showMeOnMap, then clears the selection.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED && mClicked!=null){
                mMap.setPadding(0,0,0,0);
                if(mClicked!=null){
                    try {
                        mClicked.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_simple));
                        if(mSearchMove){
                            animateSearch(new LatLng(mFoundAddress.getLatitude(), mFoundAddress.getLongitude()));
                        }
                        if(mMoveToMy){
                            moveToMyLocation();
                        }
                    } catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }

                }
                // With the selection cleared, the next tap on the same marker counts as a new
                // selection.
                mClicked = null;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    private Callback<List<PinItem>> mPinsCallback = new Callback<List<PinItem>>() {

        @Override
        public void onResponse(Call<List<PinItem>> call, Response<List<PinItem>> response) {

            // Only Api.OK with a body updates the list. Other codes and failures leave the map as
            // onResume cleared it.
            int code = response.code();

            switch (code){
                case Api.OK:
                    if(response.body()!=null){
                        showPinsOnMap(response.body());
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Call<List<PinItem>> call, Throwable t) {

        }
    };

    private Callback<PinDetailItem> mPinCallback = new Callback<PinDetailItem>() {
        @Override
        public void onResponse(Call<PinDetailItem> call, Response<PinDetailItem> response) {

            int code = response.code();

            switch (code){
                case Api.OK:
                    // Fills and expands the sheet, and moveMarker then adds the selection icon and
                    // padding.
                    showInfo(response.body());

                    moveMarker();

                    break;
            }
        }

        @Override
        public void onFailure(Call<PinDetailItem> call, Throwable t) {

        }
    };

    private Callback<Profile> mProfileCallback = new Callback<Profile>() {
        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {

            switch (response.code()){
                case Api.OK:
                    // fillUser ignores a null body.
                    fillUser(response.body());
                    break;
            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {

        }
    };

    private void showPanel(PinItem pinItem){
        // Ids from the previous pin are cleared, so an action started before the new responses
        // arrive does not use stale ids.
        mUserId = 0;
        mChargerId = 0;


        // Authorises with the stored API_TOKEN in the "Token token=" header form. The pin id is
        // narrowed to an int for the request.
        mPinCall = RetrofitBuilder.getApi().getCharger("application/json",
                "Token token=" + TinyDB.getInstance(mContext).getString("API_TOKEN"),
                pinItem.getId().intValue());
        mPinCall.enqueue(mPinCallback);


    }

    private void showInfo(PinDetailItem body){
        mChargerId = body.getId();
        mChargerAddress.setText(ChargerUtil.getFormattedAddress(body.getAddress()));

        mChargerType.setText(ChargerUtil.getChargerType(mContext, body.getTypeOfCharger()));

        StringBuilder times = new StringBuilder();
        // One line per charging date, each ending in a newline, so the text keeps a trailing
        // newline.
        for (ChargingDate chargingDate : body.getChargingDates()) {
            times.append(ChargerUtil.getFormattedTime(mContext, chargingDate)).append("\n");
        }

        mChargerHours.setText(times.toString());

        mChargerPrice.setText("");
        mChargerPrice.setText(body.getPricePerHour());

        mInfoView.setText("");
        // An instruction that is null or empty leaves the field blank. Newlines are otherwise
        // swapped for the platform line separator.
        String info = body.getInstruction();
        if (info != null && !info.matches("")) {
            info = info.replace("\n", System.getProperty("line.separator"));
            mInfoView.setText(info);
        }

        // Without a picture, the previous charger's photo stays in the view.
        if(body.getPicture()!=null) {
            loadImage(mChargerPhoto, body.getPicture().getUrl());
        }

        // Starts the owner profile request before the sheet expands; fillUser fills the owner
        // fields when it answers.
        loadUser(body.getUserId());

        // Only runs when the sheet is not already expanded.
        if(mBottomSheetBehavior.getState()!=BottomSheetBehavior.STATE_EXPANDED){
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Stored in mProfileCall so hidePanel and onDestroy can cancel it.
     */
    private void loadUser(long id){
        mProfileCall = RetrofitService.getUserCall(mContext, id, mProfileCallback);
    }

    private void fillUser(Profile body) {
        if(body!=null){
            mUserId = body.getId();
            mUserName.setText(body.getName());

            fillUserPhone(body);

            mUserRating.setRating(body.getRate());

            if(body.getPicture()!=null) {
                loadCircle(mUserPhoto, body.getPicture().getUrl());
            }

            // The chat and charge buttons are disabled when the owner is the signed-in user.
            if(myUserId == mUserId) {
                mSendButton.setEnabled(false);
                mChargeButton.setEnabled(false);
            } else {
                mSendButton.setEnabled(true);
                mChargeButton.setEnabled(true);
            }
        }
    }

    private void fillUserPhone(Profile body){
        // The tap-to-call listener is attached only when a number is shown and not empty.
        if (body.isShowPhone()) {
            mUserNumber.setText(body.getPhoneNumber());
            if (!body.getPhoneNumber().isEmpty()) {
                mUserNumber.setOnClickListener(onClickListener);
            }
        } else {
            mUserNumber.setText("");
        }
    }

    /**
     * Only acts on an expanded sheet. Details and profile requests still in flight are then
     * cancelled, so a late response cannot refill the panel.
     */
    private void hidePanel() {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mMap.setPadding(0, 0, 0, 0);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if(mPinCall !=null&&!mPinCall.isCanceled()){
                mPinCall.cancel();
            }
            if(mProfileCall !=null&&!mProfileCall.isCanceled()){
                mProfileCall.cancel();
            }
        }
    }




    /**
     * Below Android M, permissions are granted at install, so the check passes. Otherwise both
     * fine and coarse location must be granted.
     */
    private boolean checkLocationPermission(){
        return Build.VERSION.SDK_INT<Build.VERSION_CODES.M ||

                (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED

                        &&
                        ActivityCompat.checkSelfPermission(mContext,
                                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                PackageManager.PERMISSION_GRANTED);

    }


    @SuppressWarnings({"ConstantConditions", "MissingPermission"})
    private void setMyLocation(){
        // Requests permission if missing; onRequestPermissionsResult then enables the location
        // layer.
        if(!checkLocationPermission()){

            requestPermissions(
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION },
                            PERM_LOC);
        } else {
            mMap.setMyLocationEnabled(true);
        }
    }

    private void loadImage(ImageView imageView, String url){
        // Centre-crops to a square of CHARGER_SIZE_M with rounded corners. The battery icon shows
        // while loading and on error.
        Picasso.with(imageView.getContext()).load(url).centerCrop()
                .error(R.drawable.ic_battery_charging_60)
                .placeholder(R.drawable.ic_battery_charging_60)
                .resize(ImageUtil.CHARGER_SIZE_M, ImageUtil.CHARGER_SIZE_M)
                .transform(new RoundedCornersTransformation(ImageUtil.CORNER_RADIUS, 5, RoundedCornersTransformation.CornerType.ALL))
                .into(imageView);
    }

    private void loadCircle(CircleImageView imageView, String url){
        // Centre-crops to USER_SIZE_S, with the user icon as placeholder and error image.
        Picasso.with(imageView.getContext()).load(url).centerCrop()
                .error(R.drawable.ic_user_icon)
                .placeholder(R.drawable.ic_user_icon)
                .resize(ImageUtil.USER_SIZE_S, ImageUtil.USER_SIZE_S)
                .into(imageView);
    }



    /**
     * Returns true when it collapsed an expanded sheet, and false otherwise.
     */
    public boolean onBackPressed(){

        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            hidePanel();
            return true;
        }

        return false;
    }


    /**
     * Shared request code for both location permission requests.
     */
    private static final int PERM_LOC = 205;


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERM_LOC: {

                // Only the first result, fine location, is checked. An empty result array, as when
                // the request is interrupted, changes nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if(mMap!=null) {
                        //noinspection ConstantConditions,MissingPermission
                        mMap.setMyLocationEnabled(true);
                    }

                }

            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The call starts only when PermissionUtils.checkCallPerm allows it. The number is the
            // R.string.tel prefix plus the shown text.
            if (PermissionUtils.checkCallPerm(getActivity())) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(getString(R.string.tel) + mUserNumber.getText()));
                mContext.startActivity(intent);
            }
        }
    };

}
