/*
 * Forwards both IDNSApi calls to the delegate stored by register, and returns null from either
 * while none is set.
 */
package com.dortefen.commons.utils.api.proxy;

import com.metax.tools.IMetaXBaseProxy;
import com.dortefen.commons.utils.api.IDNSApi;

import java.util.ArrayList;

import rx.Observable;

@SuppressWarnings("all")
public class DNSApiBaseProxy implements IDNSApi, IMetaXBaseProxy {

    /**
     * Null until register runs.
     */
    private IDNSApi dNSApi;

    @Override
    public ArrayList<String> getDeviceLocalDNS() {
        if (dNSApi != null) {
            return dNSApi.getDeviceLocalDNS();
        }
        return null;
    }

    @Override
    public Observable<String> getLocalDNS() {
        if (dNSApi != null) {
            return dNSApi.getLocalDNS();
        }
        // Callers get null here, not an empty Observable, so they must check before subscribing.
        return null;
    }

    @Override
    public final void register(Object apiInstance) {
        this.dNSApi = (IDNSApi) apiInstance;
    }
}
