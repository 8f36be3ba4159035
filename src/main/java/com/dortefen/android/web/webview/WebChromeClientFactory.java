/*
 * Every call returns a new WebChromeClientAboveL built from the given fragment and dispatchers,
 * whatever the SDK level.
 */
package com.dortefen.android.web.webview;

import androidx.fragment.app.Fragment;

public class WebChromeClientFactory {

    public static BaseWebChromeClient createChromeClient(Fragment fragment, ActionDispatcher actionDispatcher, PermissionDispatcher permissionDispatcher) {
        return new WebChromeClientAboveL(fragment, actionDispatcher, permissionDispatcher);
    }
}
