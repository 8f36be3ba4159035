package com.dortefen.imsg.chatbase.component.listcomponent;

/**
 * 简历投递成功
 */
public interface SendDeliveryResultListener {
    void sendDeliverySuccess(String infoId);
}
