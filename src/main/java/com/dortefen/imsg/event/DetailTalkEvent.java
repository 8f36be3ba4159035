/*
 * Event payload wrapping the library's Talk object, null until assigned.
 */
package com.dortefen.imsg.event;

import com.common.gmacs.parse.talk.Talk;

/**
 * 当前会话
 */
public class DetailTalkEvent {
    public Talk mDetailTalk;
}
