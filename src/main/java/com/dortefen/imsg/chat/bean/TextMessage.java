/*
 * Text chat message tagged "text" that may carry parsed rich text.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

public class TextMessage extends ChatBaseMessage {
    /**
     * 消息扩展信息字段的key
     * 值为messageTag
     * */
    public static final String EXTRA_KEY_MESSAGE_TAG = "messageTag";
    public IMRichText richtext_format;

    public TextMessage() {
        super("text");
    }

    /**
     * False when no rich text was parsed or its display text is null or empty.
     */
    public boolean hasRichText(){
        return richtext_format != null && !TextUtils.isEmpty(richtext_format.richtext);
    }
}
