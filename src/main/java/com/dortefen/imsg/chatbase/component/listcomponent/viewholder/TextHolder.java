/*
 * Renders one text chat message as a list row, using the left or right layout depending on mDirect
 * and the message's was_me flag. bindCustomView runs on every bind. It stores the message in
 * mMessage, turns the trimmed text into emoji, email, URL and phone spans, and fills the optional
 * tag and top-tag views. For sent messages it also wires the row click and the read-status label.
 * The long-press menu reads mMessage and the content view, so it depends on an earlier bind. The
 * base class calls initView before any bind to look up the views these steps use.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.common.gmacs.msg.IMMessage;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chat.emoji.FaceConversionUtil;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickAddEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMOpenUrlUtils;
import com.dortefen.imsg.utils.IMUtils;
import com.dortefen.imsg.utils.StrUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 消息聊天文本的类型
 */
public class TextHolder extends ChatBaseViewHolder<TextMessage> {
    /**
     * These labels both build the long-press menu and are matched with equals in
     * handleLongClickActions, so changing one changes the menu and the match together.
     */
    private final static String MSG_ACTION_COPY = "复制";
    private final static String MSG_ACTION_QUICKMSG = "添加常用语";

    /**
     * Shows the message text with its clickable spans; it is also the long-press target and the
     * source of copied and quick-phrase text.
     */
    private TextView mContentTextView = null;
    private View mTextContentContainer;
    private TextView mTopTagView;
    private TextView mChatTextStatus = null;
    private TextView mTagTextView;
    /**
     * Set on each bind by handleCommonView; the long-press menu and URL clicks read it, so it
     * always reflects the last bound message.
     */
    private TextMessage mMessage;
    /**
     * Private and read by every span click, which sets it back to true afterwards; nothing in this
     * class sets it false, so span clicks act each time.
     */
    private boolean mIsShowClickEvent = true;
    /**
     * View the base class uses for the head-image margin; initView sets it to the text container,
     * or to msg_layout for right-hand rows.
     */
    private View mContentForHeader;

    /**
     * Bound per-row instances are created through newViewHolder, which passes on the direction of
     * the instance built with the public constructor.
     */
    private TextHolder(IMChatContext fragmentChat, int direct, IIMChatListAdapterCtrl outerCtrl) {
        super(fragmentChat, direct, outerCtrl);
    }

    public TextHolder(int direct) {
        super(direct);
    }

    @Override
    public int getRootLayout(Object viewType) {
        // Direction 2 is the side isForViewType gives to messages with was_me set, so it gets the
        // right-hand layout; every other value gets the left layout.
        if(mDirect == 2){
            return R.layout.im_chat_item_text_right;
        }
        return R.layout.im_chat_item_text_left;
    }

