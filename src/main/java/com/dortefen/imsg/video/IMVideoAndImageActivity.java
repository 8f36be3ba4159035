/*
 * Full-screen viewer for one chat video message, opened from a chat card. onCreate reads the
 * launch extras in initData, then asks the IM message handle for the message, and CommonCallback
 * hands the first result to setViewData on the UI thread. setViewData loads the thumbnail with an
 * entry animation built from the card's rectangle; on first show a successful load starts
 * autoPlay. autoPlay plays a local file when one exists. Otherwise downloadAndPlay checks the file
 * with the server and internalDownloadAndPlay downloads it and plays it. isBackground, set by
 * animateExit, keeps late download results from starting playback after the user has left.
 */
package com.dortefen.imsg.video;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.download.FileDownloadCore;
import com.dortefen.imsg.download.FileDownloadListener;
import com.dortefen.imsg.download.FileRequest;
import com.dortefen.imsg.download.FileResponse;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.utils.ImageUtil;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.imsg.utils.WRTCNetworkUtil;
import com.dortefen.imsg.video.views.AnimateParam;
import com.dortefen.imsg.video.views.GmacsNewDialog;
import com.dortefen.imsg.video.views.IMAnimatedImageView;
import com.dortefen.imsg.video.views.IMBaseVideoView;
import com.dortefen.imsg.video.views.ProgressView;
import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.utils.ScreenUtils;
import com.dortefen.zenvelor.widget.SimpleVideoListener;

import java.io.File;
import java.util.List;

/**
 * Implements IVideoImageView so the static CommonCallback can reach it through getActivity and
 * setViewData. It also listens for the video controller showing or hiding, to keep the close icon
 * in step.
 */
public class IMVideoAndImageActivity extends FragmentActivity implements IVideoImageView, IMBaseVideoView.OnMediaPlayControllerVisibleListener {

    //根部的布局
    private RelativeLayout mLayout;
    boolean isMute;
    /**
     * Set to true only in animateExit. Both download paths check it before calling playFile, so a
     * download that finishes during the exit animation does not start the video.
     */
    protected boolean isBackground;

    private String mUserId;
    private int mUserSource;
    /**
     * These three pixel sizes come from dimension resources in initData and bound the thumbnail
     * size that ImageUtil.getVideoImageScaleSize computes in setViewData.
     */
    private int thumbnailMinSize;
    private int thumbnailMaxHeight;
    private int thumbnailMaxWidth;
    // 第一次加载时skip动画效果
    private boolean mFirstShown = true;
    /**
     * Taken from the "mediaLocalId" extra, defaulting to 0, and used as the starting id when
     * fetching the message.
     */
    private long beginLocalId;

    // 缩略图
    private IMAnimatedImageView imageView;

    // 加载进度
    private ProgressView progressView;

    // 视频的展示
    private IMBaseVideoView videoView;

    /**
     * Assigned in setViewData for any message content, before the video type check.
     */
    IMMessage mMessage;
    private ImageView mCloseIcon;
    /**
     * Used to size error dialogs at 72% of the screen width: for 1080 px that is Math.round(777.6)
     * = 778.
     */
    private int screenWidth;
    private PermissionsResultAction mPermissionsResultAction;

