/*
 * Holds as static fields what ActionLogSDK.init and its switches set. The client, the store and
 * the logger read these fields at the moment they need them, so a later set takes effect on the
 * next read. Every field is volatile, so a value set on one thread is seen by the store's worker
 * thread.
 */
package com.dortefen.actionlog.utils;

import com.dortefen.actionlog.IHeaderInfo;
import com.dortefen.actionlog.ISPSupportMultiProcess;
import com.dortefen.actionlog.IWriteLogListener;
import com.dortefen.wubacomponentapi.net.INetWork;

/**
 * What ActionLogSDK.init was given, read by the client and the log service.
 */
public class ActionLogSetting {
    /**
     * Where stored logs are sent unless the config names another address.
     */
    public static final String DEFAULT_REPORT_URL = "https://actionlog.example/log";

    /**
     * Null until init. report sends "" in that case.
     */
    private static volatile String sProductId;
    private static volatile IHeaderInfo sHeaderInfo;
    /**
     * Null until init. While it is null, report returns false and keeps the logs.
     */
    private static volatile INetWork sNetWork;
    /**
     * Read by the click id and operate helpers, which give "" while it is null.
     */
    private static volatile ISPSupportMultiProcess sSharePreferences;
    private static volatile IWriteLogListener sWriteLogListener;
    /**
     * Starts at the default. init replaces it only when the config has a non-null address.
     */
    private static volatile String sReportUrl = DEFAULT_REPORT_URL;
    /**
     * Gates ActionLogger.debug; errors print regardless.
     */
    private static volatile boolean sDumpActionLog;
    /**
     * Read on each store write. While it is true, every write reports at once instead of waiting
     * for a full batch.
     */
    private static volatile boolean sImmediateReport;

    public static String getProductId() {
        return sProductId;
    }

    public static void setProductId(String productId) {
        sProductId = productId;
    }

    public static IHeaderInfo getHeaderInfo() {
        return sHeaderInfo;
    }

    public static void setHeaderInfo(IHeaderInfo headerInfo) {
        sHeaderInfo = headerInfo;
    }

    public static INetWork getNetWork() {
        return sNetWork;
    }

    public static void setNetWork(INetWork netWork) {
        sNetWork = netWork;
    }

    public static ISPSupportMultiProcess getSharePreferences() {
        return sSharePreferences;
    }

    public static void setSharePreferences(ISPSupportMultiProcess sharePreferences) {
        sSharePreferences = sharePreferences;
    }

    public static IWriteLogListener getWriteLogListener() {
        return sWriteLogListener;
    }

    public static void setWriteLogListener(IWriteLogListener writeLogListener) {
        sWriteLogListener = writeLogListener;
    }

    public static String getReportUrl() {
        return sReportUrl;
    }

    public static void setReportUrl(String reportUrl) {
        // Takes any value as given, with no check, including null.
        sReportUrl = reportUrl;
    }

    public static boolean isDumpActionLog() {
        return sDumpActionLog;
    }

    public static void setDumpActionLog(boolean dump) {
        sDumpActionLog = dump;
    }

    public static boolean isImmediateReport() {
        return sImmediateReport;
    }

    public static void setImmediateReport(boolean immediateReport) {
        sImmediateReport = immediateReport;
    }
}
