/*
 * A tip message with hint text, clickable text, an action and a title, created with type
 * "spannable_tips_click" through the superclass constructor. decode and encode map the four fields
 * to and from "hint_text", "click_text", "action" and "title", and encodeForSending reuses encode.
 * The preview text depends on whether the enclosing message was sent by this user, and its
 * emoji-parsed form is cached on first use.
 */
package com.dortefen.imsg.msgprotocol;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.common.gmacs.msg.IMMessage;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.view.emoji.EmojiManager;
import com.dortefen.imsg.chat.view.emoji.IEmojiParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WubaIMSpannableTipsClickMsg extends IMMessage {

    public static final String SPANNABLE_TIP_CLICK = "spannable_tips_click";
    private static final String DEFAULT_PLAIN_TEXT = "您收到了一条消息";

    public String hintText;
    public String clickText;
    public String action;
    public String title;

    private SpannableStringBuilder spannableStringBuilder;

    public WubaIMSpannableTipsClickMsg() {
        super(SPANNABLE_TIP_CLICK);
    }

    /**
     * There is no null guard, so a null argument throws NullPointerException. Missing keys become
     * empty strings.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        hintText = jsonObject.optString("hint_text");
        clickText = jsonObject.optString("click_text");
        action = jsonObject.optString("action");
        title = jsonObject.optString("title");
    }

    /**
     * Returns "[提醒]" only when the enclosing message exists and was sent by this user. A null
     * message falls back to the default text.
     */
    @Override
    public String getPlainText() {
        if(message!=null && message.isSentBySelf)
            return "[提醒]";
        else
            return DEFAULT_PLAIN_TEXT;
    }

    /**
     * The text is fixed at the first successful call with size 20. A later change to the sender
     * flag does not refresh the cached builder. It returns null while no emoji parser exists.
     */
    public SpannableStringBuilder getPlainTextSpannableStringBuilder(Context context){
        if(spannableStringBuilder == null){
            IEmojiParser emojiParser = EmojiManager.getInstance().getEmojiParser();
            if(emojiParser!=null){
                spannableStringBuilder = new SpannableStringBuilder();
                int textSize = 20;
                spannableStringBuilder.append(emojiParser.getExpressionString(getPlainText(), textSize));
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Null fields leave their keys out, because org.json removes a key when put receives null. A
     * JSONException is logged and not rethrown.
     */
    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("hint_text", hintText);
            jsonObject.put("click_text", clickText);
            jsonObject.put("action", action);
            jsonObject.put("title", title);
        } catch (JSONException e) {
            LOGGER.e("WubaIMTipsClickMsg", "putInfoToJson", e);
        }
    }

    /**
     * Sending uses exactly the encode output.
     */
    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }
}
