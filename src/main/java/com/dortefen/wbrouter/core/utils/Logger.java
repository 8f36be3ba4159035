/*
 * Static logging shortcuts that forward to whatever log WBRouterCore.INSTANCE.getILog() returns at
 * each call. The three-argument d appends " : " and the throwable's text, or nothing when the
 * throwable is null.
 */
package com.dortefen.wbrouter.core.utils;

/**
 * Static log helpers over the router's configured log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        com.dortefen.wbrouter.core.WBRouterCore.INSTANCE.getILog().logD(tag, msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        d(tag, msg + (throwable == null ? "" : " : " + throwable));
    }

    public static void w(String tag, String msg) {
        com.dortefen.wbrouter.core.WBRouterCore.INSTANCE.getILog().logW(tag, msg);
    }
}
