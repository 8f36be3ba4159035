/*
 * Builds a TitleLeftBtnBean from set_left_btn JSON. It starts from the bean's defaults and
 * overwrites only the fields of the back and close objects that are present.
 */
package com.dortefen.android.hybrid.action.leftbutton;

import android.text.TextUtils;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class TitleLeftBtnParser extends WebActionParser<TitleLeftBtnBean> {

    public static final String ACTION = "set_left_btn";

    @Override
    public TitleLeftBtnBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TitleLeftBtnBean btnBean = new TitleLeftBtnBean();

        JSONObject backJson = json.optJSONObject("back");
        if (backJson != null) {
            // Any status other than "hide", including a missing one, keeps the back button
            // visible.
            btnBean.back.visible = !HIDE.equals(backJson.optString("status", SHOW));
            if (backJson.has("deviceback")) { // 没有 deviceback 字段时跟随 status 字段
                btnBean.back.deviceBackEnable = !DISABLE.equals(backJson.optString("deviceback", ENABLE));
            } else {
                btnBean.back.deviceBackEnable = btnBean.back.visible;
            }
            // optString with a null fallback leaves callback null when the key is absent.
            btnBean.back.callback = backJson.optString("callback", null);
        }

        JSONObject closeJson = json.optJSONObject("close");
        if (closeJson != null) {
            // The close button is shown only for status exactly "show"; missing or other values
            // hide it.
            btnBean.close.visible = SHOW.equals(closeJson.optString("status", HIDE));
            btnBean.close.txt = closeJson.optString("txt", "关闭");
            if (TextUtils.isEmpty(btnBean.close.txt)) {
                btnBean.close.txt = "关闭"; // "txt":"" 改为默认值
            }
            btnBean.close.callback = closeJson.optString("callback", null);
        }
        return btnBean;
    }

    private static final String SHOW = "show", HIDE = "hide", ENABLE = "enable", DISABLE = "disable";
}
