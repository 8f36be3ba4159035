package com.dortefen.imsg.notification;

import com.dortefen.lib.transfer.JumpEntity;

/**
 * What a tap on an IM notification opens: the app's main page, where the talks are listed.
 */
public class MsgCenterJumpPush {

    /** The jump protocol carried as the notification's content. */
    public static String createMsgCenterContent() {
        return new JumpEntity().setTradeline("core").setPagetype("main").toJumpUri().toString();
    }
}
