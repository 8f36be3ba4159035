/*
 * Renders a shop card chat message as a vertical stack of text rows and button rows with two
 * buttons per row. Taps on those elements send a text message, open a page, call the shop server,
 * or post a location event. A direction-only instance answers isForViewType and getRootLayout and
 * creates working holders through newViewHolder, which sets up the inflater; initView then finds
 * the card container and bindCustomView fills it from the bound bean. Each clickable view carries
 * its element as its tag, and the shared click listener reads it back to choose the action, while
 * a long press offers delete and revoke on the last bound message.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.gmacs.core.IBangBangManager;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.message.Message;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.views.WubaIMDialog;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.ShopCommonCardBean;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMChatSendLocationEvent;
import com.dortefen.imsg.chatbase.msg.IIMMsgSend;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.TimeElapsedUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.imsg.utils.WRTCNetworkUtil;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * BangBang chat list shop common card view holder.
 *
 */
public class ShopCommonCardHolder extends ChatBaseViewHolder<ShopCommonCardBean> {

    /**
     * User source value that marks the shop side of a conversation; requestBangBangServer compares
     * the sender and then the receiver against it.
     */
    private final static int SHOP_SOURCE = 9999;

    /**
     * Prefixes matched case-insensitively in openActionUrl: the first is parsed directly as a jump
     * URI, while the two web prefixes are wrapped in a common page jump.
     */
    private final static String SCHEMA_WBMAIN = "wbmain://";
    private final static String SCHEMA_HTTP = "http://";
    private final static String SCHEMA_HTTPS = "https://";

    private LayoutInflater mInflater;
    private LinearLayout mCardLayout;
    /**
     * Last bound bean; used to skip rebuilding the same card, as the source of the Message for
     * ajax requests, and as the target of long-press delete and revoke.
     */
    private ShopCommonCardBean mMessage;

    /**
     * Positions of the long-press menu items; they must match the order of the two labels passed
     * to showLongClickPopView in initView.
     */
    private static final int DEL = 0;
    private static final int REVOKE = 1;


    /**
     * Direction-only instance: mInflater stays null, so it serves for view-type matching and for
     * creating holders, not for binding element views.
     */
    public ShopCommonCardHolder(int mDirect) {
        super(mDirect);
    }

