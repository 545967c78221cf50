package com.fenvelor.tesla.profile;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvelor.tesla.LogInActivity;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.roboto.RoboCheckBox;
import com.fenvelor.tesla.custom_views.roboto.RoboEditText;
import com.fenvelor.tesla.network.Api;
import com.fenvelor.tesla.network.ImageBody;
import com.fenvelor.tesla.network.ProfileBody;
import com.fenvelor.tesla.network.RetrofitService;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.BitmapUtil;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class provide activity for editing profile
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * View for profile photo
     */
    private ImageView mPhotoView;
    /**
     * Profile photo
     */
    private Bitmap mPhoto;
    /**
     * Uri for image from camera
     */
    private Uri mImageUri;
    /**
     * Profile object
     */
    private Profile mProfile;
    /**
     * Custom view for replacing default actionbar
     */
    private AppBarLayout mAppBar;
    /**
     * Custom view ScrollView
     */
    private ScrollView mScrollView;
    /**
     * Custom view for user email
     */
    private RoboEditText mMailField;
    /**
     * Custom view for username
     */
    private RoboEditText mNameField;
    /**
     * Custom view for phone
     */
    private RoboEditText mPhoneField;
    /**
     * Custom view for Tesla model
     */
    private RoboEditText mCarModelField;
    /**
     * Custom view for car number plate
     */
    private RoboEditText mCarNumberField;
    /**
     * Custom view for Facebook
     */
    private RoboEditText mFacebookField;
    /**
     * Custom view for Bio
     */
    private RoboEditText mBioField;
    /**
     * Custom view for Email checkbox
     */
    private RoboCheckBox mMailCheck;
    /**
     * Custom view for Phone checkbox
     */
    private RoboCheckBox mPhoneCheck;
    /**
     * Custom view for Car number checkbox
     */
    private RoboCheckBox mPlateCheck;
    /**
     * Custom view for Facebook checkbox
     */
    private RoboCheckBox mFbCheck;
    /**
     * Custom view for username input label
     */
    private TextInputLayout mNameLabel;
    /**
     * Custom view for email input label
     */
    private TextInputLayout mMailLabel;
    /**
     * Custom view for phone input label
     */
    private TextInputLayout mPhoneLabel;
    /**
     * Progress dialog
     */
    private ProgressDialog mProgress;
    /**
     * initial image for comparing image on starting
     */
    private Bitmap mPrevPhoto;
    /**
     * Profile Retrofit call
     */
    private Call<Profile> mProfileCall;

    /**
     * Set when an update request starts and cleared on network failure or after the refreshed
     * profile is saved; while true, save taps are ignored.
     */
    private boolean isSaveClicked = false;

    /**
     * Scroll listener
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = () -> setToolbarTransparency();

    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    private static final int REQUEST_CODE_CREATE_PHOTO = 1;
    private static final int REQUEST_CODE_OPEN_PHOTO = 2;
    /**
     * These indices must match the order of items in R.array.photo_dialog.
     */
    private static final int PHOTO_DIALOG_GALLERY_ITEM = 0;
    private static final int PHOTO_DIALOG_CAMERA_ITEM = 1;

    /**
     * Request external storage permission
     */
    private static final int REQUEST_STORAGE = 102;

    /**
     * Instance state key of the camera's Uri
     */
    private static final String KEY_IMAGE_URI = "image_uri";

    /**
     * Callback interface for checking result
     */
    private Callback<Object> mUpdateCallback = new Callback<Object>() {

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            // Both 200 and 201 count as success and lead to refetching the profile from the
            // server.
            if (response.code() == Api.OK) {
                finishUpdate();
            } else if (response.code() == Api.UPDATED) {
                finishUpdate();
            } else {
                isSaveClicked = false;
                hideProgressDialog();
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            isSaveClicked = false;
            hideProgressDialog();
        }
    };

    /**
     * Executed if profile update is success; requests the updated profile
     */
    private void finishUpdate() {
        // Kept in a field so onDestroy can cancel this fetch if the activity closes first.
        mProfileCall = RetrofitService.getUserCall(this, mProfile.getId(), mProfileCallback);
    }

    /**
     * Stores the server copy locally before dismissing the dialog and closing, so the next reader
     * of User sees the update.
     */
    private void saveNewProfile(Profile body) {
        isSaveClicked = false;
        User.saveUser(this, body);
        hideProgressDialog();
        finish();
    }

    /**
     * Callback interface for getting profile json
     */
    private Callback<Profile> mProfileCallback = new Callback<Profile>() {

        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            // Only a 200 reply is saved; the body is passed on as is.
            if (response.code() == Api.OK) {
                saveNewProfile(response.body());
            } else {
                isSaveClicked = false;
                hideProgressDialog();
            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            isSaveClicked = false;
            hideProgressDialog();
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the views so loadDataToViews can fill them; a null profile leaves every
        // field empty.
        mProfile = User.getUser(this);
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable(KEY_IMAGE_URI);
        }
        setContentView(R.layout.activity_edit_profile);
        initScrollView();
        initActionBar();
        initFields();
        initLabels();
        initCheckboxes();
        findViewById(R.id.photoButton).setOnClickListener(v -> {
            // When permission is missing, a request is made and the dialog is opened from
            // onRequestPermissionsResult instead, once it is granted.
            if (checkSDPermission()) {
                createPhotoDialog();
            }
        });
        loadDataToViews();
    }

    /**
     * Init Scroll listener. Change ActionBar alpha base on scrolling
     */
    private void initScrollView() {
        mScrollView = findViewById(R.id.scrollView);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    /**
     * Init views for labels (above input fields)
     */
    private void initLabels() {
        mNameLabel = findViewById(R.id.nameLabel);
        mPhoneLabel = findViewById(R.id.phoneLabel);
        mMailLabel = findViewById(R.id.mailLabel);
    }

    /**
     * Init views for checkboxes
     */
    private void initCheckboxes() {
        mMailCheck = findViewById(R.id.mailCheck);
        mPhoneCheck = findViewById(R.id.phoneCheck);
        mPlateCheck = findViewById(R.id.plateCheck);
        mFbCheck = findViewById(R.id.fbCheck);
    }

    /**
     * Init views for fields
     */
    private void initFields() {
        mPhotoView = findViewById(R.id.profilePhoto);
        initNameInputField();
        initPhoneInputField();
        initMailInputField();

        mCarModelField = findViewById(R.id.carModelView);
        mCarNumberField = findViewById(R.id.carNumberView);

        mFacebookField = findViewById(R.id.facebookView);
        mBioField = findViewById(R.id.bioView);
    }

    /**
     * Init input field with listener for username input field
     */
    private void initNameInputField() {
        mNameField = findViewById(R.id.nameView);
        mNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNameLabel.setErrorEnabled(false);
                mNameLabel.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Init input field with listener for user phone input field
     */
    private void initPhoneInputField() {
        mPhoneField = findViewById(R.id.phoneView);
        mPhoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneLabel.setErrorEnabled(false);
                mPhoneLabel.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Init input field with listener for user email input field
     */
    private void initMailInputField() {
        mMailField = findViewById(R.id.mailView);
        mMailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mMailLabel.setErrorEnabled(false);
                mMailLabel.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Checks storage permissions and requests them if they are missing
     *
     * @return true if permissions are already granted
     */
    private boolean checkSDPermission() {
        boolean res = true;

        // Runtime permissions exist only from API 23; below that they are granted at install and
        // this returns true.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE);
                res = false;
            }
        }

        return res;
    }

    /**
     * Init action bar
     */
    private void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        mAppBar = findViewById(R.id.appbar);
        // Needs mAppBar from the line above and mScrollView from initScrollView, so initScrollView
        // must run before initActionBar.
        setToolbarTransparency();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setTitle(R.string.edit_profile);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
    }

    final void setToolbarTransparency(){
        // The scroll position is shifted by 60 before it is mapped to alpha, so at the top
        // (scrollY 0) the mapping gets 60.
        mAppBar.getBackground().setAlpha(getAlphaForActionBar(mScrollView.getScrollY() + AppConsts.SHADE));
    }

    /**
     * Return alpha value dependent to scrolling value
     *
     * @param scrollY scrolling length
     * @return alpha value
     */
    private int getAlphaForActionBar(int scrollY) {
        // With no photo behind it, the bar stays fully opaque whatever the scroll.
        if (mPhoto == null) {
            return ImageUtil.MAX_TRANSPARENCY;
        }
        return ImageUtil.getAlphaFromScroll(this, scrollY);
    }

    /**
     * Load profile data
     */
    private void loadDataToViews() {
        if (mProfile != null) {
            mNameField.setText(mProfile.getName() == null ? "" : mProfile.getName());
            mMailField.setText(mProfile.getEmail() == null ? "" : mProfile.getEmail());
            mPhoneField.setText(mProfile.getPhoneNumber() == null ? "" : mProfile.getPhoneNumber());
            mCarNumberField.setText(mProfile.getLicensePlate() == null ? "" : mProfile.getLicensePlate());
            mCarModelField.setText(mProfile.getTeslaModel() == null ? "" : mProfile.getTeslaModel());
            // An empty Facebook link is shown as the text from the facebook_page resource, not as
            // an empty field.
            mFacebookField.setText(mProfile.getFacebookLink() == null ? getString(R.string.facebook_page) : mProfile.getFacebookLink());
            mBioField.setText(mProfile.getBio() == null ? "" : mProfile.getBio());
            mFbCheck.setChecked(mProfile.isShowFbLink());
            mMailCheck.setChecked(mProfile.isShowMail());
            mPhoneCheck.setChecked(mProfile.isShowPhone());
            mPlateCheck.setChecked(mProfile.isShowLicense());
            if (mProfile.getPicture() != null) {
                loadImage(mPhotoView, mProfile.getPicture().getUrl());
            }
        }
    }

    /**
     * Loads image from input url to image view
     *
     * @param imageView View to load image
     * @param url       image url
     */
    private void loadImage(final ImageView imageView, String url) {
        // The placeholder shows until Glide delivers; transparency is recomputed because mPhoto
        // may still be null here, which means an opaque bar.
        imageView.setImageResource(R.drawable.ic_user_icon);
        imageView.setBackgroundResource(R.color.emptyPhotoBackground);
        setToolbarTransparency();
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Both fields get the same instance on purpose; saveProfile treats them as
                // unchanged while they stay identical.
                mPhoto = resource;
                mPrevPhoto = resource;
                imageView.setImageBitmap(resource);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                setToolbarTransparency();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, including ones not handled here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_save) {
            saveProfile();
        }
        return true;
    }

    /**
     * Shows error message on input field
     *
     * @param inputLayout input field for show error
     * @param message     error message
     */
    private void showInputError(TextInputLayout inputLayout, String message) {
        inputLayout.setError(message);
        inputLayout.setErrorEnabled(true);
    }

    /**
     * Hides error from input field
     *
     * @param inputLayout input layout for hide error
     */
    private void hideInputError(TextInputLayout inputLayout) {
        inputLayout.setError("");
        inputLayout.setErrorEnabled(false);
    }

    /**
     * Save changes in profile fields
     */
    private void saveProfile() {
        // Blocks a second update while one is in flight.
        if (!isSaveClicked) {
            String name = mNameField.getText().toString().trim();
            // Every field is still checked after a failed one, so all errors show at once.
            boolean hasError = false;
            if (TextUtils.isEmpty(name)) {
                hasError = true;
                showInputError(mNameLabel, getString(R.string.empty_field));
            } else {
                hideInputError(mNameLabel);
                // Counted after trimming, so "abcd" (4 characters) is rejected and "abcde" passes.
                if (name.length() < 5) {
                    hasError = true;
                    showInputError(mNameLabel, getString(R.string.short_name_warming));
                } else {
                    hideInputError(mNameLabel);
                }
            }

            String mail = mMailField.getText().toString().trim();
            // Email and phone are optional; they are validated only when not empty.
            if (!TextUtils.isEmpty(mail)) {
                if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    hasError = true;
                    showInputError(mMailLabel, getString(R.string.email_address_is_not_valid));
                } else {
                    hideInputError(mMailLabel);
                }
            }

            String number = mCarNumberField.getText().toString().trim();

            String phone = mPhoneField.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                if (!Patterns.PHONE.matcher(phone).matches()) {
                    hasError = true;
                    showInputError(mPhoneLabel, getString(R.string.phone_is_not_valid));
                } else {
                    hideInputError(mPhoneLabel);
                }
            }

            String teslaModel = mCarModelField.getText().toString().trim();

            String bio = mBioField.getText().toString().trim();
            if (!hasError) {
                // A photo is required; without one nothing is sent and the save flag stays false.
                if (mPhoto == null) {
                    Toast.makeText(this, R.string.empty_photo, Toast.LENGTH_SHORT).show();
                } else if (mProfile == null) {
                    // Without a stored profile there is no user to update: the login screen opens.
                    startActivity(new Intent(this, LogInActivity.class));
                    finish();
                } else {
                    isSaveClicked = true;
                    showProgressDialog();
                    String strPhoto = Base64.encodeToString(BitmapUtil.getCompressed(mPhoto), Base64.DEFAULT);
                    ImageBody imageBody = null;
                    // Reference comparison, not content comparison: mPrevPhoto and mPhoto are the
                    // same object until a new picture is picked, so an untouched photo sends no
                    // image and imageBody stays null.
                    if (mPrevPhoto != mPhoto) {
                        // Each new image gets a random name.
                        imageBody = new ImageBody(UUID.randomUUID().toString(), strPhoto);
                    }
                    ProfileBody profileBody = new ProfileBody(
                            name, mail, phone, teslaModel, number, mProfile.getRate(), 
                            bio, mPlateCheck.isChecked(), mMailCheck.isChecked(), mFbCheck.isChecked(), 
                            mPhoneCheck.isChecked(), imageBody);
                    RetrofitService.updateProfile(this, mProfile.getId(), profileBody, mUpdateCallback);
                }
            }
        }
    }

    /**
     * Shows progress during profile update
     */
    private void showProgressDialog() {
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getString(R.string.updating_profile));
        // Not cancelable, so the user cannot dismiss it while the request runs; hideProgressDialog
        // closes it.
        mProgress.setCancelable(false);
        mProgress.show();
    }

    /**
     * Hides progress dialog
     */
    private void hideProgressDialog() {
        // The dialog may never have been created, or may already be closed.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Shows dialog for creating photo for profile
     */
    private void createPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_photo);

        builder.setItems(R.array.photo_dialog, (dialog, which) -> {
            switch (which) {
                case PHOTO_DIALOG_GALLERY_ITEM:
                    openGallery();
                    break;
                case PHOTO_DIALOG_CAMERA_ITEM:
                    takePhoto();
                    break;
            }
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Opens gallery for get photo
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType(getString(R.string.open_gallery_intent_type))
                .setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.open_gallery_intent_chooser_title)),
                REQUEST_CODE_OPEN_PHOTO);
    }

    /**
     * Open camera for take photo
     */
    private void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, UUID.randomUUID().toString());
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // The camera writes the full-size image into this new MediaStore entry; the Uri is kept to
        // read it back in onActivityResult.
        mImageUri = getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQUEST_CODE_CREATE_PHOTO);
    }

    /**
     * Set photo to ImageView. Decode photo (reduce size), and rotate if it's needed
     *
     * @param data intent with photo Uri
     */
    private void setPhoto(Intent data) {
        Bitmap bitmapImage = null;
        try {
            bitmapImage = BitmapUtil.decodeUri(this, data.getData());
            // Rotation uses the file path looked up in MediaStore for the picked image.
            bitmapImage = BitmapUtil.imageOreintationValidator(bitmapImage, getRealPathFromURI(data.getData()));
        } catch (FileNotFoundException e) {
            // The picture cannot be opened: the current photo stays.
            e.printStackTrace();
            return;
        }
        mPhoto = BitmapUtil.getCompressedBitmap(bitmapImage);
        mPhotoView.setImageBitmap(mPhoto);
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setToolbarTransparency();
    }

    /**
     * Get photo from camera (if photo success) and set to image view.
     * Decode bitmap (reduce size), and rotate if it's needed
     */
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

        // Once the capture is decoded, the file on disk is removed; a gallery pick in setPhoto
        // leaves its file in place.
        if (mPhoto != null) {
            mPhotoView.setImageBitmap(mPhoto);
            String imagePath = getRealPathFromURI(mImageUri);
            File file = imagePath == null ? null : new File(imagePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        setToolbarTransparency();
    }

    /**
     * Queries the file path on disk for the input image Uri
     *
     * @param contentUri photo uri
     * @return result, or null when the provider gives no cursor, no such column or no row
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity lifecycle; the code reads the first row.
        @SuppressWarnings("deprecation") Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        return column_index < 0 || !cursor.moveToFirst() ? null : cursor.getString(column_index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this activity; its result is read back through mImageUri.
        outState.putParcelable(KEY_IMAGE_URI, mImageUri);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the profile fetch so its callback does not run after the activity is gone.
        if (mProfileCall != null && !mProfileCall.isCanceled()) {
            mProfileCall.cancel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored and the current photo stays.
        if (requestCode == REQUEST_CODE_CREATE_PHOTO && resultCode == Activity.RESULT_OK) {
            getImageFromCamera();
        } else if (requestCode == REQUEST_CODE_OPEN_PHOTO && resultCode == Activity.RESULT_OK) {
            setPhoto(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE: {
                // Opens the photo dialog once both storage permissions are granted.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    createPhotoDialog();
                }
            }
        }
    }
}
