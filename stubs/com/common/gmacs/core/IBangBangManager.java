// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a card button's request to a shop: the server opens a
// talk with the shop by sending it the button's action data as a text message.
package com.common.gmacs.core;

import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.message.Message;

public class IBangBangManager {
    public interface BangBangCallback {
        void done(int result, String errorCodeDesc, String data);
    }

    private final WChatClient client;

    IBangBangManager(WChatClient client) {
        this.client = client;
    }

    public void smartCardRequestSession(ShopParams shop, String actionData, String postData, final BangBangCallback cb) {
        IMTextMsg text = new IMTextMsg();
        text.mMsg = actionData;
        text.extra = postData;
        Message.MessageUserInfo receiver = new Message.MessageUserInfo(shop.shopId, shop.shopSource);
        Message message = IMServer.get().saveOutgoing(client, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), text, "", receiver);
        IMServer.get().send(client, message, new MessageManager.SendIMMsgListener() {
            @Override
            public void onAfterSaveMessage(Message message, int errorCode, String errorMessage) {
            }

            @Override
            public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
                if (cb != null) {
                    cb.done(errorCode, errorMessage, "");
                }
            }
        }, true);
    }
}
