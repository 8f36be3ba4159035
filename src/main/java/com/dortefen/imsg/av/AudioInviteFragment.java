package com.dortefen.imsg.av;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.IMHandle;
import com.dortefen.im.R;
import com.dortefen.imsg.av.actionlog.AVActionLogs;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;

/**
 * @see BaseAVFragment
 */
public class AudioInviteFragment extends BaseAVFragment implements View.OnClickListener {

    // views
    private WubaDraweeView mBlurBgIv;
    private WubaDraweeView mAvatarIv;
    private TextView mInviteName;
    private Button mRefuseBtn;
    private Button mAcceptBtn;
    private TextView mAudioAction;
    private RelativeLayout mAudioRl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_av_audio_invite, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBlurBgIv = (WubaDraweeView) view.findViewById(R.id.blur_bg);
        mAvatarIv = (WubaDraweeView) view.findViewById(R.id.iv_audio_invite_avatar);
        mInviteName = (TextView) view.findViewById(R.id.tv_audio_invite_name);
        mRefuseBtn = (Button) view.findViewById(R.id.btn_refuse);
        mAcceptBtn = (Button) view.findViewById(R.id.btn_accept);

        mAudioRl = (RelativeLayout) view.findViewById(R.id.rl_audio_btn);
        mAudioAction = (TextView) view.findViewById(R.id.tv_audio_action);
        mConnectionStatus = (TextView) view.findViewById(R.id.invite_status);

        mRefuseBtn.setOnClickListener(this);
        mAcceptBtn.setOnClickListener(this);

        initData();
    }

    @Override
    public void setConnectionStatus(String status) {

        // This is null until initView has run, so earlier status updates are dropped.
        if (mConnectionStatus == null) {
            return;
        }

        if (!TextUtils.isEmpty(status)) {
            mConnectionStatus.setVisibility(View.VISIBLE);
            mConnectionStatus.setBackgroundResource(R.drawable.im_av_bg_connection_status);
            mConnectionStatus.setText(status);
        } else {
            mConnectionStatus.setVisibility(View.GONE);
        }
    }

    private void initData() {
        AVActionLogs.performanceActionLog("autotest_audio", "audioinvite_end");

        State state = WRTCManager.getInstance().getCurrentState();
        if (state != null) {
            mCallCommand = state.callCommand;
        }

        if (mCallCommand != null) {
            configNicknameAndHead(mInviteName, mCallCommand, mAvatarIv, mBlurBgIv,true);
            initAudioByCallCommand(mCallCommand.isInitiator);
        }
    }

    private void initAudioByCallCommand(boolean isInitiator) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mAudioRl.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams statusLayoutParams = (RelativeLayout.LayoutParams) mConnectionStatus.getLayoutParams();
        // The status text is placed 70% of the way down the screen. For example, a 1920 px height
        // gives 1344 px, with the fraction dropped by the int cast.
        statusLayoutParams.topMargin = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.7f);

        // The caller sees only a centred cancel button. The callee gets refuse on the left and
        // accept on the right.
        if (isInitiator) {
            ActionLogs.actionLog("voice", "startshow", mCallCommand != null ? mCallCommand.extend : "");
            mRefuseBtn.setText(R.string.connected_cancel);
            mAudioAction.setText(R.string.waiting_for_accepting);
            mAcceptBtn.setVisibility(View.GONE);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRefuseBtn.setLayoutParams(lp);

        } else {
            ActionLogs.actionLog("voice", "answershow", mCallCommand != null ? mCallCommand.extend : "");
            mRefuseBtn.setText(R.string.invited_refuse);
            mAudioAction.setText(R.string.audio_chat_invited);
            mAcceptBtn.setVisibility(View.VISIBLE);

            // The callee's screen is halved, and the refuse button is centred in the left half.
            // For example, 1080 px and a 200 px button give (540 - 200) / 2 = 170 px. Accept
            // reuses the same margin from the right.
            int screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mRefuseBtn.measure(w, h);

            int width = mRefuseBtn.getMeasuredWidth();
            lp.leftMargin = (screenWidth / 2 - width) / 2;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mRefuseBtn.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.rightMargin = lp.leftMargin;
            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mAcceptBtn.setLayoutParams(lp1);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_refuse) {
            // Without a call command, nothing happens. Otherwise the caller cancels and the callee
            // refuses, and the hang-up broadcast is sent in both cases.
            if (mCallCommand != null) {
                if (mCallCommand.isInitiator) {
                    ActionLogs.actionLog("voice", "startcancelclick", mCallCommand.extend);
                    IMLogger.logDebugWLog("audioInvite", "音频主叫挂断");
                    WRTCManager.getInstance().cancel();
                } else {
                    ActionLogs.actionLog("voice", "refuseanswerclick", mCallCommand.extend);
                    IMLogger.logDebugWLog("audioInvite", "音频拒绝接听");
                    WRTCManager.getInstance().refuse();
                }
                IMHandle.sendHangupBroadCast();
            }
        } else if (v.getId() == R.id.btn_accept) {
            ActionLogs.actionLog("voice", "yesanswerclick",
                    mCallCommand != null ? mCallCommand.extend : "");
            IMLogger.logDebugWLog("audioInvite", "音频同意接听");
            acceptAudioChat();
        }
    }

    /**
     * Accepting waits for the audio permission. audioAccept runs only from the grant callback.
     */
    private void acceptAudioChat() {
        AVActionLogs.performanceActionLog("autotest_audio", "audioview_start");
        checkAudioPermission();
    }

    @Override
    protected void onAudioPermissionGrant() {
        super.onAudioPermissionGrant();
        mAudioAction.setText(R.string.call_connecting);
        WRTCManager.getInstance().audioAccept();
    }

    @Override
    protected void onAudioPermissionDenied() {
        super.onAudioPermissionDenied();
        // A denied permission refuses the call rather than leaving the invitation open.
        WRTCManager.getInstance().refuse();
        ToastUtils.toastShort(R.string.toast_chat_no_permission);
    }

    @Override
    public void updateAudioMode(int mode) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
