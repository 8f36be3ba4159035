/*
 * Holds the parsed hybrid_page_type arguments: the name of the page's JS function that receives
 * the page type.
 */
package com.dortefen.android.hybrid.action.commonpagetype;

import com.dortefen.android.web.parse.ActionBean;

public class PageTypeBean extends ActionBean {

    public String callback;

    public PageTypeBean() {
        super("hybrid_page_type");
    }

    @Override
    protected WebActionErr check() {
        // The callback is the only argument, so it is the only one checked.
        return judgeValueLegal("callback", callback);
    }

    @Override
    public String help() {
        return "{\"action\":\"hybrid_page_type\",\"callback\":\"\"} 【callback】收到页面类型，如 common";
    }
}
