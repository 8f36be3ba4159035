package com.dortefen.imsg.chatbase.component.listcomponent;

import android.text.TextUtils;

import com.dortefen.im.model.BaseBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评价卡片：双方沟通的非提示消息达到一定条数后，请求服务端下发评价卡片；每个会话只请求一次
 */
public class IMEvaluate {
    /**
     * 请求评价卡片所需的非提示消息条数
     */
    private static final int EVALUATE_MESSAGE_COUNT = 10;
    private static final String KEY_PREFIX = "im_evaluate_status_";

    public boolean hasSendEvaluateCard;
    public boolean mNeedSendEvaluateRequest = true;

    public interface OnEvaluate {
        void onEvaluateSuccess();
    }

    /**
     * 读取本地保存的该会话是否已请求过评价卡片
     */
    public void initEvaluateStatus(String rootCateId, String key) {
        mNeedSendEvaluateRequest = !TextUtils.equals("1", PrivatePreferencesUtils.getString(KEY_PREFIX + rootCateId + key));
    }

    /**
     * 记录该会话已请求过评价卡片
     */
    public void setEvaluateStatus(String rootCateId, String key) {
        PrivatePreferencesUtils.saveString(KEY_PREFIX + rootCateId + key, "1");
    }

    public void requestEvaluateCard(int notTipCount, String partnerId, String uid, String infoId, String rootCateId,
                                    String cateId) {
        if (!mNeedSendEvaluateRequest || hasSendEvaluateCard || notTipCount < EVALUATE_MESSAGE_COUNT) {
            return;
        }
        mNeedSendEvaluateRequest = false;
        IMApi.seedEvaluateRequest(partnerId, uid, infoId, rootCateId, cateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        IMLogs.logE("IMEvaluate#requestEvaluateCard", e);
                        mNeedSendEvaluateRequest = true;
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                    }
                });
    }

    public void evaluateCard(String partnerId, String uid, String infoId, String cateId, String rootCateId, int starId,
                             String tags, int postsStarId, String postsTagsId, String comments, final OnEvaluate listener) {
        IMApi.submitEvaluationObservable(partnerId, uid, infoId, starId, tags, postsStarId, postsTagsId, comments, cateId,
                rootCateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        IMLogs.logE("IMEvaluate#evaluateCard", e);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (listener != null) {
                            listener.onEvaluateSuccess();
                        }
                    }
                });
    }
}
