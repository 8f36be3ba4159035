/*
 * Stand-in for the SDK's OpenGL helpers (com.zenvelor.core, not served). There is no GL
 * renderer: a "frame buffer" is a bitmap that the recorder stores under an id, and fboToBitmap
 * hands it back (scaled to the asked size) and frees the id.
 */
package com.zenvelor.core.util;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class OpenGlUtils {

    private static final SparseArray<Bitmap> sFrameBuffers = new SparseArray<>();
    private static int sNextId = 1;

    /** Stores a rendered frame and returns its frame buffer id. */
    public static synchronized int storeFrame(Bitmap frame) {
        int id = sNextId++;
        sFrameBuffers.put(id, frame);
        return id;
    }

    public static synchronized Bitmap fboToBitmap(int fboId, int width, int height) {
        Bitmap frame = sFrameBuffers.get(fboId);
        sFrameBuffers.remove(fboId);
        if (frame == null) {
            return null;
        }
        if (frame.getWidth() == width && frame.getHeight() == height) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }
}
