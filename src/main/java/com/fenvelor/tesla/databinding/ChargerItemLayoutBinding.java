/*
 * Binds one chat list row: a ChatDataItem supplies the author, message, date and photo shown in
 * the row, and a RecyclerClickListener handles clicks on parts of the row. setItem and setClick
 * store their value, set a bit in mDirtyFlags (0x1 for the item, 0x2 for the listener) and ask for
 * a rebind, while invalidateAll sets 0x4. executeBindings later takes and clears those bits and
 * refreshes only the views whose inputs changed. The static inflate and bind methods build the
 * binding from charger_item_layout. A single reused OnClickListenerImpl forwards clicks to
 * whichever listener was bound last.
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
import android.widget.RelativeLayout;

import com.fenvelor.tesla.charger.ChargerClickListener;
import com.fenvelor.tesla.charger.ChargerItem;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;

public class ChargerItemLayoutBinding extends ViewDataBinding {

    /**
     * There are no included layouts and no views located by id alone, so mapBindings receives null
     * for both.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    
    private static final SparseIntArray sViewsWithIds = null;


    // views
    private final RelativeLayout rootLayout;
    public final RoboTextView itemAddress;
    public final RoboTextView itemPrice;
    public final ImageView chargerOvnersAvatar;

    // variables
    private ChargerClickListener mClick;
    private ChargerItem mItem;
    /**
     * Created on the first pass that has a non-null click listener and kept afterwards; later
     * passes only change the listener it forwards to.
     */
    private OnClickListenerImpl clickListenerImpl;


    public ChargerItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings returns an array of 4 views: index 0 is the root RelativeLayout, and 1 to 3
        // are the avatar, address and price.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);

        this.chargerOvnersAvatar = (ImageView) bindings[1];

        this.chargerOvnersAvatar.setTag(null);
        this.itemAddress = (RoboTextView) bindings[2];

        this.itemAddress.setTag(null);
        this.itemPrice = (RoboTextView) bindings[3];

        this.itemPrice.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];

        this.rootLayout.setTag(null);


        setRootTag(root);
        // This runs after the field initializer has set mDirtyFlags to all ones, and it replaces
        // that with 0x4 so the first pass refreshes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 belongs to neither variable but falls inside both masks that executeBindings
            // tests (0x5 and 0x6), so it refreshes the item views and the click listener together.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id other than 1 or 3 returns false, which tells the caller the variable does not
        // belong to this layout.
        boolean variableSet = true;
        // 1 = click, 3 = item
        if (1 == variableId) {
            setClick((ChargerClickListener) variable);
        }
        else if (3 == variableId) {
            setItem((ChargerItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * A null item is accepted; the next pass then passes null URL, address and price on to the
     * views.
     */
    public void setItem(ChargerItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x1 matches only the 0x5 mask, so a new item refreshes the photo, address and price
            // but leaves the click listener untouched.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public ChargerItem getItem() {
        return mItem;
    }
    public void setClick(ChargerClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }
    public ChargerClickListener getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter called during this pass
        // sets bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String chargerDataPrice = null;
        android.view.View.OnClickListener clickChargerItemLayoutBindingRootLayoutAndroidViewViewOnClickListener = null;
        java.lang.String chargerDataAddressFullAddress = null;
        java.lang.String chargerDataPicturePUrl = null;
        ChargerItem.Address chargerDataAddress = null;
        // Each variable is read once into a local, so the whole pass works from one item and one
        // listener.
        ChargerItem chargerData = mItem;
        com.fenvelor.tesla.charger.ChargerClickListener click = mClick;
        com.fenvelor.tesla.map.Picture chargerDataPicture = null;

        // Example: after setItem alone the flags are 0x1; 0x1 & 0x5 is nonzero and 0x1 & 0x6 is
        // zero, so only this block and the matching view updates run.
        if ((dirtyFlags & 0x5L) != 0) {
            if (chargerData != null) {
                chargerDataPrice = chargerData.getPrice();
                chargerDataAddress = chargerData.getAddress();
                chargerDataPicture = chargerData.getPicture();
            }

            // With a null item, address and picture stay null, so each nested value stays null
            // instead of being dereferenced.
            if (chargerDataAddress != null) {
                chargerDataAddressFullAddress = chargerDataAddress.getFullAddress();
            }
            if (chargerDataPicture != null) {
                chargerDataPicturePUrl = chargerDataPicture.getUrl();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null click the local listener stays null, and the root layout's click
                // listener is then set to null below.
                if (click != null) {
                    clickChargerItemLayoutBindingRootLayoutAndroidViewViewOnClickListener = (((clickListenerImpl == null) ? (clickListenerImpl = new OnClickListenerImpl()) : clickListenerImpl).setValue(click));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.fenvelor.tesla.charger.ChargersRecyclerAdapter.loadChargerPhoto(this.chargerOvnersAvatar, chargerDataPicturePUrl);
            com.fenvelor.tesla.charger.ChargersRecyclerAdapter.loadAddress(this.itemAddress, chargerDataAddressFullAddress);
            this.itemPrice.setText(chargerDataPrice);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rootLayout.setOnClickListener(clickChargerItemLayoutBindingRootLayoutAndroidViewViewOnClickListener);
        }
    }



    /**
     * In this variant DataBindingUtil inflates the layout, optionally attaching it to root, and
     * creates the binding for the result.
     */
    public static ChargerItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ChargerItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ChargerItemLayoutBinding)DataBindingUtil.<ChargerItemLayoutBinding>inflate(inflater, com.fenvelor.tesla.R.layout.charger_item_layout, root, attachToRoot, bindingComponent);
    }
    public static ChargerItemLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ChargerItemLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and then passed through bind, so the tag check
        // there applies.
        return bind(inflater.inflate(com.fenvelor.tesla.R.layout.charger_item_layout, null, false), bindingComponent);
    }
    public static ChargerItemLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ChargerItemLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // bind accepts only a view whose tag equals this string; any other view, including one
        // with no tag, makes it throw a RuntimeException.
        if (!"layout/charger_item_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChargerItemLayoutBinding(bindingComponent, view);
    }


    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ChargerClickListener value;
        /**
         * It returns this for a non-null listener and null otherwise, so the result can go
         * straight to setOnClickListener.
         */
        public OnClickListenerImpl setValue(ChargerClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks go to the listener set most recently, so a rebind with a new listener changes
            // behaviour without replacing this object.
            this.value.onClick(arg0);
        }
    }
}
