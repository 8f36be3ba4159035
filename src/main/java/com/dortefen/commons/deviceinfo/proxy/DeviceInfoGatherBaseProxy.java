/*
 * Forwards device and system identification queries to an IDeviceInfoGather implementation set
 * through register, and keeps that implementation in its one field. Every method returns null when
 * nothing is registered, including getIds, which then yields null rather than an empty map.
 */
package com.dortefen.commons.deviceinfo.proxy;

import android.content.Context;

import com.metax.tools.IMetaXBaseProxy;
import com.dortefen.commons.deviceinfo.IDeviceInfoGather;

import java.util.Map;

/**
 * 将调用转发给已注册的IDeviceInfoGather实现，未注册时返回null
 */
public class DeviceInfoGatherBaseProxy implements IDeviceInfoGather, IMetaXBaseProxy {
    
    /**
     * Null until register is called. Each method reads this field afresh on every call, so a later
     * register takes effect on the next query.
     */
    private IDeviceInfoGather deviceInfoGather;
    
    public Map<String, String> getIds(Context context) {
        return deviceInfoGather != null ? deviceInfoGather.getIds(context) : null;
    }

    public String getCurrentUserAgent() {
        return deviceInfoGather != null ? deviceInfoGather.getCurrentUserAgent() : null;
    }
    
    public String getBrand() {
        return deviceInfoGather != null ? deviceInfoGather.getBrand() : null;
    }
    
    public String getPhoneNumber(Context context) {
        return deviceInfoGather != null ? deviceInfoGather.getPhoneNumber(context) : null;
    }
    
    public String getPhoneModel(Context context) {
        return deviceInfoGather != null ? deviceInfoGather.getPhoneModel(context) : null;
    }
    
    public String getVersionRelease(Context context) {
        return deviceInfoGather != null ? deviceInfoGather.getVersionRelease(context) : null;
    }
    
    public String getBuildNumber() {
        return deviceInfoGather != null ? deviceInfoGather.getBuildNumber() : null;
    }
    
    public String getVersionSdk(Context context) {
        return deviceInfoGather != null ? deviceInfoGather.getVersionSdk(context) : null;
    }
    
    public String getBaseband() {
        return deviceInfoGather != null ? deviceInfoGather.getBaseband() : null;
    }
    
    public String getKernelVersion() {
        return deviceInfoGather != null ? deviceInfoGather.getKernelVersion() : null;
    }
    
    public final void register(Object proxy) {
        // An argument that is not an IDeviceInfoGather fails the cast with ClassCastException
        // before the assignment and leaves the old delegate; a null argument clears it.
        deviceInfoGather = (IDeviceInfoGather) proxy;
    }


}
