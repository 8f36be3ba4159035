/*
 * Orders message-center entries newest first by comparing their timestamps in reverse.
 */
package com.dortefen.imsg.msgcenter.bean;

import java.util.Comparator;

/**
 * 消息中心列表按时间倒序：最新的在前，没有时间戳的排在最后
 */
public class SortByTime implements Comparator<MessageBean.Message> {
    @Override
    public int compare(MessageBean.Message o1, MessageBean.Message o2) {
        // A null timestamp counts as Long.MIN_VALUE, so it sorts last; two nulls compare equal.
        long t1 = o1.time_stamp == null ? Long.MIN_VALUE : o1.time_stamp;
        long t2 = o2.time_stamp == null ? Long.MIN_VALUE : o2.time_stamp;
        return Long.compare(t2, t1);
    }
}
