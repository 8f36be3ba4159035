/*
 * Adds an audio-call entry to the chat's bottom panel. A click writes two action logs and then
 * asks the shared IMAVSendNewManager instance to open the audio activity for the current session.
 * The content, drawable and hint methods supply the panel's label, icon and a zero hint id. The
 * item never reports itself as first and ignores activity results.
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

public class IMBottomAudioChat extends IMBottomFunctionItem {

    public IMBottomAudioChat(IMChatContext chatContext) {
        super(chatContext, IMBottomItemHelper.ITEMTYPE.TYPE_AUDIO);

    }

    @Override
    public void onItemClick(View view) {
        AVActionLogs.performanceActionLog("autotest_audio", "audioinvite_start");
        ActionLogs.recordCateIdAndType("voice", "click", getIMSession());
        // getIMSession yields null when the chat context is missing, and that value is passed on
        // unchanged.
        IMAVSendNewManager.getInstance().openAudioActivity(getIMSession());

        // Zero for both animations turns off the transition of the activity just started, so this
        // call must come after the open call.
        getChatContext().getActivity().overridePendingTransition(0, 0);
    }


    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public void onActivtiyResult(int requestcode, int resultcode, Intent data) {
    }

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

    @Override
    public String onContent() {
        return IMBottomItemHelper.ITEMVALUE.DEFAULT_BTN_TEXT_AUDIO;
    }

    @Override
    public int onDrawableId() {
        return IMBottomItemHelper.ITEMDRAWABLE.DRAWABLE_AUDIO;
    }

    @Override
    public int onHintDrawableId() {
        return 0;
    }
}
