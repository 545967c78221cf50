/*
 * Shows the list of chats in a RecyclerView, binding each row to a ChatDataItem through data
 * binding. Each holder has one click listener that dispatches by view id. The avatar opens the
 * author's profile, the row opens ChatRoomActivity on the item's channel, and the overflow menu
 * deletes the chat. Deleting changes the list shared with the caller, removes the chat row and its
 * messages from ChatsDb, refreshes the view and then tells the ChatsCallback. Two static binding
 * adapters load a round avatar with Picasso and turn a date string into relative time.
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
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.databinding.ChatsListItemBinding;
import com.fenvelor.tesla.profile.ViewProfileActivity;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.TimeUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ChatsViewHolder> {
	private static final String TAG = "ChatRecyclerAdapter";
	private Context mContext;
	/**
	 * The list is kept by reference, so removals made by removeItem are also seen by whoever
	 * passed it in.
	 */
	private List<ChatDataItem> mDataList;
	private ChatsCallback mCallback;

	public ChatRecyclerAdapter(Context context, List<ChatDataItem> dataItemList, ChatsCallback callback) {
		this.mContext = context;
		this.mDataList = dataItemList;
		this.mCallback = callback;
	}

	@Override
	public ChatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// attachToParent is false because RecyclerView adds the row view itself.
		ChatsListItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.chats_list_item, parent, false);
		// The holder gets the binding back from the root view in its own constructor.
		return new ChatsViewHolder(binding.getRoot());
	}

	@Override
	public void onBindViewHolder(ChatsViewHolder holder, int position) {
		ChatDataItem item = mDataList.get(position);
		holder.binding.setItem(item);
	}

	@Override
	public int getItemCount() {
		// A null list shows as empty instead of throwing.
		return mDataList != null ? mDataList.size() : 0;
	}

	public ChatDataItem getItem(int position) {
		return mDataList.get(position);
	}

	/**
	 * Remove the chat from the list,
	 * then delete it and its messages from db
	 *
	 * @param position adapter position
	 */
	public void removeItem(int position) {
		ChatDataItem item = getItem(position);
		// The item is fetched before removal so its id and channel are still available for the
		// database deletes. The data must change before notifyItemRemoved.
		mDataList.remove(position);
		ChatsDb db = new ChatsDb(mContext);
		db.open();
		// The chat row is deleted by id and its messages by channel, because messages are stored
		// per channel.
		db.deleteChat(item.getId());
		db.deleteMessages(item.getChannel());
		db.close();
		notifyItemRemoved(position);
		// Rebinds every remaining row so the rows after the removed one pick up their new
		// positions.
		notifyItemRangeChanged(0, mDataList.size());
		if (mCallback != null) {
			mCallback.onChatDelete();
		}
	}

	private void openChatRoom(int position) {
		mContext.startActivity(new Intent(mContext, ChatRoomActivity.class)
				.putExtra("page", getItem(position).getChannel()));
	}

	private void openProfile(int position) {
		mContext.startActivity(new Intent(mContext, ViewProfileActivity.class)
				.putExtra("user_id", getItem(position).getAuthorId()));
	}

	public class ChatsViewHolder extends RecyclerView.ViewHolder{
		ChatsListItemBinding binding;

		public ChatsViewHolder(View itemView) {
			super(itemView);
			binding = DataBindingUtil.bind(itemView);
			// The position is read at click time, not at bind time, so it stays correct after
			// earlier rows are removed.
			binding.setClick(view -> {
				switch (view.getId()) {
					case R.id.chargerOvnersAvatar:
						openProfile(getAdapterPosition());
						break;
					case R.id.itemContainer:
						openChatRoom(getAdapterPosition());
						break;
					case R.id.overflowMenu:
						removeItem(getAdapterPosition());
						break;
				}
			});
		}
	}

	@BindingAdapter("app:loadChatPhoto")
	public static void loadChatPhoto(CircleImageView imageView, String url) {
		// centerCrop only takes effect together with the resize target below. The user icon shows
		// while the image loads and when loading fails.
		Picasso.with(imageView.getContext())
				.load(url)
				.centerCrop()
				.placeholder(R.drawable.ic_user_icon)
				.error(R.drawable.ic_user_icon)
				.resize(ImageUtil.USER_SIZE_S, ImageUtil.USER_SIZE_S)
				.into(imageView);
	}

	@BindingAdapter("app:loadTime")
	public static void loadTime(RoboTextView textView, String time) {
		// The stored date string is shown as a difference from now.
		textView.setText(TimeUtil.getDifferenceTime(textView.getContext(), time));
	}

}
