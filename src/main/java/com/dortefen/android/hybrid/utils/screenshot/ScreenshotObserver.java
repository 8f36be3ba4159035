/*
 * Detects screenshots by watching the external images table of the media store between start and
 * stop. Each change notification queries the newest image and reports its path when the path
 * contains "screenshot" in any letter case, it was added within the last 10 seconds and it differs
 * from the last reported path. Notifications are delivered on the main thread, so the listener is
 * called there.
 */
package com.dortefen.android.hybrid.utils.screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store while the page is visible and reports a new image whose path says it
 * is a screenshot.
 */
public class ScreenshotObserver {

    public interface OnScreenshotListener {
        void onScreenshot(String path);
    }

    /**
     * In seconds, matching DATE_ADDED, which the media store keeps in seconds.
     */
    private static final long MAX_AGE_SECONDS = 10;

    private final Activity activity;
    private OnScreenshotListener listener;
    private ContentObserver observer;
    private String lastPath;

    public ScreenshotObserver(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnScreenshotListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start keeps the single existing registration.
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
        try {
            activity.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            // On a failed registration the observer is dropped, so stop stays a no-op and start
            // can try again.
            observer = null;
        }
    }

    public void stop() {
        if (observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkLatestImage() {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending puts the newest image in the first row.
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // Converts milliseconds to seconds to compare with DATE_ADDED; an image added at 1000
            // and checked at 1015 is 15 seconds old and skipped.
            long now = System.currentTimeMillis() / 1000;
            // One file can raise several change notifications; matching lastPath keeps it from
            // being reported twice.
            if (path == null || path.equals(lastPath) || now - added > MAX_AGE_SECONDS) {
                return;
            }
            // Locale.ROOT keeps the lower-casing independent of the device language.
            if (path.toLowerCase(Locale.ROOT).contains("screenshot")) {
                lastPath = path;
                if (listener != null) {
                    listener.onScreenshot(path);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
