package com.dortefen.imsg.chatbase.component.listcomponent;

import android.text.TextUtils;
import android.widget.ListView;

import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMChatListAdapter;

/**
 * 会话内的提示：按 key 记录展示次数，一段时间内最多展示若干次
 */
public class IMTipHelper {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static TipsClickMessage makeEvaluateTips() {
        TipsClickMessage message = new TipsClickMessage();
        message.hintText = "对方的服务怎么样？";
        message.clickText = "点此为Ta评分！";
        return message;
    }

    public static TipsClickMessage makePerfectInfoTips() {
        return makePerfectInfoTips(new TipsClickMessage());
    }

    /**
     * 未给出文字的部分用完善信息的默认文字
     */
    public static TipsClickMessage makePerfectInfoTips(TipsClickMessage message) {
        if (TextUtils.isEmpty(message.hintText)) {
            message.hintText = "让Ta更了解你！";
        }
        if (TextUtils.isEmpty(message.clickText)) {
            message.clickText = "请完善资料";
        }
        return message;
    }

    /**
     * 在 days 天的周期内最多展示 maxTimes 次；记录格式为 "次数&周期开始时间"
     */
    public static void onHandleTips(ListView listView, ChatBaseMessage tip, String key, IMChatListAdapter adapter,
                                    int maxTimes, int days) {
        if (tip == null || adapter == null) {
            return;
        }
        long now = System.currentTimeMillis();
        int count = 0;
        long start = now;
        String record = PrivatePreferencesUtils.getString(key);
        if (!TextUtils.isEmpty(record) && record.contains("&")) {
            try {
                count = Integer.parseInt(record.substring(0, record.indexOf('&')));
                start = Long.parseLong(record.substring(record.indexOf('&') + 1));
            } catch (NumberFormatException e) {
                count = 0;
                start = now;
            }
        }
        if (now - start > days * DAY) {
            count = 0;
            start = now;
        }
        if (count >= maxTimes) {
            return;
        }
        PrivatePreferencesUtils.saveString(key, (count + 1) + "&" + start);
        adapter.onShowMsgAtEnd(tip, true);
        if (listView != null) {
            listView.setSelection(Integer.MAX_VALUE);
        }
    }
}
