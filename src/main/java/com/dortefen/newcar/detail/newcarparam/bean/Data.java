/*
 * Describes one row of the parameter list. It holds the row's type, name, id, description and
 * icon-tip flag, its parent's id, name and tip flag, the per-column cell contents, and flags and
 * positions used for search hits and colour marking. It is a plain mutable holder: no setter
 * checks a value or relates fields to each other. Callers must therefore keep startSearchPos and
 * endSearchPos consistent with hasSearch themselves.
 */
package com.dortefen.newcar.detail.newcarparam.bean;

import java.util.List;

/**
 * 作用 标准参数item_data部分 及 tab_data部分类
 */
public class Data {
    private int itemType; //区分类型
    /**
     * Public and also reachable through its accessors; the setter stores the reference as passed,
     * with no copy, so later changes to that list show up here.
     */
    public List<ContentCloumData> contentCloumDataList;
    private String name;
    /**
     * Public like the cell list, so it can be flipped directly without the setter.
     */
    public boolean floatItemSelected;
    private String id;

    public boolean isHasSignPosColor() {
        return hasSignPosColor;
    }

    public void setHasSignPosColor(boolean hasSignPosColor) {
        this.hasSignPosColor = hasSignPosColor;
    }

    public boolean isHasSearch() {
        return hasSearch;
    }

    public void setHasSearch(boolean hasSearch) {
        this.hasSearch = hasSearch;
    }

    /**
     * Nothing in this class resets the two positions when hasSearch changes, so a row cleared to
     * false can still carry positions from an earlier search.
     */
    private boolean hasSearch; //有数据对应搜索的
    private int startSearchPos;//起始位置
    private int endSearchPos;//终止位置



    private String desc;
    private boolean showIconTips;
    /**
     * Int state value taken from the constructor; no range is checked here.
     */
    private int cloumState;
    /**
     * Held as an int with a getter named like a value, not as a boolean flag.
     */
    private int needChangeCloum;

    /**
     * The parent fields are not set by the constructor and stay null or false until their setters
     * run.
     */
    private String parentId;
    private boolean parentShowIconTips;
    private String parentName;
    private boolean needSignDiffColor;
    private boolean hasSignPosColor;

    public boolean isParentShowIconTips() {
        return parentShowIconTips;
    }

    public void setParentShowIconTips(boolean parentShowIconTips) {
        this.parentShowIconTips = parentShowIconTips;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }


    public boolean isFloatItemSelected() {
        return floatItemSelected;
    }

    public void setFloatItemSelected(boolean floatItemSelected) {
        this.floatItemSelected = floatItemSelected;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isNeedSignDiffColor() {
        return needSignDiffColor;
    }

    public void setNeedSignDiffColor(boolean needSignDiffColor) {
        this.needSignDiffColor = needSignDiffColor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isShowIconTips() {
        return showIconTips;
    }

    public void setShowIconTips(boolean showIconTips) {
        this.showIconTips = showIconTips;
    }

    public int getCloumState() {
        return cloumState;
    }

    public void setCloumState(int cloumState) {
        this.cloumState = cloumState;
    }

    public int getNeedChangeCloum() {
        return needChangeCloum;
    }

    public void setNeedChangeCloum(int needChangeCloum) {
        this.needChangeCloum = needChangeCloum;
    }

    /**
     * Sets only five fields. desc, the parent fields, the cell list and every flag except
     * showIconTips start as null or false, and both search positions start at 0, until their
     * setters are called. The parameter order puts cloumState first and itemType last, unlike the
     * field order.
     */
    public Data(int cloumState, String name, String id, boolean showIconTips,int itemType){
        this.cloumState=cloumState;
        this.name=name;
        this.id=id;
        this.itemType=itemType;
        this.showIconTips=showIconTips;
    }

    public List<ContentCloumData> getContentCloumDataList() {
        return contentCloumDataList;
    }

    public void setContentCloumDataList(List<ContentCloumData> contentCloumDataList) {
        this.contentCloumDataList = contentCloumDataList;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartSearchPos() {
        return startSearchPos;
    }

    public void setStartSearchPos(int startSearchPos) {
        this.startSearchPos = startSearchPos;
    }

    public int getEndSearchPos() {
        return endSearchPos;
    }

    public void setEndSearchPos(int endSearchPos) {
        this.endSearchPos = endSearchPos;
    }
}
