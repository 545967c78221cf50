// Stand-in for the Google Maps SDK's GoogleMap, written for this project: no tiles are drawn.
// Its view (a vertical LinearLayout) shows the camera ("Camera: <lat>, <lng> zoom <z>") and one
// tappable TextView per marker with the marker's title; tapping a marker item calls the
// OnMarkerClickListener, tapping the layout itself the OnMapClickListener with the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2f;
    private boolean mMyLocationEnabled;
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private LinearLayout mLayout;

    GoogleMap() {
    }

    void attach(LinearLayout layout) {
        mLayout = layout;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMapClickListener != null) {
                    mMapClickListener.onMapClick(mTarget);
                }
            }
        });
        render();
    }

    private void render() {
        if (mLayout == null) {
            return;
        }
        mLayout.removeAllViews();
        TextView camera = new TextView(mLayout.getContext());
        camera.setText("Camera: " + mTarget.latitude + ", " + mTarget.longitude + " zoom " + mZoom);
        mLayout.addView(camera);
        for (final Marker marker : mMarkers) {
            TextView item = new TextView(mLayout.getContext());
            item.setText(marker.getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMarkerClickListener != null) {
                        // The returned flag is ignored; the SDK applies its default marker
                        // behaviour when the listener returns false.
                        mMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            mLayout.addView(item);
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Ignored here; the SDK changes the kind of tiles shown.
     */
    public void setMapType(int type) {
    }

    /**
     * Ignored here; the SDK shifts its controls and camera centre by this padding.
     */
    public void setPadding(int left, int top, int right, int bottom) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        render();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        render();
    }

    /**
     * Moves at once, where the SDK animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        mTarget = update.mTarget;
        mZoom = update.mZoom;
        render();
    }

    /**
     * No permission check, unlike the SDK, which throws SecurityException without location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /**
     * The device's last known location (GPS, then network) while the my-location layer is on.
     */
    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            throw new IllegalStateException("My Location layer not enabled");
        }
        LocationManager manager = (LocationManager) mLayout.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
