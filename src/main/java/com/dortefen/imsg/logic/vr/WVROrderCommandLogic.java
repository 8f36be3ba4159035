/*
 * A single shared instance filters incoming VR order commands and forwards those that pass to
 * WVRManager. The instance is created once, when the holder class first loads during getInstance.
 */
package com.dortefen.imsg.logic.vr;

import com.common.gmacs.core.WChatClient;
import com.dortefen.wblog.WLog;
import com.dortefen.wvrchat.WVRManager;
import com.dortefen.wvrchat.command.WVROrderCommand;

/**vr订单命令
 */
public class WVROrderCommandLogic {

    private WVROrderCommandLogic() {

    }

    public static WVROrderCommandLogic getInstance() {
        return WVROrderCommandLogicHolder.INSTANCE;
    }

    private static final class WVROrderCommandLogicHolder {
        private static final WVROrderCommandLogic INSTANCE = new WVROrderCommandLogic();
    }

    public void dealOrderCommand(WChatClient client, WVROrderCommand orderCommand) {
        // Commands are dropped without a log line when the client is logged out or the command is
        // null.
        if (!client.isLoggedIn() || orderCommand == null) {
            return;
        }
        String cmdType = orderCommand.getCommandType();
        logD("WVRCmdLogic onReceive order type:" + orderCommand.getOrderType() + ", cmd type " + cmdType);
        // Only "delivery" commands stop here after logging. Any other type, including a null one,
        // is forwarded.
        if (!"delivery".equals(cmdType)) {
            WVRManager.getInstance().onReceiveOrderCommand(orderCommand);
        }
    }

    private void logD(String msg) {
        WLog.d("WVRChat", WLog.WLOG_CATE_WRTC, msg);
    }
}
