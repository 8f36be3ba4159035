/*
 * Shows a preview of one picked video and lets the user confirm it with the title bar's send
 * button. The VideoItem arrives as the "VIDEO_PLAY" intent extra and is turned into a
 * HeadvideoBean. bindVideoBean then feeds it to the embedded player, which plays local paths at
 * once and sends http addresses through the caching proxy. Lifecycle callbacks are forwarded to
 * the player view, and orientation changes swap the activity title bar for the player's own top
 * bar. Send returns the same VideoItem with RESULT_OK; back uses the default handling unless the
 * screen is full screen.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.video.model.VideoItem;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.ScreenUtils;
import com.dortefen.zenvelor.videocache.HttpProxyCacheServer;
import com.dortefen.zenvelor.widget.HouseWubaVideoView;
import com.dortefen.zenvelor.widget.SimpleVideoListener;

public class IMVideoPlayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 播放使用的videobean
     */
    private VideoBean.HeadvideoBean mHeadVideoBean;

    /**
     * 内置播放器
     */
    private HouseWubaVideoView mWubaVideoView;
    private Context mContext;
    private TitlebarHolder mTitlebarHolder;
    /**
     * Used only by portraitMode to post its delayed restore; isFinished is tied to isFinishing of
     * this activity.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return IMVideoPlayActivity.this == null || IMVideoPlayActivity.this.isFinishing();
        }
    };

    /**
     * The item read from the intent, handed back unchanged as the send result; it stays null if
     * the extra was missing.
     */
    private VideoItem mVideoItem;
    /**
     * Request code the picker uses to start this screen; VideoSelectActivity checks it in
     * onActivityResult.
     */
    public static final int VIDEO_PLAY_REQUEST = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.detail_video_layout);

        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setVisibility(View.VISIBLE);
        // The title text is cleared; the video's title is given to the player view in
        // bindVideoBean instead.
        mTitlebarHolder.mTitleTextView.setText("");
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setOnClickListener(this);
        mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mRightBtn.setText("发送");
        mTitlebarHolder.mRightBtn.setTextColor(getResources().getColor(R.color.zenvelor_white));
        mTitlebarHolder.mRightBtn.setBackground(getResources().getDrawable(R.drawable.im_btn_image_container_bg));
        mTitlebarHolder.mRightBtn.setOnClickListener(this);
        // init must run after setContentView and the title bar setup, because it looks up the
        // player view and bindVideoBean toggles mTitlebarHolder.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWubaVideoView != null) {
            mWubaVideoView.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is stopped and released here only when the activity is closing, so a pause
        // with another screen on top keeps it alive for onStart.
        if (mWubaVideoView != null && isFinishing()) {
            mWubaVideoView.onStop();
            mWubaVideoView.onDestory();
        }
    }

    @Override
    public void onStop() {
        if (mWubaVideoView != null) {
            mWubaVideoView.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mWubaVideoView != null) {
            mWubaVideoView.onDestory();
        }
        super.onDestroy();
    }

    private void init() {
        mWubaVideoView = findViewById(R.id.video);
        mWubaVideoView.bindVideoListener(mListener);
        mWubaVideoView.onCreate();
        mWubaVideoView.setShareVisible(false);
        // initData runs last because bindVideoBean returns early while mWubaVideoView is still
        // null.
        initData();
    }

    /**
     * 读取传入的视频数据
     */
    private void initData() {
        VideoItem videoItem = (VideoItem) getIntent().getSerializableExtra("VIDEO_PLAY");
        // Without the extra nothing is bound, the player stays empty and mVideoItem stays null, so
        // send would return a null item.
        if (videoItem == null) {
            return;
        }
        mVideoItem = videoItem;
        bindVideoBean(convertVideoBean(videoItem));
    }

    private VideoBean.HeadvideoBean convertVideoBean(VideoItem videoItem) {
        VideoBean.HeadvideoBean headvideoBean = new VideoBean.HeadvideoBean();
        headvideoBean.setTitle(videoItem.title);
        // The video path doubles as the cover picture address; rotation is allowed, autoplay is on
        // and the title is shown.
        headvideoBean.setPicurl(videoItem.videoPath);
        headvideoBean.setHideRotateButton(false);
        headvideoBean.setUrl(videoItem.videoPath);
        headvideoBean.setAutoplay(true);
        headvideoBean.setHideTitle(false);
        return headvideoBean;
    }

    public void bindVideoBean(VideoBean.HeadvideoBean headvideoBean) {
        if (mWubaVideoView == null || headvideoBean == null) return;
        mHeadVideoBean = headvideoBean;
        //视频播放器处理
        mWubaVideoView.setVideoTitle(headvideoBean.getTitle());
        mWubaVideoView.setVideoCover(headvideoBean.getPicurl());
        // The rotate button and the orientation sensor follow the same flag; with the values from
        // convertVideoBean both are on.
        mWubaVideoView.setRotateVisible(!headvideoBean.isHideRotateButton());
        mWubaVideoView.setOrientationSenserAvailable(!headvideoBean.isHideRotateButton());
        String videoPath = headvideoBean.getUrl();
        LOGGER.d("真正的视频播放地址：" + videoPath);
        if (!videoPath.startsWith("http")) {
            //如果是本地文件地址，直接加载播放就行了
            mWubaVideoView.setVideoPath(videoPath);
            mWubaVideoView.showTopBar(false);
            mWubaVideoView.start();
        } else {
            //视频地址proxy
            videoPath = HttpProxyCacheServer.getInstance(this).getProxyUrl(videoPath);
            LOGGER.d("代理后的播放地址：" + videoPath);
            mWubaVideoView.setVideoPath(videoPath);
            mWubaVideoView.showTopBar(false);
            // Playback starts by itself only on Wi-Fi with autoplay; on another network with
            // autoplay the player asks first through its dialog; offline only a toast shows;
            // without autoplay nothing starts.
            if (NetUtils.isConnect(this)) {
                if (NetUtils.isWifi(this) && headvideoBean.isAutoplay()) {
                    mWubaVideoView.start();
                } else if (!NetUtils.isWifi(this) && headvideoBean.isAutoplay()) {
                    mWubaVideoView.showNotWifiDialog();
                }
            } else {
                ToastUtils.toastShort(IMVideoPlayActivity.this, "无网络");
            }
        }
        // These two calls override the earlier showTopBar(false): with isHideTitle false (the
        // convertVideoBean value) the activity title bar shows and the player top bar is hidden,
        // and the reverse when true.
        mTitlebarHolder.mTitleView.setVisibility(headvideoBean.isHideTitle() ? View.GONE : View.VISIBLE);
        mWubaVideoView.showTopBar(headvideoBean.isHideTitle());
    }

    private SimpleVideoListener mListener = new SimpleVideoListener() {
        @Override
        public void onVideoReplayClick(View view) {
            super.onVideoReplayClick(view);
            if (mWubaVideoView != null) {
                mWubaVideoView.restart();
            }
        }

        @Override
        public void onVideoPlayError(int what, int extra) {
            super.onVideoPlayError(what, extra);
        }

        @Override
        public void onVideoPlayCompleted() {
            super.onVideoPlayCompleted();
            if (mWubaVideoView != null) {
                // After the video ends the sensor is switched off so turning the device no longer
                // flips the screen; onVideoPlayPrepared switches it back on.
                mWubaVideoView.setOrientationSenserAvailable(false);
            }
        }

        @Override
        public void onVideoPlayPrepared() {
            super.onVideoPlayPrepared();
            if (mHeadVideoBean != null) {
                mWubaVideoView.setOrientationSenserAvailable(!mHeadVideoBean.isHideRotateButton());
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, is treated as landscape.
        boolean isLandScape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        mWubaVideoView.onScreenConfigChanged(isLandScape);
        if (isLandScape) {
            landscapeMode();
        } else {
            portraitMode();
        }
    }

    /**
     * 竖屏
     */
    private void portraitMode() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Unlike landscapeMode, the title bar and player top bar are restored 20 ms later through
        // mHandler, after the full-screen flag is cleared.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTitlebarHolder != null) {
                    mTitlebarHolder.mTitleView.setVisibility(View.VISIBLE);
                }
                if (mWubaVideoView != null) {
                    mWubaVideoView.showTopBar(false);
                }
            }
        }, 20);
    }

    /**
     * 全屏
     */
    private void landscapeMode() {
        if (mTitlebarHolder != null) {
            mTitlebarHolder.mTitleView.setVisibility(View.GONE);
        }
        if (mWubaVideoView != null) {
            mWubaVideoView.showTopBar(true);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only requests portrait; a later back press leaves the screen.
        if (ScreenUtils.isFullScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        if (btnId == mTitlebarHolder.mLeftBtn.getId()) {
            // The left button logs, then goes through the same full-screen rule as the hardware
            // back key.
            ActionLogUtils.writeActionLog("im", "videoback", "-");
            onBackPressed();
        } else if (btnId == mTitlebarHolder.mRightBtn.getId()) {
            ActionLogUtils.writeActionLog("im", "videosend", "-");
            // The item goes back under VideoSelectFragment.VIDEO_PLAY, the same key it arrived
            // under, and VideoSelectActivity forwards this intent as its own result.
            Bundle bundle = new Bundle();
            bundle.putSerializable(VideoSelectFragment.VIDEO_PLAY, mVideoItem);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }
}
