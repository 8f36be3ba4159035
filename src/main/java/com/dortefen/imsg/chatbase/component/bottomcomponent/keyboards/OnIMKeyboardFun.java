package com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards;

import android.view.View;

/**
 * 业务线自定义的快捷操作栏可调用的会话页功能
 */
public interface OnIMKeyboardFun {
    void onVideoClick();

    void onVoiceClick();

    void onSendLocationClick();

    void onSendResumeClick();

    void onPhoneClick();

    /**
     * 新建一个与内置快捷项同样式的 View
     */
    View newConvientItemView(String id);

    void notifyKeyboardDataSetInvalidated();
}
