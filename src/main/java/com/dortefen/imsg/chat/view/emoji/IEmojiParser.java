package com.dortefen.imsg.chat.view.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.List;

/**
 * This class provided a method to parse a flat text with emoji pattern to
 * emoji icon in the text.
 */
public interface IEmojiParser<T> {


    /**
     * Replaces every emoji pattern in the given spannable with its icon.
     */
    public void replaceAllEmojis(final Context context, Spannable spannable);

    /**
     * @param text,     the text with emoji pattern
     * @param emojiSize
     * @return a SpannableString with decoded emoji icon.
     */
    public SpannableString getExpressionString(String text, int emojiSize);

    /**
     * get the all emoji list
     */
    public List<T> getAllEmojiList();

    /**
     * get all page emoji list
     */
    public List<List<T>> getEmojiPages();
}
