/*
 * Reports whether the system location mode is anything other than off.
 */
package com.dortefen.android.hybrid.action.locationsetting;

import android.content.Context;
import android.provider.Settings;

final class LocationUtils {

    public static boolean isLocationEnabled(Context context){
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
