/*
 * Holds the parsed "share" web action: the callback names and the share targets that
 * CommonShareParser fills and CommonShareCtrl passes on to ShareUtils.
 */
package com.dortefen.newcar.share;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.share.api.ShareInfoBean;

import java.util.ArrayList;

/**
 * 类描述：新车分享 数据bean {"callback":"callback001","config":[]}
 */
public class CommonShareBean extends ActionBean {

    public String callback;
    public String preCallback;
    /**
     * Starts empty so the parser can append to it, and stays empty when the config array has no
     * entries.
     */
    public ArrayList<ShareInfoBean> list = new ArrayList<>();

    public CommonShareBean() {
        super(CommonShareParser.ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
