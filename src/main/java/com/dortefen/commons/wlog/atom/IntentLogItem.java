/*
 * Logs an intent as its own toString followed, on the next line, by its extras as listed by
 * BundleLogItem.describe, which prints "null" when the intent carries none.
 */
package com.dortefen.commons.wlog.atom;

import android.content.Intent;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;
import com.dortefen.commons.wlog.utils.WLogUtil;

/**
 * An entry for an intent and its extras.
 */
public class IntentLogItem extends WLogBaseLogItem {
    private final Intent intent;

    public IntentLogItem(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String content() {
        if (intent == null) {
            return "null";
        }
        return intent + WLogUtil.newLine() + BundleLogItem.describe(intent.getExtras());
    }
}
