/*
 * Shows a live stream and reflects the media player's callbacks in three overlays: a mask, an
 * error label and a spinning LoadingView. It also forwards key events to an optional
 * LiveVideoListener and keeps the screen on during playback. The activity lifecycle drives it
 * through IVideoLifeCycle: onCreate builds a WBPlayerPresenter and puts the player view into live
 * mode, and onStop stops playback. onStart, when the player is idle, replaces the surface view
 * with a new one, builds a new presenter, rewires every callback and starts again from the URL
 * given to setRemovedViewUrl. Buffering info messages save and restore the player state through
 * mBackuplayingBufferingState, and onDestory ends playback and the presenter.
 */
package com.dortefen.live.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.utils.VideoLogs;
import com.dortefen.zenvelor.widget.IVideoLifeCycle;
import com.dortefen.zenvelor.widget.WubaBasePlayerView;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;

public class LiveVideoView extends WubaBasePlayerView implements View.OnClickListener,IVideoLifeCycle {

    private static final String TAG = "LiveVideoView";

    /**
     * Overlay views looked up in init; each changeUITo method sets all of them together for one
     * player state.
     */
    protected View mMaskView;
    protected TextView mErrorTv;
    protected LoadingView mLoadingProgressBar;
    protected LiveVideoListener mVideoListener;
    /**
     * Only read when buffering ends; while true, the spinner is left as it is.
     */
    protected boolean mTouchingProgressBar = false;
    /**
     * Set by the first preparing callback and never cleared in this class, so later preparing
     * callbacks only notify the listener.
     */
    private boolean isLoadingShown = false;
    /**
     * Read only by onStart when it rebuilds the surface view, so it must be set before a restart
     * from idle.
     */
    private String mUrl;
    private WBPlayerPresenter mWBPlayerPresenter;
    /**
     * Kept so onStart can apply the same follow type to a newly created surface view.
     */
    private String mFollowType;

    /**
     * Unlike the other two constructors, this one does not run init, so the overlay fields stay
     * null and the changeUITo methods cannot be used with it.
     */
    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected int createLayout() {
        return R.layout.video_live_video_view_container;
    }

    @Override
    protected boolean enableTouchVolume() {
        return false;
    }

    @Override
    protected boolean enableTouchBrightness() {
        return false;
    }

    /**
     * Left empty: this live view shows no media controller.
     */
    @Override
    protected void showMediaController() {
    }

    @Override
    protected void hideMediaController() {
    }


    @Override
    public void onMediaPlayerIdle() {
        VideoLogs.d(TAG, "onMediaPlayerIdle");
        // Idle shows the mask with no spinner or error label.
        changeUIToNormal();
    }

    @Override
    public void onMediaPlayerPreparing(IMediaPlayer mp) {
        VideoLogs.d(TAG, "onMediaPlayerStartPreparing");
        if (!isLoadingShown){
            isLoadingShown = true;
            changeUIToPreparing();
        }
        if (mVideoListener != null){
            mVideoListener.onVideoPreparing();
        }
    }

    @Override
    public void onMediaPlayerPlaying(IMediaPlayer mp) {
        // Keeps the screen on while playback runs; the paused, completed and error callbacks clear
        // the flag again.
        keepScreenLightMode(true);
        changeUIToPlaying();
        if (mVideoListener != null){
            mVideoListener.onVideoPlaying();
        }
    }

    @Override
    public void onMediaPlayerPaused(IMediaPlayer mp){
        keepScreenLightMode(false);
        changeUIToPaused();
    }

    @Override
    protected void onMediaPlayerPrepared(IMediaPlayer mp) {
        VideoLogs.d(TAG, "onMediaPlayerPrepared");
        // Hides the mask and error label but leaves the spinner, which changeUIToPlaying hides
        // once playback begins.
        changeUIToPrepared();
        if (mVideoListener != null){
            mVideoListener.onVideoPlayPrepared();
        }
    }

    @Override
    protected void onMediaPlayerSeekComplete(IMediaPlayer mp) {

    }


    @Override
    public void onMediaPlayerCompletion(IMediaPlayer mp) {
        keepScreenLightMode(false);
        VideoLogs.d(TAG, "onMediaPlayerCompletion");
        changeUIToComplete();
        if (mVideoListener != null){
            mVideoListener.onVideoPlayCompleted();
        }
    }

