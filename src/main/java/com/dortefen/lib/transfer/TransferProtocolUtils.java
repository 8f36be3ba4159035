/*
 * Maps a JSON jump protocol object to a TransferBean according to its action field, using a single
 * stateless static method.
 */
package com.dortefen.lib.transfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转协议解析工具类
 */
@Deprecated
public class TransferProtocolUtils {

    /**
     * 解析跳转协议字符串，构造成{@link TransferBean}对象。
     *
     * 规则：<br>
     *
     * 规则① ：如果包含字段action -- 则按照action构造不同TransferBean<br>
     * 规则① a: action 描述（"loadpage"）-- 加载指定的URL或者Pagetype <br>
     * 规则① b: action 描述（"pagetrans"）-- 跳转一个特定的页面<br>
     *
     * 规则② : 如果不包含字段action，则按照默认action="loadpage" 构造对象<br>
     *
     */
    public static TransferBean parserProtocol(JSONObject jsonObject) throws JSONException {
        if(jsonObject == null){
            return null;
        }
        if (jsonObject.has("action")) {
            // An action other than loadpage or pagetrans yields null, while a missing action falls
            // through to the loadpage handling below.
            String action = jsonObject.getString("action");

            if ("loadpage".equals(action)) {
                TransferBean bean = new TransferBean();
                bean.setAction("loadpage");
                if(jsonObject.has("tradeline")){
                    bean.setTradeline(jsonObject.getString("tradeline"));
                }
                // loadpage keeps the whole object as its content, whereas pagetrans keeps only the
                // content field's string.
                bean.setContent(jsonObject.toString());
                return bean;
            } else if ("pagetrans".equals(action)) {
                TransferBean bean = new TransferBean();
                bean.setAction("pagetrans");
                if(jsonObject.has("tradeline")){
                    bean.setTradeline(jsonObject.getString("tradeline"));
                }
                if(jsonObject.has("content")){
                    bean.setContent(jsonObject.getString("content"));
                }
                return bean;
            }else{
                return null;
            }
        } else {
            // A missing action builds the same bean as "loadpage": the tradeline is set only when
            // present, and the full object becomes the content.
            TransferBean bean = new TransferBean();
            bean.setAction("loadpage");
            if(jsonObject.has("tradeline")){
                bean.setTradeline(jsonObject.getString("tradeline"));
            }
            bean.setContent(jsonObject.toString());
            return bean;
        }
    }
}
