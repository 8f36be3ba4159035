/*
 * Mutable row object used by IMQuickListDao. The five-argument constructor sets every stored
 * column at once, and the setters change them one by one, with no checks on any value.
 */
package com.dortefen.imsg.database.quick;

import java.util.ArrayList;

/**
 * 一组常用语(im_quick_list 表的一行)：key 为缓存范围，contents 为 JSON 数组，
 * version 为服务端的版本标识，close 为 1 时不展示；msg 为解析后的 contents，不入库
 */
public class IMQuickList {

    /**
     * Boxed Long, so an object that has not been given an id can hold null here.
     */
    private Long id;
    private String key;
    private String contents;
    private String version;
    /**
     * Boxed Integer, so a row may carry no close value at all, which is distinct from 0.
     */
    private Integer close;

    /**
     * No constructor sets this field, so it stays null until setMsg is called.
     */
    private ArrayList<String> msg;

    public IMQuickList() {
    }

    public IMQuickList(Long id) {
        this.id = id;
    }

    public IMQuickList(Long id, String key, String contents, String version, Integer close) {
        this.id = id;
        this.key = key;
        this.contents = contents;
        this.version = version;
        this.close = close;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getClose() {
        return close;
    }

    public void setClose(Integer close) {
        this.close = close;
    }

    public ArrayList<String> getMsg() {
        return msg;
    }

    public void setMsg(ArrayList<String> msg) {
        this.msg = msg;
    }
}
