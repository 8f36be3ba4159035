/*
 * Renders text chat messages in a tribe chat list, with one holder instance per side: direct 1 for
 * received messages on the left layout, 2 for the user's own on the right. Binding stores the
 * message and logs one action the first time a given message is shown. It then turns the trimmed
 * text into a spannable with emoji plus clickable email, URL and phone-number spans. A long press
 * opens a copy/delete/revoke popup and clears mIsShowClickEvent, so the next span click is
 * ignored; each span click resets the flag.
 */
package com.dortefen.imsg.tribe.component.list.holder;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chat.emoji.FaceConversionUtil;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.IMOpenUrlUtils;
import com.dortefen.imsg.utils.StrUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TribeTextHolder extends ChatBaseViewHolder<TextMessage> {

    private TextView mContentTextView = null;
    private TextMessage mMessage;
    private TextView mChatTextStatus;
    /**
     * Shared by every span of this holder; false suppresses exactly one span action, after which
     * that span's onClick sets it back to true.
     */
    private boolean mIsShowClickEvent = true;

    /**
     * These positions match the order of the labels passed to the popup: copy, delete, revoke.
     */
    private static final int COPY = 0;
    private static final int DEL = 1;
    private static final int REVOKE = 2;


    /**
     * Prototype constructor that only fixes the direction; newViewHolder creates the bound
     * instances with the chat context and the adapter control.
     */
    public TribeTextHolder(int direct) {
        super(direct);
    }

    private TribeTextHolder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl adapterCtrl) {
        super(chatContext, direct, adapterCtrl);
    }

    @Override
    public int getRootLayout(Object type) {
        if (mDirect == 2) {
            return R.layout.im_chat_item_text_right;
        } else {
            return R.layout.im_chat_item_text_left;
        }
    }

    /**
     * Accepts only TextMessage items whose sender side matches this holder: was_me requires direct
     * 2, and anything else requires direct 1. A prototype with any other direct value claims no
     * items.
     */
    @Override
    public boolean isForViewType(Object src, int position) {
        if (src instanceof TextMessage) {
            boolean src_was_me = ((ChatBaseMessage) src).was_me;
            if (src_was_me) {
                if (mDirect == 2) {
                    return true;
                }
            } else {
                if (mDirect == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        return new TribeTextHolder(chatContext, mDirect, adapterCtrl);
    }

    @Override
    protected void bindCustomView(TextMessage item, int position, View.OnClickListener clickListener) {
        // handleCommonView runs first because it sets mMessage, which the span clicks and the
        // delete action read.
        handleCommonView(item);
        handleCommonCtrl(clickListener);
        if (mDirect == 2) {
            handleRightCtrl(clickListener);
        }
    }

    private void handleCommonView(TextMessage item) {
        mMessage = item;
        // The trimmed text feeds both the action log and the spans, so span offsets refer to the
        // trimmed string.
        CharSequence charSequence = item.planText.trim();
        // isShowed lives on the message, so rebinding the same message after scrolling does not
        // log again.
        if (!mMessage.isShowed) {
            actionLog(charSequence);
            mMessage.isShowed = true;
        }
        handleSpanView(mContentTextView, charSequence.toString(), item.richtext_format);
    }

    private void handleCommonCtrl(View.OnClickListener clickListener) {
        // Calling this on every bind also makes right-side rows selectable, which initView leaves
        // as they are.
        mContentTextView.setTextIsSelectable(true);
        mContentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIsShowClickEvent = false;
                showLongClickPopView(mContentTextView, mLongClickItemListener, "复制", "删除", "撤回");
                return true;
            }
        });
        if (mStatusImgView != null) {
            mStatusImgView.setOnClickListener(clickListener);
        }
    }

    private void handleRightCtrl(View.OnClickListener clickListener) {
        // Only right-side rows make the whole bubble clickable, handing taps to the adapter's
        // click listener.
        View messageLayout = getRootView().findViewById(R.id.msg_layout);
        messageLayout.setOnClickListener(clickListener);
    }

    private void actionLog(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }
        // Writes the log only when the trimmed text equals this fixed greeting exactly; any other
        // text, including a variant with extra characters, is ignored.
        if (TextUtils.equals("您好，在吗？我对您的帖子非常感兴哦，有时间就跟我联系吧", charSequence)) {
            ActionLogUtils.writeActionLogNC(getContext(), "imauto", "collectto");
        }
    }

    final IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View root, View v, int position) {
            switch (position) {
                case COPY:
                    copyMsg(mContentTextView.getText().toString());
                    break;
                case REVOKE:
                    revokeMsg();
                    break;
                case DEL:
                    // A missing message or a msg_id of 0 means there is nothing to delete, so the
                    // popup action is dropped.
                    if (mMessage == null || mMessage.msg_id == 0l) {
                        return;
                    }
                    try {
                        delMsg(mMessage);
                    } catch (Exception e) {
                        IMLogs.logE("TextHolder, msg id is formatExcepiont+" + mMessage.msg_id, e);
                    }
                    break;

            }
        }
    };


    public void handleSpanView(final TextView tv_content, final String content, IMRichText richtext_format) {
        if (tv_content == null) {
            return;
        }

        // Emoji conversion produces the base spannable; the link spans below are set on it using
        // offsets into content.
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(content, 20);
        Matcher p = StrUtils.getEmailPattern().matcher(content);
        while (p.find()) {
            final String email = content.substring(p.start(), p.end());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mIsShowClickEvent) {
                        try {
                            Intent et = new Intent(Intent.ACTION_SENDTO);
                            et.setData(Uri.parse("mailto:" + email));
                            et.putExtra(Intent.EXTRA_SUBJECT, email);
                            widget.getContext().startActivity(et);
                        } catch (Exception e) {
                            IMLogs.logE("mailto", e);
                        }

                    }
                    mIsShowClickEvent = true;
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Link spans take the TextView's link color for its current drawable state (0
                    // when none matches) and drop the underline.
                    ds.setColor(tv_content.getLinkTextColors().getColorForState(tv_content.getDrawableState(), 0));
                    ds.setUnderlineText(false);
                }
            }, p.start(), p.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        Matcher m = StrUtils.getUrlPattern().matcher(content);
        while (m.find()) {
            final String url = m.group();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mIsShowClickEvent) {
                        // Passes the current user's uid for the user's own messages and the
                        // partner's id for received ones.
                        String mPatnerID = mMessage.was_me ? getChatContext().getIMSession().mUid : getChatContext()
                                .getIMSession().mPatnerID;
                        IMOpenUrlUtils.openUrl(widget.getContext(), url, mPatnerID);
                    }
                    mIsShowClickEvent = true;
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(tv_content.getLinkTextColors().getColorForState(tv_content.getDrawableState(), 0));
                    ds.setUnderlineText(false);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Every part of this pattern is optional, so it also matches empty and hyphen-only runs;
        // those are filtered by the number-pattern check and the length limit below.
        Pattern pattern = Pattern.compile("(\\+\\d{2})?\\d*\\-?(\\d*\\-?)?\\d*");
        Matcher telPhone = pattern.matcher(content);

        while (telPhone.find()) {
            final String subNumbers = telPhone.group();
            // Only matches shorter than 12 characters get a dial span: an 11-digit run such as
            // 13800138000 qualifies on length, while a 12-digit run does not.
            if (StrUtils.getNumberPattern().matcher(subNumbers).matches() && subNumbers.length() < 12) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mIsShowClickEvent) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + subNumbers);
                                intent.setData(data);
                                widget.getContext().startActivity(intent);
                            } catch (Exception e) {
                                IMLogs.logE("tel:", e);
                            }
                        }
                        mIsShowClickEvent = true;
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(tv_content.getLinkTextColors().getColorForState(tv_content.getDrawableState(), 0));
                        ds.setUnderlineText(false);
                    }
                }, telPhone.start(), telPhone.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }
        // An empty result leaves the TextView's existing text unchanged; LinkMovementMethod is
        // what lets the clickable spans receive taps.
        if (!TextUtils.isEmpty(spannableString)) {
            tv_content.setText(spannableString);
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void initView(View root) {
        // Left rows are made selectable here; right rows hide the status text and become
        // selectable only when bound.
        mContentTextView = root.findViewById(R.id.chat_text_content);
        if (mDirect != 2) {
            mContentTextView.setTextIsSelectable(true);
        }
        if (mDirect == 2) {
            mChatTextStatus = root.findViewById(R.id.chat_text_status);
            mChatTextStatus.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(TextMessage item) {
        return true;
    }
}
