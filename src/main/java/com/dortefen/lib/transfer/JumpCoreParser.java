/*
 * Parses the jump-centre network response into a CommonJumpCoreBean. The bean keeps the top-level
 * code, version and key, the raw response text, and a map from each key under "data" to a config
 * bean holding tradeline and pageType. Empty input gives null, and malformed JSON is logged and
 * rethrown to the caller.
 */
package com.dortefen.lib.transfer;

import android.text.TextUtils;

import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.network.parser.AbstractParser;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转中心数据解析器
 */
public class JumpCoreParser extends AbstractParser<CommonJumpCoreBean> {
    @Override
    public CommonJumpCoreBean parse(String result) throws JSONException {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        CommonSDKLog.d("JumpCoreParser-requesthuhao", "网络请求数据结果:" + result);

        CommonJumpCoreBean jumpCoreBean = new CommonJumpCoreBean();
        try {
            JSONObject jsonObject = new JSONObject(result);

            jumpCoreBean.code = jsonObject.optInt("code");
            jumpCoreBean.version = jsonObject.optString("version");
            jumpCoreBean.key = jsonObject.optString("key");
            jumpCoreBean.jsonResult = result;

            // Created before data is read, so a successful parse always gives a map, which is
            // empty when "data" is absent.
            jumpCoreBean.jumpCoreMap = new HashMap<>();

            JSONObject jsonObjectData = jsonObject.optJSONObject("data");

            if (jsonObjectData != null) {
                Iterator<String> iterator = jsonObjectData.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Entries under data whose value is not a JSON object are skipped without
                    // logging.
                    JSONObject jsonObjectItem = jsonObjectData.optJSONObject(key);

                    if (jsonObjectItem != null) {
                        CommonJumpCoreBean tempCoreBean = new CommonJumpCoreBean();
                        // The inner-class constructor needs an outer instance, and the throwaway
                        // tempCoreBean serves as that instance; the config is stored in
                        // jumpCoreBean's map.
                        CommonJumpCoreBean.CommonJumpConfigBean configBean = tempCoreBean.new CommonJumpConfigBean();

                        configBean.tradeline = jsonObjectItem.optString("tradeline");
                        configBean.pageType = jsonObjectItem.optString("pageType");

                        jumpCoreBean.jumpCoreMap.put(key, configBean);
                    }
                }
            }

            return jumpCoreBean;
        } catch (JSONException e) {
            CommonSDKLog.e("JumpCoreParser", "跳转中心数据解析失败 " + e);
            throw e;
        }
    }
}
