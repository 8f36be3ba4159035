/*
 * Holds the post evaluation config read by IMPostsEvaluateParser: post details, titles, tags and
 * per-star texts. Both lists stay null when the JSON lacks their arrays.
 */
package com.dortefen.imsg.msgprotocol;

import java.util.ArrayList;

/**
 * 对帖子的评价：帖子信息、星级说明与标签
 */
public class IMPostsEvaluateBean {
    public int code;
    public String msg;
    public String style;
    public String title;
    public String subTitle;
    public String price;
    public String unit;
    public String picUrl;
    public String postDescribeTitle;
    public String postProbTitle;
    public ArrayList<TagsBean> mTags;
    public ArrayList<StarTextBean> mStarTextBeans;

    public static class TagsBean {
        public int tagId;
        public String document;
    }

    /**
     * Pairs a star value with the text shown for it.
     */
    public static class StarTextBean {
        public int value;
        public String document;
    }
}
