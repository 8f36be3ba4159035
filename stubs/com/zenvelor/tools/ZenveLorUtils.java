/*
 * Stand-in for the SDK's media tools (com.zenvelor.tools, not served). Files written by the
 * stand-in RecorderPresenter start with a JPEG frame, which is what getFrameAtTime returns.
 */
package com.zenvelor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

public class ZenveLorUtils {

    /** The frame at timeMs of the video, scaled to width x height; null when none can be read. */
    public static Bitmap getFrameAtTime(String path, long timeMs, int width, int height) {
        Bitmap frame = BitmapFactory.decodeFile(path);
        if (frame == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                frame = retriever.getFrameAtTime(timeMs * 1000);
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (frame == null || width <= 0 || height <= 0) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }
}
