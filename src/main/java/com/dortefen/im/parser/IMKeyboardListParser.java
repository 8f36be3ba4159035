/*
 * Turns a JSON response into an IMKeyboardListBean. The top-level "code" string is copied, then up
 * to three objects from the "data" array become items holding text, id and richText. An empty
 * response string yields null. A missing or empty "data" array yields a bean with only code set.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMKeyboardListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMKeyboardListParser extends AbstractParser<IMKeyboardListBean>{

    @Override
    public IMKeyboardListBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        IMKeyboardListBean bean = new IMKeyboardListBean();
        ArrayList<IMKeyboardListBean.IMKeyboardListItem> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(responseString);
        bean.code = jsonObject.optString("code");
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // Returning here leaves bean.data unassigned, so callers see code but no list.
        if(jsonArray == null || jsonArray.length() == 0){
            return bean;
        }
        int length = jsonArray.length();
        // The i<3 bound caps the list: a data array of five entries still produces three items.
        // getJSONObject throws JSONException if an entry is not an object.
        for(int i = 0; i< length && i<3; i++){
            JSONObject object = jsonArray.getJSONObject(i);
            IMKeyboardListBean.IMKeyboardListItem item = new IMKeyboardListBean.IMKeyboardListItem();
            item.text = object.optString("text");
            item.id = object.optString("id");
            item.richText = object.optString("richText");
            list.add(item);
        }
        bean.data = list;
        return bean;
    }
}
