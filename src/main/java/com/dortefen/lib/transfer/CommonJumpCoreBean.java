package com.dortefen.lib.transfer;

import java.util.HashMap;

/**
 * The jump centre's table: for each key, the trade line and page type it opens.
 */
public class CommonJumpCoreBean implements com.dortefen.commons.entity.BaseType {
    public int code;
    public String version;
    public String key;
    public String jsonResult;
    public HashMap<String, CommonJumpConfigBean> jumpCoreMap;

    public class CommonJumpConfigBean {
        public String tradeline;
        public String pageType;
    }
}
