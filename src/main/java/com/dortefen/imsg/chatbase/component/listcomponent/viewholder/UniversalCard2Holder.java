/*
 * Binds a chat-list row showing a card with a title, optional picture, price, body and a row of
 * text labels, using a left or right layout chosen from the holder's direction. An instance built
 * with only a direction answers isForViewType and getRootLayout, and newViewHolder creates
 * context-bearing holders with the same direction. bindCustomView stores the message and copies
 * category and scene values from the session into fields that onClick later reuses in its click
 * logs. Show events are written once per message object through its isShowed flag. Taps route
 * through the router or a web page before three click logs are written.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard2Message;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.view.IMCardUtils;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.wbrouter.core.WBRouter;

import org.json.JSONException;

public class UniversalCard2Holder extends ChatBaseViewHolder<UniversalCard2Message> implements View.OnClickListener {

    /**
     * These session values are captured at bind time and reused by onClick, so click logs carry
     * the session state as of the last bind.
     */
    private String mCateId;
    private String mScene;
    private String mRootCateId;

    private TextView mTitle;
    private TextView mPrice;
    private TextView mContent;
    private WubaDraweeView mImag;
    private UniversalCard2Message mMsg;
    private LinearLayout mCardLayout;
    private LinearLayout mLabelContainer;

    /**
     * Builds an instance with only a direction, without chat context or adapter control;
     * newViewHolder creates the context-bearing holders from it.
     */
    public UniversalCard2Holder(int direct) {
        super(direct);
    }

    /**
     * Private, so context-bearing holders come only from newViewHolder, which passes this
     * instance's mDirect.
     */
    private UniversalCard2Holder(IMChatContext imChatContext, int direct, IIMChatListAdapterCtrl adapterCtrl) {
        super(imChatContext, direct, adapterCtrl);
    }

    @Override
    protected void initView(View itemContainer) {
        mCardLayout = itemContainer.findViewById(R.id.card_layout);
        mLabelContainer = itemContainer.findViewById(R.id.label_container);
        // The whole card is the click target, and onClick checks for this id.
        mCardLayout.setOnClickListener(this);
        mTitle = itemContainer.findViewById(R.id.title);
        mPrice = itemContainer.findViewById(R.id.price);
        mContent = itemContainer.findViewById(R.id.content);
        mImag = itemContainer.findViewById(R.id.img);
    }

    @Override
    protected View getLongClickTargetView() {
        return mCardLayout;
    }

    @Override
    protected boolean isShowHeadImg(UniversalCard2Message message) {
        // The head image is shown for every message of this type.
        return true;
    }

    @Override
    protected void bindCustomView(UniversalCard2Message msg, int pos, View.OnClickListener listener) {
        mMsg = msg;
        mTitle.setText(msg.cardTitle);
        IMSession iMSession = getChatContext().getIMSession();
        mRootCateId = iMSession.mRootCateId;
        mScene = iMSession.mScene;
        mCateId = iMSession.mCateId;
        // An empty URL hides the picture with GONE so the layout closes up; otherwise the image
        // loads with resize-option type 1.
        if (TextUtils.isEmpty(msg.cardPictureUrl)) {
            mImag.setVisibility(View.GONE);
        } else {
            mImag.setVisibility(View.VISIBLE);
            mImag.setResizeOptionsTypeImageURI(UriUtil.parseUri(msg.cardPictureUrl), 1);
        }
        if (TextUtils.isEmpty(msg.cardPrice)) {
            // Price uses INVISIBLE rather than GONE, so it keeps its space when empty, while the
            // picture and content collapse.
            mPrice.setVisibility(View.INVISIBLE);
        } else {
            mPrice.setVisibility(View.VISIBLE);
            mPrice.setText(msg.cardPrice);
        }
        if (TextUtils.isEmpty(msg.cardContent)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(msg.cardContent);
        }
        // Labels are rebuilt from scratch on each non-empty bind, and removeAllViews drops labels
        // left by a recycled row; with no labels the container is only hidden.
        if (msg.cardLabelsJ.length() > 0) {
            mLabelContainer.setVisibility(View.VISIBLE);
            mLabelContainer.removeAllViews();
            for (int i = 0; i < msg.cardLabelsJ.length(); i++) {
                try {
                    // Empty strings add no view, e.g. ["new", "", "hot"] gives two labels, and an
                    // entry getString rejects is logged and skipped without stopping the loop.
                    String label = msg.cardLabelsJ.getString(i);
                    if (!TextUtils.isEmpty(label)) {
                        TextView textView = IMCardUtils.obtainLabelView(getContext(), label);
                        mLabelContainer.addView(textView);
                    }
                } catch (JSONException e) {
                    LOGGER.e(e.getMessage());
                }
            }
        } else {
            mLabelContainer.setVisibility(View.GONE);
        }
        // The flag lives on the message object, so the three show logs below are written once per
        // message even when the row is rebound.
        if (!mMsg.isShowed) {
            mMsg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "im", "listingcardshow",
                    "-", mScene, mRootCateId, mCateId);
            // UniversalCard3Holder writes the same imcommoncard log with "3", so this value tells
            // the two holders apart in that log.
            String actionType = "2";
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard",
                    "show", "-", actionType, mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    @Override
    public int getRootLayout(Object item) {
        // Only direction matters here: mDirect 1 picks the left layout and any other value the
        // right; there is no centered layout for this type.
        if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card2_left;
        } else {
            return R.layout.im_item_chat_universal_card2_right;
        }
    }

    @Override
    public boolean isForViewType(Object item, int direct) {
        // Routes by was_me: others' messages to mDirect 1, the user's own to mDirect 2; other
        // types are declined.
        if (item instanceof UniversalCard2Message) {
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
        return new UniversalCard2Holder(chatContext, mDirect, adapterCtrl);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.card_layout) {
                // A non-empty wuba action wins; otherwise a non-empty cardActionUrl opens as a web
                // page titled with the card title, with no "wbmain" check here.
                String wubaAction = mMsg.getWubaAction();
                if (!TextUtils.isEmpty(wubaAction)) {
                    WBRouter.navigation(v.getContext(), wubaAction);
                } else if (!TextUtils.isEmpty(mMsg.cardActionUrl)) {
                    IMCardUtils.jumpH5page(v.getContext(), mMsg.cardTitle, mMsg.cardActionUrl);
                }
                // The click logs come after navigation, so if navigation throws, the catch below
                // skips all three.
                ActionLogUtils.writeActionLog(getContext(), "im", "listingcardclick",
                        "-", mScene, mRootCateId, mCateId);
                String actionType = "2";
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard",
                        "click", "-", actionType, mCateId, "1");
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        } catch (Exception exception) {
            IMLogs.logE("UniversalCard2Holder:onclick", exception);
        }
    }

    @Override
    protected boolean hasTimeView() {
        // Rows of this type include the time view.
        return true;
    }
}
