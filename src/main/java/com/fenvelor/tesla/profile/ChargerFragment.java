/*
 * Shows a user's chargers in a list fetched from the network. newInstance stores the user id in
 * the arguments, onCreate reads it back, and onCreateView prepares the RecyclerView before any
 * data arrives. Each onResume starts a new request through RetrofitService with the shared
 * callback, and a successful body replaces the list's adapter. The latest call is kept so
 * onDestroy can cancel it.
 */
package com.fenvelor.tesla.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.charger.ChargerItem;
import com.fenvelor.tesla.charger.ChargersRecyclerAdapter;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RetrofitService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChargerFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the id, and onCreate, which reads it back.
     */
    private static final String ARG_ID = "user_id";

    private RecyclerView mChargersList;

    private long mUserId;
    private Context mContext;

    /**
     * Overwritten by each onResume, so onDestroy can cancel only the most recent request.
     */
    private Call<List<ChargerItem>> mChargersCall;

    public ChargerFragment() {
    }

    public static ChargerFragment newInstance(long userId) {
        ChargerFragment fragment = new ChargerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ID, userId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUserId = getArguments().getLong(ARG_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both onAttach overloads may run; only the first context seen is kept.
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (mContext == null) {
            mContext = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainViews = inflater.inflate(R.layout.fragment_charger, container, false);

        initChargersList(mainViews);

        return mainViews;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the list is fetched again each time the fragment returns to the
        // foreground.
        loadChargers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A call still in flight is cancelled here.
        if (mChargersCall != null && !mChargersCall.isCanceled()) {
            mChargersCall.cancel();
        }
    }

    private void loadChargers() {
        // The id stays 0 when no arguments or key were supplied, and then no request is made.
        if (mUserId != 0) {
            mChargersCall = RetrofitService.getUserChargers(mUserId, mChargersCallback);
        }
    }

    private Callback<List<ChargerItem>> mChargersCallback = new Callback<List<ChargerItem>>() {
        @Override
        public void onResponse(Call<List<ChargerItem>> call, Response<List<ChargerItem>> response) {
            // Other status codes, and failures below, leave the current list as it is.
            if (response.code() == Api.OK) {
                addChargersToList(response.body());
            }
        }

        @Override
        public void onFailure(Call<List<ChargerItem>> call, Throwable t) {
        }
    };

    private void addChargersToList(List<ChargerItem> body) {
        // A fresh adapter replaces the old one rather than adding to its items.
        ChargersRecyclerAdapter adapter = new ChargersRecyclerAdapter(mContext, body, false);
        mChargersList.setAdapter(adapter);
    }

    private void initChargersList(View mainViews) {
        mChargersList = mainViews.findViewById(R.id.chatsList);
        mChargersList.setLayoutManager(new LinearLayoutManager(mContext));
        mChargersList.setHasFixedSize(true);
    }
}
