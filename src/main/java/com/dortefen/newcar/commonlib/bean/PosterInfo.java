/*
 * Carries the text fields and image addresses of one poster as plain strings, implementing
 * BaseType and Serializable like the other beans; setters store values as given, null included.
 */
package com.dortefen.newcar.commonlib.bean;

import com.dortefen.android.web.parse.beans.BaseType;

import java.io.Serializable;

public class PosterInfo implements BaseType, Serializable {
    private String bgImg;
    private String littleTitle;
    private String picUrl;
    private String title;
    private String description;
    private String author;
    private String pubDate;
    private String erCode;
    private String tips;

    /**
     * Every getter in this class maps a null field to the empty string, so callers can concatenate
     * the result or check its length without a null test; an unset field and one set to the empty
     * string look the same through the getters.
     */
    public String getBgImg() {
        return bgImg==null?"":bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getLittleTitle() {
        return littleTitle==null?"":littleTitle;
    }

    public void setLittleTitle(String littleTitle) {
        this.littleTitle = littleTitle;
    }

    public String getPicUrl() {
        return picUrl==null?"":picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description==null?"":description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author==null?"":author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPubDate() {
        return pubDate==null?"":pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Follows the same null-to-empty rule as the other getters.
     */
    public String getErCode() {
        return erCode==null?"":erCode;
    }

    public void setErCode(String erCode) {
        this.erCode = erCode;
    }

    public String getTips() {
        return tips==null?"":tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

}
