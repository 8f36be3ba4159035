/*
 * Starts outgoing audio or video calls after a shared status gate. Session-based calls build an
 * initiator command with the current client user as caller and the session partner as callee.
 * Sessions that pass the category test first go through an async server check, and that check may
 * show its message instead of calling. A prebuilt command goes from the gate straight to
 * startCall.
 */
package com.dortefen.imsg.av.controller.controller;

import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.im.R;
import com.dortefen.im.model.BaseBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.event.AVChatingDialogEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.kickoff.KickOffManager;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.utils.NetWorkManagerState;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;

public class IMAVSendNewManager {

    /**
     * The JVM creates mInstance only when getInstance first touches this holder, and class
     * initialization runs once across threads.
     */
    private static final class Singleton {
        private static final IMAVSendNewManager mInstance = new IMAVSendNewManager();
    }

    private IMAVSendNewManager() {
    }

    public static IMAVSendNewManager getInstance() {
        return IMAVSendNewManager.Singleton.mInstance;
    }

    /**
     * @param imSession 发起视频通话
     */
    public void openVideoActivity(IMSession imSession) {
        openAudioVideoActivity(imSession, "video");
    }

    /**
     * @param imSession 发起语音通话
     */
    public void openAudioActivity(IMSession imSession) {
        openAudioVideoActivity(imSession, "audio");
    }

    /**
     * The command is already built, so only the status gate runs here; no category or server check
     * applies.
     */
    public void openAudioVideoActivity(WRTCCallCommand command) {
        if (!checkStatusValid()) {
            return;
        }
        IMClient.getIMCallHandle().startCall(command);
    }

    /**
     * @param imSession callType WRTC类型
     */
    private void openAudioVideoActivity(IMSession imSession, String callType) {
        // The gate runs before the null checks, so a null session still gets the toast, the
        // kick-off handling or the busy dialog.
        if (!checkStatusValid()) {
            return;
        }
        if (imSession == null) {
            return;
        }
        IMUserInfo partnerInfo = imSession.mPartnerInfo;
        if (partnerInfo == null) {
            return;
        }
        int userSource = partnerInfo.userSource;
        String userid = partnerInfo.userid;
        String avatar = partnerInfo.avatar;
        String name = partnerInfo.getShowName();
        // The caller is the current client user; every callee field comes from partnerInfo.
        final WRTCCallCommand callCommand = WRTCCallCommand.getInitiatorCallCommand(callType,
                ClientManager.getInstance().getUserId(),
                ClientManager.getInstance().getSource(),
                userid, userSource, avatar, name, imSession.getMsgRefer());
        // Example: mRootCateId "674" with a non-empty mInvitationUid takes the async check; "674"
        // with an empty mInvitationUid calls at once.
        if (currentCateIsJob(imSession)) {
            checkUserSpam4Job(imSession, callCommand);
        } else {
            IMClient.getIMCallHandle().startCall(callCommand);
        }
        // This runs right after subscribing, so on the checked path it logs before the server
        // answers, even if the call is later suppressed.
        LOGGER.d("im_wuba", "openAudioActivity:extend:" + callCommand.extend);
    }

    /**
     * 无网络、被踢下线或正在通话中时返回false
     */
    private boolean checkStatusValid() {
        // The first failing check ends the method, so with no network only the toast shows and
        // kick-off handling is not reached.
        if (!NetWorkManagerState.getInstance(AppEnv.mAppContext).getNetWorkAvaiable()) {
            ToastUtils.toastShort(R.string.no_network);
            return false;
        }
        if (IMClient.getIMUserHandle().isCurKickOff()) {
            KickOffManager.dealKickOff();
            return false;
        }
        State currentState = WRTCManager.getInstance().getCurrentState();
        // A null state passes; only status 8 blocks, and currentCallType 2 switches the dialog
        // text from 语音 to 视频.
        if (currentState != null && currentState.status == 8) {
            String type = "语音";
            if (currentState.currentCallType == 2) {
                type = "视频";
            }
            String msg = String.format("您正在进行%s通话，请稍后再试", type);
            RxDataManager.getBus().post(new AVChatingDialogEvent(msg));
            return false;
        }
        return true;
    }

    private boolean currentCateIsJob(IMSession session) {
        // Returns true for null, but the private caller has already returned on a null session
        // before reaching this.
        if (session == null) {
            return true;
        }
        return (TextUtils.equals(session.mRootCateId, "574") ||
                TextUtils.equals(session.mRootCateId, "674")) && !TextUtils.isEmpty(session.mInvitationUid);
    }

    /**
     * 先请求校验接口，返回580201且有提示文案时只提示，否则发起通话
     */
    private void checkUserSpam4Job(IMSession session, final WRTCCallCommand callCommand) {
        int role;
        String puid;
        String fuid;
        // When mInvitationUid equals the session's own mUid, role is 1 with the partner as puid
        // and self as fuid; otherwise role is 2 and the two ids swap.
        if (TextUtils.equals(session.mInvitationUid, session.mUid)) {
            role = 1;
            puid = session.mPatnerID;
            fuid = session.mUid;
        } else {
            role = 2;
            puid = session.mUid;
            fuid = session.mPatnerID;
        }
        // The request runs on a background scheduler, and both callbacks arrive on the main
        // thread, where the toast and startCall run.
        IMApi.requestIsSpamData(role, puid, fuid)
                .subscribeOn(WBSchedulers.background())
                .observeOn(WBSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<BaseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed check does not block the user; the error is logged and the call
                        // starts anyway.
                        LOGGER.e(e);
                        IMClient.getIMCallHandle().startCall(callCommand);
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        // Only code 580201 with a non-empty msg suppresses the call; a null
                        // response, any other code, or an empty msg starts it.
                        if (response != null && response.code == 580201 && !TextUtils.isEmpty(response.msg)) {
                            ToastUtils.toastShort(response.msg);
                        } else {
                            IMClient.getIMCallHandle().startCall(callCommand);
                        }
                    }
                });
    }
}
