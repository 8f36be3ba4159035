/*
 * Reads the vibrate action's "time" value into a VibrationBean, using 0 when it is absent or not
 * convertible to a long and -1 when reading throws; both make the controller skip vibration.
 */
package com.dortefen.android.hybrid.action.vibration;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * 震动
 */

public class VibrationActionParser extends WebActionParser<VibrationBean> {

    public static String actionName = "vibrate";

    @Override
    public VibrationBean parseWebjson(JSONObject json) {
        VibrationBean bean = new VibrationBean();
        try {
            bean.time = json.optLong("time", 0);
        } catch (Throwable e) {
            HybridLog.warnAlways("Hybrid", "time invalid, " + json.toString());
            bean.time = -1;
        }
        return bean;
    }

}