    @Override
    public boolean isForViewType(Object data, int viewType) {
        // Matches only TextMessage, and only when the holder's side agrees with the sender: a
        // message with was_me needs mDirect 2, any other needs mDirect 1.
        if (data instanceof TextMessage) {
            ChatBaseMessage msg = (ChatBaseMessage) data;
            if (msg.was_me) {
                return mDirect == 2;
            } else {
                return mDirect == 1;
            }
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext fragmentChat, IIMChatListAdapterCtrl outerCtrl) {
        return new TextHolder(fragmentChat, mDirect, outerCtrl);
    }


    @Override
    protected void bindCustomView(TextMessage item, final int position, View.OnClickListener commonClickListener) {
        // Order matters: handleCommonView stores mMessage, which handleRightCtrl later passes to
        // updateRightReadingStatus.
        handleCommonView(item);
        handleTagView(item);
        handleTopTagView(item);
        handleCommonCtrl(commonClickListener);
        if (mDirect == 2) {
            handleRightCtrl(commonClickListener);
        }
    }

    @Override
    protected View initMsgContentViewForBackground() {
        return mTextContentContainer;
    }

    @Override
    protected View initMsgContentViewForMarginHead() {
        return mContentForHeader;
    }

    private void handleCommonView(final TextMessage msg) {
        this.mMessage = msg;
        // Whitespace is trimmed before both the greeting check and span building, so all span
        // offsets refer to the trimmed text.
        CharSequence text = msg.planText.trim();
        // isShowed lives on the message object, so the greeting log fires once per message even
        // when scrolling rebinds the row.
        if (!msg.isShowed) {
            actionLog(text);
            msg.isShowed = true;
        }
        handleSpanView(mContentTextView, text.toString(), msg.richtext_format);

    }

    private void handleCommonCtrl(final View.OnClickListener commonClickListener) {
        // Runs on every bind for both sides, while initView only sets this for left-hand rows.
        mContentTextView.setTextIsSelectable(true);

        if (mStatusImgView != null) {
            mStatusImgView.setOnClickListener(commonClickListener);
        }
    }

    @Override
    protected View getLongClickTargetView() {
        return mContentTextView;
    }

    @Override
    protected List<String> getLongClickActions() {
        //群公告只保留复制和删除
        if (null != mMessage && null != mMessage.message
                && IMUtils.checkGroupNoticeMessage(mMessage.message)) {
            // Group notices offer only copy and delete; other messages also offer recall and the
            // quick-phrase entry. Actions other than copy and quick-phrase are handled by the base
            // class.
            return Arrays.asList(MSG_ACTION_COPY, "删除");
        }
        return Arrays.asList(MSG_ACTION_COPY, "删除", "撤回", MSG_ACTION_QUICKMSG);
    }

    @Override
    protected void handleLongClickActions(String action) {
        if (MSG_ACTION_COPY.equals(action)) {
            copyMsg(mContentTextView.getText().toString());
        } else if (MSG_ACTION_QUICKMSG.equals(action)) {
            ActionLogUtils.writeActionLogNC(getChatContext().getContext(), "quickinput", "addnewclick");
            String data = mContentTextView.getText().toString();
            // Caps the quick phrase at 150 characters: for a 200-character message, only the first
            // 150 characters go to the bottom bar through IMBottomQuickAddEvent.
            if (data.length() > 150) {
                data = data.substring(0, 150);
            }
            getChatContext().postEvent(new IMBottomQuickAddEvent(data));
        } else {
            super.handleLongClickActions(action);
        }
    }

    private void handleTagView(TextMessage message) {
        String extra = "";
        // extra is read from the raw IMMessage content and parsed as JSON; if there is no message
        // or no content it stays empty and the tag is hidden.
        if (message.message != null && message.message.getMsgContent() != null) {
            extra = ((IMMessage) message.message.getMsgContent()).extra;
        }
        if (!TextUtils.isEmpty(extra)) {
            JSONObject json = null;
            try {
                json = new JSONObject(extra);
                // optString returns an empty string when messageTag is absent, and the tag then
                // stays hidden.
                String tagName = json.optString("messageTag");

                if (!TextUtils.isEmpty(tagName)) {
                    mTagTextView.setVisibility(View.VISIBLE);
                    mTagTextView.setText(tagName);
                    return;
                }
            } catch (Exception e) {
                // Invalid JSON is logged and falls through to hiding the tag, the same outcome as
                // an empty extra.
                LOGGER.e(e);
            }
        }
        mTagTextView.setVisibility(View.GONE);
    }

    /**
     * 添加顶部标签
     *
     * @param message
     */
    private void handleTopTagView(TextMessage message) {
        // refer is empty when there is no raw message. The top tag is shown only on the job trade
        // line, and only if the talk handle returns a non-empty tag for "job".
        String refer = message.message == null ? "" : message.message.getRefer();
        if (!TradeLineManagerUtils.isJobTradeLine(message.getRootCateId(), refer)) {
            mTopTagView.setVisibility(View.GONE);
            return;
        }
        String topTag = IMClient.getIMTalkHandle().getTextMsgTopTag("job", message.message);
        if (!TextUtils.isEmpty(topTag)) {
            mTopTagView.setVisibility(View.VISIBLE);
            mTopTagView.setText(topTag);
        } else {
            mTopTagView.setVisibility(View.GONE);
        }
    }

    private void handleRightCtrl(final View.OnClickListener commonClickListener) {
        // Only right-hand rows reach this; msg_layout is looked up on every bind instead of being
        // cached.
        getRootView().findViewById(R.id.msg_layout).setOnClickListener(commonClickListener);

        updateRightReadingStatus(mMessage);
    }

    private void updateRightReadingStatus(TextMessage message) {
        // Compared with the message's lastedMsgId below, but only when it is above -1.
        long otherShowId = mIMChatController.getOtherShowedLastMsgId();

        boolean isFromGroup = message.message.mTalkType == Constant.TalkType.TALKTYPE_GROUP;
        // The label shows only for non-group messages whose state is 1. With otherShowId 50, a
        // message with lastedMsgId 48 shows as read and one with 52 as unread. When otherShowId is
        // not above -1, the label shows as unread. In every other case it is hidden.
        if (!isFromGroup && otherShowId > -1L && message.state == 1) {
            updateUIByOtherShowed(true, message.lastedMsgId <= otherShowId);
        } else if (!isFromGroup && message.state == 1) {
            updateUIByOtherShowed(true, false);
        } else {
            updateUIByOtherShowed(false);
        }
    }

    private void updateUIByOtherShowed(boolean show) {
        updateUIByOtherShowed(show, false);
    }

    private void updateUIByOtherShowed(boolean show, boolean hasdRead) {
        // Only right-hand rows look up mChatTextStatus in initView, so for any other row this
        // returns without change.
        if (mChatTextStatus == null) {
            return;
        }
        if (show) {
            mChatTextStatus.setVisibility(View.VISIBLE);
            // hasdRead chooses between the read and the unread label, each with its own text
            // color.
            if (hasdRead) {
                mChatTextStatus.setText("已读");
                mChatTextStatus.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                mChatTextStatus.setText("未读");
                mChatTextStatus.setTextColor(Color.parseColor("#FD866A"));
            }
        } else {
            mChatTextStatus.setVisibility(View.GONE);
        }
    }

    private void actionLog(CharSequence text) {
        // Logs only when the text exactly equals the preset greeting; empty text returns at once.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.equals("您好，在吗？我对您的帖子非常感兴趣哦，有时间就跟我联系吧", text)) {
            ActionLogUtils.writeActionLogNC(getContext(), "imauto", "collectto");
        }
    }

