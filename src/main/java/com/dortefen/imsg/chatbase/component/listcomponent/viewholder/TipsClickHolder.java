/*
 * Renders a tip row in the chat list as hint text followed by a clickable action text.
 * bindCustomView first lets the message draw itself through onBindView. Otherwise it builds the
 * text with handleSpanView and logs one show event per message. A click goes to TipsClickableSpan,
 * which logs it and lets the message handle it through onHintText. If the message doesn't handle
 * it, the span records click state and runs the action, either as an IM URI that becomes an
 * IMDeliveryEvent or as a page jump. It then clears temporary tips for certain click texts.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.helper.IMActionHelper;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.PageTransferManager;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * im的提示面板，点击后作用是相应功能，而不是文本显示内容
 */
public class TipsClickHolder extends ChatBaseViewHolder<TipsClickMessage> {

    /**
     * Single view holding the hint and the clickable part; it is hidden when both texts are empty.
     */
    private TextView mTipTextView = null;

    /**
     * Bound per-row instances are made by newViewHolder, which passes on the direction of the
     * instance built with the public constructor.
     */
    private TipsClickHolder(IMChatContext fragmentChat, int direct, IIMChatListAdapterCtrl outerCtrl) {
        super(fragmentChat, direct, outerCtrl);
    }

    @Override
    public int getRootLayout(Object viewType) {
        return R.layout.im_item_chat_tips_click;
    }
    public TipsClickHolder(int direct) {
        super(direct);
    }

