/*
 * Turns tip text that contains placeholder matches into clickable spans, and runs the action bound
 * to each span. handleSpanView walks the matches of StrUtils' rich pattern in order and pairs the
 * n-th match with the n-th IMRichText.Format. It swaps each match for that format's link text and
 * attaches a ClickableSpan to it. A click goes to the caller's listener when one is given;
 * otherwise it goes to onHandRich, which dispatches on action_code to the route, appeal, complaint
 * or certification handler and then writes a tipsclick action log.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.CertifyItem;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chatbase.IMAppealAndComplain;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.StrUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 富文本处理
 */
public class IMRichHelper {

    /**
     * Redirect URL handed to the certify SDK only when no auth code is supplied.
     */
    public static final String AUTH_URL = "https://authcenter.example/authcenter/update";
    public static final String APP_ID = WubaSettingCommon.CERTIFY_APP_ID;

    /**
     *
     * @param text 富文本数据
     * @param msg 原数据
     * @param useRichColor 是否使用富文本自带的颜色和粗体
     * @param listener 富文本回调
     * @return 富文本
     */
    public static CharSequence handleSpanView(IMRichText text, CharSequence msg,boolean useRichColor,final OnRichTextClickListener listener) {
        // Passes empty ids and categories and paterSource 2; these values reach onHandRich only
        // when listener is null.
        return handleSpanView(text,msg, "",2, "", "",useRichColor,listener);
    }

    /**
     * 处理富文本数据
     *
     * @param text 富文本数据
     * @param msg 原数据
     * @param cateid 投诉类目
     * @return 富文本
     */
    public static CharSequence handleSpanView(IMRichText text, CharSequence msg, String paterId, int paterSource,String rootcateid,String cateid){
        // With no listener and with default link styling, every click falls through to onHandRich
        // with these ids.
        return handleSpanView(text,msg,paterId,paterSource,rootcateid,cateid,false,null);
    }

