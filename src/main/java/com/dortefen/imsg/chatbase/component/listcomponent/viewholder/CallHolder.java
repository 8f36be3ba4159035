/*
 * Renders a voice or video call record in the chat list as one text line with a call icon, with
 * separate layouts and wording for calls the user placed and calls received. The holder built with
 * only a view type picks layout and matching by direction, and newViewHolder creates the bound
 * instance. bindCustomView sets the icon, the status text and the unplayed marker from the
 * message's call type, final state and play state. Tapping marks a received call as played, logs
 * the click and opens an audio or video call screen for the session. A long press offers only
 * delete.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.controller.IMAVSendNewManager;
import com.dortefen.imsg.chat.bean.CallMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.StrUtils;

import java.util.Collections;
import java.util.List;

public class CallHolder extends ChatBaseViewHolder<CallMessage> implements View.OnClickListener {
    private TextView mCallContent;
    private View contentView;
    private CallMessage mMessage;

    public CallHolder(int viewType) {
        super(viewType);
    }

    private CallHolder(IMChatContext imChatContext, int viewType, IIMChatListAdapterCtrl adapterInteract) {
        super(imChatContext, viewType, adapterInteract);
    }

    @Override
    protected void initView(View convertView) {
        mCallContent = convertView.findViewById(R.id.tv_msg_call);
        mCallContent.setOnClickListener(this);
        // The wrapping layout is looked up only for sent calls. initMsgContentViewForMarginHead
        // returns it on that side and the text view otherwise.
        if (isSelfSending()) {
            contentView = convertView.findViewById(R.id.msg_layout);
        }
    }

    @Override
    protected void bindCustomView(CallMessage callMessage, int pos, View.OnClickListener statusImgClickLis) {
        if (callMessage == null) {
            return;
        }
        mMessage = callMessage;
        //设置通话图标
        int calliconid = R.drawable.gmacs_talk_item_audio_call;
        if (callMessage.callType == 1) {
            calliconid = R.drawable.gmacs_talk_item_audio_call;
        } else if (callMessage.callType == 2) {
            if (isSelfSending()) {
                calliconid = R.drawable.gmacs_talk_item_video_call_right;
            }else{
                calliconid = R.drawable.gmacs_talk_item_video_call_left;
            }
        }
        Drawable drawable = AppEnv.mAppContext.getDrawable(calliconid);
        if (drawable != null) {
            // The icon goes at the start of the text for received calls and at the end for sent
            // ones.
            mCallContent.setCompoundDrawablesWithIntrinsicBounds(isSelfSending()? null: drawable, null, isSelfSending()? drawable: null, null);
        }
        // Logged with 0 on every bind, while the click handler logs with 1.
        ActionLogs.actionLog(callMessage, 0);
        if (isSelfSending()) {//自己发送的消息
            // Each final state code has its own string resource, and code 3 shows the call
            // duration instead. A code outside 0 to 5 leaves the text from the previous bind.
            switch (callMessage.finalState) {
                case 0:
                    mCallContent.setText(R.string.finalState_self_cancel);
                    break;
                case 1:
                    mCallContent.setText(R.string.finalState_other_refuse);
                    break;
                case 3:
                    // The format string takes two values: the voice label when callType is 1 and
                    // the video label otherwise, then durationInSeconds as formatted by
                    // StrUtils.secondsToChattime.
                    mCallContent.setText(mCallContent.getContext().getString(R.string.finalState_self_chat_time, callMessage.callType == 1 ? "语音" : "视频", StrUtils.secondsToChattime(callMessage.durationInSeconds)));
                    break;
                case 2:
                    mCallContent.setText(R.string.finalState_other_no_answer);
                    break;
                case 4:
                    mCallContent.setText(R.string.finalState_other_busy);
                    break;
                case 5:
                    mCallContent.setText(R.string.finalState_other_fail);
                    break;
            }
        } else {
            // The status icon starts hidden. For received calls it is shown only when finalState
            // is 0 and playState is still 0, which marks a call that has not been opened.
            mStatusImgView.setVisibility(View.GONE);
            switch (callMessage.finalState) {
                case 0:
                    if (callMessage.playState == 0) {
                        mStatusImgView.setVisibility(View.VISIBLE);
                    }else{
                        mStatusImgView.setVisibility(View.GONE);
                    }
                    mCallContent.setText(R.string.finalState_other_cancel);
                    break;
                case 1:
                    mCallContent.setText(R.string.finalState_self_refuse);
                    break;
                case 3:
                    mCallContent.setText(mCallContent.getContext().getString(R.string.finalState_self_chat_time, callMessage.callType == 1 ? "语音" : "视频", StrUtils.secondsToChattime(callMessage.durationInSeconds)));
                    break;
                // On the receiving side, codes 2, 4 and 5 show the same text.
                case 2:
                case 4:
                case 5:
                    mCallContent.setText(R.string.finalState_other_cancel);
                    break;
            }
        }
    }


    @Override
    public int getRootLayout(Object msg) {
        if (isSelfSending()) {
            return R.layout.im_item_chat_call_right;
        } else {
            return R.layout.im_item_chat_call_left;
        }
    }

    @Override
    public boolean isForViewType(Object msg, int viewType) {
        if (msg instanceof CallMessage) {
            ChatBaseMessage baseMessage = (ChatBaseMessage) msg;
            if (baseMessage.was_me) {
                return mDirect == 2;
            } else {
                return mDirect == 1;
            }
        }
        return false;
    }



    @Override
    protected View initMsgContentViewForBackground() {
        return mCallContent;
    }

    @Override
    protected View initMsgContentViewForMarginHead() {
        if (isSelfSending()) {
            return contentView;
        }
        return mCallContent;
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imChatContext, IIMChatListAdapterCtrl adapterInteract) {
        return new CallHolder(imChatContext, mDirect, adapterInteract);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_msg_call) {
            // Nothing happens when t is null.
            if (t == null) return;
            //将消息标记为已播放
            if (!isSelfSending()) {
                updateMsgPlayStateToPlayed(t);
            }
            ActionLogs.actionLog(t, 1);
            // Call types other than 1 and 2 are logged but open nothing.
            if (t.callType == 1) {
                // Opens the audio call screen for the chat's current session, not for the call
                // shown.
                IMAVSendNewManager.getInstance().openAudioActivity(getChatContext().getIMSession());
            } else if (t.callType == 2){
                IMAVSendNewManager.getInstance().openVideoActivity(getChatContext().getIMSession());
            }
        }
    }

    @Override
    protected boolean isShowHeadImg(CallMessage msg) {
        return true;
    }

    public void updateMsgPlayStateToPlayed(ChatBaseMessage message) {
        // Acts only once per message. playState 0 is first set to 1 in memory, then the handle
        // stores played state 1 under the partner's user id, source and the message id. Missing
        // partner info skips both steps.
        if (null!= message && null!= message.parterInfo && message.playState == 0) {
            message.playState = 1;
            IMClient.getIMMessageHandle().updateRadioPlayedState(message.parterInfo.userid, message.parterInfo.userSource, message.msg_id, 1);
        }
    }

    @Override
    protected View getLongClickTargetView() {
        return mCallContent;
    }

    @Override
    protected List<String> getLongClickActions() {
        // Sent and received calls get the same single delete action, offered on the text view
        // returned by getLongClickTargetView.
        return Collections.singletonList("删除");
    }
}
