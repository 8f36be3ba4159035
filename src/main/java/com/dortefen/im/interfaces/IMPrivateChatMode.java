/*
 * Four of its five requests return an RxJava 1 rx.Observable of a reply bean, which callers
 * subscribe to. cacheRemoteInvitation returns nothing and takes a received message together with
 * two user ids.
 */
package com.dortefen.im.interfaces;

import android.content.Context;

import com.dortefen.im.model.IMNetInvitationBean;
import com.dortefen.im.model.IMSendDeliveryBean;
import com.dortefen.imsg.chat.bean.HouseIMRequestCommonBean;
import com.dortefen.imsg.entity.IMBean;

import java.util.Map;

import rx.Observable;

/**
 * Network requests of the one-to-one chat page.
 */
public interface IMPrivateChatMode {

    Observable<IMNetInvitationBean> getInvitationByNetWork(Context context, String uid, String cateId, String turl);

    void cacheRemoteInvitation(IMBean receivedIMBean, String myID, String uid);

    Observable<IMSendDeliveryBean> getDeliveryByNetWork(String tUid);

    Observable<IMSendDeliveryBean> sendResume(String tUid, String resumeId);

    Observable<HouseIMRequestCommonBean> requestToSendCard(Map<String, String> paramMaps);
}
