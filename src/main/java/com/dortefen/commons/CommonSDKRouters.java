/*
 * Maps six route paths to implementation classes in MetaXRouteCore. A static flag keeps a
 * completed registration from being repeated.
 */
package com.dortefen.commons;

import com.dortefen.commons.deviceinfo.DeviceInfoGatherImpl;
import com.dortefen.commons.deviceinfo.DeviceInfoImpl;
import com.dortefen.commons.log.LogActionImpl;
import com.dortefen.commons.utils.CoreDataImpl;
import com.dortefen.commons.utils.DNSImpl;
import com.dortefen.commons.utils.PermissionImpl;
import com.metax.router.MetaXRouteCore;

/**
 * The router paths of the common SDK and the classes behind them.
 */
public class CommonSDKRouters {
    private static volatile boolean sInitialized;

    /**
     * Registers the paths once; later calls do nothing.
     */
    public static synchronized void initRouters() {
        if (sInitialized) {
            return;
        }
        MetaXRouteCore.register("/commonsdk/logAction", LogActionImpl.class);
        MetaXRouteCore.register("/commonsdk/deviceInfo", DeviceInfoImpl.class);
        MetaXRouteCore.register("/commonsdk/deviceInfoGather", DeviceInfoGatherImpl.class);
        MetaXRouteCore.register("/commonsdk/coreDataUtils", CoreDataImpl.class);
        MetaXRouteCore.register("/commonsdk/dnsUtil", DNSImpl.class);
        MetaXRouteCore.register("/commonsdk/permissionUtils", PermissionImpl.class);
        // Set only after all six registrations succeed, so if one throws, a later call runs the
        // whole list again. synchronized keeps two threads from registering at the same time.
        sInitialized = true;
    }
}
