/*
 * Represents the "retry" action, which carries the url of a page whose load failed. check accepts
 * any url, null included, and help gives the action's JSON form.
 */
package com.dortefen.android.hybrid.action.pageretry;

import com.dortefen.android.web.parse.ActionBean;

public class PageRetryBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    private String url;

    public PageRetryBean() {
        super("retry");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "页面加载失败了重试 调用native加载失败的页面\n{\"action\":\"retry\",\"url\":\"\"}";
    }
}
