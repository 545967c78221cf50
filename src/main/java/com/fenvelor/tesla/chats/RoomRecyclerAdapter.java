/*
 * Feeds a RecyclerView with chat messages, newest at position 0. An item gets the own-message
 * layout (type 0) when its author id equals mMyId, and the other layout (type 2) otherwise. Photos
 * set through setMyPhoto and setTheirPhoto are written onto the items both in setData and at bind
 * time. mDates, keyed by each message's date string, makes addMessage skip a message whose date
 * was already seen. A click on another author's row opens that author's profile.
 */
package com.fenvelor.tesla.chats;

import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.databinding.ListItemMyMessageBinding;
import com.fenvelor.tesla.databinding.ListItemTheirMessageBinding;
import com.fenvelor.tesla.profile.ViewProfileActivity;
import com.fenvelor.tesla.utils.ImageUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RoomRecyclerAdapter.class.getSimpleName();

    private Context mContext;
    private List<ChatDataItem> mDataList;
    /**
     * Keyed by date string, so two different messages with identical dates count as one; the later
     * one is rejected by addMessage.
     */
    private Map<String, ChatDataItem> mDates;
    private long mMyId;
    private MessageCallback mCallback;

    private String theirPhoto, myPhoto;

    /**
     * Starts with an empty list so getItemCount and addMessage work before setData is called.
     */
    public RoomRecyclerAdapter(Context context, MessageCallback callback, long myId) {
        this.mContext = context;
        this.mCallback = callback;
        mDates = new HashMap<>();
        mDataList = new ArrayList<>();
        this.mMyId = myId;
    }

    /**
     * Keeps the caller's list itself and does not notify the RecyclerView, so the caller must
     * refresh it. Photos come from the current fields and are null if the setters have not run
     * yet. mDates is not cleared, so dates from an earlier list still block addMessage.
     */
    public void setData(List<ChatDataItem> list) {
        this.mDataList = list;
        for(ChatDataItem item : list) {
            long authorId = item.getAuthorId();
            String imageUrl = authorId == mMyId ? myPhoto : theirPhoto;
            item.setPhoto(imageUrl);
            mDates.put(item.getDate(), item);
        }
    }

    public void setMyPhoto(String myPhoto) {
        this.myPhoto = myPhoto;
    }

    public void setTheirPhoto(String theirPhoto) {
        this.theirPhoto = theirPhoto;
    }

    /**
     * Type 2 inflates the other-author layout; any other value inflates the user's own layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if(viewType == 2) {
            ListItemTheirMessageBinding binding = DataBindingUtil.inflate(inflater, R.layout.list_item_their_message, viewGroup, false);
            return new TheirViewHolder(binding.getRoot());
        } else {
            ListItemMyMessageBinding binding = DataBindingUtil.inflate(inflater, R.layout.list_item_my_message, viewGroup, false);
            return new MyViewHolder(binding.getRoot());
        }
    }

    /**
     * Reapplies the photo at bind time, so a photo set after setData still shows; a null photo
     * field leaves the item's own photo unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if(viewHolder instanceof MyViewHolder) {
            ChatDataItem item = mDataList.get(pos);
            if(myPhoto != null) {
                item.setPhoto(myPhoto);
            }
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.binding.setItem(item);
        } else if(viewHolder instanceof TheirViewHolder) {
            ChatDataItem item = mDataList.get(pos);
            if(theirPhoto != null) {
                item.setPhoto(theirPhoto);
            }
            TheirViewHolder holder = (TheirViewHolder) viewHolder;
            holder.binding.setItem(item);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Example: with mMyId 7, an author id of 7 gives type 0 and an author id of 9 gives type 2.
     */
    @Override
    public int getItemViewType(int position) {
        ChatDataItem item = mDataList.get(position);
        return item.getAuthorId() == mMyId ? 0 : 2;
    }

    /**
     * Returns false and changes nothing for a date already seen. Otherwise it inserts at the top,
     * then rebinds the whole range because every earlier position shifted by one, and then fires
     * the callback.
     */
    public boolean addMessage(ChatDataItem item) {
        String key = item.getDate();
        if(!mDates.containsKey(key)) {
            mDataList.add(0, item);
            mDates.put(key, item);
            notifyItemInserted(0);
            notifyItemRangeChanged(0, mDataList.size());
            if (mCallback != null) {
                mCallback.onMessageInserted();
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the author id of the clicked row to the profile screen under the "user_id" extra.
     */
    private void showProfile(int pos) {
        mContext.startActivity(new Intent(mContext, ViewProfileActivity.class)
                .putExtra("user_id", mDataList.get(pos).getAuthorId()));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ListItemMyMessageBinding binding;
        public MyViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * The position is read when the click happens, not when the holder is created, so it stays
     * correct after inserts at the top.
     */
    public class TheirViewHolder extends RecyclerView.ViewHolder {
        ListItemTheirMessageBinding binding;
        public TheirViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            binding.setClick(view -> showProfile(getAdapterPosition()));
        }
    }

    /**
     * Used from the layouts through the app:loadMessagePhoto attribute; Picasso scales the image
     * to a USER_SIZE_S square with center crop and shows the user icon while it loads and if it
     * fails.
     */
    @BindingAdapter("app:loadMessagePhoto")
    public static void loadMessagePhoto(CircleImageView imageView, String imageUrl) {
        Picasso.with(imageView.getContext())
                .load(imageUrl)
                .centerCrop()
                .placeholder(R.drawable.ic_user_icon)
                .error(R.drawable.ic_user_icon)
                .resize(ImageUtil.USER_SIZE_S, ImageUtil.USER_SIZE_S)
                .into(imageView);
    }
}
