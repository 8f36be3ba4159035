/*
 * Plain chat page that adds only its own layout and a light status bar to the base chat page. The
 * three process hooks are left empty.
 */
package com.dortefen.imsg.common;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.IMChatBasePage;
import com.dortefen.imsg.utils.ScreenUtils;

public class IMChatCommonPage extends IMChatBasePage {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected int onLayout() {
        // Runs when the base page asks for the layout, so the status bar style is set as the page
        // is built.
        ScreenUtils.setStatusBarLight(this);
        return R.layout.im_chat_common;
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
