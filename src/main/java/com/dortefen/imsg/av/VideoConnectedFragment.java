/*
 * Shows the in-call controls of a connected video call. It inflates the layout, places the
 * to-audio and switch-camera buttons symmetrically, and sends button taps to the call manager to
 * hang up, switch camera or drop video. Minimizing first shows a one-time confirmation dialog,
 * remembered in private preferences, then checks the float-window permission. With permission it
 * switches straight to the floating window; without it, it requests permission and finishes in
 * onPermissionForFloatWindow. The flags mIsHandMinimize and mIsReqestPermission stop onPageStop
 * from auto-switching while a manual minimize or a permission request is under way.
 */
package com.dortefen.imsg.av;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.im.IMHandle;
import com.dortefen.im.R;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.av.actionlog.AVActionLogs;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.views.WubaDialog;

public class VideoConnectedFragment extends BaseAVFragment implements View.OnClickListener {
    /**
     * Preference key that is read with a default of true, so the confirmation dialog keeps
     * appearing until the user confirms once.
     */
    private final String FIRST_MINIMIZE = "isFirstMinimize";


    private Button mSwitchCamera;
    private Button mToAudio;
    private TextView mChatTime;

    public static boolean isLocalRendererLarger = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_av_video_connected, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mSwitchCamera = (Button) view.findViewById(R.id.switch_camera);
        mToAudio = (Button) view.findViewById(R.id.to_audio);
        mChatTime = (TextView) view.findViewById(R.id.time);
        mConnectionStatus = (TextView) view.findViewById(R.id.network_status);

        view.findViewById(R.id.minimize).setOnClickListener(this);
        view.findViewById(R.id.disconnect).setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mToAudio.setOnClickListener(this);
        // Runs after the views are looked up, because initData measures mToAudio and sets layout
        // params on both buttons.
        initData();
    }

    private void initData() {
        AVActionLogs.performanceActionLog("autotest_video", "videoview_end");
        ActionLogs.actionLog("video", "onlineshow", mCallCommand != null ? mCallCommand.extend : "");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // An UNSPECIFIED spec with size 0 lets measure() report the button's natural width before
        // any layout pass has run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        mToAudio.measure(w, h);
        int measureWidth = mToAudio.getMeasuredWidth();

        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        //为了居左对齐
        int margin = (screenWidth / 3 - measureWidth) / 2;

        params.leftMargin = margin;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mToAudio.setLayoutParams(params);


        RelativeLayout.LayoutParams switchCameraParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        //为了居右对齐
        switchCameraParams.rightMargin = margin;
        switchCameraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSwitchCamera.setLayoutParams(switchCameraParams);

        // Reset on each new view so a later onPageStop can auto-minimize again.
        mIsHandMinimize = false;
    }

    @Override
    public void setConnectionStatus(String status) {

    }

    @Override
    public void chatTimeCounting(String chatTime) {
        super.chatTimeCounting(chatTime);
        // Guards timer ticks that arrive before onCreateView has bound the time label.
        if (mChatTime != null) {
            mChatTime.setText(chatTime);
        }
    }

    @Override
    public void updateAudioMode(int type) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.minimize) {
            ActionLogs.actionLog("video", "minimizeonlineclick", mCallCommand != null ? mCallCommand.extend : "");
            minimizeVideo();
        } else if (v.getId() == R.id.disconnect) {
            ActionLogs.actionLog("video", "refuseonlineclick", mCallCommand != null ? mCallCommand.extend : "");
            IMLogger.logDebugWLog("refuseonlineclick", "视频通话中挂断");
            // Ends the call in the manager first, then broadcasts the hangup so other listeners
            // can react.
            WRTCManager.getInstance().hangup();
            IMHandle.sendHangupBroadCast();
        } else if (v.getId() == R.id.to_audio) {
            ActionLogs.actionLog("video", "onlinetovoice", mCallCommand != null ? mCallCommand.extend : "");
            IMLogger.logDebugWLog("toAuto", "通话中点击切换到语音");
            // Switching to voice is done by turning video off on the current call rather than by
            // placing a new call.
            WRTCManager.getInstance().onVideoEnabled(false);
        } else if (v.getId() == R.id.switch_camera) {
            ActionLogs.actionLog("video", "changecameraclick", mCallCommand != null ? mCallCommand.extend : "");
            WRTCManager.getInstance().switchCamera();
        }
    }

    private void minimizeVideo() {

        // Defaults to true, so the dialog shows when the key has never been saved.
        Boolean isFirst = PrivatePreferencesUtils.getBoolean(FIRST_MINIMIZE, true);

        if (isFirst) {
            WubaDialog dialog = new WubaDialog.Builder(getActivity())
                    .setMessage(R.string.first_minimize)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saved only on confirm, so cancelling leaves the dialog to show again
                            // on the next minimize.
                            PrivatePreferencesUtils.saveBoolean(FIRST_MINIMIZE, false);
                            dialog.dismiss();
                            // Marks the minimize as user-initiated before the permission check, so
                            // onPageStop does not switch a second time.
                            mIsHandMinimize = true;
                            verifyFloatWindowPermission();
                        }
                    }).create();
            // Not cancelable, so only the two buttons can close it.
            dialog.setCancelable(false);
            dialog.show();

        } else {
            mIsHandMinimize = true;
            verifyFloatWindowPermission();
        }
    }

    private void verifyFloatWindowPermission() {
        if (hasFloatWindowPermission()) {
            switchToFloatWindow();
        } else {
            requestPermissionForFloatWindow();
        }
    }

    @Override
    protected void requestPermissionForFloatWindow() {
        // Set before calling super so that an onPageStop caused by the permission screen covering
        // this page does not auto-switch.
        mIsReqestPermission = true;
        super.requestPermissionForFloatWindow();
    }

    @Override
    protected void onPermissionForFloatWindow(boolean hasPermission) {
        super.onPermissionForFloatWindow(hasPermission);
        // Cleared once the result arrives, whether granted or denied, so later page stops may
        // auto-switch again.
        mIsReqestPermission = false;
        if (hasPermission) {
            switchToFloatWindow();
        } else {
            ToastUtils.toastShort(R.string.permission_no_float_window);
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // Auto-switches only when the page stops by itself, not during a user minimize or a
        // pending permission request, and never asks for permission here.
        if (!mIsHandMinimize && !mIsReqestPermission) {
            State state = WRTCManager.getInstance().getCurrentState();
            // status 8: call is connected
            if (state != null && state.status == 8 && hasFloatWindowPermission()) {
                switchToFloatWindow();
            }
        }

    }
}
