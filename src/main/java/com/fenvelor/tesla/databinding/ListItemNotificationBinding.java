/*
 * Binds one notification card to a NotificationItem and a RecyclerClickListener, keeping its views
 * in step with whichever of the two was last set. Each setter stores its value, sets a dirty bit
 * under the instance lock and requests a rebind. executeBindings later takes and clears those bits
 * and touches only the views whose inputs changed. Item views get text directly or through static
 * loaders on NotificationRecyclerAdapter, and the actions container shows only for charging
 * requests. One reusable OnClickListenerImpl forwards clicks from four views to the current
 * listener. Static inflate and bind methods build instances after checking the root's layout tag.
 */
package com.fenvelor.tesla.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.notifications.NotificationItem;
import com.fenvelor.tesla.notifications.RecyclerClickListener;

public class ListItemNotificationBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id rather than by binding tag, placed at slots 13 and 14 of the
     * bindings array; both are exposed as fields but no variable drives them.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.itemBadge, 13);
        sViewsWithIds.put(R.id.replyToChargerRequest, 14);
    }
    // views
    public final com.fenvelor.tesla.custom_views.roboto.RoboButton buttonAccept;
    public final com.fenvelor.tesla.custom_views.roboto.RoboButton buttonDecline;
    public final de.hdodenhof.circleimageview.CircleImageView chargerOvnersAvatar;
    public final com.fenvelor.tesla.custom_views.roboto.RoboTextView itemAddress;
    public final android.widget.RelativeLayout itemBadge;
    public final com.fenvelor.tesla.custom_views.roboto.RoboTextView itemDate;
    public final com.fenvelor.tesla.custom_views.roboto.RoboTextView itemMessage;
    public final com.fenvelor.tesla.custom_views.roboto.RoboTextView itemName;
    public final com.fenvelor.tesla.custom_views.roboto.RoboTextView itemTime;
    public final com.fenvelor.tesla.custom_views.roboto.RoboTextView itemTitle;
    // variables
    private RecyclerClickListener mClick;
    private NotificationItem mItem;
    // listeners
    private OnClickListenerImpl mClickListenerImpl;
    /**
     * Bit set of pending work guarded by synchronized(this): 0x1 item, 0x2 click, 0x4 everything.
     * The starting -1L marks all bits until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    private final android.support.v7.widget.CardView cardView;
    private final android.widget.ImageView badgeImage;
    private final android.widget.RelativeLayout actionsContainer;
    public final android.widget.ImageButton overflowMenu;
    public final com.fenvelor.tesla.custom_views.roboto.RoboEditText replyToChargerRequest;

    public ListItemNotificationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a 15-slot array, one slot per view; slots 0 to 12 come from tags in the layout, 13
        // and 14 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.buttonAccept = (com.fenvelor.tesla.custom_views.roboto.RoboButton) bindings[11];
        // Clears the tag mapBindings used to locate this view; the same is done for every tagged
        // view below.
        this.buttonAccept.setTag(null);
        this.buttonDecline = (com.fenvelor.tesla.custom_views.roboto.RoboButton) bindings[12];
        this.buttonDecline.setTag(null);
        this.chargerOvnersAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[7];
        this.chargerOvnersAvatar.setTag(null);
        this.itemAddress = (com.fenvelor.tesla.custom_views.roboto.RoboTextView) bindings[6];
        this.itemAddress.setTag(null);
        // Found by id, so its tag is left as the layout set it.
        this.itemBadge = (android.widget.RelativeLayout) bindings[13];
        this.itemDate = (com.fenvelor.tesla.custom_views.roboto.RoboTextView) bindings[5];
        this.itemDate.setTag(null);
        this.itemMessage = (com.fenvelor.tesla.custom_views.roboto.RoboTextView) bindings[9];
        this.itemMessage.setTag(null);
        this.itemName = (com.fenvelor.tesla.custom_views.roboto.RoboTextView) bindings[8];
        this.itemName.setTag(null);
        this.itemTime = (com.fenvelor.tesla.custom_views.roboto.RoboTextView) bindings[3];
        this.itemTime.setTag(null);
        this.itemTitle = (com.fenvelor.tesla.custom_views.roboto.RoboTextView) bindings[4];
        this.itemTitle.setTag(null);
        this.cardView = (android.support.v7.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.badgeImage = (android.widget.ImageView) bindings[1];
        this.badgeImage.setTag(null);
        this.actionsContainer = (android.widget.RelativeLayout) bindings[10];
        this.actionsContainer.setTag(null);
        this.overflowMenu = (android.widget.ImageButton) bindings[2];
        this.overflowMenu.setTag(null);
        this.replyToChargerRequest = (com.fenvelor.tesla.custom_views.roboto.RoboEditText) bindings[14];
        // Stores this binding on the root view so DataBindingUtil can retrieve it from the view
        // later.
        setRootTag(root);
        // Ensures the first binding pass fills every view even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 matches both the 0x5 and 0x6 masks in
                // executeBindings, so the next pass redoes item and click views.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings instead of running it here, so several setter calls in a row
        // cost one pass.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Ids 1 and 3 route to click and item; any other id changes nothing and returns false. A
        // value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        switch(variableId) {
            case 1 : // click
                setClick((RecyclerClickListener) variable);
                break;
            case 3 : // item
                setItem((NotificationItem) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    /**
     * Null is accepted; the next pass then blanks every item-driven view.
     */
    public void setItem(NotificationItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public NotificationItem getItem() {
        return mItem;
    }
    public void setClick(RecyclerClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }
    public RecyclerClickListener getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock: a setter running during this pass sets fresh bits and
        // triggers another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemStatus = null;
        java.lang.String itemImageUrl = null;
        int itemButtonsContainerVisibility = 0;
        android.view.View.OnClickListener clickAndroidViewViewOnClickListenerMethod = null;
        String itemAddressCharge = null;
        String itemDateCharge = null;
        boolean itemStatusEqualsChargingRequest = false;
        java.lang.String itemMessageCharge = null;
        java.lang.String itemNameCharge = null;
        // Fields are copied to locals so the whole pass works on one consistent pair of values.
        com.fenvelor.tesla.notifications.NotificationItem item = mItem;
        long itemUpdated = 0L;
        com.fenvelor.tesla.notifications.RecyclerClickListener click = mClick;

        // 0x5 means the item changed or a full invalidate is pending.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null item every local keeps its default: null strings, updated 0L, and
                // the actions container GONE.
                if (item != null) {
                    // read item.status
                    itemStatus = item.getStatus();
                    // read item.address
                    itemAddressCharge = item.getAddress();
                    // read item.imageUrl
                    itemImageUrl = item.getImageUrl();
                    // read item.updated
                    itemUpdated = item.getUpdated();
                    // read item.message
                    itemMessageCharge = item.getMessage();
                    // read item.name
                    itemNameCharge = item.getName();
                    // read item.date
                    itemDateCharge = item.getDate();
                }


                if (itemStatus != null) {
                    // read item.status.equals("charging_request")
                    itemStatusEqualsChargingRequest = itemStatus.equals("charging_request");
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(itemStatusEqualsChargingRequest) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                // read item.status.equals("charging_request") ? View.VISIBLE : View.GONE
                itemButtonsContainerVisibility = itemStatusEqualsChargingRequest ? View.VISIBLE : View.GONE;
        }
        // 0x6 means the listener changed or a full invalidate is pending.
        if ((dirtyFlags & 0x6L) != 0) {

                // One OnClickListenerImpl is created on first need and reused, with setValue
                // swapping its target. When click is null the local stays null and the four views
                // below lose their listener.
                if (click != null) {
                    // read click::onClick
                    clickAndroidViewViewOnClickListenerMethod = (((mClickListenerImpl == null) ? (mClickListenerImpl = new OnClickListenerImpl()) : mClickListenerImpl).setValue(click));
                }
        }
        // The same listener goes on all four views; the View passed to onClick is what tells them
        // apart.
        if ((dirtyFlags & 0x6L) != 0) {

                this.buttonAccept.setOnClickListener(clickAndroidViewViewOnClickListenerMethod);
                this.buttonDecline.setOnClickListener(clickAndroidViewViewOnClickListenerMethod);
                this.chargerOvnersAvatar.setOnClickListener(clickAndroidViewViewOnClickListenerMethod);
                this.overflowMenu.setOnClickListener(clickAndroidViewViewOnClickListenerMethod);
        }
        // Photo, date, time, title and badge go through static helpers given the raw values; the
        // status string alone decides both the title and the badge.
        if ((dirtyFlags & 0x5L) != 0) {

                com.fenvelor.tesla.notifications.NotificationRecyclerAdapter.loadUserPhoto(this.chargerOvnersAvatar, itemImageUrl);
                this.itemAddress.setText(itemAddressCharge);
                com.fenvelor.tesla.notifications.NotificationRecyclerAdapter.loadDate(this.itemDate, itemDateCharge);
                this.itemMessage.setText(itemMessageCharge);
                this.itemName.setText(itemNameCharge);
                com.fenvelor.tesla.notifications.NotificationRecyclerAdapter.loadTime(this.itemTime, itemUpdated);
                com.fenvelor.tesla.notifications.NotificationRecyclerAdapter.loadTitle(this.itemTitle, itemStatus);
                com.fenvelor.tesla.notifications.NotificationRecyclerAdapter.loadBadge(this.badgeImage, itemStatus);
                this.actionsContainer.setVisibility(itemButtonsContainerVisibility);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private RecyclerClickListener value;
        public OnClickListenerImpl setValue(RecyclerClickListener value) {
            this.value = value;
            if (value == null) {
                // Returning null lets the caller hand views no listener rather than a wrapper with
                // no target.
                return null;
            }
            return this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    /**
     * Convenience overloads that fall back to the default DataBindingComponent.
     */
    public static ListItemNotificationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListItemNotificationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The parent supplies layout params; attachToRoot decides whether the row is added to it.
        return android.databinding.DataBindingUtil.<ListItemNotificationBinding>inflate(inflater, com.fenvelor.tesla.R.layout.list_item_notification, root, attachToRoot, bindingComponent);
    }
    public static ListItemNotificationBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListItemNotificationBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind and its tag check.
        return bind(inflater.inflate(com.fenvelor.tesla.R.layout.list_item_notification, null, false), bindingComponent);
    }
    public static ListItemNotificationBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListItemNotificationBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException, naming the tag actually found, when the root was not inflated
        // from list_item_notification.
        if (!"layout/list_item_notification_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemNotificationBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): click
        flag 2 (0x4L): null
        flag 3 (0x8L): item.status isn't "charging_request"
        flag 4 (0x10L): item.status is "charging_request"
    flag mapping end*/
}
