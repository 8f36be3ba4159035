package com.dortefen.certify;

import android.util.Log;

/**
 * Page and click events of the certification screens.
 */
public final class WubaAgent {

    private static final WubaAgent INSTANCE = new WubaAgent();

    public static WubaAgent getInstance() {
        return INSTANCE;
    }

    public void onAction(String page, String action, String value) {
        Log.d("CertifyAgent", page + " " + action + " " + value);
    }
}
