/*
 * Drives a video player view: the player's state callbacks show or hide the bottom control bar and
 * swap the play and pause icon, while a handler hides the bar after a delay and refreshes the seek
 * bar and time labels in a loop. Touches on the seek bar stop that loop and the hide timer until
 * the finger lifts, and releasing the bar seeks to the chosen point. The host must call onCreate
 * before onDestory, since onCreate creates the presenter that onDestory ends, and onStop/onStart
 * pause and resume playback around the Activity's lifecycle. The view must be built with an
 * Activity context, because initView casts it. A sensor listener, once enabled, turns the Activity
 * between portrait and the two landscape orientations.
 */
package com.dortefen.imsg.video.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.gmacs.utils.StringUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.im.R;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.zenvelor.utils.ToastUtils;
import com.dortefen.zenvelor.utils.VideoLogs;
import com.dortefen.zenvelor.widget.IScreenChangeListener;
import com.dortefen.zenvelor.widget.IVideoLifeCycle;
import com.dortefen.zenvelor.widget.VideoHelper;
import com.dortefen.zenvelor.widget.VideoListener;
import com.dortefen.zenvelor.widget.WubaBasePlayerView;
import com.dortefen.wplayer.api.WBPlayerPresenter;
import com.dortefen.wplayer.player.IMediaPlayer;

/**
 * 基础视频播放控制器控件
 */
public class IMBaseVideoView extends WubaBasePlayerView implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, IScreenChangeListener, IVideoLifeCycle {


    /**
     * Receives prepared, completion, error, play-click, replay-click and seek-direction events;
     * while null none of them are sent.
     */
    protected VideoListener mVideoListener;
    private TextView mCurrentTime, mTotalTime;
    private ImageView mPlayOrPause;
    private ImageView mFullScreenPlay;
    private LinearLayout mBottomBar;
    private SeekBar mSeekBar;
    private WBPlayerPresenter mWBPlayerPresenter;
    /**
     * Set in initView to the platform touch slop in pixels.
     */
    protected int mThreshold = 0;
    /**
     * Reset to -1f whenever a touch on the seek bar ends.
     */
    protected float mBrightnessData = -1f;
    protected int mScreenWidth, mScreenHeight;      // 屏幕的高和宽
    protected AudioManager mAudioManager;           // 音频管理器
    /**
     * The seek bar runs from 0 to 1000, so its progress is per-mille of the duration; buffering
     * percent is multiplied by 10 to fit the same range.
     */
    private static final int SEEKBAR_MAX = 1000;
    /**
     * Delay in milliseconds between progress refreshes; each refresh message reposts itself with
     * this delay.
     */
    private static final int VIDEO_PROGRESS_UPDATE_RATE = 300;
    /**
     * True from ACTION_DOWN to ACTION_UP on the seek bar; while set, refreshes leave the thumb
     * where the finger put it and buffering-end leaves the bar as it is.
     */
    protected boolean mTouchingProgressBar = false;
    /**
     * Set when the user resumes from pause; onMediaPlayerPlaying clears it and schedules the bar
     * to hide instead of hiding it at once.
     */
    protected boolean mManualTriggerPlaying = false;

    /**
     * False only between an onStop that paused a playing video and the next onStart, which resumes
     * playback and sets it back to true.
     */
    private boolean mNaturePaused = true;
    /**
     * 50 dp converted to pixels in initView.
     */
    protected int mSeekEndOffset;
    private static final String TAG = VideoLogs.richTag("IMBaseVideoView");
    private OnMediaPlayControllerVisibleListener mOnMediaPlayControllerVisibleListener;
    /**
     * Captured from the decor view in initView and handed back to showNavKey when leaving full
     * screen.
     */
    protected int mSystemUiVisibility;
    /**
     * Told to show the cover on completion and to hide it on first rendered frame, on resume and
     * on error retry.
     */
    private CoverListener coverListener;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Last orientation this view requested from the sensor; only a different value is passed on to
     * the Activity.
     */
    private int mSenerOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//重力感应方向
    /**
     * Empty hook run by exitFullScreen; subclasses that show a progress dialog close it here.
     */
    protected void dismissProgressDialog() {
    }


