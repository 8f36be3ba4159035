/*
 * Handles the image show type. It supplies two ImageHolder delegates, one per direction value,
 * creates an empty IMImageMsg for incoming content, and converts the SDK Message into an
 * ImageMessage with URLs, size and send progress.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.ImageMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ImageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片消息
 */
public class ImageWrapper extends IMMsgWrapper<ImageHolder, ImageMessage, IMImageMsg> {

    @Override
    public List<ImageHolder> onAddItemViewDelegates() {
        List<ImageHolder> list = new ArrayList<>(2);
        list.add(new ImageHolder(1));
        list.add(new ImageHolder(2));
        return list;
    }

    @Override
    public IMImageMsg parseImMessage() {
        return new IMImageMsg();
    }

    @Override
    public String getShowType() {
        return "image";
    }

    @Override
    public ImageMessage convertMsg(Message message) {
        // The cast requires IMImageMsg content. The URL, local path, width and height are copied
        // unchanged.
        IMImageMsg imageMsg = (IMImageMsg) message.getMsgContent();
        ImageMessage imageMessage = new ImageMessage();
        MessageConvert.convertCommonParams(message, imageMessage);
        imageMessage.mUrl = imageMsg.mUrl;
        imageMessage.mLocUrl = imageMsg.mLocalUrl;
        imageMessage.mWidth = imageMsg.mWidth;
        imageMessage.mHeight = imageMsg.mHeight;
        // The float divisor turns the send progress into a fraction; for example, 45 becomes 0.45.
        // VideoWrapper, by contrast, copies its progress without this scaling.
        imageMessage.progress = imageMsg.getSendProgress() / 100f;
        return imageMessage;
    }
}
