/*
 * Holds one column header of the parameter table: a numeric car id, a price kept as text, a state
 * value, a name, a position tag, a compared flag and an action string. Headers order by posTag
 * ascending through compareTo.
 */
package com.dortefen.newcar.detail.newcarparam.bean;

/**
 * 作用 参数 表头 item数据类
 */
public class HeaderTableData implements Comparable<HeaderTableData> {
    private int id; // 车辆id
    private String price;//车辆价格
    private int cloumState; //某一列表头状态
    /**
     * Public and also exposed through getName and setName.
     */
    public String name;
    private int posTag; //标记车型位置参数
    private boolean compared;
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isCompared() {
        return compared;
    }

    public void setCompared(boolean compared) {
        this.compared = compared;
    }

    /**
     * Sets all seven fields, so no field is left at its default; price and action are stored as
     * given and may be null.
     */
    public HeaderTableData(int cloumState, String name, int id, String price,int posTag,boolean compared,String action){
        this.cloumState=cloumState;
        this.name=name;
        this.id=id;
        this.price=price;
        this.posTag=posTag;
        this.compared=compared;
        this.action=action;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCloumState() {
        return cloumState;
    }

    public void setCloumState(int cloumState) {
        this.cloumState = cloumState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosTag() {
        return posTag;
    }

    public void setPosTag(int posTag) {
        this.posTag = posTag;
    }

    @Override
    public int compareTo(HeaderTableData o) {
        // Comparison-based three-way compare on posTag; equal tags give 0, so a stable sort such
        // as Collections.sort keeps headers with the same tag in their existing order.
        return posTag< o.getPosTag()?-1:(posTag== o.getPosTag()?0:1);
    }

}
