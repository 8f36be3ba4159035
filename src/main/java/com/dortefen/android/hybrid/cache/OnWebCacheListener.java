/*
 * Callbacks for one loadResources run.
 */
package com.dortefen.android.hybrid.cache;

import java.util.List;

public interface OnWebCacheListener {

    void onLoadCacheStarted();

    void onLoadCacheSuccess(List<String> urls);

    void onLoadCacheFinished();
}
