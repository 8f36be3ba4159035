/*
 * Request bean for the page's position action, carrying only the name of the JS function that
 * receives the location.
 */
package com.dortefen.newcar.login;

import com.dortefen.android.web.parse.ActionBean;

public class GetPositionBean extends ActionBean {

    public static final String ACTION = "getposition";
    private static final long serialVersionUID = 1L;
    private String callback;

    public GetPositionBean() {
        super(ACTION);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        // Returns whatever judgeValueLegal reports for callback; a non-null result marks the
        // request invalid.
        WebActionErr judge = judgeValueLegal("callback", callback);
        if (null != judge) {
            return judge;
        } else {
            return null;
        }
    }


    @Override
    public String help() {
        // The help text describes the expected JSON, action plus callback, and says that callback
        // is required and receives the coordinates and a map type.
        return "获取当前位置\n" +
                "{\"action\":\"getposition\", \"callback\":\"\"}\n" +
                "web页面需要native端执行一个js传送经纬度和地图类型给web端，web端加载列表详情信息\n" +
                "【callback】：需要native端执行的回调方法，参数为经纬度和地图类型（baidu，google等） 5.8版本新增。必传，不能为空";
    }
}
