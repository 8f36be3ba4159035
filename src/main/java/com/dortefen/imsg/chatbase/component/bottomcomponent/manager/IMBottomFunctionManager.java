/*
 * Turns actions from the chat's bottom function panel into work for the component it was built
 * with. A resume delivery is posted as an event, but only for a logged-in user. Video and voice
 * chat open the call screens for the current session. Sending a location first checks the network,
 * then requests location permission, and only then starts the map picker for a result. Each launch
 * is followed by overridePendingTransition(0, 0) on the chat activity, so no screen animation
 * plays.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.manager;

import android.content.Intent;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PermissionUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.imsg.av.controller.controller.IMAVSendNewManager;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryEvent;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.map.v2.IMMapLocationActivity;
import com.dortefen.imsg.utils.NetWorkManagerState;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class IMBottomFunctionManager {

    /**
     * Supplies the session, context and activity to every action; the manager keeps no other state
     * of its own.
     */
    public IMUIComponent mComponent;

    public IMBottomFunctionManager(IMUIComponent component) {
        mComponent = component;
    }

    /**
     * 发送简历
     */
    public void sendResume() {
        sendDelivery(mComponent.getIMSession().mInfoid);
    }

    /**
     * The delivery is not sent from here; it is handed off as an IMDeliveryEvent of type 2 through
     * the component. A logged-out user gets only the hint toast, and no event is posted.
     */
    private void sendDelivery(String infoid) {
        if (LoginPreferenceUtils.isLogin()) {
            IMDeliveryEvent event = new IMDeliveryEvent();
            event.type = 2;//投递
            event.infoId = infoid;
            mComponent.postEvent(event);
        } else {
            ToastUtils.showToast(mComponent.getContext(), mComponent.getContext().getResources().getString(com.dortefen.im.R.string.im_delivery_hint));
        }
    }

    /**
     * 视频聊天
     */
    public void videoChat() {
        IMAVSendNewManager.getInstance().openVideoActivity(mComponent.getIMSession());
        mComponent.getIMChatContext().getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 语音聊天
     */
    public void voiceChat() {
        IMAVSendNewManager.getInstance().openAudioActivity(mComponent.getIMSession());
        mComponent.getIMChatContext().getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 发送位置
     */
    public void sendLocation() {
        // Returns before any permission request when there is no network, because locating needs
        // it.
        if (!NetWorkManagerState.getInstance(mComponent.getContext()).getNetWorkAvaiable()) {
            ToastUtils.showToast(mComponent.getContext(), "当前网络不可用，无法定位，检查网络设置后再试");
            return;
        }
        openLocationActivity();
        mComponent.getIMChatContext().getActivity().overridePendingTransition(0, 0);
    }

    private void openLocationActivity() {
        DynamicPermissionManager.Companion.from(mComponent.getIMChatContext().getActivity())
                .request(Permission.LOCATION.INSTANCE)
                .showPermissionMessageRationaleView("权限申请", PermissionUtils.convertPermissionStrings2Tips(Permission.LOCATION.INSTANCE.getPermissions()))
                .showDefaultDeniedView("提示", Constant.Permission.LocationDenyTip)
                .granted(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean aBoolean) {
                        LOGGER.d("PermissionsManager", "Permission granted");
                        // The map screen is started for a result with REQUEST_LOCATION_CODE, so
                        // the chat activity must match that code to receive the picked location.
                        // Returning null is enough for the Kotlin Unit callback.
                        Intent mIntent = new Intent(mComponent.getIMChatContext().getActivity(), IMMapLocationActivity.class);
                        mComponent.getIMChatContext().getActivity().startActivityForResult(mIntent, Constant.REQUEST_LOCATION_CODE);
                        return null;
                    }
                })
                .checkPermission();
    }

}
