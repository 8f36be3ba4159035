package com.dortefen.imsg.av;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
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

/**
 * @see BaseAVFragment
 */
public class AudioConnectedFragment extends BaseAVFragment implements View.OnClickListener {

    private static final String FIRST_MINIMIZE = "isFirstMinimize_audio";
    /**
     * This is static, so the value outlives this fragment and is shared by every instance. It
     * holds the last mode 1 or 2 seen and starts at 2.
     */
    public static int sPreferAudioMode = 2;

    private boolean mIsHandsFree;
    private boolean mIsMute;

    // views
    private WubaDraweeView mBlurBgIv;
    private TextView mUserNameTv;
    private WubaDraweeView mAvatarIv;
    private TextView mChatTime;
    private Button mMuteBtn;
    private Button mHandsFree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_av_audio_connected, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBlurBgIv = (WubaDraweeView) view.findViewById(R.id.blur_bg);
        mUserNameTv = (TextView) view.findViewById(R.id.name);
        mAvatarIv = (WubaDraweeView) view.findViewById(R.id.avatar);

        mMuteBtn = (Button) view.findViewById(R.id.mute);
        mHandsFree = (Button) view.findViewById(R.id.hands_free);
        mChatTime = (TextView) view.findViewById(R.id.time);
        mConnectionStatus = (TextView) view.findViewById(R.id.network_status);

        view.findViewById(R.id.disconnect).setOnClickListener(this);
        view.findViewById(R.id.minimize).setOnClickListener(this);
        mMuteBtn.setOnClickListener(this);
        mHandsFree.setOnClickListener(this);

