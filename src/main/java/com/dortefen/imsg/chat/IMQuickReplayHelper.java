/*
 * Supplies quick-reply phrases from three sources: a database lookup by key, server-pushed lists
 * cached under keys built from ordered parameters, and the user's own replies stored as JSON in
 * private preferences. Cache keys join parameters with '-' and write empty or excluded ones as
 * '0'; lookup tries keys from most to least specific and falls back to four built-in phrases.
 * Saving serializes only custom replies, off the main thread.
 */
package com.dortefen.imsg.chat;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.IMBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.database.room.datadbdao.RoomIMDao;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.quickreply.IMQuickReply;
import com.dortefen.imsg.chat.quickreply.IMQuickReplyBean;
import com.dortefen.imsg.database.IMDaoManager;
import com.dortefen.imsg.database.quick.IMQuickList;
import com.dortefen.imsg.msgprotocol.IMQuickMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 快捷回复获取类
 */

public class IMQuickReplayHelper {

    public static final String QUICK_KEY = "quick_key";

    /**
     * Returns an empty list when the DAO or its result is null; on an exception, replies collected
     * before it are kept and returned.
     */
    public synchronized static ArrayList<IMQuickReplyBean> getIMQuickReplyByKey(ContentResolver contentResolver, String key) {
        LOGGER.d("im_quick_reply", "key = " + key);
        ArrayList<IMQuickReplyBean> msg = new ArrayList<IMQuickReplyBean>();
        try {
            RoomIMDao imDao = CityAreaDBManager.getInstance().imDaoMayBeNull();
            if (imDao == null) return msg;

            List<IMBean> imBeans = imDao.getIMListByKey(key);
            if (imBeans == null) return msg;

            for (int i = 0; i < imBeans.size(); i++) {
                IMQuickReplyBean quickReplyBean = new IMQuickReplyBean();
                quickReplyBean.setContent(imBeans.get(i).im_content);
                msg.add(quickReplyBean);
            }

        } catch (Exception e) {
            LOGGER.e("im_app", "getIMQuickReplyByKey", e);
        }

        return msg;
    }

    public static IMQuickList handleQuickMsg(IMQuickMsgBean quickMsgBean, IMQuickList imQuickListInfo, String... params) {
        if(quickMsgBean == null) return null;

        // needUpdate must be 1 for anything to be stored; otherwise null is returned. strategy is
        // a bitmask: bit i set keeps params[i] in the key and protects keyArray entry i from
        // deletion. Example: params ('12','34','5') with strategy 3 builds '12-34-0' and leaves
        // only entry 2, '12-34-0', in keyArray.
        int needUpdate = quickMsgBean.needUpdate;
        int updatePolicy = quickMsgBean.strategy;
        if(needUpdate == 1) {
            String key = "";
            SparseArray<String> keyArray = getKeys(params);
            int length = params.length;
            int bit;

            for(int i = 0; i< length; i++) {
                bit = 1 << i;
                String value;
                if((bit & updatePolicy) == bit) {
                    value = TextUtils.isEmpty(params[i]) ? "0" : params[i];
                    keyArray.remove(i); //需要更新的keyArray,不需要清掉对应的缓存
                } else {
                    value = "0";
                }
                if(TextUtils.isEmpty(key)) {
                    key += value;
                } else {
                    key += "-" + value;
                }
            }

            // categoryid或cityid发生变化就需要清掉所有的指定缓存
            if(imQuickListInfo!=null && !key.equals(imQuickListInfo.getKey())) {
                int size = keyArray.size();
                for(int i = 0; i<size; i++) {
                    IMDaoManager.getInstance().deleteIMQuickList(keyArray.valueAt(i));
                }
            }
            return IMDaoManager.getInstance().updateOrInsertIMQuickList(key, quickMsgBean.msg, quickMsgBean.md5code, quickMsgBean.close);
        }

        return null;
    }

    /**
     *  逐级向上查找匹配的keyArray,匹配不到就采用默认的
     */
    public static IMQuickList getIMQuickList(String... keyParams) {
        // Example: ('12','34') tries '12-34', then '12-0'; the all-'0' key is never queried.
        IMQuickList imQuickList = null;
        if(keyParams==null || keyParams.length == 0) return getDefaultQuickList();

        for(int i = keyParams.length;i>0;i--) {
            String key = getKey(i, keyParams);
            imQuickList = IMDaoManager.getInstance().getIMQuickListByKey(key);
            if(imQuickList != null) break;
        }

        return imQuickList==null?getDefaultQuickList():imQuickList;
    }

    /**
     * Built fresh on each call, with empty version and key and close 0.
     */
    private static IMQuickList getDefaultQuickList() {
        IMQuickList defaultList = new IMQuickList();

        ArrayList<String> msg = new ArrayList<>();
        msg.add("你好，在吗？");
        msg.add("看到你发布的内容，可以聊聊嘛？");
        msg.add("你好，请问可以面谈么？");
        msg.add("谢谢，我再看看！");
        defaultList.setMsg(msg);
        defaultList.setVersion("");
        defaultList.setClose(0);
        defaultList.setKey("");
        return defaultList;
    }

