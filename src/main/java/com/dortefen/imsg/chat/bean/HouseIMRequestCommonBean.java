package com.dortefen.imsg.chat.bean;

/**
 * 房产 IM 通用请求结果
 */
public class HouseIMRequestCommonBean {
    public int code;
    public String msg;
}
