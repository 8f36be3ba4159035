/*
 * Plays a live stream described by the "protocol" intent extra. The extra is parsed into a
 * LivePlayerBean, a LiveSurfaceFragment is added over the player, and the play URL goes to
 * LiveVideoView; for http URLs the URL is first routed through HttpProxyCacheServer, and playback
 * on a mobile network waits for the user to confirm in a dialog. A player error or completion
 * starts a loop that polls the fragment for the room status every two seconds. A NORMAL room
 * switches the player, while a closed room or an exhausted loop posts an end LiveEvent on the
 * RxDataManager bus, which this activity's own subscription turns into the ending fragment. A
 * connectivity receiver restarts, stops or re-prompts playback on network changes, guided by the
 * shared isFirstInit and sMobleNetShow flags, and every Rx subscription sits in one composite that
 * onDestroy unsubscribes.
 */
package com.dortefen.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.zenvelor.pushrequest.api.RoomInfo;
import com.zenvelor.pushrequest.api.WLiveRequestKit;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.Collector;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.manager.NetworkInfoManager;
import com.dortefen.live.model.LivePlayerBean;
import com.dortefen.live.model.LiveReportModel;
import com.dortefen.live.model.event.LiveEvent;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.live.utils.StatusBarUtil;
import com.dortefen.live.widget.LiveVideoListener;
import com.dortefen.live.widget.LiveVideoView;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.utils.VideoLogs;
import com.dortefen.zenvelor.videocache.HttpProxyCacheServer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 直播播放页
 */
public class LiveVideoActivity extends BaseFragmentActivity implements IEndTimeListener {
    private LiveVideoView videoView;
    private LivePlayerBean videoBean;
    /**
     * The URL actually handed to the player, which is the proxied one for http URLs; onStart
     * finishes the activity while it is empty, which covers a missing protocol and a failed bind.
     */
    private String mUrl;
    /**
     * Makes setEndingState run at most once, so repeated end events are ignored.
     */
    private boolean isFinish = false;
    /**
     * True from the moment the mobile-network dialog is shown until its "continue" button is
     * pressed; while true, a switch to Wi-Fi does not restart the player.
     */
    private boolean sMobleNetShow = false;
    private WubaDialog mNotWifiDialog;

    /**
     * Watcher count reported by the fragment through setWatcherNum and passed to the ending
     * fragment as online_num.
     */
    private int watcherNum = 0;
    /**
     * Live start time from setStartTime; -1 means none was reported, which makes the ending screen
     * show a zero duration and the "no live" dialog.
     */
    private long startLiveTime = -1L;

    /**
     * The current room-status polling loop; a new loop or a decisive status unsubscribes it.
     */
    private Subscription mRetryJoinRoomSubscription;
    /**
     * Collects the bus subscription and every polling loop so onDestroy can end them together.
     */
    private CompositeSubscription mCompositeSubscription;
    private NetworkConnectChangedReceiver mReceiver;


    private WubaDialog mEndingDialog;
    private Context mContext;

    /**
     * Time from preparing to playing in milliseconds, e.g. preparing at 1000 and playing at 1850
     * gives 850.
     */
    private long firstFrameTime;
    private long preparingTime;
    private long playingTime;

    /**
     * True from onCreate until the first onVideoPreparing; it decides whether network and dialog
     * handlers start the player for the first time or restart a running session.
     */
    private boolean isFirstInit;
    /**
     * Set by the first onVideoPreparing() and cleared once the first-frame report is sent.
     */
    private boolean firstFrameReportPending;
    private LiveSurfaceFragment liveSurfaceFragment;
    private NetworkInfoManager networkInfoManager;

