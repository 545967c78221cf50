/*
 * Binds a Profile to the views of the fragment_profile layout. The constructor resolves the views
 * once. setData stores the profile and marks a dirty bit, and executeBindings later copies the
 * profile's fields into the text views, the rating bar and the phone view's clickability. A
 * pending-flags word, read and written under a lock on the instance, is the state shared between
 * the setters and executeBindings: bit 0x1 means the data changed and 0x2 means everything must be
 * redrawn. Null or empty strings are replaced by placeholder string resources, and static inflate
 * and bind factories create the binding.
 */
package com.fenvelor.tesla.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.CustomRatingBar;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.profile.Profile;

public class FragmentProfileBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two views that carry ids but no bound expression to array slots 9 and 10, so
     * mapBindings can place them next to the tagged bound views in slots 0 to 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.scrollView, 9);
        sViewsWithIds.put(R.id.profilePhoto, 10);
    }

    public final RoboTextView bioView;
    public final RoboTextView carModelView;
    public final RoboTextView carNumberView;
    public final RoboTextView facebookView;
    public final RoboTextView mailView;
    public final RoboTextView nameView;
    public final RoboTextView phoneView;
    public final ImageView profilePhoto;
    public final CustomRatingBar ratingView;
    public final ScrollView scrollView;
    private final LinearLayout rootLayout;
    private Profile profileData;
    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to 0x2 before any
     * bind runs.
     */
    private long pendingFlags = -1L;

    public FragmentProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills an 11-slot array from the inflated tree; the casts below depend on each slot
        // holding the view type the layout puts there.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.bioView = (RoboTextView) bindings[8];
        // Each bound view's tag is cleared once it has been found; profilePhoto and scrollView are
        // found by id, so their tags are not touched.
        this.bioView.setTag(null);
        this.carModelView = (RoboTextView) bindings[5];
        this.carModelView.setTag(null);
        this.carNumberView = (RoboTextView) bindings[6];
        this.carNumberView.setTag(null);
        this.facebookView = (RoboTextView) bindings[7];
        this.facebookView.setTag(null);
        this.mailView = (RoboTextView) bindings[4];
        this.mailView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView = (RoboTextView) bindings[2];
        this.nameView.setTag(null);
        this.phoneView = (RoboTextView) bindings[3];
        this.phoneView.setTag(null);
        this.profilePhoto = (ImageView) bindings[10];
        this.ratingView = (CustomRatingBar) bindings[1];
        this.ratingView.setTag(null);
        this.scrollView = (ScrollView) bindings[9];
        setRootTag(root);
        // Schedules a first full bind, so the placeholders appear even if setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which can drop a pending 0x1; nothing is lost because
            // executeBindings handles both bits through the same 0x3 mask.
            pendingFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter call until executeBindings resets the word to zero.
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // id of the "data" variable
            case 2:
                // A variable that is not a Profile fails here with ClassCastException.
                setData((Profile) variable);
                break;
            default:
                // Any other id returns false, so the caller learns the variable is not part of
                // this layout.
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setData(Profile data) {
        // Only the flag update is locked. executeBindings reads this field when it runs, so it
        // binds whichever profile was set last.
        this.profileData = data;
        synchronized (this) {
            pendingFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public Profile getData() {
        return profileData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Changes inside a Profile are not observed, so edits made after setData show only after
        // another setData or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking a snapshot and clearing under the lock means a setData that arrives during
            // this bind sets a fresh bit and gets its own pass.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        int dataLicensePlateLength = 0;
        boolean dataLicensePlateNotEmpty = false;
        int dataFacebookLinkLength = 0;
        boolean dataFacebookLinkNotEmpty = false;
        int dataPhoneNumberLength = 0;
        boolean dataPhoneNumberNotEmpty = false;
        boolean phoneClickable = false;
        int dataEmailLength = 0;
        boolean dataEmailNotEmpty = false;
        int dataTeslaModelLength = 0;
        boolean dataTeslaModelNotEmpty = false;
        int dataBioLength = 0;
        boolean dataBioNotEmpty = false;
        String dataLicensePlate = null;
        String dataFacebookLink = null;
        String dataName = null;
        String dataPhoneNumber = null;
        String dataEmail = null;
        String dataTeslaModel = null;
        String dataBio = null;
        float rate = 0f;
        String licensePlateText = null;
        String facebookLinkText = null;
        String phoneNumberText = null;
        String emailText = null;
        String teslaModelText = null;
        String bioText = null;
        Profile data = profileData;

        // The mask covers both the data bit and the invalidate bit. With null data every string
        // stays null and every length 0, so every text view except nameView gets its placeholder.
        // nameView gets null text, the rating is 0 and the phone view is not clickable.
        if ((dirtyFlags & 0x3L) != 0) {
            if (data != null) {
                dataLicensePlate = data.getLicensePlate();
                rate = data.getRate();
                dataFacebookLink = data.getFacebookLink();
                dataName = data.getName();
                dataPhoneNumber = data.getPhoneNumber();
                dataEmail = data.getEmail();
                dataTeslaModel = data.getTeslaModel();
                dataBio = data.getBio();
            }

            // A null string and "" both leave the length at 0 and are handled alike.
            if (dataLicensePlate != null) {
                dataLicensePlateLength = dataLicensePlate.length();
            }
            if (dataFacebookLink != null) {
                dataFacebookLinkLength = dataFacebookLink.length();
            }
            if (dataPhoneNumber != null) {
                dataPhoneNumberLength = dataPhoneNumber.length();
            }
            if (dataEmail != null) {
                dataEmailLength = dataEmail.length();
            }
            if (dataTeslaModel != null) {
                dataTeslaModelLength = dataTeslaModel.length();
            }
            if (dataBio != null) {
                dataBioLength = dataBio.length();
            }

            dataLicensePlateNotEmpty = dataLicensePlateLength != 0;
            dataFacebookLinkNotEmpty = dataFacebookLinkLength != 0;
            dataPhoneNumberNotEmpty = dataPhoneNumberLength != 0;
            dataEmailNotEmpty = dataEmailLength != 0;
            dataTeslaModelNotEmpty = dataTeslaModelLength != 0;
            dataBioNotEmpty = dataBioLength != 0;
            // For each field, the higher bit of a pair marks a non-empty value and the lower bit
            // the fallback; the phone number sets two pairs. These bits go only into the local
            // copy, never into pendingFlags, and the text chosen below comes from the NotEmpty
            // booleans.
            if ((dirtyFlags & 0x3L) != 0) {
                if (dataLicensePlateNotEmpty) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (dataFacebookLinkNotEmpty) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (dataPhoneNumberNotEmpty) {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (dataEmailNotEmpty) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (dataTeslaModelNotEmpty) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (dataBioNotEmpty) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }

            // the phone number is only clickable when there is one
            phoneClickable = dataPhoneNumberNotEmpty;
        }
        // Example: a license plate of "" has length 0, so dataLicensePlateNotEmpty is false and
        // carNumberView shows R.string.car_number. The name has no fallback and is set as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            // empty values fall back to the placeholder string resources
            licensePlateText = dataLicensePlateNotEmpty ? dataLicensePlate
                    : getRoot().getResources().getString(R.string.car_number);
            // Placeholders are looked up through the root view's resources on each bind, so they
            // follow the current configuration's strings.
            facebookLinkText = dataFacebookLinkNotEmpty ? dataFacebookLink
                    : getRoot().getResources().getString(R.string.facebook_page);
            teslaModelText = dataTeslaModelNotEmpty ? dataTeslaModel
                    : getRoot().getResources().getString(R.string.car_model);
            emailText = dataEmailNotEmpty ? dataEmail
                    : getRoot().getResources().getString(R.string.e_mail);
            phoneNumberText = dataPhoneNumberNotEmpty ? dataPhoneNumber
                    : getRoot().getResources().getString(R.string.phone);
            bioText = dataBioNotEmpty ? dataBio
                    : getRoot().getResources().getString(R.string.bio);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Views are written only when bit 0x1 or 0x2 was pending; a bind with neither leaves
            // them as they were.
            this.bioView.setText(bioText);
            this.carModelView.setText(teslaModelText);
            this.carNumberView.setText(licensePlateText);
            this.facebookView.setText(facebookLinkText);
            this.mailView.setText(emailText);
            this.nameView.setText(dataName);
            // The phone view accepts clicks only when a phone number is present; an empty number
            // shows the R.string.phone placeholder and is not clickable.
            this.phoneView.setClickable(phoneClickable);
            this.phoneView.setText(phoneNumberText);
            // The rate goes to CustomRatingBar unchanged; no range is enforced here.
            this.ratingView.setRating(rate);
        }
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, using the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // attachToRoot is passed on unchanged; the result is cast to this class.
        return (FragmentProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_profile,
                root, attachToRoot, bindingComponent);
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, using the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent the layout's root is not attached, and its layout_ attributes are not
        // applied to any container.
        return bind(inflater.inflate(R.layout.fragment_profile, null, false), bindingComponent);
    }

    public static FragmentProfileBinding bind(View view) {
        // Binds an existing view with the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must be the root of fragment_profile carrying its layout tag; any other view,
        // or a view with a null tag, is rejected.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            // The message includes the tag actually found, which may be null.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentProfileBinding(bindingComponent, view);
    }

}