    private static CharSequence handleSpanView(IMRichText text, CharSequence msg, String paterId, int paterSource,String rootcateid,String cateid,boolean useRichColor,final OnRichTextClickListener listener){
        // Null rich data, or data with no formats, returns msg itself unchanged.
        if (text == null) {
            return msg;
        }
        if (text.formats == null || text.formats.isEmpty()) {
            return msg;
        }
        final Pattern PhonePattern = StrUtils.getRichPattern();
        // The builder copies msg's text, so the replacements and spans below do not touch msg.
        SpannableStringBuilder spStr = new SpannableStringBuilder(msg);
        Matcher matcher = PhonePattern.matcher(spStr);
        int size = text.formats.size();
        int count = 0;
        // The loop stops at whichever runs out first. For example, three matches and two formats
        // leave the third match as raw text, while one match and two formats leave the second
        // format unused.
        while (matcher.find() && count < size) {
            final IMRichText.Format item = text.formats.get(count);
            final int start = matcher.start();
            final int end = matcher.end();
            final int length = item.linktext.length();
            // After the replacement, the span covers the link text rather than the matched text,
            // so it ends at start plus the link text's length.
            spStr.replace(start, end, item.linktext);
            spStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, item);
                    } else {
                        onHandRich(item, v, paterId, paterSource, rootcateid, cateid);
                    }
                }

                // Underline is turned off before the color is parsed, so an invalid item.color
                // only loses the custom color and bold; the span keeps the link color set by
                // super.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    try {
                        ds.setUnderlineText(false);
                        if (useRichColor) {
                            ds.setColor(Color.parseColor("#" + item.color));
                            ds.setFakeBoldText(item.bold == 1);
                        } else {
                            ds.setColor(Color.parseColor("#1776ff"));
                        }
                    } catch (Exception e) {
                        IMLogs.logE("handleSpanView", e);
                    }
                }
            }, start, start + length, 33);
            // The replacement changed the builder's length and offsets, so the matcher is rebuilt
            // and searches again from the start. This relies on the inserted link text not
            // matching the pattern, so the next find lands on the next placeholder.
            matcher = PhonePattern.matcher(spStr);
            count++;
        }
        return spStr;
    }

    /**
     * 处理操作内容
     * @param item 富文本格式
     * @param v 触发view
     * @param cateid 投诉类目
     */
    public static void onHandRich(IMRichText.Format item, View v, String paterId, int paterSource,String rootcateid,String cateid) {
        String action_code = item.action_code;
        // Codes are compared with TextUtils.equals, so a null or unknown code runs no handler but
        // is still logged below.
        if (TextUtils.equals(action_code, "1001")) {
            onHandCommon(item, v);
        } else if (TextUtils.equals(action_code, "1002")) {
            onHandNoUrl(item, v);
        } else if (TextUtils.equals(action_code, "1003")) {
            onHandAppeal(item, v);
        } else if (TextUtils.equals(action_code, "1004")) {
            onHandComplain(item, paterId, paterSource,rootcateid,cateid,v);
        } else if (TextUtils.equals(action_code, "1005")) {
            onHandAuth(item, v);
        }
        ActionLogUtils.writeActionLogNC(v.getContext(),"im","tipsclick",action_code);
    }

    public static void onHandCommon(IMRichText.Format item, View v){
        try {
            // When the extend JSON holds a nativeUrl starting with wbmain, that URL is routed
            // directly and the web page is skipped. A missing key yields an empty string and falls
            // through to the web page.
            if (!TextUtils.isEmpty(item.extend)) {
                JSONObject jsonObject = new JSONObject(item.extend);
                String nativeUrl = jsonObject.optString("nativeUrl", "");
                if(nativeUrl.startsWith("wbmain")){
                    WBRouter.navigation(v.getContext(), nativeUrl);
                    return;
                }
            }
            RoutePacket routePacket = new RoutePacket();
            routePacket.setTradeLine("core").setPageType("common").putParameter("title", item.linktext).putParameter("url", item.url);
            WBRouter.navigation(v.getContext(), routePacket);
        } catch (Exception e) {
            IMLogs.logE("handleSpanView:onHandCommon", e);
        }
    }

    public static void onHandAppeal(IMRichText.Format item, View v){
        IMAppealAndComplain.appeal(item.linktext, item.url, v.getContext());
    }

    public static void onHandComplain(IMRichText.Format item, String paterId, int paterSource,String rootcateid,String cateid,View v){
        // Logged with the application context before the complaint flow starts.
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "woyaojubao");
        IMAppealAndComplain.complain(item.linktext, item.url, paterId, paterSource,rootcateid,cateid,v.getContext());
    }

    public static void onHandAuth(IMRichText.Format item, View v) {
        try {
            String auth_code = "";
            if (!TextUtils.isEmpty(item.extend)) {
                auth_code = new JSONObject(item.extend).optString("auth_code");
            }
            // Certification needs an Activity; any other context only writes a debug log.
            if (v.getContext() instanceof Activity) {
                doCertifySDK((Activity) v.getContext(), auth_code, AUTH_URL);
            } else {
                LOGGER.d("im_new_wuba", "onHandAuth Context is not Activity");
            }
        } catch (Exception e) {
            IMLogs.logE("onHandAuth", e);
        }
    }

    private static void doCertifySDK(Activity context, String nextAction, String redirectUrl) {
        // The SDK is configured with the current user id and PPU on every call before it starts,
        // so it uses the login state at click time.
        CertifyApp.getInstance().config(APP_ID, LoginPreferenceUtils.getUserId(), LoginPreferenceUtils.getPPU());
        // An empty auth code starts the generic flow with AUTH_URL as the redirect. Otherwise the
        // code is mapped through CertifyItem.value and no redirect URL is passed.
        if (TextUtils.isEmpty(nextAction)) {
            CertifyApp.startCertify(context, nextAction, redirectUrl, null);
        } else {
            CertifyApp.startCertify(context, CertifyItem.value(nextAction), null);
        }
    }

    public static void onHandNoUrl(IMRichText.Format item, View v){

    }

    /**
     * 富文本操作回调
     */
    public interface OnRichTextClickListener {
        void onClick(View v, IMRichText.Format item);
    }
}
