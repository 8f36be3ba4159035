/*
 * Shows a response-rate card for a chat partner with a nickname, star rating, describe line,
 * attribute tags and behaviour figures, and opens the message's action when the card is tapped.
 * The private constructor, reached through newViewHolder, works out pixel sizes once.
 * bindCustomView fills the views, copies the session's category and partner ids into fields, and
 * narrows the nickname so it fits beside the rating and describe text. onClick reuses the action
 * and ids saved by the last bind, and the two nested adapters turn the tag lists into views.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.im.adapter.AverageWidthAdapter;
import com.dortefen.im.adapter.SwitchLineAdapter;
import com.dortefen.im.views.AverageWidthView;
import com.dortefen.im.views.SwitchLineView;
import com.dortefen.imsg.chat.bean.RespRateMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.ArrayList;

public class RespRateHolder extends ChatBaseViewHolder<RespRateMessage> implements View.OnClickListener{
    private TextView mName;                         //名字
    private RatingBar mRating;                      //星级
    private TextView mBeat;                         //击败了多少其他同行
    private SwitchLineView mLables;                 //属性标签集合
    private AverageWidthView mBehaviorLayout;       //行为标签集合

    /**
     * Pixel sizes read from dimension resources in the private constructor; the prototype built
     * with only a direction leaves them at 0.
     */
    private int mTagPadding;
    private int mPadding10;

    /**
     * Screen width less the px114 dimension, which is the room the nickname has before the rating
     * and describe widths are taken off.
     */
    private int mNameMaxWidth;                  //名字的最大宽度

    /**
     * Saved on each bind for onClick's jump and its click log entry.
     */
    private String mAction;
    private String mCateId;
    private String mRootCateId;
    private String mPaterId;

    private RespRateHolder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl ctrl) {
        super(chatContext, direct, ctrl);
        mTagPadding = chatContext.getContext().getResources().getDimensionPixelOffset(R.dimen.px20);
        mPadding10 = chatContext.getContext().getResources().getDimensionPixelOffset(R.dimen.px10);
        int width = ScreenUtils.getScreenWidth(chatContext.getContext());
        mNameMaxWidth = width - chatContext.getContext().getResources().getDimensionPixelOffset(R.dimen.px114);
    }

    public RespRateHolder(int direct) {
        super(direct);
    }

    @Override
    protected void initView(View convertView) {
        mName = (TextView) convertView.findViewById(R.id.im_nickname_tv);
        mRating = (RatingBar) convertView.findViewById(R.id.rating);
        mBeat = (TextView) convertView.findViewById(R.id.beat);
        mLables = (SwitchLineView) convertView.findViewById(R.id.lables);
        mBehaviorLayout = (AverageWidthView) convertView.findViewById(R.id.behaviors);
        LinearLayout respCardLayout = convertView.findViewById(R.id.resp_card_layout);
        respCardLayout.setOnClickListener(this);
    }

    @Override
    protected void bindCustomView(RespRateMessage respRateMessage, int position, View.OnClickListener onClickListener) {
        if (respRateMessage == null) return;
        mAction = respRateMessage.action;
        // These ids come from the chat session rather than the message and are refreshed on every
        // bind.
        IMSession session = getChatContext().getIMSession();
        mRootCateId = session.mRootCateId;
        mCateId = session.mCateId;
        mPaterId = session.mPatnerID;
        if (!TextUtils.isEmpty(respRateMessage.nickName)) {
            mName.setText(respRateMessage.nickName);
        }
        // A null tag list hides the row, while an empty but non-null list still shows it with no
        // tags.
        if (respRateMessage.attributeTags != null) {
            if (mLables.getVisibility() != View.VISIBLE) {
                mLables.setVisibility(View.VISIBLE);
            }
            // Tags stay on one line, with mTagPadding as the gap both across and between lines.
            mLables.setSingleLine(true);
            mLables.setDividerWidth(mTagPadding);
            mLables.setDividerHeight(mTagPadding);
            // A new adapter is made on each bind, so the row reflects this message's tags and not
            // a recycled one's.
            SwitchLineAdapter adapter = new TagAdapter(getContext(), respRateMessage.attributeTags);
            mLables.setAdapter(adapter);
        } else {
            mLables.setVisibility(View.GONE);
        }
        if (respRateMessage.behaviorTags != null) {
            mBehaviorLayout.setVisibility(View.VISIBLE);
            AverageWidthAdapter adapter = new BehaviorAdapter(getContext(), respRateMessage.behaviorTags);
            mBehaviorLayout.setAdapter(adapter);
        } else {
            // Hidden when there are no behaviour tags; shown again on a later bind that has them.
            mBehaviorLayout.setVisibility(View.GONE);
        }
        // width adds up the room the rating and describe text take from the nickname row. For
        // example, a rating measured at 200px with mTagPadding 20, plus describe text at 150px
        // with mPadding10 10, gives width 380, so the nickname's max width becomes mNameMaxWidth -
        // 380.
        int width = 0;
        // A star level of zero or below hides the rating and reserves no room for it.
        if (respRateMessage.starLevel <= 0) {
            mRating.setVisibility(View.GONE);
        } else {
            mRating.setVisibility(View.VISIBLE);
            mRating.setRating(respRateMessage.starLevel);
            // measure(0, 0) uses an unspecified measure spec, which gives the view's natural width
            // before layout has run.
            mRating.measure(0, 0);
            width = mRating.getMeasuredWidth() + width + mTagPadding;
        }
        // Empty describe text is cleared but the view stays visible, and its width is not counted.
        if (TextUtils.isEmpty(respRateMessage.describe)) {
            mBeat.setText("");
        } else {
            mBeat.setText(respRateMessage.describe);
            mBeat.measure(0, 0);
            width = mBeat.getMeasuredWidth() + width + mPadding10;
        }
        ((TextView) getNicknameView()).setMaxWidth(mNameMaxWidth - width);

        // isShowed is stored on the message, so the show log is written once per message object
        // even when the card is bound again while scrolling.
        if (!respRateMessage.isShowed) {
            respRateMessage.isShowed = true;
            ActionLogUtils.writeActionLogNC(getContext(), "immarking", "cardshow", mRootCateId, mCateId, mPaterId);
        }
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The card layout is the only view this holder registers for clicks.
        if (v.getId() == R.id.resp_card_layout) {
            PageTransferManager.jump(getContext(), mAction);
            ActionLogUtils.writeActionLogNC(getContext(), "immarking", "cardclick", mRootCateId, mCateId, mPaterId);
        }
    }

    @Override
    public int getRootLayout(Object o) {
        return R.layout.im_item_chat_response_rate;
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        // Any RespRateMessage matches regardless of direction, and one layout serves both sides.
        return item instanceof RespRateMessage;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl ctrl) {
        return new RespRateHolder(chatContext, mDirect, ctrl);
    }

    @Override
    protected boolean isShowHeadImg(RespRateMessage respRateMessage) {
        return true;
    }

    @Override
    protected boolean isShowNickname() {
        return true;
    }

    /**
     * Feeds behaviour tags to AverageWidthView, inflating one item view per tag.
     */
    private static class BehaviorAdapter extends AverageWidthAdapter {
        private ArrayList<RespRateMessage.BehaviorTag> behaviorTags;
        private LayoutInflater layoutInflater;

        BehaviorAdapter(Context mContext, ArrayList<RespRateMessage.BehaviorTag> behaviorTags) {
            this.behaviorTags = behaviorTags;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list reports zero items.
            return behaviorTags == null ? 0 : behaviorTags.size();
        }

        @Override
        public Object getItem(int position) {
            return behaviorTags == null ? null : behaviorTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position) {
            // Inflated with no parent, so the layout_ attributes on the item's root are not
            // applied.
            View view = layoutInflater.inflate(R.layout.im_item_chat_resp_rate_item, null);
            TextView desc = (TextView) view.findViewById(R.id.desc);
            TextView results = (TextView) view.findViewById(R.id.results);
            RespRateMessage.BehaviorTag item = (RespRateMessage.BehaviorTag) getItem(position);
            if (item != null) {
                // 取到值
                if (TextUtils.isEmpty(item.value)) {
                    // 值为空
                    results.setText("--");
                } else {
                    results.setText(item.value);
                }
                desc.setText(item.document);
            }
            return view;
        }
    }

    /**
     * Feeds attribute tags to SwitchLineView as chips, each with an icon and text.
     */
    public static class TagAdapter extends SwitchLineAdapter{

        private ArrayList<RespRateMessage.AttributeTag> attributeTags;
        private LayoutInflater mInflater;

        public TagAdapter(Context context, ArrayList<RespRateMessage.AttributeTag> attributeTags) {
            this.attributeTags = attributeTags;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return attributeTags == null ? 0 : attributeTags.size();
        }

        @Override
        public Object getItem(int position) {
            return attributeTags == null ? null : attributeTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and convertView is not reused.
            View view = mInflater.inflate(R.layout.im_chat_item_resp_tag, parent, false);
            TextView tagTv = view.findViewById(R.id.tag_tv);
            WubaDraweeView tagImg = view.findViewById(R.id.tag_img);
            RespRateMessage.AttributeTag item = (RespRateMessage.AttributeTag) getItem(position);
            // Each chip shows the tag's value and loads its icon from the tag's icon URL.
            tagTv.setText(item.value);
            tagImg.setResizeOptionsTypeImageURI(UriUtil.parseUri(item.icon), 1);
            return view;
        }
    }
}
