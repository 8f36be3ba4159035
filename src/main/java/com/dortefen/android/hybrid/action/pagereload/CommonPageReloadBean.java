/*
 * Represents the "reload" action with an optional code string. check accepts any value, and help
 * documents the JSON form.
 */
package com.dortefen.android.hybrid.action.pagereload;

import com.dortefen.android.web.parse.ActionBean;

public class CommonPageReloadBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    /**
     * The code is only held in the request; PageReloadCtrl2 reloads without reading it.
     */
    private String code;

    public CommonPageReloadBean() {
        super("reload");
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "重新加载\n"
                + "{\"action\":\"reload\",\"code\":\"\"}\n"
                + "【code】：没有用,可不传，可为空";
    }

}