    @Override
    public void onMediaPlayerInfo(IMediaPlayer mp, int what, int extra) {
        VideoLogs.d(TAG, "onMediaPlayerInfo#what=" + what + "#extra=" + extra);
        // Every info message, not only buffering, sets the keep-screen-on flag.
        keepScreenLightMode(true);
        // 701: buffering start, 702: buffering end
        if(what == IMediaPlayer.MEDIA_INFO_BUFFERING_START){
            // The state before buffering is saved so it can be restored when buffering ends.
            mBackuplayingBufferingState = getCurrentState();
            setCurrentState(STATE_BUFFERING);
            changeUIToPlayingBuffering();
        }else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END){
            // -1 means no buffering start was recorded, so a stray or repeated end message changes
            // nothing.
            if(mBackuplayingBufferingState != -1 ){
                // A player that is already playing is marked playing; otherwise the saved state
                // comes back.
                if(isPlaying()){
                    setCurrentState(STATE_PLAYING);
                }else{
                    setCurrentState(mBackuplayingBufferingState);
                }
                if (!mTouchingProgressBar) {
                    changeUIToPlayingBufferingEnd();
                }
                mBackuplayingBufferingState = -1;
            }
        }
    }

    @Override
    protected void onMediaPlayerBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    protected void onMediaPlayerError(IMediaPlayer mp, int what, int extra) {
        keepScreenLightMode(false);
        VideoLogs.d(TAG, "onMediaPlayerError#what=" + what + "#extra=" + extra);
        // Error shows the label and mask; tapping the label restarts through onClick.
        changeUIToError();
        if (mVideoListener != null){
            mVideoListener.onVideoPlayError(what,extra);
        }
    }

    public void bindVideoListener(LiveVideoListener listener) {
        mVideoListener = listener;
    }

    /**
     * Needs the views of the createLayout layout to be present, since the looked-up views are used
     * without null checks.
     */
    private void init() {
        mMaskView = findViewById(R.id.video_mask);
        mErrorTv = (TextView) findViewById(R.id.video_error);
        mLoadingProgressBar = (LoadingView) findViewById(R.id.video_view_loading_pb);
        mErrorTv.setOnClickListener(this);
        mPlayerVideoView.setAspectRatio(0);
    }

    @Override
    public void onCreate() {
        // Creates and initialises the presenter, then configures the player view for live playback
        // in follow-video mode, which setFollowType can later change.
        mWBPlayerPresenter = new WBPlayerPresenter(getContext());
        mWBPlayerPresenter.initPlayer();
        mPlayerVideoView.setIsUseBuffing(false, -1L);
        mPlayerVideoView.setIsLive(true);
        mPlayerVideoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_follow_video);
        mInterruptBlock = false;
    }

    @Override
    public void onStart() {
        VideoLogs.d(TAG + "#onStart", "当前播放视频的状态是:" + getCurrentState());
        VideoLogs.d(TAG + "#onStart", "当前播放视频的目标状态是:" + getTargetState());
        VideoLogs.d(TAG + "#onStart", "当前视频播放器是否在播放:" + isPlaying());
        mInterruptBlock = false;
        // Only an idle player is rebuilt; in any other state onStart just clears mInterruptBlock
        // and leaves playback as it is.
        if (getCurrentState() == STATE_IDLE) {

            View removeView = findViewById(R.id.video_surface);
            ViewGroup viewGroup = (ViewGroup) removeView.getParent();
            // The old surface is removed from its own parent, and that same parent receives the
            // replacement.
            viewGroup.removeView(removeView);

            WPlayerVideoView surfaceView = new WPlayerVideoView(getContext());
            surfaceView.setId(R.id.video_surface);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceView.setLayoutParams(lp);
            // Index 0 puts the new surface first among its siblings, so the siblings after it draw
            // on top of it.
            viewGroup.addView(surfaceView, 0);
            // From here the inherited mPlayerVideoView points at the new view, so every later
            // call, including setFollowType, reaches it.
            mPlayerVideoView = surfaceView;

            if (mWBPlayerPresenter != null) {
                // The previous presenter is ended before the new one is created.
                mWBPlayerPresenter.onEndPlayerNative();
            }
            mWBPlayerPresenter = new WBPlayerPresenter(getContext());
            mWBPlayerPresenter.initPlayer();
            mPlayerVideoView.setIsUseBuffing(false, -1L);
            mPlayerVideoView.setIsLive(true);
            // The stream comes from the URL stored by setRemovedViewUrl. The new view carries none
            // of the old view's settings, so live mode and every listener are applied again here.
            mPlayerVideoView.setVideoPath(mUrl);
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            mPlayerVideoView.setOnBufferingUpdateListener(this);
            mPlayerVideoView.setOnCompletionListener(this);
            mPlayerVideoView.setOnPreparedListener(this);
            mPlayerVideoView.setOnInfoListener(this);
            mPlayerVideoView.setOnErrorListener(this);
            mPlayerVideoView.setOnSeekCompleteListener(this);
            // The status callbacks are forwarded to this view's own handlers, so the rebuilt
            // surface drives the same overlay changes as before.
            mPlayerVideoView.setOnPlayerStatusListener(new IMediaPlayer.OnPlayerStatusListener() {
                @Override
                public void onMediaPlayerIdle() {
                    LiveVideoView.this.onMediaPlayerIdle();
                }

                @Override
                public void onMediaPlayerPaused(IMediaPlayer mp) {
                    LiveVideoView.this.onMediaPlayerPaused(mp);
                }

                @Override
                public void onMediaPlayerPreparing(IMediaPlayer mp) {
                    LiveVideoView.this.onMediaPlayerPreparing(mp);
                }

                @Override
                public void onMediaPlayerPlaying(IMediaPlayer mp) {
                    LiveVideoView.this.onMediaPlayerPlaying(mp);
                }

                @Override
                public void onMediaPlayerRelease() {
                    LiveVideoView.this.onMediaPlayerRelease();
                }
            });
            // 恢复之前设置的followType
            setFollowType(mFollowType);
            // start runs only after the path, listeners and follow type are in place, so the first
            // callbacks already reach this view.
            start();
        }
    }

    @Override
    public void onStop() {
        VideoLogs.d(TAG + "#onStop", "当前播放视频的状态是:" + getCurrentState());
        VideoLogs.d(TAG + "#onStop", "当前播放视频的目标状态是:" + getTargetState());
        VideoLogs.d(TAG + "#onStop", "当前视频播放器是否在播放:" + isPlaying());
        // Set before stopping, and cleared again in onCreate and onStart.
        mInterruptBlock = true;
        stopPlayback();
    }

    @Override
    public void onDestory() {
        stopPlayback();
        release(true);
        // Dereferences the presenter without a check, so onCreate must have run first.
        mWBPlayerPresenter.onEndPlayerNative();
    }

    @Override
    public void onMediaPlayerRelease() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_error) {
            // Only the error label has this view as click listener; tapping it calls the inherited
            // restart.
            restart();
        }
    }

    private void changeUIToPreparing() {
        VideoLogs.d("changeUIToPrepareing");
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPrepared() {
        VideoLogs.d("changeUIToPrepared");
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPlaying() {
        VideoLogs.d("changeUIToPlaying");
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPaused() {
        VideoLogs.d("changeUIToPaused");
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPlayingShow() {
        VideoLogs.d("changeUIToPlayingShow");
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every overlay through changeUIToClear; the buffering and error clear variants below
     * instead keep the spinner or the error label.
     */
    private void changeUIToPlayingClear() {
        VideoLogs.d("changeUIToPlayingClear");
        changeUIToClear();
    }

    private void changeUIToPauseShow() {
        VideoLogs.d("changeUIToPauseShow");
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPauseClear() {
        VideoLogs.d("changeUIToPauseClear");
        changeUIToClear();
    }

    private void changeUIToPlayingBuffering() {
        VideoLogs.d("changeUIToPlayingBuffering");
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPlayingBufferingEnd() {
        VideoLogs.d("changeUIToPlayingBufferingEnd");
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPlayingBufferingShow() {
        VideoLogs.d("changeUIToPlayingBufferingShow");
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the mask but keeps the spinner shown.
     */
    private void changeUIToPlayingBufferingClear() {
        VideoLogs.d("changeUIToPlayingBufferingClear");
        mMaskView.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void changeUIToComplete() {
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
    }

    private void changeUIToClear() {
        VideoLogs.d("changeUIToClear");
        mMaskView.setVisibility(View.INVISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToErrorShow() {
        VideoLogs.d("changeUIToPauseShow");
        mErrorTv.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears all overlays, then shows the error label alone so it can still be tapped to restart.
     */
    private void changeUIToErrorClear() {
        VideoLogs.d("changeUIToPauseClear");
        changeUIToClear();
        mErrorTv.setVisibility(View.VISIBLE);
    }

    private void changeUIToError() {
        VideoLogs.d("changeUiToError");
        mErrorTv.setVisibility(View.VISIBLE);
        mMaskView.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToNormal() {
        VideoLogs.d("changeUIToNormal");
        mMaskView.setVisibility(View.VISIBLE);
        mErrorTv.setVisibility(View.INVISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);

    }

    protected void keepScreenLightMode(boolean isKeepScreenLighting) {
        // The flag lives on the Activity window, so with any other context, such as an application
        // context, nothing happens.
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (isKeepScreenLighting) {
                ((Activity) activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void setRemovedViewUrl(String url) {
        mUrl = url;
    }

    /**
     * Only "dropFrame" selects frame dropping; any other value, including null, selects
     * follow-video. The value is stored even when no player view exists yet.
     */
    public void setFollowType(String followType) {
        mFollowType = followType;
        if (mPlayerVideoView != null) {
            if ("dropFrame".equals(followType)) {
                mPlayerVideoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_drop_frame);
            } else {
                mPlayerVideoView.followType(WPlayerVideoView.kWBWFollowVideo.kWBW_follow_video);
            }

        }
    }
}
