/*
 * Parses a JSON string into rich text: the display text plus a list of formats, each describing a
 * styled or linked span with its link text, action code, URL, color, bold flag and extend data.
 */
package com.dortefen.imsg.chat.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMRichText {

    public String richtext;

    public static class Format{
        public String linktext;
        public String action_code;
        public String url;
        public String extend;
        public int bold;
        public String color;
    }

    public ArrayList<Format> formats;
    /**
     * Returns null for empty input, unparsable JSON, a missing richtext_format object, or a format
     * array that is missing or empty; any exception, including a non-object array entry hit by
     * getJSONObject, yields null rather than a partial result.
     */
    public static IMRichText pares(String jsonObj) {
        if (TextUtils.isEmpty(jsonObj)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonObj);
            JSONObject richtext = json.optJSONObject("richtext_format");
            IMRichText imRichText = null;
            if (richtext != null) {
                imRichText = new IMRichText();
                imRichText.richtext = richtext.optString("richtext");
                JSONArray jsonArray = richtext.optJSONArray("format");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return null;
                }

                if(jsonArray != null && jsonArray.length() > 0){
                    int size = jsonArray.length();
                    ArrayList<Format> formats = new ArrayList<>();
                    for(int i=0; i<size ;i++){
                        JSONObject json_ = jsonArray.getJSONObject(i);
                        Format format = new Format();
                        format.action_code = json_.optString("action_code");
                        format.linktext = json_.optString("linktext");
                        format.url = json_.optString("url");
                        format.color = json_.optString("color");
                        format.extend = json_.optString("extend");
                        // optInt gives 0 when bold is absent or not numeric.
                        format.bold = json_.optInt("bold");
                        formats.add(format);
                    }
                    imRichText.formats = formats;
                }
            }
            return imRichText;
        } catch (Exception e) {
            return null;
        }
    }
}
