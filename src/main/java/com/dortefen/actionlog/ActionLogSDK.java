package com.dortefen.actionlog;

import android.content.Context;

import com.dortefen.actionlog.client.EventQueue;
import com.dortefen.actionlog.service.ActionLogStore;
import com.dortefen.actionlog.utils.ActionLogSetting;
import com.dortefen.wubacomponentapi.net.INetWork;

/**
 * Entry of the action log: init hands over the app's header info, preferences and network, and
 * sends the logs written before init. Logs are stored by the log service and reported through the
 * network in batches, or one by one when immediate report is on.
 */
public class ActionLogSDK {
    private static volatile boolean sHasInit;
    private static Context sContext;

    public static class Config {
        private String productId;
        private IHeaderInfo headerInfo;
        private INetWork netWork;
        private ISPSupportMultiProcess sharedPreferences;
        private IWriteLogListener writeLogListener;
        private String reportUrl;

        public Config setProductID(String productId) {
            this.productId = productId;
            return this;
        }

        public Config setIHeaderInfo(IHeaderInfo headerInfo) {
            this.headerInfo = headerInfo;
            return this;
        }

        public Config setNetWork(INetWork netWork) {
            this.netWork = netWork;
            return this;
        }

        public Config setISharedPreferences(ISPSupportMultiProcess sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
            return this;
        }

        public Config setWriteLogListener(IWriteLogListener writeLogListener) {
            this.writeLogListener = writeLogListener;
            return this;
        }

        /**
         * Where the logs are reported; ActionLogSetting.DEFAULT_REPORT_URL when not set.
         */
        public Config setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
            return this;
        }
    }

    public static synchronized void init(Context context, Config config) {
        if (context == null || config == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ActionLogSetting.setProductId(config.productId);
        ActionLogSetting.setHeaderInfo(config.headerInfo);
        ActionLogSetting.setNetWork(config.netWork);
        ActionLogSetting.setSharePreferences(config.sharedPreferences);
        ActionLogSetting.setWriteLogListener(config.writeLogListener);
        if (config.reportUrl != null) {
            ActionLogSetting.setReportUrl(config.reportUrl);
        }
        sHasInit = true;
        EventQueue.getInstance().flushAll();
    }

    public static boolean isHasInit() {
        return sHasInit;
    }

    /**
     * Prints every log the SDK writes and reports.
     */
    public static void dumpActionLog(boolean dump) {
        ActionLogSetting.setDumpActionLog(dump);
    }

    /**
     * Reports each log as soon as it is stored instead of in batches.
     */
    public static void enableImmediateReport(boolean enable) {
        ActionLogSetting.setImmediateReport(enable);
    }

    /**
     * Sends the stored logs now, on the calling thread. True when nothing was left to send.
     */
    public static boolean reportNow() {
        return sContext != null && ActionLogStore.getInstance(sContext).report();
    }
}