    //---------chatcard, start
    private int chatCardWidth;
    /**
     * The card's size and position come from int extras that default to 0. They are handed to
     * AnimateParam so the thumbnail can animate from the card's place in the chat.
     */
    private int chatCardHeight;
    private int chatCardX;
    private int chatCardY;
    /**
     * Parcelable extra; it is null when the launcher did not supply one, and is passed as is to
     * the thumbnail view.
     */
    private RectF overClip;
    //---------chatcard, end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The translucent status and navigation flags are set before setContentView, so the layout
        // is drawn under the system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.im_media_video_layout);
        // initData must run before fetchMediaMessages, because the fetch uses mUserId, mUserSource
        // and beginLocalId.
        initData();
        // The callback must exist before fetchMediaMessages, which passes it to the message
        // handle.
        mCommonCallback = new CommonCallback(this);
        mLayout = (RelativeLayout) findViewById(R.id.activity_image_layout);
        videoView = (IMBaseVideoView) findViewById(R.id.video_view);
        // Routes playback errors to mListener, which shows an error dialog.
        videoView.bindVideoListener(mListener);
        videoView.onCreate();
        videoView.setOnMediaPlayControllerVisibleListener(this);
        imageView = (IMAnimatedImageView) findViewById(R.id.thumbnail_image);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        // Stays hidden until a download starts or the cover is shown again.
        progressView.setVisibility(View.GONE);
        fetchMediaMessages(beginLocalId);
    }

    private void initData() {
        // Runtime permission requests apply only from API 23. The request does not block anything:
        // the extras below are read whether or not access is granted, and a denial only shows a
        // toast.
        if (Build.VERSION.SDK_INT >= 23) {
            if (mPermissionsResultAction == null) {
                mPermissionsResultAction = new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtils.toastShort(R.string.permission_storage_read);
                    }
                };
            }
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, mPermissionsResultAction);
        }
        Intent intent = getIntent();
        mUserId = intent.getStringExtra("userId");
        // -1 is the fallback source when the extra is absent.
        mUserSource = intent.getIntExtra("userSource", -1);
        beginLocalId = intent.getLongExtra("mediaLocalId", 0);
        chatCardWidth = intent.getIntExtra("width",0);
        chatCardHeight = intent.getIntExtra("height",0);
        chatCardX = intent.getIntExtra("x",0);
        chatCardY = intent.getIntExtra("y",0);
        overClip = intent.getParcelableExtra("overClip");

        isMute = getIntent().getBooleanExtra("isMute", false);
        // getDimensionPixelOffset truncates the scaled dimension to whole pixels.
        thumbnailMaxWidth = getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_width);
        thumbnailMaxHeight = getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_height);
        thumbnailMinSize = getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_min_size);
        screenWidth =ScreenUtils.getScreenWidth(this);
    }

    /**
     * Static, so it holds only the IVideoImageView interface and not an implicit reference to the
     * enclosing activity.
     */
    private static class CommonCallback implements ICallback<Object> {
        IVideoImageView videoImageView;

        public CommonCallback(IVideoImageView videoImageView) {
            this.videoImageView = videoImageView;
        }

        @Override
        public void callback(final Object event) {
            // Drops the result when there is no view or activity to deliver it to.
            if (videoImageView == null || videoImageView.getActivity() == null) {
                return;
            }
            // setViewData changes views, so delivery is moved to the UI thread.
            videoImageView.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event == null) {
                        return;
                    }
                    // The event is expected to be a List; only its first element is shown.
                    List<Object> result = (List<Object>) event;
                    videoImageView.setViewData(result.get(0));
                }
            });
        }
    }

    private CommonCallback mCommonCallback;

    /**
     * Reports the activity's finishing state to WubaHandler through isFinished.
     */
    WubaHandler mWubaHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return isFinishing();
        }
    };

    /**
     * Switches to a black background and clears mFirstShown, then chooses between a local file and
     * a download. The choice is posted to mWubaHandler instead of run inline.
     */
    private void autoPlay(final IMVideoMsg videoMsg, final ProgressView progressView, final IMBaseVideoView videoView) {
        mLayout.setBackgroundColor(Color.BLACK);
        mFirstShown = false;
        final String localPath = getLocalValidPath(videoMsg.getNetworkPath(), videoMsg.getLocalValidPath());
        mWubaHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty result from getLocalValidPath means no usable file on disk, so the
                // video has to be fetched.
                if (TextUtils.isEmpty(localPath)) {
                    downloadAndPlay(videoMsg, progressView, videoView);
                } else {
                    playFile(localPath);
                }
            }
        });
    }
    /**
     * 根据视频本地地址播放视频
     *
     * @param playPath 本地视频地址
     */
    private void playFile(String playPath) {
        // Resets the progress ball to idle and hides it before the video starts, so it does not
        // sit on top of the playing video.
        progressView.setState(ProgressView.STATE_IDLE);
        progressView.setVisibility(View.GONE);
        videoView.setVideoPath(playPath);
        videoView.start();
    }

    private void fetchMediaMessages(long beginLocalId) {
        // The reply comes back through mCommonCallback, and setViewData ends up with the first
        // message.
        IMClient.getIMMessageHandle().getMessage(mUserId, mUserSource, beginLocalId, mCommonCallback);
    }

    /**
     * On a playback error it shows a dialog. The text is the network error string when no network
     * is available, otherwise the video-damaged string.
     */
    private SimpleVideoListener mListener = new SimpleVideoListener() {
        @Override
        public void onVideoPlayError(int what, int extra) {
            super.onVideoPlayError(what, extra);
            WubaDialog.Builder builder = new WubaDialog.Builder(IMVideoAndImageActivity.this);
            builder.setTitle("提示").
                    setMessage(!WRTCNetworkUtil.isNetworkAvailable() ? R.string.im_video_network_error : R.string.video_damage).
                    setPositiveButton(R.string.quit_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    };

    //设置大图片数据
    @Override
    public void setViewData(Object object) {
        // A null message leaves the screen as it is.
        if (object == null) {
            return;
        }
        Message message = (Message) object;
        IMMessage im = message.getMsgContent();
        mMessage = im;

        // Non-video messages stop here, so no listeners or thumbnail are set up for them.
        if (!(im instanceof IMVideoMsg)) {
            return;
        }
        final IMVideoMsg videoMsg = (IMVideoMsg) im;
        // The progress ball shows in the paused state when the cover comes back. Tapping it runs
        // autoPlay again, which replays the local file or downloads again.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoPlay(videoMsg, progressView, videoView);
            }
        });
        imageView.setOverClip(overClip);
        // Carries the chat card's geometry and the first-show flag into the thumbnail's animation.
        imageView.setAnimateParam(new AnimateParam(chatCardWidth,chatCardHeight,chatCardX,chatCardY,200,mFirstShown));

        // Of the four values returned, only indexes 2 and 3 are used below, as image width and
        // height. makeUpUrl takes them in height-then-width order.
        int[] res = ImageUtil.getVideoImageScaleSize(videoMsg.getThumbnailWidth(), videoMsg.getThumbnailHeight(), thumbnailMaxWidth, thumbnailMaxHeight, thumbnailMinSize);
        final int realW = res[0];
        final int realH = res[1];
        final int imageW = res[2];
        final int imageH = res[3];

        if (message.isSentBySelf && videoMsg.getThumbnailLocalUrl().startsWith("/")) {
            imageView.setImageUrl("file://" + videoMsg.getThumbnailLocalUrl());
        } else {
            imageView.setImageUrl(ImageUtil.makeUpUrl(videoMsg.getThumbnailUrl(), imageH, imageW));
        }
        // Registered only while mFirstShown is true. A successful first load starts playback, and
        // a failed first load closes the viewer.
        if (mFirstShown) {
            imageView.setOnImageLoadListener(new IMAnimatedImageView.OnImageLoadListener() {
                @Override
                public void onLoadingSucceed() {
                    mLayout.setBackgroundColor(Color.BLACK);
                    mFirstShown = false;
                    autoPlay(videoMsg, progressView, videoView);
                }

                @Override
                public void onLoadingFailed() {
                    finish();
                }
            });
        }

        // Looked up here, so mCloseIcon stays null until a video message has been shown;
        // onMediaPlayControllerVisible checks for that.
        mCloseIcon = (ImageView) findViewById(R.id.iv_close);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateExit();
            }
        });
        // Tapping the thumbnail toggles the close icon between visible and gone.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCloseIcon.getVisibility() == View.VISIBLE){
                    mCloseIcon.setVisibility(View.GONE);
                }else {
                    mCloseIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        videoView.setCoverListener(new IMBaseVideoView.CoverListener() {
            @Override
            public void showCover() {
                // The check skips restoring the cover during finishing, so views are not shown
                // again while the activity is closing.
                if (!isFinishing()) {
                    imageView.setVisibility(View.VISIBLE);
                    progressView.setState(ProgressView.STATE_PAUSED);
                    progressView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void hideCover() {
                // When the video covers the screen, the thumbnail, the progress ball and the close
                // icon are all hidden.
                imageView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                mCloseIcon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMediaPlayControllerVisible(boolean isVisible) {
        // A kicked-off session shows the kick-out alert and skips the icon update.
        if (IMClient.getIMUserHandle().isCurKickOff()) {
            IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
            return;
        }
        // The icon is null until setViewData has run for a video message.
        if (mCloseIcon == null) {
            return;
        }
        if (isVisible) {
            mCloseIcon.setVisibility(View.VISIBLE);
        } else {
            mCloseIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 当本地资源和网络资源都有的情况下，本地资源是否可用
     *
     * @param networkPath 网络资源路径
     * @param localPath   本地资源路径
     * @return 存在的本地文件路径，没有则返回 null
     */
    private String getLocalValidPath(String networkPath, String localPath) {
        if (!TextUtils.isEmpty(localPath) && localPath.startsWith("/")) {
            File localFileObject = new File(localPath);
            if (localFileObject.exists()) {
                return localPath;
            }
        }
        if (!TextUtils.isEmpty(networkPath) && networkPath.startsWith("/")) {
            File fileObject = new File(networkPath);
            if (fileObject.exists()) {
                return networkPath;
            }
        }
        return null;
    }


    /**
     * 根据啊视频源地址下载并播放视频
     *
     * @param videoMsg  表示视频源地址有可能是网络地址
     * @param progressView 进度小球
     */
    private void downloadAndPlay(final IMVideoMsg videoMsg, final ProgressView progressView, final IMBaseVideoView videoView) {
        LOGGER.i("im_wuba", "downloadAndPlay" + videoMsg);
        // Without a network path there is nothing to fetch, so the call quietly does nothing.
        if (videoMsg == null || TextUtils.isEmpty(videoMsg.getNetworkPath())) {
            return;
        }
        // A file that FileDownloadCore already holds for this URL is played at once, with no
        // server check.
        File file = FileDownloadCore.getFile(videoMsg.getNetworkPath());
        if (file != null && file.exists()) {
            // 因为可能在下载过程中用户已经退出了
            if (!isBackground) {
                playFile(file.getAbsolutePath());
            }
            return;
        }
        final String networkPath = videoMsg.getNetworkPath();
        progressView.setVisibility(View.VISIBLE);
        progressView.setState(ProgressView.STATE_PROGRESS);
        // The file is checked with the server first, using the receiver's user source as a string.
        // The download starts only on error code 0.
        IMClientManager.getInstance().getWubaClient().checkFile(videoMsg.getWosFileName(), String.valueOf(videoMsg.message.mReceiverInfo.mUserSource), networkPath, new ClientManager.CallBack() {
            @Override
            public void done(final int errorCode, final String errorMessage) {
                LOGGER.i("im_wuba", "checkFile" + " errorCode: " + errorCode + " errorMessage: " + errorMessage);
                // The result is posted to progressView so the dialog and state changes run on the
                // UI thread.
                progressView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode != 0) {
                            progressView.setState(ProgressView.STATE_IDLE);
                            final GmacsNewDialog.Builder dialog = new GmacsNewDialog.Builder(IMVideoAndImageActivity.this, GmacsNewDialog.TYPE_CUSTOM_CONTENT_VIEW);
                            View view = LayoutInflater.from(IMVideoAndImageActivity.this).inflate(R.layout.gmacs_dialog_album_video, null);
                            // Error code 7 shows the built-in network error text; any other
                            // nonzero code shows the server's message.
                            if (errorCode != 7) {
                                ((TextView) view.findViewById(R.id.message)).setText(errorMessage);
                            } else {
                                ((TextView) view.findViewById(R.id.message)).setText(R.string.im_video_network_error);
                            }
                            view.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            // The dialog cannot be cancelled by back or an outside touch; only its
                            // button closes it.
                            dialog.initDialog(view).setCancelable(false);
                            dialog.create().setLayout(Math.round(screenWidth * 0.72f), ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                        } else {
                            internalDownloadAndPlay(progressView, videoView, videoMsg);
                        }
                    }
                });
            }
        });
    }

    private void internalDownloadAndPlay(final ProgressView progressView, final IMBaseVideoView videoView, IMVideoMsg videoMsg) {
        // 走下载流程并播放
        FileRequest request = new FileRequest();
        request.url = videoMsg.getNetworkPath();
        // Of all the listener methods, only onError and onNext act; the rest only log.
        FileDownloadCore.getFilePipeline().download(request, new FileDownloadListener() {
            @Override
            public void onPrepare() {
                LOGGER.d("im_download", "internalDownloadAndPlay:onPrepare");
            }

            @Override
            public void onProgress(int progress) {
                LOGGER.d("im_download", "internalDownloadAndPlay:onProgress");
            }

            @Override
            public void onError() {
                LOGGER.d("im_download", "internalDownloadAndPlay:onError");
                if (videoView == null) {
                    return;
                }
                // The status bar is hidden before the error dialog goes up.
                ScreenUtils.hideStatusBar(IMVideoAndImageActivity.this);
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        final GmacsNewDialog.Builder dialog = new GmacsNewDialog.Builder(IMVideoAndImageActivity.this, GmacsNewDialog.TYPE_CUSTOM_CONTENT_VIEW);
                        View view = LayoutInflater.from(IMVideoAndImageActivity.this).inflate(R.layout.gmacs_dialog_album_video, null);
                        // The text depends on network availability at the time of the error: no
                        // network gives the network error string, otherwise the video-expired
                        // string.
                        if (!WRTCNetworkUtil.isNetworkAvailable()) {
                            ((TextView) view.findViewById(R.id.message)).setText(R.string.im_video_network_error);
                        } else {
                            ((TextView) view.findViewById(R.id.message)).setText(R.string.video_expired);
                        }
                        view.findViewById(R.id.neu_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        dialog.initDialog(view).setCancelable(false);
                        dialog.create().setLayout(Math.round(screenWidth * 0.72f), ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                        // The ball is reset to idle after the dialog is shown, so a tap can start
                        // a new attempt.
                        progressView.setState(ProgressView.STATE_IDLE);
                    }
                });
            }

            @Override
            public void onComplete() {
                LOGGER.d("im_download", "internalDownloadAndPlay:onComplete");
            }

            @Override
            public void onNext(final FileResponse response) {
                LOGGER.d("im_download", "internalDownloadAndPlay:onNext");
                // A null response or view gives nothing to play.
                if (response == null) {
                    return;
                }
                if (videoView == null) {
                    return;
                }
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Playback is skipped once animateExit has set isBackground.
                        if (!isBackground) {
                            playFile(response.localUrl);
                        }
                    }
                });
            }
        });
    }

    private void animateExit() {
        // Leaves full screen so the system bars come back during the exit animation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Set first, so any pending download callback sees it before playback could start.
        isBackground = true;
        mLayout.setBackgroundColor(Color.TRANSPARENT);
        // The thumbnail, video, progress and close views are looked up again by id; they are the
        // same views the fields hold.
        IMAnimatedImageView thumbnail = (IMAnimatedImageView) findViewById(R.id.thumbnail_image);
        thumbnail.setVisibility(View.VISIBLE);
        IMBaseVideoView videoView = (IMBaseVideoView) findViewById(R.id.video_view);
        videoView.setVisibility(View.GONE);
        ProgressView progressView = (ProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.GONE);
        ImageView closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setVisibility(View.GONE);
        // finish is called only after the thumbnail's exit animation reports completion.
        thumbnail.animateExit(new IMAnimatedImageView.ExitAnimationListener() {
            @Override
            public void onAnimationFinish() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back takes the same animated exit as the close icon.
        animateExit();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations stop the system transition from playing on top of the thumbnail's own
        // exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoView != null) {
            // Lifecycle events are forwarded to the video view; the null check covers calls before
            // onCreate has assigned it.
            videoView.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive sticky full screen is applied again on every resume, because the system bars
        // can come back while the activity is paused.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // The video view is torn down and FileDownloadCore is told to clean up before the
            // activity's own onDestroy.
            videoView.onDestory();
        }
        FileDownloadCore.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Anything other than portrait, including an undefined orientation, counts as landscape.
        boolean isLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
        videoView.onScreenConfigChanged(isLandscape);
    }

    @Override
    public FragmentActivity getActivity() {
      // Returns this activity, which CommonCallback and the permission request use as their host.
      return this;
  }
}
