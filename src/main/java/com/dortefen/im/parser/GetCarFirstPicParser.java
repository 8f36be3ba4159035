/*
 * Parses a response into a GetCarFirstPicBean: code and msg come from the top level and picUrl
 * from the nested data object. A null or empty body gives null, and malformed JSON throws.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.GetCarFirstPicBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCarFirstPicParser extends AbstractParser<GetCarFirstPicBean> {

    @Override
    public GetCarFirstPicBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        GetCarFirstPicBean bean = new GetCarFirstPicBean();
        bean.code = jsonObject.optInt("code");
        bean.msg = jsonObject.optString("msg");
        // data is optional: without a data object, picUrl keeps the bean's own default and only
        // code and msg are filled.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            bean.picUrl = data.optString("picUrl");
        }
        return bean;
    }
}
