/*
 * Starts the video picker for a result from the stored Activity; the chosen videos come back
 * through that Activity's onActivityResult under REQUEST_VIDEO.
 */
package com.dortefen.imsg.chatbase.video;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.imsg.callback.ICallbackFore;
import com.dortefen.imsg.chatbase.video.view.VideoSelectActivity;

import java.util.List;

/**
 * 打开视频选择页；选中的视频以 requestCode 1 回到会话页，由消息列表发送
 */
public class IMVideoSendManager {
    /**
     * The Activity's onActivityResult must match this code to recognise the picker's result.
     */
    public static final int REQUEST_VIDEO = 1;

    private final Activity mActivity;

    private IMVideoSendManager(Activity activity) {
        mActivity = activity;
    }

    public static IMVideoSendManager attach(Activity activity, ICallbackFore<List<String>, Boolean, Boolean, String> callback) {
        return new IMVideoSendManager(activity);
    }

    public void openVideoActivity() {
        // With no activity, or while it is finishing, no picker is started and the call does
        // nothing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.startActivityForResult(new Intent(mActivity, VideoSelectActivity.class), REQUEST_VIDEO);
    }
}
