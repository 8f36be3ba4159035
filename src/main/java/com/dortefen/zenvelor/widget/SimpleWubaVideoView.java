/*
 * Keeps overlay views in step with the base player. Player events arrive through the onMediaPlayer
 * hooks, which switch the loading, cover, replay and error views and start the 500 ms progress
 * loop, while every click arrives in onClick and becomes a play, pause, seek, mute or orientation
 * request. Full screen is only requested here by changing the Activity's orientation; mFullScreen
 * changes when the page calls onScreenConfigChanged. The controller-hide and progress tasks share
 * one main-thread Handler that onDestory clears. The page forwards its lifecycle through the
 * IVideoLifeCycle methods so playback pauses on stop and resumes on start.
 */
package com.dortefen.zenvelor.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.utils.NetUtils;
import com.dortefen.zenvelor.utils.ToastUtils;

import java.util.Locale;

/**
 * The video player of the video pages: cover, title bar with share, a media controller (play,
 * times, seek bar, mute, full screen) that hides itself, replay and retry, the not-Wi-Fi question,
 * and, where the subclass allows it, vertical swipes for volume (right half) and brightness (left
 * half).
 */
public class SimpleWubaVideoView extends WubaBasePlayerView implements IVideoLifeCycle, IScreenChangeListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final long CONTROLLER_HIDE_DELAY_MS = 3000;
    private static final long PROGRESS_UPDATE_MS = 500;

    protected View mTopBar;
    protected View mBackIv;
    private TextView mTitleView;
    private View mShareView;
    private WubaDraweeView mCoverView;
    private ImageView mCenterPlayView;
    private View mReplayView;
    private View mErrorView;
    private ProgressBar mLoadingView;
    private View mBottomController;
    private ImageView mPlayButton;
    private TextView mPlayedTimeView;
    private TextView mTotalTimeView;
    private SeekBar mSeekBar;
    private ImageView mVoiceView;
    private ImageView mRotateView;

    protected VideoListener mVideoListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only by onScreenConfigChanged, so after a rotate click it keeps the old value until
     * the page reports the new configuration.
     */
    private boolean mFullScreen;
    private boolean mOrientationSensorAvailable;
    /**
     * Remembers that onStop paused the video, so onStart resumes only a video the user was
     * watching.
     */
    private boolean mPlayingBeforeStop;
    private boolean mMuted;
    /**
     * True while the user drags the seek bar, which keeps updateProgress from moving the thumb
     * under the finger.
     */
    private boolean mTrackingSeekBar;
    /**
     * Outside full screen, also decides whether the top bar shows and hides along with the
     * controller.
     */
    private boolean mShareVisible;
    /**
     * Set on ACTION_DOWN in dispatchTouchEvent and used as the base values for vertical swipes.
     */
    private float mTouchStartY;
    private boolean mTouchLeftHalf;
    private int mTouchStartVolume;
    private float mTouchStartBrightness;

    private final Runnable mHideControllerTask = this::hideMediaController;

    /**
     * Refreshes the seek bar and times, then reposts itself only while playing. A pause or
     * completion therefore ends the loop, and onMediaPlayerPlaying starts it again.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_UPDATE_MS);
            }
        }
    };

    public SimpleWubaVideoView(Context context) {
        super(context);
        initViews();
    }

    public SimpleWubaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleWubaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SimpleWubaVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    protected int createLayout() {
        return R.layout.video_simple_player_layout;
    }

    /**
     * Routes clicks on every control and on the player itself to onClick, and seek bar events to
     * the three SeekBar callbacks.
     */
    private void initViews() {
        mTopBar = findViewById(R.id.video_top_bar);
        mBackIv = findViewById(R.id.video_back);
        mTitleView = findViewById(R.id.video_title);
        mShareView = findViewById(R.id.video_share);
        mCoverView = findViewById(R.id.video_cover);
        mCenterPlayView = findViewById(R.id.video_play);
        mReplayView = findViewById(R.id.video_replay);
        mErrorView = findViewById(R.id.video_error);
        mLoadingView = findViewById(R.id.video_loading);
        mBottomController = findViewById(R.id.video_bottom_media_controller);
        mPlayButton = findViewById(R.id.video_bottom_play_ibtn);
        mPlayedTimeView = findViewById(R.id.video_bottom_played_duration_tv);
        mTotalTimeView = findViewById(R.id.video_bottom_played_total_duration_tv);
        mSeekBar = findViewById(R.id.video_bottom_seekbar);
        mVoiceView = findViewById(R.id.video_voice);
        mRotateView = findViewById(R.id.video_bottom_rotate_ibtn);

        mBackIv.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mCenterPlayView.setOnClickListener(this);
        mReplayView.setOnClickListener(this);
        mErrorView.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mRotateView.setOnClickListener(this);
        mVoiceView.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        setOnClickListener(this);
    }

    public void bindVideoListener(VideoListener videoListener) {
        mVideoListener = videoListener;
    }

    public void setVideoTitle(String title) {
        mTitleView.setText(title);
    }

    public void setVideoCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            mCoverView.setImageURL(coverUrl);
        }
        // The cover is made visible even for an empty URL, keeping whatever image it held.
        // onMediaPlayerPlaying hides it.
        mCoverView.setVisibility(View.VISIBLE);
    }

    public void setShareVisible(boolean visible) {
        mShareVisible = visible;
        mShareView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRotateVisible(boolean visible) {
        mRotateView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether turning the device switches between inline and full screen. */
    public void setOrientationSenserAvailable(boolean available) {
        mOrientationSensorAvailable = available;
        // The orientation is applied only outside full screen, so a landscape full-screen page is
        // not forced back. exitFullScreen reads the flag later.
        if (getContext() instanceof Activity && !mFullScreen) {
            ((Activity) getContext()).setRequestedOrientation(available
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Mutes or unmutes the video, as the voice button of the controller does. */
    public void handleVoice() {
        mMuted = !mMuted;
        if (mPlayerVideoView != null) {
            float volume = mMuted ? 0f : 1f;
            // The same value goes to both channels, and the flag flips even when there is no
            // player yet, so the icon always matches the flag.
            mPlayerVideoView.setVolume(volume, volume);
        }
        mVoiceView.setImageResource(mMuted ? R.drawable.video_voice_off : R.drawable.video_voice_on);
    }

    /** Asks before playing on mobile data; yes allows it for the rest of the run. */
    public void showNotWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.video_switch_to_4G_tips)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("继续播放", (dialog, which) -> {
                    dialog.dismiss();
                    // The static flag lets the repeated startToPlay pass the mobile-data check.
                    // mCenterPlayView stands as the clicked view reported to the listener.
                    VideoHelper.sNotWifiSupportPlay = true;
                    startToPlay(mCenterPlayView);
                })
                .create()
                .show();
    }

    /** Plays from the controls: without a network nothing starts, on mobile data it asks first. */
    protected void startToPlay(View view) {
        if (mUri == null) {
            return;
        }
        String scheme = mUri.getScheme();
        // Only schemes starting with http, in any case, go through the network checks. Other URIs
        // skip straight to the state handling.
        if (scheme != null && scheme.toLowerCase(Locale.US).startsWith("http")) {
            if (!NetUtils.isConnect(getContext())) {
                ToastUtils.toastShort(getContext(), "无网络");
                return;
            }
            if (!NetUtils.isWifi(getContext()) && !VideoHelper.sNotWifiSupportPlay) {
                showNotWifiDialog();
                return;
            }
        }
        // A paused video resumes, a finished one restarts, and one in the idle or error state is
        // prepared again. Any other state that is not playing is started directly.
        if (getCurrentState() == STATE_PAUSED) {
            start();
        } else if (getCurrentState() == STATE_PLAYBACK_COMPLETED) {
            restart();
        } else if (!isPlaying()) {
            if (getCurrentState() == STATE_IDLE || getCurrentState() == STATE_ERROR) {
                prepare();
            } else {
                start();
            }
        }
        // The listener is told after any of these branches, including when the video was already
        // playing.
        if (mVideoListener != null) {
            mVideoListener.onVideoPlayClick(view, true);
        }
    }

    @Override
    public void start() {
        super.start();
        mCenterPlayView.setVisibility(View.GONE);
        mReplayView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        // start does not change the play-button icon; onMediaPlayerPlaying sets the pause icon
        // when the player reports it is playing.
        keepScreenOn(true);
    }

    @Override
    public void pause() {
        super.pause();
        mPlayButton.setImageResource(R.drawable.video_play_button);
        mCenterPlayView.setVisibility(View.VISIBLE);
        keepScreenOn(false);
    }

    @Override
    public void onCreate() {
        // Clears the base class's mInterruptBlock flag, which onStop sets.
        mInterruptBlock = false;
    }

    @Override
    public void onStart() {
        mInterruptBlock = false;
        if (mPlayingBeforeStop) {
            mPlayingBeforeStop = false;
            start();
        }
    }

    @Override
    public void onStop() {
        // The flag is set before pausing, and only a playing video is marked for resume in
        // onStart.
        mInterruptBlock = true;
        if (isPlaying()) {
            mPlayingBeforeStop = true;
            pause();
        }
    }

    @Override
    public void onDestory() {
        // Both the hide and progress tasks are dropped first so neither runs against the released
        // player.
        mHandler.removeCallbacksAndMessages(null);
        stopPlayback();
        release(true);
        keepScreenOn(false);
    }

    @Override
    public void onScreenConfigChanged(boolean fullScreen) {
        // Leaving full screen hides the top bar that the controller showed there.
        if (mFullScreen && !fullScreen && !mShareVisible) {
            mTopBar.setVisibility(View.GONE);
        }
        // Only after the top-bar check, which needs the previous mode.
        mFullScreen = fullScreen;
        mRotateView.setImageResource(fullScreen ? R.drawable.video_exit_full_screen : R.drawable.video_full_screen);
        // The battery and time view shows only in full screen.
        findViewById(R.id.video_battery_time).setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (fullScreen) {
                // Adds or clears the window's full-screen flag to match the mode. A non-Activity
                // context leaves the window alone.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void enterFullScreen() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void exitFullScreen() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mOrientationSensorAvailable
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** The retry text after an error; the page decides how to play again. */
    protected void onClickToRetryPlay(View view) {
        mErrorView.setVisibility(View.GONE);
        if (mVideoListener != null) {
            mVideoListener.onVideoReplayClick(view);
        }
    }

    /** Told whenever the media controller shows or hides. */
    protected void onMediaControllerVisible(boolean visible) {
    }

    @Override
    protected boolean enableTouchVolume() {
        // Both touch switches return false here, so swipes fall through to the base touch handling
        // unless a subclass overrides them.
        return false;
    }

    @Override
    protected boolean enableTouchBrightness() {
        return false;
    }

    @Override
    protected void showMediaController() {
        mBottomController.setVisibility(View.VISIBLE);
        if (mFullScreen || mShareVisible) {
            mTopBar.setVisibility(View.VISIBLE);
        }
        // Cancelling first means every show restarts the 3 s timer instead of stacking hide tasks.
        mHandler.removeCallbacks(mHideControllerTask);
        mHandler.postDelayed(mHideControllerTask, CONTROLLER_HIDE_DELAY_MS);
        onMediaControllerVisible(true);
    }

    @Override
    protected void hideMediaController() {
        mBottomController.setVisibility(View.GONE);
        // In full screen, or when sharing is allowed, the top bar is tied to the controller.
        if (mFullScreen || mShareVisible) {
            mTopBar.setVisibility(View.GONE);
        }
        // Drops any pending hide task, for when the hide came from a click rather than the timer.
        mHandler.removeCallbacks(mHideControllerTask);
        onMediaControllerVisible(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_play || id == R.id.video_bottom_play_ibtn) {
            if (isPlaying()) {
                pause();
                if (mVideoListener != null) {
                    mVideoListener.onVideoPlayClick(v, false);
                }
            } else {
                startToPlay(v);
            }
        } else if (id == R.id.video_replay) {
            mReplayView.setVisibility(View.GONE);
            if (mVideoListener != null) {
                mVideoListener.onVideoReplayClick(v);
            }
        } else if (id == R.id.video_error) {
            onClickToRetryPlay(v);
        } else if (id == R.id.video_share) {
            if (mVideoListener != null) {
                mVideoListener.onVideoShareClick(v);
            }
        } else if (id == R.id.video_bottom_rotate_ibtn) {
            if (mFullScreen) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
            if (mVideoListener != null) {
                // mFullScreen still holds the old mode here, so !mFullScreen is the mode just
                // requested.
                mVideoListener.onVideoScreenClick(v, !mFullScreen);
            }
        } else if (id == R.id.video_voice) {
            handleVoice();
        } else if (id == R.id.video_back) {
            if (mFullScreen) {
                // In full screen the back button only leaves full screen; otherwise it acts as the
                // page's back key.
                exitFullScreen();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (v == this) {
            // A tap on the player toggles the controller, and it is shown only once the player is
            // in a playback state.
            if (mBottomController.getVisibility() == View.VISIBLE) {
                hideMediaController();
            } else if (isInPlaybackState()) {
                showMediaController();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && binds tighter than ||, so the player takes the gesture only when swipes are enabled
        // and a move has gone past one twentieth of the height. For a 400 px tall view that is 20
        // px; otherwise the base decision stands.
        return (enableTouchVolume() || enableTouchBrightness()) && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - mTouchStartY) > getHeight() / 20f || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Captured before children see the down event, so the start values are ready for both
        // interception and onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchStartY = ev.getY();
            mTouchLeftHalf = ev.getX() < getWidth() / 2f;
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mTouchStartVolume = audio != null ? audio.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
            if (getContext() instanceof Activity) {
                float brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
                // A negative window brightness means the window follows the system setting, which
                // is taken here as the middle value 0.5.
                mTouchStartBrightness = brightness < 0 ? 0.5f : brightness;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getHeight() > 0) {
            // An upward swipe gives a positive delta as a share of the height. On a 600 px view a
            // 150 px swipe up gives 0.25.
            float delta = (mTouchStartY - event.getY()) / getHeight();
            if (mTouchLeftHalf && enableTouchBrightness() && getContext() instanceof Activity) {
                WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
                // The start brightness plus the delta, kept between 0.01 and 1. From 0.5 a delta
                // of 0.25 gives 0.75.
                params.screenBrightness = Math.max(0.01f, Math.min(1f, mTouchStartBrightness + delta));
                ((Activity) getContext()).getWindow().setAttributes(params);
                return true;
            }
            if (!mTouchLeftHalf && enableTouchVolume()) {
                AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audio != null) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // With a maximum of 15, a start of 5 and a delta of 0.25, round(3.75) adds 4
                    // for volume 9, clamped to 0 to 15.
                    int volume = Math.max(0, Math.min(max, mTouchStartVolume + Math.round(delta * max)));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMediaPlayerPreparing(IMediaPlayer mp) {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMediaPlayerPrepared(IMediaPlayer mp) {
        mLoadingView.setVisibility(View.GONE);
        mTotalTimeView.setText(formatTime(getDuration()));
        if (mVideoListener != null) {
            mVideoListener.onVideoPlayPrepared();
        }
    }

    @Override
    protected void onMediaPlayerPlaying(IMediaPlayer mp) {
        mCoverView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mCenterPlayView.setVisibility(View.GONE);
        mPlayButton.setImageResource(R.drawable.video_pause_button);
        mHandler.removeCallbacks(mProgressTask);
        // Removing first keeps only one progress loop running when playing is reported again after
        // a pause or buffering.
        mHandler.post(mProgressTask);
        showMediaController();
    }

    @Override
    protected void onMediaPlayerPaused(IMediaPlayer mp) {
        mPlayButton.setImageResource(R.drawable.video_play_button);
    }

    @Override
    protected void onMediaPlayerCompletion(IMediaPlayer mp) {
        // One last refresh so the seek bar and times show the end position before the replay view
        // appears.
        updateProgress();
        mReplayView.setVisibility(View.VISIBLE);
        mPlayButton.setImageResource(R.drawable.video_play_button);
        keepScreenOn(false);
        if (mVideoListener != null) {
            mVideoListener.onVideoPlayCompleted();
        }
    }

    @Override
    protected void onMediaPlayerError(IMediaPlayer mp, int what, int extra) {
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        keepScreenOn(false);
        if (mVideoListener != null) {
            mVideoListener.onVideoPlayError(what, extra);
        }
    }

    @Override
    protected void onMediaPlayerInfo(IMediaPlayer mp, int what, int extra) {
        // 701 buffering starts, 702 buffering ends
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // The state before buffering is kept so the buffering end can restore it. -1 means
            // nothing is kept, and then only the spinner is hidden.
            mBackuplayingBufferingState = getCurrentState();
            setCurrentState(STATE_BUFFERING);
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackuplayingBufferingState != -1) {
                setCurrentState(mBackuplayingBufferingState);
                mBackuplayingBufferingState = -1;
            }
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags update the played time text; programmatic updates come from
            // updateProgress, which sets it itself. Long math keeps duration times progress from
            // overflowing.
            mPlayedTimeView.setText(formatTime((int) ((long) getDuration() * progress / seekBar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTrackingSeekBar = true;
        // Cancels the hide timer so the controller stays up during the drag; onStopTrackingTouch
        // posts it again.
        mHandler.removeCallbacks(mHideControllerTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTrackingSeekBar = false;
        // Maps the thumb back to milliseconds: with a 120000 ms duration, progress 250 of a 1000
        // max gives 30000 ms.
        int target = (int) ((long) getDuration() * seekBar.getProgress() / seekBar.getMax());
        int current = getCurrentPosition();
        if (mVideoListener != null) {
            // Direction is judged against the current position. An equal target reports neither
            // way but still seeks.
            if (target > current) {
                mVideoListener.onVideoForward(false);
            } else if (target < current) {
                mVideoListener.onVideoBackward(false);
            }
        }
        seekTo(target);
        mHandler.postDelayed(mHideControllerTask, CONTROLLER_HIDE_DELAY_MS);
    }

    private void updateProgress() {
        if (mTrackingSeekBar || !isInPlaybackState()) {
            return;
        }
        int duration = getDuration();
        int position = getCurrentPosition();
        // Zero or unknown duration shows an empty bar. Otherwise 30000 ms of 120000 with a max of
        // 1000 gives 250.
        mSeekBar.setProgress(duration <= 0 ? 0 : (int) ((long) position * mSeekBar.getMax() / duration));
        mPlayedTimeView.setText(formatTime(position));
        mTotalTimeView.setText(formatTime(duration));
    }

    private void keepScreenOn(boolean on) {
        // Works only when the context is an Activity; otherwise the screen flag is left unchanged.
        if (getContext() instanceof Activity) {
            if (on) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /** 83000 ms gives "01:23". */
    private static String formatTime(int ms) {
        // Negative times show as 00:00. Minutes are not wrapped into hours, so 3723000 ms gives
        // "62:03".
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
