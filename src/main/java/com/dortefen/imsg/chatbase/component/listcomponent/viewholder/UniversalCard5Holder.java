/*
 * Renders a chat card message as a list of up to three product-style rows, each with picture,
 * title, price, content and labels, plus a "more" link when the message holds further entries. The
 * direction-only instance is a prototype: it picks messages in isForViewType and a layout in
 * getRootLayout, and newViewHolder creates the instance that initView and bindCustomView fill. Row
 * taps and the "more" link go through jumpPage. The first bind of each message writes a show log,
 * and each row tap writes a click log.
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
import com.dortefen.imsg.chat.bean.UniversalCard5Message;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.view.IMCardUtils;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.wbrouter.core.WBRouter;

public class UniversalCard5Holder extends ChatBaseViewHolder<UniversalCard5Message> {
    private LinearLayout mCardLayout;
    private LinearLayout mSubItemLayout;
    private View mMoreAction;
    /**
     * Rows beyond this count are not drawn; their presence only turns on the "more" link.
     */
    private static final int MAX_SUB_ITEM_COUNT = 3;
    /**
     * Message of the current bind; row click handlers read it at tap time for the server click
     * record.
     */
    private UniversalCard5Message mMsg;
    private String mCateId;

    public UniversalCard5Holder(int direct) {
        super(direct);
    }

    private UniversalCard5Holder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl adapterCtrl) {
        super(chatContext, direct, adapterCtrl);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(UniversalCard5Message message) {
        return !message.isCenter;
    }


    @Override
    protected void initView(View convertView) {
        mCardLayout = (LinearLayout) convertView.findViewById(R.id.card_layout);
        mSubItemLayout = (LinearLayout) convertView.findViewById(R.id.lay_sub_item);
        mMoreAction = convertView.findViewById(R.id.tv_more);
    }

    /**
     * Gives the base class the card layout as the view that receives long presses.
     */
    @Override
    protected  View getLongClickTargetView(){
        return mCardLayout;
    }


    @Override
    protected void bindCustomView(final UniversalCard5Message msg, int position, View.OnClickListener onClickListener) {
        // Rows and the "more" link are reset first because the holder is reused. With a null or
        // empty list the card stays empty and "more" stays hidden.
        mSubItemLayout.removeAllViews();
        mMoreAction.setVisibility(View.GONE);
        if (null != msg.cardContentList && msg.cardContentList.size() > 0) {
            final int length = Math.min(msg.cardContentList.size(), MAX_SUB_ITEM_COUNT);
            for (int i = 0; i < length; i++) {
                UniversalCard5Message.CardContent cardContent = msg.cardContentList.get(i);
                // Entries with neither subtitle nor picture are skipped. isOnlyItem depends on the
                // capped count, not on how many rows were added: a single entry hides the
                // separator line, while 2 or 3 entries keep it on every row.
                if (!TextUtils.isEmpty(cardContent.cardSubTitle) || !TextUtils.isEmpty(cardContent.cardSubPictureUrl)) {
                    View iconView = createCardContentItem(cardContent, i, length == 1);
                    mSubItemLayout.addView(iconView);
                }
            }
            // Compares the full list size, not the capped count: 5 entries draw 3 rows and show
            // "more", while exactly 3 entries draw 3 rows with no link. The link passes a null
            // action, so jumpPage goes straight to the card's cardActionUrl.
            if (msg.cardContentList.size() > MAX_SUB_ITEM_COUNT) {
                mMoreAction.setVisibility(View.VISIBLE);
                mMoreAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        jumpPage(v.getContext(), null, msg.cardTitle, msg.cardActionUrl);
                    }
                });
            } else {
                mMoreAction.setVisibility(View.GONE);
            }
        }
        mMsg = msg;
        IMSession imsession = getChatContext().getIMSession();
        mCateId = imsession.mCateId;
        // isShowed is stored on the message, so the show log is written once per message across
        // rebinds.
        if (!msg.isShowed) {
            msg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "5", mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    /**
     * The inflated row is returned unattached; the caller adds it to mSubItemLayout.
     */
    private View createCardContentItem(final UniversalCard5Message.CardContent cardContent, final int index, boolean isOnlyItem) {
        View itemView = View.inflate(getChatContext().getContext(), R.layout.im_item_chat_universal_card5_sub_item, null);
        final WubaDraweeView imageView = (WubaDraweeView) itemView.findViewById(R.id.img);
        if (!TextUtils.isEmpty(cardContent.cardSubPictureUrl)) {
            imageView.setImageURI(Uri.parse(cardContent.cardSubPictureUrl));
        } else {
            Uri uri = new Uri.Builder().
                    scheme("res").
                    path(String.valueOf(R.drawable.im_house_live_broadcast_card_img)).
                    build();
            imageView.setImageURI(uri);
        }
        LinearLayout labelContainer = (LinearLayout) itemView.findViewById(R.id.label_container);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.title);
        TextView tvPrice = (TextView) itemView.findViewById(R.id.price);
        TextView tvContent = (TextView) itemView.findViewById(R.id.content);
        tvTitle.setText(cardContent.cardSubTitle);
        if (isOnlyItem) {
            itemView.findViewById(R.id.line).setVisibility(View.GONE);
        }
        // An empty price uses INVISIBLE, so the row keeps that space in its layout, while an empty
        // content line uses GONE and collapses.
        if (TextUtils.isEmpty(cardContent.cardSubPrice)) {
            tvPrice.setVisibility(View.INVISIBLE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText(cardContent.cardSubPrice);
        }
        if (TextUtils.isEmpty(cardContent.cardSubContent)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(cardContent.cardSubContent);
        }

        // Label views are rebuilt for each row. Empty strings are skipped, and an empty list hides
        // the container.
        int labelSize = cardContent.cardSubLabels.size();
        if (labelSize > 0) {
            labelContainer.setVisibility(View.VISIBLE);
            labelContainer.removeAllViews();

            for (int i = 0; i < labelSize; i++) {
                String label = cardContent.cardSubLabels.get(i);
                if (!TextUtils.isEmpty(label)) {
                    labelContainer.addView(IMCardUtils.obtainLabelView(getContext(), label));
                }
            }
        } else {
            labelContainer.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String wubaAction = cardContent.getWubaAction();
                jumpPage(v.getContext(), wubaAction, cardContent.cardSubTitle, cardContent.cardSubActionUrl);
                // Logged positions start at 1 because this card has no separate main picture: the
                // first row logs "1" and the third logs "3".
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "5", mCateId, String.valueOf(index + 1));
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        });
        return itemView;
    }

    /**
     * Prefers the action string, routed with WBRouter. Otherwise a url starting with "wbmain" is
     * routed the same way, and any other url opens as a web page with the given title. When both
     * are empty nothing happens, and exceptions are only logged.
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
            IMLogs.logE("UniversalCard5Holder:onclick", e);
        }
    }

    /**
     * Center cards use their own layout. Otherwise direction 1 gets the left layout and any other
     * direction the right one.
     */
    @Override
    public int getRootLayout(Object message) {
        if (isCenter(message)) {
            return R.layout.im_item_chat_universal_card5_center;
        }
        if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card5_left;
        } else {
            return R.layout.im_item_chat_universal_card5_right;
        }
    }

    private boolean isCenter(Object message) {
        return (message instanceof UniversalCard5Message && ((UniversalCard5Message) message).isCenter);
    }

    /**
     * Center cards and cards with was_me false belong to the direction-1 holder, and cards with
     * was_me true to the direction-2 holder; other bean types are rejected.
     */
    @Override
    public boolean isForViewType(Object bean, int p) {
        if (bean instanceof UniversalCard5Message) {
            if (((UniversalCard5Message) bean).isCenter) {
                return mDirect == 1;
            } else if (!((UniversalCard5Message) bean).was_me) {
                return mDirect == 1;
            } else {
                return mDirect == 2;
            }
        }
        return false;
    }


    /**
     * Creates the working instance with this prototype's direction.
     */
    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        return new UniversalCard5Holder(chatContext, mDirect, adapterCtrl);
    }
}
