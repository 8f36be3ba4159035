/*
 * A card message type registered with IMMessage under ANJUKE_FANGYUAN. It decodes eight fields
 * from JSON and encodes them back under the same keys, and sending uses the same encoding. The
 * preview text is the name, or a fixed notice when the name is empty. An emoji-rendered copy of
 * that preview is built lazily and cached.
 */
package com.dortefen.imsg.msgprotocol;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.view.emoji.EmojiManager;
import com.dortefen.imsg.chat.view.emoji.IEmojiParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AnjukeIMCardMsg extends IMMessage {

    public static final String ANJUKE_FANGYUAN = "anjuke_fangyuan";

    public String des;
    public String img;
    public String name;
    public String price;
    public String url;
    public int tradeType;
    public String type;
    public String wubaInitiate;

    private SpannableStringBuilder spannableStringBuilder;

    public AnjukeIMCardMsg() {
        super(ANJUKE_FANGYUAN);
    }

    /**
     * optString and optInt return "" and 0 for missing keys instead of throwing. After decode, the
     * String fields are therefore empty rather than null.
     */
    @Override
    public void decode(JSONObject object) {
        try {
            des = object.optString("des");
            img = object.optString("img");
            name = object.optString("name");
            price = object.optString("price");
            url = object.optString("url");
            tradeType = object.optInt("tradeType");
            type = object.optString("type");
            wubaInitiate = object.optString("wubaInitiate");
        } catch (Exception e) {
            LOGGER.e("im_wuba", "AnjukeIMCardMsg:parse", e);
        }
    }

    @Override
    public String getPlainText() {
        // Fixed notice used whenever name is null or empty.
        String text = "您收到了一条消息";
        if (!TextUtils.isEmpty(name)) {
            text = name;
        }
        return text;
    }

    /**
     * The builder is made once from getPlainText and cached. A later change to name does not
     * update it. If no emoji parser is available it returns null, and the next call tries again.
     */
    public SpannableStringBuilder getPlainTextSpannableStringBuilder(Context context) {
        if(spannableStringBuilder == null){
            IEmojiParser emojiParser = EmojiManager.getInstance().getEmojiParser();
            if(emojiParser != null){
                // 表情解释器不为空则用表情解释器生成SpannableStringBuilder
                spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(emojiParser.getExpressionString(getPlainText(), 20));
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Keys must stay identical to those in decode so a round trip keeps every field.
     * JSONObject.put with a null value removes the key, so null fields are left out of the output.
     */
    @Override
    public void encode(JSONObject object) {
        try {
            object.put("des", des);
            object.put("img", img);
            object.put("name", name);
            object.put("price", price);
            object.put("url", url);
            object.put("tradeType", tradeType);
            object.put("type", type);
            object.put("wubaInitiate", wubaInitiate);
        } catch (JSONException e) {
            LOGGER.e("AnjukeIMCardMsg", "putInfoToJson", e);
        }
    }

    @Override
    public void encodeForSending(JSONObject object) {
        // Sending writes exactly the same JSON as storage.
        encode(object);
    }
}
