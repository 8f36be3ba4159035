/*
 * One editable test field: title labels it, type is its JSON key and content its value.
 */
package com.dortefen.imsg.test;

/**
 * 测试消息中可编辑的一个字段：说明、字段名与填入的内容
 */
public class IMTestBean {
    public String title;
    public String type;
    public String content;

    public IMTestBean(String title, String type, String content) {
        this.title = title;
        this.type = type;
        this.content = content;
    }
}
