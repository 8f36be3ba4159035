/*
 * Asks a service, addressed by class name within the calling app's package, to download an APK
 * from the given URL and show a notification with the given title.
 */
package com.dortefen.android.hybrid.action.installapp;

import android.content.Context;
import android.content.Intent;

final class ApkDownloadStarter {
    public static void startDownload(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.dortefen.service.DownLoadAPKService");
        intent.putExtra("apk_down_path", url);
        intent.putExtra("notification_title", title);
        try {
            context.startService(intent);
        } catch (Exception e) {

        }
    }
}
