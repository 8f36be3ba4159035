/*
 * Converts "[name]" emoji text to images, and exposes the emoji set for the picker. The
 * constructor pairs NAMES and IDS by index into one map and one list. replaceAllEmojis edits a
 * given Spannable in place, and getExpressionString builds a new SpannableString; both find
 * bracket tokens with one pattern and look them up in the map. The list feeds getAllEmojiList and
 * getEmojiPages.
 */
package com.dortefen.imsg.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.view.emoji.ChatEmoji;
import com.dortefen.imsg.chat.view.emoji.IEmojiParser;
import com.dortefen.imsg.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字（"[名称]"）与表情图片之间的转换
 */
public class FaceConversionUtil implements IEmojiParser<ChatEmoji> {

    /** 每页表情数 */
    private static final int PAGE_SIZE = 20;

    /**
     * Paired with IDS by index; IDS must have at least as many entries, or the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] NAMES = {
            "[微笑]", "[大笑]", "[害羞]", "[调皮]", "[惊讶]", "[难过]", "[生气]", "[流汗]",
            "[睡觉]", "[可爱]", "[得意]", "[再见]", "[强]", "[弱]", "[握手]", "[爱心]"
    };

    private static final int[] IDS = {
            R.drawable.im_emoji_01, R.drawable.im_emoji_02, R.drawable.im_emoji_03, R.drawable.im_emoji_04,
            R.drawable.im_emoji_05, R.drawable.im_emoji_06, R.drawable.im_emoji_07, R.drawable.im_emoji_08,
            R.drawable.im_emoji_09, R.drawable.im_emoji_10, R.drawable.im_emoji_11, R.drawable.im_emoji_12,
            R.drawable.im_emoji_13, R.drawable.im_emoji_14, R.drawable.im_emoji_15, R.drawable.im_emoji_16
    };

    /**
     * A bracket, one or more non-bracket characters, then a closing bracket; in "[[微笑]" the match
     * is "[微笑]". A match not in the map is skipped.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Created on first use in getInstace.
     */
    private static FaceConversionUtil sInstance;

    /**
     * Insertion order follows NAMES, so the copies from getAllEmojiMap keep the picker order.
     */
    private final LinkedHashMap<String, Integer> mEmojiMap = new LinkedHashMap<>();
    private final List<ChatEmoji> mEmojiList = new ArrayList<>();

    private FaceConversionUtil() {
        for (int i = 0; i < NAMES.length; i++) {
            mEmojiMap.put(NAMES[i], IDS[i]);
            mEmojiList.add(new ChatEmoji(IDS[i], NAMES[i]));
        }
    }

    /**
     * Synchronized, so two threads on first use cannot create two instances.
     */
    public static synchronized FaceConversionUtil getInstace() {
        if (sInstance == null) {
            sInstance = new FaceConversionUtil();
        }
        return sInstance;
    }

    /**
     * 把 spannable 中的表情文字换成图片，已换过的不重复添加
     */
    @Override
    public void replaceAllEmojis(Context context, Spannable spannable) {
        // With no context or text, nothing is changed.
        if (context == null || spannable == null) {
            return;
        }
        // A fixed 20dp side, converted to pixels.
        int size = ScreenUtils.dip2px(context, 20);
        Matcher matcher = EMOJI_PATTERN.matcher(spannable);
        while (matcher.find()) {
            Integer id = mEmojiMap.get(matcher.group());
            // Unknown names are skipped, and so is any range already holding an ImageSpan, so a
            // second call on the same text adds no new spans.
            if (id == null || spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
                continue;
            }
            ImageSpan span = newSpan(context, id, size);
            if (span != null) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
                spannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * @param emojiSize 表情的边长，单位 dp
     */
    @Override
    public SpannableString getExpressionString(String text, int emojiSize) {
        // Null text becomes an empty string, so the result is never null.
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        Context context = AppEnv.mAppContext;
        // With no app context, the plain text is returned without images.
        if (context == null) {
            return spannableString;
        }
        // emojiSize is in dp; 20 gives the same pixel size as replaceAllEmojis.
        int size = ScreenUtils.dip2px(context, emojiSize);
        Matcher matcher = EMOJI_PATTERN.matcher(spannableString);
        while (matcher.find()) {
            Integer id = mEmojiMap.get(matcher.group());
            // No check for existing spans is needed here, because this string is new.
            if (id == null) {
                continue;
            }
            ImageSpan span = newSpan(context, id, size);
            if (span != null) {
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private static ImageSpan newSpan(Context context, int id, int size) {
        // A missing drawable gives null, and callers then leave that token as text.
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable == null) {
            return null;
        }
        // Square bounds of size pixels; without bounds the drawable would not show.
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    @Override
    public List<ChatEmoji> getAllEmojiList() {
        // A read-only view; callers cannot change the shared list.
        return Collections.unmodifiableList(mEmojiList);
    }

    /**
     * 表情文字到图片资源 id
     */
    public LinkedHashMap<String, Integer> getAllEmojiMap() {
        // A copy, so callers' changes do not reach the lookup map.
        return new LinkedHashMap<>(mEmojiMap);
    }

    @Override
    public List<List<ChatEmoji>> getEmojiPages() {
        List<List<ChatEmoji>> pages = new ArrayList<>();
        // Each page holds at most PAGE_SIZE emojis, copied from the list. With 16 emojis and a
        // page size of 20 this gives one page of 16; with 45 it would give pages of 20, 20 and 5.
        for (int i = 0; i < mEmojiList.size(); i += PAGE_SIZE) {
            pages.add(new ArrayList<>(mEmojiList.subList(i, Math.min(i + PAGE_SIZE, mEmojiList.size()))));
        }
        return pages;
    }
}
