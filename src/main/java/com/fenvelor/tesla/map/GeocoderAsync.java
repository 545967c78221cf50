/*
 * Looks up at most three addresses for a place name on a background thread, then passes the list
 * to the listener on the main thread. Only the first string parameter is used. An IOException is
 * logged and the empty list created beforehand is delivered instead. A null listener means the
 * result is dropped.
 */
package com.fenvelor.tesla.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocoderAsync extends AsyncTask<String, Void, List<Address>> {

    private Context mContext;
    private GeocoderListener mListener;

    public interface GeocoderListener {
        void onAddressReceived(List<Address> addresses);
    }

    public GeocoderAsync(Context context, GeocoderListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected List<Address> doInBackground(String... params) {
        Geocoder coder = new Geocoder(mContext);
        List<Address> addresses = new ArrayList<>();
        try {
            addresses = coder.getFromLocationName(params[0], 3);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addresses;
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        if (mListener != null)
            mListener.onAddressReceived(addresses);
    }
}
