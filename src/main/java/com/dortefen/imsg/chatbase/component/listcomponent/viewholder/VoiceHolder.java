/*
 * Renders a voice chat message as a duration label beside an animated play indicator and a cover
 * image. A direction-only instance answers the adapter's matching and layout calls. newViewHolder
 * creates the working instance, whose initView attaches the animated GIF controller before any
 * binding. Taps on the bubble and on the status icon go to the listener the adapter passes into
 * bindCustomView. The play and cover views are handed out through getVoicePlayView and
 * getVoiceCoverView to the code that drives playback.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.AudioMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;

public class VoiceHolder extends ChatBaseViewHolder<AudioMessage> {
    private TextView mContentTextView = null;
    private WubaDraweeView voiceView;
    private ImageView voiceCoverView;
    private View containerView;
    // 用于与头像对齐的整体消息内容区域
    private View msgContentView;

    public VoiceHolder(int direct) {
        super(direct);
    }

    private VoiceHolder(IMChatContext context, int direction, IIMChatListAdapterCtrl adapterCtrl) {
        super(context, direction, adapterCtrl);
    }

    protected void initView(View v) {
        containerView = v.findViewById(R.id.ll_voice_container);
        mContentTextView = (TextView) v.findViewById(R.id.chat_text_content);
        voiceView = (WubaDraweeView) v.findViewById(R.id.iv_chat_voice_status);
        voiceCoverView = (ImageView) v.findViewById(R.id.iv_chat_voice_cover);
        // Both directions use the same left-play GIF asset, and it is attached once when the views
        // are created, not on each bind.
        AbstractDraweeController controller = FrescoWubaCore.newDraweeControllerBuilder(getContext())
                .setUri(Uri.parse("asset:///gif/ic_voice_play_left.gif"))
                .build();
        voiceView.setController(controller);

        msgContentView = v.findViewById(R.id.im_chat_message_content_layout);
    }

    protected void bindCustomView(AudioMessage msg, int position, View.OnClickListener clickListener) {
        // The label is capped at 60: a voice_length of 75 reads "60秒", while 12 reads "12秒".
        mContentTextView.setText(String.format("%s秒", Math.min(msg.voice_length, 60L)));
        containerView.setOnClickListener(clickListener);
        // mStatusImgView is used without a null check, so both voice layouts need to supply it.
        mStatusImgView.setOnClickListener(clickListener);
    }

    @Override
    protected View getLongClickTargetView() {
        return containerView;
    }

    @Override
    public int getRootLayout(Object item) {
        int layout;
        if (mDirect == 2) {
            layout = R.layout.im_item_chat_voice_right;
        } else {
            layout = R.layout.im_item_chat_voice_left;
        }
        return layout;
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        // The exact class-name check stops subclasses of AudioMessage from matching this holder.
        // Sent messages then go to direction 2 and received ones to direction 1.
        boolean isInstance = (item instanceof AudioMessage) && "AudioMessage".equals(item.getClass().getSimpleName());
        boolean isValid = false;
        if (isInstance) {
            if (((ChatBaseMessage) item).was_me) {
                if (mDirect == 2) {
                    isValid = true;
                }
            } else {
                if (mDirect == 1) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext im, IIMChatListAdapterCtrl ctrl) {
        return new VoiceHolder(im, mDirect, ctrl);
    }

    @Override
    public WubaDraweeView getVoicePlayView() {
        return voiceView;
    }

    @Override
    public ImageView getVoiceCoverView() {
        return voiceCoverView;
    }

    @Override
    protected View initMsgContentViewForBackground() {
        return containerView;
    }

    @Override
    protected View initMsgContentViewForMarginHead() {
        return msgContentView;
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(AudioMessage msg) {
        return true;
    }

}
