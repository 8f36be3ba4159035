/*
 * Builds a WebPageJumpBean from a JSON string. A null or empty string yields null, and only
 * malformed JSON throws JSONException. Fields are read with org.json opt* calls, so missing keys
 * fall back to defaults (empty string, false, or the explicit value given) instead of failing.
 */
package com.dortefen.android.hybrid;

import android.text.TextUtils;

import com.dortefen.android.hybrid.internal.BeanParser;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class WebPageJumpBeanParser extends BeanParser<WebPageJumpBean> {
    @Override
    public WebPageJumpBean parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject json = new JSONObject(response);

        WebPageJumpBean bean = new WebPageJumpBean();
        bean.setUrl(json.optString("url"));
        bean.setTitle(json.optString("title"));
        bean.setCateName(json.optString("list_name"));
        bean.setCateId(json.optString("categoryid"));
        bean.setLoadingType(json.optString("loadingtype"));
        bean.setFinish(json.optBoolean("isfinish"));
        bean.setBackToRoot(json.optBoolean("backtoroot"));
        bean.setDomainTips(json.optString("domainTips"));
        bean.setBackProtocol(json.optString("backprotocal"));
        bean.setSupportPullRefresh(json.optBoolean("pullRefresh"));
        bean.setSaveStep(json.optBoolean("save_step"));
        bean.setRmHeader(json.optBoolean("rmHeader"));
        bean.setDisableScreenshot(json.optBoolean("disableScreenshot"));
        // Defaults to -1 when enter_time is absent, so "not sent" can be told apart from a real
        // zero.
        bean.setEnterTime(json.optLong("enter_time", -1));
        bean.setUseShakeSensor(json.optBoolean("use_shake_sensor", false));
        bean.enableShowTimeoutError(json.optBoolean("time_out_error", false));
        bean.setDisableUrlFormat(json.optBoolean("disableUrlFormat", false));

        // The page config is created only when a settings object is present; otherwise the bean's
        // config is left as the bean sets it.
        JSONObject settings = json.optJSONObject("settings");
        if (settings != null) {
            WebPageJumpBean.PageConfig config = new WebPageJumpBean.PageConfig();
            config.setHideTitlePanel(settings.optBoolean("hide_title_panel"));
            // Unlike the other flags, contain_status_bar defaults to true when absent.
            config.setContainStatusBar(settings.optBoolean("contain_status_bar", true));
            config.setStatusBarMode(settings.optString("status_bar_mode"));
            config.setStatusBarColor(settings.optString("status_bar_color"));
            // The hide-status-bar flag is read from the use_default_status_bar key.
            config.setHideStatusBar(settings.optBoolean("use_default_status_bar"));
            bean.setConfig(config);
        }

        // The map is attached before it is filled, so the bean always gets a non-null log map,
        // which is empty when logParam is absent. Values pass through optString, so {"a": 1} is
        // stored as "a" -> "1".
        HashMap<String, String> logParamMap = new HashMap<>();
        bean.setLogParamMap(logParamMap);
        JSONObject logParam = json.optJSONObject("logParam");
        if (logParam != null) {
            Iterator<String> iterator = logParam.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = logParam.optString(key);
                logParamMap.put(key, value);
            }
        }

        JSONObject damageAnalysis = json.optJSONObject("damageAnalysis");
        if (damageAnalysis != null) {
            WebPageJumpBean.DamageAnalysis damageAnalysisInfo = new WebPageJumpBean.DamageAnalysis();
            // Analysis is enabled only when open is 1; a missing open reads as 0, which disables
            // it.
            damageAnalysisInfo.setAnalysisEnabled(damageAnalysis.optInt("open") == 1);
            damageAnalysisInfo.setAnalysisData(damageAnalysis.optJSONObject("logParams"));
            bean.setDamageAnalysis(damageAnalysisInfo);
        }

        return bean;
    }

}
