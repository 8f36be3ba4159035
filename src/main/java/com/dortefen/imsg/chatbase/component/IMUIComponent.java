/*
 * Base class for one UI section of a chat screen, bound to a shared IMChatContext that supplies
 * the Android context, the session, the message operator and an event bus. The constructor stores
 * the context and then calls onObservable, so subclasses register their event handlers there
 * through observable(), which records each Subscription in mSubs. Every lifecycle hook is an empty
 * default except onDestroy, which cancels all recorded subscriptions. postEvent and the
 * subscriptions both go through the same IMChatContext, so components exchange events without
 * holding references to each other.
 */
package com.dortefen.imsg.chatbase.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.msg.IMMsgOperator;
import com.dortefen.imsg.chatbase.router.OnIMRouter;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.chatbase.session.OnIMSessionUpdateListener;
import com.dortefen.imsg.utils.Preconditions;

import java.util.HashSet;

import rx.Subscriber;
import rx.Subscription;

/**
 * 添加各种子模块并统一管理其生命周期
 */
public abstract class IMUIComponent implements IMUIComponentLifeCycle, OnIMRouter {

    /**
     * Cached result of the first non-null findViewById; stays null while the lookup fails.
     */
    private View mView;
    private IMChatContext mIMChatContext;

    /**
     * Created by a field initializer, which runs before the constructor body, so the set already
     * exists when initData calls onObservable and a subclass calls observable().
     */
    private HashSet<Subscription> mSubs = new HashSet<>();

    public abstract int onViewId();

    public IMUIComponent(IMChatContext context) {
        this.mIMChatContext = Preconditions.checkNotNull(context);
        // Runs while this base is still being constructed, so an overriding onObservable executes
        // before any subclass field initializer or constructor body; subclass fields read there
        // are still null or zero.
        initData();
    }

    private void initData() {
        onObservable();
    }

    /**
     * 获取IMChatContext
     *
     * @return
     */
    public IMChatContext getIMChatContext() {
        return mIMChatContext;
    }

    /**
     * 获取IM消息操作器
     *
     * @return
     */
    public IMMsgOperator getMsgOperator() {
        return mIMChatContext.getMsgOperator();
    }

    /**
     * 获取当前View
     * @return
     */
    public View getView() {
        if (mView != null) {
            return mView;
        }

        Context context = mIMChatContext.getContext();
        // Only an Activity can be searched by id; any other context gives null and nothing is
        // cached, so the lookup is tried again on the next call.
        if (context instanceof Activity) {
            return mView = ((Activity) context).findViewById(onViewId());
        }

        return null;
    }

    /**
     * 正在进行的Context上下文
     *
     * @return
     */
    public Context getContext() {
        return mIMChatContext.getContext();
    }

    /**
     * 获取当前会话属性参数实体
     *
     * @return
     */
    public IMSession getIMSession() {
        if (mIMChatContext != null && mIMChatContext.getIMSession() != null) {
            return mIMChatContext.getIMSession();
        }

        LOGGER.d("im_new_wuba", "IMSession is null");
        // Each fallback call creates a separate instance, so anything written to it is not seen by
        // the next call.
        return new IMSession();
    }

    /**
     * 异步获取用户信息
     *
     * @param uid
     * @param sourceType
     */
    public void getUserInfo(String uid, int sourceType) {
        getIMSession().getUserInfo(uid, sourceType);
    }

    @Override
    public void onDestroy() {
        // Each recorded subscription is cancelled through the context and the set is emptied, so a
        // second onDestroy finds nothing left to cancel.
        if (!mSubs.isEmpty()) {
            for (Subscription sub : mSubs) {
                unsubscribeIfNotNull(sub);
            }
            mSubs.clear();
        }
    }

    @Override
    public void onProcess() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void notifyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 注册消息处理中心的IM事件订阅消息监听器
     * 触发默认的IM接受消息流程
     */
    @Override
    public void onObservable() {

    }

    /**
     * 设置IMSession数据更新监听SDK
     * @param onIMSessionUpdateListener
     */
    public final void setOnIMSessionUpdateListener(OnIMSessionUpdateListener onIMSessionUpdateListener) {
        getIMSession().setOnIMSessionUpdateListener(onIMSessionUpdateListener);
    }

    /**
     * 触发事件发送
     * @param event
     */
    @Override
    public final void postEvent(Object event) {
        getIMChatContext().postEvent(event);
    }

    /**
     * 停止一个订阅事件
     * @param sub
     */
    @Override
    public final void unsubscribeIfNotNull(Subscription sub) {
        getIMChatContext().unsubscribeIfNotNull(sub);
    }

    /**
     * 订阅事件
     * 定义监听的事件源
     * 定义事件处理观察者
     * @param eventClass    事件类型
     * @param subscriber    事件处理观察者
     */
    @SuppressWarnings("unchecked")
    protected final void observable(Class<?> eventClass, Subscriber<?> subscriber) {
        // Keeping the returned Subscription lets onDestroy cancel it; subscribing through the
        // context directly would bypass that cleanup.
        mSubs.add(getIMChatContext().observable(eventClass, subscriber));
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

}
