/*
 * Lists a bundle as text: a "Bundle size=N" line, then one "key -> value" line per key, joined
 * with the platform line separator. IntentLogItem reuses the static describe for an intent's
 * extras.
 */
package com.dortefen.commons.wlog.atom;

import android.os.Bundle;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;
import com.dortefen.commons.wlog.utils.WLogUtil;

/**
 * An entry listing a bundle's keys and values.
 */
public class BundleLogItem extends WLogBaseLogItem {
    private final Bundle bundle;

    public BundleLogItem(Bundle bundle) {
        this.bundle = bundle;
    }

    public static String describe(Bundle bundle) {
        // A null bundle, for example the extras of an intent that has none, prints as "null".
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("Bundle size=" + bundle.size());
        for (String key : bundle.keySet()) {
            builder.append(WLogUtil.newLine()).append(key).append(" -> ").append(bundle.get(key));
        }
        return builder.toString();
    }

    @Override
    public String content() {
        return describe(bundle);
    }
}
