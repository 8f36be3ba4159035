/*
 * A callback that receives a view's new and old scroll offsets.
 */
package com.dortefen.android.web.webview;

import android.view.View;

public interface OnScrollChangeListener {
    void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
