/*
 * Host-supplied IMEI source that DeviceIdManager prefers over its default one when registered.
 */
package com.dortefen.commons.deviceinfo.manager

import android.content.Context

public interface DeviceIdManagerHandlerHooker{
    fun generateImei(context: Context):String
}
