/*
 * Chooses how a chat's phone number is offered to the user and fetches the real number from the
 * network when needed. showTel reads the session's action bean and either starts one of the number
 * requests or hands a tel action straight to the IIMTelView callback. The three fetch methods
 * share one subscription, so only one number request runs at a time; their results are turned into
 * a TelBean and passed back to the view together with the online flag stored by showTel. A
 * separate subscription carries the call-log upload, and onDestroy cancels both.
 */
package com.dortefen.imsg.chatbase.component.telcomponent;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.im.model.GetTelBean;
import com.dortefen.im.model.TelBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.im.parser.IMTelParser;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.chat.top.IMGetTelBean;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.entity.IMBean;
import com.dortefen.imsg.entity.IMInvitationBean;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * IM电话
 * 在线或离线
 *
 */
public class IMTel {

    /**
     * Success code for the string-typed code in the GetTelBean response; the other two endpoints
     * return an int code and are compared with 0 instead.
     */
    private final String STATUS_OK = "0";

    private IMChatContext mChatContext;
    private Context mContext;
    private IIMTelView mChatView;
    private IMSession mSession;

    /**
     * Shared by getHuangyeDetailPhone, getDetailPhone and getDetail400Phone: while a request is
     * still subscribed, a new call to any of the three does nothing.
     */
    private Subscription mTelSubscription;
    /**
     * Guards the call-log upload the same way, so a second sendCallLogUrl while one is pending is
     * dropped.
     */
    private Subscription mCallSub;
    /**
     * Set only by showTel(boolean) and forwarded to the view by every fetch callback;
     * getDetail400Phone does not set it, so it uses the last value from showTel, or false if
     * showTel never ran.
     */
    private boolean mIsOnline;

    /**
     * The context and session are read once here; later calls always use this session object, but
     * they read its fields afresh each time.
     */
    public IMTel(IMChatContext context, IIMTelView chatView) {
        mChatContext = context;
        mContext = mChatContext.getContext();
        mChatView = chatView;
        mSession = mChatContext.getIMSession();
    }

    /**
     * 显示电话
     * @param isOnline isOnline
     */
    public void showTel(boolean isOnline) {

        // Without an action bean or invitation bean there is no tel data, so nothing is shown.
        IMBean bean = mSession.mIMActionBean;
        if (bean == null || bean.getInvitationBean() == null) {
            return;
        }

        IMInvitationBean invitationBean = bean.getInvitationBean();

        String rootCateid = bean.getRootcateid();
        String cateid = bean.getCateid();

        mIsOnline = isOnline;
        TradeLineManagerUtils tradeLineManagerUtils = new TradeLineManagerUtils(mContext);

        LOGGER.d("im_new_wuba", "rootCateid = " + rootCateid + "是否是黄页业务线：" + tradeLineManagerUtils.isHuangyeTradeLine(rootCateid, cateid));

        // Branch order decides the result: a relation-400 tel action wins over the yellow-pages
        // check, which wins over teltype. For example, teltype "freetel" on a yellow-pages
        // category still takes the getHuangyeDetailPhone branch.
        if (IMTelParser.parserTelBean(mSession.mIMActionBean.getInvitationBean().telaction).isrelation400()) {
            //发起网络请求获取实际号码
            getDetailPhone(mSession.mIMActionBean.getInfoid());
        } else if (tradeLineManagerUtils.isHuangyeTradeLine(rootCateid, cateid)) {
            //发起网络请求获取电话
            getHuangyeDetailPhone(bean.getInfoid());
        } else if (!TextUtils.isEmpty(invitationBean.teltype) &&
                invitationBean.teltype.equals("freetel")) {
            // Each teltype branch needs its own sub-bean; if that bean is missing, the method
            // shows nothing and does not fall back to the plain tel action.
            if (invitationBean.freeTelBean != null && mChatView != null) {
                mChatView.showFreeTel(invitationBean.freeTelBean.action, invitationBean.telaction);
            }
        } else if (!TextUtils.isEmpty(invitationBean.teltype) &&
                invitationBean.teltype.equals("relationtel")) {
            if (invitationBean.relationTelBean != null && mChatView != null) {
                mChatView.showRelaTel(invitationBean.relationTelBean.action);
            }
        } else {
            if (mChatView != null) {
                mChatView.showTel(mSession.mIMActionBean.getInvitationBean().telaction);
            }
        }
    }