    /**
     * Message 0 hides the control bar; message 1 refreshes progress and reposts itself every 300
     * ms, forming a loop that runs until removeMessages(1). isFinished reports a finishing
     * Activity, and a context that isn't an Activity never counts as finished.
     */
    private final WubaHandler mVideoHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if (getContext() instanceof Activity) {
                return ((Activity) getContext()).isFinishing();
            }
            return false;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideMediaController();
                    break;
                case 1: // 更新进度
                    // Percent 0 makes setProgressAndTime leave the buffering bar untouched, so
                    // only the thumb and labels change.
                    showProgressText(0);
                    sendEmptyMessageDelayed(1, VIDEO_PROGRESS_UPDATE_RATE);
                    break;
            }
        }
    };

    /**
     * Every constructor ends in initView, which looks up the controls by id and casts the context
     * to Activity.
     */
    public IMBaseVideoView(Context context) {
        super(context);
        initView();
    }

    public IMBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IMBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public IMBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onCreate() {
        // The presenter exists only after this call; onDestory calls onEndPlayerNative on it, so
        // onDestory without onCreate fails.
        mWBPlayerPresenter = new WBPlayerPresenter(getContext());
        mWBPlayerPresenter.initPlayer();
        mInterruptBlock = false;
    }

    @Override
    public void onStart() {
        // Lifts the block set by onStop before any restart.
        mInterruptBlock = false;
        // Resumes only if onStop paused a playing video, and only while the state is paused,
        // playing, buffering, or targeting playing.
        if (!mNaturePaused) {
            mNaturePaused = true;
            if (isPaused()||(getCurrentState()== STATE_PLAYING)||(getCurrentState()==STATE_BUFFERING)|| getTargetState() == STATE_PLAYING) {
                start();
            }
        }
    }

    @Override
    public void onStop() {
        // Blocks further playback while stopped; a playing target is paused and remembered so
        // onStart can resume it.
        mInterruptBlock = true;
        if (isTargetPlaying()) {
            mNaturePaused = false;
            pause();
        }
    }

    @Override
    public void onDestory() {
        // Stops and releases the player before ending the native player, so nothing is still
        // playing when the presenter shuts down.
        stopPlayback();
        release(true);
        mWBPlayerPresenter.onEndPlayerNative();

    }

    @Override
    protected int createLayout() {
        return R.layout.im_video_player_layout;
    }

    private void initView() {
        mBottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        // Bottom padding equal to the navigation bar height keeps the controls above the nav bar.
        mBottomBar.setPadding(0,0,0, ScreenUtils.getNavigationBarHeight(getContext()));

        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setMax(SEEKBAR_MAX);
        // The seek bar gets both listeners: touches track mTouchingProgressBar and the timers,
        // while change events update the label and perform the seek.
        mSeekBar.setOnTouchListener(this);

        mCurrentTime = (TextView) findViewById(R.id.tv_begin_time);
        mTotalTime = (TextView) findViewById(R.id.tv_total_time);
        mPlayOrPause = (ImageView) findViewById(R.id.iv_play_or_pause);
        mFullScreenPlay = (ImageView) findViewById(R.id.iv_full_screen_play);
        mPlayOrPause.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mFullScreenPlay.setOnClickListener(this);
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        mThreshold = conf.getScaledTouchSlop();

        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;// 屏幕高度

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Converted from 50 dp for the current screen density.
        mSeekEndOffset = com.dortefen.zenvelor.utils.ScreenUtils.dip2px(getContext(), 50);
        // Throws ClassCastException when the context isn't an Activity.
        mSystemUiVisibility = ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility();
        configVideoView();
        initOrientationEventListener();
    }

    private void configVideoView() {
        // Touches on the video surface reach onTouch, where ACTION_DOWN toggles the control bar.
        mPlayerVideoView.setOnTouchListener(this);
        mPlayerVideoView.setUserMeidacodec(false);//是否硬解
        mPlayerVideoView.setRender(2);

        mPlayerVideoView.setIsUseBuffing(true,1024 * 1024 * 1L);
    }

    public void setCoverListener(CoverListener coverListener){
        this.coverListener=coverListener;

    }

    public interface CoverListener {
        void showCover();
        void hideCover();
    }

    private void initOrientationEventListener() {
        // Created disabled; setOrientationSenserAvailable(true) starts it and onViewRemoved stops
        // it.
        mOrientationEventListener = new OrientationEventListener(getContext(),SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Acts only while the system auto-rotate setting is on; a missing setting counts
                // as on.
                if (android.provider.Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 1) {
                    Activity activity = (Activity) getContext();
                    if (activity != null && !activity.isDestroyed()) {
                        int screenOrientation = mSenerOrientation;
                        // 0–45 or above 315 degrees maps to portrait, 46–135 to reverse landscape
                        // and 226–315 to landscape; 136–225 and the unknown value -1 keep the
                        // previous choice, e.g. 100 gives reverse landscape while 180 changes
                        // nothing.
                        if ((orientation >= 0 && orientation <= 45) || orientation > 315) {
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        } else if (orientation > 45 && orientation <= 135) {
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        } else if (orientation > 225 && orientation <= 315) {
                            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        }
                        // Requesting only on change avoids calling setRequestedOrientation on
                        // every sensor event.
                        if (screenOrientation != mSenerOrientation) {
                            activity.setRequestedOrientation(screenOrientation);
                            mSenerOrientation = screenOrientation;
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void showMediaController() {
        // Only logs; the bar is shown by the changeUITo methods instead.
        VideoLogs.d(TAG, "showMediaController");
    }

    @Override
    protected void hideMediaController() {
        // Completed and idle keep the bar as it is; otherwise the listener is told the new
        // visibility.
        if (getCurrentState() != STATE_PLAYBACK_COMPLETED
                && getCurrentState() != STATE_IDLE
                ) {
            if (mBottomBar != null) {
                mBottomBar.setVisibility(GONE);
            }
            onMediaControllerVisible(mBottomBar.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    protected void onMediaPlayerIdle() {
        VideoLogs.d(TAG, "onMediaPlayerIdle");
        // Hides the bar and resets the icon to play.
        changeUIToNormal();
    }

    @Override
    protected void onMediaPlayerPreparing(IMediaPlayer mp) {
        VideoLogs.d(TAG, "onMediaPlayerStartPreparing");
        changeUIToPrepareing();
    }


    @Override
    protected void onMediaPlayerPrepared(IMediaPlayer mp) {
        VideoLogs.d(TAG, "onMediaPlayerPrepared");
        // UI is updated before the listener hears of the prepared player.
        changeUIToPrepared();

        if (mVideoListener != null) {
            mVideoListener.onVideoPlayPrepared();
        }
    }

    @Override
    protected void onMediaPlayerPlaying(IMediaPlayer mp) {
        // Keeps the screen on while playing; pause, completion and error clear the flag again.
        keepScreenLightMode(true);
        // After a manual resume the bar, already visible from pause, hides after 3 s; any other
        // start hides it at once.
        if (mManualTriggerPlaying) {
            startDismissControlBar();
            mManualTriggerPlaying = false;
        } else {
            changeUIToPlaying();
        }
        // Starts the 300 ms refresh loop, replacing any running one.
        startUpdateProgress();
    }

    @Override
    protected void onMediaPlayerPaused(IMediaPlayer mp) {
        // Shows the bar with the play icon and stops both timers, so the paused bar stays up and
        // the labels freeze.
        keepScreenLightMode(false);
        changeUIToPaused();
        cancelDismissControlBar();
        cancelUpdateProgress();
    }

    @Override
    protected void onMediaPlayerCompletion(IMediaPlayer mp) {
        keepScreenLightMode(false);
        VideoLogs.d(TAG, "onMediaPlayerCompletion");
        // Hides the bar and stops both timers before leaving full screen and telling the
        // listeners.
        changeUIToComplete();
        cancelDismissControlBar();
        cancelUpdateProgress();
        // 播放结束后退出全屏
        exitFullScreen();

        if (mVideoListener != null) {
            mVideoListener.onVideoPlayCompleted();
        }

        if (coverListener!=null){

            coverListener.showCover();
        }

        // The status bar is hidden again after playback ends.
        com.dortefen.zenvelor.utils.ScreenUtils.hideStatusBar(getContext());
    }

    @Override
    protected void onMediaPlayerRelease() {
        // Resets both labels to 00:00 and empties the thumb and buffering bar.
        mCurrentTime.setText("00:00");
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mTotalTime.setText("00:00");
    }

    @Override
    protected void onMediaPlayerInfo(IMediaPlayer mp, int what, int extra) {
        VideoLogs.d(TAG, "onMediaPlayerInfo#what=" + what + "#extra=" + extra);
        // Any info event turns the keep-screen-on flag on.
        keepScreenLightMode(true);
        // Buffering start saves the current state and switches to buffering. Buffering end is
        // handled only if a start saved a state, with -1 meaning none saved; it restores playing
        // if the player is playing, else the saved state.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackuplayingBufferingState = getCurrentState();
            setCurrentState(STATE_BUFFERING);
            changeUIToPlayingBuffering();
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END && mBackuplayingBufferingState != -1) {
            if (isPlaying()) {
                setCurrentState(STATE_PLAYING);
            } else {
                setCurrentState(mBackuplayingBufferingState);
            }
            // While the user drags the seek bar the bar's visibility is left as it is.
            if (!mTouchingProgressBar) {
                changeUIToPlayingBufferingEnd();
            }

            mBackuplayingBufferingState = -1;
        }
        // The first rendered frame removes the cover image.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
            if (coverListener!=null){

                coverListener.hideCover();
            }
        }
    }

    @Override
    protected void onMediaPlayerError(IMediaPlayer mp, int what, int extra) {
        keepScreenLightMode(false);
        VideoLogs.d(TAG, "onMediaPlayerError#what=" + what + "#extra=" + extra);
        // Shows the bar with the play icon so the user can act on the error.
        changeUIToError();

        if (mVideoListener != null) {
            mVideoListener.onVideoPlayError(what, extra);
        }

        com.dortefen.zenvelor.utils.ScreenUtils.hideStatusBar(getContext());
    }

    @Override
    protected void onMediaPlayerBufferingUpdate(IMediaPlayer mp, int percent) {
        VideoLogs.d(TAG, "onMediaPlayerBufferingUpdate#percent=" + percent);

        // Unlike the refresh loop, passes the real percent, so the buffering bar moves too.
        showProgressText(percent);
    }

    @Override
    protected void onMediaPlayerSeekComplete(IMediaPlayer mp) {
        VideoLogs.d(TAG, "onMediaPlayerSeekComplete");
    }

    public void bindVideoListener(VideoListener videoListener) {
        mVideoListener = videoListener;
    }

    private void startDismissControlBar() {
        cancelDismissControlBar();
        // Removing first leaves at most one pending hide, 3000 ms after the latest call.
        mVideoHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private void cancelDismissControlBar() {
        mVideoHandler.removeMessages(0);
    }

    private void startUpdateProgress() {
        // Removing first keeps a single refresh loop running.
        cancelUpdateProgress();
        mVideoHandler.sendEmptyMessageDelayed(1, VIDEO_PROGRESS_UPDATE_RATE);
    }

    private void cancelUpdateProgress() {
        mVideoHandler.removeMessages(1);
    }

    private void showProgressText(int percent) {
        // Outside a playback state nothing is read from the player and the UI stays as it is.
        if (isInPlaybackState()) {
            int position = getCurrentPosition();
            int duration = getDuration();
            // Per-mille of the duration: 45,000 ms of 180,000 ms gives 1000 * 45000 / 180000 =
            // 250; the long multiply avoids int overflow past about 2,147,483 ms, and a zero
            // duration divides by 1.
            int pos = (int) (1000L * position / (duration == 0 ? 1 : duration));

            setProgressAndTime(pos, percent, position, duration);
        }
    }

    private void setProgressAndTime(int progress, int percent, int position, int duration) {
        // A computed 0 never moves the thumb, and a dragging finger is never overridden.
        if (!mTouchingProgressBar && progress != 0) {
            mSeekBar.setProgress(progress);
        }
        // 95 or more becomes 100, so the buffering bar reaches 1000 and fills completely.
        if (percent > 94) {//防止最后的缓冲进度不显示
            percent = 100;
        }
        if (percent != 0) {
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        // Milliseconds rounded to whole seconds, e.g. 125,600 becomes 126.
        duration = Math.round(duration / 1000f);

        mTotalTime.setText(StringUtil.secondsToClockTime(duration));

        // Position 0 leaves the current-time label as it is; after rounding it is clamped to the
        // duration, so the current time never exceeds the total.
        if (position > 0) {
            position = Math.round(position / 1000f);//单位为毫秒，所有需要除1000
            if (position > duration) {
                position = duration;
            }
            mCurrentTime.setText(StringUtil.secondsToClockTime(position));
        }
    }

    //  点击事件
    @Override
    public void onClick(View v) {
        VideoLogs.d("onClick:video_surface");

        // The play/pause button starts, pauses or prepares, depending on state.
        if (v.getId() == R.id.iv_play_or_pause) {
            startToPlay(v);
        }

        // The full-screen icon only forwards to onClickToRetryPlay, which reports a replay click
        // to the listener; the error view restarts playback and hides the cover.
        if (v.getId() == R.id.iv_full_screen_play) {
            onClickToRetryPlay(v);
        } else if (v.getId() == R.id.video_error) {
            restart();
            if (coverListener!=null){

                coverListener.hideCover();
            }
        }
    }

    public void enterFullScreen() {
        // Forces landscape only for an Activity that isn't finishing.
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    public void exitFullScreen() {
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            VideoLogs.d("exitFullScreen退出全屏关掉快进dialog");
            // Runs for any Activity context, even a finishing one.
            dismissProgressDialog();
        }
    }

    @Override
    protected boolean enableTouchBrightness() {
        return true;
    }

    @Override
    protected boolean enableTouchVolume() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        e.getX();
        e.getY();
        if (v.getId() == R.id.seek_bar) {
            switch (e.getAction()) {
                // Marks the drag and stops both timers, and every ancestor is asked not to
                // intercept, so a scrolling parent can't take the drag.
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    cancelDismissControlBar();
                    cancelUpdateProgress();
                    for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                        p.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Keeps the refresh loop off during the drag in case something restarted it.
                    cancelUpdateProgress();
                    for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                        p.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Clears the drag flag, restarts both timers and lets ancestors intercept
                    // again.
                    mTouchingProgressBar = false;
                    startDismissControlBar();
                    startUpdateProgress();
                    for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                        p.requestDisallowInterceptTouchEvent(false);
                    }
                    mBrightnessData = -1f;
                    break;
            }
        } else if (v.getId() == R.id.video_surface) {
            VideoLogs.d("onClick:video_surface");

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //点击触发控制条显隐
                    onClickUIToggle();
                    break;
            }
        }

        // Returning false lets the seek bar and surface still run their own touch handling, so the
        // thumb keeps following the finger.
        return false;
    }

    protected void startToPlay(View v) {
        // No source set means the click does nothing.
        if (mUri == null) {
            return;
        }
        // Network checks apply only to schemes starting with http: offline shows a toast, and
        // mobile data without sNotWifiSupportPlay shows the non-Wi-Fi dialog; either way it
        // returns without playing.
        if (mUri.getScheme() != null && mUri.getScheme().toLowerCase().startsWith("http")) {
            if (!NetUtils.isConnect(getContext())) {
                ToastUtils.toastShort(getContext(), "无网络");
                return;
            } else {
                if (!NetUtils.isWifi(getContext())) {
                    if (!VideoHelper.sNotWifiSupportPlay) {
                        showNotWifiDialog();
                        return;
                    }
                }
            }
        }
        // Playing pauses, paused resumes and idle prepares; other states do nothing beyond the
        // checks above.
        if (getCurrentState() == STATE_PLAYING) {
            pause();
            mPlayOrPause.setImageResource(R.drawable.wchat_btn_video_play);
            if (mVideoListener != null) {
                mVideoListener.onVideoPlayClick(v, false);
            }
        } else if (getCurrentState() == STATE_PAUSED) {
            // 标记为用户手动触发的播放
            mManualTriggerPlaying = true;
            start();
            mPlayOrPause.setImageResource(R.drawable.wchat_btn_video_pause);
            if (mVideoListener != null) {
                mVideoListener.onVideoPlayClick(v, true);
            }

            if (coverListener!=null){

                coverListener.hideCover();
            }
        } else if (getCurrentState() == STATE_IDLE) {
            // Preparing from idle switches to the pause icon before playback begins.
            prepare();
            mPlayOrPause.setImageResource(R.drawable.wchat_btn_video_pause);
            if (mVideoListener != null) {
                mVideoListener.onVideoPlayClick(v, true);
            }
        }
    }

    /**
     * While playing, paused, buffering or in error a tap flips the bar's visibility; in other
     * states it stays as is, but the listener is still told its visibility.
     */
    protected void onClickUIToggle() {
        if (getCurrentState() == STATE_PLAYING) {
            if (mBottomBar.getVisibility() == View.VISIBLE) {
                changeUIToPlayingClear();
            } else {
                changeUIToPlayingShow();
            }
        } else if (getCurrentState() == STATE_PAUSED) {
            if (mBottomBar.getVisibility() == View.VISIBLE) {
                changeUIToPauseClear();
            } else {
                changeUIToPauseShow();
            }
        } else if (getCurrentState() == STATE_BUFFERING) {
            if (mBottomBar.getVisibility() == View.VISIBLE) {
                changeUIToPlayingBufferingClear();
            } else {
                changeUIToPlayingBufferingShow();
            }
        } else if (getCurrentState() == STATE_ERROR) {
            if (mBottomBar.getVisibility() == View.VISIBLE) {
                changeUIToErrorClear();
            } else {
                changeUIToErrorShow();
            }
        }

        // Notify the listener whether the controller bar is visible
        onMediaControllerVisible(mBottomBar.getVisibility() == View.VISIBLE);
    }

    /**
     * The states that hide the bar use INVISIBLE, which keeps its layout space, while
     * hideMediaController uses GONE; only the variants that show it, plus buffering-clear and
     * normal, refresh the icon.
     */
    private void changeUIToPrepareing() {
        VideoLogs.d("changeUIToPrepareing");
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPrepared() {
        VideoLogs.d("changeUIToPrepared");
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPlaying() {
        VideoLogs.d("changeUIToPlaying");
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPaused() {
        VideoLogs.d("changeUIToPaused");
        mBottomBar.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    private void changeUIToPlayingShow() {
        VideoLogs.d("changeUIToPlayingShow");
        mBottomBar.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    private void changeUIToPlayingClear() {
        VideoLogs.d("changeUIToPlayingClear");
        changeUIToClear();
    }

    private void changeUIToPauseShow() {
        VideoLogs.d("changeUIToPauseShow");
        mBottomBar.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    private void changeUIToPauseClear() {
        VideoLogs.d("changeUIToPauseClear");
        changeUIToClear();
    }

    private void changeUIToPlayingBuffering() {
        VideoLogs.d("changeUIToPlayingBuffering");
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPlayingBufferingEnd() {
        VideoLogs.d("changeUIToPlayingBufferingEnd");
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToPlayingBufferingShow() {
        VideoLogs.d("changeUIToPlayingBufferingShow");
        mBottomBar.setVisibility(View.VISIBLE);
    }

    private void changeUIToPlayingBufferingClear() {
        VideoLogs.d("changeUIToPlayingBufferingClear");
        mBottomBar.setVisibility(View.INVISIBLE);
        updatePlayImage();
    }

    private void changeUIToComplete() {
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToClear() {
        VideoLogs.d("changeUIToClear");
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    private void changeUIToErrorShow() {
        VideoLogs.d("changeUIToPauseShow");
        mBottomBar.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    private void changeUIToErrorClear() {
        VideoLogs.d("changeUIToPauseClear");
        changeUIToClear();
    }

    private void changeUIToError() {
        VideoLogs.d("changeUiToError");
        mBottomBar.setVisibility(View.VISIBLE);
        updatePlayImage();
    }

    private void changeUIToNormal() {
        VideoLogs.d("changeUIToNormal");
        mBottomBar.setVisibility(View.INVISIBLE);
        updatePlayImage();
    }


    /**
     * Pause icon only while playing; every other state shows the play icon.
     */
    protected void updatePlayImage() {
        if (getCurrentState() == STATE_PLAYING) {
            mPlayOrPause.setImageResource(R.drawable.wchat_btn_video_pause);
        } else {
            mPlayOrPause.setImageResource(R.drawable.wchat_btn_video_play);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores programmatic progress from the refresh loop, which would otherwise overwrite the
        // label.
        if (!fromUser) {
            return;
        }
        // Progress 250 of a 180,000 ms video gives 45,000 ms, shown as 45 seconds.
        int newPosition = (int) (getDuration() * (progress * 1f / SEEKBAR_MAX));
        mCurrentTime.setText(StringUtil.secondsToClockTime(Math.round(newPosition / 1000)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Target is progress times duration over 1000, e.g. 500 of 120,000 ms gives 60,000; at a
        // current 30,000 this reports forward, and an equal position reports nothing.
        int newDuration = getDuration();
        int newPosition = (int) (newDuration * (seekBar.getProgress() * 1f / SEEKBAR_MAX));
        int oldPosition = getCurrentPosition();
        if (mVideoListener != null) {
            if (newPosition > oldPosition) {
                mVideoListener.onVideoForward(false);
            } else if (newPosition < oldPosition) {
                mVideoListener.onVideoBackward(false);
            }
        }

        // Keeps the target unless it exceeds the duration, in which case the duration itself is
        // used.
        if (newPosition <= newDuration) {
            newDuration = newPosition;
        }
        mCurrentTime.setText(StringUtil.secondsToClockTime(Math.round(newDuration / 1000)));

        // Seeks in milliseconds to the value shown in the label.
        seekTo(newDuration);
    }

    /**
     * 仅在全屏时展示进度弹窗
     *
     * @param touchViewWidth
     * @param x
     * @param y
     */
    private void preShowProgressDialog(float touchViewWidth, int x, int y) {
        // Outside full screen nothing is shown.
        if (!isFullScreen()) {
            VideoLogs.d("showProgressDialog 非全屏不展示");
            return;
        }
        VideoLogs.d("showProgressDialog 全屏，可以展示");
        showProgressDialog(touchViewWidth, x, y);
    }

    public void showNotWifiDialog() {

    }

    protected void showProgressDialog(float touchViewWidth, int x, int y) {
        // The base version only hides a visible control bar; subclasses add the dialog itself.
        if (mBottomBar.getVisibility() == View.VISIBLE) {
            hideMediaController();
        }
    }

    /*
    * mediaplay view visible or gone
    *
    * */
    protected void onMediaControllerVisible(boolean visible) {
        VideoLogs.d("sonMediaControllerVisible=" + visible);
        // With no listener registered only the log line runs.
        if (mOnMediaPlayControllerVisibleListener != null)
            mOnMediaPlayControllerVisibleListener.onMediaPlayControllerVisible(visible);
    }

    protected void keepScreenLightMode(boolean keep) {
        // Window flags are changed only through an Activity context.
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();

            if (keep) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    protected void onClickToRetryPlay(View v) {
        // Only forwards to the listener; with none set the click does nothing.
        if (mVideoListener != null) {
            mVideoListener.onVideoReplayClick(v);
        }
    }

    public interface OnMediaPlayControllerVisibleListener {
        void onMediaPlayControllerVisible(boolean visible);
    }

    /**
     * Subclasses return false to keep the navigation keys in full screen.
     */
    protected boolean isHideNavKeyForFullScreen(){
        return true;
    }

    /**
     * Subclasses return false to keep the status bar in full screen.
     */
    protected boolean isHideStatusBarFullScreen(){
        return true;
    }

    @Override
    public void onScreenConfigChanged(boolean fullScreen) {
        // Entering full screen hides the nav keys and status bar; leaving restores the nav keys
        // with the visibility flags captured in initView.
        if (fullScreen) {
            if (isHideNavKeyForFullScreen()){
                com.dortefen.zenvelor.utils.ScreenUtils.hideNavKey(getContext());
            }
            if (isHideStatusBarFullScreen()){
                com.dortefen.zenvelor.utils.ScreenUtils.hideStatusBar(getContext());
            }
        } else {
            if (isHideNavKeyForFullScreen()){
                com.dortefen.zenvelor.utils.ScreenUtils.showNavKey(getContext(),mSystemUiVisibility);
            }
            if (isHideStatusBarFullScreen()){
                com.dortefen.zenvelor.utils.ScreenUtils.showStatusBar(getContext());
            }
        }
    }

    /**
     * Does nothing before initView has created the listener.
     */
    public void setOrientationSenserAvailable(boolean isOrientationSenserAvailable) {
        if (null != mOrientationEventListener) {
            if (isOrientationSenserAvailable) {
                mOrientationEventListener.enable();
            } else {
                mOrientationEventListener.disable();
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removing any child view turns off the orientation listener.
        if (null != mOrientationEventListener) {
            mOrientationEventListener.disable();
        }
    }

    public void setOnMediaPlayControllerVisibleListener(OnMediaPlayControllerVisibleListener mOnMediaPlayControllerVisibleListener) {
        this.mOnMediaPlayControllerVisibleListener = mOnMediaPlayControllerVisibleListener;
    }
}
