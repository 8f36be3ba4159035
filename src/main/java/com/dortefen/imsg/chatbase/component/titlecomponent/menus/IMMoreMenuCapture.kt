/*
 * A title-bar more-menu entry, labelled 截长屏, that starts a long screenshot of the chat list. A
 * click first closes the quick-reply panel through the chat context's own event channel, then
 * posts a capture START event and records an action log.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus

import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickReplyCloseEvent
import com.dortefen.imsg.chatbase.component.titlecomponent.events.IMChatListCaptureEvent
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.rx.RxDataManager

/**
 * desc     : 截屏
 */
class IMMoreMenuCapture(mChatContext: IMChatContext?) :
    IMMoreMenuItem(mChatContext, "Capture") {
    override fun onDrawableId(): Int {
        return R.drawable.ic_im_menu_screenshot
    }

    override fun onContent(): String? {
        return "截长屏"
    }

    override fun onItemClick() {
        getChatContext().postEvent(IMBottomQuickReplyCloseEvent(true))
        // This goes to the app-wide Rx bus rather than the chat context, so every subscriber to
        // IMChatListCaptureEvent receives it.
        RxDataManager.getBus().post(IMChatListCaptureEvent(IMChatListCaptureEvent.START))
        LOGGER.d("im_new_wuba", "postEvent(IMChatListCaptureEvent(1))")
        ActionLogs.actionLog("imscreenshot", "startclick")
    }
}