    /**
     * 获取黄页解密的真实号码
     */
    public void getHuangyeDetailPhone(String infoId) {
        // The request runs in the background and the result is observed on the main thread, so
        // onNext can call the view directly.
        if (mTelSubscription == null || mTelSubscription.isUnsubscribed()) {
            mTelSubscription = IMApi.getDetailTel(infoId)
                    .observeOn(WBSchedulers.mainThread())
                    .subscribeOn(WBSchedulers.background())
                    .subscribe(new Subscriber<GetTelBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            IMLogs.logE("失败", throwable);
                        }

                        @Override
                        public void onNext(GetTelBean telBean) {

                            // Errors are only logged and a non-OK code is silently ignored, so the
                            // user sees no dialog in either case.
                            if (telBean == null) {
                                return;
                            }
                            LOGGER.d("im_new_wuba", "code = " + telBean.code +
                                    ",phoneNum = " + telBean.phoneNum +
                                    ",msg = " + telBean.msg);
                            if (STATUS_OK.equals(telBean.code)) {
                                // The session bean is read again at response time rather than
                                // captured, so a bean that was cleared while the request was
                                // pending stops the update.
                                IMBean bean = mSession.mIMActionBean;
                                if (bean == null || bean.getInvitationBean() == null ||
                                        TextUtils.isEmpty(bean.getInvitationBean().telaction)) {
                                    return;
                                }

                                // The fetched number replaces the encrypted number from the tel
                                // action and is marked encrypted, which makes the view use it
                                // as-is instead of trimming it by len.
                                TelBean telfromAction = IMTelParser.parserTelBean(bean.getInvitationBean().telaction);
                                telfromAction.setEncryptNum(telBean.phoneNum);
                                telfromAction.setIsEncrypt(true);
                                // Root category comes from the action bean here, whereas
                                // getDetailPhone takes it from the session's mRootCateId.
                                telfromAction.setRootCateId(bean.getRootcateid());

                                LOGGER.d("im_new_wuba", "获取400电话成功：" + telfromAction.toString());
                                if (mChatView != null) {
                                    mChatView.showTel(mContext, telfromAction, mIsOnline);
                                }
                            }
                        }
                    });
        }
    }

    public void getDetailPhone(String infoId) {
        if (mTelSubscription == null || mTelSubscription.isUnsubscribed()) {
            mTelSubscription = IMApi.getTelOfDetail(infoId)
                    .observeOn(WBSchedulers.mainThread())
                    .subscribeOn(WBSchedulers.background())
                    .subscribe(new Subscriber<IMGetTelBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            IMLogs.logE("失败", throwable);
                        }

                        @Override
                        public void onNext(IMGetTelBean getTelBean) {
                            if (getTelBean == null) {
                                return;
                            }
                            LOGGER.d("im_new_wuba", "code = " + getTelBean.code +
                                    ",phoneNum = " + getTelBean.phoneNum +
                                    ",msg = " + getTelBean.msg);
                            // Same flow as the yellow-pages request, except the response code is
                            // an int and 0 means success.
                            if (getTelBean.code == 0) {
                                IMBean bean = mSession.mIMActionBean;
                                if (bean == null || bean.getInvitationBean() == null ||
                                        TextUtils.isEmpty(bean.getInvitationBean().telaction)) {
                                    return;
                                }

                                TelBean telfromAction = IMTelParser.parserTelBean(bean.getInvitationBean().telaction);
                                telfromAction.setEncryptNum(getTelBean.phoneNum);
                                telfromAction.setIsEncrypt(true);
                                telfromAction.setRootCateId(mSession.mRootCateId);

                                LOGGER.d("im_new_wuba", "获取400电话成功：" + telfromAction.toString());
                                if (mChatView != null) {
                                    mChatView.showTel(mContext, telfromAction, mIsOnline);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * im界面直接获取400
     *
     */
    public void getDetail400Phone(String infoId, String rootCateid) {

        // An empty infoId returns before any request, leaving any pending request untouched.
        if (TextUtils.isEmpty(infoId)) {
            return;
        }

        if (mTelSubscription == null || mTelSubscription.isUnsubscribed()) {
            mTelSubscription = IMApi.getTelOfDetail(infoId)
                    .observeOn(WBSchedulers.mainThread())
                    .subscribeOn(WBSchedulers.background())
                    .subscribe(new Subscriber<IMGetTelBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                            IMLogs.logE("失败", throwable);
                        }

                        @Override
                        public void onNext(IMGetTelBean getTelBean) {

                            if (getTelBean == null) {
                                return;
                            }
                            LOGGER.d("im_new_wuba", "code = " + getTelBean.code +
                                    ",phoneNum = " + getTelBean.phoneNum +
                                    ",msg = " + getTelBean.msg);

                            if (getTelBean.code == 0) {
                                // A fresh TelBean is built instead of parsing the session's tel
                                // action, so this path works without an invitation bean.
                                TelBean telfromAction = new TelBean();
                                telfromAction.setEncryptNum(getTelBean.phoneNum);
                                telfromAction.setIsEncrypt(true);
                                // len must be non-empty or the view's showTel returns early; for
                                // "4001234567" it becomes "10", and an empty number gives "0".
                                telfromAction.setLen(TextUtils.isEmpty(getTelBean.phoneNum) ? "0" : getTelBean.phoneNum.length() + "");
                                telfromAction.setRootCateId(rootCateid);

                                LOGGER.d("im_new_wuba", "获取400电话成功：" + telfromAction.toString());
                                if (mChatView != null) {
                                    mChatView.showTel(mContext, telfromAction, mIsOnline);
                                }
                            }
                        }
                    });
        }
    }

    public void sendCallLogUrl(String uid, String infoId) {
        if (mCallSub == null || mCallSub.isUnsubscribed()) {
            // The current time in milliseconds, as a decimal string, is sent along with uid and
            // infoId.
            String t = System.currentTimeMillis() + "";
            // Only onNext is overridden; the response string is just logged.
            mCallSub = IMApi.sendCallLogUrl(uid, infoId, t)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<String>() {
                        @Override
                        public void onNext(String result) {
                            LOGGER.d("im_new_wuba", "sendCallLogUrl->" + result);
                        }
                    });
        }
    }

    /**
     * Cancelling both subscriptions keeps late responses from calling back into a view that has
     * been torn down.
     */
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(mCallSub);
        RxUtils.unsubscribeIfNotNull(mTelSubscription);
    }
}
