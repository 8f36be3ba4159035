package com.dortefen.wplayer.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dortefen.wplayer.cache.LogUtils;
import com.dortefen.wplayer.player.IMediaPlayer;

/**
 * A video view over the system MediaPlayer, drawn on a TextureView. start before the player is
 * prepared is remembered and done once it is. Listeners receive the player as an IMediaPlayer.
 */
public class WPlayerVideoView extends FrameLayout {
    private static final String TAG = "WPlayerVideoView";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * How a live stream keeps up: follow the video timing, or drop late frames.
     */
    public enum kWBWFollowVideo {
        kWBW_follow_video,
        kWBW_drop_frame
    }

    /**
     * Playback progress, every half second while playing.
     */
    public interface OnPlayProgressListener {
        void updatePlayProgress(int currentPosition, int duration, float progress);
    }

    private final TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private final PlayerAdapter mPlayerAdapter = new PlayerAdapter();
    private Uri mUri;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private int mAspectRatio;
    private int mRender;
    private int mPlayerType;
    private boolean mUseBuffing;
    private long mBufferSize;
    private boolean mIsLive;
    private boolean mUseMediacodec;
    private kWBWFollowVideo mFollowType = kWBWFollowVideo.kWBW_follow_video;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnPlayerStatusListener mOnPlayerStatusListener;
    private OnPlayProgressListener mOnPlayProgressListener;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOnPlayProgressListener != null && isPlaying()) {
                int duration = getDuration();
                int position = getCurrentPosition();
                mOnPlayProgressListener.updatePlayProgress(position, duration, duration > 0 ? position / (float) duration : 0f);
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public WPlayerVideoView(Context context) {
        this(context, null);
    }

    public WPlayerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurface = new Surface(surface);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                } else {
                    openVideo();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        releasePlayer(false);
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mCurrentState = STATE_PREPARED;
            mp.setVolume(mLeftVolume, mRightVolume);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mPlayerAdapter);
            }
            fitVideo(mp.getVideoWidth(), mp.getVideoHeight());
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            mCurrentState = STATE_COMPLETED;
            mTargetState = STATE_COMPLETED;
            removeCallbacks(mProgressRunnable);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mPlayerAdapter);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            LogUtils.e(TAG, "play error " + what + "/" + extra + " for " + mUri);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            removeCallbacks(mProgressRunnable);
            if (mOnErrorListener != null && mOnErrorListener.onError(mPlayerAdapter, what, extra)) {
                return true;
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mPlayerAdapter);
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> mOnInfoListener != null && mOnInfoListener.onInfo(mPlayerAdapter, what, extra));
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mPlayerAdapter, percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mPlayerAdapter);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> fitVideo(width, height));
        try {
            player.setDataSource(getContext(), mUri);
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            mCurrentState = STATE_PREPARING;
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onMediaPlayerPreparing(mPlayerAdapter);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "open " + mUri + " failed: " + e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mPlayerAdapter, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Sizes the picture to fit inside the view at the video's aspect; ratio 0 or more follows the
     * video, a negative ratio fills the view.
     */
    private void fitVideo(int videoWidth, int videoHeight) {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        if (mAspectRatio < 0) {
            params.width = width;
            params.height = height;
        } else if (videoWidth * height > width * videoHeight) {
            params.width = width;
            params.height = width * videoHeight / videoWidth;
        } else {
            params.height = height;
            params.width = height * videoWidth / videoHeight;
        }
        mTextureView.setLayoutParams(params);
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onMediaPlayerPlaying(mPlayerAdapter);
            }
            removeCallbacks(mProgressRunnable);
            post(mProgressRunnable);
        } else if (mMediaPlayer == null && mUri != null && mCurrentState != STATE_ERROR) {
            openVideo();
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            removeCallbacks(mProgressRunnable);
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onMediaPlayerPaused(mPlayerAdapter);
            }
        }
        mTargetState = STATE_PAUSED;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignore) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            removeCallbacks(mProgressRunnable);
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onMediaPlayerIdle();
            }
        }
    }

    /**
     * Frees the player; clearTargetState also forgets a pending start.
     */
    public void release(boolean clearTargetState) {
        releasePlayer(clearTargetState);
    }

    private void releasePlayer(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            removeCallbacks(mProgressRunnable);
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
            if (mOnPlayerStatusListener != null) {
                mOnPlayerStatusListener.onMediaPlayerRelease();
            }
        }
    }

    /**
     * Stops playing when the page goes to the background; start resumes it.
     */
    public void stopBackgroundPlay() {
        pause();
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Live streams cannot seek.
     */
    public void seekTo(int positionMs) {
        if (isInPlaybackState() && !mIsLive) {
            mMediaPlayer.seekTo(positionMs);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        if (mMediaPlayer != null && isInPlaybackState()) {
            fitVideo(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    /**
     * The render kind the caller asks for; this view always renders on a TextureView.
     */
    public void setRender(int render) {
        mRender = render;
    }

    /**
     * The decoder kind the caller asks for; the system player serves every kind.
     */
    public void setPlayer(int playerType) {
        mPlayerType = playerType;
    }

    /**
     * Whether to buffer ahead, and how many bytes at most.
     */
    public void setIsUseBuffing(boolean useBuffing, long bufferSize) {
        mUseBuffing = useBuffing;
        mBufferSize = bufferSize;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    /**
     * Whether hardware decoding is wanted; the system player chooses its decoder itself.
     */
    public void setUserMeidacodec(boolean useMediacodec) {
        mUseMediacodec = useMediacodec;
    }

    public void followType(kWBWFollowVideo followType) {
        mFollowType = followType;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnPlayerStatusListener(IMediaPlayer.OnPlayerStatusListener listener) {
        mOnPlayerStatusListener = listener;
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        mOnPlayProgressListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * The current system player seen as an IMediaPlayer.
     */
    private class PlayerAdapter implements IMediaPlayer {
        @Override
        public void start() {
            WPlayerVideoView.this.start();
        }

        @Override
        public void pause() {
            WPlayerVideoView.this.pause();
        }

        @Override
        public boolean isPlaying() {
            return WPlayerVideoView.this.isPlaying();
        }

        @Override
        public long getDuration() {
            return WPlayerVideoView.this.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return WPlayerVideoView.this.getCurrentPosition();
        }

        @Override
        public int getVideoWidth() {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
        }
    }
}
