package com.dortefen.zenvelor.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a recording page, passed as JSON in the "recordConfig" extra: the recording type
 * ("segment" or "noSegment"), the title, one label per segment, the seconds of each segment, the
 * rule page and the log fields.
 */
public class RecordConfigBean {

    public String recordType;
    public String recordTitle;
    public List<String> segments = new ArrayList<>();
    /** Seconds of each segment. */
    public int segmentTime;
    public String ruleAction;
    public String full_path;
    public String source;

    /** Null when config is empty or not JSON. A "noSegment" recording is one segment. */
    public static RecordConfigBean parser(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(config);
            RecordConfigBean bean = new RecordConfigBean();
            bean.recordType = json.optString("recordType");
            bean.recordTitle = json.optString("recordTitle");
            bean.segmentTime = json.optInt("segmentTime", 10);
            bean.ruleAction = json.optString("ruleAction");
            bean.full_path = json.optString("full_path");
            bean.source = json.optString("source");
            JSONArray segments = json.optJSONArray("segments");
            if (segments != null) {
                for (int i = 0; i < segments.length(); i++) {
                    bean.segments.add(segments.optString(i));
                }
            }
            if (bean.segments.isEmpty() && "noSegment".equals(bean.recordType)) {
                bean.segments.add(bean.recordTitle);
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
