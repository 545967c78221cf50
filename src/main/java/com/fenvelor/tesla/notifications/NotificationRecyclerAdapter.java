/*
 * Binds each notification to a data-bound list row and handles the row's clicks. A click on the
 * avatar opens the sender's profile, and the overflow menu deletes the row. Accept or decline
 * posts an answer through RetrofitService; only an OK or UPDATED reply writes the new status to
 * NotificationsDb and the item, redraws the row and tells the callback. The static binding
 * adapters at the end turn item fields into the row's photo, date, elapsed time, title and badge.
 */
package com.fenvelor.tesla.notifications;

import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.chats.ChatRecyclerAdapter;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.databinding.ListItemNotificationBinding;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.NotificationBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.ViewProfileActivity;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.TimeUtil;
import com.fenvelor.tesla.utils.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of list_item_notification. The list is kept by reference, so removeItem also removes from
 * the caller's list. Answering a charging request and deleting a row change NotificationsDb and
 * then report to the callback.
 */
public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.NotificationViewHolder> {
    private Context mContext;
    private List<NotificationItem> mDataList;
    private NotificationCallback mCallback;

    public NotificationRecyclerAdapter(Context context, List<NotificationItem> dataList, NotificationCallback callback) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mCallback = callback;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating through DataBindingUtil creates the binding; the holder fetches it again by
        // binding the root view.
        ListItemNotificationBinding binding = DataBindingUtil.inflate(inflater, R.layout.list_item_notification, parent, false);
        return new NotificationViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // A recycled row must not carry the reply typed for another request.
        holder.binding.replyToChargerRequest.setText("");
        // setItem hands the item to the layout's expressions, which call the static binding
        // adapters below.
        holder.binding.setItem(getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is requested.
        return mDataList != null ? mDataList.size() : 0;
    }

    public NotificationItem getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Removes the row from the list and from the database.
     */
    public void removeItem(int position) {
        // Read before removal so its row id is still at hand for the delete.
        NotificationItem item = getItem(position);
        mDataList.remove(position);
        NotificationsDb db = new NotificationsDb(mContext);
        db.open();
        db.deleteNotification(item.getId());
        db.close();
        // Must follow the list removal, because RecyclerView checks the new item count against the
        // notified change.
        notifyItemRemoved(position);
        if (mCallback != null) {
            mCallback.onItemRemoved();
        }
    }

    /**
     * Sends the answer to the requester. status is AppConsts.TYPE_RATE for accept and
     * NotificationItem.DECLINED for decline; notification_id is the request's server id.
     */
    private void sendAnswer(NotificationItem item, String status, String reply) {
        // TYPE_RATE picks the accepted title; any other status gets the declined one.
        int title = AppConsts.TYPE_RATE.equals(status) ? R.string.charging_accepted : R.string.charging_declined;
        // The answer goes to the requester (senderId) from the signed-in user. It carries the
        // title text, the trimmed reply, the new status, the charger id and the request's server
        // id.
        NotificationBody body = new NotificationBody(item.getSenderId(), User.getUser(mContext).getId(),
                mContext.getString(title), reply, status, item.getChargerId(), item.getServerId());
        RetrofitService.sendResponse(mContext, body, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Any other code, for example 500, leaves the stored status at charging_request,
                // so the user can answer again.
                if (response.code() == Api.OK || response.code() == Api.UPDATED) {
                    changeStatus(item, status);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    /**
     * The row leaves the charging_request status, so its buttons go and it no longer counts as
     * unread.
     */
    private void changeStatus(NotificationItem item, String status) {
        NotificationsDb db = new NotificationsDb(mContext);
        db.open();
        db.changeStatus(item.getId(), status);
        db.close();
        item.setStatus(status);
        // Looked up again because rows may move or go away while the request is pending. A row
        // deleted meanwhile gives -1, so only the database and the item change.
        int position = mDataList.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
        if (mCallback != null) {
            mCallback.onStatusChanged();
        }
    }

    private void openProfile(int position) {
        mContext.startActivity(new Intent(mContext, ViewProfileActivity.class)
                .putExtra("user_id", getItem(position).getSenderId()));
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        ListItemNotificationBinding binding;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            // Returns the binding already made for this root view during inflation.
            binding = DataBindingUtil.bind(itemView);
            // One handler serves the avatar, the overflow menu and both answer buttons, told apart
            // by view id.
            binding.setClick(view -> {
                switch (view.getId()) {
                    case R.id.chargerOvnersAvatar:
                        // Read at click time, so the position accounts for rows removed since this
                        // holder was bound.
                        openProfile(getAdapterPosition());
                        break;
                    case R.id.overflowMenu:
                        removeItem(getAdapterPosition());
                        break;
                    case R.id.buttonAccept:
                        sendAnswer(getItem(getAdapterPosition()), AppConsts.TYPE_RATE, getReply());
                        break;
                    case R.id.buttonDecline:
                        sendAnswer(getItem(getAdapterPosition()), NotificationItem.DECLINED, getReply());
                        break;
                }
            });
        }

        /**
         * Trimmed, so a reply of only spaces is sent as an empty string.
         */
        private String getReply() {
            return binding.replyToChargerRequest.getText().toString().trim();
        }
    }

    /**
     * The sender's photo, drawn as a chat row draws it.
     */
    @BindingAdapter("app:loadUserPhoto")
    public static void loadUserPhoto(CircleImageView imageView, String url) {
        ChatRecyclerAdapter.loadChatPhoto(imageView, url);
    }

    /**
     * The requested charging time, sent as "yyyy-MM-dd HH:mm:ss Z"; answers carry none.
     */
    @BindingAdapter("app:loadDate")
    public static void loadDate(RoboTextView textView, String date) {
        // Without this, a recycled view would keep another row's date.
        if (date == null) {
            textView.setText("");
        } else {
            try {
                // A string that fDateFormat cannot parse is shown unchanged instead.
                textView.setText(TimeUtil.shortDateFormat.format(TimeUtil.fDateFormat.parse(date)));
            } catch (ParseException e) {
                textView.setText(date);
            }
        }
    }

    /**
     * How long ago the notification arrived.
     */
    @BindingAdapter("app:loadTime")
    public static void loadTime(RoboTextView textView, long updated) {
        // The stored time first goes through TimeUtil.getGmtTime, then getDifferenceTime turns it
        // into elapsed-time text using the view's context.
        textView.setText(TimeUtil.getDifferenceTime(textView.getContext(), TimeUtil.getGmtTime(updated)));
    }

    @BindingAdapter("app:loadTitle")
    public static void loadTitle(RoboTextView textView, String status) {
        // The constant comes first, so a null status falls through to the empty title.
        if (NotificationItem.CHARGING_REQUEST.equals(status)) {
            textView.setText(R.string.charging_request);
        } else if (AppConsts.TYPE_RATE.equals(status)) {
            textView.setText(R.string.charging_accepted);
        } else if (NotificationItem.DECLINED.equals(status)) {
            textView.setText(R.string.charging_declined);
        } else {
            textView.setText("");
        }
    }

    @BindingAdapter("app:loadBadge")
    public static void loadBadge(ImageView imageView, String status) {
        // Requests and unknown or null statuses all get the charging icon.
        if (AppConsts.TYPE_RATE.equals(status)) {
            imageView.setImageResource(R.drawable.ic_user_icon);
        } else if (NotificationItem.DECLINED.equals(status)) {
            imageView.setImageResource(R.drawable.ic_close_white_24dp);
        } else {
            imageView.setImageResource(R.drawable.ic_battery_charging_60);
        }
    }
}
