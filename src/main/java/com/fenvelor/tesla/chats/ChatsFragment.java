/*
 * Shows the stored chats in a RecyclerView and keeps them current. onAttach stores the context,
 * onCreateView builds the adapter over the shared list, and onResume registers for ChatEvent and
 * reloads from ChatsDb. Each reload refills the list, redraws the adapter and picks either the
 * list or the empty layout. The adapter's delete callback posts a ChatEvent, which this fragment
 * also receives, so a delete ends in one more reload.
 */
package com.fenvelor.tesla.chats;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored chats, newest first as ChatsDb returns them. The list is read again on every
 * resume and on every ChatEvent while the fragment is resumed.
 */
public class ChatsFragment extends Fragment {

    /**
     * The adapter keeps this list by reference, so reloading refills it in place.
     */
    private List<ChatDataItem> mDataList = new ArrayList<>();
    /**
     * Set by whichever onAttach runs first. ChatsDb, the layout manager and the adapter all read
     * it, so it must be set before onCreateView.
     */
    private Context mContext;

    private RecyclerView mChatsList;
    private LinearLayout mEmptyLayout;
    /**
     * Created in initChatsList. loadChats notifies it, so it relies on onCreateView having run
     * before onResume.
     */
    private ChatRecyclerAdapter mAdapter;

    public ChatsFragment() {
    }

    public static ChatsFragment newInstance() {
        return new ChatsFragment();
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
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        mEmptyLayout = view.findViewById(R.id.emptyLayout);
        initChatsList(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. EventBus rejects a second registration of the
        // same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        // Picks up messages sent or read in a chat room opened from this list.
        loadChats();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted when a pushed message is stored, and by this fragment after a delete. Subscribers run
     * on the posting thread, so the list is reloaded on the UI thread.
     */
    @Subscribe
    public void onChatEvent(ChatEvent event) {
        getActivity().runOnUiThread(() -> loadChats());
    }

    private void loadChats() {
        // The database is opened and closed around the single read, so no connection outlives the
        // call.
        ChatsDb db = new ChatsDb(mContext);
        db.open();
        List<ChatDataItem> chats = db.getChats();
        db.close();
        mDataList.clear();
        mDataList.addAll(chats);
        mAdapter.notifyDataSetChanged();
        // Runs after the list is refilled, so the visibility choice sees the new size.
        refreshView();
    }

    private void refreshView() {
        // Zero chats shows the empty layout and hides the list; any chat does the reverse, so
        // exactly one of the two is visible.
        if (mDataList.size() > 0) {
            mChatsList.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mChatsList.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter has already removed the chat and its messages from the list and ChatsDb. The
     * event lets the drawer recount its unread chats.
     */
    private ChatsCallback mCallback = () -> EventBus.getDefault().post(new ChatEvent());

    private void initChatsList(View rootView) {
        mChatsList = rootView.findViewById(R.id.chatsList);
        mChatsList.setLayoutManager(new LinearLayoutManager(mContext));
        // Tells RecyclerView that row changes do not change its own size, so it skips laying
        // itself out again on them.
        mChatsList.setHasFixedSize(true);
        // The adapter gets the same list object that loadChats refills, and the callback that
        // posts a ChatEvent after a delete.
        mAdapter = new ChatRecyclerAdapter(mContext, mDataList, mCallback);
        mChatsList.setAdapter(mAdapter);
    }
}
