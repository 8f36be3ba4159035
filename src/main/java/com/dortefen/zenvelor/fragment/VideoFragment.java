/*
 * Hosts one video player view and the analytics around it: createFragment stores the arguments,
 * onCreateView inflates the layout and wires the player to a single listener, and the caller then
 * hands over the video data through bindVideoBean. bindVideoBean has effect only after
 * onCreateView, since it checks that the player exists; it stores the data, points the player at a
 * caching-proxy URL, decides whether to autoplay, and builds the share payload. The listener reads
 * that stored data and the share map to log user and playback events and report play errors. The
 * fragment lifecycle callbacks are forwarded to the player so it can start, stop and release with
 * the screen.
 */
package com.dortefen.zenvelor.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.walle.ext.share.ShareUtils;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.ActionUtils;
import com.dortefen.zenvelor.utils.ToastUtils;
import com.dortefen.zenvelor.utils.VideoLogs;
import com.dortefen.zenvelor.videocache.HttpProxyCacheServer;
import com.dortefen.zenvelor.widget.SimpleVideoListener;
import com.dortefen.zenvelor.widget.SimpleWubaVideoView;
import com.dortefen.zenvelor.widget.VideoException;
import com.dortefen.zenvelor.widget.VideoListener;

import java.util.HashMap;
import java.util.Map;

public class VideoFragment extends Fragment {

    private static final String TAG = VideoLogs.richTag("VideoFragment");

    /**
     * Video data from the last successful bindVideoBean; every listener callback skips its logging
     * while this is null.
     */
    private VideoBean.HeadvideoBean mHeadVideoBean;

    private SimpleWubaVideoView mWubaVideoView;
    /**
     * Share payload handed to ShareUtils; null when the video has no share data, which makes the
     * share click do nothing.
     */
    private Map<String, Object> mShareInfoBean;


    /**
     * Listener bound once in init; each callback runs the base behaviour first, then restarts or
     * shares where relevant, then logs an event tagged with the current video's params.
     */
    private VideoListener mVideoListener = new SimpleVideoListener() {

        @Override
        public void onVideoReplayClick(View view) {
            super.onVideoReplayClick(view);
            if (mWubaVideoView != null) {
                mWubaVideoView.restart();
            }
            //action
            if (mHeadVideoBean != null) {
                ActionUtils.actionLogBySplitParam(
                        "videoclick",
                        mHeadVideoBean.getParams(),
                        "replay"
                );
            }
        }

        @Override
        public void onVideoShareClick(View view) {
            super.onVideoShareClick(view);
            if (mShareInfoBean != null) {
                ShareUtils.share(getContext(), mShareInfoBean);
            }
            //action
            if (mHeadVideoBean != null) {
                ActionUtils.actionLogBySplitParam(
                        "shareclick0",
                        mHeadVideoBean.getParams(),
                        "invideo"
                );
            }
        }

        @Override
        public void onVideoPlayClick(View view, boolean playing) {
            super.onVideoPlayClick(view, playing);
            //action
            if (mHeadVideoBean != null) {
                ActionUtils.actionLogBySplitParam(
                        "videoclick",
                        mHeadVideoBean.getParams(),
                        playing ? "play" : "pause"
                );
            }
        }

        @Override
        public void onVideoScreenClick(View view, boolean screenFull) {
            super.onVideoScreenClick(view, screenFull);
            //action
            if (!(mHeadVideoBean == null || !screenFull)) {
                ActionUtils.actionLogBySplitParam(
                        "videoclick",
                        mHeadVideoBean.getParams(),
                        "full"
                );
            }
        }

        @Override
        public void onVideoPlayPrepared() {
            super.onVideoPlayPrepared();
            //action
            if (mHeadVideoBean != null) {
                ActionUtils.actionLogBySplitParam(
                        "videoload",
                        mHeadVideoBean.getParams(),
                        "success"
                );
            }
        }

        @Override
        public void onVideoPlayError(int what, int extra) {
            super.onVideoPlayError(what, extra);
            // Nothing is logged or reported for an error before any video is bound, because the
            // exception needs the video's params and URL.
            if (mHeadVideoBean == null) {
                return;
            }
            //action
            ActionUtils.actionLogBySplitParam(
                    "videoload",
                    mHeadVideoBean.getParams(),
                    "fail"
            );
            //send error to bugly
            VideoException exception = new VideoException(
                    mHeadVideoBean.getParams(),
                    mHeadVideoBean.getUrl(),
                    what,
                    extra
            );

            // Carries the player's what and extra codes together with the URL, so a reported error
            // can be matched to the video that failed.
            CatchUICrashManager.getInstance().sendToBugly(exception);

        }

        @Override
        public void onVideoPlayCompleted() {
            super.onVideoPlayCompleted();
            //action
            if (mHeadVideoBean != null) {
                ActionUtils.actionLogBySplitParam(
                        "videoendshow",
                        mHeadVideoBean.getParams()
                );
            }
        }

        @Override
        public void onVideoForward(boolean forwardByKey) {
            super.onVideoForward(forwardByKey);
            //action
            if (mHeadVideoBean != null) {
                ActionUtils.actionLogBySplitParam(
                        "videoforward",
                        mHeadVideoBean.getParams(),
                        forwardByKey ? "glide" : "drag"
                );
            }
        }

        @Override
        public void onVideoBackward(boolean backwardByKey) {
            super.onVideoBackward(backwardByKey);
            //action
            if (mHeadVideoBean != null) {
                ActionUtils.actionLogBySplitParam(
                        "videobackward",
                        mHeadVideoBean.getParams(),
                        backwardByKey ? "glide" : "drag"
                );
            }
        }
    };

