package com.dortefen.certify.model;

import java.util.List;

/**
 * An authcenter answer: {"code":0,"msg":"","data":[...]}. Code 0 is success.
 */
public class CertifyBean<T> {
    private int code = -1;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The index-th data item, or null.
     */
    public T getData(int index) {
        return data != null && index >= 0 && index < data.size() ? data.get(index) : null;
    }
}
