/*
 * Shows a live-broadcast card in the chat list with a title, subtitle, price, message line and
 * image, where the card body and a button each open a different page. The instance built with only
 * a direction acts as a prototype that picks layouts and matches messages, and newViewHolder makes
 * the holders that bind views. bindCustomView saves the message in msg so onClick can later read
 * its jump targets and log ids. A card-show log entry is written on every bind.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.LiveBroadcastCardMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.lib.transfer.PageTransferManager;

public class LiveBroadcastCardHolder extends ChatBaseViewHolder<LiveBroadcastCardMessage> implements View.OnClickListener {

    private RelativeLayout detailLayout;
    private TextView title;
    private TextView subtitle;
    private TextView price;
    private TextView showMsg;
    private TextView button;
    private WubaDraweeView img;

    /**
     * Message from the latest bind, read by onClick; clicks before any bind, or after a null bind,
     * do nothing.
     */
    private LiveBroadcastCardMessage msg;

    public LiveBroadcastCardHolder(int direct) {
        super(direct);
    }

    public LiveBroadcastCardHolder(IMChatContext context, int direct, IIMChatListAdapterCtrl ctrl) {
        super(context, direct, ctrl);
    }

    @Override
    protected void initView(View view) {
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        price = view.findViewById(R.id.price);
        showMsg = view.findViewById(R.id.showMsg);
        button = view.findViewById(R.id.button);
        detailLayout = view.findViewById(R.id.im_live_detail_layout);
        img = view.findViewById(R.id.img);
        // Both the card body and the button route to onClick, which tells them apart by view id.
        detailLayout.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    protected boolean isShowHeadImg(LiveBroadcastCardMessage message) {
        return true;
    }

    @Override
    protected void bindCustomView(LiveBroadcastCardMessage message, int position, View.OnClickListener onClickListener) {
        msg = message;
        // msg is assigned before this check, so a null message also clears the stored one and
        // disables clicks.
        if (msg == null) return;
        // Each text view is set even when its field is empty, so a reused holder does not show the
        // previous card's text.
        if (!TextUtils.isEmpty(message.title))
            title.setText(message.title);
        else title.setText("");
        if (!TextUtils.isEmpty(message.subtitle))
            subtitle.setText(message.subtitle);
        else
            subtitle.setText("");
        if (!TextUtils.isEmpty(message.price))
            price.setText(message.price);
        else price.setText("");
        if (!TextUtils.isEmpty(message.showMsg))
            showMsg.setText(message.showMsg);
        else showMsg.setText("");
        // Without an image URL the card falls back to a bundled drawable rather than keeping the
        // old image.
        if (!TextUtils.isEmpty(message.img))
            img.setImageURI(UriUtil.parseUri(message.img));
        else
            img.setImageResource(R.drawable.im_house_live_broadcast_card_img);

        // Written on every bind, so a card scrolled back into view is logged again.
        ActionLogUtils.writeActionLog("new_other", "200000000637000100000100", message.getCateId(), message.isLd);
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    public int getRootLayout(Object item) {
        // Direction 1 gets the left layout, and any other value gets the right one.
        if (mDirect == 1) {
            return R.layout.im_item_live_broadcast_card_left;
        }
        return R.layout.im_item_live_broadcast_card_right;
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        if (item instanceof LiveBroadcastCardMessage) {
            // Own messages (was_me) match only a direction-2 holder and received ones only
            // direction 1, so an incoming card and an outgoing card go to different holders.
            if (((ChatBaseMessage) item).was_me)
                return mDirect == 2;
            return mDirect == 1;
        } else
            return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext context, IIMChatListAdapterCtrl ctrl) {
        return new LiveBroadcastCardHolder(context, mDirect, ctrl);
    }

    @Override
    public void onClick(View v) {
        if (msg == null) return;
        // The card body opens jumpaction and the button opens detailaction; an empty action skips
        // both the jump and its log entry.
        if (v.getId() == R.id.im_live_detail_layout) {
            if (!TextUtils.isEmpty(msg.jumpaction)) {
                PageTransferManager.jump(getContext(), msg.jumpaction);
                ActionLogUtils.writeActionLog("new_other", "200000000631000100000010", msg.getCateId(), msg.isLd);
            }
        } else if (v.getId() == R.id.button) {
            if (!TextUtils.isEmpty(msg.detailaction)) {
                PageTransferManager.jump(getContext(), msg.detailaction);
                ActionLogUtils.writeActionLog("new_other", "200000000632000100000010", msg.getCateId(), msg.isLd);
            }
        }
    }
}
