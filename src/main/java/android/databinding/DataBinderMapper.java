/*
 * Maps layout resources to their generated binding classes for data binding. getLayoutId turns a
 * root view's tag string into a layout id, getDataBinder turns that id plus the view into the
 * matching binding object, and convertBrIdToString turns a property id back into its name. Unknown
 * tags, layouts and ids give 0 or null rather than an exception.
 */
package android.databinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 15;

  public DataBinderMapper() {
  }

  public android.databinding.ViewDataBinding getDataBinder(
      android.databinding.DataBindingComponent bindingComponent, android.view.View view,
      int layoutId) {
    // Stays null when layoutId matches none of the seven listed layouts, so callers must handle a
    // null result.
    android.databinding.ViewDataBinding binding = null;
      switch(layoutId) {
        case com.fenvelor.tesla.R.layout.charger_item_layout:
          binding = com.fenvelor.tesla.databinding.ChargerItemLayoutBinding.bind(view, bindingComponent);
          break;
        case com.fenvelor.tesla.R.layout.chats_list_item:
          binding = com.fenvelor.tesla.databinding.ChatsListItemBinding.bind(view, bindingComponent);
          break;
        case com.fenvelor.tesla.R.layout.fragment_profile:
          binding = com.fenvelor.tesla.databinding.FragmentProfileBinding.bind(view, bindingComponent);
          break;
        case com.fenvelor.tesla.R.layout.fragment_view_profile:
          binding = com.fenvelor.tesla.databinding.FragmentViewProfileBinding.bind(view, bindingComponent);
          break;
        case com.fenvelor.tesla.R.layout.list_item_my_message:
          binding = com.fenvelor.tesla.databinding.ListItemMyMessageBinding.bind(view, bindingComponent);
          break;
        case com.fenvelor.tesla.R.layout.list_item_notification:
          binding = com.fenvelor.tesla.databinding.ListItemNotificationBinding.bind(view, bindingComponent);
          break;
        case com.fenvelor.tesla.R.layout.list_item_their_message:
          binding = com.fenvelor.tesla.databinding.ListItemTheirMessageBinding.bind(view, bindingComponent);
          break;
      }
    return binding;
  }

  /**
   * Always returns null, so no layout here is bound from an array of root views.
   */
  android.databinding.ViewDataBinding getDataBinder(
      android.databinding.DataBindingComponent bindingComponent, android.view.View[] views,
      int layoutId) {
    return null;
  }

  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Switching on the string hash avoids comparing against every tag in turn. The equals check
    // inside each case guards against a different string with the same hash, and a miss falls
    // through to return 0.
    final int code = tag.hashCode();
    switch(code) {
      case 2144027809: {
        if (tag.equals("layout/charger_item_layout_0")) {
          return com.fenvelor.tesla.R.layout.charger_item_layout;
        }
        break;
      }
      case -505627908: {
        if (tag.equals("layout/chats_list_item_0")) {
          return com.fenvelor.tesla.R.layout.chats_list_item;
        }
        break;
      }
      case 1940278000: {
        if (tag.equals("layout/fragment_profile_0")) {
          return com.fenvelor.tesla.R.layout.fragment_profile;
        }
        break;
      }
      case 4207594: {
        if (tag.equals("layout/fragment_view_profile_0")) {
          return com.fenvelor.tesla.R.layout.fragment_view_profile;
        }
        break;
      }
      case 1293218805: {
        if (tag.equals("layout/list_item_my_message_0")) {
          return com.fenvelor.tesla.R.layout.list_item_my_message;
        }
        break;
      }
      case -60752212: {
        if (tag.equals("layout/list_item_notification_0")) {
          return com.fenvelor.tesla.R.layout.list_item_notification;
        }
        break;
      }
      case 965889667: {
        if (tag.equals("layout/list_item_their_message_0")) {
          return com.fenvelor.tesla.R.layout.list_item_their_message;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * The bounds check keeps out-of-range ids from throwing. With four keys, id 2 returns "data",
   * while 4 or -1 returns null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

    private static class InnerBrLookup {
    /**
     * Order must match the BR constants, because an id is used directly as the index into this
     * array.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"click"
      ,"data"
      ,"item"
    };
  }
}
