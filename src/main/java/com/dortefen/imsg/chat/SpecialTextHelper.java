/*
 * Sets chat-list text through the emoji converter at a fixed size of 20, with a second variant
 * that also colors the first five characters red for group messages that contain an @ mention.
 */
package com.dortefen.imsg.chat;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dortefen.imsg.chat.emoji.FaceConversionUtil;
import com.dortefen.imsg.msgcenter.bean.MessageBean;

/**
 * 消息message列表：特殊文本显示用
 *
 */

public class SpecialTextHelper {

    public static void handleSpanView(TextView textView, String content) {
        if(textView == null){
            return;
        }
        int textSize = 20;
        SpannableString spanString = FaceConversionUtil.getInstace().getExpressionString(content, textSize);
        // If the converter returns null, the text view keeps its old text.
        if (spanString != null) {
            textView.setText(spanString);
        }
    }

    public static void handleSpanView(TextView textView, MessageBean.Message message) {
        if(textView == null){
            return;
        }
        int textSize = 20;
        SpannableString spanString = FaceConversionUtil.getInstace().getExpressionString(message.content, textSize);

        // setSpan needs content of at least five characters; a shorter string makes it throw.
        if (message.isGroupTalk && message.hasAtMsg) {
            //content：@我  @所有人【红色】
            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spanString != null) {
            textView.setText(spanString);
        }
    }
}
