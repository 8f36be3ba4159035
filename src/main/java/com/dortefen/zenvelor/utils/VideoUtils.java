/*
 * Small media helpers: formatting a playback position, choosing the app's external files
 * directory, and broadcasting a video state change.
 */
package com.dortefen.zenvelor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class VideoUtils {

    /**
     * Converts milliseconds to "mm:ss", or "h:mm:ss" from one hour up; zero, negative and full-day
     * values give "00:00". Example: 3,725,000 ms is 3725 s, giving "1:02:05", while 65,000 ms
     * gives "01:05".
     */
    public static String positionOfTime(int time) {
        if (time <= 0 || time >= (24 * 60 * 60 * 1000)) {
            return "00:00";
        }

        int totalSeconds = time / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());

        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static File getExternalFilesDir(Context context) {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }

        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            root = context.getExternalFilesDir(null);
        }

        // When storage is not mounted or the system call returned null, <external
        // storage>/Android/data/<package>/files is built by hand; this method does not create it.
        if (root == null) {
            root = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName());
            root = new File(root, "files");
        }
        return root;
    }

    public static void notifyVideoStateChanged(Context context, int state) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("action_video_state_change");
        intent.putExtra("key_video_state", state);
        // Send failures are swallowed; receivers match the action string and read the int extra
        // "key_video_state".
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

}
