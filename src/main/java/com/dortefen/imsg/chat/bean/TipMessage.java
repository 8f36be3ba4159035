/*
 * Tip message; also stands in for message types this version cannot show.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

/**
 * 提示消息，也用于展示当前版本不支持的消息
 */
public class TipMessage extends ChatBaseMessage {
    public IMRichText richtext_format;

    public TipMessage() {
        super("tip");
    }

    public boolean hasRichText() {
        // True only when a rich-text object exists and its richtext string is not empty.
        return richtext_format != null && !TextUtils.isEmpty(richtext_format.richtext);
    }
}
