package com.dortefen.android.hybrid.external;

import android.content.Context;

/**
 * Host-supplied list of hosts whose pages may call the JS bridge.
 */
public interface RegisterWhiteList {
    boolean isAllowed(Context context, String url);
}
