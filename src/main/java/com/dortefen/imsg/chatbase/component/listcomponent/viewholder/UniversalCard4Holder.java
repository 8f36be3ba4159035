/*
 * Renders a chat card message with an optional title, a large picture and up to three tappable
 * sub-rows, and sends taps on the picture or a sub-row to a target page. A holder built with only
 * a direction acts as a prototype: isForViewType decides which messages it serves, getRootLayout
 * picks the center, left or right layout, and newViewHolder creates the working instance. On that
 * instance initView must run before bindCustomView, which fills the views and stores the message
 * in mMsg for the click and long-press handlers. Picture and sub-row taps go through jumpPage and
 * write a click log, and the first bind of each message writes a show log.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.UniversalCard4Message;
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

public class UniversalCard4Holder extends ChatBaseViewHolder<UniversalCard4Message> implements View.OnClickListener{
    private LinearLayout mCardLayout;
    private TextView mTvTitle;
    private WubaDraweeView mWubaDraweeView;
    private LinearLayout mSubItemLayout;
    /**
     * Popup positions for the long-press menu, matching the order of the two labels passed to
     * showLongClickPopView in initView.
     */
    private static final int DEL = 0;
    private static final int REVOKE = 1;
    /**
     * Caps the rendered sub-rows; further entries in cardContentList are not shown.
     */
    private static final int MAX_SUB_ITEM_COUNT = 3;
    /**
     * Message of the current bind. The click and long-press handlers read it when they fire, so
     * they act on whatever message the holder was last bound to.
     */
    private UniversalCard4Message mMsg;
    private String mRootCateId;
    private String mScene;
    private String mCateId;

    /**
     * Prototype constructor with only the direction (1 or 2, as tested in isForViewType); it has
     * no chat context, so views are bound only on instances made by newViewHolder.
     */
    public UniversalCard4Holder(int direct) {
        super(direct);
    }

    private UniversalCard4Holder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl adapterCtrl) {
        super(chatContext, direct, adapterCtrl);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    /**
     * Center-placed cards are drawn without the sender avatar.
     */
    @Override
    protected boolean isShowHeadImg(UniversalCard4Message message) {
        return !message.isCenter;
    }

    @Override
    protected void initView(View convertView) {
        mCardLayout = (LinearLayout) convertView.findViewById(R.id.card_layout);
        // Long-press on the card opens the delete/revoke popup; returning true consumes the event
        // so no ordinary click follows.
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickPopView(mCardLayout, mLongClickItemListener, "删除", "撤回");
                return true;
            }
        });
        mTvTitle = (TextView) convertView.findViewById(R.id.title);
        mWubaDraweeView = (WubaDraweeView) convertView.findViewById(R.id.pic);
        // Only the big picture gets this holder as its click listener, which is why onClick checks
        // for R.id.pic.
        mWubaDraweeView.setOnClickListener(this);
        mSubItemLayout = (LinearLayout) convertView.findViewById(R.id.lay_sub_item);
    }

    @Override
    protected void bindCustomView(UniversalCard4Message msg, int position, View.OnClickListener onClickListener) {
        int imageViewWidth;
        int imageViewHeight;
        // An empty title is hidden with GONE, so the picture moves up instead of leaving a gap.
        if (!TextUtils.isEmpty(msg.cardTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(msg.cardTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWubaDraweeView.getLayoutParams();
        // Center cards take the screen width less 30dp. On a 1080-px screen at density 3 that is
        // 1080 - 90 = 990 px wide and 990 * 150 / 345 = 430 px high after integer division.
        if (isCenter(msg)) {
            imageViewWidth = ScreenUtils.getScreenWidth(getChatContext().getContext()) - ScreenUtils.dip2px(getChatContext().getContext(), 30.0F);
            imageViewHeight = imageViewWidth * 150 / 345;  //根据原切图中宽高比计算的高度

        } else {
            imageViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            // Side cards fill their parent horizontally and take their height from the dimension
            // at the same 150:345 ratio; a 690-px dimension would give 300 px. Multiplying before
            // dividing leaves the truncation to the final step.
            imageViewHeight = getChatContext().getContext().getResources().getDimensionPixelOffset(R.dimen.px520) * 150 / 345;  //根据原切图中宽高比计算的高度

        }
        params.width = imageViewWidth;
        params.height = imageViewHeight;
        mWubaDraweeView.setLayoutParams(params);
        GenericDraweeHierarchy hierarchy = mWubaDraweeView.getHierarchy();
        // A remote picture is cropped to fill the view. Without one, a bundled drawable is loaded
        // through a res: URI and centered without scaling.
        if (!TextUtils.isEmpty(msg.cardPictureUrl)) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            mWubaDraweeView.setImageURI(Uri.parse(msg.cardPictureUrl));
        } else {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            Uri uri = new Uri.Builder().
                    scheme("res").
                    path(String.valueOf(R.drawable.im_house_live_broadcast_card_img)).
                    build();
            mWubaDraweeView.setImageURI(uri);
        }
        // The holder is reused across rows, so the previous message's sub-rows must be removed
        // before this message's rows are added.
        mSubItemLayout.removeAllViews();
        if (null != msg.cardContentList && msg.cardContentList.size() > 0) {
            int length = Math.min(msg.cardContentList.size(), MAX_SUB_ITEM_COUNT);
            for (int i = 0; i < length; i++) {
                // The last index hides its divider. Entries with neither subtitle nor picture come
                // back null and are skipped, so fewer than three rows may appear.
                View iconView = createCardContentItem(msg.cardContentList.get(i), i, i == (length - 1));
                if (null != iconView) {
                    mSubItemLayout.addView(iconView);
                }
            }
        }
        mMsg = msg;
        // Category and scene values are copied from the session on every bind; mCateId goes into
        // each show and click log.
        IMSession imsession = getChatContext().getIMSession();
        mRootCateId = imsession.mRootCateId;
        mScene = imsession.mScene;
        mCateId = imsession.mCateId;
        // isShowed is stored on the message, so the show log fires once per message even when the
        // row is rebound after scrolling.
        if (!msg.isShowed) {
            msg.isShowed = true;
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "show", "-", "4", mCateId);
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "show");
        }
    }

    /**
     * Returns null when both subtitle and picture are empty. The index is logged as index + 2
     * because position 1 belongs to the big picture: the first sub-row logs "2" and the third logs
     * "4".
     */
    private View createCardContentItem(final UniversalCard4Message.CardContent cardContent, final int index, boolean isLastItem) {
        if (TextUtils.isEmpty(cardContent.cardSubTitle) && TextUtils.isEmpty(cardContent.cardSubPictureUrl)) {
            return null;
        }
        View itemView = View.inflate(getChatContext().getContext(), R.layout.im_item_chat_universal_card4_sub_item, null);
        final WubaDraweeView imageView = (WubaDraweeView) itemView.findViewById(R.id.pic);
        if (!TextUtils.isEmpty(cardContent.cardSubPictureUrl)) {
            imageView.setImageURI(Uri.parse(cardContent.cardSubPictureUrl));
        } else {
            Uri uri = new Uri.Builder().
                    scheme("res").
                    path(String.valueOf(R.drawable.im_house_live_broadcast_card_img)).
                    build();
            imageView.setImageURI(uri);
        }
        TextView textView = (TextView) itemView.findViewById(R.id.tv_title);
        textView.setText(cardContent.cardSubTitle);
        itemView.findViewById(R.id.divider).setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            final String wubaAction = cardContent.getWubaAction();
                jumpPage(v.getContext(), wubaAction, cardContent.cardSubTitle, cardContent.cardSubActionUrl);
                ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "4", mCateId, String.valueOf(index + 2));
                ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
            }
        });
        return itemView;
    }

    /**
     * Center cards have their own layout whatever the direction. Otherwise direction 1 gives the
     * left layout and any other value gives the right one.
     */
    @Override
    public int getRootLayout(Object message) {
        if (isCenter(message)) {
            return R.layout.im_item_chat_universal_card4_center;
        }
        if (mDirect == 1) {
            return R.layout.im_item_chat_universal_card4_left;
        } else {
            return R.layout.im_item_chat_universal_card4_right;
        }
    }

    private boolean isCenter(Object message) {
        return (message instanceof UniversalCard4Message && ((UniversalCard4Message) message).isCenter);
    }

    /**
     * Center cards and cards with was_me false are served by the direction-1 holder, and cards
     * with was_me true by the direction-2 holder; any other bean type is rejected.
     */
    @Override
    public boolean isForViewType(Object bean, int p) {
        if (bean instanceof UniversalCard4Message) {
            if (((UniversalCard4Message) bean).isCenter) {
                return mDirect == 1;
            } else if (!((UniversalCard4Message) bean).was_me) {
                return mDirect == 1;
            } else {
                return mDirect == 2;
            }
        }
        return false;
    }


    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        return new UniversalCard4Holder(chatContext, mDirect, adapterCtrl);
    }

    //设置长按事件监听
    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {

        @Override
        public void onItemClick(View popView, View gridView, int index) {

            // Does nothing until a message with a nonzero msg_id has been bound. Exceptions from
            // delMsg or revokeMsg are caught and logged with the id, so a failed action does not
            // stop the list.
            if (mMsg != null && mMsg.msg_id != 0) {
                String msgId = mMsg.msg_id + "";
                try {
                    switch (index) {
                        case DEL:
                            delMsg(mMsg);
                            break;
                        case REVOKE:
                            revokeMsg();
                            break;
                        default:
                            break;
                    }
                } catch (Exception formatExcepiont) {
                    IMLogs.logE("UniversalCard4Holder, msg id is formatExcepiont+" + msgId, formatExcepiont);
                }
            }
        }
    };

    /**
     * Reads mMsg at tap time; taps on any other view are ignored.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.pic) {
            final String wubaAction = mMsg.getWubaAction();
            jumpPage(v.getContext(), wubaAction, mMsg.cardTitle, mMsg.cardActionUrl);
            ActionLogUtils.writeActionLog(getContext(), "imcommoncard", "click", "-", "4", mCateId, "1");
            ActionLogs.recordServerCard(mMsg, getChatContext().getIMSession().mPatnerID, "click");
        }
    }

    /**
     * Prefers the action string. Otherwise a url starting with "wbmain" is jumped to directly, and
     * any other url is wrapped with the title as JSON in a core/common JumpEntity. When both are
     * empty nothing happens, and any exception, including one from building the JSON, is only
     * logged.
     */
    private void jumpPage(Context context, String action, String title, String url) {
        try {
            if (!TextUtils.isEmpty(action)) {
                PageTransferManager.jump(context, action);
            } else if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("wbmain")) {
                    PageTransferManager.jump(context, url);
                } else {
                    JSONObject params = new JSONObject();
                    params.put("title", title);
                    params.put("url", url);

                    PageTransferManager.jump(context, new JumpEntity()
                            .setTradeline("core")
                            .setPagetype("common")
                            .setParams(params.toString())
                            .toJumpUri());
                }
            }
        } catch (Exception e) {
            IMLogs.logE("UniversalCard4Holder:onclick", e);
        }
    }
}
