/*
 * Reads the type and cmd fields of loadingbar JSON into a CommonLoadingBarBean; null JSON gives
 * null.
 */
package com.dortefen.android.hybrid.action.loading;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * <p> 描述： 加载loading
 * <pre>
 *  {
 action： loadingbar,
 type： 1,
 cmd： show/hide
 }
 *      </pre>
 * </p>
 */

public class CommonLoadingBarParser extends WebActionParser<CommonLoadingBarBean> {
    public static final String ACTION = "loadingbar";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CMD = "cmd";

    @Override
    public CommonLoadingBarBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }

        CommonLoadingBarBean bean = new CommonLoadingBarBean();
        // optString turns a numeric type 1 into "1" and a missing one into an empty string, which
        // the controller rejects.
        bean.setType(json.optString(KEY_TYPE));
        String cmd = json.optString(KEY_CMD);
        // Only "show" and "hide" set a command; anything else leaves NONE.
        if ("show".equals(cmd)) {
            bean.setCommand(CommonLoadingBarBean.Command.SHOW);
        } else if ("hide".equals(cmd)) {
            bean.setCommand(CommonLoadingBarBean.Command.HIDE);
        }

        return bean;
    }
}