    /**
     * Window flags are set before the layout is inflated, and isFirstInit is set before init so
     * that the first start path is taken.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation bar in sticky immersive mode and lays content out as if the bar
        // were hidden, so the video does not jump when the bar briefly appears.
        params.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
        mContext = this;
        DisplayUtils.init(this);
        setContentView(R.layout.video_live_video_activity);
        StatusBarUtil.transparencyBar(this);
        isFirstInit = true;
        init();
    }

    /**
     * Binds the listener, then subscribes to LiveEvent on the bus before initData, so end events
     * posted by the polling loop are observed from the start.
     */
    public void init() {
        videoView = findViewById(R.id.live_video_player);
        videoView.bindVideoListener(mListener);
        videoView.onCreate();
        videoView.setAspectRatio(0);

        Subscription subscription =
                RxDataManager.getBus().observeEvents(LiveEvent.class)
                        .subscribe(new SubscriberAdapter<LiveEvent>() {
                            @Override
                            public void onNext(LiveEvent liveEvent) {
                                if (liveEvent.state() == LiveEvent.STATE_END) {
                                    // The subscription has no observeOn, so the handler moves to
                                    // the UI thread because setEndingState stops views and
                                    // replaces fragments.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Collector.write("[live]", LiveVideoActivity.class, "live play observe end event");
                                            VideoLogs.e("LIVE END EVENT");
                                            setEndingState();
                                        }
                                    });

                                }
                            }
                        });
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(subscription);

        initData();

    }

    /**
     * An empty protocol does nothing here, leaving mUrl null so onStart finishes the activity; a
     * parse failure shows a toast and finishes.
     */
    public void initData() {
        mReceiver = new NetworkConnectChangedReceiver();
        String protocol = getIntent().getStringExtra("protocol");
        Collector.write("[live]", LiveVideoActivity.class, "live play start. player bean: ", protocol);
        if (!TextUtils.isEmpty(protocol)) {
            try {
                LivePlayerBean playInfo = LivePlayerBean.parse(protocol);
                liveSurfaceFragment = new LiveSurfaceFragment();
                Bundle args = new Bundle();
                args.putSerializable("jump_data", playInfo);
                liveSurfaceFragment.setArguments(args);
                liveSurfaceFragment.setIEndTimeListener(this);
                // The fragment receives the parsed bean as "jump_data" and this activity as its
                // end-time listener, which feeds startLiveTime and watcherNum.
                getSupportFragmentManager().beginTransaction().add(R.id.surface_container, liveSurfaceFragment).commitAllowingStateLoss();
                bindVideoBean(playInfo);
                Collector.write("[live]", LiveVideoActivity.class, "live play init. player bean: ", protocol);
            } catch (JSONException e) {
                Collector.write("[live]", LiveVideoActivity.class, e, "live play init catch exception");
                VideoLogs.e("initData() catch exception: ", e);
                ToastUtils.showToast(mContext, "协议解析出错~");
                finish();
            }
        }
    }

    /**
     * Validates the bean and its URL, finishing with a toast on failure, then picks the play path.
     * A URL not starting with "http" is played directly and started without any network check. An
     * http or https URL goes through the proxy and is started only on Wi-Fi; on another connected
     * network the confirm dialog decides, and with no connection only the path is set.
     */
    public void bindVideoBean(LivePlayerBean playInfo) {
        if (videoView == null || playInfo == null) {
            ToastUtils.showToast(mContext, "视频信息错误~");
            finish();
            return;
        }
        videoBean = playInfo;
        String url = videoBean.liveRoomInfo.playUrl;
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(mContext, "未获取到视频链接~");
            finish();
            return;
        }
        videoView.setFollowType(videoBean.displayInfo.followType);
        if (!url.startsWith("http")) {
            videoView.setVideoPath(url);
            videoView.start();
            mUrl = url;
        } else {
            HttpProxyCacheServer proxy = HttpProxyCacheServer.getInstance(this);
            String mPlayUrl = proxy.getLiveProxyUrl(url);
            VideoLogs.d("代理后的播放地址：" + mPlayUrl);
            videoView.setVideoPath(mPlayUrl);
            mUrl = mPlayUrl;
            if (NetUtils.isConnect(this)) {
                if (NetUtils.isWifi(this)) {
                    videoView.start();
                } else if (!NetUtils.isWifi(this)) {
                    showNotWifiDialog();
                }
            } else {
                ToastUtils.showToast(this, "无网络");
            }
        }

        // The current network is stored as the baseline before the receiver is registered, so the
        // receiver's checkAndSave compares later broadcasts against it.
        networkInfoManager = new NetworkInfoManager();
        networkInfoManager.setPreviousInfo(networkInfoManager.getCurrentNetworkInfo(this));
        networkInfoManager.registerNetworkReceiver(this, mReceiver);
    }

    /**
     * Passes the URL to the view before resuming it; without a URL there is nothing to play, so
     * the activity closes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (videoView != null && !TextUtils.isEmpty(mUrl)) {
            videoView.setRemovedViewUrl(mUrl);
            videoView.onStart();
        } else {
            finish();
        }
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
        // The ending dialog is dismissed before the activity's window is torn down.
        if (mEndingDialog != null && mEndingDialog.isShowing()) {
            mEndingDialog.dismiss();
        }
        super.onDestroy();
        // The receiver is registered only once bindVideoBean() has set up the network manager.
        if (networkInfoManager != null) {
            unregisterReceiver(mReceiver);
        }
        if (videoView != null) {
            videoView.onDestory();
        }
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
        mCompositeSubscription = null;
    }

    /**
     * Polls at 0, 2, 4 … 120 seconds, which is 61 ticks. Each tick runs the blocking retryJoinRoom
     * away from the main thread and handles its result on the main thread. If all 61 ticks pass
     * without a decisive status, onCompleted posts the close event. An error only logs, and the
     * loop then stops without ending the live.
     */
    private void retryJoinRoomLoop() {
        // This cancels an earlier retry loop, so only one loop polls at a time. The LiveEvent
        // subscription of init() stays: the loop ends the live through that event.
        RxUtils.unsubscribeIfNotNull(mRetryJoinRoomSubscription);
        mRetryJoinRoomSubscription = Observable.interval(0, 2, TimeUnit.SECONDS)
                .take(61)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return retryJoinRoom();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        Collector.write("[live]", LiveVideoActivity.class, "retryJoinRoomLoop(): onCompleted, send live close event");
                        sendLiveCloseEvent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Collector.write("[live]", LiveVideoActivity.class, e, "retryJoinRoomLoop(): onError, catch exception");
                    }

                    @Override
                    public void onNext(Integer status) {
                        handleRoomStatus(status);
                    }
                });
        // Each loop is also added to the composite so that onDestroy stops a loop still polling.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(mRetryJoinRoomSubscription);
    }

    /**
     * Returns 0 to retry playback, 2 to end the live, or null to keep polling.
     */
    private Integer retryJoinRoom() {
        if (liveSurfaceFragment == null) {
            return null;
        }
        RoomInfo roomInfo = liveSurfaceFragment.getRoomStatusSync();
        VideoLogs.e("retryJoinRoom roomInfo: " + roomInfo);
        if (roomInfo == null) {
            Collector.write("[live]", LiveVideoActivity.class, "retryJoinRoom(): roomInfo=null");
            return null;
        }
        Collector.write("[live]", LiveVideoActivity.class, "retryJoinRoom(): roomInfo=", roomInfo, ", roomInfo.code=", roomInfo.getCode());

        VideoLogs.d("retryJoinRoom roomInfo: " + roomInfo);
        // Code 0 with status "NORMAL" gives 0, code 0 with "CLOSE" gives 2, and any code-0 status
        // other than these gives null. Code 2 gives 2, and any other code gives null.
        if (roomInfo.getCode() == 0) {
            if ("NORMAL".equals(roomInfo.getStatus())) {
                return 0;
            } else if ("CLOSE".equals(roomInfo.getStatus())) {
                return 2;
            }
        } else if (roomInfo.getCode() == 2) {
            return 2;
        }
        return null;
    }

    /**
     * Runs on the main thread for each tick. A null status keeps polling. For 0 or 2 the loop is
     * unsubscribed after acting, which stops further ticks, so onCompleted cannot post a second
     * close event.
     */
    private void handleRoomStatus(Integer status) {
        Collector.write("[live]", LiveVideoActivity.class, "handleRoomStatus(): status=", status);
        if (status == null) {
            return;
        }
        if (status == 0) {
            VideoLogs.d("video play retry");
            Collector.write("[live]", LiveVideoActivity.class, "handleRoomStatus(): change player");
            videoView.changePlayer();
            RxUtils.unsubscribeIfNotNull(mRetryJoinRoomSubscription);
        } else if (status == 2) {
            Collector.write("[live]", LiveVideoActivity.class, "handleRoomStatus(): send live close event");
            sendLiveCloseEvent();
            RxUtils.unsubscribeIfNotNull(mRetryJoinRoomSubscription);
        }
    }

    /**
     * The init subscriber receives this event and calls setEndingState on the UI thread.
     */
    private void sendLiveCloseEvent() {
        LiveEvent liveEvent = new LiveEvent();
        liveEvent.end();
        RxDataManager.getBus().post(liveEvent);
    }

    @Override
    public void onBackPressed() {
        // The surface fragment is removed before the default back handling finishes the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.surface_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        super.onBackPressed();
    }

    /**
     * Shows {@link com.dortefen.live.fragment.LiveEndingFragment} once the live has ended.
     */
    private void setEndingState() {
        // Stops and destroys the player, then computes the live duration. For example,
        // startLiveTime 1,000,000 at a current time of 1,600,000 gives 600,000 ms, and an unset -1
        // gives 0.
        if (isFinish) {
            return;
        }
        isFinish = true;
        if (videoView != null) {
            videoView.onStop();
            videoView.onDestory();
        }
        long totalLiveTime = startLiveTime == -1 ? 0 : System.currentTimeMillis() - startLiveTime;
        LiveEndingFragment fragment = new LiveEndingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("avatar_url", videoBean.displayInfo.thumbnailImgUrl);
        bundle.putString("full_path", videoBean.fullPath);
        bundle.putInt("online_num", watcherNum);
        bundle.putLong("total_live_time", totalLiveTime);
        fragment.setArguments(bundle);

        // The ending fragment takes the place of the surface fragment in the same container.
        getSupportFragmentManager().beginTransaction().replace(R.id.surface_container, fragment).commitAllowingStateLoss();

        // A zero duration, whether from an unset start time or one equal to the current time, also
        // shows the "no live" dialog.
        if (totalLiveTime == 0) {
            showEndingDialog();
        }
    }

    /**
     * The isFinishing check skips building the dialog while the activity is already closing;
     * confirming the dialog closes the activity.
     */
    private void showEndingDialog() {
        if (isFinishing()) {
            return;
        }
        mEndingDialog = new WubaDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前没有正在进行的直播哦~")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        mEndingDialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps that reach the activity unhandled hide the soft keyboard, unless focus is on an
        // AppCompatEditText.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && !(v instanceof AppCompatEditText)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private LiveVideoListener mListener = new LiveVideoListener() {

        @Override
        public void onVideoScreenClick(View view, boolean isFullScreen) {


        }

        @Override
        public void onVideoPlayClick(View view, boolean isPlaying) {

        }

        // Ignored before a bean is bound. Otherwise starts room polling and sends an error report
        // on a pool thread, with report_type "1", the what code as err_code and the network type.
        // The report is sent only when the fragment supplies a request kit.
        @Override
        public void onVideoPlayError(final int what, final int extra) {
            if (videoBean == null) {
                return;
            }
            VideoLogs.e("media player error, what=" + what + ", extra=" + extra);
            Collector.write("[live]", LiveVideoActivity.class, "LivePlayer onVideoPlayError(): what=", what, ", extra=", extra);
            retryJoinRoomLoop();

            ThreadPoolManager.addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    LiveReportModel bean = new LiveReportModel();
                    bean.channel_id = (videoBean != null && videoBean.liveRoomInfo != null) ? videoBean.liveRoomInfo.channelID : "";
                    bean.time = System.currentTimeMillis() + "";
                    bean.report_type = "1";
                    bean.user_type = "1";
                    bean.fps = getMediaPlayerfps();
                    bean.kpbs = getMediaPlayerBitrate();
                    bean.net_type = NetUtils.isWifi(mContext) ? "wifi" : NetUtils.getNetGeneration(mContext);
                    bean.err_code = what + "";
                    bean.err_msg = "media play error";
                    bean.err_source = "bofangqi";
                    if (getWLiveRequestKit() != null) {
                        getWLiveRequestKit().sendReportSync(LoginPreferenceUtils.getPPU(), bean.toString());
                    }
                }
            });
        }

        @Override
        public void onVideoPreparing() {
            // Each prepare, including ones after changePlayer or restart, resets preparingTime,
            // but only the first prepare arms the report because isFirstInit is cleared right
            // after.
            preparingTime = System.currentTimeMillis();
            if (isFirstInit) {
                firstFrameReportPending = true;
            }
            isFirstInit = false;
        }

        @Override
        public void onVideoPlaying() {
            // firstFrameTime is recomputed on every play, but the report with report_type "0" and
            // fft is sent once, because the pending flag is cleared before the task is queued.
            playingTime = System.currentTimeMillis();

            firstFrameTime = playingTime - preparingTime;

            if (firstFrameReportPending) {
                firstFrameReportPending = false;
                ThreadPoolManager.addExecuteTask(new Runnable() {
                    @Override
                    public void run() {
                        LiveReportModel bean = new LiveReportModel();
                        bean.channel_id = (videoBean != null && videoBean.liveRoomInfo != null) ? videoBean.liveRoomInfo.channelID : "";
                        bean.time = System.currentTimeMillis() + "";
                        bean.fft = firstFrameTime + "";
                        bean.report_type = "0";
                        bean.user_type = "1";
                        bean.fps = getMediaPlayerfps();
                        bean.kpbs = getMediaPlayerBitrate();
                        bean.net_type = NetUtils.isWifi(mContext) ? "wifi" : NetUtils.getNetGeneration(mContext);
                        if (getWLiveRequestKit() != null) {
                            getWLiveRequestKit().sendReportSync(LoginPreferenceUtils.getPPU(), bean.toString());
                        }
                    }
                });
            }

        }

        @Override
        public void onVideoPlayCompleted() {
            VideoLogs.d("onVideoPlayCompleted");
            Collector.write("[live]", LiveVideoActivity.class, "LivePlayer onVideoPlayCompleted()");
            // A finished live stream may mean the room closed, so completion polls the room status
            // the same way an error does.
            retryJoinRoomLoop();
        }

        @Override
        public void onVideoPlayPrepared() {
            VideoLogs.d("onVideoPlayPrepared");
        }

        @Override
        public void onVideoReplayClick(View mReplay) {
        }

        @Override
        public void onVideoShareClick(View mShare) {
        }

        @Override
        public void onVideoForward(boolean isFull) {
        }

        @Override
        public void onVideoBackward(boolean isFull) {
        }
    };

    /**
     * A value that does not parse, such as "abc", leaves startLiveTime unchanged, which is -1 if
     * nothing valid came before.
     */
    @Override
    public void setStartTime(String startTime) {
        try {
            startLiveTime = Long.parseLong(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWatcherNum(int watcherNum) {
        this.watcherNum = watcherNum;
    }

    @Override
    public void setServerTime(String serverTime) {

    }

    /**
     * 4g网下dialog
     */
    public void showNotWifiDialog() {
        if (mNotWifiDialog != null && mNotWifiDialog.isShowing()) {
            return;
        }
        mNotWifiDialog = new WubaDialog.Builder(mContext)
                .setMessage(R.string.video_switch_to_4G_tips)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                        ActionLogUtils.writeActionLog(mContext, "livenetworkswitch", "click", "2");
                    }
                })
                .setPositiveButton("继续看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (videoView != null) {
                            if (isFirstInit) {
                                videoView.start();
                                Collector.write("[live]", LiveVideoActivity.class, "live play no wifi, is init");
                            } else {
                                videoView.onStart();
                                if (liveSurfaceFragment != null) {
                                    liveSurfaceFragment.restart();
                                }
                                Collector.write("[live]", LiveVideoActivity.class, "live play no wifi, is not init, live room restart");
                            }
                        }

                        dialog.dismiss();
                        sMobleNetShow = false;
                        ActionLogUtils.writeActionLog(mContext, "livenetworkswitch", "click", "1");
                    }
                })
                .setCloseOnTouchOutside(false)
                .create();
        mNotWifiDialog.setBackListener(new WubaDialog.OnBackListener() {
            @Override
            public boolean onBack() {
                return true;
            }
        });
        mNotWifiDialog.show();

        sMobleNetShow = true;
    }

    /**
     * Reports are skipped when this returns null, which happens while no fragment exists.
     */
    private WLiveRequestKit getWLiveRequestKit() {
        if (liveSurfaceFragment != null) {
            return liveSurfaceFragment.getWLiveRequestKit();
        }
        return null;
    }

    /**
     * Returns null, so reports carry a null kpbs value.
     */
    public String getMediaPlayerBitrate() {
        return null;
    }

    /**
     * Returns null, so reports carry a null fps value.
     */
    public String getMediaPlayerfps() {
        return null;
    }

    /**
     * Handles only CONNECTIVITY_ACTION, and ignores the broadcast when checkAndSave returns true.
     * On Wi-Fi, a first-time session switches player; otherwise the player restarts unless the
     * mobile-network dialog is showing, and the fragment restarts. On a mobile network, a
     * first-time session switches player; otherwise the player stops and the confirm dialog
     * appears. The fragment then learns whether the network is connected. A disconnect shows a
     * toast and reports false to the fragment.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                VideoLogs.d("CONNECTIVITY_ACTION");
                NetworkInfo info = networkInfoManager.getCurrentNetworkInfo(context);
                boolean skipFront = networkInfoManager.checkAndSave(info);
                if (skipFront) return;

                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (videoView != null) {
                            if (isFirstInit) {
                                videoView.changePlayer();
                            } else if (!sMobleNetShow) {
                                videoView.restart();
                            }
                        }

                        if (!isFirstInit && liveSurfaceFragment != null) {
                            liveSurfaceFragment.restart();
                        }

                        Collector.write("[live]", LiveVideoActivity.class, "live play network changed, network is wifi");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (isFirstInit) {
                            if (videoView != null) {
                                videoView.changePlayer();
                            }
                        } else {
                            if (videoView != null) {
                                videoView.onStop();
                            }
                            ActionLogUtils.writeActionLog(context, "livenetworkswitch", "show", videoBean.fullPath);
                            showNotWifiDialog();
                        }

                        Collector.write("[live]", LiveVideoActivity.class, "live play network changed, network is mobile");
                    }

                    if (liveSurfaceFragment != null) {
                        liveSurfaceFragment.notifyNetworkChanged(true);
                    }
                } else {
                    ToastUtils.showToast(mContext, "当前网络不给力");

                    Collector.write("[live]", LiveVideoActivity.class, "live play network changed, network is not connect");

                    if (liveSurfaceFragment != null) {
                        liveSurfaceFragment.notifyNetworkChanged(false);
                    }
                }
            }
        }
    }

}
