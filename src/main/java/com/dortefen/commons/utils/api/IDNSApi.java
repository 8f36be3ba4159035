/*
 * Declares two DNS lookups: one returns a list, one an rx Observable.
 */
package com.dortefen.commons.utils.api;

import java.util.ArrayList;

import rx.Observable;

/**
 * <p>获取对应的IP</p>
 */
public interface IDNSApi {

    ArrayList<String> getDeviceLocalDNS();

    Observable<String> getLocalDNS();
}
