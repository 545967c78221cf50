/*
 * Binds a ChatDataItem to a chat message row: the avatar is filled through
 * RoomRecyclerAdapter.loadMessagePhoto and the message text is set on the text view. setItem sets
 * bit 1 and invalidateAll sets bit 2 of mDirtyFlags, and each requests a rebind. executeBindings
 * takes and clears the bits under the lock and rebinds both views when either bit is set, which is
 * what mask 3 tests. Instances come from the inflate and bind factories, which check the root
 * view's layout tag.
 */
package com.fenvelor.tesla.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvelor.tesla.R;
import com.fenvelor.tesla.chats.ChatDataItem;
import com.fenvelor.tesla.chats.RoomRecyclerAdapter;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ListItemMyMessageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final CircleImageView chargerOvnersAvatar;
    private ChatDataItem mItem;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 2, the
     * full-refresh bit.
     */
    private long mDirtyFlags = -1;
    public final RelativeLayout itemContainer;
    public final RoboTextView itemMessage;

    public ListItemMyMessageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Maps the three tagged views, indices 0 to 2, onto the container, avatar and message
        // fields below.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.chargerOvnersAvatar = (CircleImageView) bindings[1];
        this.chargerOvnersAvatar.setTag(null);
        this.itemContainer = (RelativeLayout) bindings[0];
        this.itemContainer.setTag(null);
        this.itemMessage = (RoboTextView) bindings[2];
        this.itemMessage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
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
     * Only id 3, the chat item, is known here. Other ids return false, and an object of the wrong
     * type throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 3:
                setItem((ChatDataItem) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * A null item is accepted; the next pass hands a null photo and null text to the views.
     */
    public void setItem(ChatDataItem Item) {
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        super.requestRebind();
    }

    public ChatDataItem getItem() {
        return this.mItem;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        String itemPhoto = null;
        String itemMessage = null;
        // Takes and clears the pending bits together, so a setItem during the pass triggers
        // another pass rather than being dropped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ChatDataItem item = this.mItem;
        // With a null item both values stay null, yet the block below still runs, so the avatar
        // loader and setText receive null.
        if ((3 & dirtyFlags) != 0 && item != null) {
            itemPhoto = item.getPhoto();
            itemMessage = item.getMessage();
        }
        if ((3 & dirtyFlags) != 0) {
            RoomRecyclerAdapter.loadMessagePhoto(this.chargerOvnersAvatar, itemPhoto);
            this.itemMessage.setText(itemMessage);
        }
    }

    public static ListItemMyMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemMyMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ListItemMyMessageBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_my_message, root, attachToRoot, bindingComponent);
    }

    public static ListItemMyMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemMyMessageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.list_item_my_message, null, false), bindingComponent);
    }

    public static ListItemMyMessageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects with RuntimeException any view whose tag is not this layout's root tag, including a
     * view with a null tag.
     */
    public static ListItemMyMessageBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/list_item_my_message_0".equals(view.getTag())) {
            return new ListItemMyMessageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
