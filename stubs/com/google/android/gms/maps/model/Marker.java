// Stand-in for the Google Maps SDK's Marker, written for this project: a marker of the stand-in
// map (shown there as a tappable item with its title).
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private BitmapDescriptor mIcon;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Stored but never drawn; the SDK redraws the marker.
     */
    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void hideInfoWindow() {
    }
}
