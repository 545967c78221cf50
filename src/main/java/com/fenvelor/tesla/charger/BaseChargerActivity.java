/*
 * Shows a form for one charger, with address fields, price, info, charger type, a photo and up to
 * three charging-time rows. onCreate sets up the views in a fixed order, then keeps the time rows
 * in two parallel lists: mDataList holds the ChargingDate values and mViewsList holds their
 * inflated rows, both in the same order as the children of mTimesList. Row edits go through a days
 * dialog and a two-step time dialog, which write back to the ChargingDate at an index each row
 * captured. Removing a row rebuilds every row so those indexes stay valid. A photo comes from the
 * gallery or the camera after a storage-permission check, and once set it switches the app bar
 * from fully opaque to an alpha driven by scrolling.
 */
package com.fenvelor.tesla.charger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.DaysView;
import com.fenvelor.tesla.custom_views.TimeView;
import com.fenvelor.tesla.custom_views.roboto.RoboEditText;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.map.ChargingDate;
import com.fenvelor.tesla.network.ChargerTimeBody;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.BitmapUtil;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.TimeUtil;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Nothing here is abstract; the protected fields and helpers such as showInputError, getList,
 * reloadTimes and the progress dialog methods are the parts reachable outside this class.
 */
public class BaseChargerActivity extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult and requestPermissions. onActivityResult acts on a
     * photo code only when the result is also RESULT_OK.
     */
    protected static final int REQUEST_CODE_CREATE_PHOTO = 1;
    protected static final int REQUEST_CODE_OPEN_PHOTO = 2;
    protected static final int REQUEST_STORAGE = 102;
    private static final String KEY_IMAGE_URI = "image_uri";
    /**
     * Indexes of the items in the photo chooser list, matched against the tapped index in
     * createPhotoDialog.
     */
    protected static final int PHOTO_DIALOG_GALLERY_ITEM = 0;
    protected static final int PHOTO_DIALOG_CAMERA_ITEM = 1;
    /**
     * A fourth addNewInterval call shows a toast instead of adding a row.
     */
    protected static final int MAX_TIMES_SIZE = 3;
    /**
     * Used as an alpha value: 255 is fully opaque. It applies when there is no photo and when the
     * activity pauses.
     */
    protected static final int MAX_TRANSPARENCY = 255;
    /**
     * One flag for the whole activity, not per row. updateStartTime sets it between the two
     * time-dialog steps and updateEndTime clears it.
     */
    protected boolean isFromTimeShowed = false;
    protected boolean isSaveClicked = false;
    protected Toolbar toolbar;
    protected AppBarLayout mAppBar;
    protected Bitmap mPhoto;
    protected ImageView mPhotoView;
    protected ProgressDialog mProgress;
    protected ScrollView mScrollView;
    protected LinearLayout mTimesList;
    protected RoboEditText mCountryField;
    protected RoboEditText mCityField;
    protected RoboEditText mStateField;
    protected RoboEditText mStreetField;
    protected TextInputLayout mCountryLabel;
    protected TextInputLayout mCityLabel;
    protected TextInputLayout mStateLabel;
    protected TextInputLayout mAddressLabel;
    protected RoboEditText mPriceField;
    protected RoboEditText mInfoField;
    protected Spinner mChargerType;
    /**
     * Parallel lists: index i in both refers to the same row, and that row is child i of
     * mTimesList.
     */
    protected List<ChargingDate> mDataList;
    protected List<View> mViewsList;
    /**
     * Content Uri the camera writes into. It is set before the camera starts and read back in
     * getImageFromCamera, possibly after a restore in onCreate.
     */
    protected Uri mImageUri;
    /**
     * Registered on the scroll view's tree observer in initScrollView, so the bar alpha is
     * recomputed on every scroll change.
     */
    protected ViewTreeObserver.OnScrollChangedListener mScrollListener = this::setToolbarTransparency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_edit_charger);
        // Must run before initActionBar, because setToolbarTransparency reads mScrollView.
        initScrollView();
        initActionBar();
        initTimeButton();
        initPhotoLayout();
        // Creates the lists and adds the first default row, so the form never starts with zero
        // rows.
        initTimeLayout();
        initFields();
        initLabels();
        // Restores the camera target so a result that arrives after recreation can still be
        // decoded.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable(KEY_IMAGE_URI);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this activity; its result is read back through mImageUri.
        outState.putParcelable(KEY_IMAGE_URI, mImageUri);
    }

    private void initLabels() {
        mCountryLabel = findViewById(R.id.countryLabel);
        mCityLabel = findViewById(R.id.cityLabel);
        mStateLabel = findViewById(R.id.stateLabel);
        mAddressLabel = findViewById(R.id.addressLabel);
    }

    private void initScrollView() {
        mScrollView = findViewById(R.id.scrollView);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    private void initFields() {
        initCountryInputField();
        initCityInputField();
        initStateInputField();
        initStreetInputField();
        mPriceField = findViewById(R.id.priceField);
        mInfoField = findViewById(R.id.infoField);
        mChargerType = findViewById(R.id.chargerType);
    }

    private void initStreetInputField() {
        mStreetField = findViewById(R.id.addressField);
        // Any change to the text clears the error that showInputError put on the matching label,
        // so a stale message goes away on the first edit. The state, city and country fields below
        // follow the same pattern with their own labels.
        mStreetField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAddressLabel.setErrorEnabled(false);
                mAddressLabel.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initStateInputField() {
        mStateField = findViewById(R.id.stateField);
        mStateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStateLabel.setErrorEnabled(false);
                mStateLabel.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initCityInputField() {
        mCityField = findViewById(R.id.cityField);
        mCityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCityLabel.setErrorEnabled(false);
                mCityLabel.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initCountryInputField() {
        mCountryField = findViewById(R.id.countryField);
        mCountryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCountryLabel.setErrorEnabled(false);
                mCountryLabel.setError("");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The error stays visible until the user edits the field, because that field's text watcher
     * clears it.
     */
    protected void showInputError(TextInputLayout inputLayout, String message) {
        inputLayout.setError(message);
        inputLayout.setErrorEnabled(true);
    }

    private void initTimeLayout() {
        mTimesList = findViewById(R.id.timesList);
        mDataList = new ArrayList<>();
        mViewsList = new ArrayList<>();
        // A null date with position -1 appends a row with default values.
        addNewInterval(null, -1);
    }

    private void initPhotoLayout() {
        mPhotoView = findViewById(R.id.profilePhoto);
        findViewById(R.id.photoButton).setOnClickListener((View v) -> {
            // When a permission request is made instead, the dialog is opened later from
            // onRequestPermissionsResult.
            if (checkSDPermission()) {
                createPhotoDialog();
            }
        });
    }

    private void initTimeButton() {
        findViewById(R.id.addChargingTimeBtn).setOnClickListener((v) -> addNewInterval(null, -1));
    }

    private void initActionBar() {
        toolbar = findViewById(R.id.toolbar);
        mAppBar = findViewById(R.id.appbar);
        // mPhoto is still null at this point, so the bar starts fully opaque.
        setToolbarTransparency();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
    }

    private void setToolbarTransparency() {
        // The scroll offset is shifted by AppConsts.SHADE before being mapped to an alpha.
        int scrollY = mScrollView.getScrollY() + AppConsts.SHADE;
        mAppBar.getBackground().setAlpha(getAlphaForActionBar(scrollY));
    }

    private int getAlphaForActionBar(int scrollY) {
        // Without a photo the bar stays opaque at any scroll position; with one, ImageUtil maps
        // the shifted scroll value to an alpha.
        return mPhoto == null ? MAX_TRANSPARENCY : ImageUtil.getAlphaFromScroll(this, scrollY);
    }

    private void addNewInterval(ChargingDate chargingDate, int position) {
        // For example, with three rows already present the toast is shown and neither list nor the
        // layout changes.
        if (mDataList.size() >= MAX_TIMES_SIZE) {
            Toast.makeText(this, R.string.only_three_items_allowed, Toast.LENGTH_SHORT).show();
        } else {
            View view = getLayoutInflater().inflate(R.layout.time_interval_layout, null);
            // -1 means append: with two rows the new row gets index 2. Both click listeners
            // capture this index, so any removal must rebuild the rows.
            final int finalPosition = position == -1 ? mDataList.size() : position;
            RoboTextView days = view.findViewById(R.id.itemDays);
            RoboTextView hours = view.findViewById(R.id.itemTime);
            days.setOnClickListener((v) -> showDaysDialog(finalPosition));
            hours.setOnClickListener((v) -> showTimeDialog(finalPosition));
            // An existing date, passed in during reloadTimes, is only displayed. A null date gets
            // default values built and returned.
            if (chargingDate != null) {
                refreshDateTimeView(days, hours, chargingDate);
            } else {
                chargingDate = createNewDateTimeView(days, hours);
            }
            // Adding to both lists and the layout together keeps the three in the same order.
            mDataList.add(chargingDate);
            mViewsList.add(view);
            mTimesList.addView(view);
        }
    }

    @NonNull
    private ChargingDate createNewDateTimeView(RoboTextView days, RoboTextView hours) {
        days.setText(R.string.select_days);
        // Times are stored as strings from TimeUtil.getGmtTime and converted with getLocalTime
        // only for display.
        String current = TimeUtil.getGmtTime(new Date());
        // default interval ends two hours from now
        String end = TimeUtil.getGmtTime(System.currentTimeMillis() + 7200000L);
        hours.setText(String.format("%s - %s", TimeUtil.getLocalTime(current), TimeUtil.getLocalTime(end)));
        // A new row starts with an empty day list, which is why its days text is the select-days
        // prompt.
        return new ChargingDate(new ArrayList<>(), current, end);
    }

    private void refreshDateTimeView(RoboTextView days, RoboTextView hours, ChargingDate chargingDate) {
        days.setText(TimeUtil.getSelectedDays(this, chargingDate.getAvailableDays()));
        hours.setText(String.format("%s - %s", TimeUtil.getLocalTime(chargingDate.getStartTime()), TimeUtil.getLocalTime(chargingDate.getEndTime())));
    }

    private void showDaysDialog(int position) {
        ChargingDate item = mDataList.get(position);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        DaysView view = new DaysView(this);
        // Pre-checks the days already stored for this row. Cancel leaves them unchanged.
        view.checkDays(item.getAvailableDays());
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton(R.string.ok, (DialogInterface dialog, int which) -> {
            dialog.dismiss();
            // The chosen days are read from the dialog's view after dismissing and passed on with
            // the row index.
            List<Integer> daysArray = view.getDays();
            updateSelectedDays(position, daysArray);
        });
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        final AlertDialog alertDialog = dialogBuilder.create();
        int colorPos = getResources().getColor(R.color.colorPrimary);
        int colorNeg = getResources().getColor(R.color.colorDialog);
        // The dialog's buttons are only available once it is shown, so their colours are set in
        // the show listener.
        alertDialog.setOnShowListener((dialog) -> {
            Button negButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button posButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            negButton.setTextColor(colorNeg);
            posButton.setTextColor(colorPos);
        });
        alertDialog.show();
    }

    private void updateSelectedDays(int position, List<Integer> daysArray) {
        ChargingDate item = mDataList.get(position);
        item.setAvailableDays(daysArray);
        // A row whose days are all cleared is deleted, but only while more than one row exists.
        // For example, clearing row 1 of three leaves two rows, while clearing the only row just
        // sets its text.
        if (TimeUtil.isEmpty(daysArray) && mDataList.size() > 1) {
            mDataList.remove(position);
            mViewsList.remove(position);
            // Rebuilding gives the remaining rows fresh listeners with indexes 0 to n-1. Without
            // it, a later row would still point at its old index.
            reloadTimes();
        } else {
            RoboTextView daysView = mViewsList.get(position).findViewById(R.id.itemDays);
            daysView.setText(TimeUtil.getSelectedDays(this, daysArray));
        }
    }

    protected void reloadTimes() {
        // Views go first; the list copy keeps the data while both lists are cleared.
        mTimesList.removeAllViewsInLayout();
        // The copy holds the same ChargingDate objects, so ids, days and times edited so far are
        // kept.
        ArrayList<ChargingDate> list = new ArrayList<>(mDataList);
        mDataList.clear();
        mViewsList.clear();
        for (int i = 0; i < list.size(); i++) {
            ChargingDate chargingDate = list.get(i);
            // Here i equals the current list size, so passing i or -1 gives the same index.
            addNewInterval(chargingDate, i);
        }
    }

    /**
     * The time picker works in two steps. On the first OK, isFromTimeShowed is false: both times
     * are stored and the dialog reopens on the "to" side. On the second OK, or when that second
     * step is cancelled, the row text is updated and the flag is cleared.
     */
    private void showTimeDialog(int position) {
        ChargingDate item = mDataList.get(position);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        TimeView view = new TimeView(this);
        // The pickers start from the row's stored start and end times.
        Calendar from = TimeUtil.getTimeCalendar(item.getStartTime());
        Calendar to = TimeUtil.getTimeCalendar(item.getEndTime());
        view.setFrom(from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE));
        view.setTo(to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE));
        view.updateView();
        // On the second step the dialog opens showing the "to" time.
        if (isFromTimeShowed) {
            view.switchTo();
        }
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton(R.string.ok, (DialogInterface dialog, int which) -> {
            String fromTime = view.getFromTime();
            String toTime = view.getToTime();
            if (isFromTimeShowed) {
                updateEndTime(position, fromTime, toTime);
            } else {
                updateStartTime(position, fromTime, toTime);
            }
            dialog.dismiss();
        });
        // cancel() rather than dismiss() is what triggers the OnCancelListener below, which a back
        // press also triggers.
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.cancel();
        });
        // Cancelling the second step keeps the times saved on the first OK, refreshes the row text
        // and clears the flag. Cancelling the first step changes nothing.
        dialogBuilder.setOnCancelListener((dialog) -> {
            if (isFromTimeShowed) {
                updateEndTime(position, item.getStartTime(), item.getEndTime());
            }
        });
        final AlertDialog alertDialog = dialogBuilder.create();
        int colorPos = getResources().getColor(R.color.colorPrimary);
        int colorNeg = getResources().getColor(R.color.colorDialog);
        alertDialog.setOnShowListener((dialog) -> {
            Button negButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button posButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            negButton.setTextColor(colorNeg);
            posButton.setTextColor(colorPos);
        });
        alertDialog.show();
    }

    private void updateStartTime(int position, String fromTime, String toTime) {
        // The flag is set before the dialog reopens so the new dialog switches to the "to" side.
        isFromTimeShowed = true;
        ChargingDate item = mDataList.get(position);
        item.setStartTime(fromTime);
        item.setEndTime(toTime);
        // Both times were just saved, so the reopened dialog is prefilled with them.
        showTimeDialog(position);
    }

    private void updateEndTime(int position, String fromTime, String toTime) {
        isFromTimeShowed = false;
        ChargingDate item = mDataList.get(position);
        item.setStartTime(fromTime);
        item.setEndTime(toTime);
        RoboTextView hoursView = mViewsList.get(position).findViewById(R.id.itemTime);
        // Only this row's time text is refreshed; the other rows are untouched.
        hoursView.setText(String.format("%s - %s", TimeUtil.getLocalTime(item.getStartTime()), TimeUtil.getLocalTime(toTime)));
    }

    /**
     * Returns true on API levels below M, because storage permissions there are granted at
     * install. When a request is made it returns false, and onRequestPermissionsResult opens the
     * photo dialog later if both are granted.
     */
    private boolean checkSDPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED || readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the close icon set in initActionBar. Every item, handled or not, is
        // reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    protected void showProgressDialog() {
        // A new dialog is created on each call. It cannot be cancelled by the user, so it closes
        // only through hideProgressDialog.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getString(R.string.saving_charger));
        mProgress.setCancelable(false);
        mProgress.show();
    }

    protected void hideProgressDialog() {
        // The null check covers calls made before showProgressDialog has ever run.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Builds one body per row, in row order, carrying the row's id, days, start and end time.
     */
    protected List<ChargerTimeBody> getList() {
        List<ChargerTimeBody> list = new ArrayList<>();
        for (ChargingDate chargingDate : mDataList) {
            list.add(new ChargerTimeBody(chargingDate.getId(), chargingDate.getAvailableDays(), chargingDate.getStartTime(), chargingDate.getEndTime()));
        }
        return list;
    }

    private void createPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_photo);
        // The tapped index is compared with the two item constants; any other index only
        // dismisses.
        builder.setItems(R.array.photo_dialog, (dialog, which) -> {
            switch (which) {
                case PHOTO_DIALOG_GALLERY_ITEM:
                    openGallery();
                    break;
                case PHOTO_DIALOG_CAMERA_ITEM:
                    takePhoto();
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        })
                .create()
                .show();
    }

    private void openGallery() {
        Intent intent = new Intent();
        // The MIME type and chooser title come from string resources; the pick result arrives as
        // REQUEST_CODE_OPEN_PHOTO.
        intent.setType(getString(R.string.open_gallery_intent_type)).setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.open_gallery_intent_chooser_title)), REQUEST_CODE_OPEN_PHOTO);
    }

    private void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // An empty MediaStore entry is inserted first to get a Uri the camera app can write the
        // full image into.
        mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQUEST_CODE_CREATE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled or failed results are ignored, leaving the current
        // photo as it is.
        if (requestCode == REQUEST_CODE_CREATE_PHOTO && resultCode == Activity.RESULT_OK) {
            getImageFromCamera();
        } else if (requestCode == REQUEST_CODE_OPEN_PHOTO && resultCode == Activity.RESULT_OK) {
            setPhoto(data);
        }
    }

    private void setPhoto(Intent data) {
        Bitmap bitmapImage = null;
        try {
            // The picked image is decoded from its Uri, then its orientation is corrected using
            // the file path found by getRealPathFromURI.
            bitmapImage = BitmapUtil.decodeUri(this, data.getData());
            bitmapImage = BitmapUtil.imageOreintationValidator(bitmapImage, getRealPathFromURI(data.getData()));
        } catch (FileNotFoundException e) {
            // The picture cannot be opened: the current photo stays.
            e.printStackTrace();
            return;
        }
        // The compressed copy becomes mPhoto, which from now on makes the bar alpha follow
        // scrolling.
        mPhoto = BitmapUtil.getCompressedBitmap(bitmapImage);
        mPhotoView.setImageBitmap(mPhoto);
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Recomputes the alpha right away, since mPhoto has just changed.
        setToolbarTransparency();
    }

    private void getImageFromCamera() {
        Bitmap bitmapImage = null;
        try {
            bitmapImage = BitmapUtil.decodeUri(this, mImageUri);
            bitmapImage = BitmapUtil.imageOreintationValidator(bitmapImage, getRealPathFromURI(mImageUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mPhoto = BitmapUtil.getCompressedBitmap(bitmapImage);
        // The view is updated and the file removed only when compression produced a bitmap.
        if (mPhoto != null) {
            mPhotoView.setImageBitmap(mPhoto);
            // The captured file is deleted once its bitmap is held in memory, looked up through
            // the same Uri the camera wrote to.
            String imagePath = getRealPathFromURI(mImageUri);
            File file = imagePath == null ? null : new File(imagePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        // Runs even when mPhoto is null, in which case the bar goes back to opaque.
        setToolbarTransparency();
    }

    /**
     * Looks up the file path from the DATA column of the first row the query returns; null when
     * the provider gives no cursor, no such column or no row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries only the DATA column of the given Uri.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        return column_index < 0 || !cursor.moveToFirst() ? null : cursor.getString(column_index);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bar is made opaque on pause; the next scroll event or photo change recomputes it.
        mAppBar.getBackground().setAlpha(MAX_TRANSPARENCY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored. If storage is denied nothing opens, and the user has to
        // tap the photo button again.
        switch (requestCode) {
            case REQUEST_STORAGE:
                // Opens the photo dialog only when both storage permissions were granted.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    createPhotoDialog();
                }
                break;
            default:
                break;
        }
    }
}
