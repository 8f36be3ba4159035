// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a shop card made of a tree of elements (text, buttons with actions).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IMShopCommonCard1Msg extends IMMessage {
    public List<ElementItem> mElementList = new ArrayList<>();

    public IMShopCommonCard1Msg() {
        super("shop_common_card");
    }

    @Override
    public void decode(JSONObject json) {
        mElementList = ElementItem.decodeList(json.optJSONArray("element"));
    }

    @Override
    public void encode(JSONObject json) {
        CardJson.put(json, "element", ElementItem.encodeList(mElementList));
    }

    @Override
    public String getPlainText() {
        if (mElementList != null) {
            for (ElementItem item : mElementList) {
                if (item.text != null && !item.text.isEmpty()) {
                    return item.text;
                }
            }
        }
        return "";
    }

    public static class ElementItem {
        public String type;
        public String text;
        public String action;
        public String actionData;
        public String actionPostData;
        public String qaLog;
        public List<ElementItem> childs;

        static List<ElementItem> decodeList(JSONArray array) {
            List<ElementItem> list = new ArrayList<>();
            if (array == null) return list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) continue;
                ElementItem item = new ElementItem();
                item.type = o.optString("type");
                item.text = o.optString("text");
                item.action = o.optString("action");
                item.actionData = o.optString("action_data");
                item.actionPostData = o.optString("action_post_data");
                item.qaLog = o.optString("qa_log");
                if (o.has("childs")) {
                    item.childs = decodeList(o.optJSONArray("childs"));
                }
                list.add(item);
            }
            return list;
        }

        static JSONArray encodeList(List<ElementItem> list) {
            JSONArray array = new JSONArray();
            if (list == null) return array;
            for (ElementItem item : list) {
                JSONObject o = new JSONObject();
                CardJson.put(o, "type", item.type);
                CardJson.put(o, "text", item.text);
                CardJson.put(o, "action", item.action);
                CardJson.put(o, "action_data", item.actionData);
                CardJson.put(o, "action_post_data", item.actionPostData);
                CardJson.put(o, "qa_log", item.qaLog);
                if (item.childs != null) {
                    CardJson.put(o, "childs", encodeList(item.childs));
                }
                array.put(o);
            }
            return array;
        }
    }
}
