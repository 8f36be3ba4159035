/*
 * Reduces a verification response to a success flag and an error message in an IMVerifyMobileBean.
 * A null or empty body gives null; malformed JSON throws.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMVerifyMobileBean;

import org.json.JSONException;
import org.json.JSONObject;

public class IMVerifyMobileParser extends AbstractParser<IMVerifyMobileBean> {

    @Override
    public IMVerifyMobileBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        IMVerifyMobileBean bean = new IMVerifyMobileBean();
        // Code 0 is success; otherwise msg tells the user what went wrong.
        bean.isSuccess = jsonObject.optInt("code", -1) == 0;
        // The null fallback leaves errorMsg null, rather than an empty string, when msg is
        // missing.
        bean.errorMsg = jsonObject.optString("msg", null);
        return bean;
    }
}
