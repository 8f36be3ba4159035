package com.dortefen.database.client.model;

/**
 * 数据库中按 key 分组的一条预置快捷回复
 */
public class IMBean {
    public String im_key;
    public String im_content;
}
