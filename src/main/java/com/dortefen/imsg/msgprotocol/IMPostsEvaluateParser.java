/*
 * Maps a post evaluation JSON object onto IMPostsEvaluateBean. The AbstractParser entry parse and
 * the package-level static read share one body, so IMIndexInfoParser calls read directly on the
 * postCommentInfo object without a parser instance.
 */
package com.dortefen.imsg.msgprotocol;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析对帖子的评价配置
 */
public class IMPostsEvaluateParser extends AbstractParser<IMPostsEvaluateBean> {

    @Override
    public IMPostsEvaluateBean parse(JSONObject json) {
        return read(json);
    }

    /**
     * json must not be null; every scalar uses an opt getter, so missing keys become 0 or empty
     * strings rather than errors.
     */
    static IMPostsEvaluateBean read(JSONObject json) {
        IMPostsEvaluateBean bean = new IMPostsEvaluateBean();
        bean.code = json.optInt("code");
        bean.msg = json.optString("msg");
        bean.style = json.optString("style");
        bean.title = json.optString("title");
        bean.subTitle = json.optString("subTitle");
        bean.price = json.optString("price");
        bean.unit = json.optString("unit");
        bean.picUrl = json.optString("picUrl");
        bean.postDescribeTitle = json.optString("postDescribeTitle");
        bean.postProbTitle = json.optString("postProbTitle");
        JSONArray tags = json.optJSONArray("tags");
        if (tags != null) {
            // The list exists only when tags is an array; entries that are not objects are
            // skipped, so a three-item array holding one number yields two TagsBeans.
            bean.mTags = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                JSONObject t = tags.optJSONObject(i);
                if (t == null) {
                    continue;
                }
                IMPostsEvaluateBean.TagsBean tag = new IMPostsEvaluateBean.TagsBean();
                tag.tagId = t.optInt("tagId");
                tag.document = t.optString("document");
                bean.mTags.add(tag);
            }
        }
        JSONArray stars = json.optJSONArray("starText");
        if (stars != null) {
            // starText keeps array order; an entry with value 5 and its document becomes one
            // StarTextBean, and a missing value reads as 0.
            bean.mStarTextBeans = new ArrayList<>();
            for (int i = 0; i < stars.length(); i++) {
                JSONObject s = stars.optJSONObject(i);
                if (s == null) {
                    continue;
                }
                IMPostsEvaluateBean.StarTextBean star = new IMPostsEvaluateBean.StarTextBean();
                star.value = s.optInt("value");
                star.document = s.optString("document");
                bean.mStarTextBeans.add(star);
            }
        }
        return bean;
    }
}
