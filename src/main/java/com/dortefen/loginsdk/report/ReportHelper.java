package com.dortefen.loginsdk.report;

import com.dortefen.loginsdk.actionlog.LoginActionLog;

/**
 * Reports a numbered SDK event through the action log.
 */
public final class ReportHelper {

    private ReportHelper() {
    }

    public static void report(long eventId) {
        LoginActionLog.writeClientLog("loginsdk", "report", String.valueOf(eventId));
    }
}
