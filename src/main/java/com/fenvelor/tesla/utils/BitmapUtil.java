/*
 * Prepares picked pictures for upload. decodeUri loads a picture at reduced size,
 * imageOreintationValidator turns it upright from its EXIF data, and getCompressed and
 * getCompressedBitmap produce its JPEG form at quality 80. The methods are independent static
 * helpers with no shared state.
 */
package com.fenvelor.tesla.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * A decoded picture is halved until one of its sides would drop below this many pixels.
     */
    private static final int IMAGE_MAX_SIZE = 1024;

    private static final int JPEG_QUALITY = 80;

    /**
     * Decodes the picture behind a content Uri, scaled down by a power of two.
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and returns no bitmap; the stream is
        // consumed, so it is reopened for the real decode.
        bounds.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, bounds);
        close(input);

        int scale = 1;
        // Integer division: for 4000x3000, scale 1 gives 2000 and 1500, both at least 1024, so
        // scale becomes 2; then 1000 is below 1024 and the loop stops, decoding about 2000x1500. A
        // 1500x1000 picture keeps scale 1.
        while (bounds.outWidth / scale / 2 >= IMAGE_MAX_SIZE
                && bounds.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize makes the decoder skip pixels, so the full-size picture is never held in
        // memory.
        options.inSampleSize = scale;
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        close(input);
        return bitmap;
    }

    /**
     * Turns the bitmap upright according to the EXIF orientation of the file at path. Without a
     * path, or when the file cannot be read, the bitmap is returned as it is.
     */
    public static Bitmap imageOreintationValidator(Bitmap bitmap, String path) {
        if (path == null) {
            return bitmap;
        }
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }

        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // NORMAL, the default when the tag is absent, and every other value need no rotation.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A rotation of 90 or 270 swaps width and height; filtering smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap as it looks after JPEG compression, i.e. as it will be sent. A null bitmap (the
     * picture could not be decoded) gives null.
     */
    public static Bitmap getCompressedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = getCompressed(bitmap);
        // Decoding the bytes again gives a bitmap that carries the JPEG loss and has lost any
        // transparency, since JPEG stores none.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * JPEG bytes of the bitmap; callers send them Base64 encoded in an ImageBody.
     */
    public static byte[] getCompressed(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        return stream.toByteArray();
    }

    private static void close(InputStream input) {
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
