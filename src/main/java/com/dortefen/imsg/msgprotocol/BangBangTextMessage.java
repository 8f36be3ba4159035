/*
 * A message type, BANG_BANG_TEXT_TYPE, whose payload is an XML string stored under xml_data.
 * Display text comes from parsing that XML once with BangBangTextParser into a cached
 * BangBangTextInfo. When no supported element was found, a fixed notice is shown instead. decode
 * stores the XML and, when an emoji parser exists, builds the display span at once. encode writes
 * back only the raw XML.
 */
package com.dortefen.imsg.msgprotocol;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.common.gmacs.msg.IMMessage;
import com.dortefen.imsg.chat.view.emoji.EmojiManager;
import com.dortefen.imsg.chat.view.emoji.IEmojiParser;
import com.dortefen.imsg.utils.IMLogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮帮文本消息,需要解析xml文本后显示。
 */
@Deprecated
public class BangBangTextMessage extends IMMessage {
    public static final String BANG_BANG_TEXT_TYPE = "bangbang_text";

    private static final String XML_DATA_KEY = "xml_data";
    private String mXmlData;
    private BangBangTextInfo mBangBangText;

    private SpannableStringBuilder spannableStringBuilder;

    public BangBangTextMessage() {
        super(BANG_BANG_TEXT_TYPE);
    }

    @Override
    public void decode(JSONObject object) {
        try {
            mXmlData = object.optString(XML_DATA_KEY);
            // Building the span here calls getPlainText, so the XML is parsed during decode
            // whenever an emoji parser exists. Both the span and mBangBangText are cached, so
            // neither reflects a later decode with different XML.
            if(spannableStringBuilder == null){
                IEmojiParser emojiParser = EmojiManager.getInstance().getEmojiParser();
                if(emojiParser != null){
                    // 表情解释器不为空则用表情解释器生成SpannableStringBuilder
                    spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(emojiParser.getExpressionString(getPlainText(), 20));
                }
            }
        } catch (Exception e) {
            IMLogs.log("BangBangTextMessage#parse", e);
        }
    }

    @Override
    public String getPlainText() {
        final BangBangTextInfo info = getBangBangTextInfo();
        // isSupport is true only if the parser appended at least one text or url value.
        if (info.isSupport) {
            return info.text;
        }
        return "当前版本暂不支持查看此消息";
    }

    /**
     * Reuses the span cached by decode. It is built here only if none exists yet, and it is null
     * while no emoji parser is available.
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

    @Override
    public void encode(JSONObject object) {
        try {
            object.put(XML_DATA_KEY, mXmlData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject object) {
        encode(object);
    }

    @Override
    public String toString() {
        return "BangBangTextMessage{" +
                "xmlData=" + mXmlData +
                '}';
    }

    /**
     * Synchronized so concurrent callers parse once and share a single info object. If parsing
     * throws, the parser leaves the info as it was, and that unfilled info is still cached and
     * never parsed again.
     */
    public synchronized BangBangTextInfo getBangBangTextInfo() {
        if (mBangBangText == null) {
            mBangBangText = new BangBangTextInfo();
            BangBangTextParser.parser(mXmlData, mBangBangText);
        }

        return mBangBangText;

    }

    public boolean isSupport() {
        final BangBangTextInfo info = getBangBangTextInfo();
        if (info != null) {
            return info.isSupport;
        }
        return false;
    }
}
