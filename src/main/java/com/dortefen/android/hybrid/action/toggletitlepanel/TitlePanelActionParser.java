/*
 * Builds a ToggleTitlePanelBean from the action's JSON, copying only the keys that are present so
 * absent ones keep the bean's defaults; the object must be non-null.
 */
package com.dortefen.android.hybrid.action.toggletitlepanel;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * {@link TitlePanelActionCtrl}解析器类
 */
public class TitlePanelActionParser extends WebActionParser<ToggleTitlePanelBean> {

    @Override
    public ToggleTitlePanelBean parseWebjson(JSONObject jsonObject) {
        ToggleTitlePanelBean bean = new ToggleTitlePanelBean();
        if (jsonObject.has("cmd")) {
            bean.setCmd(jsonObject.optString("cmd", ""));
        }
        if (jsonObject.has("animation")) {
            bean.setAnimation(jsonObject.optString("animation", ""));
        }
        if (jsonObject.has("duration")) {
            bean.setDuration(jsonObject.optString("duration", ""));
        }
        if (jsonObject.has("contain_status_bar")) {
            // A present but non-boolean value falls back to true, matching the bean's default;
            // keep_through falls back to false the same way.
            bean.setContainStatusBar(jsonObject.optBoolean("contain_status_bar", true));
        }
        if (jsonObject.has("keep_through")) {
            bean.setKeepThrough(jsonObject.optBoolean("keep_through"));
        }
        return bean;
    }

}
