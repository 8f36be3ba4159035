/*
 * Colors the first occurrence of a substring and returns an immutable spanned copy of the string,
 * or null when the substring does not occur.
 */
package com.dortefen.newcar.base.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan

fun String.highLight(highlight: String, color: Int): SpannedString? {
   return  if (contains(highlight)) {
        // For example, "abcde".highLight("cd") gives start 2 and end 4: "ab" is appended, "cd" is
        // colored at 2..4, then "e" is appended.
        val start = indexOf(highlight)
        val end = start + highlight.length
        val spannableString = SpannableStringBuilder().apply {
            // This step copies the text before the match and is skipped when the match starts at
            // index 0.
            if (start > 0) {
                append(this@highLight.subSequence(0, start))
            }
            append(highlight)
            setSpan(
                ForegroundColorSpan(color),
                length - highlight.length,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (end < this@highLight.length) {
                append(this@highLight.subSequence(end, this@highLight.length))
            }
        }
        SpannedString(spannableString)
    } else{
        null
    }
}
