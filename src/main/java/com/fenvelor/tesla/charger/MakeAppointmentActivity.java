/*
 * Shows a screen where the user asks a charger's owner for a charging appointment. onCreate reads
 * the charger id, wires the views and seeds the date and time from the clock. It then fetches the
 * charger, and the charger's reply starts a fetch of the owner's profile, whose id becomes the
 * recipient. The picker callbacks keep the date and time fields and their labels in step, and the
 * send menu item joins them with the typed message into one notification request. A reply code of
 * Api.OK or Api.UPDATED closes the screen, and onDestroy cancels any request still stored in the
 * call fields.
 */
package com.fenvelor.tesla.charger;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.CustomRatingBar;
import com.fenvelor.tesla.custom_views.roboto.RoboEditText;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.map.ChargingDate;
import com.fenvelor.tesla.map.PinDetailItem;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.NotificationCreateBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.profile.Profile;
import com.fenvelor.tesla.utils.ChargerUtil;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.TimeUtil;
import com.fenvelor.tesla.utils.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class MakeAppointmentActivity extends AppCompatActivity {

    /**
     * mYear through mMinute hold the chosen appointment moment, and send hands all five to
     * TimeUtil.getFormattedTime. mMonth is zero-based, as both Calendar.MONTH and DatePickerDialog
     * use it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;

    /**
     * Owner id, set only in fillUser. It stays 0 until a profile arrives, and send passes whatever
     * value it holds at that moment as the recipient.
     */
    private long mUserId;
    private int mMinute;

    private RoboTextView mTimeView;
    private RoboTextView mDateView;
    private RoboEditText mUserMessage;
    private TextInputLayout mMessageLabel;

    private ImageView mChargerPhoto;
    private CircleImageView mUserPhoto;
    private RoboTextView mChargerAddress;
    private RoboTextView mChargerPrice;
    private RoboTextView mChargerType;
    private RoboTextView mChargerHours;
    private RoboTextView mUserName;
    private RoboTextView mUserNumber;
    private RoboTextView mChargerInstructionsView;

    /**
     * Read from the "user_id" extra, or 0 when the extra is absent. It is used both to fetch the
     * charger and as the last field of the notification body.
     */
    private long mChargerId;
    /**
     * Assigned in onCreateOptionsMenu. send disables it before a request, and mSendCallback
     * enables it again, so only one send runs at a time.
     */
    private MenuItem mSendIcon;


    /**
     * The calls are kept in fields only so that onDestroy can cancel them.
     */
    private Call<PinDetailItem> mPinCall;
    private Call<Profile> mProfileCall;
    private Call<Object> mSendCall;

    private CustomRatingBar mUserRating;




    /**
     * Both picker listeners go through updateTime and updateDate, so a picked value updates the
     * stored field and its label together.
     */
    private TimePickerDialog.OnTimeSetListener myCallBack = (view, hourOfDay, minute) -> updateTime(hourOfDay, minute);

    private DatePickerDialog.OnDateSetListener myDateCallBack = (view, year, monthOfYear, dayOfMonth) -> updateDate(year, monthOfYear, dayOfMonth);


    /**
     * Only Api.UPDATED or Api.OK closes the screen. The icon is enabled again in every other
     * outcome, including failure, so the user can retry.
     */
    private retrofit2.Callback<Object> mSendCallback = new retrofit2.Callback<Object>() {
        @Override public void onResponse(Call<Object> call, Response<Object> response) {
            if (response.code() == Api.UPDATED || response.code() == Api.OK) {
                MakeAppointmentActivity.this.finish();
            }
            mSendIcon.setEnabled(true);
        }

        @Override public void onFailure(Call<Object> call, Throwable t) {
            mSendIcon.setEnabled(true);
        }
    };

    /**
     * Any code other than Api.OK, or a failure, leaves the info sheet empty. Because the owner
     * fetch starts from showChargerDetails, the owner is not loaded either.
     */
    private retrofit2.Callback<PinDetailItem> mPinCallback = new retrofit2.Callback<PinDetailItem>() {
        @Override public void onResponse(Call<PinDetailItem> call, Response<PinDetailItem> response) {
            if (response.code() == Api.OK) {
                showChargerDetails(response.body());
            }
        }

        @Override public void onFailure(Call<PinDetailItem> call, Throwable t) {

        }
    };

    /**
     * Only Api.OK fills the owner section; failures leave it unchanged.
     */
    private retrofit2.Callback<Profile> mProfileCallback = new retrofit2.Callback<Profile>() {
        @Override public void onResponse(Call<Profile> call, Response<Profile> response) {
            if (response.code() == Api.OK) {
                fillUser(response.body());
            }
        }

        @Override public void onFailure(Call<Profile> call, Throwable t) {

        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChargerId = getIntent().getLongExtra("user_id", 0);
        setContentView(R.layout.activity_make_appointment);

        // initAppointmentCard must run before initDateAndTime, because updateDate and updateTime
        // write into mDateView and mTimeView.
        initActionBar();
        initInfoSheet();
        initAppointmentCard();
        initDateAndTime();

        loadData();
    }


    /**
     * Initializes appointment card
     */
    private void initAppointmentCard() {
        mTimeView = findViewById(R.id.itemTime);
        mTimeView.setOnClickListener(view -> selectTime());

        mDateView = findViewById(R.id.itemDays);
        mDateView.setOnClickListener(view -> selectDate());

        mUserMessage = findViewById(R.id.itemMessage);
        // Typing clears the error that send sets on an empty message. mMessageLabel is assigned
        // after this listener is registered, which is fine because the listener fires only on
        // later edits.
        mUserMessage.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                mMessageLabel.setErrorEnabled(false);
                mMessageLabel.setError("");
            }

            @Override public void afterTextChanged(Editable s) {}
        });
        mMessageLabel = findViewById(R.id.messageLabel);
    }

    /**
     * Initializes calendar
     */
    private void initDateAndTime() {
        // Takes the current moment as the default. For example, at 14:05 the fields become hour 14
        // and minute 5, and both labels are filled through the update methods.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DATE);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        updateDate(mYear, mMonth, mDay);
        updateTime(mHour, mMinute);
    }

    /**
     * Shows date picker dialog
     */
    private void selectDate() {
        // The dialog opens on the currently selected date.
        new DatePickerDialog(this, myDateCallBack, mYear, mMonth, mDay).show();
    }


    /**
     * Shows time picker dialog
     */
    private void selectTime() {
        // The false argument shows a 12-hour clock; the callback still receives hourOfDay from 0
        // to 23.
        new TimePickerDialog(this, myCallBack, mHour, mMinute, false).show();
    }


    /**
     * Initializes info sheet
     */
    private void initInfoSheet() {
        mChargerPhoto = findViewById(R.id.itemPhoto);
        mUserPhoto = findViewById(R.id.chargerOvnersAvatar);

        mChargerAddress = findViewById(R.id.addressView);
        mChargerType = findViewById(R.id.modelView);
        mChargerPrice = findViewById(R.id.priceView);
        mChargerHours = findViewById(R.id.workingView);

        mUserName = findViewById(R.id.itemName);
        mUserNumber = findViewById(R.id.itemNumber);
        mUserNumber.setOnClickListener(view -> makeCall());

        mChargerInstructionsView = findViewById(R.id.infoView);


        mUserRating = findViewById(R.id.ratingView);
    }


    /**
     * Performs call
     */
    private void makeCall() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The tel prefix is joined to the displayed number text. When the owner hides their number
        // that text is empty, so the URI holds only the prefix.
        intent.setData(Uri.parse(getString(R.string.tel) + mUserNumber.getText()));
        // The call starts only if CALL_PHONE is already granted; otherwise nothing happens and no
        // permission is requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }


    /**
     * Initializes Action bar
     */
    private void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The default title is hidden and the title is set on the toolbar instead. The clear
            // icon's taps arrive as android.R.id.home in onOptionsItemSelected.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setTitle(R.string.make_appointment);
        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
    }


    /**
     * Loads charger and user
     */
    private void loadData() {
        // Only the charger fetch starts here; the owner fetch follows from showChargerDetails.
        mPinCall = RetrofitService.getCharger(this, mChargerId, mPinCallback);
    }


    /**
     * Shows charger details
     */
    private void showChargerDetails(PinDetailItem body) {
        mChargerAddress.setText(ChargerUtil.getFormattedAddress(body.getAddress()));
        mChargerType.setText(ChargerUtil.getChargerType(this, body.getTypeOfCharger()));

        // Each charging date is written on its own line, with a trailing newline after the last
        // one. An empty list gives empty text.
        StringBuilder sb = new StringBuilder();
        for (ChargingDate date : body.getChargingDates()) {
            sb.append(ChargerUtil.getFormattedTime(this, date));
            sb.append("\n");
        }
        mChargerHours.setText(sb.toString());


        String price = body.getPricePerHour();
        // matches("") is true only for the empty string, so a price made only of spaces is still
        // shown.
        if (price != null && !price.matches("")) {
            mChargerPrice.setText(body.getPricePerHour());
        } else {
            mChargerPrice.setVisibility(View.GONE);
        }

        String info = body.getInstruction();
        if (info != null && !info.matches("")) {
            // Stored newlines are replaced with the platform line separator before display.
            info = info.replace("\n", System.getProperty("line.separator"));
            mChargerInstructionsView.setText(info);
        } else {
            mChargerInstructionsView.setVisibility(View.GONE);
        }

        // The small image is preferred, with the full URL as fallback; a charger with no picture
        // shows the battery icon.
        if (body.getPicture() != null) {
            String imageUrl = body.getPicture().getSmallImage();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = body.getPicture().getUrl();
            }
            loadImage(mChargerPhoto, imageUrl);
        } else {
            mChargerPhoto.setImageResource(R.drawable.ic_battery_charging_60);
        }

        // The owner id from the charger reply drives the profile fetch.
        loadUser(body.getUserId());
    }

    /**
     * Loads user
     */
    private void loadUser(long userId) {
        mProfileCall = RetrofitService.getUserCall(this, userId, mProfileCallback);
    }


    /**
     * Fills charger owner's info
     */
    private void fillUser(Profile body) {
        // A null body leaves every owner view and mUserId unchanged.
        if (body != null) {
            mUserId = body.getId();
            mUserName.setText(body.getName());
            // An owner who hides their phone gets an empty number text, which makeCall then uses.
            if (body.isShowPhone()) {
                mUserNumber.setText(body.getPhoneNumber());
            } else {
                mUserNumber.setText("");
            }
            mUserRating.setRating(body.getRate());

            if (body.getPicture() != null) {
                String imageUrl = body.getPicture().getSmallImage();
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = body.getPicture().getUrl();
                }
                loadCircle(mUserPhoto, imageUrl);
            } else {
                mUserPhoto.setImageResource(R.drawable.ic_user_icon);
            }
        }
    }


    /**
     * Make sends message with user selected params
     */
    private void send() {
        // The message is trimmed, so one made only of spaces counts as empty and shows the error
        // instead of sending.
        final String message = mUserMessage.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            mMessageLabel.setErrorEnabled(true);
            mMessageLabel.setError(getString(R.string.empty_field));
        } else {
            String date = TimeUtil.getFormattedTime(mYear, mMonth, mDay, mHour, mMinute);
            // The sender id comes from the profile stored for the signed-in user.
            Profile profile = User.getUser(this);
            // The arguments are, in order: owner id as recipient, sender id, a title string, the
            // message, the formatted date, the type "charging_request", and the charger id.
            NotificationCreateBody body = new NotificationCreateBody(mUserId, profile.getId(), getString(R.string.charging_request), message, date, "charging_request", mChargerId);
            // The icon is disabled before the request is queued, so a second tap cannot start a
            // parallel send.
            mSendIcon.setEnabled(false);
            mSendCall = RetrofitService.sendNotification(this, body, mSendCallback);
        }
    }


    /**
     * Updates date and UI inputs
     */
    private void updateDate(int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;

        // The calendar starts at now and only the date part is replaced, so the label shows the
        // chosen date built from today's time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(mYear, mMonth, mDay);

        mDateView.setText(TimeUtil.getDate(calendar.getTime()));
    }

    /**
     * Updates time and UI inputs
     */
    private void updateTime(int hourOfDay, int minute) {
        mHour = hourOfDay;
        mMinute = minute;

        // The calendar keeps today's date and only the hour and minute are set; it is used just to
        // format the time label.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        mTimeView.setText(TimeUtil.getTime(c.getTime()));
    }



    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appointment, menu);
        // The first item of the inflated menu is taken as the send item.
        mSendIcon = menu.getItem(0);

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, whatever its id.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_send) {
            send();
        }
        return true;
    }


    /**
     * Loads image
     */
    private void loadImage(ImageView imageView, String url) {
        // The battery icon serves as both placeholder and error image. The picture is resized and
        // center-cropped to a CHARGER_SIZE_M square, then given rounded corners of CORNER_RADIUS
        // with a margin of 5.
        Picasso.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .error(R.drawable.ic_battery_charging_60)
                .placeholder(R.drawable.ic_battery_charging_60)
                .resize(ImageUtil.CHARGER_SIZE_M, ImageUtil.CHARGER_SIZE_M)
                .transform(new RoundedCornersTransformation(ImageUtil.CORNER_RADIUS, 5, RoundedCornersTransformation.CornerType.ALL))
                .into(imageView);
    }


    /**
     * Loads image
     */
    private void loadCircle(CircleImageView imageView, String url) {
        // The round shape comes from CircleImageView itself, so no corner transformation is
        // applied, unlike in loadImage.
        Picasso.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .error(R.drawable.ic_user_icon)
                .placeholder(R.drawable.ic_user_icon)
                .resize(ImageUtil.USER_SIZE_S, ImageUtil.USER_SIZE_S)
                .into(imageView);
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // A field is still null if its request never started, such as mSendCall when send was
        // never pressed, or mProfileCall when the charger fetch failed.
        if (mProfileCall != null) {
            // Calls still in flight are cancelled, so no callback reaches the closed screen.
            if (!mProfileCall.isCanceled()) {
                mProfileCall.cancel();
            }
        }

        if (mPinCall != null) {
            if (!mPinCall.isCanceled()) {
                mPinCall.cancel();
            }
        }

        if (mSendCall != null) {
            if (!mSendCall.isCanceled()) {
                mSendCall.cancel();
            }
        }
    }
}
