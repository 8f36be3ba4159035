/*
 * Fetches chat-page data from IMApi and hands each result to an IIMChatBaseView: the index-info
 * entrance, secondary info, general info, the house tip message and the inform entrance URL. Each
 * request method starts an Rx request only when its own Subscription field is null or already
 * unsubscribed. It stores the new subscription both in that field and in one shared
 * CompositeSubscription. When a result arrives, it checks the result, whether the chat activity is
 * destroyed and whether the view is set before calling the view. A failed tip request falls back
 * to getInfo(), and onDestroy passes the shared composite to RxUtils.unsubscribeIfNotNull.
 */
package com.dortefen.imsg.chatbase.component.basecomponent;

import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.im.model.IMInformUrlBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.imsg.chat.bean.HouseTipMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;
import com.dortefen.imsg.msgprotocol.IMInfoBean;
import com.dortefen.imsg.msgprotocol.IMMedalBean;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoBean;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class IMChatBasePresenter {

    private IIMChatBaseView mChatBaseView;
    /**
     * There is one field per request kind, and each holds only the latest subscription of that
     * kind; its state is the in-flight guard that decides whether the matching method may start a
     * new request.
     */
    private Subscription mGetEvaSub;
    private Subscription mGetSecondSub;
    private Subscription mGetInfoSub;
    private Subscription mGetTipSubscription;
    private Subscription mGetInformSubscription;
    /**
     * Every request subscription started by this presenter is added here, so the single call in
     * onDestroy reaches all of them.
     */
    private CompositeSubscription mCompositeSubscription;
    private IMChatContext mChatContext;

    public IMChatBasePresenter(IIMChatBaseView view, IMChatContext chatContext) {
        this.mChatBaseView = view;
        this.mChatContext = chatContext;
        // The field is still null at this point, so whatever the helper returns is what every
        // request method later adds to without a null check.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
    }

    /**
     * The ids are passed straight to IMApi, but note that quickMsgCode and source are passed in
     * the reverse order of this method's own parameters.
     */
    public void getIndexInfoEntrance(String parId, String userId, String infoId, String cateId, String rootCateId, String scene, String role, int source, String quickMsgCode) {
        LOGGER.d("im_new_wuba", "IMChatBasePresenter getIndexInfoEntrance parId=" + parId + ",userId=" + userId + ",infoid=" + infoId
                + ",cateId=" + cateId + ",rootCateId=" + rootCateId + ",scene=" + scene + ",role=" + role + ",source=" + source
                + ",quickmsgcode=" + quickMsgCode);
        // Only one index request runs at a time: while mGetEvaSub is still subscribed the call
        // returns without a request, and its arguments are simply not used.
        if (mGetEvaSub == null || mGetEvaSub.isUnsubscribed()) {
            mGetEvaSub = IMApi.getIndexInfoObservable(parId, userId, infoId, cateId, rootCateId, scene, role, quickMsgCode, source)
                    .compose(RxUtils.<IMIndexInfoBean>ioToMain())
                    .subscribe(new RxWubaSubsriber<IMIndexInfoBean>() {
                        @Override
                        public void onNext(IMIndexInfoBean data) {
                            // A response is used only when its code is 1 and the chat activity is
                            // not destroyed; any other result is dropped with no callback to the
                            // view.
                            if (data != null && data.code == 1 && mChatContext != null
                                    && mChatContext != null
                                    && !mChatContext.isActivityDestroyed()) {
                                // A null keyboardBean leaves the session's previous
                                // mKeyboardStatusBean in place; otherwise the session value is
                                // replaced before the view is notified.
                                if (data.keyboardBean != null) {
                                    mChatContext.getIMSession().mKeyboardStatusBean = data.keyboardBean;
                                }
                                if (mChatBaseView != null) {
                                    mChatBaseView.onShowIndexInfoEntrance(data);
                                }
                            }
                        }
                    });
            mCompositeSubscription.add(mGetEvaSub);
        }
    }

    private void doWriteActionLog(IMMedalBean bean) {
        if (bean == null) {
            return;
        }
        String itsLogType = "Imnoperfect";
        if (!TextUtils.isEmpty(bean.parMedal)) {
            itsLogType = "Imperfect";
        }
        ActionLogUtils.writeActionLog(mChatContext.getContext(), itsLogType, "show", "-", "its");

        String myLogType = "Imnoperfect";
        if (!TextUtils.isEmpty(bean.myMedal)) {
            myLogType = "Imperfect";
        }
        ActionLogUtils.writeActionLog(mChatContext.getContext(), myLogType, "show", "-", "my");
    }

    /**
     * Requests the secondary info shown in the chat page.
     */
    public void getSecondaryInfoEntrance(String source, String cateId, String rootCateId, String infoId, String parId, String userId, String role, int from, String vscode) {
        // This uses the same single-request guard as the index request. Also, vscode and from are
        // passed to IMApi in the reverse order of this method's parameters.
        if (mGetSecondSub == null || mGetSecondSub.isUnsubscribed()) {
            mGetSecondSub = IMApi.getIMSecondaryInfo(source, cateId, rootCateId, infoId, parId, userId, role, vscode, from)
                    .compose(RxUtils.<IMSecondaryInfoBean>ioToMain())
                    .subscribe(new RxWubaSubsriber<IMSecondaryInfoBean>() {
                        @Override
                        public void onNext(IMSecondaryInfoBean imSecondaryInfoBean) {
                            if (imSecondaryInfoBean == null || imSecondaryInfoBean.code != 1) {
                                return;
                            }
                            if (mChatContext == null || mChatContext.isActivityDestroyed()) {
                                return;
                            }
                            if (mChatBaseView != null) {
                                mChatBaseView.onShowIMSecondaryInfo(imSecondaryInfoBean);
                            }
                        }
                    });
            mCompositeSubscription.add(mGetSecondSub);
        }
    }

    /**
     * Besides direct callers, this is also reached from the error path of getCurrentTipMsg, where
     * the guard stops an info request that is still running from being started twice.
     */
    public void getInfo() {
        if (mGetInfoSub == null || mGetInfoSub.isUnsubscribed()) {
            mGetInfoSub = IMApi.getInfoObservable()
                    .compose(RxUtils.<IMInfoBean>ioToMain())
                    .subscribe(new RxWubaSubsriber<IMInfoBean>() {
                        @Override
                        public void onNext(IMInfoBean imInfoBean) {
                            // For this bean, success is status 0, unlike the index and secondary
                            // requests, which require code 1.
                            if (imInfoBean == null || imInfoBean.status != 0) {
                                return;
                            }
                            if (mChatContext == null || mChatContext.isActivityDestroyed()) {
                                return;
                            }
                            if (mChatBaseView != null) {
                                mChatBaseView.onShowInfo(imInfoBean);
                            }
                        }
                    });
            mCompositeSubscription.add(mGetInfoSub);
        }
    }

    /**
     * Requests the house tip message; falls back to {@link #getInfo()} on error.
     */
    public void getCurrentTipMsg() {
        if (mGetTipSubscription == null || mGetTipSubscription.isUnsubscribed()) {
            // The request is subscribed on the background scheduler and results are observed on
            // the Android main thread, so onNext and onError run on the main thread and may touch
            // the view.
            mGetTipSubscription = IMApi.requestHouseIMTipMessage()
                    .subscribeOn(WBSchedulers.background())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HouseTipMessage>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error in the tip request turns into the general info request as
                            // a fallback.
                            getInfo();
                        }

                        @Override
                        public void onNext(HouseTipMessage houseTipMessage) {
                            if (houseTipMessage == null) {
                                return;
                            }
                            if (mChatContext == null || mChatContext.isActivityDestroyed()) {
                                return;
                            }
                            // A tip that arrives with showTip false is received but nothing is
                            // shown, and in that case there is no fallback to getInfo either.
                            if (mChatBaseView != null && houseTipMessage.showTip) {
                                mChatBaseView.onShowHouseTipInfo(houseTipMessage);
                            }
                        }
                    });
            mCompositeSubscription.add(mGetTipSubscription);
        }
    }

    /**
     * All five request methods add their subscriptions to this composite, so this one call covers
     * every request started here.
     */
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    /**
     * Requests the url of the inform (report) entrance.
     *
     * @param cateId
     * @param rootCateId
     * @param msgHumanId
     * @param msgCommonId
     * @param scene
     */
    public void getInformEntranceUrl(String cateId, String rootCateId, String msgHumanId, String msgCommonId, String scene) {
        if (mGetInformSubscription == null || mGetInformSubscription.isUnsubscribed()) {
            // This uses the same background-to-main-thread scheduling as the tip request. Errors
            // reach only the empty onError, so a failure produces no callback to the view.
            mGetInformSubscription = IMApi.requestInformUrl(cateId, rootCateId, msgHumanId, msgCommonId, scene)
                    .subscribeOn(WBSchedulers.background())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<IMInformUrlBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(IMInformUrlBean imInformUrlBean) {
                            // Only a null result is filtered out; this bean gets no response-code
                            // check, unlike the index and secondary requests.
                            if (imInformUrlBean == null) {
                                return;
                            }
                            if (mChatContext == null || mChatContext.isActivityDestroyed()) {
                                return;
                            }
                            if (mChatBaseView != null) {
                                mChatBaseView.onShowInformEntrance(imInformUrlBean);
                            }
                        }
                    });
            mCompositeSubscription.add(mGetInformSubscription);
        }
    }
}
