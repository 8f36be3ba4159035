package com.dortefen.newcar.home.data.bean;

import com.dortefen.android.web.parse.beans.BaseType;
import java.io.Serializable;
import java.util.List;

/**
 * The bottom tabs in server order, and the pageId of the tab to select.
 */
public class NewCarMainTabResultBean implements BaseType, Serializable {

    private String sltPageId = "";
    private List<NewCarMainTabItemBean> list;

    public String getSltPageId() {
        return sltPageId;
    }

    public void setSltPageId(String sltPageId) {
        this.sltPageId = sltPageId;
    }

    public List<NewCarMainTabItemBean> getList() {
        return list;
    }

    public void setList(List<NewCarMainTabItemBean> list) {
        this.list = list;
    }
}