    /**
     * Arguments are attached before the fragment is added, so they are restored with it after
     * recreation.
     */
    public static VideoFragment createFragment(Bundle bundle) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        init(view);
        return view;
    }

    private void init(View contentView) {
        // The bound listener stays attached for the view's whole life, and onCreate runs before
        // any data is bound.
        mWubaVideoView = (SimpleWubaVideoView) contentView.findViewById(R.id.video_view);
        mWubaVideoView.bindVideoListener(mVideoListener);
        mWubaVideoView.onCreate();
    }

    public void bindVideoBean(VideoBean.HeadvideoBean headvideoBean) {
        // A no-op when called before onCreateView or with null data, so a caller must wait until
        // the view exists.
        if (mWubaVideoView != null && headvideoBean != null) {
            mHeadVideoBean = headvideoBean;

            //action
            ActionUtils.actionLogBySplitParam(
                    "videoshow",
                    headvideoBean.getParams()
            );

            mWubaVideoView.setVideoTitle(headvideoBean.getTitle());
            mWubaVideoView.setVideoCover(headvideoBean.getPicurl());

            // video
            String realPlayUrl = headvideoBean.getUrl();
            VideoLogs.d(TAG, "真正的视频播放地址：" + realPlayUrl);

            // The player is given the proxy URL rather than the real one, so playback goes through
            // the local cache server.
            String referUrl = HttpProxyCacheServer.getInstance(getContext()).getProxyUrl(realPlayUrl);
            VideoLogs.d(TAG, "代理后的播放地址：" + referUrl);
            mWubaVideoView.setVideoPath(referUrl);

            //start
            if (NetUtils.isConnect(getContext())) {
                if (NetUtils.isWifi(getContext()) && headvideoBean.isAutoplay()) {
                    mWubaVideoView.start();
                } else if (!NetUtils.isWifi(getContext()) && headvideoBean.isAutoplay()) {
                    mWubaVideoView.showNotWifiDialog();
                }
            } else {
                ToastUtils.toastShort(getContext(), "无网络");
            }

            //share
            bindVideoShare(headvideoBean.getVideoshare());
        }
    }


    /**
     * Rebuilds the share map from the share data on each bind; the share button is shown only when
     * share data exists.
     */
    private void bindVideoShare(VideoBean.HeadvideoBean.VideoshareBean videoshareBean) {

        if (videoshareBean != null) {
            mShareInfoBean = new HashMap<>();
            mShareInfoBean.put("placeholder", videoshareBean.getPlaceholder());
            mShareInfoBean.put("extshareto", videoshareBean.getShareto());
            mShareInfoBean.put("content", videoshareBean.getContent());
            mShareInfoBean.put("url", videoshareBean.getUrl());
            // The shared image is the video's own cover, not a field of the share data.
            mShareInfoBean.put("picUrl", mHeadVideoBean.getPicurl());
            mShareInfoBean.put("title", videoshareBean.getTitle());
        } else {
            mShareInfoBean = null;
        }

        if (mWubaVideoView != null) {
            mWubaVideoView.setShareVisible(videoshareBean != null);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including an undefined one, is passed on as
        // landscape.
        boolean isLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        mWubaVideoView.onScreenConfigChanged(isLandscape);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The player is null only before onCreateView, so these guards keep lifecycle calls from
        // failing without a view.
        if (mWubaVideoView != null) {
            mWubaVideoView.onStart();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWubaVideoView != null) {
            mWubaVideoView.onStop();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWubaVideoView != null) {
            mWubaVideoView.onDestory();
        }

    }

}
