/*
 * Turns the chat page's first-screen JSON into an IMIndexInfoBean: parse reads code from the top
 * level, then each optional section under result, building a sub-bean only when that section is a
 * JSON object. The two evaluate sections are also written to private preferences as raw JSON
 * strings, so calling parse has a side effect beyond its return value. parseRespRate is public and
 * static, so a respRate object can be read without a parser instance, and parseTags serves both of
 * its tag lists.
 */
package com.dortefen.imsg.msgprotocol;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMKeyboardStatusBean;
import com.dortefen.im.utils.PrivatePreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 解析会话页首屏信息
 */
public class IMIndexInfoParser extends AbstractParser<IMIndexInfoBean> {

    @Override
    public IMIndexInfoBean parse(String jsonString) throws JSONException {
        // Null or empty input gives null rather than an empty bean; non-empty text that is not a
        // JSON object throws JSONException from the constructor.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject json = new JSONObject(jsonString);
        IMIndexInfoBean bean = new IMIndexInfoBean();
        bean.code = json.optInt("code");
        JSONObject result = json.optJSONObject("result");
        // Without a result object the bean carries only code, with every section left null.
        if (result == null) {
            return bean;
        }
        JSONArray kbs = result.optJSONArray("KBs");
        if (kbs != null) {
            // The list exists only when KBs is an array, so null means the key was absent, while
            // an empty list means an empty array or one with no object entries.
            bean.KBs = new ArrayList<>();
            for (int i = 0; i < kbs.length(); i++) {
                JSONObject o = kbs.optJSONObject(i);
                // Entries that are not objects are skipped, so list positions need not match array
                // positions; optString then turns missing keys into empty strings, not null.
                if (o == null) {
                    continue;
                }
                IMIndexInfoBean.KB kb = new IMIndexInfoBean.KB();
                kb.title = o.optString("title");
                kb.action = o.optString("action");
                kb.url = o.optString("url");
                bean.KBs.add(kb);
            }
        }
        JSONObject keyboard = result.optJSONObject("keyboard");
        if (keyboard != null) {
            bean.keyboardBean = new IMKeyboardStatusBean();
            bean.keyboardBean.keyboardStatusMap = new HashMap<>();
            // Each key of keyboard is a root category id mapped to its show and enter flags;
            // missing flags read as false, and the HashMap does not keep the JSON key order.
            Iterator<String> keys = keyboard.keys();
            while (keys.hasNext()) {
                String rootCateId = keys.next();
                JSONObject o = keyboard.optJSONObject(rootCateId);
                if (o == null) {
                    continue;
                }
                IMKeyboardStatusBean.IMKeyboardStatusItem item = new IMKeyboardStatusBean.IMKeyboardStatusItem();
                item.iMKeyboardShowStatus = o.optBoolean("showStatus");
                item.iMKeyboardEnterStatus = o.optBoolean("enterStatus");
                bean.keyboardBean.keyboardStatusMap.put(rootCateId, item);
            }
        }
        JSONObject quick = result.optJSONObject("quickMsg");
        if (quick != null) {
            bean.quickMsg = new IMQuickMsgBean();
            // Missing numbers read as 0 and missing strings as empty through the opt getters.
            bean.quickMsg.needUpdate = quick.optInt("needUpdate");
            bean.quickMsg.strategy = quick.optInt("strategy");
            bean.quickMsg.msg = quick.optString("msg");
            bean.quickMsg.md5code = quick.optString("md5code");
            bean.quickMsg.close = quick.optInt("close");
        }
        JSONObject action = result.optJSONObject("userAction");
        if (action != null) {
            bean.userAction = new IMUserActionBean();
            bean.userAction.myAction = action.optString("myAction");
            bean.userAction.userAction = action.optString("userAction");
            bean.userAction.showIcon = action.optBoolean("showIcon");
        }
        JSONObject resp = result.optJSONObject("respRate");
        if (resp != null) {
            bean.respRate = parseRespRate(resp);
        }
        JSONObject evaluate = result.optJSONObject("commentInfo");
        if (evaluate != null) {
            // The parsed bean and the raw string saved under IMEvaluateBean come from the same
            // commentInfo object.
            bean.evaluate = IMEvaluateParser.read(evaluate);
            // The chat's evaluate tip hands these configs on to the evaluate card.
            PrivatePreferencesUtils.saveString("IMEvaluateBean", evaluate.toString());
        }
        JSONObject postsEvaluate = result.optJSONObject("postCommentInfo");
        if (postsEvaluate != null) {
            bean.postsEvaluate = IMPostsEvaluateParser.read(postsEvaluate);
            // Same pattern for postCommentInfo, saved under its own key IMPostsEvaluateBean.
            PrivatePreferencesUtils.saveString("IMPostsEvaluateBean", postsEvaluate.toString());
        }
        return bean;
    }

    /**
     * 回复率卡片的数据，也用于解析收到的回复率消息
     */
    public static IMRespRateBean parseRespRate(JSONObject resp) {
        // Reads one card; a missing or non-numeric starLevel falls back to 0, while a value such
        // as 4.5 is narrowed to 4.5f.
        IMRespRateBean bean = new IMRespRateBean();
        bean.nickName = resp.optString("nickName");
        bean.action = resp.optString("action");
        bean.starLevel = (float) resp.optDouble("starLevel", 0);
        bean.describe = resp.optString("describe");
        bean.attributeTags = parseTags(resp.optJSONArray("attributeTags"));
        bean.behaviorTags = parseTags(resp.optJSONArray("behaviorTags"));
        return bean;
    }

    /**
     * Returns null for an absent array, so callers must tell null from an empty list; non-object
     * entries are skipped.
     */
    private static ArrayList<IMRespRateBean.Tag> parseTags(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList<IMRespRateBean.Tag> tags = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            IMRespRateBean.Tag tag = new IMRespRateBean.Tag();
            tag.icon = o.optString("icon");
            tag.value = o.optString("value");
            tag.document = o.optString("document");
            tags.add(tag);
        }
        return tags;
    }
}
