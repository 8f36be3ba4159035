package com.dortefen.imsg.chatbase.component.listcomponent.events;

/**
 * 评价已提交成功
 */
public class IMEvaluateResultEvent {
}
