/*
 * Shows the signed-in user's own profile. Each time the fragment resumes, it reads the JSON stored
 * under "PROFILE" through TinyDB, parses it into a Profile, binds it to the layout and loads the
 * photo with Glide. The host must implement PhotoCallback. The fragment reports a toolbar alpha to
 * it whenever the scroll view moves, a photo arrives or the view is destroyed. mPhoto starts
 * false, so the alpha stays at ImageUtil.MAX_TRANSPARENCY until a photo is shown, and after that
 * it follows the scroll offset.
 */
package com.fenvelor.tesla.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.databinding.FragmentProfileBinding;
import com.fenvelor.tesla.navigation.NavigationActivity;
import com.fenvelor.tesla.navigation.PhotoCallback;
import com.fenvelor.tesla.utils.AppConsts;
import com.fenvelor.tesla.utils.ImageUtil;
import com.fenvelor.tesla.utils.JsonUtil;
import com.fenvelor.tesla.utils.TinyDB;

public class ProfileFragment extends Fragment {
    private Context mContext;
    private View mView;
    private PhotoCallback mPhotoCallback;
    private ScrollView mScrollView;
    private boolean mPhoto;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This turns on onCreateOptionsMenu, so the edit action from profile_menu is inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard keeps the first assignment. On platforms that have this overload, its super
        // call goes on to the Activity overload below, which runs the same once-only steps.
        if (mContext == null) {
            mContext = context;
        }

        // A host that does not implement PhotoCallback makes the attach fail with
        // ClassCastException.
        if (mPhotoCallback == null)
            try {
                mPhotoCallback = (PhotoCallback) context;
            } catch (ClassCastException e) {
                throw new ClassCastException();
            }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (mContext == null) {
            mContext = activity;
        }

        if (mPhotoCallback == null)
            try {
                mPhotoCallback = (PhotoCallback) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException();
            }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit action opens EditProfileActivity. When the user returns, onResume rereads the
        // stored profile.
        switch (item.getItemId()) {
            case R.id.action_edit:
                mContext.startActivity(new Intent(mContext, EditProfileActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated here only to get the root view. loadProfileData later binds that
        // same root again with DataBindingUtil.bind.
        FragmentProfileBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        mView = binding.getRoot();
        initScrollView(mView);
        return mView;
    }

    private void initScrollView(View view) {
        mScrollView = view.findViewById(R.id.scrollView);
        // Each scroll movement recomputes the toolbar alpha. The listener is kept in a field so
        // that onDestroyView can remove the same instance.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    private ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            setToolbarTransparency();
        }
    };

    private void loadImage(final ImageView imageView, String url) {
        // The callback is taken from mContext if attach left it unset. If neither is set,
        // setToolbarTransparency skips the report.
        if (mPhotoCallback == null)
            if (mContext != null)
                try {
                    mPhotoCallback = (PhotoCallback) mContext;
                } catch (ClassCastException e) {
                    throw new ClassCastException();
                }

        // The placeholder icon and background stay in place until Glide delivers an image, and
        // they remain if the load never succeeds.
        imageView.setImageResource(R.drawable.ic_user_icon);
        imageView.setBackgroundResource(R.color.emptyPhotoBackground);

        // The alpha is pushed right away, before the photo arrives, so it matches the current
        // mPhoto state.
        setToolbarTransparency();

        Glide.with(mContext).load(url).crossFade().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imageView.setImageDrawable(resource.getCurrent());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // From this point on, getAlphaForActionBar maps the scroll offset to the alpha
                // instead of returning the maximum.
                mPhoto = true;
                setToolbarTransparency();
            }
        });
    }

    final void setToolbarTransparency() {
        // The alpha is reported only while NavigationActivity returns a ProfileFragment as its
        // current fragment.
        if (NavigationActivity.getFragment() instanceof ProfileFragment) {
            // AppConsts.SHADE is added before the mapping, so at the top of the scroll view the
            // value passed on is SHADE rather than 0.
            int scroll = mScrollView.getScrollY() + AppConsts.SHADE;
            final int alpha = getAlphaForActionBar(scroll);
            if (mPhotoCallback != null)
                mPhotoCallback.onContentScroll(alpha);
        }
    }

    // Toolbar stays opaque until a profile photo has been loaded
    private int getAlphaForActionBar(int scrollY) {
        if (!mPhoto) {
            return ImageUtil.MAX_TRANSPARENCY;
        } else {
            return ImageUtil.getAlphaFromScroll(mContext, scrollY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfileData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops scroll callbacks into the destroyed view. The final report
        // leaves the toolbar at MAX_TRANSPARENCY.
        mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mPhotoCallback != null) {
            mPhotoCallback.onContentScroll(ImageUtil.MAX_TRANSPARENCY);
        }
    }

    private void loadProfileData() {
        // The code below allows for parseObject returning null. In that case it binds null data
        // and loads a null url.
        String profile = TinyDB.getInstance(mContext).getString("PROFILE");

        Profile profileObj = JsonUtil.parseObject(profile, Profile.class);

        // This binds the view created in onCreateView, so onCreateView must have run first.
        FragmentProfileBinding binding = DataBindingUtil.bind(mView);
        binding.setData(profileObj);

        String url = profileObj != null && profileObj.getPicture() != null ? profileObj.getPicture().getUrl() : null;
        loadImage(binding.profilePhoto, url);
    }
}
