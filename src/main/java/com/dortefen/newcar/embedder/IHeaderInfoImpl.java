/*
 * Supplies the values an IHeaderInfo consumer asks for. Location, city and user getters read
 * shared preference or login helpers and ignore the Context. The version getter falls back to a
 * fixed string on failure, and getCommonHeader builds a fresh map per call. The location-type,
 * channel, traffic-source and access getters return null or 0.
 */
package com.dortefen.newcar.embedder;

import android.content.Context;
import android.os.Build;

import com.dortefen.actionlog.IHeaderInfo;
import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.newcar.base.utils.DeviceInfoUtils;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class IHeaderInfoImpl implements IHeaderInfo {

    @Override
    public String getAnonymousUid(Context mContext) {
        return PublicPreferencesUtils.getAndroidId();
    }

    @Override
    public String getCityId(Context mContext) {
        return PublicPreferencesUtils.getCityId();
    }

    @Override
    public String getCityName(Context mContext) {
        return PublicPreferencesUtils.getCityName();
    }

    @Override
    public String getVersionCodeStr(Context mContext) {
        // The default is kept unless AppVersionUtil returns a name; a VersionException, or any
        // other Throwable caught by the outer try, resets it to the same default, so no failure
        // reaches the caller.
        String versionStr = "13.4.5";
        try {
            try {
                versionStr = AppVersionUtil.getVersionName(mContext);
            } catch (AppVersionUtil.VersionException e) {
                versionStr = "13.4.5";
                e.printStackTrace();
            }
        } catch (Throwable e) {
            versionStr = "13.4.5";
        }
        return versionStr;

    }

    @Override
    public String getCidsource(Context mContext) {
        // Reports the same selected city id as getCityId.
        return PublicPreferencesUtils.getCityId();
    }

    @Override
    public String getImei(Context mContext) {
        return DeviceInfoUtils.getImei(mContext);
    }

    @Override
    public String getUserid(Context mContext) {
        return LoginPreferenceUtils.INSTANCE.getUserId();
    }

    @Override
    public String getLat(Context mContext) {
        return PublicPreferencesUtils.getLat();
    }

    @Override
    public String getLon(Context mContext) {
        return PublicPreferencesUtils.getLon();
    }

    @Override
    public String getLocationCityId(Context context) {
        return PublicPreferencesUtils.getLocationCityId();
    }

    @Override
    public String getLocationRegionId(Context context) {
        return PublicPreferencesUtils.getLocationRegionId();
    }

    @Override
    public String getLocationBusinessareaId(Context context) {
        return PublicPreferencesUtils.getLocationBusinessareaId();
    }

    @Override
    public String getLocationText(Context context) {
        return PublicPreferencesUtils.getLocationText();
    }

    @Override
    public Map<String, String> getCommonHeader(Context ctx, String t) {
        // Nine entries; the parameter t is not used, and cid is the same selected city id that
        // getCityId returns. A new map is made on each call, so a caller can change it without
        // affecting later calls.
        Map<String, String> map = new HashMap<>();
        map.put("58ua", DeviceInfoUtils.getMobileModel());
        map.put("bundle", ctx.getPackageName());
        map.put("osv", Build.VERSION.RELEASE);
        // This version comes from DeviceInfoUtils, without the fallback that getVersionCodeStr
        // applies.
        map.put("version", DeviceInfoUtils.getVersionName(ctx));
        map.put("platform", "android");
        // Uses DeviceInfoUtils.genImei, whereas getImei above calls DeviceInfoUtils.getImei.
        map.put("imei", DeviceInfoUtils.genImei(ctx));
        map.put("uniqueid", DeviceInfoUtils.getUniqueId(ctx));
        map.put("deviceid", DeviceInfoUtils.getDeviceId(ctx));
        map.put("cid", PublicPreferencesUtils.getCityId());
        return map;
    }

    /**
     * This method and the getters below it answer null, or 0 for the expiry values, for any
     * context.
     */
    @Override
    public String getLocationType(Context context) {
        return null;
    }

    @Override
    public String getChannelId(Context context) {
        return null;
    }

    @Override
    public long getDspUtmExpire(Context context) {
        return 0;
    }

    @Override
    public String getDspUtm(Context context) {
        return null;
    }

    @Override
    public String getDspSpm(Context context) {
        return null;
    }

    @Override
    public long getDspSpmExpire(Context context) {
        return 0;
    }

    @Override
    public String getIMAnomyLoginFlag(Context context) {
        return null;
    }

    @Override
    public String getAccessMode(Context context) {
        return null;
    }

}
