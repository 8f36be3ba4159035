/*
 * Handles the video show type. It supplies two VideoHolder delegates, one per direction value, and
 * creates an empty IMVideoMsg for incoming content. It converts the SDK Message into a
 * VideoMessage carrying the video URLs, the thumbnail data, the duration and the send progress.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.VideoHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频消息
 */
public class VideoWrapper extends IMMsgWrapper<VideoHolder, VideoMessage, IMVideoMsg> {

    @Override
    public List<VideoHolder> onAddItemViewDelegates() {
        List<VideoHolder> list = new ArrayList<>(2);
        list.add(new VideoHolder(1));
        list.add(new VideoHolder(2));
        return list;
    }

    @Override
    public IMVideoMsg parseImMessage() {
        return new IMVideoMsg();
    }

    @Override
    public String getShowType() {
        return "video";
    }

    @Override
    public VideoMessage convertMsg(Message message) {
        IMVideoMsg videoMsg = (IMVideoMsg) message.getMsgContent();
        VideoMessage videoMessage = new VideoMessage();
        MessageConvert.convertCommonParams(message, videoMessage);
        // The network URL comes from getNetworkPath, while the local path comes from the mLocalUrl
        // field. All thumbnail data comes from getters.
        videoMessage.url = videoMsg.getNetworkPath();
        videoMessage.localUrl = videoMsg.mLocalUrl;
        videoMessage.thumbnailUrl = videoMsg.getThumbnailUrl();
        videoMessage.thumbnailLocalUrl = videoMsg.getThumbnailLocalUrl();
        videoMessage.thumbnailWidth = videoMsg.getThumbnailWidth();
        videoMessage.thumbnailHeight = videoMsg.getThumbnailHeight();
        videoMessage.duration = videoMsg.mDuration;
        // The progress is copied without scaling, unlike in ImageWrapper, which divides its send
        // progress by 100.
        videoMessage.sendProgress = videoMsg.getSendProgress();
        return videoMessage;
    }
}
