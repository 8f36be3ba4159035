/*
 * Plain data holder for one bottom tab, read and written only through getters and setters that
 * store and return values with no check or conversion. The fields are independent of each other:
 * nothing here ties pageId to the result's selected id or any icon to another.
 */
package com.dortefen.newcar.home.data.bean;

import com.dortefen.android.web.parse.beans.BaseType;
import java.io.Serializable;

/**
 * One bottom tab: its page, icons (normal, light when selected, up for back-to-top) and title. clearTabs tells whether choosing it deselects the other tabs.
 */
public class NewCarMainTabItemBean implements BaseType, Serializable {

    /**
     * Every string field starts as an empty string, so a read before any setter returns "" rather
     * than null; a setter can still store null.
     */
    private String action = "";
    private String icon = "";
    private String upIcon = "";
    private String darkIcon = "";
    private String lightIcon = "";
    private String pageId = "";
    private String title = "";
    private String actiontype = "";
    private String url = "";
    private String type = "";
    /**
     * Both int fields start at 0 and have no range check here; whatever a setter gets is kept as
     * it is.
     */
    private int userInterfaceStyle;
    private int loadingtype;
    private String fromCode = "";
    private boolean hideTitlePanel;
    /**
     * Starts true, unlike hideTitlePanel, so a new item clears the other tabs until
     * setClearTabs(false) is called.
     */
    private boolean clearTabs = true;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUpIcon() {
        return upIcon;
    }

    public void setUpIcon(String upIcon) {
        this.upIcon = upIcon;
    }

    public String getDarkIcon() {
        return darkIcon;
    }

    public void setDarkIcon(String darkIcon) {
        this.darkIcon = darkIcon;
    }

    public String getLightIcon() {
        return lightIcon;
    }

    public void setLightIcon(String lightIcon) {
        this.lightIcon = lightIcon;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUserInterfaceStyle() {
        return userInterfaceStyle;
    }

    public void setUserInterfaceStyle(int userInterfaceStyle) {
        this.userInterfaceStyle = userInterfaceStyle;
    }

    public int getLoadingtype() {
        return loadingtype;
    }

    public void setLoadingtype(int loadingtype) {
        this.loadingtype = loadingtype;
    }

    public String getFromCode() {
        return fromCode;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    /**
     * The two boolean getters use the JavaBeans is prefix instead of get.
     */
    public boolean isHideTitlePanel() {
        return hideTitlePanel;
    }

    public void setHideTitlePanel(boolean hideTitlePanel) {
        this.hideTitlePanel = hideTitlePanel;
    }

    public boolean isClearTabs() {
        return clearTabs;
    }

    public void setClearTabs(boolean clearTabs) {
        this.clearTabs = clearTabs;
    }
}
