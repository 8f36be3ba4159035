/*
 * A tip message with hint text, clickable text and an action, created with type "tips_click"
 * through the superclass constructor. decode and encode map the three fields to and from
 * "hint_text", "click_text" and "action", and encodeForSending reuses encode. The preview text
 * depends on whether the enclosing message was sent by this user, with an emoji-parsed copy cached
 * on first use.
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

public class WubaIMTipsClickMsg extends IMMessage {

    public static final String TIP_CLICK = "tips_click";
    private static final String DEFAULT_PLAIN_TEXT = "您收到了一条消息";

    public String hintText;
    public String clickText;
    public String action;

    private SpannableStringBuilder spannableStringBuilder;

    public WubaIMTipsClickMsg() {
        super(TIP_CLICK);
    }

    /**
     * A null argument throws NullPointerException because there is no guard. Absent keys become
     * empty strings.
     */
    @Override
    public void decode(JSONObject jsonObject) {
        hintText = jsonObject.optString("hint_text");
        clickText = jsonObject.optString("click_text");
        action = jsonObject.optString("action");
    }

    /**
     * "[提醒]" appears only for messages sent by this user. A null message or an incoming one gets
     * the default text.
     */
    @Override
    public String getPlainText() {
        if(message!=null && message.isSentBySelf)
            return "[提醒]";
        else
            return DEFAULT_PLAIN_TEXT;
    }

    /**
     * Cached after the first call that finds an emoji parser. A later change in what getPlainText
     * would return is not reflected.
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
     * Null fields are omitted, because org.json removes a key when given null. A JSONException is
     * only logged.
     */
    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("hint_text", hintText);
            jsonObject.put("click_text", clickText);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            LOGGER.e("WubaIMTipsClickMsg", "putInfoToJson", e);
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        encode(jsonObject);
    }
}
