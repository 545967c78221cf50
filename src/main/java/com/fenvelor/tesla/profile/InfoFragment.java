/*
 * Shows another user's profile in a data-bound layout and lets the viewer dial, mail or open the
 * Facebook link from it. newInstance stores the user id in the arguments and onCreate reads it
 * back. onCreateView inflates the binding and gives it the shared click listener. Every onResume
 * then starts a fresh profile request, whose callback puts the result into the binding. The latest
 * request is kept in mProfileCall so onDestroy can cancel it.
 */
package com.fenvelor.tesla.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.databinding.FragmentViewProfileBinding;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RetrofitService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Info tab of another user's profile: contact and car details, loaded again each time the
 * fragment resumes. The binding hides rows that are empty or not shown by their show_* flag.
 */
public class InfoFragment extends Fragment {
    private static final String ARG_ID = "user_id";

    private long mUserId;
    private Context mContext;
    private Profile mProfile;
    private FragmentViewProfileBinding mBinding;

    private Call<Profile> mProfileCall;

    public InfoFragment() {
    }

    /**
     * Passing the id through arguments lets it survive when the system recreates the fragment.
     */
    public static InfoFragment newInstance(long userId) {
        InfoFragment fragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ID, userId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments the id stays 0, and that id is the one requested.
            mUserId = getArguments().getLong(ARG_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both attach overloads may run; the first context stored is kept.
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
        // attachToRoot is false because the container attaches the returned root itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_profile, container, false);
        mBinding.setClick(mClickListener);

        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes made while another screen was on top.
        loadProfile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling keeps the callback from writing into the binding after the fragment is gone;
        // a call that is already cancelled is left alone.
        if (mProfileCall != null && !mProfileCall.isCanceled()) {
            mProfileCall.cancel();
        }
    }

    private void loadProfile() {
        // Only the latest call is stored; its result arrives through mProfileCallback.
        mProfileCall = RetrofitService.getUserCall(mContext, mUserId, mProfileCallback);
    }

    private Callback<Profile> mProfileCallback = new Callback<Profile>() {
        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            // Only a 200 response fills the rows; other codes and failures leave them unchanged.
            if (response.code() == Api.OK) {
                // mProfile is also what the click listener reads, so the contact actions depend on
                // a successful load first.
                mProfile = response.body();
                mBinding.setData(mProfile);
            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
        }
    };

    /**
     * The binding sets this on the phone, mail and Facebook views; they are told apart by id.
     */
    private ClickListener mClickListener = view -> {
        // Views with any other id do nothing.
        switch (view.getId()) {
            case R.id.phoneView:
                // ACTION_DIAL puts the number into the dialer without calling; the number is
                // appended to the tel string resource.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse(getString(R.string.tel) + mProfile.getPhoneNumber())));
                break;
            case R.id.mailView:
                // fromParts encodes the address as the mailto part, and SENDTO with a mailto Uri
                // targets mail apps only.
                startActivity(new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", mProfile.getEmail(), null)));
                break;
            case R.id.facebookView:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mProfile.getFacebookLink())));
                break;
        }
    };
}
