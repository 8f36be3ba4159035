/*
 * Display side of phone calls: by a plain phone action, by a TelBean with an online flag, as a
 * free call with a JSON action, and as a related call.
 */
package com.dortefen.imsg.chatbase.component.telcomponent;

import android.content.Context;

import com.dortefen.im.model.TelBean;

/**
 * 电话呼叫的展示
 */
public interface IIMTelView {
    void showTel(String telAction);

    void showTel(Context context, TelBean bean, boolean isOnline);

    void showFreeTel(String freeActionJson, String telAction);

    void showRelaTel(String relaTelAction);
}