    /**
     * Holder created by newViewHolder; the inflater from the chat context is required by every
     * element-view factory below.
     */
    private ShopCommonCardHolder(IMChatContext chatContext, int direction, IIMChatListAdapterCtrl chatListAdapter) {
        super(chatContext, direction, chatListAdapter);
        mInflater = LayoutInflater.from(chatContext.getContext());
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(ShopCommonCardBean shopCommonCardBean) {
        return true;
    }

    @Override
    protected void initView(View parentView) {
        mCardLayout = (LinearLayout) parentView.findViewById(R.id.card_layout);
        // A long press anywhere on the card opens the option popup anchored on the card; returning
        // true consumes the event so no click follows it.
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickPopView(ShopCommonCardHolder.this.mCardLayout, mLongClickItemListener,
                        "删除", "撤回");
                return true;
            }
        });
    }

    @Override
    protected void bindCustomView(ShopCommonCardBean message, int position, View.OnClickListener customComponentClickListenerParam) {
        if (message == null) {
            return;
        }
        //绑定视图效率优化
        if (mMessage != null && mMessage.linkedMsgId == message.linkedMsgId) {
            return;
        }
        mMessage = message;
        // Cleared before the empty check, so a card with no elements shows an empty container
        // instead of the previous card's views.
        mCardLayout.removeAllViews();
        final List<ShopCommonCardBean.ShopCommonCardElement> cardElementList = message.element;
        if (cardElementList == null || cardElementList.isEmpty()) {
            return;
        }
        // Unsupported element types produce null and are skipped, keeping the supported ones in
        // their original order.
        for (ShopCommonCardBean.ShopCommonCardElement item : cardElementList) {
            final View elementView = createShopCommonElementView(item);
            if (elementView != null) {
                mCardLayout.addView(elementView);
            }
        }
    }

    /**
     * Only the "text" and "buttons" types are rendered; any other type, including null, gives
     * null.
     */
    private View createShopCommonElementView(ShopCommonCardBean.ShopCommonCardElement element) {
        if ("text".equals(element.type)) {
            return createTextElementView(element);
        } else if ("buttons".equals(element.type)) {
            return createButtonGroupElementView(element);
        }
        return null;
    }

    /**
     * Create element view of type of text.
     *
     * @param element Data of ShopCommonCardElement
     * @return View a plain text view if the element has an empty action, otherwise a clickable one
     */
    private View createTextElementView(ShopCommonCardBean.ShopCommonCardElement element) {
        final TextView textView;
        // Only an exact empty-string action selects the plain layout; a null action takes the
        // clickable branch, where the click listener matches no action and does nothing.
        if ("".equals(element.action)) {
            textView = (TextView) mInflater.inflate(R.layout.im_item_chat_shop_common_card_text, mCardLayout, false);
            textView.setText(element.text);
        } else {
            textView = (TextView) mInflater.inflate(R.layout.im_item_chat_shop_common_card_text_action,
                    mCardLayout, false);
            textView.setText(element.text);
            textView.setTag(element);
            textView.setOnClickListener(mClickedElement);
        }
        return textView;
    }

    /**
     * Create child elements view of type of button group.
     *
     * @param element Data of ShopCommonCardElement
     * @return View Will return null if parameter {@code element} has no children.
     */
    private View createButtonGroupElementView(ShopCommonCardBean.ShopCommonCardElement element) {
        if (element.childs == null || element.childs.isEmpty()) {
            return null;
        }

        // Built in code rather than inflated: a vertical column whose children are horizontal rows
        // of at most two buttons.
        final LinearLayout groupLayout = new LinearLayout(mCardLayout.getContext());
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        //add childs into parent as groups
        final List<ShopCommonCardBean.ShopCommonCardElement> childs = element.childs;
        final int childsCount = childs.size();
        // Steps by two: with five children the rows hold indices (0,1), (2,3) and (4), the last
        // row having only a left button.
        for (int currentIndex = 0; currentIndex < childsCount; currentIndex += 2) {
            //every 2 childs are a group layout.
            final LinearLayout groupInnerLayout = new LinearLayout(mCardLayout.getContext());
            groupInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
            //left position of group
            final ShopCommonCardBean.ShopCommonCardElement leftElement = childs.get(currentIndex);
            if (leftElement != null) {
                final View leftElementView = createButtonElementView(leftElement);
                // The button was inflated against mCardLayout without attaching, so it carries
                // LinearLayout margin params; an 8dp right margin separates it from the right-hand
                // button.
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) leftElementView.getLayoutParams();
                params.rightMargin = ScreenUtils.dip2px(mCardLayout.getContext(), 8.0f);
                groupInnerLayout.addView(leftElementView);
            }
            //right position of group
            int rightIndex = currentIndex + 1;
            // With an odd child count the last row has no right element, and this bound check
            // avoids reading past the list.
            if (rightIndex < childsCount) {
                final ShopCommonCardBean.ShopCommonCardElement rightElement = childs.get(rightIndex);
                if (rightElement != null) {
                    final View rightElementView = createButtonElementView(rightElement);
                    groupInnerLayout.addView(rightElementView);
                }
            }

            groupLayout.addView(groupInnerLayout);
        }
        return groupLayout;
    }

    /**
     * Create button element view.
     *
     * @param buttonElement Data of ShopCommonCardElement
     * @return create button element view
     */
    private View createButtonElementView(ShopCommonCardBean.ShopCommonCardElement buttonElement) {
        final Button button =
                (Button) mInflater.inflate(R.layout.im_item_chat_shop_common_card_button, mCardLayout, false);
        button.setText(buttonElement.text);
        button.setTag(buttonElement);
        button.setOnClickListener(mClickedElement);
        return button;
    }

    /**
     * Shared by text and button elements; the element comes from the view tag set when the view
     * was built, and actions other than the four below are ignored.
     */
    private final View.OnClickListener mClickedElement = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ShopCommonCardBean.ShopCommonCardElement element = (ShopCommonCardBean.ShopCommonCardElement) v.getTag();
            if ("sendMsg".equals(element.action)) {
                sendActionMessage(getChatContext().getMsgOperator(), element);
            } else if ("openURL".equals(element.action)) {
                openActionUrl(getContext(), element);
            } else if ("ajax".equals(element.action)) {
                // Passes the Message of the currently bound card, which requestBangBangServer
                // needs to find the shop party.
                sendActionRequest(getContext(), element, mMessage.message);
            } else if ("sendLocation".equals(element.action)) {
                // Unlike the other actions, the location case writes its log here, with a
                // creation-time extra and its own log category, because it does not go through
                // sendActionLog.
                getChatContext().postEvent(new IMChatSendLocationEvent());

                //logging
                String action = element.action == null ? "" : element.action;
                String actionData = element.actionData == null ? "" : element.actionData;
                String qaLog = element.qaLog == null ? "" : element.qaLog;
                HashMap<String, Object> extraParams = new HashMap<String, Object>(1);
                extraParams.put("createtime", TimeElapsedUtils.getStrTime());
                //关联actionlog
                ActionLogUtils.writeActionLogWithMap(getContext(), "im",
                        "shopcommoncard", "-", extraParams, action, actionData, qaLog);

            }
        }
    };

    @Override
    public int getRootLayout(Object message) {
        // Direction 1 (messages from others, per isForViewType) uses the left layout; any other
        // value uses the right one.
        if (mDirect == 1) {
            return R.layout.im_item_chat_shop_common_card_left;
        } else {
            return R.layout.im_item_chat_shop_common_card_right;
        }
    }

    @Override
    public boolean isForViewType(Object message, int direction) {
        // A shop card matches only when the direction agrees: own messages (was_me) need mDirect
        // 2, messages from others need mDirect 1.
        if (message instanceof ShopCommonCardBean) {
            final ChatBaseMessage imMessage = (ChatBaseMessage) message;
            if (imMessage.was_me) {
                return mDirect == 2;
            } else {
                return mDirect == 1;
            }
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl chatListAdapter) {
        return new ShopCommonCardHolder(chatContext, mDirect, chatListAdapter);
    }

    /**
     * Sends actionData as a keyboard text message, falling back to the element's visible text when
     * actionData is empty; qaLog travels in a small JSON extra.
     */
    private static void sendActionMessage(IIMMsgSend imMsgSend, ShopCommonCardBean.ShopCommonCardElement element) {
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置");
            return;
        }
        final String message = !TextUtils.isEmpty(element.actionData) ? element.actionData : element.text;
        String jsonString = "";
        // If building the JSON fails, the extra stays an empty string and the message is still
        // sent.
        try {
            // JSONObject.put with a null value removes the key, so a null qaLog produces "{}".
            JSONObject jsonObj = new JSONObject().put("qaLog", element.qaLog);
            jsonString = jsonObj.toString();
        } catch (Exception e) {
            LOGGER.e(e);
        }
        imMsgSend.sendKeyboardTextMsg(message, jsonString);
    }

    /**
     * The action log is written only after a jump is attempted; no network, empty data, an
     * unrecognized prefix or a JSON failure return without logging.
     */
    private static void openActionUrl(Context context, ShopCommonCardBean.ShopCommonCardElement element) {
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置");
            return;
        }
        if (TextUtils.isEmpty(element.actionData)) {
            return;
        }
        final Uri uri;
        // Lowercased only for prefix matching; the original string is what gets parsed or wrapped.
        final String lowerCaseActionData = element.actionData.toLowerCase();
        if (lowerCaseActionData.startsWith(SCHEMA_WBMAIN)) {
            uri = Uri.parse(element.actionData);
        } else if (lowerCaseActionData.startsWith(SCHEMA_HTTP) || lowerCaseActionData.startsWith(SCHEMA_HTTPS)) {
            String para;
            try {
                // The web URL is passed as the "url" field of a JSON params string to a
                // core/common page jump.
                para = new JSONObject().put("url", element.actionData).toString();
            } catch (Exception e) {
                LOGGER.e(e);
                return;
            }
            uri = new JumpEntity().setTradeline("core")
                    .setPagetype("common")
                    .setParams(para)
                    .toJumpUri();
        } else {
            uri = null;
        }
        if (uri == null) {
            return;
        }
        PageTransferManager.jump(context, uri);

        sendActionLog(context, element);
    }

    private static void sendActionRequest(Context context, ShopCommonCardBean.ShopCommonCardElement element,
                                          final Message message) {
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置");
            return;
        }
        // The message is needed to find the shop's user, and actionData is sent as the request
        // payload.
        if (message == null || TextUtils.isEmpty(element.actionData)) {
            IMLogs.logE("ShopCommonCard sendActionRequest failed: message is null or element.actionData is empty", null);
            return;
        }

        // The request is asynchronous, so the action log below is written right after dispatch
        // without waiting for the result.
        requestBangBangServer(context, element, message);

        sendActionLog(context, element);
    }

    private static void requestBangBangServer(final Context context, ShopCommonCardBean.ShopCommonCardElement element,
                                              final Message message) {
        ShopParams shopParams = null;
        // The sender is checked first, so if both sides carry SHOP_SOURCE the sender is used; if
        // neither does, no request is made and nothing is shown.
        if (message.mSenderInfo.mUserSource == SHOP_SOURCE) {
            shopParams = new ShopParams(message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
        } else if (message.mReceiverInfo.mUserSource == SHOP_SOURCE) {
            shopParams = new ShopParams(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource);
        }

        if (shopParams == null) {
            return;
        }

        //smartCardRequestSession
        IMClientManager.getInstance().getWubaClient().getWClient().getBangBangManager().smartCardRequestSession(shopParams, element.actionData, element.actionPostData, new IBangBangManager.BangBangCallback() {

            @Override
            public void done(int result, String errorCodeDesc, String data) {
                // A non-zero result shows its description in a dialog; a non-zero result with an
                // empty description falls through to parsing data.
                if (result != 0 && !TextUtils.isEmpty(errorCodeDesc)) {
                    showDialog(errorCodeDesc);
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // Malformed JSON is ignored; only a non-empty "msg" field produces a dialog.
                try {
                    JSONObject json = new JSONObject(data);
                    final String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        showDialog(msg);
                    }
                } catch (Exception e) {
                    //nothing
                }


            }

            private void showDialog(final String msg) {
                // Uses the context captured when the element was clicked; the dialog's single
                // confirm button only dismisses it.
                new WubaIMDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Null fields become empty strings so the log call always receives three strings.
     */
    private static void sendActionLog(Context context, ShopCommonCardBean.ShopCommonCardElement element) {
        final String action = element.action == null ? "" : element.action;
        final String actionData = element.actionData == null ? "" : element.actionData;
        final String qaLog = element.qaLog == null ? "" : element.qaLog;
        ActionLogUtils.writeActionLog(context, "commonKFCard",
                "userAction", "-", action, actionData, qaLog);
    }

    /**
     * Instance field bound to this holder, so the menu acts on whatever mMessage is bound when an
     * item is chosen.
     */
    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View bindView, View view, int position) {
            // Acts only when a message is bound and its msg_id is non-zero.
            if (mMessage == null || mMessage.msg_id == 0) {
                return;
            }
            // Positions follow the label order given in initView: 0 deletes and 1 revokes; any
            // other position does nothing.
            switch (position) {
                case DEL:
                    // Exceptions from delete and revoke are caught and logged with the message id,
                    // so they do not propagate out of the popup click.
                    try {
                        ShopCommonCardHolder.this.delMsg(mMessage);
                    } catch (Exception e) {
                        IMLogs.logE("ShopCommonCardHolder, msg id is format " +
                                "exception: " + mMessage.msg_id, e);
                    }

                    break;

                case REVOKE:
                    try {
                        ShopCommonCardHolder.this.revokeMsg();
                    } catch (Exception e) {
                        IMLogs.logE("ShopCommonCardHolder, msg id is format " +
                                "exception: " + mMessage.msg_id, e);
                    }

                    break;
            }
        }
    };

}