        initData();
        showView();
    }

    private void showView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // UNSPECIFIED lets the button measure at its natural wrap size before the margin is
        // computed.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mMuteBtn.measure(w, h);
        int width = mMuteBtn.getMeasuredWidth();
        // The screen is split into thirds, and the mute button is centred in the left third. For
        // example, a 1080 px screen and a 200 px button give (360 - 200) / 2 = 80 px. The
        // hands-free button mirrors this margin on the right.
        lp.leftMargin = (ScreenUtils.getScreenWidth(getContext()) / 3 - width) / 2;
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mMuteBtn.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.rightMargin = lp.leftMargin;
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mHandsFree.setLayoutParams(lp1);
    }

    private void initData() {
        AVActionLogs.performanceActionLog("autotest_audio", "audioview_end");

        State state = WRTCManager.getInstance().getCurrentState();
        if (state != null) {
            // When the current mode is neither 3 nor the preferred one, the mode is toggled
            // instead of being shown, and the icon is left unchanged here.
            if (state.audioMode == 3 || state.audioMode == sPreferAudioMode) {
                updateAudioMode(state.audioMode);
            } else {
                WRTCManager.getInstance().onToggleMicMode();
            }
            updateMicMute(state.isMicMute);
            mCallCommand = state.callCommand;
        }

        // If there is no current state, mCallCommand keeps whatever value it already had, and the
        // name and avatar are only filled when one exists.
        if (mCallCommand != null) {
            configNicknameAndHead(mUserNameTv, mCallCommand, mAvatarIv, mBlurBgIv,true);
        }

        ActionLogs.actionLog("voice", "onlineshow",
                mCallCommand != null ? mCallCommand.extend : "");

        // These flags are cleared so that onPageStop may switch to the float window until the user
        // minimizes or a permission request starts.
        mIsHandMinimize = false;
        mIsReqestPermission = false;
    }

    private void updateMicMute(boolean mute) {
        Drawable drawable;
        if (mute) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.im_ic_mute_selected);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.im_ic_mute_normal);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
        // taken from the drawable's own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mMuteBtn.setCompoundDrawables(null, drawable, null, null);
        mMuteBtn.setCompoundDrawablePadding(42);
    }

    @Override
    public void chatTimeCounting(String time) {
        super.chatTimeCounting(time);
        if (mChatTime != null) {
            mChatTime.setText(time);
        }
    }

    @Override
    public void updateAudioMode(int mode) {
        State state = WRTCManager.getInstance().getCurrentState();
        if (state == null) {
            return;
        }
        switch (mode) {
            case 2:
                // mode 3 reported while mode 1 is preferred: toggle again instead of updating
                if (state.audioMode == 3 && sPreferAudioMode == 1) {
                    WRTCManager.getInstance().onToggleMicMode();
                    return;
                }
                sPreferAudioMode = mode;
                if (mHandsFree != null) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.im_ic_hands_free_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mHandsFree.setCompoundDrawables(null, drawable, null, null);
                    mHandsFree.setCompoundDrawablePadding(42);
                }
                break;
            case 1:
                // This mirrors case 2 with the two modes swapped.
                if (state.audioMode == 3 && sPreferAudioMode == 2) {
                    WRTCManager.getInstance().onToggleMicMode();
                    return;
                }
                sPreferAudioMode = mode;
                if (mHandsFree != null) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.im_ic_hands_free_selected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mHandsFree.setCompoundDrawables(null, drawable, null, null);
                    mHandsFree.setCompoundDrawablePadding(42);
                }
                break;
            case 3:
                // Only a current mode of 1 or 2 is stored as the preference. The value 3, or
                // anything not above 0, leaves it unchanged.
                if (state.audioMode != 3 && state.audioMode > 0) {
                    sPreferAudioMode = state.audioMode;
                }
                if (mHandsFree != null) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.im_ic_hands_free_pressed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mHandsFree.setCompoundDrawables(null, drawable, null, null);
                    mHandsFree.setCompoundDrawablePadding(42);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setConnectionStatus(String status) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.minimize) {
            ActionLogs.actionLog("voice", "minimizeonlineclick",
                    mCallCommand != null ? mCallCommand.extend : "");
            if (getContext() != null) {
                minimizeAudioChat();
            }

        } else if (v.getId() == R.id.mute) {
            // mIsMute only decides whether the click is logged. The icon follows the mute state
            // returned by onToggleMicMute.
            mIsMute = !mIsMute;
            if (mIsMute) {
                ActionLogs.actionLog("voice", "onlinesilentclick",
                        mCallCommand != null ? mCallCommand.extend : "");
            }
            updateMicMute(WRTCManager.getInstance().onToggleMicMute());

        } else if (v.getId() == R.id.disconnect) {
            ActionLogs.actionLog("voice", "refuseonlineclick",
                    mCallCommand != null ? mCallCommand.extend : "");
            IMLogger.logDebugWLog("audioInvite", "音频挂断");
            WRTCManager.getInstance().hangup();
            IMHandle.sendHangupBroadCast();

        } else if (v.getId() == R.id.hands_free) {
            // mIsHandsFree only decides logging. The icon changes when the new mode comes back
            // through updateAudioMode.
            mIsHandsFree = !mIsHandsFree;
            if (mIsHandsFree) {
                ActionLogs.actionLog("voice", "hfonlineclick");
            }
            WRTCManager.getInstance().onToggleMicMode();
        }
    }

    private void minimizeAudioChat() {
        State state = WRTCManager.getInstance().getCurrentState();
        if (state == null) {
            return;
        }
        // The tip appears while the stored flag is unset or true and the mode is 2. Only
        // confirming clears the flag, so cancelling shows the tip again next time.
        if (Boolean.valueOf(PrivatePreferencesUtils.getBoolean(FIRST_MINIMIZE, true))
                && state.audioMode == 2) {

            WubaDialog dialog = new WubaDialog.Builder(getActivity())
                    .setMessage(R.string.audio_minimize_tip)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PrivatePreferencesUtils.saveBoolean(FIRST_MINIMIZE, false);
                            dialog.dismiss();
                            // This flag is set before the permission check so that onPageStop does
                            // not switch to the float window a second time.
                            mIsHandMinimize = true;
                            verifyFloatWindowPermission();
                        }
                    }).create();
            // The dialog cannot be cancelled, so it closes only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            mIsHandMinimize = true;
            verifyFloatWindowPermission();
        }
    }

    private void verifyFloatWindowPermission() {
        // has permission
        if (hasFloatWindowPermission()) {
            switchToFloatWindow();
        } else {// request permission
            requestPermissionForFloatWindow();
        }
    }

    @Override
    protected void requestPermissionForFloatWindow() {
        // The flag is set before the request starts, so the page stop that the request may cause
        // does not trigger an automatic switch.
        mIsReqestPermission = true;
        super.requestPermissionForFloatWindow();
    }

    @Override
    protected void onPermissionForFloatWindow(boolean isGranted) {
        super.onPermissionForFloatWindow(isGranted);
        mIsReqestPermission = false;
        if (isGranted) {// grant
            switchToFloatWindow();
        } else {// denied
            ToastUtils.toastShort(R.string.permission_no_float_window);
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // The automatic switch on stop runs only when the user has neither minimized nor started a
        // permission request. It also requires status 8 and an existing float-window permission.
        if (mIsHandMinimize || mIsReqestPermission) {
            return;
        }
        State state = WRTCManager.getInstance().getCurrentState();
        if (state != null && state.status == 8 && hasFloatWindowPermission()) {
            switchToFloatWindow();
        }
    }
}
