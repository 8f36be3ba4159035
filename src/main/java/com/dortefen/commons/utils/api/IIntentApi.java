/*
 * Declares two methods that each build an Intent from a Context.
 */
package com.dortefen.commons.utils.api;

import android.content.Context;
import android.content.Intent;

/**
 * <p>打开设置界面</p>
 */
public interface IIntentApi {

    Intent getPermissionSettingIntent(Context context);

    Intent goIntentSetting(Context context);
}
