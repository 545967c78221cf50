/*
 * Binds a list of ChargerItem objects to data-bound rows. Static binding adapters tidy the address
 * text and load the charger photo with Picasso. A click on a row opens one of two viewing screens,
 * chosen by isClickable, and passes the item's id under "user_id".
 */
package com.fenvelor.tesla.charger;

import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.databinding.ChargerItemLayoutBinding;
import com.fenvelor.tesla.utils.ImageUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ChargersRecyclerAdapter
    extends RecyclerView.Adapter<ChargersRecyclerAdapter.ChargerViewHolder> {

  private Context mContext;
  private List<ChargerItem> mDataList;
  private boolean isClickable;

  public ChargersRecyclerAdapter(Context context, List<ChargerItem> dataItemList,
      boolean clickable) {
    mContext = context;
    // The list is kept by reference, so changes the caller makes to it show up on the next bind.
    mDataList = dataItemList;
    isClickable = clickable;
  }

  @Override
  public ChargerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(mContext);
    // The binding is inflated only to get its root view, and the holder then binds that view again
    // to keep a typed binding.
    return new ChargerViewHolder(
        DataBindingUtil.inflate(inflater, R.layout.charger_item_layout, parent, false).getRoot());
  }

  @Override
  public void onBindViewHolder(ChargerViewHolder holder, int position) {
    ChargerItem item = mDataList.get(position);
    holder.binding.setItem(item);
  }

  @Override
  public int getItemCount() {
    // A null list produces zero rows instead of an exception.
    return mDataList != null ? mDataList.size() : 0;
  }

  public ChargerItem getItem(int position) {
    return mDataList.get(position);
  }

  @BindingAdapter("app:loadAddress")
  public static void loadAddress(RoboTextView view, String address) {
    // Normalizes the spacing after commas in the address
    if (!TextUtils.isEmpty(address)) {
      // For example, "Paris,France" and "Paris,  France" both become "Paris, France". At most two
      // whitespace characters after a comma are absorbed.
      address = address.replaceAll(",\\s?\\s?", ", ");
    }
    view.setText(address);
  }

  @BindingAdapter("app:loadChargerPhoto")
  public static void loadChargerPhoto(ImageView view, String link) {
    // The same icon is used as both the placeholder and the error image. The photo is resized to a
    // CHARGER_SIZE_S square, because Picasso needs resize for centerCrop, and all corners are
    // rounded with a margin of 5.
    Picasso.with(view.getContext())
        .load(link)
        .centerCrop()
        .resize(ImageUtil.CHARGER_SIZE_S, ImageUtil.CHARGER_SIZE_S)
        .error(R.drawable.ic_battery_charging_60)
        .placeholder(R.drawable.ic_battery_charging_60)
        .transform(
            new RoundedCornersTransformation(ImageUtil.CORNER_RADIUS, 5, RoundedCornersTransformation.CornerType.ALL))
        .into(view);
  }

  public class ChargerViewHolder extends RecyclerView.ViewHolder {

    ChargerItemLayoutBinding binding;

    public ChargerViewHolder(View itemView) {
      super(itemView);
      binding = DataBindingUtil.bind(itemView);
      // The position is read at click time, so the row's current index picks the item.
      binding.setClick(view -> openCharger(getAdapterPosition()));
    }
  }

  /**
   * The charger id travels under the key "user_id", the same key EditChargerActivity reads.
   */
  private void openCharger(int position) {
    if (isClickable) {
      mContext.startActivity(new Intent(mContext, ViewChargerActivity.class)
          .putExtra("user_id", mDataList.get(position).getId()));
    } else {
      mContext.startActivity(new Intent(mContext, ViewOtherChargerActivity.class)
          .putExtra("user_id", mDataList.get(position).getId()));
    }
  }
}
