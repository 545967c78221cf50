/*
 * Binds a Profile and a ClickListener to the view-profile layout. It maps the inflated views into
 * fields, and whenever either variable changes it recomputes each row's text and visibility and
 * attaches one shared click listener to the phone, email and Facebook views. Setters and
 * invalidateAll record bits in mDirtyFlags and request a rebind; executeBindings later reads and
 * clears those bits under the object lock and touches only the views whose inputs changed. Bit 1
 * marks the profile, bit 2 the click listener and bit 4 a full refresh, so mask 5 selects profile
 * work and mask 6 selects listener work. Instances come from the static inflate and bind
 * factories.
 */
package com.fenvelor.tesla.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;
import com.fenvelor.tesla.profile.ClickListener;
import com.fenvelor.tesla.profile.Profile;

public class FragmentViewProfileBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RoboTextView bioView;
    public final RoboTextView carModelView;
    public final RoboTextView carNumberView;
    /**
     * Created on the first bind that has a non-null ClickListener, then reused; setValue swaps its
     * target.
     */
    private OnClickListenerImpl mOnClickListener;
    private Profile mData;
    private ClickListener mClick;
    /**
     * Bit set of pending changes. It starts at -1, so every bit is set, until the constructor's
     * invalidateAll replaces it with 4.
     */
    private long mDirtyFlags;
    public final RoboTextView facebookView;
    public final RoboTextView mailView;
    /**
     * Rows whose visibility follows the data in executeBindings: mboundView1 with the phone, 3
     * with email, 5 with car model, 7 with licence plate, 9 with Facebook link and 11 with bio.
     */
    private final ScrollView mboundView0;
    private final LinearLayout mboundView1;
    private final LinearLayout mboundView11;
    private final LinearLayout mboundView3;
    private final LinearLayout mboundView5;
    private final LinearLayout mboundView7;
    private final LinearLayout mboundView9;
    public final RoboTextView phoneView;

    /**
     * Forwards View clicks to the bound ClickListener, so one instance serves all three contact
     * views.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ClickListener value;

        /**
         * Returns null when given null, so the caller installs no listener rather than one that
         * forwards to a null target.
         */
        public OnClickListenerImpl setValue(ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Relies on a non-null target. executeBindings calls setValue only with a non-null click,
         * so that holds for clicks routed through this binding.
         */
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }

    public FragmentViewProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Collects the layout's 13 views into an array indexed 0 to 12; each cast below depends on
        // its index holding the stated view type.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.bioView = (RoboTextView) bindings[12];
        this.bioView.setTag(null);
        this.carModelView = (RoboTextView) bindings[6];
        this.carModelView.setTag(null);
        this.carNumberView = (RoboTextView) bindings[8];
        this.carNumberView.setTag(null);
        this.facebookView = (RoboTextView) bindings[10];
        this.facebookView.setTag(null);
        this.mailView = (RoboTextView) bindings[4];
        this.mailView.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.phoneView = (RoboTextView) bindings[2];
        this.phoneView.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views are populated even before any variable is
        // set.
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 4 rather than ORing it in. Both masks 5 and 6 include that bit,
     * so the next pass recomputes texts, visibilities and listeners.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Dispatches by numeric variable id: 1 is the click listener and 2 the profile. Any other id
     * returns false, telling the caller this layout does not declare it. An object of the wrong
     * type throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 1:
                setClick((ClickListener) variable);
                return true;
            case 2:
                setData((Profile) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores the profile and sets bit 1. Null is accepted: the next pass clears every text and
     * sets every row to GONE.
     */
    public void setData(Profile Data) {
        this.mData = Data;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        super.requestRebind();
    }

    public Profile getData() {
        return this.mData;
    }

    /**
     * Stores the listener and sets bit 2. Null makes the next pass remove the click listeners from
     * the three contact views.
     */
    public void setClick(ClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        super.requestRebind();
    }

    public ClickListener getClick() {
        return this.mClick;
    }

    /**
     * No bound value is observed, so field-change notifications never cause a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshots and clears the flags under the lock. A setter that runs during this pass then
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Profile data = this.mData;
        ClickListener click = this.mClick;
        String dataLicensePlate = null;
        String dataFacebookLink = null;
        String dataPhoneNumber = null;
        String dataEmail = null;
        String dataTeslaModel = null;
        String dataBio = null;
        int dataLicensePlateLength = 0;
        int dataFacebookLinkLength = 0;
        int dataPhoneNumberLength = 0;
        int dataEmailLength = 0;
        int dataTeslaModelLength = 0;
        int dataBioLength = 0;
        boolean dataLicensePlateEmpty = false;
        boolean dataFacebookLinkEmpty = false;
        boolean dataPhoneNumberEmpty = false;
        boolean dataEmailEmpty = false;
        boolean dataIsShowLicense = false;
        boolean dataIsShowMail = false;
        boolean dataIsShowPhone = false;
        boolean dataIsShowFbLink = false;
        boolean notDataIsShowLicense = false;
        boolean notDataIsShowMail = false;
        boolean notDataIsShowPhone = false;
        boolean notDataIsShowFbLink = false;
        int mboundView1VISIBLEVISGONE = 0;
        int mboundView3VISIBLEVISGONE = 0;
        int mboundView5VISIBLEVISGONE = 0;
        int mboundView7VISIBLEVISGONE = 0;
        int mboundView9VISIBLEVISGONE = 0;
        int mboundView11VISIBLEVISGONE = 0;
        OnClickListenerImpl onClickListenerImpl = null;
        // Runs on a profile change or full refresh. Every string is read, and a null profile or
        // null string leaves its length at 0, which counts as empty.
        if ((5 & dirtyFlags) != 0) {
            if (data != null) {
                dataLicensePlate = data.getLicensePlate();
                dataFacebookLink = data.getFacebookLink();
                dataPhoneNumber = data.getPhoneNumber();
                dataEmail = data.getEmail();
                dataTeslaModel = data.getTeslaModel();
                dataBio = data.getBio();
            }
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
            dataLicensePlateEmpty = dataLicensePlateLength == 0;
            dataFacebookLinkEmpty = dataFacebookLinkLength == 0;
            dataPhoneNumberEmpty = dataPhoneNumberLength == 0;
            dataEmailEmpty = dataEmailLength == 0;
            // The car model and bio rows depend only on being non-empty; no show flag applies to
            // them.
            boolean dataTeslaModelNotEmpty = dataTeslaModelLength != 0;
            boolean dataBioNotEmpty = dataBioLength != 0;
            // Record each branch taken; the show-flags below are only read when the field is not empty.
            if ((5 & dirtyFlags) != 0) {
                if (dataLicensePlateEmpty) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (dataFacebookLinkEmpty) {
                    dirtyFlags |= 65536;
                } else {
                    dirtyFlags |= 32768;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (dataPhoneNumberEmpty) {
                    dirtyFlags |= 1048576;
                } else {
                    dirtyFlags |= 524288;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (dataEmailEmpty) {
                    dirtyFlags |= 262144;
                } else {
                    dirtyFlags |= 131072;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (dataTeslaModelNotEmpty) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (dataBioNotEmpty) {
                    dirtyFlags |= 4194304;
                } else {
                    dirtyFlags |= 2097152;
                }
            }
            // 0 is View.VISIBLE and 8 is View.GONE. For example, a bio that is "" or null has
            // length 0, so row 11 becomes GONE.
            mboundView5VISIBLEVISGONE = dataTeslaModelNotEmpty ? 0 : 8;
            mboundView11VISIBLEVISGONE = dataBioNotEmpty ? 0 : 8;
        }
        // Runs on a listener change or full refresh with a non-null listener, reusing the single
        // adapter and pointing it at the current listener. With a null listener,
        // onClickListenerImpl stays null.
        if ((6 & dirtyFlags) != 0 && click != null) {
            OnClickListenerImpl clickListener;
            if (this.mOnClickListener == null) {
                clickListener = new OnClickListenerImpl();
                this.mOnClickListener = clickListener;
            } else {
                clickListener = this.mOnClickListener;
            }
            onClickListenerImpl = clickListener.setValue(click);
        }
        if ((8 & dirtyFlags) != 0) {
            if (data != null) {
                dataIsShowLicense = data.isShowLicense();
            }
            notDataIsShowLicense = !dataIsShowLicense;
        }
        // Example: an email "a@b" has length 3, so bit 131072 was set above and isShowMail() is
        // read here. If it returns false, notDataIsShowMail becomes true.
        if ((131072 & dirtyFlags) != 0) {
            if (data != null) {
                dataIsShowMail = data.isShowMail();
            }
            notDataIsShowMail = !dataIsShowMail;
        }
        if ((524288 & dirtyFlags) != 0) {
            if (data != null) {
                dataIsShowPhone = data.isShowPhone();
            }
            notDataIsShowPhone = !dataIsShowPhone;
        }
        if ((32768 & dirtyFlags) != 0) {
            if (data != null) {
                dataIsShowFbLink = data.isShowFbLink();
            }
            notDataIsShowFbLink = !dataIsShowFbLink;
        }
        if ((5 & dirtyFlags) != 0) {
            // A row is hidden when its value is empty; otherwise it is hidden when the show flag
            // is false. Continuing the example, emailHidden is true and row 3 becomes GONE. An
            // empty email hides the row without consulting isShowMail.
            boolean licenseHidden = dataLicensePlateEmpty ? true : notDataIsShowLicense;
            boolean facebookHidden = dataFacebookLinkEmpty ? true : notDataIsShowFbLink;
            boolean emailHidden = dataEmailEmpty ? true : notDataIsShowMail;
            boolean phoneHidden = dataPhoneNumberEmpty ? true : notDataIsShowPhone;
            if ((5 & dirtyFlags) != 0) {
                if (licenseHidden) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (facebookHidden) {
                    dirtyFlags |= 1024;
                } else {
                    dirtyFlags |= 512;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (emailHidden) {
                    dirtyFlags |= 16384;
                } else {
                    dirtyFlags |= 8192;
                }
            }
            if ((5 & dirtyFlags) != 0) {
                if (phoneHidden) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
            mboundView7VISIBLEVISGONE = licenseHidden ? 8 : 0;
            mboundView9VISIBLEVISGONE = facebookHidden ? 8 : 0;
            mboundView3VISIBLEVISGONE = emailHidden ? 8 : 0;
            mboundView1VISIBLEVISGONE = phoneHidden ? 8 : 0;
        }
        // Texts and visibilities are applied together. With a null profile, every text is set to
        // null and every row is GONE.
        if ((5 & dirtyFlags) != 0) {
            this.bioView.setText(dataBio);
            this.carModelView.setText(dataTeslaModel);
            this.carNumberView.setText(dataLicensePlate);
            this.facebookView.setText(dataFacebookLink);
            this.mailView.setText(dataEmail);
            this.mboundView1.setVisibility(mboundView1VISIBLEVISGONE);
            this.mboundView11.setVisibility(mboundView11VISIBLEVISGONE);
            this.mboundView3.setVisibility(mboundView3VISIBLEVISGONE);
            this.mboundView5.setVisibility(mboundView5VISIBLEVISGONE);
            this.mboundView7.setVisibility(mboundView7VISIBLEVISGONE);
            this.mboundView9.setVisibility(mboundView9VISIBLEVISGONE);
            this.phoneView.setText(dataPhoneNumber);
        }
        // Only the phone, email and Facebook views receive the listener; a null value removes any
        // earlier one.
        if ((6 & dirtyFlags) != 0) {
            this.facebookView.setOnClickListener(onClickListenerImpl);
            this.mailView.setOnClickListener(onClickListenerImpl);
            this.phoneView.setOnClickListener(onClickListenerImpl);
        }
    }

    /**
     * Uses the default binding component. DataBindingUtil.inflate returns the binding for this
     * layout and attaches it to root when attachToRoot is true.
     */
    public static FragmentViewProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentViewProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentViewProfileBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_view_profile, root, attachToRoot, bindingComponent);
    }

    public static FragmentViewProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentViewProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_view_profile, null, false), bindingComponent);
    }

    public static FragmentViewProfileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a view whose tag marks it as this layout's root. Any other view, including one
     * with a null tag, raises RuntimeException.
     */
    public static FragmentViewProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_view_profile_0".equals(view.getTag())) {
            return new FragmentViewProfileBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        // This layout declares no included layouts and no extra id-only views for mapBindings.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
