/*
 * Turns tag JSON from the series data into CarCommonTagBean objects. parseTags splits a JSON array
 * string and hands each element to parseSingleTag, which copies the known keys into one bean. Both
 * methods swallow JSON errors and return what they have, so callers always get a non-null list or
 * bean.
 */
package com.dortefen.newcar.seriesdetail.data.parse;

import android.text.TextUtils;

import com.dortefen.newcar.seriesdetail.data.bean.CarCommonTagBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser {


    /**
     * Returns an empty list for null, empty or unparseable input. Each non-empty array element
     * becomes one bean, in array order.
     */
    public static ArrayList<CarCommonTagBean> parseTags(String tags) {
        ArrayList<CarCommonTagBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(tags)) {
            return list;
        }
        try {
            JSONArray json_array = new JSONArray(tags);
            int size = json_array.length();
            for (int k = 0; k < size; k++) {
                // optString gives the string form of the element, so an object element comes back
                // as its JSON text and is parsed again by parseSingleTag. Null or missing elements
                // give an empty string and are skipped.
                String string = json_array.optString(k);
                if (!TextUtils.isEmpty(string)) {
                    CarCommonTagBean parseSingleTag = parseSingleTag(string);
                    list.add(parseSingleTag);
                }
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Always returns a bean; if tag is empty or not a JSON object, all fields keep their defaults.
     * Several key spellings feed the same field, and later checks win. For example, with
     * {"title":"A","text":"B"} the text field ends as B. Likewise bgcolor overrides stroke_color,
     * which overrides bg_color.
     */
    public static CarCommonTagBean parseSingleTag(String tag) {
        CarCommonTagBean carCommonTagBean = new CarCommonTagBean();
        if (!TextUtils.isEmpty(tag)) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                if (jsonObject.has("title")) {
                    carCommonTagBean.text = jsonObject.optString("title");
                }
                if (jsonObject.has("text_color")) {
                    carCommonTagBean.text_color = jsonObject.optString("text_color");
                }
                if (jsonObject.has("border_color")) {
                    carCommonTagBean.border_color = jsonObject.optString("border_color");
                }
                if (jsonObject.has("bg_color")) {
                    carCommonTagBean.stroke_color = jsonObject.optString("bg_color");
                }
                if (jsonObject.has("stroke_color")) {
                    carCommonTagBean.stroke_color = jsonObject.optString("stroke_color");
                }
                if (jsonObject.has("text")) {
                    carCommonTagBean.text = jsonObject.optString("text");
                }
                if (jsonObject.has("bdcolor")) {
                    carCommonTagBean.border_color = jsonObject.optString("bdcolor");
                }
                if (jsonObject.has("color")) {
                    carCommonTagBean.text_color = jsonObject.optString("color");
                }
                if (jsonObject.has("bgcolor")) {
                    carCommonTagBean.stroke_color = jsonObject.optString("bgcolor");
                }
                if (jsonObject.has("img_url")) {
                    carCommonTagBean.imageUrl = jsonObject.optString("img_url");
                }
                if (jsonObject.has("imageUrl")) {
                    carCommonTagBean.imageUrl = jsonObject.optString("imageUrl");
                }
                if (jsonObject.has("img_width")) {
                    carCommonTagBean.image_width = jsonObject.optString("img_width");
                }
                // The url key fills the icon field, while img_url and imageUrl fill imageUrl, with
                // imageUrl winning when both are present.
                if (jsonObject.has("url")) {
                    carCommonTagBean.icon = jsonObject.optString("url");
                }
                if (jsonObject.has("tag_explain")) {
                    carCommonTagBean.tag_explain = jsonObject.optString("tag_explain");
                }
                if (jsonObject.has("left_image")) {
                    carCommonTagBean.left_image = jsonObject.optString("left_image");
                }
                if (jsonObject.has("font_text")) {
                    carCommonTagBean.font_text = jsonObject.optString("font_text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return carCommonTagBean;
    }
}
