/*
 * Binds one chat list row: a ChatDataItem fills the author name, message text, date and photo, and
 * a RecyclerClickListener is attached to the avatar, the item container and the overflow menu
 * button. Setting the item marks bit 0x1 and setting the listener marks bit 0x2. invalidateAll
 * marks 0x4, which both update blocks treat as dirty. Each executeBindings pass takes and clears
 * these bits under the lock, then updates only the listener group, the content group, or both. The
 * root CardView gets no listener, and the static inflate and bind methods build the binding from
 * chats_list_item.
 */
package com.fenvelor.tesla.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenvelor.tesla.chats.ChatDataItem;
import com.fenvelor.tesla.chats.RecyclerClickListener;
import com.fenvelor.tesla.custom_views.roboto.RoboTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatsListItemBinding extends ViewDataBinding {

    /**
     * Neither included layouts nor id-only views exist here, so null goes to mapBindings for both.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    
    private static final SparseIntArray sViewsWithIds = null;


    // views
    public final CircleImageView chargerOvnersAvatar;
    public final RelativeLayout itemContainer;
    public final RoboTextView itemDate;
    public final RoboTextView itemMessage;
    public final RoboTextView itemName;
    private final CardView rootCard;
    public final ImageButton overflowMenu;

    // variables
    private RecyclerClickListener mClick;
    private ChatDataItem mItem;
    /**
     * There is one instance per binding, created lazily the first time a non-null listener is
     * bound; all three clickable views share it.
     */
    private OnClickListenerImpl clickListenerImpl;


    public ChatsListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array holds 7 views: 0 is the root CardView, 1 the container, 2 the avatar, 3 the
        // overflow menu, 4 the name, 5 the date and 6 the message.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);

        this.chargerOvnersAvatar = (CircleImageView) bindings[2];

        this.chargerOvnersAvatar.setTag(null);
        this.itemContainer = (RelativeLayout) bindings[1];

        this.itemContainer.setTag(null);
        this.itemDate = (RoboTextView) bindings[5];

        this.itemDate.setTag(null);
        this.itemMessage = (RoboTextView) bindings[6];

        this.itemMessage.setTag(null);
        this.itemName = (RoboTextView) bindings[4];

        this.itemName.setTag(null);
        this.rootCard = (CardView) bindings[0];

        this.rootCard.setTag(null);
        this.overflowMenu = (ImageButton) bindings[3];

        this.overflowMenu.setTag(null);


        setRootTag(root);
        // This overwrites the all-ones initial value of mDirtyFlags with 0x4, which makes the
        // first pass set the texts, the photo and the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 lies inside both 0x5 and 0x6, so a full invalidation refreshes the content views
            // and the three listeners in one pass.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, whether from a setter or from invalidateAll, counts as pending
            // until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 1 = click, 3 = item
        if (1 == variableId) {
            setClick((RecyclerClickListener) variable);
        }
        else if (3 == variableId) {
            setItem((ChatDataItem) variable);
        }
        else {
            // Unknown ids leave both fields unchanged and report false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(ChatDataItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x1 hits only the 0x5 mask, so swapping the item rebinds the texts and photo without
            // touching the click listeners.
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
            // 0x2 hits only the 0x6 mask, so a new listener rewires the three clickable views
            // without reloading the photo or texts.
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

    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed in one locked step; bits set by a setter after this point
        // survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String chatDataItemMessage = null;
        android.view.View.OnClickListener clickChatsListItemAndroidViewViewOnClickListener = null;
        java.lang.String chatDataItemPhoto = null;
        java.lang.String chatDataItemDate = null;
        java.lang.String chatDataItemAuthor = null;
        // The item and listener are read once into locals, so both update groups see the same
        // values even if a setter runs mid-pass.
        com.fenvelor.tesla.chats.ChatDataItem chatDataItem = mItem;
        com.fenvelor.tesla.chats.RecyclerClickListener click = mClick;

        if ((dirtyFlags & 0x5L) != 0) {
            // A null item leaves all four strings null, and that null is what reaches the photo
            // loader, the date loader and the two text views.
            if (chatDataItem != null) {
                chatDataItemMessage = chatDataItem.getMessage();
                chatDataItemPhoto = chatDataItem.getPhoto();
                chatDataItemDate = chatDataItem.getDate();
                chatDataItemAuthor = chatDataItem.getAuthor();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // When click is null the shared local stays null, so all three views below get a
                // null listener.
                if (click != null) {
                    // The same impl object is reused and only its target is replaced, so the views
                    // keep one listener instance across rebinds.
                    clickChatsListItemAndroidViewViewOnClickListener = (((clickListenerImpl == null) ? (clickListenerImpl = new OnClickListenerImpl()) : clickListenerImpl).setValue(click));
                }
        }
        // Example: after setClick alone the flags are 0x2; 0x2 & 0x6 is nonzero and 0x2 & 0x5 is
        // zero, so only this block runs.
        if ((dirtyFlags & 0x6L) != 0) {

            // one listener serves the avatar, the container and the overflow menu
            this.chargerOvnersAvatar.setOnClickListener(clickChatsListItemAndroidViewViewOnClickListener);
            this.itemContainer.setOnClickListener(clickChatsListItemAndroidViewViewOnClickListener);
            this.overflowMenu.setOnClickListener(clickChatsListItemAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The photo and date go through static helpers in ChatRecyclerAdapter, while the
            // message and author are set directly as text.
            com.fenvelor.tesla.chats.ChatRecyclerAdapter.loadChatPhoto(this.chargerOvnersAvatar, chatDataItemPhoto);
            com.fenvelor.tesla.chats.ChatRecyclerAdapter.loadTime(this.itemDate, chatDataItemDate);
            this.itemMessage.setText(chatDataItemMessage);
            this.itemName.setText(chatDataItemAuthor);
        }
    }



    /**
     * DataBindingUtil inflates chats_list_item, attaching it to root only when attachToRoot is
     * true, and returns the binding it creates.
     */
    public static ChatsListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ChatsListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ChatsListItemBinding)DataBindingUtil.<ChatsListItemBinding>inflate(inflater, com.fenvelor.tesla.R.layout.chats_list_item, root, attachToRoot, bindingComponent);
    }
    public static ChatsListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ChatsListItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated detached from any parent and then handed to bind, which performs
        // the tag check.
        return bind(inflater.inflate(com.fenvelor.tesla.R.layout.chats_list_item, null, false), bindingComponent);
    }
    public static ChatsListItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ChatsListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this string is accepted; a missing or different tag throws
        // a RuntimeException that includes the tag found.
        if (!"layout/chats_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatsListItemBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private RecyclerClickListener value;
        public OnClickListenerImpl setValue(RecyclerClickListener value) {
            this.value = value;
            // A null listener yields null, letting the caller pass the result directly to
            // setOnClickListener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Each click is delegated to the listener most recently stored by setValue, whichever
            // of the three views was clicked.
            this.value.onClick(arg0);
        }
    }
}