    private static SparseArray<String> getKeys(String... params) {
        SparseArray<String> array = new SparseArray<>();
        // Returns null for empty params; otherwise maps each index i to getKey(i), so entry 0 is
        // all '0' parts and the key keeping every parameter is not included.
        if(params==null || params.length==0) return null;

        for(int i = 0, len = params.length; i< len; i++) {
            array.put(i, getKey(i, params));
        }

        return array;
    }

    // 前index个参数保留原值（空值记为"0"），其余记为"0"，用"-"连接
    private static String getKey(int index, String... params) {
        String key = "";
        // Example: getKey(2, '12', '', '5') keeps '12', writes the empty value as '0', then
        // replaces '5', giving '12-0-0'.
        for(String p: params) {
            String value = TextUtils.isEmpty(p)? "0" : p;
            index--;
            value = index<0?"0":value;
            if(TextUtils.isEmpty(key)) {
                key += value;
            } else {
                key += "-" + value;
            }
        }
        return key;
    }

    public static Observable asnyHandleQuickMsg(final IMQuickMsgBean quickMsgBean, final IMQuickList imQuickListInfo, final String... params) {
        // Nothing runs until subscription; handleQuickMsg then runs on the subscriber's scheduler,
        // and a null result is still emitted before completion.
        return Observable.create(new Observable.OnSubscribe<IMQuickList>() {
            @Override
            public void call(Subscriber<? super IMQuickList> subscriber) {
                IMQuickList quickList = handleQuickMsg(quickMsgBean, imQuickListInfo, params);
                subscriber.onNext(quickList);
                subscriber.onCompleted();
            }
        });
    }



    public static ArrayList<IMQuickReplyBean> getIMQuickReplyByKey(IMQuickList iimQuickList) {
        // Returns null, not an empty list, when there are no phrases; these beans are not marked
        // custom, unlike the user's replies.
        if(iimQuickList==null || iimQuickList.getMsg() == null || iimQuickList.getMsg().isEmpty()) return null;
        ArrayList<IMQuickReplyBean> msg = new ArrayList<IMQuickReplyBean>();
        ArrayList<String> content = iimQuickList.getMsg();
        IMQuickReplyBean quickReplyBean;
        for(int i = 0, length = content.size(); i<length;i++) {
            quickReplyBean = new IMQuickReplyBean();
            quickReplyBean.setContent(content.get(i));
            msg.add(quickReplyBean);
        }
        return msg;
    }

    /**
     *  获取用户自定义的快捷回复
     */
    public synchronized static IMQuickReply getIMQuickReplyByUserId(String userId) {
        IMQuickReply imQuickReply = new IMQuickReply();
        try {
            ArrayList<IMQuickReplyBean> msg = new ArrayList<>();
            // Expects JSON shaped as {"list":[{"content":...}]} under QUICK_KEY plus the user id;
            // a missing value or list gives an empty reply, and a parse error leaves the collected
            // items unassigned.
            String localJson = PrivatePreferencesUtils.getString(QUICK_KEY + userId);
            if (TextUtils.isEmpty(localJson)) return imQuickReply;

            JSONObject obj = new JSONObject(localJson);

            JSONArray array = obj.optJSONArray("list");
            if (array == null) return imQuickReply;

            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.getJSONObject(i);
                if (itemObj != null) {
                    IMQuickReplyBean quickReplyBean = new IMQuickReplyBean();
                    quickReplyBean.setContent(itemObj.getString("content"));
                    // Marked custom so getStringOfQuickReply keeps them when saving back.
                    quickReplyBean.setCustom(true);
                    msg.add(quickReplyBean);
                }
            }
            imQuickReply.list = msg;
        } catch (Exception e) {
            LOGGER.e("IMQuickReplayHelper", "getIMQuickReplyByUserId", e);
        }

        return imQuickReply;
    }

    /**
     * Keeps only custom beans, so built-in and server phrases are never persisted; with none it
     * returns an empty string instead of JSON.
     */
    public synchronized static String getStringOfQuickReply(ArrayList<IMQuickReplyBean> list) {
        ArrayList<IMQuickReplyBean> customList = new ArrayList<>();
        int size = list.size();
        IMQuickReplyBean bean;
        for(int i = 0; i < size; i++) {
            bean = list.get(i);
            if(bean.isCustom()) {
                customList.add(bean);
            }
        }

        if(customList.size() == 0)
            return "";

        IMQuickReply reply = new IMQuickReply();
        reply.list = customList;
        Gson gson = new Gson();
        return gson.toJson(reply).toString();
    }

    /**
     *  快捷回复数据本地化
     */
    public static void saveIMQuickReplyWithUserId(final String userId, final ArrayList<IMQuickReplyBean> list) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // A null list emits nothing, so nothing is saved.
                if(list == null) return;

                String msg = getStringOfQuickReply(list);
                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(msg);
                    subscriber.onCompleted();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String s) {
                if(s == null) return;
                // An empty string is saved too, overwriting earlier replies; the reader treats it
                // as no custom replies.
                PrivatePreferencesUtils.saveString(QUICK_KEY + userId, s);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
