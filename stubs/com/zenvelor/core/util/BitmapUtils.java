/*
 * Stand-in for the SDK's bitmap helpers (com.zenvelor.core, not served).
 */
package com.zenvelor.core.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /** Returns the bitmap turned clockwise by the given degrees (the same bitmap for 0). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
