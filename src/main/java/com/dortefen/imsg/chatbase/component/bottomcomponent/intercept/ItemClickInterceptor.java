/*
 * Callback interface for intercepting clicks on bottom function items; it receives both the
 * clicked item and its view.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.intercept;

import android.view.View;

import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;

/**
 * @brief 底部Item的点击事件拦截器
 */

public interface ItemClickInterceptor {

    void doInterceptor(IMBottomFunctionItem item,View v);
}
