/*
 * Turns the "save_images" JSON into a bean holding up to maxNum image URL strings from "images"
 * and the "callback" string.
 */
package com.dortefen.newcar.web.image;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCarSaveImageParser extends WebActionParser<NewCarSaveImageBean> {

    public static final String ACTION = "save_images";
    private final int maxNum = 24;  //允许保存的图片数量

    @Override
    public NewCarSaveImageBean parseWebjson(JSONObject jsonObject) throws Exception {
        LOGGER.d(ACTION,jsonObject.toString());
        NewCarSaveImageBean bean = new NewCarSaveImageBean();
        JSONArray array = jsonObject.optJSONArray("images");
        // When "images" is missing or is not an array, bean.images stays null.
        if (array != null) {
            // For example, an array of 30 entries keeps only the first 24, and one of 5 keeps all
            // 5.
            int num = array.length() > maxNum ? maxNum : array.length();
            bean.images = new String[num];
            for (int i = 0; i < num; i++) {
                bean.images[i] = array.getString(i);
            }
        }
        bean.callback = jsonObject.optString("callback");
        return bean;
    }
}
