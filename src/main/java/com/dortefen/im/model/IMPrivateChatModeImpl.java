package com.dortefen.im.model;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.im.interfaces.IMPrivateChatMode;
import com.dortefen.im.network.IMApi;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.chat.bean.HouseIMRequestCommonBean;
import com.dortefen.imsg.entity.IMBean;

import java.util.Map;

import rx.Observable;

/**
 * Implements the private-chat model by picking the IMApi request for each operation and returning
 * that request's rx Observable to the caller.
 */
public class IMPrivateChatModeImpl implements IMPrivateChatMode {
    public static final String TAG = "IMPrivateChatModeImpl";

    @Override
    public Observable<IMNetInvitationBean> getInvitationByNetWork(Context context, String uid, String cateId, String turl) {
        new TradeLineManagerUtils(context);
        // Category ids 574 and 674 use the job invitation request. Any other id uses the general
        // one, and so does null, which TextUtils.equals treats as unequal.
        if (!TextUtils.equals(cateId, "574") && !TextUtils.equals(cateId, "674")) {
            return IMApi.loadRomteInvitation(uid);
        } else {
            return IMApi.loadJobRemoteInvitation(uid);
        }
    }

    @Override
    public void cacheRemoteInvitation(IMBean receivedIMBean, String myID, String uid) {
    }

    @Override
    public Observable<IMSendDeliveryBean> getDeliveryByNetWork(String tUid) {
        return IMApi.loadRomteIntro(tUid);
    }

    @Override
    public Observable<IMSendDeliveryBean> sendResume(String tUid, String resumeId) {
        // The target user id and the chosen resume id go straight to IMApi, and the result has the
        // same IMSendDeliveryBean type as the resume list request.
        return IMApi.sendRomteIntro(tUid, resumeId);
    }

    @Override
    public Observable<HouseIMRequestCommonBean> requestToSendCard(Map<String, String> paramMaps) {
        return IMApi.requestToSendCard(paramMaps);
    }
}
