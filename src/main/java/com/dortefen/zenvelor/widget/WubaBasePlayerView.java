/*
 * Wraps one WPlayerVideoView in a FrameLayout and tracks two states: the current state, written
 * from the player's callbacks and status listener, and the target state, written by the calls that
 * ask for playback. Construction inflates the subclass layout and registers this view for the
 * prepared, completion, error, info, buffering and seek events. Each player event first updates
 * the state fields and then reaches an empty onMediaPlayer* hook that subclasses override.
 * Commands such as start, pause, seekTo and stopPlayback pass through to the video view and skip
 * it when the layout has no video_surface. Position and duration read as 0 until the player has
 * been prepared.
 */
package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.zenvelor.R;

/**
 * Base of the video player views: inflates the subclass layout, whose WPlayerVideoView
 * (id video_surface) plays the video, keeps the playback state and hands the player's events to
 * the onMediaPlayer* hooks. States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed, 6 buffering.
 */
public abstract class WubaBasePlayerView extends FrameLayout implements
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener {

    /**
     * The states are plain ints held in mCurrentState and mTargetState; isInPlaybackState treats
     * every value except -1, 0 and 1 as one in which the player can report position and duration,
     * so 6 counts as one too.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;

    protected WPlayerVideoView mPlayerVideoView;
    protected Uri mUri;
    /** The state before buffering started, -1 while not buffering. */
    protected int mBackuplayingBufferingState = -1;
    /** Set while the page is stopped, so that late player events do not restart anything. */
    protected boolean mInterruptBlock;

    /**
     * mCurrentState is what the player last reported or what a reset set; mTargetState is what the
     * caller last asked for, or the end state reached on completion or error. They differ, for
     * example, after start() while the player is still preparing: target 3, current 1.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * Every constructor ends in initPlayerView, which calls the abstract createLayout before the
     * subclass constructor has run, so createLayout must not read fields the subclass sets itself.
     */
    public WubaBasePlayerView(Context context) {
        super(context);
        initPlayerView();
    }

    public WubaBasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayerView();
    }

    public WubaBasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayerView();
    }

    public WubaBasePlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPlayerView();
    }

    private void initPlayerView() {
        // Inflating with attachToRoot true adds the layout as children of this view, so the
        // findViewById below searches inside it.
        LayoutInflater.from(getContext()).inflate(createLayout(), this, true);
        mPlayerVideoView = findViewById(R.id.video_surface);
        // Without a video_surface no listener is set, and the commands below skip the player,
        // leaving the state fields as the only thing that changes.
        if (mPlayerVideoView == null) {
            return;
        }
        mPlayerVideoView.setOnPreparedListener(this);
        mPlayerVideoView.setOnCompletionListener(this);
        mPlayerVideoView.setOnErrorListener(this);
        mPlayerVideoView.setOnInfoListener(this);
        mPlayerVideoView.setOnBufferingUpdateListener(this);
        mPlayerVideoView.setOnSeekCompleteListener(this);
        // Idle, preparing, playing, paused and release arrive through this status listener rather
        // than the IMediaPlayer callbacks; each one sets mCurrentState before its hook runs, so a
        // hook that calls getCurrentState sees the new state.
        mPlayerVideoView.setOnPlayerStatusListener(new IMediaPlayer.OnPlayerStatusListener() {
            @Override
            public void onMediaPlayerIdle() {
                mCurrentState = STATE_IDLE;
                WubaBasePlayerView.this.onMediaPlayerIdle();
            }

            @Override
            public void onMediaPlayerPreparing(IMediaPlayer mp) {
                mCurrentState = STATE_PREPARING;
                WubaBasePlayerView.this.onMediaPlayerPreparing(mp);
            }

            @Override
            public void onMediaPlayerPlaying(IMediaPlayer mp) {
                mCurrentState = STATE_PLAYING;
                WubaBasePlayerView.this.onMediaPlayerPlaying(mp);
            }

            @Override
            public void onMediaPlayerPaused(IMediaPlayer mp) {
                mCurrentState = STATE_PAUSED;
                WubaBasePlayerView.this.onMediaPlayerPaused(mp);
            }

            @Override
            public void onMediaPlayerRelease() {
                mCurrentState = STATE_IDLE;
                WubaBasePlayerView.this.onMediaPlayerRelease();
            }
        });
    }

    /** The layout of the player; it must hold a WPlayerVideoView with id video_surface. */
    protected abstract int createLayout();

    /**
     * Subclasses say whether touch gestures on the player may change volume and brightness, and
     * how their media controller is shown and hidden.
     */
    protected abstract boolean enableTouchVolume();

    protected abstract boolean enableTouchBrightness();

    protected abstract void showMediaController();

    protected abstract void hideMediaController();

    public void setVideoPath(String path) {
        // The current state goes back to idle before the new path reaches the player, so
        // getDuration and getCurrentPosition read 0 until the player reports prepared again.
        mUri = path == null ? null : Uri.parse(path);
        mCurrentState = STATE_IDLE;
        if (mPlayerVideoView != null) {
            mPlayerVideoView.setVideoPath(path);
        }
    }

    /** Opens the set video again and plays it. */
    public void prepare() {
        // With a null mUri the path is not set again, and start only asks the player to play
        // whatever it already holds.
        if (mUri != null) {
            setVideoPath(mUri.toString());
        }
        start();
    }

    public void start() {
        // The target is set even without a player view, so isTargetPlaying answers true right
        // after start in every case.
        mTargetState = STATE_PLAYING;
        if (mPlayerVideoView != null) {
            mPlayerVideoView.start();
        }
    }

    public void pause() {
        mTargetState = STATE_PAUSED;
        if (mPlayerVideoView != null) {
            mPlayerVideoView.pause();
        }
    }

    /** Plays the video again from the start. */
    public void restart() {
        // stopPlayback runs first so both states are idle and the old stream is stopped before
        // prepare opens the same uri again and starts it.
        stopPlayback();
        prepare();
    }

    /** Opens the stream on a fresh player, e.g. after the network changed. */
    public void changePlayer() {
        restart();
    }

    public void stopPlayback() {
        // Both states become idle here, so isPaused and isTargetPlaying are false afterwards,
        // whatever the player did before.
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        if (mPlayerVideoView != null) {
            mPlayerVideoView.stopPlayback();
        }
    }

    public void release(boolean clearTargetState) {
        // Only with clearTargetState is the target reset; otherwise isTargetPlaying keeps its
        // answer across the release. mCurrentState is left to the status listener, which sets it
        // to idle on release.
        if (clearTargetState) {
            mTargetState = STATE_IDLE;
        }
        if (mPlayerVideoView != null) {
            mPlayerVideoView.release(clearTargetState);
        }
    }

    public boolean isPlaying() {
        // isPlaying asks the player itself, while isPaused and isTargetPlaying read the fields, so
        // they can disagree while a state change is still on its way from the player.
        return mPlayerVideoView != null && mPlayerVideoView.isPlaying();
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean isTargetPlaying() {
        return mTargetState == STATE_PLAYING;
    }

    /** Prepared, playing, paused, buffering or completed: position and duration are known. */
    public boolean isInPlaybackState() {
        return mPlayerVideoView != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int state) {
        // Writes the current state directly, bypassing the player's reports; the next player event
        // overwrites it.
        mCurrentState = state;
    }

    public int getTargetState() {
        return mTargetState;
    }

    public int getDuration() {
        // The player is not asked outside a playback state; while preparing, for example, duration
        // and position are both 0.
        return isInPlaybackState() ? mPlayerVideoView.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mPlayerVideoView.getCurrentPosition() : 0;
    }

    public void seekTo(int positionMs) {
        if (mPlayerVideoView != null) {
            mPlayerVideoView.seekTo(positionMs);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        if (mPlayerVideoView != null) {
            mPlayerVideoView.setAspectRatio(aspectRatio);
        }
    }

    /** Full screen is landscape. */
    public boolean isFullScreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Only the current state changes here, so a page that called start() before preparation
        // still sees target 3 in the hook.
        mCurrentState = STATE_PREPARED;
        onMediaPlayerPrepared(mp);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Both states become 5, so isTargetPlaying turns false once playback has run to its end.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        onMediaPlayerCompletion(mp);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Both states become -1, so isInPlaybackState is false and duration and position read 0
        // until a new path or stopPlayback sets them back to idle.
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        onMediaPlayerError(mp, what, extra);
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Info, buffering and seek-complete events leave the state fields alone and only reach
        // their hooks.
        onMediaPlayerInfo(mp, what, extra);
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        onMediaPlayerBufferingUpdate(mp, percent);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        onMediaPlayerSeekComplete(mp);
    }

    /**
     * The hooks are empty so that a subclass overrides only the events it needs; each runs after
     * the state fields have been updated.
     */
    protected void onMediaPlayerIdle() {
    }

    protected void onMediaPlayerPreparing(IMediaPlayer mp) {
    }

    protected void onMediaPlayerPrepared(IMediaPlayer mp) {
    }

    protected void onMediaPlayerPlaying(IMediaPlayer mp) {
    }

    protected void onMediaPlayerPaused(IMediaPlayer mp) {
    }

    protected void onMediaPlayerCompletion(IMediaPlayer mp) {
    }

    protected void onMediaPlayerRelease() {
    }

    protected void onMediaPlayerInfo(IMediaPlayer mp, int what, int extra) {
    }

    protected void onMediaPlayerError(IMediaPlayer mp, int what, int extra) {
    }

    protected void onMediaPlayerBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    protected void onMediaPlayerSeekComplete(IMediaPlayer mp) {
    }
}
