/*
 * Holds the display fields for one room list row and builds sample rows for testing layouts. TEST
 * returns 24 items that alternate between two authors. Even indices use a random photo from
 * ImageUtil, the name "User 2" and view type 2. Odd indices use photo2, "User 1" and view type 0.
 * Every date is the current time formatted as HH:mm.
 */
package com.fenvelor.tesla.chats;

import com.fenvelor.tesla.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RoomDataItem {
    public String imageUrl;
    public String name;
    public String message;
    public String date;
    private long id;
    private int viewType;

    public static String photo2 = "http://jfs24.com/data_images/vendors/man/man-08.jpg";
    /**
     * id is never set here, so getId returns 0 for every item built this way.
     */
    public RoomDataItem(String imageUrl,
                        String name,
                        String message,
                        String date,
                         int viewType) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.message = message;
        this.date = date;
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public String getName() {
        return name;
    }

    /**
     * i runs 1 to 24, giving 24 items. Example: i=2 is even, so it gets photo1 and type 2; i=3
     * gets photo2 and type 0. These are the same type codes RoomRecyclerAdapter returns for other
     * authors and for the user.
     */
    public static List<RoomDataItem> TEST() {
        List<RoomDataItem> dataList = new ArrayList<>();

        // The formatter is built once and reused for each item; all items get the minute they were
        // built in.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String photo1 = ImageUtil.getRandomPhoto();
        for(int i = 1; i < 25; i++){
            boolean even = i%2 == 0;
            String imageUrl = even? photo1 : photo2;
            String name = "User "+(i%2 == 0 ? 2 : 1);
            String message = "Messnsdfnsdf nosdfnods nfosdnf osdnf oage";
            String date = format.format(new Date(System.currentTimeMillis()));
            int viewType = even ? 2 : 0;
            dataList.add(new RoomDataItem(imageUrl, name, message, date, viewType));
        }
        return dataList;
    }
}
