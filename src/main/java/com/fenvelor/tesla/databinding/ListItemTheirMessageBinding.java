/*
 * Binds one received chat message row to a ChatDataItem and a RecyclerClickListener. Setters store
 * the value, mark a dirty bit (0x1 item, 0x2 click, 0x4 everything) under the instance lock and
 * request a rebind; executeBindings takes and clears the bits and updates only what changed. The
 * avatar gets its image from RoomRecyclerAdapter.loadMessagePhoto and is the only view this
 * binding gives a click listener, while the message text is set directly. Static inflate and bind
 * methods create instances after checking the root's layout tag.
 */
package com.fenvelor.tesla.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.fenvelor.tesla.chats.ChatDataItem;
import com.fenvelor.tesla.chats.RecyclerClickListener;

public class ListItemTheirMessageBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No views are located by id; all three are found through layout tags.
        sViewsWithIds = null;
    }
    // views
    public final de.hdodenhof.circleimageview.CircleImageView chargerOvnersAvatar;
    public final android.widget.RelativeLayout itemContainer;
    public final com.fenvelor.tesla.custom_views.roboto.RoboTextView itemMessage;
    // variables
    private RecyclerClickListener mClick;
    private ChatDataItem mItem;
    // listeners
    private OnClickListenerImpl mClickListenerImpl;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x4.
     */
    private long mDirtyFlags = -1L;


    public ListItemTheirMessageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 the container, 1 the avatar, 2 the message text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.chargerOvnersAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.chargerOvnersAvatar.setTag(null);
        this.itemContainer = (android.widget.RelativeLayout) bindings[0];
        this.itemContainer.setTag(null);
        this.itemMessage = (com.fenvelor.tesla.custom_views.roboto.RoboTextView) bindings[2];
        this.itemMessage.setTag(null);
        setRootTag(root);
        // Guarantees a first full pass so the row shows the current item and listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is caught by both masks in executeBindings, so item and click views are
                // redone.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 1 : // click
                setClick((RecyclerClickListener) variable);
                break;
            case 3 : // item
                setItem((ChatDataItem) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    /**
     * A null item is allowed and clears the message text on the next pass.
     */
    public void setItem(ChatDataItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public ChatDataItem getItem() {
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
        // Bits are read and reset together under the lock, so changes made during this pass
        // schedule another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemMessage = null;
        java.lang.String itemPhoto = null;
        android.view.View.OnClickListener clickAndroidViewViewOnClickListenerMethod = null;
        com.fenvelor.tesla.chats.ChatDataItem item = mItem;
        com.fenvelor.tesla.chats.RecyclerClickListener click = mClick;

        // Item changed or full invalidate; a null item leaves photo and message null.
        if ((dirtyFlags & 0x5L) != 0) {

                if (item != null) {
                    // read item.photo
                    itemPhoto = item.getPhoto();
                    // read item.message
                    itemMessage = item.getMessage();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // The listener wrapper is made once and retargeted; with a null click the avatar
                // gets a null listener.
                if (click != null) {
                    // read click::onClick
                    clickAndroidViewViewOnClickListenerMethod = (((mClickListenerImpl == null) ? (mClickListenerImpl = new OnClickListenerImpl()) : mClickListenerImpl).setValue(click));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                this.chargerOvnersAvatar.setOnClickListener(clickAndroidViewViewOnClickListenerMethod);
        }
        // The photo loader receives the raw photo string, which may be null.
        if ((dirtyFlags & 0x5L) != 0) {

                com.fenvelor.tesla.chats.RoomRecyclerAdapter.loadMessagePhoto(this.chargerOvnersAvatar, itemPhoto);
                this.itemMessage.setText(itemMessage);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private RecyclerClickListener value;
        public OnClickListenerImpl setValue(RecyclerClickListener value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    public static ListItemTheirMessageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListItemTheirMessageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ListItemTheirMessageBinding>inflate(inflater, com.fenvelor.tesla.R.layout.list_item_their_message, root, attachToRoot, bindingComponent);
    }
    public static ListItemTheirMessageBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListItemTheirMessageBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so bind must verify the tag before wrapping the view.
        return bind(inflater.inflate(com.fenvelor.tesla.R.layout.list_item_their_message, null, false), bindingComponent);
    }
    public static ListItemTheirMessageBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListItemTheirMessageBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException naming the found tag when the view is not a
        // list_item_their_message root.
        if (!"layout/list_item_their_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemTheirMessageBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