    @Override
    protected void initView(View itemRootView) {
        mContentTextView = (TextView) itemRootView.findViewById(R.id.chat_text_content);
        // Right-hand rows are not made selectable here, but handleCommonCtrl makes both sides
        // selectable on each bind.
        if (mDirect != 2) {
            mContentTextView.setTextIsSelectable(true);
        }
        // Both fields start as the content container; right-hand rows then switch the head-margin
        // view to msg_layout and also look up the status label.
        mTextContentContainer = mContentForHeader = itemRootView.findViewById(R.id.chat_text_content_container);
        if (mDirect == 2) {
            mChatTextStatus = (TextView) itemRootView.findViewById(R.id.chat_text_status);
            mContentForHeader = itemRootView.findViewById(R.id.msg_layout);
        }
        mTagTextView = (TextView) itemRootView.findViewById(R.id.chat_text_tag);
        mTopTagView = (TextView) itemRootView.findViewById(R.id.chat_text_top_tag);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(TextMessage message) {
        return true;
    }

    /**
     * Builds the shown text in passes: emoji conversion first, then clickable spans for emails,
     * URLs and phone numbers, each found by a regex over text. Every span draws in the view's link
     * color for its current state, without underline. A null view makes this a no-op.
     */
    public void handleSpanView(final TextView textView, String text, IMRichText richText) {
        if (textView == null) {
            return;
        }
        // Carriage returns become newlines before matching, so "a\r\nb" becomes "a\n\nb".
        if (text.contains("\r")) {
            text = text.replace("\r", "\n");
        }
        //获取输出格式替换后的文本
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(text, 20);
        //电子邮件解析
        Matcher emailMatcher = StrUtils.getEmailPattern().matcher(text);
        while (emailMatcher.find()) {
            final String url = text.substring(emailMatcher.start(),
                    emailMatcher.end());
            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) { // 改变ClickSpan的默认样式
                    super.updateDrawState(ds);
                    ds.setColor(textView.getLinkTextColors().getColorForState(
                            textView.getDrawableState(), 0));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    // Opens a mail composer with the matched address as both recipient and
                    // subject; a failure such as no app handling the intent is logged rather than
                    // thrown.
                    if (mIsShowClickEvent) {
                        try {
                            //邮件点击事件处理
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:" + url));
                            data.putExtra(Intent.EXTRA_SUBJECT, url);
                            view.getContext().startActivity(data);
                        } catch (Exception e) {
                            IMLogs.logE("mailto", e);
                        }
                    }
                    mIsShowClickEvent = true;
                }
            }, emailMatcher.start(), emailMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //URLSpan解析
        Matcher urlMatcher = StrUtils.getUrlPattern().matcher(text);
        while (urlMatcher.find()) {
            final String url = urlMatcher.group();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) { // 改变ClickSpan的默认样式
                    super.updateDrawState(ds);
                    ds.setColor(textView.getLinkTextColors().getColorForState(
                            textView.getDrawableState(), 0));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    if (mIsShowClickEvent) {
                        // Passes the session's own uid when the bound message was sent by this
                        // side, and the partner's id otherwise.
                        IMOpenUrlUtils.openUrl(view.getContext(), url, mMessage.was_me ?
                                getChatContext().getIMSession().mUid :
                                getChatContext().getIMSession().mPatnerID);
                    }
                    mIsShowClickEvent = true;
                }
            }, urlMatcher.start(), urlMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        //电话号码匹配
        final String p = "(\\+\\d{2})?\\d*\\-?(\\d*\\-?)?\\d+";
        // Candidate runs are an optional "+" with two digits, then digits with up to two optional
        // hyphens. A run gets a span only if it also fully matches StrUtils' number pattern and is
        // 1 to 11 characters long, so an 11-digit run can qualify while a 12-character run never
        // does.
        Pattern phonePattern = Pattern.compile(p);

