/*
 * Copies the response-rate bean's name, action, star level, description and both tag lists into a
 * new card stamped with the current time. A null bean gives an empty card, with no send time and
 * null tag lists, rather than null.
 */
package com.dortefen.imsg.logic.convert;

import com.dortefen.imsg.chat.bean.RespRateMessage;
import com.dortefen.imsg.msgprotocol.IMRespRateBean;

import java.util.ArrayList;

/**
 * Turns the index info's response-rate data into the list card.
 */
public class RespRateConvert {

    public static RespRateMessage convert(IMRespRateBean bean) {
        RespRateMessage message = new RespRateMessage();
        if (bean == null) {
            return message;
        }
        message.nickName = bean.nickName;
        message.action = bean.action;
        message.starLevel = bean.starLevel;
        message.describe = bean.describe;
        // A null tag list stays null on the card, while an empty one becomes an empty list.
        if (bean.attributeTags != null) {
            message.attributeTags = new ArrayList<>();
            // Attribute tags keep icon and value; behavior tags below keep value and document
            // instead.
            for (IMRespRateBean.Tag tag : bean.attributeTags) {
                RespRateMessage.AttributeTag t = new RespRateMessage.AttributeTag();
                t.icon = tag.icon;
                t.value = tag.value;
                message.attributeTags.add(t);
            }
        }
        if (bean.behaviorTags != null) {
            message.behaviorTags = new ArrayList<>();
            for (IMRespRateBean.Tag tag : bean.behaviorTags) {
                RespRateMessage.BehaviorTag t = new RespRateMessage.BehaviorTag();
                t.value = tag.value;
                t.document = tag.document;
                message.behaviorTags.add(t);
            }
        }
        message.sendtime = System.currentTimeMillis();
        return message;
    }
}
