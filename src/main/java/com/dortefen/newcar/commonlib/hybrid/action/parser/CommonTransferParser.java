/*
 * Builds a CommonTransferBean from the action's JSON, taking the protocol field or falling back to
 * the whole object.
 */
package com.dortefen.newcar.commonlib.hybrid.action.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.newcar.commonlib.hybrid.action.bean.CommonTransferBean;

import org.json.JSONObject;

public class CommonTransferParser extends WebActionParser<CommonTransferBean> {

    /**
     * Old and new action names; the bean always uses "pagetrans".
     */
    public static final String OLD_ACTION = "loadpage";
    public static final String NEW_ACTION = "pagetrans";
    public static final String KEY_PROTOCOL = "protocol";

    @Override
    public CommonTransferBean parseWebjson(JSONObject json) throws Exception {

        CommonTransferBean transferBean = new CommonTransferBean();

        // {"protocol":"abc"} gives "abc". Without the key, the whole JSON text, such as {"a":1},
        // becomes the protocol.
        if (json.has(KEY_PROTOCOL)) {
            transferBean.setJumpProtocol(json.optString(KEY_PROTOCOL));
        } else {
            transferBean.setJumpProtocol(json.toString());
        }

        return transferBean;
    }
}
