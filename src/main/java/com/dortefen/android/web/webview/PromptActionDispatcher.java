/*
 * Turns a bridge action URI sent by page JavaScript into a call on a matched ActionCtrl, and
 * reports failures back to the page through a JavaScript error callback. handleReceivedAction
 * takes the URI apart, asks the page-load callback for a controller, and runs parsing and
 * pre-processing on the calling thread. It then posts the UI handling to the WubaWebView. Every
 * failing step goes through sendWebActionErrMsg, which also posts to the view. The view is held
 * only weakly, and each posted runnable checks it again.
 */
package com.dortefen.android.web.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 及时到的事件分发
 */
public class PromptActionDispatcher implements ActionDispatcher {

    // 活动监听
    private WubaWebView.WebPageLoadCallBack mWebPageLoadCallBack;

    /**
     * jsbridge参数
     */
    private static final String ACTION_PRAMAS = "params";
    /**
     * jsbridge参数回调函数
     */
    private static final String ACTION_ERROR_CALLBACK = "errcallback";

    private static final String TAG = "ActionDispatcher";

    // 防止泄露
    private WeakReference<WubaWebView> mRef;

    public PromptActionDispatcher(WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        super();
        this.mRef = new WeakReference<WubaWebView>(wubaWebView);
        this.mWebPageLoadCallBack = webPageLoadCallBack;
    }

    @Override
    public void handleReceivedAction(final String action) {
        if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
            return;
        }

        // The common callback handler receives every action that arrives while the view is alive,
        // before the validity check, so it also sees actions this dispatcher then drops.
        mRef.get().getCommonCallbackHandler().handleReceivedAction(action);

        WebLogger.INSTANCE.d(TAG, "receive action:" + action);

        if (!SchemesUtils.isValidAction(action)) {
            return;
        }

        // schemeURI规范为:
        // authority 为 协议类型
        // path段不做处理
        // ActionParams 参数key为"params"
        // CallBack 参数key为"errcallback"
        Uri schemeUri = Uri.parse(action);
        // For example, a URI with authority share and query params={"a":1}&errcallback=onErr gives
        // type "share", the decoded JSON text {"a":1} and the callback name "onErr"; the path part
        // is ignored.
        final String actionType = schemeUri.getAuthority();
        final String actionParams = schemeUri.getQueryParameter(ACTION_PRAMAS);
        final String actionCallBack = schemeUri.getQueryParameter(ACTION_ERROR_CALLBACK);

        if (TextUtils.isEmpty(actionType)) {
            // 最基础的判断
            return;
        }

        // 通知监听者
        mRef.get().postWebActionEvent(actionType, action);

        // 匹配具体的actionCtrl来处理当前事件
        final ActionCtrl actionCtrl = mWebPageLoadCallBack.matchActionCtrl(actionType);

        if (actionCtrl == null) {
            // 就连基本actionBridge都没匹配上~~告辞
            WebLogger.INSTANCE.e(TAG, "not support this action type: " + actionType);
            return;
        }

        /**
         * < 匹配成功，开始处理事件 >
         */

        // 1. 初始化一个 JSONObject
        JSONObject jsonObj = null;
        try {
            WebLogger.INSTANCE.d(TAG, "params:" + actionParams);
            // A missing or malformed params value fails here, so the action ends in the error
            // callback and never reaches the parser.
            jsonObj = new JSONObject(actionParams);
        } catch (Exception e) {
            // 走失败的回调
            sendWebActionErrMsg(actionType, actionCallBack, "action params format error ", e);
            return;
        }
        final ActionBean bean;
        try {
            // 2. Action 解析
            bean = actionCtrl.parserInBackground(action, jsonObj);
        } catch (Exception e) {
            // 走失败的回调
            sendWebActionErrMsg(actionType, actionCallBack,
                    "【" + actionType + "】 action protocol parser err: ", e);
            return;
        }
        // A parser can return null without throwing; this still counts as a failure, but with no
        // exception, so the reported message gets no "-->" suffix.
        if (bean == null) {
            // 走失败的回调
            sendWebActionErrMsg(actionType, actionCallBack,
                    "【" + actionType + "】 action protocol parser err", null);
            return;
        }

        try {
            // 3. 预处理action事件
            actionCtrl.dealActionBeforeDistrubute(bean, mRef.get());
        } catch (Exception e) {
            // 走失败的回调
            sendWebActionErrMsg(actionType, actionCallBack,
                    "【" + actionType + "】 action protocol deal exception: ", e);
            return;
        }

        // UI线程
        mRef.get().post(new Runnable() {

            @Override
            public void run() {
                // Checked again because the view may have been recycled or collected between
                // posting and running.
                if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
                    return;
                }
                try {
                    // 4. 处理action事件
                    actionCtrl.dealActionInUIThread(bean, mRef.get(), mWebPageLoadCallBack);
                    // 5. 事件处理结束, 回更一些视图状态
                    mRef.get().onDealActionBean(actionCtrl, bean);
                } catch (Exception e) {
                    // 走失败的回调
                    sendWebActionErrMsg(actionType, actionCallBack,
                            "【" + actionType + "】 action protocol deal exception: ", e);
                }
            }
        });
    }

    /**
     * 回调错误action
     */
    private void sendWebActionErrMsg(final String actionType, final String actionCallBack,
                                     final String errorMsg, final Exception e) {
        // 走失败的回调
        WebLogger.INSTANCE.e(TAG, errorMsg, e);
        mRef.get().post(new Runnable() {

            @Override
            public void run() {
                if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
                    return;
                }
                // For example, with callback onErr, type share and an exception message "x", this
                // gives javascript:onErr && onErr('<page url>', 'share', 'action params format
                // error -->x'), and the && guard skips the call when the page has no such
                // function.
                String errorMsgBack = errorMsg;
                if (e != null) {
                    errorMsgBack = errorMsg + "-->" + e.getMessage();
                }
                // 执行错误回调
                // 参数是当前页面的url,Actionpath,错误消息提示
                String script = String.format("javascript:%s && %s('%s', '%s', '%s')",
                        actionCallBack, actionCallBack, mRef.get().getUrl(),
                        actionType, errorMsgBack);
                mRef.get().directLoadUrl(script);
            }
        });
    }
}
