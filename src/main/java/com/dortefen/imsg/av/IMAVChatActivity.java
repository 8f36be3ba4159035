/*
 * The full-screen page for an audio or video call, driven by the call state held by the
 * WRTCManager singleton. onCreate reads the current state, subscribes to the manager and picks the
 * first fragment, and the manager's callbacks then swap between invitation, connected audio and
 * connected video pages, update the current fragment and close the page when the call ends or
 * fails. mFragment, the fragment currently shown, receives timer, audio mode and connection status
 * updates, and the page closes whenever the manager has no current state.
 */
package com.dortefen.imsg.av;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.common.gmacs.utils.StringUtil;
import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.floatwindow.FloatWindowManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.wsrtc.api.WRTCSurfaceView;

/**
 * The full-screen page of an audio or video call. It follows the call state of WRTCManager: the
 * invitation while the call rings, the connected audio or video page once it connects, the float
 * window when minimised, and closes when the call ends.
 */
public class IMAVChatActivity extends FragmentActivity implements WRTCManager.StateSubscriber {

    /**
     * Holds both video renderers; it is shown for video calls and hidden whenever the call turns
     * to audio.
     */
    private View mVideoLayout;
    private WRTCSurfaceView mLocalRenderer;
    private WRTCSurfaceView mRemoteRenderer;
    /**
     * Replaced only by showFragment, so it always matches the fragment most recently committed.
     */
    private BaseAVFragment mFragment;

