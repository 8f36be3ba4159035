/*
 * Describes one share request as strings for its kind, extra attributes, source page and extra
 * targets, plus a ShareData that holds the content. The accessors only store and return, with no
 * checks.
 */
package com.dortefen.platformservice.bean;

/**
 * One share request: its kind, the page it comes from and the data shared.
 */
public class ShareBean {
    private String type;
    private String attrs;
    private String pagetype;
    /**
     * Extra targets kept beside data's shareto; nothing here merges the two.
     */
    private String extshareto;
    /**
     * May be null, and getData returns the same object that was set.
     */
    private ShareData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getExtshareto() {
        return extshareto;
    }

    public void setExtshareto(String extshareto) {
        this.extshareto = extshareto;
    }

    public ShareData getData() {
        return data;
    }

    public void setData(ShareData data) {
        this.data = data;
    }
}
