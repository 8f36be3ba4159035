package com.dortefen.walle.ext.im;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.IMTradelineConfig;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.internal.IMUserHandle;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.spring.SpringInjectInstance;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import rx.schedulers.Schedulers;

public class IMHandle extends ComHandle {

    /**
     * Opens the chat page (/core/chatDetail) with the "protocol" JSON. With "isLogin" set the chat
     * needs a login first: a logged-out user goes through the jump middle page, which logs in and
     * then opens the chat.
     */
    @Action(uri = "wbmain://component/im/startChatDetail")
    public void startChatDetail(Context context, Request request, Response response) {
        String protocol = request.getString("protocol");
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        if (request.getBoolean("isLogin", false) && !LoginPreferenceUtils.isLogin()) {
            SpringInjectInstance.Companion.getIMSpring().jumpMiddleActivity(context, protocol);
        } else {
            PageTransferManager.jump(context, new JumpEntity().setTradeline(IMTradelineConfig.TRADE_LINE)
                    .setPagetype(IMTradelineConfig.PAGE_TYPE).setParams(protocol).toJumpUri());
        }
    }

    /**
     * Whether a logged-out user may chat without logging in: the IM went the anonymous way and
     * holds the anonymous uid that its messages go out under.
     */
    @Action(uri = "wbmain://component/im/getAnomyFlag")
    public void getAnomyFlag(Context context, Request request, Response response) {
        IMUserHandle userHandle = IMClient.getIMUserHandle();
        response.putBoolean("im_can_anomy", userHandle.isIMAnomyLogin() && !TextUtils.isEmpty(userHandle.getAnomyUid()));
    }

    /**
     * Asks the IM's greeting interface to send an automatic message; every query value of the
     * request (infoId, cateId, contentType, showType, fromId, toId, ...) goes as a form field.
     */
    @Action(uri = "wbmain://component/im/sendHttpMsg")
    public void sendHttpMsg(Context context, Request request, Response response) {
        RxRequest<String> httpRequest = new RxRequest<String>().setUrl(Constant.API.IM_AUTO_MSG).setMethod(RxRequest.POST);
        for (String key : request.getBundle().keySet()) {
            httpRequest.addParam(key, request.getString(key));
        }
        RxDataManager.getHttpEngine().exec(httpRequest)
                .subscribeOn(Schedulers.io())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String result) {
                        LOGGER.d("im_new_wuba", "sendHttpMsg->" + result);
                    }
                });
    }
}
