/*
 * Rating card holding a title, the options to choose from and the chosen option.
 */
package com.dortefen.imsg.chat.bean;

import java.util.ArrayList;

/**
 * 评价卡片消息；evaluateId 为已选的第几项(从 1 起)，0 为未评价
 */
public class EvaluateCardMessage extends ChatBaseMessage {
    public String title;
    /**
     * 1-based, so option n is evaluateList.get(n - 1).
     */
    public int evaluateId;
    public ArrayList<EvaluateCardItem> evaluateList;

    public EvaluateCardMessage() {
        super("evaluate_card");
    }

    /**
     * One rating option, with its star id and label.
     */
    public static class EvaluateCardItem {
        public int starId;
        public String text;
    }
}
