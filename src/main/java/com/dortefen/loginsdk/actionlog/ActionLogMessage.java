package com.dortefen.loginsdk.actionlog;

/**
 * One action log entry on its way to the log thread.
 */
class ActionLogMessage {
    String type;
    String action;
    String[] params;
}
