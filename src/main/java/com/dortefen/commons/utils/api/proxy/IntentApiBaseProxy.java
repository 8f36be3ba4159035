/*
 * Passes both Intent builders through to the IIntentApi given to register; with no delegate each
 * returns null, so callers must check before starting an activity.
 */
package com.dortefen.commons.utils.api.proxy;

import android.content.Context;
import android.content.Intent;

import com.metax.tools.IMetaXBaseProxy;
import com.dortefen.commons.utils.api.IIntentApi;

@SuppressWarnings("all")
public class IntentApiBaseProxy implements IIntentApi, IMetaXBaseProxy {

    private IIntentApi intentApi;

    @Override
    public Intent getPermissionSettingIntent(Context context) {
        if (intentApi != null) {
            return intentApi.getPermissionSettingIntent(context);
        }
        return null;
    }

    @Override
    public Intent goIntentSetting(Context context) {
        if (intentApi != null) {
            return intentApi.goIntentSetting(context);
        }
        return null;
    }

    @Override
    public final void register(Object apiInstance) {
        // The cast throws ClassCastException for any object that is not an IIntentApi.
        this.intentApi = (IIntentApi) apiInstance;
    }
}
