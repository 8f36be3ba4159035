/*
 * Renders a card chat message with a title, two optional text lines, a picture and up to four
 * action buttons, using a centered, left or right layout for each message. The adapter asks a
 * direction-only instance whether it handles an item and which layout to inflate, then calls
 * newViewHolder to get a working instance. initView must run before bindCustomView, because
 * binding writes into the views it finds. Binding stores the message and category id in fields
 * that the card and button click handlers read later, and jumpPage turns each click into a router
 * route or an H5 page.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.UniversalCard6Message;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.view.IMCardUtils;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.wbrouter.core.WBRouter;

public class UniversalCard6Holder extends ChatBaseViewHolder<UniversalCard6Message> implements View.OnClickListener {
    /**
     * Upper bound on visible buttons. As a static it is shared by every instance, and each bind
     * reassigns it before the button loop reads it.
     */
    private static int MAX_ACTION_SIZE = 4;

    private LinearLayout mCardLayout;
    private WubaDraweeView mWubaDraweeView;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvSubContent;
    /**
     * Four fixed slots filled by initView; slots beyond the allowed button count are hidden rather
     * than removed.
     */
    private final TextView[] mActionViews = new TextView[4];

    private String mCateId;
    private UniversalCard6Message mMsg;

    /**
     * Direction-only instance used for isForViewType, getRootLayout and newViewHolder; it has no
     * chat context.
     */
    public UniversalCard6Holder(int direct) {
        super(direct);
    }

    private UniversalCard6Holder(IMChatContext context, int direction, IIMChatListAdapterCtrl imChatRecyclerViewCtrl) {
        super(context, direction, imChatRecyclerViewCtrl);
    }

    /**
     * Centered cards hide the avatar; all other cards show it.
     */
    protected boolean isShowHeadImg(UniversalCard6Message msg) {
        boolean shouldShow = true;
        if (msg.isCenter) {
            shouldShow = false;
        }
        return shouldShow;
    }

    protected void initView(View v) {
        mCardLayout = v.findViewById(R.id.card_layout);
        mCardLayout.setOnClickListener(this);
        mTvTitle = v.findViewById(R.id.tv_title);
        mTvSubTitle = v.findViewById(R.id.tv_sub_title);
        mTvSubContent = v.findViewById(R.id.tv_sub_content);
        mWubaDraweeView = v.findViewById(R.id.pic);
        mActionViews[0] = v.findViewById(R.id.action_1);
        mActionViews[1] = v.findViewById(R.id.action_2);
        mActionViews[2] = v.findViewById(R.id.action_3);
        mActionViews[3] = v.findViewById(R.id.action_4);
    }

    @Override
    protected View getLongClickTargetView() {
        return mCardLayout;
    }

    protected void bindCustomView(UniversalCard6Message msg, int position, View.OnClickListener onClickListener) {
        // The title is drawn with fake bold through its paint rather than a bold typeface.
        mTvTitle.getPaint().setFakeBoldText(true);
        // Each text view is hidden when its field is null or empty, so a recycled view never keeps
        // the previous message's text.
        if (!TextUtils.isEmpty(msg.cardTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(msg.cardTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.cardContent)) {
            mTvSubTitle.setVisibility(View.VISIBLE);
            mTvSubTitle.setText(msg.cardContent);
        } else {
            mTvSubTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.cardSubContent)) {
            mTvSubContent.setVisibility(View.VISIBLE);
            mTvSubContent.setText(msg.cardSubContent);
        } else {
            mTvSubContent.setVisibility(View.GONE);
        }

        // 加载卡片图片，无地址时使用默认图
        if (!TextUtils.isEmpty(msg.cardPictureUrl)) {
            mWubaDraweeView.setImageURI(Uri.parse(msg.cardPictureUrl));
        } else {
            // With no picture URL, a res-scheme URI built from the drawable id loads the bundled
            // default picture.
            mWubaDraweeView.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.im_house_live_broadcast_card_img)).build());
        }

        // Centered cards allow four buttons and side cards three. Example: a side card with five
        // buttons shows slots 0 to 2 and hides slot 3, while a centered card with two buttons
        // shows slots 0 and 1 and hides 2 and 3.
        MAX_ACTION_SIZE = msg.isCenter ? 4 : 3;
        if (msg.cardButtonList != null && msg.cardButtonList.size() > 0) {
            int btnSize = msg.cardButtonList.size();
            for (int i = 0; i < mActionViews.length; i++) {
                if (i < btnSize && i < MAX_ACTION_SIZE) {
                    refreshBtnValue(msg.cardButtonList.get(i), mActionViews[i]);
                } else {
                    mActionViews[i].setVisibility(View.GONE);
                }
            }
        } else {
            // A null or empty button list hides all four slots.
            for (TextView actionView : mActionViews) {
                actionView.setVisibility(View.GONE);
            }
        }

        // Kept for the click handlers, which run after binding and read mMsg and mCateId.
        mMsg = msg;
        mCateId = getChatContext().getIMSession().mCateId;
        // isShowed is stored on the message, so rebinding the same message while scrolling writes
        // the show logs only once.
        if (!mMsg.isShowed) {
            mMsg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "6", mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    private void refreshBtnValue(final UniversalCard6Message.CardButton cardButton, TextView textView) {
        // Set visible explicitly because an earlier bind may have hidden this recycled slot.
        textView.setVisibility(View.VISIBLE);
        textView.setText(cardButton.cardSubBtnTitle);
        // A new listener on each bind captures this button. A click routes to the button's own
        // action or URL with an empty page title, and the log carries the button id.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = cardButton.getWubaAction();
                jumpPage(v.getContext(), action, "", cardButton.cardSubBtnUrl);
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "buttonclick", "-", "6", mCateId, cardButton.cardSubBtnId);
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        });
    }

    @Override
    public int getRootLayout(Object item) {
        int layoutId;
        // Centered messages take the center layout whatever the direction. Otherwise direction 1
        // gets the left layout and any other value gets the right.
        if (isCenter(item)) {
            layoutId = R.layout.im_item_chat_universal_card6_center;
        } else if (mDirect == 1) {
            layoutId = R.layout.im_item_chat_universal_card6_left;
        } else {
            layoutId = R.layout.im_item_chat_universal_card6_right;
        }
        return layoutId;
    }

    private boolean isCenter(Object item) {
        if (item instanceof UniversalCard6Message) {
            return ((UniversalCard6Message) item).isCenter;
        }
        return false;
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        // Centered cards are matched only by the direction 1 instance, so just one of the two
        // direction instances accepts them. For other cards, received messages go to direction 1
        // and sent ones to direction 2.
        boolean isInstance = item instanceof UniversalCard6Message;
        if (isInstance) {
            if (((UniversalCard6Message) item).isCenter) {
                if (mDirect == 1) {
                    return true;
                }
                return false;
            }

            if (!((ChatBaseMessage) item).was_me) {
                if (mDirect == 1) {
                    return true;
                }
            } else {
                if (mDirect == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext im, IIMChatListAdapterCtrl mCtrl) {
        return new UniversalCard6Holder(im, mDirect, mCtrl);
    }

    @Override
    public void onClick(View v) {
        // Only the card body is wired to this listener, in initView; the buttons have their own
        // listeners. The card title becomes the H5 page title, and the log passes "1" as its last
        // field.
        int id = v.getId();
        if (id == R.id.card_layout) {
            String action = mMsg.getWubaAction();
            jumpPage(v.getContext(), action, mMsg.cardTitle, mMsg.cardActionUrl);
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "6", mCateId, "1");
        }
    }

    /**
     * A non-empty action takes priority. Otherwise a URL starting with wbmain goes to the router,
     * and any other URL opens as an H5 page with the given title. When both are empty nothing
     * happens, and any exception thrown while routing is caught and logged.
     */
    private void jumpPage(Context context, String action, String title, String url) {
        try {
            if (!TextUtils.isEmpty(action)) {
                WBRouter.navigation(context, action);
            } else if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("wbmain")) {
                    WBRouter.navigation(context, url);
                } else {
                    IMCardUtils.jumpH5page(context, title, url);
                }
            }
        } catch (Exception e) {
            IMLogs.logE("UniversalCard6Holder:onclick", e);
        }
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }
}
