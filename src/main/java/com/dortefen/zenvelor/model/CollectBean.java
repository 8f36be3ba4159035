package com.dortefen.zenvelor.model;

/**
 * Answer of the collect, cancel-collect and is-collected urls: 1 collected (or cancelled), -1
 * already collected, 0 failed / not collected.
 */
public class CollectBean {

    public int code;
    public String msg;
}
