package com.dortefen.zenvelor.model;

/**
 * One row of the video detail list. infoID is the video the row belongs to; getTag names the row
 * kind, and rows of one kind share a view holder.
 */
public abstract class IVideoItem {

    public String infoID;

    public abstract String getTag();
}
