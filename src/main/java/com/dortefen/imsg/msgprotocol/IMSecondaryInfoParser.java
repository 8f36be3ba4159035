/*
 * Parses a JSON response into an IMSecondaryInfoBean. It reads code and msg from the top level,
 * and turns each entry of result.keyboard_actions into an IMKeyboardUpBean with id, title and
 * action. Empty input returns null, and malformed JSON throws JSONException to the caller.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMSecondaryInfoParser extends AbstractParser<IMSecondaryInfoBean> {


    @Override
    public IMSecondaryInfoBean parse(String jsonString) throws JSONException {

       if(TextUtils.isEmpty(jsonString)){
           return null;
       }

        IMSecondaryInfoBean imSecondaryInfoBean = new IMSecondaryInfoBean();

        ArrayList<IMSecondaryInfoBean.IMKeyboardUpBean> imKeyboardUpBeans = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(jsonString);
        JSONObject resultObj = jsonObject.optJSONObject("result");

        // A missing result object or array yields null here. The list is then never assigned and
        // keeps the bean's default value.
        JSONArray resultArr = resultObj != null ? resultObj.optJSONArray("keyboard_actions") : null;

        imSecondaryInfoBean.code = jsonObject.optInt("code");
        imSecondaryInfoBean.msg = jsonObject.optString("msg");

        if(resultArr != null && resultArr.length() != 0) {
            int length = resultArr.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws if an entry is not an object, which aborts the whole parse
                // instead of skipping that entry.
                JSONObject obj = resultArr.getJSONObject(i);
                IMSecondaryInfoBean.IMKeyboardUpBean imKeyboardUpBean = new IMSecondaryInfoBean.IMKeyboardUpBean();
                imKeyboardUpBean.id = obj.optString("id");
                imKeyboardUpBean.title = obj.optString("title");
                imKeyboardUpBean.action = obj.optString("action");

                imKeyboardUpBeans.add(imKeyboardUpBean);
            }

            // Assigned only when the array has entries, so an empty array also leaves the field at
            // its default.
            imSecondaryInfoBean.imKeyboardUpBeanList = imKeyboardUpBeans;
        }

        return imSecondaryInfoBean;
    }
}
