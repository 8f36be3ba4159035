/*
 * Filled by IMEvaluateParser: the top-level code, msg and style, then the star list, where each
 * star holds its text and optional tags.
 */
package com.dortefen.imsg.msgprotocol;

import java.util.ArrayList;

/**
 * 对对方的评价：每个星级的说明与标签
 */
public class IMEvaluateBean {
    public int code;
    public String msg;
    public String style;
    public ArrayList<StarInfoBean> starInfoBeans;

    public static class StarInfoBean {
        public float starValue;
        public String document;
        public ArrayList<TagsBean> tagBeans;
    }

    public static class TagsBean {
        public String tagId;
        public String document;
    }
}
