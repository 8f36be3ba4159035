package com.dortefen.newcar.base.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Removes characters treated as emoji from typed or pasted text. A char outside the ranges listed
 * in getIsEmoji counts as emoji.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        StringBuffer buffer = new StringBuffer();
        char codePoint;
        for (int i = start; i < end; i++) {
            codePoint = source.charAt(i);
            if (!getIsEmoji(codePoint))
                buffer.append(codePoint);
            else {
                // A flagged high surrogate (0xD800–0xDBFF lie outside every range) skips the
                // following char too, so it is dropped together with its low half.
                if (Character.isHighSurrogate(codePoint))
                    i++;
                continue;
            }
        }

        // Spanned input gets a SpannableString back so that its spans carry over when no char was
        // removed; otherwise the result carries no spans.
        if (source instanceof Spanned) {

            SpannableString sp = new SpannableString(buffer);

            if (sp.length()>0 && sp.length() == end - start){
                TextUtils.copySpansFrom(
                        (Spanned) source, start, end, null, sp, 0);
            }

            return sp;
        } else {
            return buffer;
        }
    }

    /**
     * Returns true if charCode represents an Emoji character.
     *
     */
    public boolean getIsEmoji(final char charCode) {
        // The ranges list characters that are kept; anything else, including all surrogates, is
        // reported as emoji.
        return !( charCode == 0x0 ||
                charCode == 0x9   ||
                charCode == 0xA   ||
                charCode == 0xD   ||
                (charCode >= 0x20   && charCode <= 0x29) ||
                (charCode >= 0x2a   && charCode <= 0x3a) ||
                (charCode >= 0x40   && charCode <= 0xa8) ||
                (charCode >= 0xaf   && charCode <= 0x203b) ||
                (charCode >= 0x203d   && charCode <= 0x2048) ||
                (charCode >= 0x2050 && charCode <= 0x20e2) ||
                (charCode >= 0x20e4 && charCode <= 0x2100) ||
                (charCode >= 0x21af && charCode <= 0x2300) ||
                (charCode >= 0x23ff && charCode <= 0x24c1) ||
                (charCode >= 0x24c3 && charCode <= 0x2500) ||
                (charCode >= 0x2800 && charCode <= 0x2933) ||
                (charCode >= 0x2936 && charCode <= 0x2aff) ||
                (charCode >= 0x2c00 && charCode <= 0x3029) ||
                (charCode >= 0x3031 && charCode <= 0x303c) ||
                (charCode >= 0x303e && charCode <= 0x3296) ||
                (charCode >= 0x32a0 && charCode <= 0xd7ff) ||
                (charCode >= 0xe000 && charCode <= 0xfe0e) ||
                (charCode >= 0xfe10 && charCode <= 0xfffd)   ||
                (charCode >= 0x10000  && charCode <= 0x10ffff)
        );
    }

}
