package com.dortefen.actionlog;

import java.util.HashMap;

/**
 * Hears each page log as it is written.
 */
public interface IWriteLogListener {
    void onWriteLog(String pageType, String actionType, HashMap<String, Object> extraMap, String[] params);
}
