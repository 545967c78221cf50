/*
 * Runs a one-to-one chat screen. It works out the conversation channel from the intent, loads
 * stored messages from ChatsDb, fetches the other user's profile for the title and photo, and
 * syncs through a Firebase child named after the channel. A sent message gets a chat row if
 * needed, is added to the list and saved, is pushed to Firebase, and then triggers a notification
 * request. Incoming messages from the other user are added, saved and then deleted from Firebase.
 * The static chat id and in-room flag let other code ask which chat is open and whether the screen
 * is in front.
 */
package com.fenvelor.tesla.chats;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.roboto.RoboEditText;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.ChatBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.notifications.Notifications;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.utils.ChatUtil;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.JsonUtil;
import com.fenvelor.tesla.utils.TimeUtil;
import com.fenvelor.tesla.utils.TinyDB;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomActivity extends AppCompatActivity {
	/**
	 * Default base URL. The system property tesla.chat_url overrides it when the reference is
	 * created in onCreate.
	 */
	private static final String FIREBASE_URL = "https://YOUR_FIREBASE_PROJECT.firebaseio.com/";
	/**
	 * Row id of this channel's chat in ChatsDb, or 0 while no row exists. It is set by hasChannel
	 * and filled in lazily by the two save methods.
	 */
	private static long mChatId;
	/**
	 * True between onResume and onPause.
	 */
	private static boolean isInRoom;
	private long myId, receiverId;
	private String mChannel, mToken;
	private Toolbar toolbar;
	private Profile mProfile, mUserProfile;
	private RecyclerView mChatsList;
	private AppBarLayout mAppBar;
	private RoomRecyclerAdapter mAdapter;
	private RoboEditText mMessageField;
	private Firebase mFirebaseRef;
	private Call<Profile> mProfileCall;
	private Call<Object> mNotificationCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen opens in one of two ways: with a user id, where 0 means absent, or with an
		// existing channel in the "page" extra.
		receiverId = getIntent().getLongExtra("user_id", 0);
		mChannel = getIntent().getStringExtra("page");

		// The own profile comes from stored JSON and is used directly, so it must already be
		// saved.
		mProfile = JsonUtil.parseObject(
				TinyDB.getInstance(this).getString("PROFILE"), Profile.class);
		myId = mProfile.getId();
		mToken = "Token token=" + TinyDB.getInstance(this).getString("API_TOKEN");

		// The layout must be set before the init methods look up views. initChatList also needs
		// myId and mProfile, which are set above.
		setContentView(R.layout.activity_chat_room);
		initActionBar();
		initChatList();
		initMessageField();
		findViewById(R.id.sendButton).setOnClickListener(v -> sendMessage());

		// With a user id, the channel is derived from both ids and replaces the extra. Without
		// one, the receiver id is recovered from the channel.
		if (receiverId != 0) {
			mChannel = ChatUtil.createChannel(myId, receiverId);
		} else {
			receiverId = ChatUtil.getUserId(mChannel, myId);
		}
		loadUserInfo();
		// hasChannel also resets the unread count and hides the notification. Stored messages load
		// only when a chat row exists.
		if (hasChannel()) {
			loadMessages();
		}
		// The Android context must be set before any Firebase reference is created.
		Firebase.setAndroidContext(this);
		mFirebaseRef = new Firebase(System.getProperty("tesla.chat_url", FIREBASE_URL)).child(mChannel);
	}

	public static long getChatId() {
		return mChatId;
	}

	public static boolean getInRoom() {
		return isInRoom;
	}

	private void showUserInfo(Profile body) {
		mUserProfile = body;
		// notifyDataSetChanged redraws rows that are already bound so they show the receiver's
		// photo once it arrives.
		if (mAdapter != null && mUserProfile != null && mUserProfile.getPicture() != null) {
			mAdapter.setTheirPhoto(mUserProfile.getPicture().getUrl());
			mAdapter.notifyDataSetChanged();
		}
		if (body != null) {
			toolbar.setTitle(body.getName());
		}
	}

	private void loadUserInfo() {
		mProfileCall = RetrofitService.getUserCall(this,receiverId, mProfileCallback);
	}

	private Callback<Profile> mProfileCallback = new Callback<Profile>() {
		@Override
		public void onResponse(Call<Profile> call, Response<Profile> response) {
			// Only an OK response is used. Other codes and failures leave the title unset.
			if (response.code() == Api.OK) {
				showUserInfo(response.body());
			}
		}

		@Override
		public void onFailure(Call<Profile> call, Throwable t) {

		}
	};

	private void loadMessages() {
		ChatsDb db = new ChatsDb(this);
		db.open();
		List<ChatDataItem> messages = db.getMessages(mChannel);
		db.close();
		// The stored messages replace the adapter data.
		mAdapter.setData(messages);
		mChatsList.setAdapter(mAdapter);
	}

	private boolean hasChannel() {
		boolean result = false;
		if (mChannel != null) {
			ChatsDb db = new ChatsDb(this);
			db.open();
			// containsChannel gives the chat row id, or 0 when none exists. Opening the room
			// clears the unread count and the status notification.
			mChatId = db.containsChannel(mChannel);
			db.updateUnreadCount(mChatId, 0);
			db.close();
			Notifications.hideStatusNotification(this, mChatId);

			if (mChatId != 0) {
				result = true;
			}
		}
		return result;
	}

	private void initActionBar() {
		toolbar = findViewById(R.id.toolbar);
		mAppBar = findViewById(R.id.appBar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
	}

	private void initMessageField() {
		mMessageField = findViewById(R.id.messageField);
		if (mMessageField != null) {
			mMessageField.setOnKeyListener((view, keyCode, event) -> {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					sendMessage();
					handled = true;
				}
				return handled;
			});
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mMessageField.getWindowToken(), 0);
		}
	}

	private void initChatList() {
		mChatsList = findViewById(R.id.chatsList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Position 0 is drawn at the bottom, and onMessageInserted scrolls there, so the newest
		// message stays in view.
		layoutManager.setReverseLayout(true);
		mChatsList.setLayoutManager(layoutManager);
		mChatsList.setHasFixedSize(false);
		mAdapter = new RoomRecyclerAdapter(this, mCallback, myId);
		mAdapter.setMyPhoto(mProfile.getPicture().getUrl());
		mChatsList.setAdapter(mAdapter);
	}

	private void sendMessage() {
		String message = mMessageField.getText().toString().trim();
		// Text that was empty or only whitespace before trimming counts as empty.
		if (message.matches("")) {
			Toast.makeText(this, R.string.empty_message, Toast.LENGTH_SHORT).show();
		} else {
			Chat chat = new Chat(message, mProfile.getName(), TimeUtil.getGmtDateTime(), myId);
			// The chat row must exist before updateList saves the message under mChatId. Firebase
			// gets the message afterwards. The value listener skips this sender's id, so the
			// message is not added twice.
			saveChatToDb(chat);
			updateList(chat);
			mFirebaseRef.push().setValue(chat);
			mMessageField.setText("");

			// Builds the notification payload for the receiver, carrying the message text and the
			// channel.
			ChatBody body = new ChatBody(receiverId,myId, "New Message", message, "chat_channel",mChannel);
			mNotificationCall = RetrofitService.sendChatNotification(this, body);
		}
	}

	private void updateList(Chat model) {
		String image = null;
		// The photo follows the sender: the own profile picture for own messages, otherwise the
		// receiver's picture once it has loaded.
		if (model.getSenderId() == myId) {
			if (mProfile != null && mProfile.getPicture()!=null) {
				image = mProfile.getPicture().getUrl();
			}
		} else {
			if (mUserProfile != null&& mUserProfile.getPicture()!=null) {
				image = mUserProfile.getPicture().getUrl();
			}
		}
		ChatDataItem item = new ChatDataItem(
				model.getMessage(),
				model.getAuthor(),
				model.getDate(),
				mChannel,
				image,model.getSenderId());
		// The item is written to ChatsDb only when addMessage returns true.
		if (mAdapter.addMessage(item)) {
			saveToDb(item);
		}
	}

	private void saveToDb(ChatDataItem item) {
		ChatsDb db = new ChatsDb(this);
		db.open();
		// Creates the chat row on the first message when none exists yet, for example when the
		// first one is incoming.
		if (mChatId == 0) {
			mChatId = db.createChat(item);
		}
		db.putMessage(item, mChatId);
		db.close();
	}

	/**
	 * Only makes sure the chat row exists, keyed to the receiver. The message itself is stored
	 * later by saveToDb.
	 */
	private void saveChatToDb(Chat item) {
		ChatsDb db = new ChatsDb(this);
		db.open();
		if (mChatId == 0) {
			// the receiver's profile may not be loaded yet
			String name = mUserProfile != null ? mUserProfile.getName() : null;
			String photo = mUserProfile != null && mUserProfile.getPicture() != null
					? mUserProfile.getPicture().getUrl() : null;
			mChatId = db.createChat(new ChatDataItem(
					item.getMessage(),
					name,
					item.getDate(),
					mChannel,
					photo, receiverId));
		}
		db.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listener is attached only while the screen is visible. onStop removes the same
		// instance from the same location.
		mFirebaseRef.getRoot().child(mChannel).addValueEventListener(mValueListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		mFirebaseRef.getRoot().child(mChannel).removeEventListener(mValueListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A profile request still pending is cancelled so its response is not handled after the
		// screen leaves the foreground.
		if (mProfileCall != null && !mProfileCall.isExecuted()) {
			mProfileCall.cancel();
		}
		mAppBar.getBackground().setAlpha(ImageUtil.MAX_TRANSPARENCY);
		isInRoom = false;
		if (mMessageField != null) {
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mMessageField.getWindowToken(), 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInRoom = true;
		mAppBar.getBackground().setAlpha(ImageUtil.MAX_TRANSPARENCY);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return true;
	}

	private MessageCallback mCallback = new MessageCallback() {
		@Override
		public void onMessageInserted() {
			mChatsList.scrollToPosition(0);
		}
	};

	private ValueEventListener mValueListener = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			// Each change delivers every child still stored under the channel.
			if (dataSnapshot != null && dataSnapshot.exists()) {
				for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
					Chat model = snapshot.getValue(Chat.class);
					// Own messages were already added when sent. The other user's messages are
					// added, then removed from Firebase so each one is handled once.
					if (model.getSenderId() != myId) {
						updateList(model);
						mFirebaseRef.child(snapshot.getKey()).removeValue();
					}
				}
			}
		}

		@Override
		public void onCancelled(FirebaseError firebaseError) {

		}
	};

	/**
	 * Mirrors the Firebase record. snapshot.getValue needs the no-argument constructor to map the
	 * fields.
	 */
	private static class Chat {
		private String message;
		private String author;
		private String date;
		private long senderId;

		public Chat() {
		}

		public Chat(String message, String author, String date, long senderId) {
			this.message = message;
			this.author = author;
			this.date = date;
			this.senderId = senderId;
		}

		public long getSenderId() {
			return senderId;
		}

		public String getDate() {
			return date;
		}

		public String getMessage() {
			return message;
		}

		public String getAuthor() {
			return author;
		}
	}


}
