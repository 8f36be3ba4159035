/*
 * Renders a notice card with a title, body text, a coloured tag with an icon and an action line,
 * and opens a target page when the card is tapped. Matching ignores direction, and one layout
 * serves both sides. bindCustomView stores the message in a field that onClick reads, colours the
 * title and action line from the message's isBlack flag, and writes two show logs on each bind.
 * The item's root view is the click target, registered in initView.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.WubaCard1Message;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.lib.transfer.PageTransferManager;

public class WubaCard1Holder extends ChatBaseViewHolder<WubaCard1Message> implements View.OnClickListener {
    private TextView mTitle;
    private TextView mContent;

    private TextView mTagContent;
    private WubaDraweeView mTagIcon;

    private TextView mActionContent;

    private WubaCard1Message message;

    public WubaCard1Holder(int direct) {
        super(direct);
    }

    private WubaCard1Holder(IMChatContext context, int direction,
                            IIMChatListAdapterCtrl imChatRecyclerViewCtrl) {
        super(context, direction, imChatRecyclerViewCtrl);

    }

    @Override
    public int getRootLayout(Object item) {
        return R.layout.im_item_chat_wuba_card1;
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        return item instanceof WubaCard1Message;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext im, IIMChatListAdapterCtrl mCtrl) {
        return new WubaCard1Holder(im, mDirect, mCtrl);
    }


    public void onClick(View view) {
        // A tap does nothing when action is empty. Otherwise a click log named from logAction plus
        // "click" is written before the jump.
        if (!TextUtils.isEmpty(message.action)) {
            ActionLogUtils.writeActionLog(getContext(), "im", message.logAction + "click", "-");
            PageTransferManager.jump(view.getContext(), message.action);
        }
    }

    @Override
    protected void initView(View v) {
        mTitle = (TextView) v.findViewById(R.id.wuba_card1_title);
        mContent = (TextView) v.findViewById(R.id.wuba_card1_content);
        mTagContent = (TextView) v.findViewById(R.id.wuba_card1_tag_content);
        mTagIcon = (WubaDraweeView) v.findViewById(R.id.wuba_card1_icon);
        mActionContent = (TextView) v.findViewById(R.id.wuba_card1_action_content);
        // The whole item view is the click target, not one of its children.
        v.setOnClickListener(this);
    }

    @Override
    protected void bindCustomView(WubaCard1Message noticeMessage, int position, View.OnClickListener onClickListener) {
        if (noticeMessage == null) {
            return;
        }
        // isBlack picks the darker grey for the title and action line, and the lighter grey
        // otherwise. Both colours are set on every bind, so a recycled view never keeps the old
        // colour.
        if (noticeMessage.isBlack) {
            mTitle.setTextColor(Color.parseColor("#333333"));
            mActionContent.setTextColor(Color.parseColor("#333333"));
        } else {
            mTitle.setTextColor(Color.parseColor("#999999"));
            mActionContent.setTextColor(Color.parseColor("#999999"));
        }
        message = noticeMessage;
        mTitle.setText(message.title);
        mContent.setText(message.content);

        mActionContent.setText(message.actionContent);

        // The tag colour is applied only when tagColor is non-empty; otherwise the view keeps
        // whatever colour it already had.
        if (!TextUtils.isEmpty(message.tagColor)) {
            mTagContent.setTextColor(Color.parseColor(message.tagColor));
        }
        mTagContent.setText(message.tagContent);
        mTagIcon.setResizeOptionsTypeImageURI(UriUtil.parseUri(message.tagIcon), 1);

        // Both show logs are written on every bind. The first carries the refer info as text, or
        // an empty string when it is null.
        ActionLogUtils.writeActionLog(getContext(), "wuba_card1", "show", "-", message.getImReferInfo() == null ? "" : message.getImReferInfo().toString());
        ActionLogUtils.writeActionLog(getContext(), "im", message.logAction + "show", "-");
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(WubaCard1Message msg) {
        return false;
    }


}
