/*
 * One picture of a focus item, holding its address and its width and height in pixels.
 */
package com.dortefen.newcar.home.data.bean;

import com.dortefen.android.web.parse.beans.BaseType;

import java.io.Serializable;

/**
 * One picture of a focus item, with its size in pixels.
 */
public class FocusItemPic implements BaseType, Serializable {

    /**
     * pic starts as an empty string, not null, so getPic returns null only after setPic(null).
     */
    private String pic = "";
    /**
     * width and height read 0 until they are set.
     */
    private int width;
    private int height;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
