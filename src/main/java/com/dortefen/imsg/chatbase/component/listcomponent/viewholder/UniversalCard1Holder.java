/*
 * Binds a chat-list row showing a card with a title and body text, in a centered, left or right
 * layout chosen per message. An instance built with only a direction answers isForViewType and
 * getRootLayout, and newViewHolder creates the context-bearing holders that share that direction.
 * bindCustomView stores the message in mMsg and logs a show event once per message object through
 * its isShowed flag. onClick then reads mMsg to route the tap and log the click, so it relies on
 * bindCustomView having run for this row first.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard1Message;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.view.IMCardUtils;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.wbrouter.core.WBRouter;

import java.util.Arrays;

/**
 * 通用卡片
 * 特性是布局的样式为3种，居中的、靠左的、靠右的
 */
public class UniversalCard1Holder extends ChatBaseViewHolder<UniversalCard1Message> implements View.OnClickListener {

    private String mCateId;
    private TextView mTvTitle;
    private TextView mTvContent;
    private LinearLayout mCardLayout;
    /**
     * Message from the most recent bind; onClick routes and logs from it.
     */
    private UniversalCard1Message mMsg;

    /**
     * Builds an instance with only a direction, without chat context or adapter control;
     * newViewHolder creates the context-bearing holders from it.
     */
    public UniversalCard1Holder(int direct) {
        super(direct);
    }

    /**
     * Private, so context-bearing holders come only from newViewHolder, which passes this
     * instance's mDirect.
     */
    private UniversalCard1Holder(IMChatContext imChatContext, int direct, IIMChatListAdapterCtrl adapterCtrl) {
        super(imChatContext, direct, adapterCtrl);
    }

    @Override
    protected boolean isShowHeadImg(UniversalCard1Message message) {
        // Centered cards hide the head image; left and right cards show it.
        return !message.isCenter;
    }

    @Override
    protected void initView(View itemContainer) {
        mCardLayout = itemContainer.findViewById(R.id.card_layout);
        // The whole card is the click target, and onClick checks for this id.
        mCardLayout.setOnClickListener(this);
        mTvTitle = itemContainer.findViewById(R.id.title);
        mTvContent = itemContainer.findViewById(R.id.content);
    }

    @Override
    protected View getLongClickTargetView() {
        return mCardLayout;
    }

    @Override
    protected void bindCustomView(UniversalCard1Message msg, int pos, View.OnClickListener listener) {
        mTvTitle.setText(msg.cardTitle);
        mTvContent.setText(msg.cardContent);
        mMsg = msg;
        mCateId = getChatContext().getIMSession().mCateId;
        // The flag lives on the message object, so rebinding the same message while scrolling does
        // not log a second show event.
        if (!mMsg.isShowed) {
            mMsg.isShowed = true;
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
            //商家通知show打点
            if (((UniversalCard1Message) mMsg).message != null &&
                    ((UniversalCard1Message) mMsg).message.mTalkType == 18) {
                // The key list and value list pair by index: yewuid gets the partner ID and
                // cardtitle gets the card title.
                ActionLogs.recordService("ywtzhomepage", "cardshow",
                        Arrays.asList(new String[]{"yewuid", "cardtitle"}),
                        Arrays.asList(new Object[]{getChatContext().getIMSession().mPatnerID, mMsg.cardTitle}));
            }
        }
    }

    @Override
    public int getRootLayout(Object item) {
        // Centering wins over direction: a centered message gets the center layout whatever
        // mDirect is.
        if (item instanceof UniversalCard1Message) {
            if (((UniversalCard1Message) item).isCenter) {
                return R.layout.im_item_chat_universal_card1_center;
            }
        }
        // For other messages, mDirect 1 picks the left layout and any other value picks the right,
        // e.g. mDirect 2 gives right.
        if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card1_left;
        } else {
            return R.layout.im_item_chat_universal_card1_right;
        }
    }

    @Override
    public boolean isForViewType(Object item, int direct) {
        if (item instanceof UniversalCard1Message) {
            // A centered message is claimed only by the mDirect 1 holder, even when was_me is
            // true.
            if (((UniversalCard1Message) item).isCenter) {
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
        // Other message types are declined so a different holder can claim them.
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        // The new holder keeps this instance's mDirect, so its layout and view-type answers match.
        return new UniversalCard1Holder(chatContext, mDirect, adapterCtrl);
    }


    @Override
    public void onClick(View v) {
        // Any exception from routing or logging is caught and logged here instead of reaching the
        // list.
        try {
            if (v.getId() == R.id.card_layout) {
                // The click is recorded before navigation, so it is logged even if navigation
                // throws.
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
                // A non-empty wuba action wins; otherwise cardActionUrl goes through the router
                // when it starts with "wbmain" and opens as a web page titled with the card title
                // when it does not; with both empty the tap only logs.
                String wubaAction = mMsg.getWubaAction();
                if (!TextUtils.isEmpty(wubaAction)) {
                    WBRouter.navigation(v.getContext(), wubaAction);
                } else if (!TextUtils.isEmpty(mMsg.cardActionUrl)) {
                    if (mMsg.cardActionUrl.startsWith("wbmain")) {
                        WBRouter.navigation(v.getContext(), mMsg.cardActionUrl);
                    } else {
                        IMCardUtils.jumpH5page(v.getContext(), mMsg.cardTitle, mMsg.cardActionUrl);
                    }
                }
                //商家通知click打点
                if (((UniversalCard1Message) mMsg).message != null &&
                        ((UniversalCard1Message) mMsg).message.mTalkType == 18) {
                    ActionLogs.recordService("ywtzhomepage", "cardclick",
                            Arrays.asList(new String[]{"yewuid", "cardtitle"}),
                            Arrays.asList(new Object[]{getChatContext().getIMSession().mPatnerID, mMsg.cardTitle}));
                }
            }
        } catch (Exception exception) {
            IMLogs.logE("UniversalCard1Holder:onclick", exception);
        }
    }

    @Override
    protected boolean hasTimeView() {
        // Rows of this type include the time view.
        return true;
    }
}
