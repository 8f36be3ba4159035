package com.dortefen.imsg.chatbase.component.deliverycomponent;

/**
 * 简历相关操作：type 1 创建简历(actionUrl 为创建页)，type 2 向 infoId 的职位投递简历
 */
public class IMDeliveryEvent {
    public int type;
    public String infoId;
    public String actionUrl;
}
