/*
 * Each resume reads the notifications from NotificationsDb into a new list, sets a new
 * NotificationRecyclerAdapter over it, and shows either the list or the empty layout. The fragment
 * is the adapter's callback and passes status changes and removals on to the host activity,
 * refreshing the empty state on removal. On resume it also reports a content scroll of
 * ImageUtil.MAX_TRANSPARENCY through PhotoCallback. onAttach must store the host before onResume
 * uses it, and onCreateView must find the views before the first load.
 */
package com.fenvelor.tesla.notifications;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.navigation.PhotoCallback;
import com.fenvelor.tesla.utils.ImageUtil;

import java.util.List;

/**
 * Lists the stored notifications, newest first. It reloads them every time it resumes. The host
 * activity must implement NotificationCallback and PhotoCallback.
 */
public class NotificationsFragment extends Fragment implements NotificationCallback {

    private Context mContext;
    /**
     * The host activity; status changes and removals are forwarded to it.
     */
    private NotificationCallback mCallback;
    private PhotoCallback mPhotoCallback;

    private List<NotificationItem> mDataList;
    private RecyclerView mNotificationsList;
    private LinearLayout mEmptyLayout;

    public NotificationsFragment() {
    }

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    /**
     * Newer platforms call this overload and older ones only the Activity overload below.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = context;
        }
        // Checked so that the second attach overload does not cast the host again.
        if (mCallback == null) {
            // The host must implement both interfaces; otherwise this cast throws
            // ClassCastException when the fragment attaches.
            mCallback = (NotificationCallback) context;
            mPhotoCallback = (PhotoCallback) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext == null) {
            mContext = activity;
        }
        if (mCallback == null) {
            mCallback = (NotificationCallback) activity;
            mPhotoCallback = (PhotoCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        mEmptyLayout = view.findViewById(R.id.emptyLayout);
        mNotificationsList = view.findViewById(R.id.notificationsList);
        // No adapter is set yet; the first one is set on resume, once the data has been read.
        mNotificationsList.setLayoutManager(new LinearLayoutManager(mContext));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also picks up what pushes stored while the screen was away.
        loadNotifications();
        mPhotoCallback.onContentScroll(ImageUtil.MAX_TRANSPARENCY);
    }

    private void loadNotifications() {
        NotificationsDb db = new NotificationsDb(mContext);
        db.open();
        mDataList = db.getNotifications();
        db.close();
        // A new adapter rather than a notify, because mDataList is now a different list object.
        // The adapter must share that object so its removals show in refreshView.
        mNotificationsList.setAdapter(new NotificationRecyclerAdapter(mContext, mDataList, this));
        refreshView();
    }

    private void refreshView() {
        // Reads the shared list that the adapter shrinks, so removing the last row leaves 0 and
        // brings up the empty layout.
        if (mDataList.size() > 0) {
            mNotificationsList.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mNotificationsList.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStatusChanged() {
        // A status change keeps the row count, so no refreshView is needed.
        mCallback.onStatusChanged();
    }

    @Override
    public void onItemRemoved() {
        // Done before forwarding, so the view already matches the smaller list.
        refreshView();
        mCallback.onItemRemoved();
    }
}
