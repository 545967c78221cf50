/*
 * Shows the current user's chargers in a list and fetches them again each time the fragment
 * resumes. The host must implement PhotoCallback, or attaching throws. Each successful response
 * replaces both the stored list and the adapter, and refreshView then switches between the list
 * and the empty layout. The floating button opens AddChargerActivity. The last fetch started is
 * cancelled when the fragment is destroyed.
 */
package com.fenvelor.tesla.charger;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.navigation.PhotoCallback;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChargersFragment extends Fragment {

  /**
   * This copy only decides which view is visible, because the adapter receives the response list
   * itself.
   */
  private List<ChargerItem> mDataList = new ArrayList<>();
  private PhotoCallback mPhotoCallback;
  private Context mContext;

  private Call<List<ChargerItem>> mChargersCall;
  private RecyclerView mChargersList;
  private LinearLayout mEmptyLayout;

  public ChargersFragment() {
  }

  public static ChargersFragment newInstance() {
    return new ChargersFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Newer platforms call this overload and older ones call only the Activity overload, so both are
   * handled. The null checks make whichever runs second do nothing. A host that is not a
   * PhotoCallback gets a ClassCastException with no message.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (mContext == null) {
      mContext = context;
    }
    if (mPhotoCallback == null) {
      try {
        mPhotoCallback = (PhotoCallback) context;
      } catch (ClassCastException e) {
        throw new ClassCastException();
      }
    }
  }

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
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_chargers, container, false);
    mEmptyLayout = view.findViewById(R.id.emptyLayout);
    // The lambda reads mContext, which onAttach has set before onCreateView runs.
    view.findViewById(R.id.fab)
        .setOnClickListener(v -> mContext.startActivity(new Intent(mContext, AddChargerActivity.class)));
    initChargersList(view);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The list reloads on every resume, so a charger added in AddChargerActivity appears when the
    // user comes back.
    loadMyChargers();
    if (mPhotoCallback != null) {
      // The host's header is set to full transparency whenever this list is shown.
      mPhotoCallback.onContentScroll(ImageUtil.MAX_TRANSPARENCY);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A fetch still pending when the fragment goes away is stopped here.
    if (mChargersCall != null && !mChargersCall.isCanceled()) {
      mChargersCall.cancel();
    }
  }

  private void loadMyChargers() {
    // Each call replaces the stored one, so onDestroy can cancel only the most recent fetch.
    mChargersCall = RetrofitService.getChargers(mContext, mChargersCallback);
  }

  private void addChargersToList(List<ChargerItem> body) {
    mDataList = new ArrayList<>(body);
    // Passing true makes rows open ViewChargerActivity rather than ViewOtherChargerActivity.
    ChargersRecyclerAdapter adapter = new ChargersRecyclerAdapter(mContext, body, true);
    mChargersList.setAdapter(adapter);
    refreshView();
  }

  /**
   * For example, zero items hide the list and show the empty layout, while three items do the
   * reverse.
   */
  private void refreshView() {
    if (mDataList.size() > 0) {
      mChargersList.setVisibility(View.VISIBLE);
      mEmptyLayout.setVisibility(View.GONE);
    } else {
      mChargersList.setVisibility(View.GONE);
      mEmptyLayout.setVisibility(View.VISIBLE);
    }
  }

  private Callback<List<ChargerItem>> mChargersCallback = new Callback<List<ChargerItem>>() {
    @Override
    public void onResponse(Call<List<ChargerItem>> call, Response<List<ChargerItem>> response) {
      // Any other code leaves the list and its visibility unchanged.
      if (response.code() == Api.OK) {
        addChargersToList(response.body());
      }
    }

    @Override
    public void onFailure(Call<List<ChargerItem>> call, Throwable t) {
      // A failure shows whatever mDataList already holds: the empty layout before any success, and
      // the last loaded list after one.
      refreshView();
    }
  };

  private void initChargersList(View rootView) {
    mChargersList = rootView.findViewById(R.id.chargersList);
    mChargersList.setLayoutManager(new LinearLayoutManager(mContext));
    mChargersList.setHasFixedSize(true);
  }
}
