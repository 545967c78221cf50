// Stand-in for the Google Maps SDK's MarkerOptions, written for this project.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /**
     * Ignored here; the SDK makes the marker draggable.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
