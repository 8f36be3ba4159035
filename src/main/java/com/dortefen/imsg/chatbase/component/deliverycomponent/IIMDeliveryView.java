package com.dortefen.imsg.chatbase.component.deliverycomponent;

import com.dortefen.im.model.IMSendDeliveryBean;

/**
 * 投递简历过程中的界面反馈
 */
public interface IIMDeliveryView {
    void showDeliveryToast(int resId);

    void showDelivaryToastString(String msg);

    void creatResume(String infoId, String action);

    void showIntro(IMSendDeliveryBean bean, String infoId);

    void showDelivarySucessTip();

    void sendDelivaryResult(IMSendDeliveryBean bean);
}
