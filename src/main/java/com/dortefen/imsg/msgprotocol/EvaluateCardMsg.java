/*
 * An IM message type for an evaluation card. decode and encode convert it to and from JSON under
 * the keys title, evaluate_id and evaluate_list, and each list entry carries star_id and text. The
 * type string evaluate_card is handed to the IMMessage base, and in text previews the card shows
 * as a fixed placeholder.
 */
package com.dortefen.imsg.msgprotocol;

import com.common.gmacs.msg.IMMessage;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 评价卡片：标题与若干评价选项；evaluateID 为用户选中的第几项(从 1 起)，保存在本地消息中
 */
public class EvaluateCardMsg extends IMMessage {
    public static final String EVALUATE_CARD = "evaluate_card";

    public String title;
    public int evaluateID;
    public ArrayList<Item> items = new ArrayList<>();

    public EvaluateCardMsg() {
        super(EVALUATE_CARD);
    }

    @Override
    public void decode(JSONObject object) {
        title = object.optString("title");
        // A missing evaluate_id decodes as 0, which lies outside the 1-based option numbers.
        evaluateID = object.optInt("evaluate_id");
        // The list is replaced, not appended to, so decoding twice does not duplicate items. Array
        // entries that are not objects are skipped.
        items = new ArrayList<>();
        JSONArray array = object.optJSONArray("evaluate_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                Item item = new Item();
                item.starId = o.optInt("star_id");
                item.text = o.optString("text");
                items.add(item);
            }
        }
    }

    @Override
    public void encode(JSONObject object) {
        // A JSONException is only logged, so object may be left with just the keys put before the
        // failure.
        try {
            object.put("title", title);
            object.put("evaluate_id", evaluateID);
            JSONArray array = new JSONArray();
            for (Item item : items) {
                JSONObject o = new JSONObject();
                o.put("star_id", item.starId);
                o.put("text", item.text);
                array.put(o);
            }
            object.put("evaluate_list", array);
        } catch (JSONException e) {
            LOGGER.e("EvaluateCardMsg", "encode", e);
        }
    }

    @Override
    public String getPlainText() {
        return "[评价]";
    }

    public static class Item {
        public int starId;
        public String text;
    }
}
