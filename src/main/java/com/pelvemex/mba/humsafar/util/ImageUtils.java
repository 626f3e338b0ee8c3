/*
 * Turns a decoded photo upright: it reads the orientation tag of the file the photo came from and
 * rotates the pixels to match. Only the three pure rotations are handled; any other tag value, the
 * mirrored ones included, returns the bitmap untouched.
 */
package com.pelvemex.mba.humsafar.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** Picture helpers for the profile photo. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** The bitmap turned upright as the file's EXIF orientation says; as it is when the file tells nothing. */
    public static Bitmap rotateIfRequired(String path, Bitmap bitmap) throws IOException {
        // A missing tag reads as ORIENTATION_NORMAL, which leads to 0 degrees.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            // The same instance comes back when there is no rotation.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Makes a new rotated bitmap and leaves the input as it is; filter true smooths the
        // resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
