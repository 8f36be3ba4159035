/*
 * Holds one browsing-history entry: a long key, an integer business type, a listing id, display
 * text, links, location, phone fields, tags, browse time, source and extra data. Two groups of
 * public static constants name the business categories, one as string keys and one as integer
 * codes. Each field has a plain getter and setter with no checks or conversion, so any value set,
 * including null, is returned unchanged.
 */
package com.dortefen.platformservice.bean;

import java.util.List;

public class BrowseRecordBean {
    /**
     * Each string key holds its own constant name as its value, so comparing against the text or
     * the constant gives the same result.
     */
    public static String AJK_SECOND_HOUSE = "AJK_SECOND_HOUSE";//二手房
    public static String AJK_RENT_HOUSE = "AJK_RENT_HOUSE";//租房
    public static String AJK_NEW_HOUSE = "AJK_NEW_HOUSE";//新房
    public static String AJK_COMMUNITY = "AJK_COMMUNITY";//社区
    public static String AJK_JP_RENT_OFFICE = "AJK_JP_RENT_OFFICE";//租写字楼
    public static String AJK_JP_RENT_SHOP = "AJK_JP_RENT_SHOP";//租商铺
    public static String AJK_JP_BUY_OFFICE = "AJK_JP_BUY_OFFICE";//售写字楼
    public static String AJK_JP_BUY_SHOP = "AJK_JP_BUY_SHOP";//售商铺

    /**
     * The integer codes follow a different order from the string keys: rent office 4, buy office
     * 5, rent shop 6, buy shop 7, while the strings list rent shop before buy office. New house is
     * 0 rather than 8. This class does not map strings to codes.
     */
    public static int TYPE_SECOND_HOUSE = 1;//二手房
    public static int TYPE_RENT_HOUSE = 2;//租房
    public static int TYPE_COMMUNITY = 3;//社区
    public static int TYPE_JP_RENT_OFFICE = 4;//租写字楼
    public static int TYPE_JP_BUY_OFFICE = 5;//售写字楼
    public static int TYPE_JP_RENT_SHOP = 6;//租商铺
    public static int TYPE_JP_BUY_SHOP = 7;//售商铺
    public static int TYPE_NEW_HOUSE = 0;//新房

    /**
     * Stays 0 until setPkid is called.
     */
    private long pkid;//主键ID
    /**
     * The TYPE_ codes also define 0 and 4 to 7. An unset field reads 0, which equals
     * TYPE_NEW_HOUSE, so a bean whose type was never set looks like a new-house record.
     */
    private int saveType;//存储的业务类型，1二手房，2租房，3小区
    private String infoId;

    private String cateName;
    private String title;
    private String picUrl;
    private String jumpUri;
    private String localName;
    private String leftKeyword;
    private String rightKeyword;
    private String telNumber;
    private String telLen;
    private String username;
    private String url;
    private String areaName;
    private String blockName;
    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so a
     * change made through either one is seen by the other.
     */
    private List<String> activityTagsIcon;//活动角标
    /**
     * Stored as text; this class enforces no date format.
     */
    private String browseTime;//浏览时间
    private String sourceType;//来源

    /**
     * Room and hall counts are kept as strings, so a caller must parse them before doing
     * arithmetic.
     */
    private String roomNum; //室
    private String hallNum; //厅
    private String rentType; //整租|合租
    /**
     * Free-form text that this class never reads or parses.
     */
    private String extraData;//额外数据

    public long getPkid() {
        return pkid;
    }

    public void setPkid(long pkid) {
        this.pkid = pkid;
    }

    /**
     * Any int is accepted, including values outside the TYPE_ codes.
     */
    public void setSaveType(int type) {
        this.saveType = type;
    }

    public int getSaveType() {
        return saveType;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getLeftKeyword() {
        return leftKeyword;
    }

    public void setLeftKeyword(String leftKeyword) {
        this.leftKeyword = leftKeyword;
    }

    public String getRightKeyword() {
        return rightKeyword;
    }

    public void setRightKeyword(String rightKeyword) {
        this.rightKeyword = rightKeyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getTelLen() {
        return telLen;
    }

    public void setTelLen(String telLen) {
        this.telLen = telLen;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public List<String> getActivityTagsIcon() {
        return activityTagsIcon;
    }

    public void setActivityTagsIcon(List<String> activityTagsIcon) {
        this.activityTagsIcon = activityTagsIcon;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getHallNum() {
        return hallNum;
    }

    public void setHallNum(String hallNum) {
        this.hallNum = hallNum;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getBrowseTime() {
        return browseTime;
    }

    public void setBrowseTime(String browseTime) {
        this.browseTime = browseTime;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
