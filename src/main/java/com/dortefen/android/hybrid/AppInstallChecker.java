package com.dortefen.android.hybrid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks the targets of the install_app and open_app actions.
 */
public class AppInstallChecker {

    /**
     * Only a web url may be downloaded.
     */
    public boolean check(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Whether an installed app handles the scheme url.
     */
    public boolean isAppInstalled(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
