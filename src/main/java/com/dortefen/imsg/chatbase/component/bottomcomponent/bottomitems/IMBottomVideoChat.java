/*
 * A bottom-bar function item that starts a video chat for the current session. A click logs two
 * action events, has the AV send manager open the video screen for the session, and then turns off
 * the activity transition animation. The session and context lookups go through the chat context
 * and return null when no context is set.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dortefen.imsg.av.actionlog.AVActionLogs;
import com.dortefen.imsg.av.controller.controller.IMAVSendNewManager;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;

public class IMBottomVideoChat extends IMBottomFunctionItem {


    public IMBottomVideoChat(IMChatContext chatContext) {
        super(chatContext, "TYPE_VIDEO");
    }

    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_VIDEO;
    }

    @Override
    public String onContent() {
        return "视频聊天";
    }

    @Override
    public int onHintDrawableId() {
        return 0;
    }

    @Override
    public void onItemClick(View view) {
        AVActionLogs.performanceActionLog("autotest_video", "videoinvite_start");


        ActionLogs.recordCateIdAndType("video", "click", getIMSession());

        IMAVSendNewManager.getInstance().openVideoActivity(getIMSession());
        // Passing 0, 0 suppresses the enter and exit animations for the screen just opened.
        getChatContext().getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onActivtiyResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns null instead of throwing when no chat context is attached.
     */
    public IMSession getIMSession() {
        if (getChatContext() == null) {
            return null;
        }

        return getChatContext().getIMSession();
    }

    public Context getContext() {
        if (getChatContext() == null) {
            return null;
        }

        return getChatContext().getContext();
    }


}
