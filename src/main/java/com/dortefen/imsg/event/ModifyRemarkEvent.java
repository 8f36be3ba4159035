/*
 * Event payload naming the post, user and source the remark applies to.
 */
package com.dortefen.imsg.event;

/**
 * 备注修改成功
 */
public class ModifyRemarkEvent {
    public String infoId;
    public String userId;
    public int source;
}