    /**
     * Takes any Context and always starts the page in a new task.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, IMAVChatActivity.class);
        // The context may be the application context, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as the page is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.im_activity_av_chat);
        // Without a call state there is nothing to show, so the page closes at once; onResume
        // checks the same thing again.
        State state = WRTCManager.getInstance().getCurrentState();
        if (state == null) {
            finish();
            return;
        }
        mVideoLayout = findViewById(R.id.av_video_layout);
        mLocalRenderer = (WRTCSurfaceView) findViewById(R.id.av_local_video_view);
        mRemoteRenderer = (WRTCSurfaceView) findViewById(R.id.av_remote_video_view);
        // Paired with unbindStateSubscriber in onDestroy; from here on the manager's callbacks
        // reach this page.
        WRTCManager.getInstance().bindStateSubscriber(this);
        // Call type 2 shows the video area, hands both renderers to the manager and turns video
        // on; any other type keeps the video area as the layout defines it.
        if (state.currentCallType == 2) {
            mVideoLayout.setVisibility(View.VISIBLE);
            WRTCManager.getInstance().start(mLocalRenderer, mRemoteRenderer);
            WRTCManager.getInstance().initVideoEnable(true);
        }
        // Status 8 opens the connected page that matches the call type; any other status opens
        // AudioInviteFragment, for video calls too.
        if (state.status == 8) {
            showFragment(state.currentCallType == 2 ? new VideoConnectedFragment() : new AudioConnectedFragment());
        } else {
            showFragment(new AudioInviteFragment());
        }
        // A call this side starts has no room yet: the page asks for one.
        if (state.isInitiator && state.status == 6 && TextUtils.isEmpty(state.callCommand.roomId)) {
            WRTCManager.getInstance().requestRoomInfo();
        }
    }

    /**
     * commitAllowingStateLoss lets a state change that arrives after onSaveInstanceState swap the
     * fragment without an IllegalStateException, at the cost of the swap not being saved if the
     * page is recreated.
     */
    private void showFragment(BaseAVFragment fragment) {
        mFragment = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.av_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The instanceof check keeps the fragment already shown, with its state, when several audio
     * callbacks arrive in a row.
     */
    private void showAudioConnected() {
        mVideoLayout.setVisibility(View.GONE);
        if (!(mFragment instanceof AudioConnectedFragment)) {
            showFragment(new AudioConnectedFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The call may have ended while the page was in the background, so it closes instead of
        // resuming.
        if (WRTCManager.getInstance().getCurrentState() == null) {
            finish();
            return;
        }
        WRTCManager.getInstance().resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The current fragment is told that the page has stopped.
        if (mFragment != null) {
            mFragment.onPageStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the activity is torn down, so no later callback reaches a destroyed
        // page.
        WRTCManager.getInstance().unbindStateSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onChatTimeChanged(int chatTimeInSeconds) {
        if (mFragment != null) {
            // The seconds are turned into clock text with StringUtil before reaching the fragment.
            mFragment.chatTimeCounting(StringUtil.secondsToClockTime(chatTimeInSeconds));
        }
    }

    @Override
    public void onCameraSwitch(boolean rear) {
        // The front camera is shown mirrored, as in a mirror.
        mLocalRenderer.setMirror(!rear);
    }

    @Override
    public void onFinishedWithState(State finishState) {
        // Toast choice: an error message comes first; otherwise status 0 or 1 shows a cancel text
        // and status 3 a hang-up text, each picked by whether this side acted; any other status
        // shows no toast.
        if (!TextUtils.isEmpty(finishState.errorMessage)) {
            ToastUtils.toastShort(finishState.errorMessage);
        } else if (finishState.status == 0 || finishState.status == 1) {
            ToastUtils.toastShort(finishState.isSelfAction ? R.string.toast_chat_cancel : R.string.toast_chat_cancel_remote);
        } else if (finishState.status == 3) {
            ToastUtils.toastShort(finishState.isSelfAction ? R.string.toast_chat_cancel : R.string.toast_chat_hang_up_remote);
        }
        // These are static fields, so they outlive this page; they are set back to fixed values so
        // the next call does not inherit them.
        AudioConnectedFragment.sPreferAudioMode = 2;
        VideoConnectedFragment.isLocalRendererLarger = false;
        finish();
    }

    @Override
    public void onVideoConnected() {
        mVideoLayout.setVisibility(View.VISIBLE);
        // The video page is created only when it is not already shown, so repeated callbacks do
        // not restart it.
        if (!(mFragment instanceof VideoConnectedFragment)) {
            showFragment(new VideoConnectedFragment());
        }
    }

    @Override
    public void onAudioConnected() {
        showAudioConnected();
    }

    @Override
    public void onVideoInvitingSwitchToAudioConnectedRemote() {
        ToastUtils.toastShort(R.string.toast_chat_to_audio_connected);
        showAudioConnected();
    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingRemote() {
        // The video area is hidden, but the current fragment stays, since the call is still
        // inviting.
        mVideoLayout.setVisibility(View.GONE);
        ToastUtils.toastShort(R.string.toast_chat_to_audio_inviting);
    }

    @Override
    public void onVideoInvitingSwitchToAudioInvitingLocal() {
        mVideoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedRemote() {
        ToastUtils.toastShort(R.string.toast_chat_to_audio_connected);
        showAudioConnected();
    }

    @Override
    public void onVideoConnectedSwitchToAudioConnectedLocal() {
        showAudioConnected();
    }

    @Override
    public void onError(String message) {
        // The error is shown and the page closes, leaving the call itself to the manager.
        ToastUtils.toastShort(message);
        finish();
    }

    /**
     * Minimising: the float window takes over the call and this page closes.
     */
    @Override
    public void onSwitchUI() {
        // The float window is shown before the page finishes, so the call stays visible while this
        // page closes.
        FloatWindowManager.show();
        finish();
    }

    @Override
    public void onRequestedRoomInfo(String roomId, WRTCCallCommand command) {
    }

    @Override
    public void onIPCallRingtone() {
        if (mFragment != null) {
            // Shows the ringing text on the current fragment, if there is one.
            mFragment.setConnectionStatus(getString(R.string.im_av_callee_ringing));
        }
    }

    @Override
    public void onJoinedToRoom() {
    }

    @Override
    public void onCalleeNoPhoneNumber() {
        // Tells the user, then cancels the call through the manager.
        ToastUtils.toastShort(R.string.im_av_callee_no_phone);
        WRTCManager.getInstance().cancel();
    }

    @Override
    public void onAudioModeChanged(int currentAudioModel) {
        if (mFragment != null) {
            mFragment.updateAudioMode(currentAudioModel);
        }
    }

    @Override
    public void onNetworkStats(int networkStatus) {
        if (mFragment != null) {
            // Status 1 shows the network warning text; any other value clears the status line.
            mFragment.setConnectionStatus(networkStatus == 1 ? getString(R.string.network_state) : "");
        }
    }

    @Override
    public void onAudioLevelChanged(int level, int status) {
    }

    @Override
    public void onAudioBitrateChanged(long sendBitrate, long receiveBitrate) {
    }

    @Override
    public void onVideoBitrateChanged(long sendBitrate, long receiveBitrate) {
    }
}
