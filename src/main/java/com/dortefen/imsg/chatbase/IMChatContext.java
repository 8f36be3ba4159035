/*
 * Holds the shared state of one chat page: the Context, the IMSession, the current page source, an
 * IMRouter for typed event subscriptions and an IMMsgOperator for showing and inserting messages.
 * Builder collects the inputs and build passes itself to the constructor. Components subscribe to
 * event classes through the observable overloads and publish with postEvent. onDestroy tears the
 * parts down and clears the Context, after which getActivity returns null.
 */
package com.dortefen.imsg.chatbase;

import android.app.Activity;
import android.content.Context;

import com.dortefen.baseui.BaseActivityUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.msg.IIMMsgSend;
import com.dortefen.imsg.chatbase.msg.IIMMsgShow;
import com.dortefen.imsg.chatbase.msg.IMMsgOperator;
import com.dortefen.imsg.chatbase.router.IMRouter;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 聊天会话Context，全局数据及能力管理
 */
public class IMChatContext {

    private String mCurrentPageSource;

    private Context mContext;

    private IMSession mIMSession;

    private IMRouter mRouter;

    private IMMsgOperator mMsgOperator; //消息插入管理器

    public static class Builder {

        private Context context;
        private IMSession session;
        private IIMMsgSend imMsgSend;
        private IIMMsgShow imMsgShow;

        public Builder(Context context) {
            this.context = Preconditions.checkNotNull(context);
        }

        public Builder setSession(IMSession session) {
            this.session = session;
            return this;
        }

        public Builder setImMsgSend(IIMMsgSend iimMsgSend) {
            this.imMsgSend = iimMsgSend;
            return this;
        }

        public Builder setImMsgShow(IIMMsgShow iimMsgShow) {
            this.imMsgShow = iimMsgShow;
            return this;
        }

        public IMChatContext build() {
            return new IMChatContext(this);
        }
    }

    /**
     * Order matters: the session default must exist before IMMsgOperator is built, since the
     * operator receives that same session with the context, page source and the builder's show and
     * send handlers, which stay null if never set.
     */
    public IMChatContext(Builder builder) {
        mCurrentPageSource = IMInitializer.getInstance().getWubSource();
        mContext = builder.context;
        mIMSession = builder.session;
        if (mIMSession == null) {
            mIMSession = new IMSession();
        }
        mRouter = new IMRouter();
        mMsgOperator = new IMMsgOperator(mIMSession, mContext, mCurrentPageSource, builder.imMsgShow, builder.imMsgSend);
    }

    /**
     * Recreates an empty IMSession if setIMSession cleared the field, so this getter never returns
     * null.
     */
    public IMSession getIMSession() {
        if (mIMSession == null) {
            mIMSession = new IMSession();
        }
        return mIMSession;
    }

    public void setIMSession(IMSession IMSession) {
        mIMSession = IMSession;
    }

    public Context getContext() {
        return mContext;
    }

    public IMMsgOperator getMsgOperator() {
        return mMsgOperator;
    }

    /**
     * Reports true both when the Context is not an Activity, including after onDestroy set it to
     * null, and when the Activity is finishing.
     */
    public boolean isActivityDestroyed() {

        if (getActivity() == null) {
            return true;
        }

        if (getActivity().isFinishing()) {
            return true;
        }

        return false;
    }

    /**
     * 处理返回事件，一般用于点击返回按钮
     */
    public void dealBackAction() {

        if (getActivity() == null) {
            return;
        }

        Activity currentActivity = getActivity();
        // When BaseActivityUtils decides home must be started, it is launched before finishing,
        // and overridePendingTransition follows finish so the slide animation applies to this
        // exit.
        if (BaseActivityUtils.isReedToStartHome(currentActivity)) {
            BaseActivityUtils.startHomeActivity(currentActivity);
            currentActivity.finish();
            currentActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            currentActivity.finish();
        }
    }

    public synchronized Subscription observable(Class<?> clazz, Subscriber<?> subscriber) {
        LOGGER.d("im_new_wuba", "IMChatContext observable " + clazz.getSimpleName());
        // Events of the class reach the subscriber on the Android main thread; the subscription is
        // also handed to mRouter.addSubscription.
        Subscription subscription = mRouter.observeEvents(clazz).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        mRouter.addSubscription(subscription);
        return subscription;
    }

    /**
     * Returns null for a null or empty list, otherwise one subscription per class in list order,
     * all sharing one subscriber; the nested synchronized call works because Java monitors are
     * reentrant.
     */
    public synchronized List<Subscription> observable(List<Class<?>> clazz, Subscriber<?> subscriber) {
        if (clazz == null || clazz.isEmpty()) {
            return null;
        }

        List<Subscription> subscriptionList = new ArrayList<>(clazz.size());
        for (Class<?> subscriptionClz: clazz) {
            subscriptionList.add(observable(subscriptionClz, subscriber));
        }

        return subscriptionList;
    }

    /**
     * Unlike the two-argument form, the caller picks both schedulers, so delivery need not happen
     * on the main thread.
     */
    public synchronized Subscription observable(Class<?> clazz, Subscriber<?> subscriber, Scheduler subscribeOnScheduler, Scheduler observeOnScheduler) {
        Subscription subscription = mRouter.observeEvents(clazz).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler).subscribe(subscriber);
        mRouter.addSubscription(subscription);
        return subscription;
    }

    public synchronized void postEvent(Object event) {
        LOGGER.d("im_new_wuba", "IMChatContext postEvent " + event.getClass().getSimpleName());
        mRouter.post(event);
    }

    public void unsubscribesIfNotNull() {
        mRouter.unsubscribesIfNotNull();
    }

    public void unsubscribeIfNotNull(Subscription subscription) {
        mRouter.unsubscribeIfNotNull(subscription);
    }

    public void setContext(Context context) {
        mContext = Preconditions.checkNotNull(context);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Activity getActivity() {

        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }

        return null;
    }

    /**
     * Pushes the value to the operator and the session so all three report the same source.
     */
    public void setCurrentPageSource(String pageSource) {
        mCurrentPageSource = pageSource;
        mMsgOperator.setCurrentPageSource(mCurrentPageSource);
        mIMSession.setCurrentPageSource(mCurrentPageSource);
    }

    public String getCurrentPageSouce() {
        return mCurrentPageSource;
    }

    /**
     * The operator and session are destroyed and router subscriptions released before the Context
     * is dropped; afterwards dealBackAction does nothing.
     */
    public void onDestroy() {
        mMsgOperator.onDestroy();
        mIMSession.onDestroy();
        mRouter.unsubscribesIfNotNull();
        mContext = null;
    }
}
