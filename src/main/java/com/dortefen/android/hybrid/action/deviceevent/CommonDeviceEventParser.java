/*
 * Reads the device_event action JSON into a CommonDeviceEventBean, taking type and callback as
 * strings and taking sensitivity only when it is present and parses as an integer.
 */
package com.dortefen.android.hybrid.action.deviceevent;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class CommonDeviceEventParser extends WebActionParser<CommonDeviceEventBean> {

    public static final String ACTION = "device_event";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_SENSITIVITY = "sensitivity";

    @Override
    public CommonDeviceEventBean parseWebjson(JSONObject webEntity) {
        if (webEntity == null) {
            return null;
        }
        CommonDeviceEventBean webObject = new CommonDeviceEventBean();
        webObject.setType(webEntity.optString(KEY_TYPE));
        webObject.setCallback(webEntity.optString(KEY_CALLBACK));
        // optString gives a number's text, so both 5 and "5" parse. Values such as 5.0 or "high"
        // throw, the exception is swallowed, and the bean keeps its default sensitivity.
        if (webEntity.has(KEY_SENSITIVITY)) {
            try {
                webObject.setSensitivity(Integer.parseInt(webEntity.optString(KEY_SENSITIVITY)));
            } catch (Exception e) {
            }
        }
        return webObject;
    }
}
