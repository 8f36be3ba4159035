/*
 * Renders a property listing card message in the chat list and handles taps and long presses on
 * it. A holder built with only a view type answers isForViewType and getRootLayout, and
 * newViewHolder then creates a working holder with the same direction and a chat context. initView
 * looks up the card views and attaches listeners, and bindCustomView fills them and records the
 * message. The click handlers later read that recorded message to open the linked page, or to
 * delete or revoke it. The show event is logged at most once per message object.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.AnjukeCardMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;

public class AnjukeCardHolder extends ChatBaseViewHolder<AnjukeCardMessage> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set by bindCustomView and read by both click handlers, so they act on whichever message was
     * bound last to this recycled holder.
     */
    private AnjukeCardMessage mMsg;

    public TextView url;
    public TextView mTitle;
    public TextView mDes;
    public TextView mName;
    public WubaDraweeView mImg;
    public TextView mPrice;
    private View mCardLayout;

    /**
     * Popup positions, matching the label order passed in onLongClick: delete first, revoke
     * second.
     */
    private static final int DELETE = 0;
    private static final int REVOKE = 1;
    public AnjukeCardHolder(int viewType) {
        super(viewType);
    }

    private AnjukeCardHolder(IMChatContext imChatContext, int viewType, IIMChatListAdapterCtrl adapterInteract) {
        super(imChatContext, viewType, adapterInteract);
    }

    @Override
    public int getRootLayout(Object msg) {
        // Direction 1 is the received side and gets the left layout; any other direction,
        // including 2 for the user's own messages, gets the right layout.
        if (mDirect == 1) {
            return R.layout.im_item_chat_anjuke_card_left;
        } else {
            return R.layout.im_item_chat_anjuke_card_right;
        }
    }

    @Override
    public boolean isForViewType(Object msg, int viewType) {
        // A card matches only when its sender side agrees with this holder's direction: was_me
        // pairs with 2 and a received message with 1, so each direction needs its own holder.
        if (msg instanceof AnjukeCardMessage) {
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
    public ChatBaseViewHolder newViewHolder(IMChatContext imChatContext, IIMChatListAdapterCtrl adapterInteract) {
        // Passes this holder's direction on, so the new holder uses the same layout and matching
        // rule.
        return new AnjukeCardHolder(imChatContext, mDirect, adapterInteract);
    }

    @Override
    protected boolean isShowHeadImg(AnjukeCardMessage msg) {
        return true;
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected void bindCustomView(AnjukeCardMessage msg, int pos, View.OnClickListener statusImgClickLis) {
        this.mMsg = msg;
        // Null or empty fields become empty strings, so every bind overwrites the text left by the
        // previous message in a recycled view.
        String title = TextUtils.isEmpty(msg.name) ? "" : msg.name;
        String price = TextUtils.isEmpty(msg.price) ? "" : msg.price;
        String des = TextUtils.isEmpty(msg.des) ? "" : msg.des;
        // Trade type 1 gives the second-hand housing label and 2 the rental label; any other value
        // leaves the title blank.
        String tradeType = "";
        if(msg.tradeType == 1) {
            tradeType = "二手房";
        }else if(msg.tradeType == 2) {
            tradeType = "租房";
        }
        // The title view shows the trade label, while the name view shows the listing name.
        mTitle.setText(tradeType);
        mDes.setText(des);
        mName.setText(title);
        mPrice.setText(price);
        // Without an image URL the card shows the bundled default image.
        if (TextUtils.isEmpty(msg.img)) {
            mImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.im_default_bg), 1);
        } else {
            mImg.setResizeOptionsTypeImageURI(UriUtil.parseUri(msg.img), 1);
        }
        // isShowed is set only after logging, so rebinding the same message object while scrolling
        // logs the show event once. The initiator field is added as an extra argument only when it
        // is non-empty.
        if (!msg.isShowed) {
            if (TextUtils.isEmpty(msg.wubaInitiate)) {
                ActionLogUtils.writeActionLogNC(getContext(), "immessagecard", "houseshow");
            } else {
                ActionLogUtils.writeActionLogNC(getContext(), "immessagecard", "houseshow", msg.wubaInitiate);
            }
            msg.isShowed = true;
        }
        // Only sent cards (direction 2) wire the status icon, and the null check covers a layout
        // without one.
        if( mDirect == 2 && mStatusImgView != null){
            mStatusImgView.setOnClickListener(statusImgClickLis);
        }
    }


    @Override
    protected void initView(View itemView) {
        mCardLayout = itemView.findViewById(R.id.card_layout);
        mCardLayout.setOnClickListener(this);
        mCardLayout.setOnLongClickListener(this);
        mDes = itemView.findViewById(R.id.des);
        mName = itemView.findViewById(R.id.name);
        mImg = itemView.findViewById(R.id.img);
        mPrice = itemView.findViewById(R.id.price);
        mTitle = itemView.findViewById(R.id.title);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.card_layout) {
            try {
                // The jump parameters are a JSON object holding the listing name as title and the
                // card URL. They are routed as a link page on the core trade line.
                JSONObject infoObject = new JSONObject();
                infoObject.put("title", mMsg.name);
                infoObject.put("url", mMsg.url);
                Uri uri = new JumpEntity()
                         .setTradeline("core")
                        .setPagetype("link")
                        .setParams(infoObject.toString())
                        .toJumpUri();
                PageTransferManager.jump(view.getContext(), uri);
                if (TextUtils.isEmpty(mMsg.wubaInitiate)) {
                    ActionLogUtils.writeActionLogNC(getContext(), "immessagecard", "houseclick");
                } else {
                    ActionLogUtils.writeActionLogNC(getContext(), "immessagecard", "houseclick", mMsg.wubaInitiate);
                }
            } catch (Exception e) {
                // A failure while building the JSON or URI, or during the jump, is only logged;
                // the click event is then not logged either.
                IMLogs.logE("AnjukeCardHolder:onClick", e);
            }

        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.card_layout) {
            // Labels go in the order that the DELETE and REVOKE positions expect.
            showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
        }
        // Returns true for every view, so the long press is consumed and no click follows it.
        return true;
    }

    private IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View v, View popView, int position) {
            // Ignores the choice when no message has been bound or its id is still 0.
            if (mMsg == null) return;
            if (mMsg.msg_id == 0) return;
            switch (position) {
                case DELETE:
                    try {
                        delMsg(mMsg);
                    } catch (Exception e) {
                        IMLogs.logE("LocationHolder,msg id is formatExcepiont=" + mMsg.msg_id, e);
                    }
                    break;
                case REVOKE:
                    try {
                        revokeMsg();
                    } catch (Exception e) {
                        IMLogs.logE("LocationHolder,msg id is formatExcepiont=" + mMsg.msg_id, e);
                    }
                    break;
            }
        }
    };

}
