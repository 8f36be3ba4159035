/*
 * Holds one car column's cell content: the car id, the raw vertical-box text and its parsed list
 * of verticalBoxInfo entries, plus a position. Instances order by contentPos ascending through
 * compareTo, so a list of them can be sorted into position order with Collections.sort.
 */
package com.dortefen.newcar.detail.newcarparam.bean;

import java.util.List;

/**
 * 作用 参数datas json的 verticalBoxStr解析 存储的类
 */
public class ContentCloumData implements Comparable<ContentCloumData> {
    public String carId;
    public String verticalBoxStr ;


    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    /**
     * Set together with contentPos by the two-argument constructor, while verticalBoxStr is set on
     * its own, so this class does not keep the text and the parsed list in step.
     */
    public List<NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo> verticalBoxInfos;

    public int contentPos;

    public ContentCloumData(){

    }

    public ContentCloumData (int contentPos, List<NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo> verticalBoxInfos){
        this.contentPos=contentPos;
        this.verticalBoxInfos=verticalBoxInfos;
    }

    public  List<NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo> getVerticalBoxInfos() {
        return verticalBoxInfos;
    }

    public void setVerticalBoxInfos( List<NewCarParamEntity.ResultDTO.ItemDataDTO.verticalBoxInfo> verticalBoxInfos) {
        this.verticalBoxInfos = verticalBoxInfos;
    }

    public String getVerticalBoxStr() {
        return verticalBoxStr;
    }

    public void setVerticalBoxStr(String verticalBoxStr) {
        this.verticalBoxStr = verticalBoxStr;
    }

    public int getContentPos() {
        return contentPos;
    }

    public void setContentPos(int contentPos) {
        this.contentPos = contentPos;
    }

    @Override
    public int compareTo(ContentCloumData o) {
        // Three-way compare done with comparisons rather than subtraction, so it cannot overflow;
        // for example 2 against 5 gives -1 and 5 against 5 gives 0, and a null argument throws
        // NullPointerException.
        return contentPos< o.getContentPos()?-1:(contentPos== o.getContentPos()?0:1);
    }
}
