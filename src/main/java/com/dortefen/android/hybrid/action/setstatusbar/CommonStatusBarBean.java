/*
 * Holds the mode and color strings for the set_status_bar action; the parser fills them and the
 * action reads them.
 */
package com.dortefen.android.hybrid.action.setstatusbar;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 设置状态栏颜色
 */
public class CommonStatusBarBean extends ActionBean {
    private String color;
    private String mode;

    public CommonStatusBarBean() {
        super("set_status_bar");
    }

    public String getColor() {
        return color;
    }

    public String getMode() {
        return mode;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "" +
                "// action 参数结构数据，不包含action名字\n" +
                "// actionName='set_status_bar'\n" +
                "{\n" +
                "    mode:'dark/light' , // String ,必填，状态栏字体颜色模式 dark：深色，light：浅色\n" +
                "    color:'#aa000000'  // String ,必填，argb的颜色值\n" +
                "     \n" +
                "}\n";
    }
}