    @Override
    public boolean isForViewType(Object data, int viewType) {
        // Any TipsClickMessage matches regardless of direction or sender.
        if (data instanceof TipsClickMessage) {
            return true;
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext fragmentChat, IIMChatListAdapterCtrl outerCtrl) {
        return new TipsClickHolder(fragmentChat, mDirect, outerCtrl);
    }

    @Override
    protected void bindCustomView(TipsClickMessage item, final int position, View.OnClickListener commonClickListener) {
        // When the message's own onBindView returns true, it has rendered the row, and the default
        // text and show log are skipped.
        if (item != null && item.onBindView(this, position, commonClickListener)) {
            return;
        }
        CharSequence charSequence = handleSpanView(this, item, position);

        // Empty hint and click text hide the view rather than leaving a blank row.
        if (!TextUtils.isEmpty(charSequence)) {
            mTipTextView.setVisibility(View.VISIBLE);
            mTipTextView.setText(charSequence);
            mTipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mTipTextView.setVisibility(View.GONE);
        }
        // isShowed is kept on the message, so tipsshow is logged once per message rather than per
        // rebind. The content field is hint plus click text, and the root category falls back to
        // empty when the session or its id is null.
        if (!item.isShowed) {
            try {
                JSONObject logJson = new JSONObject();
                String hintText = TextUtils.isEmpty(item.hintText) ? "" : item.hintText;
                String clickText = TextUtils.isEmpty(item.clickText) ? "" : item.clickText;
                String rootCate = "";
                if (getChatContext().getIMSession() != null && getChatContext().getIMSession().mRootCateId != null) {
                    rootCate = getChatContext().getIMSession().mRootCateId;
                }
                logJson.put("content", hintText + clickText);
                ActionLogs.writeActionLog(getContext(), "imdetail", "tipsshow", rootCate, logJson);
            } catch (Exception e) {
                LOGGER.e(e);
            }

            item.isShowed = true;
        }
    }

    public CharSequence handleSpanView(TipsClickHolder holder, TipsClickMessage item, int position) {
        // Joins hint and click text, treating empty or null as "", and marks only the click part.
        // Example: hint "abc" and click "xy" give "abcxy", with the span covering offsets 3 to 5.
        // Without click text the result has no span.
        String text = TextUtils.isEmpty(item.hintText) ? "" : item.hintText;
        text = text + (!TextUtils.isEmpty(item.clickText) ? item.clickText : "");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        if (!TextUtils.isEmpty(item.clickText)) {

            int start = TextUtils.isEmpty(item.hintText) ? 0 : item.hintText.length();
            int end = start + (!TextUtils.isEmpty(item.clickText) ? item.clickText.length() : 0);
            spannableString.setSpan(new TipsClickableSpan(holder, getChatContext(), item, position), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    protected void initView(View itemRootView) {
        mTipTextView = (TextView) itemRootView.findViewById(R.id.tips_hint);
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(TipsClickMessage message) {
        return false;
    }

    /**
     * Holds what a click needs: the message, the chat context for session data and events, the
     * position passed to onHintText, and the holder for its context.
     */
    public static class TipsClickableSpan extends ClickableSpan {

        private TipsClickMessage tipMessage;
        private IMChatContext imChatContext;
        private int mPos;
        private TipsClickHolder viewHolder;

        public TipsClickableSpan(TipsClickHolder viewHolder, IMChatContext imChatContext, TipsClickMessage item, int position) {
            this.tipMessage = item;
            this.imChatContext = imChatContext;
            mPos = position;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            try {
                // The inner try keeps a logging failure from stopping the click handling, and the
                // outer try logs any later failure instead of letting it leave the click.
                try {
                    JSONObject logJson = new JSONObject();
                    String hintText = TextUtils.isEmpty(tipMessage.hintText) ? "" : tipMessage.hintText;
                    String clickText = TextUtils.isEmpty(tipMessage.clickText) ? "" : tipMessage.clickText;
                    String rootCate = "";
                    if (imChatContext.getIMSession() != null && imChatContext.getIMSession().mRootCateId != null) {
                        rootCate = imChatContext.getIMSession().mRootCateId;
                    }
                    logJson.put("content", hintText + clickText);
                    ActionLogs.writeActionLog(viewHolder.getContext(), "imdetail", "tipsclick", rootCate, logJson);
                } catch (Exception e) {
                    LOGGER.e(e);
                }
                //bind自己处理点击事件
                if (tipMessage.onHintText(viewHolder, mPos)) {
                    return;
                }
                // This click text resets publish_tips_show_times to 0. Other tips that have a
                // contentType store the click time under a key built from the current uid and the
                // contentType.
                if (TextUtils.equals("发布求搭伙", tipMessage.clickText)) {
                    //点击了发布求搭伙后，提示置为0
                    PrivatePreferencesUtils.saveInt("publish_tips_show_times", 0);
                } else {
                    if (!TextUtils.isEmpty(tipMessage.contentType)) {
                        long requestTime = System.currentTimeMillis();
                        IMClient.getIMUserHandle()
                                .setInfoForKey("im_tips_click_info" + IMClient.getIMUserHandle().getCurUid() + tipMessage.contentType, requestTime, 0);
                    }
                }

                //针对string中的超链进行分装处理
                handAction(v.getContext(), tipMessage.action);
                // Runs after the action. One exact hint/click pair records a timestamp through
                // setInfoPerfect, while two other click texts delete the temporary tip through the
                // chat context's message operator.
                if (TextUtils.equals(tipMessage.clickText, "请完善资料") && TextUtils.equals(tipMessage.hintText,
                        "让Ta更了解你！")) {
                    long requestTime = System.currentTimeMillis();
                    IMClient.getIMUserHandle()
                            .setInfoPerfect(requestTime, 0);
                } else if (TextUtils.equals(tipMessage.clickText, "点此为Ta评分！") ||
                        TextUtils.equals(tipMessage.clickText, "发布求搭伙")) {
                    //点击提示后，删除临时tips消息
                    if (imChatContext != null) {
                        imChatContext.getMsgOperator().deleteTempTipsMsg();
                    }
                }

            } catch (Exception e) {
                IMLogs.logE("TipsClickableSpan:onClick", e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            try {
                // Uses a fixed link color without underline for every tip, whatever the view's own
                // link colors are.
                ds.setColor(Color.parseColor("#37AAFD"));
                ds.setUnderlineText(false);
            } catch (Exception e) {
                IMLogs.logE("handleSpanView", e);
            }
        }

        public void handAction(Context context, String action) {
            // An empty action does nothing; IM-protocol actions are parsed and passed to
            // handIMUri, and every other string goes to PageTransferManager.jump.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if(IMActionHelper.isIMUriProtocol(action)){
                Uri uri = Uri.parse(action);
                handIMUri(context, uri);
            }else{
                PageTransferManager.jump(context, action);
            }
        }

        public void handIMUri(Context context, Uri uri) {

            // The second path segment picks the branch: "/x/create_resume" gives segments "x" and
            // "create_resume". Fewer than two segments, or any other name, does nothing.
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() >= 2) {
                if ("create_resume".equals(pathSegments.get(1))) {
                    try {
                        ActionLogUtils.writeActionLogNC(context, "resume", "resmcreatetipsclick");
                        // params must be present and hold URL-encoded JSON; URLDecoder throws on
                        // null, and bad JSON throws too, and both end in the catch and are logged.
                        String params = uri.getQueryParameter("params");
                        params = URLDecoder.decode(params, "utf-8");
                        JSONObject jsonObject = new JSONObject(params);
                        // Only JSON containing infoid posts an event; this branch sends type 1
                        // with an empty actionUrl.
                        if (jsonObject.has("infoid")) {
                            if (imChatContext != null) {
                                IMDeliveryEvent deliveryEvent =
                                        new IMDeliveryEvent();
                                deliveryEvent.type = 1;
                                deliveryEvent.infoId = jsonObject.optString("infoid");
                                deliveryEvent.actionUrl = "";
                                imChatContext.postEvent(deliveryEvent);
                            }
                        }
                    } catch (Exception e) {
                        IMLogs.logE("TipsClickHolder,handIMUri", e);
                    }
                } else if ("hand_resume".equals(pathSegments.get(1))) {
                    try {
                        ActionLogUtils.writeActionLogNC(context, "resume", "touditipsclick");
                        String params = uri.getQueryParameter("params");
                        params = URLDecoder.decode(params, "utf-8");
                        JSONObject jsonObject = new JSONObject(params);
                        if (jsonObject.has("infoid")) {
                            if (imChatContext != null) {
                                IMDeliveryEvent deliveryEvent =
                                        new IMDeliveryEvent();
                                // Same flow as the create_resume branch, but with type 2 and
                                // actionUrl left unset.
                                deliveryEvent.type = 2;
                                deliveryEvent.infoId = jsonObject.optString("infoid");
                                imChatContext.postEvent(deliveryEvent);
                            }
                        }
                    } catch (Exception e) {
                        IMLogs.logE("TipsClickHolder,handIMUri", e);
                    }
                }
            }

        }

        /**
         * 针对json格式字符串中的跳转事件，做日志统计
         */
        private void handLogAction(Context context, String action) {

            // Applies the same path checks as handIMUri, but only writes a show log for
            // create_resume or hand_resume and does nothing else.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if(IMActionHelper.isIMUriProtocol(action)){
                Uri uri = Uri.parse(action);
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.size() >= 2) {
                    if ("create_resume".equals(pathSegments.get(1))) {
                        ActionLogUtils.writeActionLogNC(context, "resume", "resmcreatetipsshow");

                    } else if ("hand_resume".equals(pathSegments.get(1))) {
                        ActionLogUtils.writeActionLogNC(context, "resume", "touditipsshow");
                    }
                }
            }


        }
    }
}
