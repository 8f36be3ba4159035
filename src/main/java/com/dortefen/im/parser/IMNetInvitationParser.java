/*
 * Parses a response into an IMNetInvitationBean whose nested InvitationData carries the uid from
 * data. A null or empty body gives null; malformed JSON throws.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMNetInvitationBean;

import org.json.JSONException;
import org.json.JSONObject;

public class IMNetInvitationParser extends AbstractParser<IMNetInvitationBean> {

    @Override
    public IMNetInvitationBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        IMNetInvitationBean bean = new IMNetInvitationBean();
        bean.code = jsonObject.optInt("code");
        bean.msg = jsonObject.optString("msg");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // InvitationData is created here only when data is present; otherwise bean.data keeps
            // whatever value the bean gives it, so readers check it before calling its getters.
            bean.data = new IMNetInvitationBean.InvitationData();
            bean.data.setUid(data.optString("uid"));
        }
        return bean;
    }
}
