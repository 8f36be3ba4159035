package com.dortefen.certify.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A face check the server prepared: its face service (faceType), the order numbers and token of
 * the check, and what the check produced.
 */
public class FaceModel {
    private String faceType;
    private String aliyunOrderNo;
    private String orderId;
    private String bizToken;
    private String faceppWosToken;
    private String msg;
    private transient Map<String, String> extra;

    public String getFaceType() {
        return faceType == null ? "" : faceType;
    }

    public String getAliyunOrderNo() {
        return aliyunOrderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBizToken() {
        return bizToken;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void put(String key, String value) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put(key, value);
    }

    /**
     * A value the check produced, or the wos token; "" when absent.
     */
    public String optString(String key) {
        if ("faceppWosToken".equals(key)) {
            return faceppWosToken == null ? "" : faceppWosToken;
        }
        String value = extra == null ? null : extra.get(key);
        return value == null ? "" : value;
    }
}
