package com.dortefen.commons.wlog;

import android.content.Intent;
import android.os.Bundle;

import com.metax.router.MetaXRouteCore;
import com.metax.tools.MetaXCustomManager;
import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;
import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;

import java.util.Collection;
import java.util.Map;

/**
 * Static front for logging. The IWLog implementation is looked up through the router on first use.
 * If no implementation can be found, every call is dropped.
 */
public class WLog {

    static {
        // Runs when the class loads, so the module is registered before the first navigation call
        // in getWLog.
        MetaXRouteCore.dynamicRegister("log-lib");
    }

    /**
     * Becomes true once a custom proxy has wrapped wLog, so the wrapping never happens twice.
     */
    private static boolean isInitProxy = false;
    private static IWLog wLog = null;

    /**
     * Synchronized so that concurrent first calls don't race on the lookup and proxy wrapping. A
     * found instance is cached. If the route gives nothing or a non-IWLog, null is returned and
     * the lookup is tried again on the next call.
     */
    public static synchronized IWLog getWLog() {
        if (wLog != null) {
            // A proxy may be registered after the first lookup, so it is checked on every call
            // until one has been applied.
            checkProxy();
            return wLog;
        }
        Object result = MetaXRouteCore.navigation("/log/wlog");
        if (result instanceof IWLog) {
            wLog = (IWLog) result;
            checkProxy();
        }
        return wLog;
    }

    private static void checkProxy() {
        // 判断是否有自定义代理
        if (MetaXCustomManager.hasCustomProxy("/log/wlog")
                && !isInitProxy) {
            // 获取代理
            Object interceptor = MetaXCustomManager.getProxy("/log/wlog", wLog);
            if (interceptor != null) {
                // The proxy object must implement IWLog, or this cast throws.
                wLog = (IWLog) interceptor;
                // Set only when the proxy is non-null, so a null result is retried on the next
                // call.
                isInitProxy = true;
            }
        }
    }

    /**
     * 初始化WLog
     *
     * @param initializer initializer
     */
    public static void init(WLogInitializer initializer) {
        // A null initializer leaves storage and the gate unchanged.
        if (initializer != null) {
            // Storage is registered before the gate switcher is fetched and toggled. Keep this
            // order.
            WLogSwitcherManager.getInstance().registerStorage(initializer.storager());
            WLogSwitcher gate = WLogSwitcherManager.getInstance().getSwitcher(WLogSwitcherKey.GATE);
            if (gate != null) {
                // Release builds close the gate, so WLogImpl drops every call. If no gate switcher
                // exists, nothing is changed here.
                if (initializer.isRelease()) {
                    gate.turnOff();
                } else {
                    gate.turnOn();
                }
            }
        }
    }

    /**
     * info.
     *
     * @param msg msg
     */
    public static void i(String msg) {
        // Every wrapper below follows this pattern. The local copy shadows the field, and the call
        // is skipped when no implementation resolved.
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.i(msg);
        }
    }

    /**
     * info.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.i(tag, msg);
        }
    }

    /**
     * info.
     *
     * @param format format
     * @param args   args
     */
    public static void i(String format, Object... args) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.i(format, args);
        }
    }

    /**
     * info.
     *
     * @param tag    tag
     * @param format format
     * @param args   args
     */
    public static void i(String tag, String format, Object... args) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.i(tag, format, args);
        }
    }

    /**
     * debug.
     *
     * @param msg msg
     */
    public static void d(String msg) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(msg);
        }
    }

    /**
     * debug.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(tag, msg);
        }
    }

    /**
     * debug.
     *
     * @param format format
     * @param args   args
     */
    public static void d(String format, Object... args) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(format, args);
        }
    }

    /**
     * debug.
     *
     * @param tag    tag
     * @param format format
     * @param args   args
     */
    public static void d(String tag, String format, Object... args) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(tag, format, args);
        }
    }

    /**
     * warn.
     *
     * @param msg msg
     */
    public static void w(String msg) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.w(msg);
        }
    }

    /**
     * warn.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.w(tag, msg);
        }
    }

    /**
     * warn.
     *
     * @param format format
     * @param args   args
     */
    public static void w(String format, Object... args) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.w(format, args);
        }
    }

    /**
     * warn.
     *
     * @param tag    tag
     * @param format format
     * @param args   args
     */
    public static void w(String tag, String format, Object... args) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.w(tag, format, args);
        }
    }

    /**
     * error.
     *
     * @param msg msg
     */
    public static void e(String msg) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.e(msg);
        }
    }

    /**
     * error.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.e(tag, msg);
        }
    }

    /**
     * error.
     *
     * @param tr tr
     */
    public static void e(Throwable tr) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.e(tr);
        }
    }

    /**
     * error.
     *
     * @param tag tag
     * @param tr  tr
     */
    public static void e(String tag, Throwable tr) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.e(tag, tr);
        }
    }

    /**
     * debug.
     *
     * @param map map
     */
    public static void d(Map<?, ?> map) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(map);
        }
    }

    /**
     * debug.
     *
     * @param tag tag
     * @param map map
     */
    public static void d(String tag, Map<?, ?> map) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(tag, map);
        }
    }

    /**
     * debug.
     *
     * @param collection collection
     */
    public static void d(Collection<?> collection) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(collection);
        }
    }

    /**
     * debug.
     *
     * @param tag        tag
     * @param collection collection
     */
    public static void d(String tag, Collection<?> collection) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(tag, collection);
        }
    }

    /**
     * debug.
     *
     * @param obj obj
     */
    public static void ad(Object[] obj) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.ad(obj);
        }
    }

    /**
     * debug.
     *
     * @param tag tag
     * @param obj obj
     */
    public static void ad(String tag, Object[] obj) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.ad(tag, obj);
        }
    }

    /**
     * debug.
     *
     * @param b b
     */
    public static void d(Bundle b) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(b);
        }
    }

    /**
     * debug.
     *
     * @param tag tag
     * @param b   b
     */
    public static void d(String tag, Bundle b) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(tag, b);
        }
    }

    /**
     * debug.
     *
     * @param i i
     */
    public static void d(Intent i) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(i);
        }
    }

    /**
     * debug.
     *
     * @param tag tag
     * @param i   i
     */
    public static void d(String tag, Intent i) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.d(tag, i);
        }
    }

    /**
     * json.
     *
     * @param json json
     */
    public static void j(String json) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.j( json);
        }
    }

    /**
     * json.
     *
     * @param tag  tag
     * @param json json
     */
    public static void j(String tag, String json) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.j(tag, json);
        }
    }

    /**
     * xml.
     *
     * @param xml xml
     */
    public static void x(String xml) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.x(xml);
        }
    }

    /**
     * xml.
     *
     * @param tag tag
     * @param xml xml
     */
    public static void x(String tag, String xml) {
        IWLog wLog = getWLog();
        if (wLog != null) {
            wLog.x(tag, xml);
        }
    }
}
