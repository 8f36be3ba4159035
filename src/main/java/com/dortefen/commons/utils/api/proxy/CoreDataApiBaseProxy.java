/*
 * Forwards every ICoreDataApi call to the implementation handed to register, so callers can hold
 * this proxy before any implementation exists. Until register runs, or after it is given null,
 * each String getter returns null and resetDeviceUUID does nothing. register casts its argument,
 * so an object that is not an ICoreDataApi fails there with ClassCastException rather than at a
 * later call. A second register call replaces the earlier delegate for all later calls.
 */
package com.dortefen.commons.utils.api.proxy;

import android.content.ContentResolver;
import android.content.Context;

import com.metax.tools.IMetaXBaseProxy;
import com.dortefen.commons.utils.api.ICoreDataApi;

@SuppressWarnings("all")
public class CoreDataApiBaseProxy implements ICoreDataApi, IMetaXBaseProxy {

    /**
     * The delegate set only by register; null means no implementation yet.
     */
    private ICoreDataApi coreDataApi;

    @Override
    public String getDeviceUUID(Context context) {
        if (coreDataApi != null) {
            return coreDataApi.getDeviceUUID(context);
        }
        return null;
    }

    @Override
    public String getAnomyUid(Context context) {
        if (coreDataApi != null) {
            return coreDataApi.getAnomyUid(context);
        }
        return null;
    }

    @Override
    public void resetDeviceUUID(Context context) {
        if (coreDataApi != null) {
            coreDataApi.resetDeviceUUID(context);
        }
    }

    @Override
    public String getPersistentValueByKey(Context context, ContentResolver resolver, String key) {
        if (coreDataApi != null) {
            return coreDataApi.getPersistentValueByKey(context, resolver, key);
        }
        return null;
    }

    @Override
    public String getLat(Context context) {
        if (coreDataApi != null) {
            return coreDataApi.getLat(context);
        }
        return null;
    }

    @Override
    public String getLon(Context context) {
        if (coreDataApi != null) {
            return coreDataApi.getLon(context);
        }
        return null;
    }

    @Override
    public String getLocationCityId(Context context) {
        if (coreDataApi != null) {
            return coreDataApi.getLocationCityId(context);
        }
        return null;
    }

    @Override
    public final void register(Object apiInstance) {
        this.coreDataApi = (ICoreDataApi) apiInstance;
    }
}
