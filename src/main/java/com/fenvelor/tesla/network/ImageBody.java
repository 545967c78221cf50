/*
 * Image payload holding a file name and a content string, nested in ChargerBody and ProfileBody.
 */
package com.fenvelor.tesla.network;

public class ImageBody {
    public final String filename;
    public final String content;
    public final String content_type = "image/jpg";

    public ImageBody(String name, String base64) {
        // The check is case-sensitive: "photo" becomes "photo.jpg", "photo.jpg" stays, and
        // "photo.JPG" becomes "photo.JPG.jpg". A null name throws NullPointerException.
        this.filename = !name.endsWith(".jpg") ? name + ".jpg" : name;
        this.content = base64;
    }
}
