/*
 * Reads the app's distribution channel from the name of an entry inside the installed APK. init
 * scans the archive for the first entry whose name contains "channel_" and keeps the text after
 * that marker. The result goes into the static channelID, which holds "dev" until init runs. It
 * also falls back to "dev" when no entry matches or the APK can't be read.
 */
package com.dortefen.newcar.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelTool {

    private static final String DEFAULT_CHANNEL_ID = "dev";
    public static String channelID = DEFAULT_CHANNEL_ID;
    private static final String CHANNEL_FILE_PREFIX = "channel_";

    public static void init(Context context) {
        channelID = getChannelName(context, getChannelFileName(context, CHANNEL_FILE_PREFIX), CHANNEL_FILE_PREFIX);
    }

    private static String getChannelName(Context ctx, String fileName, String releaseFlag) {
        String channel;
        // For example "META-INF/channel_store1" splits into "META-INF/" and "store1", giving
        // "store1"; an empty name or "META-INF/channel_" leaves one element and so gives the
        // default.
        String[] strings = fileName.split(releaseFlag);
        if (strings.length >= 2) {
            channel = strings[1];
        } else {
            channel = DEFAULT_CHANNEL_ID;
        }
        return channel;
    }

    private static String getChannelFileName(Context context, String keyword) {
        String channel = "";
        ZipFile apkFile = null;

        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            apkFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                String element = entries.nextElement().getName();
                // The keyword may appear anywhere in the entry path, and only the first match
                // counts.
                if (element.contains(keyword)) {
                    channel = element;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the archive even when reading its entries fails.
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return channel;
    }
}
