/*
 * Runs the resume delivery flow for one job info over the network and reports each outcome to an
 * IIMDeliveryView. sendDelivery stores the result listener and calls getNetResumes. Depending on
 * the response code, that either asks the view to create a resume, lets the user pick one, or goes
 * straight to sendIntro with the returned resumeId. When sendIntro gets a phone-binding response,
 * it opens a verification dialog, and a valid code leads back into sendIntro with the same ids.
 * Each of the three requests has its own Subscription, and onDestroy unsubscribes all of them and
 * dismisses the dialogs.
 */
package com.dortefen.imsg.chatbase.component.deliverycomponent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.im.interfaces.IMPrivateChatMode;
import com.dortefen.im.model.IMPrivateChatModeImpl;
import com.dortefen.im.model.IMSendDeliveryBean;
import com.dortefen.im.model.IMVerifyMobileBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.imsg.chat.view.VerifyMobileDialogView;
import com.dortefen.imsg.chatbase.component.listcomponent.SendDeliveryResultListener;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.WubaDialog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IMDelivery {

    private IIMDeliveryView mDeliveryView;
    private IMPrivateChatMode mIMPrivateChatMode;

    /**
     * Each subscription guards one request. While it is set and still subscribed, a repeated call
     * to the same method is dropped silently, with no toast.
     */
    private Subscription mNetInvationSubs;
    private Subscription mNetIntroSubs;
    private Subscription mVerifyCodeSub;

    /**
     * Created lazily on the first code submission and reused after that.
     */
    private RequestLoadingDialog mLoadingDialog;
    private Context mContext;

    /**
     * Kept so that a failed code check can show the same dialog again. It also lets verifyMobile
     * refuse to open a second dialog while this one is showing.
     */
    private WubaDialog mVerifyDialog;

    private VerifyMobileDialogView mVerifyMobileDialogView;

    /**
     * Replaced on every sendDelivery call, and read only when sendIntro gets code 0.
     */
    private SendDeliveryResultListener mSendDeliveryResultListener;
    public IMDelivery(IIMDeliveryView deliveryView, Context context) {
        mDeliveryView = deliveryView;
        mIMPrivateChatMode = new IMPrivateChatModeImpl();
        mContext = context;
    }

    /**
     * The listener is stored even when infoid is empty, in which case only the sorry toast
     * appears.
     */
    public void sendDelivery(String infoid, SendDeliveryResultListener listener) {
        mSendDeliveryResultListener = listener;
        if (TextUtils.isEmpty(infoid)) {
            if (mDeliveryView != null) {
                mDeliveryView.showDeliveryToast(R.string.im_delivery_sorry);
            }
        } else {
            getNetResumes(infoid);
        }
    }

    /**
     * 获取联网数据
     */
    public void getNetResumes(final String infoid) {
        // Checked again here because this public method can be called directly, without going
        // through sendDelivery.
        if (TextUtils.isEmpty(infoid)) {
            if (mDeliveryView != null) {
                mDeliveryView.showDeliveryToast(R.string.im_delivery_sorry);
            }
            return;
        }
        if (mNetIntroSubs == null || mNetIntroSubs.isUnsubscribed()) {
            mNetIntroSubs = mIMPrivateChatMode.getDeliveryByNetWork(infoid)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<IMSendDeliveryBean>() {
                        @Override
                        public void onError(Throwable e) {
                            IMLogs.logE("IMDelivery", e);
                            if (mDeliveryView != null) {
                                mDeliveryView.showDeliveryToast(R.string.im_pull_resume_fialed);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(IMSendDeliveryBean sendDeliveryBean) {
                            // A null bean, code -1 or code 12000020 all go to the failure branch.
                            // That branch prefers the server's msg text over the generic
                            // pull-failed toast. Any other code passes this check, but if it
                            // matches none of the inner branches nothing is shown.
                            if (sendDeliveryBean != null && sendDeliveryBean.code != -1 && sendDeliveryBean.code != 12000020) {
                                // 跳转到创建简历的页面
                                if (sendDeliveryBean.code == 12000003 || sendDeliveryBean.code == 12000004) {
                                    mDeliveryView.creatResume(infoid, sendDeliveryBean.action);
                                    ActionLogUtils.writeActionLogNC(mContext, "delivery", "im-before-delivery-create");
                                } else if (sendDeliveryBean.code == 12000001) {
                                    if (mDeliveryView != null) {
                                        mDeliveryView.showIntro(sendDeliveryBean, infoid);
                                        ActionLogUtils.writeActionLogNC(mContext, "delivery", "im-before-resume-chose");
                                    }
                                } else if (sendDeliveryBean.code == 12000000) {
                                    // Code 12000000 skips the resume choice and submits the
                                    // returned resumeId at once, chaining into sendIntro on the
                                    // main thread.
                                    sendIntro(sendDeliveryBean.resumeId, infoid);
                                }
                            } else {
                                if (mDeliveryView == null) {
                                    return;
                                }
                                if (sendDeliveryBean != null && !TextUtils.isEmpty(sendDeliveryBean.msg)) {
                                    mDeliveryView.showDelivaryToastString(sendDeliveryBean.msg);
                                } else {
                                    mDeliveryView.showDeliveryToast(R.string.im_pull_resume_fialed);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 使用简历投递
     */
    public void sendIntro(final String resumeid, final String infoid) {
        // verifyCodeValid re-enters this method after a successful check. If the earlier sendIntro
        // request is still subscribed, that retry is dropped.
        if (mNetInvationSubs == null || mNetInvationSubs.isUnsubscribed()) {
            mNetInvationSubs = mIMPrivateChatMode.sendResume(infoid, resumeid)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<IMSendDeliveryBean>() {
                        @Override
                        public void onError(Throwable e) {
                            if (mDeliveryView != null) {
                                mDeliveryView.showDeliveryToast(R.string.im_delivery_fialed);
                            }
                            ActionLogUtils.writeActionLogNC(mContext, "resume", "fail");
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(IMSendDeliveryBean sendDeliveryBean) {
                            // A null bean or code -1 counts as failure: it logs resume/fail and
                            // shows the generic delivery-failed toast. Code 0 is the only success
                            // path, and it is the only place that notifies
                            // mSendDeliveryResultListener.
                            if (sendDeliveryBean != null && sendDeliveryBean.code != -1) {
                                // 投递简历成功
                                if (sendDeliveryBean.code == 0) {
                                    ActionLogUtils.writeActionLogNC(mContext, "resume", "deliver");
                                    ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "delivery", "im-delivery-success-y");

                                    if (mDeliveryView != null) {
                                        mDeliveryView.showDelivarySucessTip();
                                    }

                                    if (mSendDeliveryResultListener != null) {
                                        mSendDeliveryResultListener.sendDeliverySuccess(infoid);
                                    }

                                } else if (sendDeliveryBean.code == 12000005 || sendDeliveryBean.code == 12000006) {
                                    // 弹窗绑定手机号
                                    String type;
                                    // 12000005 maps to type "1" and 12000006 to "2". The type is
                                    // carried through the dialog into the verification request,
                                    // and it picks which action logs are written before and after.
                                    if (sendDeliveryBean.code == 12000005) {
                                        type = "1";
                                    } else {
                                        type = "2";
                                    }
                                    verifyMobile(sendDeliveryBean.mobile, sendDeliveryBean.title, type, resumeid, infoid);
                                } else {
                                    // Codes 12000007 to 12000010 each write their own action log.
                                    // Every remaining code, listed or not, is then handed to the
                                    // view as the whole bean, so the view decides what to show.
                                    if (sendDeliveryBean.code == 12000008) {
                                        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "delivery", "im-afterdelivery-jobdelete");
                                    } else if (sendDeliveryBean.code == 12000009) {
                                        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "delivery", "im-afterdelivery-overpost");
                                    } else if (sendDeliveryBean.code == 12000010) {
                                        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "delivery", "im-afterdelivery-reresume");
                                    } else if (sendDeliveryBean.code == 12000007) { //信息、简历不匹配
                                        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "delivery", "im-afterdelivery-wrongresume");
                                    }
                                    mDeliveryView.sendDelivaryResult(sendDeliveryBean);
                                }
                            } else {
                                ActionLogUtils.writeActionLogNC(mContext, "resume", "fail");
                                if (mDeliveryView == null) {
                                    return;
                                }
                                mDeliveryView.showDeliveryToast(R.string.im_delivery_fialed);
                            }
                        }
                    });
        }
    }

    /**
     * 手机号验证码弹窗
     */
    private void verifyMobile(String showMobile, String title, final String type, final String resumeId, final String wmdaInfoId) {
        // Returns if a dialog is already showing, so repeated phone-binding responses cannot stack
        // dialogs. A dismissed dialog is replaced by the new one built below.
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            return;
        }

        if (TextUtils.equals(type, "1")) {
            //用于换绑手机号的Action
            ActionLogUtils.writeActionLogNC(mContext, "delivery", "im-before-phone-change");
        } else if (TextUtils.equals(type, "2")) {
            ActionLogUtils.writeActionLogNC(mContext, "delivery", "im-before-phone-wrong");
        }

        // A fresh content view and dialog are built on each call, overwriting both fields.
        mVerifyMobileDialogView = new VerifyMobileDialogView(mContext);
        mVerifyMobileDialogView.setMobile(showMobile);
        mVerifyMobileDialogView.setTvTitle(title);

        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setContentView(mVerifyMobileDialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mVerifyDialog = builder.create();
        // The positive button is fetched from the created dialog and given its own
        // View.OnClickListener. That replaces any click listener the view had, so this one, not
        // the empty DialogInterface listener above, handles confirmation.
        final Button mVerifyPositiveBtn = (Button) mVerifyDialog.findViewById(R.id.positiveButton);
        mVerifyPositiveBtn.setTextColor(mContext.getResources().getColor(R.color.job_verify_before));
        // Starts disabled; only the input listener below can enable it.
        mVerifyPositiveBtn.setEnabled(false);

        mVerifyPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is read before the dialog is dismissed. The dialog is dismissed, not
                // destroyed, so a failed check can show it again with the same input, while the
                // loading dialog covers the request.
                String code = mVerifyMobileDialogView.getVerifyCode();
                verifyCodeValid(mVerifyMobileDialogView.getInputMobile(), code, type, resumeId, wmdaInfoId);
                mVerifyDialog.dismiss();
                onShowLoadingDialog();
            }
        });

        mVerifyMobileDialogView.setMobileInputListener(new VerifyMobileDialogView.MobileInputListener() {
            @Override
            public void onVerifyTextChanged(String phoneNum, String verifyCode) {
                int mobileSize = phoneNum.length();
                int codeSize = verifyCode.length();
                // Only lengths are checked: an 11-character number together with a 6-character
                // code enables the button. A 10-character number or a 5-character code keeps it
                // disabled.
                if (mobileSize == 11 && codeSize == 6) {
                    mVerifyPositiveBtn.setTextColor(mContext.getResources().getColor(R.color.job_resume_select));
                    mVerifyPositiveBtn.setEnabled(true);
                } else {
                    mVerifyPositiveBtn.setTextColor(mContext.getResources().getColor(R.color.job_verify_before));
                    mVerifyPositiveBtn.setEnabled(false);
                }
            }
        });
        mVerifyDialog.show();
    }


    /**
     * 验证码有效性检测
     */
    private void verifyCodeValid(String phoneNum, String verifyCode, final String type, final String resume, final String wmdaInfoId) {
        // Same guard as the other requests: a second submission while one check is pending is
        // ignored.
        if (mVerifyCodeSub == null || mVerifyCodeSub.isUnsubscribed()) {
            mVerifyCodeSub = IMApi.verifyCodeValid(phoneNum, verifyCode, type, resume).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<IMVerifyMobileBean>() {
                        @Override
                        public void onError(Throwable e) {
                            IMLogs.logE("IMDelivery", e);
                            // On a network error, the loading state is cleared and the hidden
                            // verification dialog is shown again so the user can retry, followed
                            // by the failure toast.
                            dismissLoadingDialog();
                            if (mVerifyDialog != null) {
                                mVerifyDialog.show();
                            }
                            if (mDeliveryView != null) {
                                mDeliveryView.showDeliveryToast(R.string.im_delivery_fialed);
                            }
                        }

                        @Override
                        public void onNext(IMVerifyMobileBean verifyMobileBean) {
                            dismissLoadingDialog();
                            // A valid code retries the delivery through sendIntro with the same
                            // resume and info ids. An invalid one re-shows the dialog and toasts
                            // the server's errorMsg.
                            if (verifyMobileBean.isSuccess) {
                                sendIntro(resume, wmdaInfoId);
                                if (TextUtils.equals(type, "1")) {
                                    ActionLogUtils.writeActionLogNC(mContext, "delivery", "im-before-phone-change-y");
                                } else if (TextUtils.equals(type, "2")) {
                                    ActionLogUtils.writeActionLogNC(mContext, "delivery", "im-before-phone-wrong-y");
                                }
                            } else {
                                if (mVerifyDialog != null) {
                                    mVerifyDialog.show();
                                }
                                ToastUtils.showToast(mContext, verifyMobileBean.errorMsg);
                            }
                        }
                    });
        }
    }

    private void onShowLoadingDialog() {
        // The loading indicator appears only when the context is an Activity that is not
        // finishing. Otherwise the request still runs without it, and dismissLoadingDialog copes
        // with the null field.
        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new RequestLoadingDialog(mContext);
            }
            mLoadingDialog.stateToLoading();
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.stateToNormal();
        }
    }

    /**
     * Unsubscribing stops pending callbacks from reaching the view or dialogs after the host is
     * gone. The dialog fields are nulled, so a later verifyMobile call builds new ones and never
     * reuses destroyed ones.
     */
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(mNetInvationSubs);
        RxUtils.unsubscribeIfNotNull(mNetIntroSubs);
        RxUtils.unsubscribeIfNotNull(mVerifyCodeSub);

        if (mVerifyMobileDialogView != null) {
            mVerifyMobileDialogView.onDestroy();
        }

        if (mVerifyDialog != null) {
            if (mVerifyDialog.isShowing()) {
                mVerifyDialog.dismiss();
            }
            mVerifyDialog = null;
        }

        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
    }
}
