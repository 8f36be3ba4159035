/*
 * Holds the settings of the haw_input action: a handler name, two colors, a path, a callback name,
 * a selected index and a list of tabs. Each tab has its own label, hint, unit and result. toJson
 * packs each tab's result and unit into a JSON array string.
 */
package com.dortefen.android.hybrid.action.hawinput;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布中间页交互配置
 */
public class PublishNInputBean extends ActionBean {
    private String actionHandler;
    private String selectColor;
    private String hBarColor;
    private String fullPath;
    private String callback;
    private int dataArrSel;
    private List<TabData> tabDatas;

    public PublishNInputBean() {
        super("haw_input");
    }

    public String getActionHandler() {
        return actionHandler;
    }

    public String getCallback() {
        return callback;
    }

    public int getDataArrSel() {
        return dataArrSel;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public List<TabData> getTabDatas() {
        return tabDatas;
    }

    public String gethBarColor() {
        return hBarColor;
    }

    public void setActionHandler(String actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setDataArrSel(int dataArrSel) {
        this.dataArrSel = dataArrSel;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public void setTabDatas(List<TabData> tabDatas) {
        this.tabDatas = tabDatas;
    }

    public void sethBarColor(String hBarColor) {
        this.hBarColor = hBarColor;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    /**
     * One input tab; resultStr and unit are the only fields that toJson writes out.
     */
    public static class TabData {
        public String label;
        public String placeholder;
        public String unit;
        public int type;
        /**
         * These defaults of 3 and 1 hold unless whoever fills the tab overwrites them.
         */
        public int maxCount = 3;
        public int mode = 1;
        public String value;
        public String tip;
        public String resultStr;
        public String hint;
    }

    /**
     * Writes one object per tab in list order. For example, tabs with results 120 and 3 and units
     * m² and floor give [{"resultStr":"120","unit":"m²"},{"resultStr":"3","unit":"floor"}].
     * tabDatas must be set before this is called. JSONObject.put drops a key whose value is null,
     * so a tab without a unit yields an object without unit.
     */
    public String toJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < tabDatas.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("resultStr", tabDatas.get(i).resultStr);
            object.put("unit", tabDatas.get(i).unit);
            jsonArray.put(object);
        }
        return jsonArray.toString();
    }

}
