/*
 * Holds one browse record, filled field by field through setters; only infoid, title and
 * leftKeyword can be read back through getters.
 */
package com.dortefen.android.web.parse.beans;

import java.io.Serializable;

/**
 * One browsing-history record of a listing, as stored in the browse table.
 */
public class BrowseBean implements BaseType, Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized records readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row id of the record; an int, unlike the long key below.
     */
    private int id;
    private String updatetime;
    private String infoid;
    private String phoneNumber;
    private String sms;
    private String categoryName;
    private String localname;
    /**
     * A long, unlike the other identifiers, which are all kept as strings.
     */
    private long key;
    private String title;
    private String url;
    /**
     * Kept as a string, not a boolean, so it is stored exactly as the source gives it.
     */
    private String ispic;
    private String picUrl;
    private String leftKeyword;
    private String rightKeyword;
    /**
     * Stored but not readable through any getter of this class.
     */
    private String metaAction;

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setLocalname(String localname) {
        this.localname = localname;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIspic(String ispic) {
        this.ispic = ispic;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setLeftKeyword(String leftKeyword) {
        this.leftKeyword = leftKeyword;
    }

    public String getLeftKeyword() {
        return leftKeyword;
    }

    public void setRightKeyword(String rightKeyword) {
        this.rightKeyword = rightKeyword;
    }

    public void setMetaAction(String metaAction) {
        this.metaAction = metaAction;
    }
}