        Matcher telMatcher = phonePattern.matcher(text);

        while (telMatcher.find()) {
            final String contentPhone = telMatcher.group();
            Matcher phoneMatcher = StrUtils.getNumberPattern().matcher(contentPhone);

            if (phoneMatcher.matches()) {
                if (contentPhone.length() < 12 && contentPhone.length() > 0) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) { // 改变ClickSpan的默认样式
                            super.updateDrawState(ds);
                            ds.setColor(textView.getLinkTextColors().getColorForState(
                                    textView.getDrawableState(), 0));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View view) {
                            if (mIsShowClickEvent) {
								try {
								    //跳转至拨号面板
								    TradeLineManagerUtils tradeLineManagerUtils = new TradeLineManagerUtils(getContext());
								    String rootCateId = getChatContext().getIMSession().mRootCateId;
								    String cateId = getChatContext().getIMSession().mCateId;
								    String refer = getChatContext().getIMSession().getMsgRefer();
								    String otherUid = getChatContext().getIMSession().mPatnerID;
								    // On the car trade line the phone click is logged with session
								    // data before the dialer opens; any failure in this block is
								    // logged, not thrown.
								    if (tradeLineManagerUtils.isCarTradeLine(rootCateId, cateId)) {
								        ActionLogUtils.writeActionLogNCWithMap(getContext(), "weiliao_neirong",
								                "weiliao_textdianhuaclick", tradeLineManagerUtils
								                        .getCarTradeLineActionData(rootCateId, cateId, refer, otherUid));
								    }

								    Intent data = new Intent(Intent.ACTION_DIAL);
								    // ACTION_DIAL only fills in the number in the dialer; it does
								    // not place the call.
								    data.setData(Uri.parse("tel:" + contentPhone));
								    view.getContext().startActivity(data);
								} catch (Exception e) {
								    IMLogs.logE("tel:", e);
								}
                            }
                            mIsShowClickEvent = true;
                        }
                    }, telMatcher.start(), telMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

        // Text and LinkMovementMethod are applied for a non-empty result, and an empty result
        // clears the text; LinkMovementMethod is what routes taps to the spans.
        if (!TextUtils.isEmpty(spannableString)) {
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText("");
        }

    }



}
