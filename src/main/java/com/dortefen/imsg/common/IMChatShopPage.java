/*
 * Shop chat page that differs from the base chat page only by its layout; the three process hooks
 * are left empty.
 */
package com.dortefen.imsg.common;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatBasePage;

public class IMChatShopPage extends IMChatBasePage {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected int onLayout() {
        return R.layout.im_chat_shop_page;
    }

    @Override
    protected void onContextProcess() {

    }

    @Override
    protected void onBeforeProcess() {

    }

    @Override
    protected void onAfterProcess() {

    }
}
