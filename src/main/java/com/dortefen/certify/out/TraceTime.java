/*
 * Process-wide record of the uptime, in milliseconds, at which each named stage was reached. A
 * repeated stage keeps its first position but takes the newer time. getPages returns a copy in
 * that order.
 */
package com.dortefen.certify.out;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * When each stage of a certification was reached (uptime ms).
 */
public final class TraceTime {

    private static final TraceTime INSTANCE = new TraceTime();

    private final Map<String, Long> pages = new LinkedHashMap<>();

    public static TraceTime getInstance() {
        return INSTANCE;
    }

    public synchronized void addPage(String stage) {
        pages.put(stage, SystemClock.uptimeMillis());
    }

    public synchronized Map<String, Long> getPages() {
        return new LinkedHashMap<>(pages);
    }
}
