// Stand-in for the IM client SDK (com.common.gmacs), which is not served: plain text of a rich-text message.
package com.common.gmacs.msg.format;

import org.json.JSONObject;

public class Format {
    private final String mText;

    private Format(String text) {
        mText = text;
    }

    /** The text of a rich-text JSON ("richtext_format.richtext", else "text"); null when it is not JSON. */
    public static Format getFormattedText(String richText) {
        if (richText == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(richText);
            JSONObject format = json.optJSONObject("richtext_format");
            if (format != null) {
                return new Format(format.optString("richtext"));
            }
            return new Format(json.optString("text"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return mText;
    }
}
