/*
 * Plays one video described by a JSON string in the "protocol" intent extra. onCreate sets up the
 * title bar and calls init, which binds the player view to mListener and hands the parsed
 * HeadvideoBean to bindVideoBean. Remote http URLs are played through HttpProxyCacheServer and
 * start on their own only on Wi-Fi with autoplay set; other paths start at once. Activity
 * lifecycle calls are passed on to the player view. Rotation swaps between the activity title bar
 * in portrait and the player's own top bar in landscape, and back in fullscreen returns to
 * portrait.
 */
package com.dortefen.zenvelor.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.ScreenUtils;
import com.dortefen.zenvelor.utils.ToastUtils;
import com.dortefen.zenvelor.videocache.HttpProxyCacheServer;
import com.dortefen.zenvelor.widget.HouseWubaVideoView;
import com.dortefen.zenvelor.widget.SimpleVideoListener;
import com.dortefen.zenvelor.widget.VideoException;

/**
 * 通用视频播放界面
 */
public class SimpleVideoActivity extends BaseActivity {

    private TitlebarHolder mTitlebarHolder;
    private HouseWubaVideoView mWubaVideoView;
    private Context mContext;
    private VideoBean.HeadvideoBean mHeadVideoBean; // 当前视频bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.detail_video_layout);
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setVisibility(View.VISIBLE);
        mTitlebarHolder.mTitleTextView.setText("详情");
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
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
        // When finishing, the player is released here already; onStop and onDestroy below call the
        // same player methods again afterwards.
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
        // The view must be found and bound before initData, because bindVideoBean does nothing
        // while mWubaVideoView is null.
        mWubaVideoView = (HouseWubaVideoView) findViewById(R.id.video);
        mWubaVideoView.bindVideoListener(mListener);
        mWubaVideoView.onCreate();
        mWubaVideoView.setShareVisible(false);
        initData();
    }

    /**
     * A missing extra leaves the player without a video, and malformed JSON is caught and only
     * logged, so the screen stays open but empty.
     */
    private void initData() {
        String protocol = getIntent().getStringExtra("protocol");
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        try {
            VideoBean.HeadvideoBean videoBean = new Gson().fromJson(protocol, VideoBean.HeadvideoBean.class);
            if (videoBean != null) {
                bindVideoBean(videoBean);
            }
        } catch (Exception e) {
            LOGGER.e("WubaVideo", "视频数据解析错误：" + e);
        }
    }

    /**
     * Stores the bean for the listener's error reports and action logging; a hidden rotate button
     * also turns off the orientation sensor.
     */
    public void bindVideoBean(VideoBean.HeadvideoBean videobean) {
        if (mWubaVideoView != null && videobean != null) {
            mHeadVideoBean = videobean;
            mWubaVideoView.setVideoTitle(videobean.getTitle());
            mWubaVideoView.setVideoCover(videobean.getPicurl());
            mWubaVideoView.setRotateVisible(!videobean.isHideRotateButton());
            mWubaVideoView.setOrientationSenserAvailable(!videobean.isHideRotateButton());
            String videoUrl = videobean.getUrl();
            LOGGER.d("真正的视频播放地址：" + videoUrl);
            if (videoUrl == null) {
                LOGGER.e("WubaVideo", "视频播放地址为空");
            } else if (!videoUrl.startsWith("http")) {
                mWubaVideoView.setVideoPath(videoUrl);
                mWubaVideoView.showTopBar(false);
                mWubaVideoView.start();
            } else {
                // Remote URLs are rewritten through the cache server before being handed to the
                // player.
                String proxyUrl = HttpProxyCacheServer.getInstance(this).getProxyUrl(videoUrl);
                LOGGER.d("代理后的播放地址：" + proxyUrl);
                mWubaVideoView.setVideoPath(proxyUrl);
                mWubaVideoView.showTopBar(false);
                // Wi-Fi with autoplay starts playback, mobile data with autoplay shows the
                // not-Wi-Fi dialog, no autoplay waits for the user, and no connection only shows a
                // toast.
                if (NetUtils.isConnect(this)) {
                    if (NetUtils.isWifi(this) && videobean.isAutoplay()) {
                        mWubaVideoView.start();
                    } else if (!NetUtils.isWifi(this) && videobean.isAutoplay()) {
                        mWubaVideoView.showNotWifiDialog();
                    }
                } else {
                    ToastUtils.toastShort(mContext, "无网络");
                }
            }
            // Runs after every branch and overrides the showTopBar(false) calls above: if
            // isHideTitle is true, the activity title bar hides and the player's top bar shows,
            // and otherwise the reverse.
            mTitlebarHolder.mTitleView.setVisibility(videobean.isHideTitle() ? View.GONE : View.VISIBLE);
            mWubaVideoView.showTopBar(videobean.isHideTitle());
        }
    }

    /**
     * Each callback calls super first, then acts on mHeadVideoBean, which stays null until
     * bindVideoBean succeeds.
     */
    private SimpleVideoListener mListener = new SimpleVideoListener() {
        @Override
        public void onVideoReplayClick(View v) {
            super.onVideoReplayClick(v);
            if (mWubaVideoView != null) {
                mWubaVideoView.restart();
            }
        }

        @Override
        public void onVideoPlayError(int err, int subErr) {
            super.onVideoPlayError(err, subErr);
            if (mHeadVideoBean == null) {
                return;
            }
            // Playback errors are wrapped with the video's params, URL and both error codes and
            // reported through the crash manager.
            VideoException exception = new VideoException(mHeadVideoBean.getParams(), mHeadVideoBean.getUrl(), err, subErr);
            CatchUICrashManager.getInstance().sendToBugly(exception);
        }

        @Override
        public void onVideoPlayCompleted() {
            super.onVideoPlayCompleted();
            if (mWubaVideoView != null) {
                // Rotation is locked once playback ends; onVideoPlayPrepared turns it back on for
                // the next play unless the rotate button is hidden.
                mWubaVideoView.setOrientationSenserAvailable(false);
            }
            if (mHeadVideoBean != null) {
                ActionLogUtils.writeActionLog(mContext, mHeadVideoBean.getPagetype(), mHeadVideoBean.getActiontype(),
                        mHeadVideoBean.getCateid(), mHeadVideoBean.getParams());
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
        // Any orientation other than portrait, undefined included, is treated as fullscreen.
        boolean isFullScreen = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        mWubaVideoView.onScreenConfigChanged(isFullScreen);
        if (isFullScreen) {
            landscapeMode();
        } else {
            portraitMode();
        }
    }

    private void portraitMode() {
        if (mTitlebarHolder != null) {
            mTitlebarHolder.mTitleView.setVisibility(View.VISIBLE);
        }
        if (mWubaVideoView != null) {
            mWubaVideoView.showTopBar(false);
        }
    }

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
        // In fullscreen the first back only forces portrait; the screen closes only when back is
        // pressed while not fullscreen.
        if (ScreenUtils.isFullScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }

    }
}
