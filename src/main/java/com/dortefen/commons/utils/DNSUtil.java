/*
 * Static entry point to the DNS API resolved through the router under "/commonsdk/dnsUtil". Unlike
 * CoreDataUtils, nothing is cached: every call resolves the route again and asks for a custom
 * proxy again.
 */
package com.dortefen.commons.utils;

import com.metax.router.MetaXRouteCore;
import com.metax.tools.MetaXCustomManager;
import com.dortefen.commons.CommonSDKRouters;
import com.dortefen.commons.utils.api.IDNSApi;

import java.util.ArrayList;

import rx.Observable;

public class DNSUtil {

    static {
        CommonSDKRouters.initRouters();
    }

    public static IDNSApi getDNSApi() {
        IDNSApi dnsApi = null;
        Object object = MetaXRouteCore.navigation("/commonsdk/dnsUtil");
        if (object instanceof IDNSApi) {
            dnsApi = (IDNSApi) object;
            // getProxy is called without a hasCustomProxy check. A null result keeps the plain
            // implementation.
            IDNSApi customProxy = (IDNSApi) MetaXCustomManager
                    .getProxy("/commonsdk/dnsUtil", dnsApi);
            if (customProxy != null) {
                dnsApi = customProxy;
            }
        }
        return dnsApi;
    }

    /**
     * This returns null when no implementation resolves, which is different from an empty list
     * meaning no servers were found.
     */
    public static ArrayList<String> getDeviceLocalDNS(){
        IDNSApi dnsApi = getDNSApi();
        if(dnsApi != null){
            return dnsApi.getDeviceLocalDNS();
        }
        return null;
    }

    public static Observable<String> getLocalDNS(){
        IDNSApi dnsApi = getDNSApi();
        if(dnsApi != null){
            return dnsApi.getLocalDNS();
        }
        return null;
    }
}
