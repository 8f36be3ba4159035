/*
 * Handles the audio show type in the chat list. It supplies two VoiceHolder delegates, one for
 * each direction value (1 and 2), and creates an empty IMAudioMsg for incoming content. It also
 * turns an SDK Message into an AudioMessage that carries the common fields plus the audio URL,
 * local path and duration.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.AudioMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.VoiceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音消息
 */
public class AudioWrapper extends IMMsgWrapper<VoiceHolder, AudioMessage, IMAudioMsg> {

    @Override
    public List<VoiceHolder> onAddItemViewDelegates() {
        List<VoiceHolder> list = new ArrayList<>(2);
        list.add(new VoiceHolder(1));
        list.add(new VoiceHolder(2));
        return list;
    }

    @Override
    public IMAudioMsg parseImMessage() {
        return new IMAudioMsg();
    }

    @Override
    public String getShowType() {
        return "audio";
    }

    @Override
    public AudioMessage convertMsg(Message message) {
        // The cast requires the message content to be an IMAudioMsg. Common fields are filled
        // first, then the three audio-specific fields are copied over unchanged.
        IMAudioMsg audioMsg = (IMAudioMsg) message.getMsgContent();
        AudioMessage audioMessage = new AudioMessage();
        MessageConvert.convertCommonParams(message, audioMessage);
        audioMessage.audioUrl = audioMsg.mUrl;
        audioMessage.localUrl = audioMsg.mLocalUrl;
        audioMessage.voice_length = audioMsg.mDuration;
        return audioMessage;
    }
}
