/*
 * Singleton lookup for the test pages: getFragment maps a tag to a new fragment and getTypeMsg
 * maps a show type to an IMITest, both giving null for unknown input. Only universal_card2 has a
 * test message; it is a FieldsTest whose label and key pairs become blank edit rows, and whose
 * edited rows are written as strings into a JSON object tagged with show_type.
 */
package com.dortefen.imsg.test;

import androidx.fragment.app.Fragment;

import com.dortefen.imsg.msgprotocol.UniversalCard2Msg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 测试页：按 tag 给出页面，按消息类型给出测试消息
 */
public class IMTestHelper {
    /**
     * Created at class load; the helper keeps no fields, so every caller shares this one instance.
     */
    private static final IMTestHelper INSTANCE = new IMTestHelper();

    public static IMTestHelper getInstance() {
        return INSTANCE;
    }

    public Fragment getFragment(String tag) {
        // Each call builds a fresh fragment; a tag matching neither constant gives null.
        if (IMTestMsgFragment.TAG.equals(tag)) {
            return new IMTestMsgFragment();
        }
        if (IMTestListFragment.TAG.equals(tag)) {
            return new IMTestListFragment();
        }
        return null;
    }

    public IMITest getTypeMsg(String type) {
        if (UniversalCard2Msg.UNIVERSAL_CARD2.equals(type)) {
            // Each row is a label then a JSON key; the order here is the order of the edit rows.
            return new FieldsTest(type, new String[][]{
                    {"标题", "card_title"},
                    {"内容", "card_content"},
                    {"图片地址", "card_picture_url"},
                    {"图片宽", "card_picture_w"},
                    {"图片高", "card_picture_h"},
                    {"跳转地址", "card_action_url"},
                    {"PC跳转地址", "card_action_pc_url"},
                    {"价格", "card_price"},
                    {"地点", "card_place"},
                    {"来源", "card_source"},
                    {"版本", "card_version"},
                    {"扩展", "card_extend"}});
        }
        return null;
    }

    /**
     * 字段都是字符串的卡片：每个字段一行，内容原样写入 JSON
     */
    private static class FieldsTest implements IMITest {
        private final String mShowType;
        private final String[][] mFields;

        FieldsTest(String showType, String[][] fields) {
            mShowType = showType;
            mFields = fields;
        }

        @Override
        public ArrayList<IMTestBean> getEdits() {
            ArrayList<IMTestBean> edits = new ArrayList<>();
            for (String[] field : mFields) {
                // Content starts empty, so makeMsgJson on untouched edits writes every key with an
                // empty string.
                edits.add(new IMTestBean(field[0], field[1], ""));
            }
            return edits;
        }

        @Override
        public JSONObject makeMsgJson(ArrayList<IMTestBean> edits) throws JSONException {
            JSONObject json = new JSONObject();
            // show_type goes in first, so an edit whose key is also show_type would replace it,
            // since put overwrites.
            json.put("show_type", mShowType);
            for (IMTestBean bean : edits) {
                json.put(bean.type, bean.content);
            }
            return json;
        }
    }
}
