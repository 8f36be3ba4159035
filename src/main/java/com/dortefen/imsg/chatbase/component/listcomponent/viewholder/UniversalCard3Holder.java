/*
 * Binds a chat-list row showing a card with an optional title, body and picture in centered, left
 * or right layouts, plus a long-press menu with delete and revoke entries. An instance built with
 * only a direction answers isForViewType and getRootLayout, and newViewHolder creates
 * context-bearing holders that share that direction. bindCustomView sizes the picture to the card
 * width, stores the message and session values, and logs a show event once per message object.
 * onClick and the long-press listener both act on that stored message. Taps go through the page
 * transfer manager, which gets a jump URI built here for plain web links.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard3Message;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;

public class UniversalCard3Holder extends ChatBaseViewHolder<UniversalCard3Message> implements View.OnClickListener {

    /**
     * Values of buttonId in mLongClickItemListener: DEL runs delMsg on the stored message and
     * REVOKE runs revokeMsg; any other id does nothing.
     */
    private static final int DEL = 0;
    private static final int REVOKE = 1;
    private String mCateId;
    private String mScene;
    private String mRootCateId;

    private TextView mTvTitle;
    private TextView mTvContent;
    private WubaDraweeView mWubaDraweeView;
    private UniversalCard3Message mMsg;
    private LinearLayout mCardLayout;

    public UniversalCard3Holder(int direct) {
        super(direct);
    }

    private UniversalCard3Holder(IMChatContext imChatContext, int direct, IIMChatListAdapterCtrl adapterCtrl) {
        super(imChatContext, direct, adapterCtrl);
    }

    /**
     * Acts on mMsg from the last bind and returns early until a message with a nonzero msg_id is
     * bound; exceptions from delete or revoke are logged with the message id and not rethrown.
     */
    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View view, View anchorView, int buttonId) {
            if (mMsg == null || mMsg.msg_id == 0) {
                return;
            }
            try {
                switch (buttonId) {
                    case DEL:
                        delMsg(mMsg);
                        break;
                    case REVOKE:
                        revokeMsg();
                        break;
                }
            } catch (Exception e) {
                IMLogs.logE("UniversalCard3Holder, msg id is formatExcepiont" +
                        "+" + mMsg.msg_id, e);
            }
        }
    };

    @Override
    protected boolean isShowHeadImg(UniversalCard3Message message) {
        return !message.isCenter;
    }

    @Override
    protected void initView(View itemContainer) {
        mCardLayout = itemContainer.findViewById(R.id.card_layout);
        mCardLayout.setOnClickListener(this);
        // Returning true consumes the long press, so the card's click handler does not also fire
        // for it.
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
                return true;
            }
        });
        mTvTitle = itemContainer.findViewById(R.id.title);
        mTvContent = itemContainer.findViewById(R.id.content);
        mWubaDraweeView = itemContainer.findViewById(R.id.pic);
    }

    @Override
    protected void bindCustomView(UniversalCard3Message msg, int pos, View.OnClickListener listener) {
        // Title and content each collapse with GONE when their text is empty.
        if (!TextUtils.isEmpty(msg.cardTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(msg.cardTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.cardContent)) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(msg.cardContent);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.cardPictureUrl)) {
            mWubaDraweeView.setVisibility(View.VISIBLE);
            // The cast requires the picture to sit directly in a LinearLayout in each of the three
            // layouts.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWubaDraweeView.getLayoutParams();
            int cardWidth = 0;
            // Centered cards span the screen width minus 15dp on each side; left and right cards
            // are a fixed 265dp wide.
            if (msg.isCenter) {
                int marginHor = ScreenUtils.dip2px(getContext(), 15) * 2;
                cardWidth = ScreenUtils.getScreenWidth(getChatContext().getContext()) - marginHor;
            } else {
                cardWidth = ScreenUtils.dip2px(getContext(), 265);
            }
            params.width = cardWidth;
            // Height is width times 10/22 in integer math, e.g. 265dp at density 2 is 530px wide
            // and 5300/22 truncates to 240px tall.
            params.height = params.width * 10 / 22;
            mWubaDraweeView.setLayoutParams(params);
            mWubaDraweeView.setImageURI(Uri.parse(msg.cardPictureUrl));
        } else {
            mWubaDraweeView.setVisibility(View.GONE);
        }
        // The message and session values stored here feed onClick and the long-press menu.
        mMsg = msg;
        IMSession iMSession = getChatContext().getIMSession();
        mRootCateId = iMSession.mRootCateId;
        mScene = iMSession.mScene;
        mCateId = iMSession.mCateId;
        // The flag lives on the message object, so rebinding the same message does not log the
        // show events again.
        if (!mMsg.isShowed) {
            mMsg.isShowed = true;
            String actionType = "3";
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard",
                    "show", "-", actionType, mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    @Override
    public int getRootLayout(Object item) {
        // Centering wins over direction: a centered message gets the center layout whatever
        // mDirect is.
        if (item instanceof UniversalCard3Message) {
            if (((UniversalCard3Message) item).isCenter) {
                return R.layout.im_item_chat_universal_card3_center;
            }
        }
        // For other messages, mDirect 1 picks the left layout and any other value picks the right.
        if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card3_left;
        } else {
            return R.layout.im_item_chat_universal_card3_right;
        }
    }

    @Override
    public boolean isForViewType(Object item, int direct) {
        if (item instanceof UniversalCard3Message) {
            // A centered message is claimed only by the mDirect 1 holder, even when was_me is
            // true.
            if (((UniversalCard3Message) item).isCenter) {
                // 如果是居中，则默认处理为left
                return mDirect == 1;
            }
            // Non-centered messages go by was_me: others' messages to mDirect 1, the user's own to
            // mDirect 2.
            if (!(((ChatBaseMessage) item).was_me)) {
                return mDirect == 1;
            } else {
                return mDirect == 2;
            }
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        // The new holder keeps this instance's mDirect, so its layout and view-type answers match.
        return new UniversalCard3Holder(chatContext, mDirect, adapterCtrl);
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.card_layout) {
                // A non-empty wuba action wins; otherwise a "wbmain" URL jumps directly, and any
                // other URL is wrapped with the title into JSON params of a "core" tradeline,
                // "common" page type jump URI.
                String wubaAction = mMsg.getWubaAction();
                if (!TextUtils.isEmpty(wubaAction)) {
                    PageTransferManager.jump(v.getContext(), wubaAction);
                } else if (!TextUtils.isEmpty(mMsg.cardActionUrl)) {
                    if (mMsg.cardActionUrl.startsWith("wbmain")) {
                        PageTransferManager.jump(v.getContext(), mMsg.cardActionUrl);
                    } else {
                        JSONObject params = new JSONObject();
                        // JSONObject.put can throw a JSONException; the catch below logs it and
                        // skips the click logs.
                        params.put("title", mMsg.cardTitle );
                        params.put("url", mMsg.cardActionUrl);
                        Uri uri = new JumpEntity().setTradeline("core")
                                .setPagetype("common")
                                .setParams(params.toString())
                                .toJumpUri();
                        PageTransferManager.jump(v.getContext(), uri);
                    }
                }
                //商家通知click打点
                if (((UniversalCard3Message) mMsg).message != null &&
                        ((UniversalCard3Message) mMsg).message.mTalkType == 18) {
                    // Talk type 18 adds this log, carrying the category id stored at the last
                    // bind.
                    ActionLogUtils.writeActionLog("messagesystem", "sysclick", mCateId);
                }
                // These click logs run only after navigation returns without throwing.
                String actionType = "3";
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard",
                        "click", "-", actionType, mCateId, "1");
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        } catch (Exception exception) {
            IMLogs.logE("UniversalCard3Holder:onclick", exception);
        }
    }

    @Override
    protected boolean hasTimeView() {
        // Rows of this type include the time view.
        return true;
    }
}
