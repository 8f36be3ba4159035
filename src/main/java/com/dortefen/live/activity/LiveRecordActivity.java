/*
 * Runs a live broadcast from the device camera. It parses a JSON protocol from the launching
 * intent into a record bean, puts a surface fragment over a GL camera preview, and drives a pusher
 * presenter that streams to the room's play URL. The presenter is created only while camera and
 * microphone permissions are held, either during creation or later from the permission fragment's
 * grant callback. Pusher callbacks then update the shared live, paused and restart flags, and
 * those flags decide whether a stop or error leads to the ending fragment, a retry dialog or an
 * exit dialog. A connectivity receiver and an event-bus subscription feed network changes and end
 * events into the same flow.
 */
package com.dortefen.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.pusher.PusherParameters;
import com.zenvelor.pusherwrapper.IPusherView;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.Collector;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.FixedPusherPresenter;
import com.dortefen.live.fragment.LiveEndingFragment;
import com.dortefen.live.fragment.LiveSurfaceFragment;
import com.dortefen.live.manager.NetworkInfoManager;
import com.dortefen.live.model.LiveRecordBean;
import com.dortefen.live.model.event.LiveEvent;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.live.utils.StatusBarUtil;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.fragment.PermissionRecordFragment;
import com.dortefen.zenvelor.utils.VideoLogs;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class LiveRecordActivity extends BaseFragmentActivity
        implements IEndTimeListener,
        IPusherView, PermissionRecordFragment.OnPermissionReplyListener,
        LiveSurfaceFragment.ILivePushListener {
    /**
     * Number of retry dialogs that may be shown before showDisconnectDialog offers only the exit
     * dialog.
     */
    private static final int RETRY_PUSH_MAX_COUNT = 3;

    /**
     * Codes compared with the room's finalEffect in getPusherParameters. Only the middle and high
     * codes are matched explicitly, so the low code falls into the default branch with any other
     * value.
     */
    private static final String LIVE_RESOLUTION_LOW = "1";
    private static final String LIVE_RESOLUTION_MIDDLE = "2";
    private static final String LIVE_RESOLUTION_HIGH = "3";

    /**
     * Latest viewer count received through setWatcherNum. It is handed to the ending fragment as
     * online_num.
     */
    private int watcherNum = 0;
    private Bundle mSavedInstanceState;
    // 开始直播的时间戳
    private long startLiveTime = -1;
    /**
     * True from onPushStarted until setEndingState. It makes back ask for confirmation, and it
     * lets setEndingState switch to the ending fragment only once per stream.
     */
    private boolean isOnlineLiving = false;
    /**
     * Set by onPause and onPushPaused, and cleared only by onPushResumed. While it is set,
     * onReconnect shows no toast.
     */
    private boolean isPushPaused;
    /**
     * One-shot flag raised by the retry button. It makes the next onPushStopped return early
     * instead of ending the stream.
     */
    private boolean isRestartLivePush;
    /**
     * Raised by the retry button. The next onRtmpConnected consumes it to show the resumed toast
     * and reset the dialog counter.
     */
    private boolean isShowRestartToast;
    /**
     * Counts disconnect dialogs shown since the last successful retry. It is compared with
     * RETRY_PUSH_MAX_COUNT.
     */
    private int mDiscountDialogShowTimes;

    private Context mContext;
    private LiveRecordBean mRecordBean;
    private NetworkConnectChangedReceiver mReceiver;
    private WubaDialog mCloseDialog;
    private Subscription mEndLiveSubscription;
    /**
     * Stays null until permissions are held and a record bean exists. Most methods null-check it,
     * but startPush relies on callers having created it.
     */
    private FixedPusherPresenter<IPusherView> mPusherPresenter;
    /**
     * Beautify choice stored while no presenter exists. onGranted applies it to the presenter once
     * it is created.
     */
    private boolean mEnableLiveBeautify;
    /**
     * Last status reported through onLiveRoomClosed. On back, a failed close is retried before
     * leaving.
     */
    private int mCloseLiveRoomStatus;

    private LiveSurfaceFragment mLiveSurfaceFragment;

    private NetworkInfoManager networkInfoManager;
    private FrameLayout mLiveGlSurfaceContainer;
    private FrameLayout mLiveListContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 沉浸式隐藏底部导航栏
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);

        mContext = this;
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_live_record_activity);
        StatusBarUtil.transparencyBar(this);

        DisplayUtils.init(this);

        mLiveGlSurfaceContainer = findViewById(R.id.live_gl_surface_container);

        mLiveListContainer = findViewById(R.id.live_list_surface_container);
        // The list container is padded down by a third of the screen height. A tap on it, rather
        // than on its child fragment, goes to onBackPressed, which removes the overlay fragment.
        mLiveListContainer.setPadding(0, DisplayUtils.SCREEN_HEIGHT_PIXELS / 3, 0, 0);
        mLiveListContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initData must run before the presenter is built. It parses mRecordBean, which
        // initPushPresenter and startPush need, and it creates mReceiver, which is registered at
        // the end of this method.
        initData();

        // Kept in a field because the presenter may be created later, from onResume or onGranted,
        // and its onCreate still needs this bundle.
        mSavedInstanceState = savedInstanceState;
        // When permissions are missing, checkPermissions shows the permission fragment, and the
        // presenter is created later from onGranted.
        if (checkPermissions()) {
            initPushPresenter();
        }

        networkInfoManager = new NetworkInfoManager();
        // The previous network info is seeded first so the receiver compares later broadcasts
        // against the network at launch.
        networkInfoManager.setPreviousInfo(networkInfoManager.getCurrentNetworkInfo(this));
        networkInfoManager.registerNetworkReceiver(this, mReceiver);
    }

    private void initData() {
        // The end-state switch commits a fragment transaction, so it is posted with runOnUiThread
        // whatever thread the bus delivers on.
        mEndLiveSubscription = RxDataManager.getBus().observeEvents(LiveEvent.class).subscribe(new SubscriberAdapter<LiveEvent>() {
            @Override
            public void onNext(LiveEvent liveEvent) {
                if (liveEvent.state() == LiveEvent.STATE_END) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setEndingState();
                        }
                    });
                }
            }
        });
        // The receiver is created before the protocol check, so it exists even when the method
        // returns early.
        mReceiver = new NetworkConnectChangedReceiver();

        String protocol = getIntent().getStringExtra("protocol");
        // With no protocol, the method returns before the surface fragment is created and leaves
        // mRecordBean null. initPushPresenter and startPush then do nothing.
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        Collector.write("[live]", LiveRecordActivity.class, "live record start. record bean: ", protocol);

        try {
            mRecordBean = LiveRecordBean.parse(protocol);
        } catch (JSONException e) {
            VideoLogs.e("LiveRecordActivity.initData() catch exception", Log.getStackTraceString(e));
            Collector.write("[live]", LiveRecordActivity.class, e, "live record start. catch exception");
            ToastUtils.showToast(mContext, "协议解析出错~");
            finish();
        }

        mLiveSurfaceFragment = new LiveSurfaceFragment();

        Bundle bundle = new Bundle();
        // The surface fragment reads the parsed bean from the jump_data argument and gets this
        // activity as its end-time listener.
        bundle.putSerializable("jump_data", mRecordBean);
        mLiveSurfaceFragment.setArguments(bundle);
        mLiveSurfaceFragment.setIEndTimeListener(this);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.surface_container, mLiveSurfaceFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set as the activity leaves the foreground, so onReconnect stays silent until
        // onPushResumed clears it.
        isPushPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without both permissions nothing is resumed, and the permission fragment stays in
        // charge.
        if (!PermissionsManager.getInstance().hasAllPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            return;
        }

        // Skips resuming when not yet live, a presenter exists and the play URL does not start
        // with rtmp. For example, an existing presenter with an rtmp URL resumes even before
        // onPushStarted, while one with another scheme resumes only once live.
        if (!isOnlineLiving && (mPusherPresenter != null && !mRecordBean.liveRoomInfo.playUrl.startsWith("rtmp"))) {
            return;
        }
        // Creates the presenter here when permissions are now held but creation was skipped
        // earlier.
        if (mPusherPresenter == null) {
            initPushPresenter();
        }
        if (mPusherPresenter != null) {
            mPusherPresenter.onResume();
        }

        // On a connected network that is not wifi, every resume shows the data-usage prompt. The
        // prompt pauses the presenter again until the user confirms.
        if (NetUtils.isConnect(this) && !NetUtils.isWifi(this)) {
            showNotWifiDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the non-wifi prompt is open, the presenter is already paused and the confirm
        // button resumes it, so no second pause is issued here.
        if (!isDialogShow) {
            if (mPusherPresenter != null) {
                // The pause image is set before onPause so it is in place when pushing pauses.
                mPusherPresenter.setPauseImage(BitmapFactory.decodeResource(getResources(), R.drawable.video_live_pusher_pause, null));
                mPusherPresenter.onPause();

                Collector.write("[live]", LiveRecordActivity.class, "live record pause");
                ActionLogUtils.writeActionLog(mContext, "livesuspendmain", "pageshow1", mRecordBean.fullPath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered through the network manager.
        unregisterReceiver(mReceiver);
        if (mPusherPresenter != null) {
            mPusherPresenter.onDestroy();
            Collector.write("[live]", LiveRecordActivity.class, "live record destroy");
        }
        // Ending the subscription stops bus end events from calling setEndingState on a destroyed
        // activity.
        if (mEndLiveSubscription != null && !mEndLiveSubscription.isUnsubscribed()) {
            mEndLiveSubscription.unsubscribe();
        }
    }

    public boolean canSwitchCamera() {
        // Switching cameras is offered only when the device reports more than one camera.
        return Camera.getNumberOfCameras() > 1;
    }

    public void switchCamera() {
        if (mPusherPresenter != null) {
            mPusherPresenter.switchCamera();
        }
    }

    @Override
    public void onBackPressed() {
        // An overlay fragment in the list container takes the first back press. It is removed, the
        // container is hidden in a posted runnable after the removal, and a LiveEvent marked show
        // is posted on the bus.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.live_list_surface_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            mLiveListContainer.post(new Runnable() {
                @Override
                public void run() {
                    mLiveListContainer.setVisibility(View.GONE);
                }
            });
            LiveEvent liveEvent = new LiveEvent();
            liveEvent.show();
            RxDataManager.getBus().post(liveEvent);
            return;
        }

        // While live, back asks for confirmation instead of leaving. Otherwise the activity
        // closes, first asking the fragment to close the room again if the last reported status
        // was STATUS_CLOSE_FAILED.
        if (isOnlineLiving) {
            ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "show", mRecordBean.fullPath);
            showCloseDialog();
        } else {
            if (mCloseLiveRoomStatus == STATUS_CLOSE_FAILED) {
                Collector.write("[live]", LiveRecordActivity.class, "live pusher retry close live room");
                retryCloseLiveRoom();
            }
            super.onBackPressed();
        }
    }

    public void showCloseDialog() {
        // Only one close dialog is shown at a time.
        if (mCloseDialog != null && mCloseDialog.isShowing()) {
            return;
        }
        mCloseDialog = new WubaDialog.Builder(mContext)
                .setMessage(R.string.video_live_finish_live)
                .setNegativeButton("结束直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ending fragment is shown before the pusher pauses. setEndingState
                        // clears isOnlineLiving, so a later back press leaves instead of asking
                        // again.
                        setEndingState();
                        if (mPusherPresenter != null) {
                            mPusherPresenter.onPause();
                        }
                        dialog.dismiss();
                        ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "click", mRecordBean.fullPath, "1");
                    }
                })
                .setPositiveButton("继续直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActionLogUtils.writeActionLog(mContext, "liveoverconfirm", "click", mRecordBean.fullPath, "2");
                    }
                })
                .create();
        mCloseDialog.show();
    }

    private void setEndingState() {
        // This guard makes the switch happen at most once per stream, whether it comes from the
        // dialog, the bus or onPushStopped.
        if (!isOnlineLiving) {
            return;
        }

        isOnlineLiving = false;

        // Duration is now minus the start stamp, or 0 when no start was recorded (-1). For
        // example, a start of 1000000 ms and a now of 1090000 ms give 90000 ms.
        long totalLiveTime = startLiveTime == -1 ? 0 : System.currentTimeMillis() - startLiveTime;
        LiveEndingFragment liveEndingFragment = new LiveEndingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("online_num", watcherNum);
        bundle.putLong("total_live_time", totalLiveTime);
        bundle.putString("avatar_url", mRecordBean.displayInfo.thumbnailImgUrl);
        bundle.putString("full_path", mRecordBean.fullPath);
        liveEndingFragment.setArguments(bundle);

        // Replacing the surface fragment in its container takes the live controls off screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.surface_container, liveEndingFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void setWatcherNum(int num) {
        this.watcherNum = num;
    }

    @Override
    public void setStartTime(String startTime) {
        try {
            // A parsed server start time and the stamp from onPushStarted overwrite each other, so
            // the later call wins. A string that does not parse leaves the previous value.
            startLiveTime = Long.parseLong(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns connectivity broadcasts into network up or down notices for the surface fragment.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                VideoLogs.d("CONNECTIVITY_ACTION");
                NetworkInfo info = networkInfoManager.getCurrentNetworkInfo(context);
                // When checkAndSave returns true, the broadcast is ignored.
                if (networkInfoManager.checkAndSave(info)) {
                    return;
                }

                // Any connected network, whether wifi, mobile or another type, refreshes the room
                // info and reports the network as up. Only the log line depends on the type.
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        VideoLogs.d("当前WiFi连接可用");
                        Collector.write("[live]", LiveRecordActivity.class, "live record network connect changed, network is wifi");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        VideoLogs.d("当前移动网络连接可用");
                        Collector.write("[live]", LiveRecordActivity.class, "live record network connect changed, network is mobile");
                    }

                    if (mLiveSurfaceFragment != null) {
                        mLiveSurfaceFragment.refreshLiveRoomInfo();
                        mLiveSurfaceFragment.notifyNetworkChanged(true);
                    }
                } else {
                    // Null or disconnected info shows a toast and reports the network as down.
                    VideoLogs.e("当前没有网络连接，请确保你已经打开网络");
                    ToastUtils.showToast(mContext, "当前网络不给力");
                    Collector.write("[live]", LiveRecordActivity.class, "live record network changed, is not connect");

                    if (mLiveSurfaceFragment != null) {
                        mLiveSurfaceFragment.notifyNetworkChanged(false);
                    }
                }
            }
        }
    }

    /**
     * The non-wifi prompt, kept so a second one is not stacked on it.
     */
    WubaDialog switchDialog;
    /**
     * True while the non-wifi prompt is open. onStop reads it to avoid pausing twice.
     */
    boolean isDialogShow = false;

    private void showNotWifiDialog() {
        if (switchDialog != null && switchDialog.isShowing()) {
            return;
        }
        // Pushing pauses before the prompt appears. Confirming resumes it, and cancelling finishes
        // the activity.
        if (mPusherPresenter != null) {
            mPusherPresenter.onPause();
            ActionLogUtils.writeActionLog(mContext, "livesuspendmain", "pageshow1", mRecordBean.fullPath);
        }
        switchDialog = new WubaDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(R.string.video_switch_to_4G_tips)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        isDialogShow = false;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPusherPresenter != null) {
                            mPusherPresenter.onResume();
                            Collector.write("[live]", LiveRecordActivity.class, "live record no wifi, PusherPresenter resume");
                        }
                        isDialogShow = false;
                        dialog.dismiss();
                    }
                })
                .setCloseOnTouchOutside(false)
                .create();
        switchDialog.setBackListener(new WubaDialog.OnBackListener() {
            @Override
            public boolean onBack() {
                // 拦截返回键，弹窗不因返回键关闭
                return true;
            }
        });

        // The flag is raised just before showing, and each button lowers it. Touches outside and
        // the back key are both blocked, so only a button closes the prompt.
        isDialogShow = true;
        switchDialog.show();
    }

    private void showDisconnectDialog() {
        VideoLogs.d("live pusher show disconnect dialog, times=" + mDiscountDialogShowTimes);
        Collector.write("[live]", LiveRecordActivity.class, "show disconnect dialog, times=", mDiscountDialogShowTimes);
        // With a limit of 3, the first three calls show the retry dialog and raise the counter to
        // 1, 2 and 3. The fourth call shows the exit dialog instead. The counter returns to 0 only
        // when a retry reconnects.
        if (mDiscountDialogShowTimes >= RETRY_PUSH_MAX_COUNT) {
            showExitLiveRoomDialog();
            return;
        }

        new WubaDialog.Builder(mContext)
                .setTitle("直播中断了，点击重试")
                .setMessage("请检查网络已连接后重试")
                .setPositiveButton("再试一次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both flags are set before startPush so the stop and connect callbacks of
                        // the new attempt see them.
                        isRestartLivePush = true;
                        isShowRestartToast = true;
                        startPush();
                        dialog.dismiss();
                        Collector.write("[live]", LiveRecordActivity.class, "live pusher restart live push");
                    }
                }).create().show();

        // The counter rises when the dialog is shown, not when its button is tapped.
        mDiscountDialogShowTimes++;
    }

    private void startPush() {
        // Without room info nothing is pushed. The presenter itself is not null-checked here.
        if (mRecordBean == null || mRecordBean.liveRoomInfo == null) {
            return;
        }
        mPusherPresenter.startLivePush(mRecordBean.liveRoomInfo.playUrl,
                mRecordBean.liveRoomInfo.channelID,
                mRecordBean.liveRoomInfo.biz == null ? "wuba" : mRecordBean.liveRoomInfo.biz,
                mRecordBean.liveRoomInfo.appID,
                mRecordBean.liveRoomInfo.source == -1 ? 2 : mRecordBean.liveRoomInfo.source
        );
    }

    public void enableLiveBeautify(boolean enable) {
        // With a presenter, the choice applies at once. Otherwise it is stored until onGranted.
        if (mPusherPresenter != null) {
            mPusherPresenter.enableLiveBeautify(enable);
        } else {
            mEnableLiveBeautify = enable;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public CustomGLSurfaceView getPreView() {
        // Each call makes a new GL view and replaces whatever the container held. The -1 by -1
        // size is MATCH_PARENT on both sides.
        CustomGLSurfaceView preView = new CustomGLSurfaceView(this);
        mLiveGlSurfaceContainer.removeAllViews();
        mLiveGlSurfaceContainer.addView(preView, new FrameLayout.LayoutParams(-1, -1));
        return preView;
    }

    @Override
    public PusherParameters getPusherParameters() {
        PusherParameters.Builder builder = new PusherParameters.Builder();
        // Code 2 gives 432 wide, bit rate 800000 and 20 fps. Code 3 gives 540 wide, 1000000 and 24
        // fps. Any other value, including 1 or null, gives 360 wide, 800000 and 15 fps. Each
        // height comes from the screen aspect ratio. liveRoomInfo must be non-null here.
        if (LIVE_RESOLUTION_MIDDLE.equals(mRecordBean.liveRoomInfo.finalEffect)) {
            builder.setWidth(432)
                    .setHeight(getVideoHeight(432, 768))
                    .setBitRate(800000)
                    .setFrameRate(20);
        } else if (LIVE_RESOLUTION_HIGH.equals(mRecordBean.liveRoomInfo.finalEffect)) {
            builder.setWidth(540)
                    .setHeight(getVideoHeight(540, 960))
                    .setBitRate(1000000)
                    .setFrameRate(24);
        } else {
            builder.setWidth(360)
                    .setHeight(getVideoHeight(360, 540))
                    .setBitRate(800000)
                    .setFrameRate(15);
        }
        // These settings are shared by every profile.
        return builder
                .setUseEffect(true)
                .setInputPixelFormat(43)
                .setRetryCount(5)
                .setRetryInterval(10)
                .build();
    }

    /**
     * Scales the chosen width by the real screen aspect ratio and rounds up to a multiple of 16.
     * For example, a 1080 by 2340 screen and width 540 give 2340*540/1080 = 1170, rounded to 1184.
     * Without a window manager, a default of 960 stays 960.
     */
    private int getVideoHeight(int width, int defaultHeight) {
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);

            int screenWidth = realSize.x;
            int screenHeight = realSize.y;
            // Integer arithmetic truncates before rounding.
            defaultHeight = screenHeight * width / screenWidth;
        }
        // Adding 15 before dividing by 16 rounds up. For example, 1170 becomes 1185/16 = 74, and
        // 74*16 = 1184.
        return (defaultHeight + 15) / 16 * 16;
    }

    @Override
    public void onEffectLoaded(JSONObject effectConfig) {

    }

    @Override
    public void onPushStarted() {
        VideoLogs.d("live pusher onPushStarted");
        // Marks the stream as live and stamps the start time used for the ending duration.
        isOnlineLiving = true;
        startLiveTime = System.currentTimeMillis();
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: started");
    }

    @Override
    public void onPushPaused() {
        VideoLogs.d("live pusher onPushPaused");
        isPushPaused = true;
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: paused");
    }

    @Override
    public void onPushResumed() {
        VideoLogs.d("live pusher onPushResumed");
        isPushPaused = false;
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: resumed");
    }

    @Override
    public void onPushStopped() {
        VideoLogs.e("live pusher onPushStopped");
        // A stop that follows a retry tap is skipped once, and the flag is cleared.
        if (isRestartLivePush) {
            isRestartLivePush = false;
            return;
        }

        // Any other stop ends the stream on the main thread. Because of setEndingState's guard, a
        // stop after the user has already ended the stream changes nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoLogs.e("WL_LIVE_SESSIONSTATE_Stop");
                setEndingState();
            }
        });
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: stopped");
    }

    @Override
    public void onError(int i, String s) {
        VideoLogs.e("live pusher onError, errorCode=" + i + ", errorMessage=" + s);
        // The error dialog is shown on the main thread and counts toward the retry limit.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoLogs.e("WL_LIVE_SESSIONSTATE_Error");
                showDisconnectDialog();
            }
        });
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: error");
    }

    @Override
    public void onDisconnect() {
        VideoLogs.e("live pusher onDisconnect");
        // Unlike onError, this calls the dialog directly on the calling thread.
        showDisconnectDialog();
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: disconnect");
    }

    @Override
    public void onReconnect(String s) {
        VideoLogs.d("live pusher onReconnect");
        // The warning toast appears only when neither paused nor live.
        if (isPushPaused || isOnlineLiving) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, "当前网络状况不佳");
            }
        });
        Collector.write("[live]", LiveRecordActivity.class, "live record push status: reconnect");
    }

    @Override
    public void onCameraOpened(boolean b) {

    }

    @Override
    public void onCameraClosed(boolean b) {

    }

    @Override
    public void onCameraPreviewed(boolean b) {

    }

    @Override
    public void onCameraSwitched(boolean b) {

    }

    @Override
    public void onFocused(boolean b) {

    }

    @Override
    public void onFlashChanged(boolean b) {

    }

    @Override
    public void onBitrateChanged(int i) {

    }

    @Override
    public void onCollectUpBitrateListener(long l) {

    }

    @Override
    public void onCollectFPSListener(int i) {

    }

    @Override
    public void onRecordError(int i, String s) {
        VideoLogs.e("live pusher onRecordError");
        // Record errors count toward the same retry limit as disconnects.
        showDisconnectDialog();
        Collector.write("[live]", LiveRecordActivity.class, "live record record error. errCode=", i, ", msg=", s);
    }

    @Override
    public void onRtmpConnecting(String s) {
        VideoLogs.d("live pusher onRtmpConnecting");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp connecting. msg=", s);
    }

    @Override
    public void onRtmpConnected(String s) {
        VideoLogs.d("live pusher onRtmpConnected: " + Thread.currentThread());
        // The first connect after a retry shows the resumed toast and resets the dialog counter.
        // Other connects are only logged.
        if (isShowRestartToast) {
            isShowRestartToast = false;
            mDiscountDialogShowTimes = 0;
            ToastUtils.showToast(this, "直播已恢复");
        } else {
            Collector.write("[live]", LiveRecordActivity.class, "live record rtmp connected. msg=", s);
        }
    }

    @Override
    public void onRtmpDisconnect(String s) {
        VideoLogs.e("live pusher onRtmpDisconnect");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp disconnect. msg=", s);
    }

    @Override
    public void onRtmpError(int i) {
        VideoLogs.e("live pusher onRtmpError");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp error. errCode=", i);
    }

    @Override
    public void onRtmpStopped(String s) {
        VideoLogs.d("live pusher onRtmpStopped");
        Collector.write("[live]", LiveRecordActivity.class, "live record rtmp stopped. msg=", s);
    }

    @Override
    public void onScreenCapturePrepare() {

    }

    @Override
    public void onScreenCaptureOpened() {

    }

    @Override
    public void onScreenCaptureClosed() {

    }

    @Override
    public void onScreenCaptureRefused() {

    }

    /**
     * Returns true when camera and microphone are both held. Otherwise it adds the permission
     * fragment to the surface container, registers it by tag for back handling and returns false,
     * and the answer arrives later in onGranted or onDenied.
     */
    private boolean checkPermissions() {
        if (PermissionsManager.getInstance().hasAllPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
            return true;
        }
        FragmentTransaction fragmentManager = this.getSupportFragmentManager().beginTransaction();
        PermissionRecordFragment fragment = new PermissionRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_permission_tip", this.getResources().getString(R.string.video_live_no_camera_audio_permission));

        fragment.setArguments(bundle);
        fragmentManager.add(R.id.surface_container, fragment, "PermissionRecordFragment");
        fragmentManager.commit();
        addBackPressedFragmentByTag("PermissionRecordFragment");
        return false;
    }

    @Override
    public void onGranted() {
        // Creates the presenter if it is still missing, then applies the stored beautify choice to
        // it.
        if (mPusherPresenter == null) {
            initPushPresenter();
        }
        if (mPusherPresenter != null) {
            mPusherPresenter.enableLiveBeautify(mEnableLiveBeautify);
        }
    }

    @Override
    public void onDenied() {
        // Refusing permissions closes the activity.
        finish();
    }

    /**
     * 创建推流Presenter并开始推流
     */
    private void initPushPresenter() {
        // Needs a parsed bean. The view is attached before onCreate, with the bundle saved in
        // onCreate, and only then does pushing start.
        if (mRecordBean == null) {
            return;
        }
        mPusherPresenter = new FixedPusherPresenter<>(true);
        mPusherPresenter.attachView(LiveRecordActivity.this);
        mPusherPresenter.onCreate(mSavedInstanceState);
        startPush();
    }

    private void showExitLiveRoomDialog() {
        Collector.write("[live]", LiveRecordActivity.class, "live pusher show exit live room dialog");
        // After the retry limit, the only option offered is to leave the room.
        new WubaDialog.Builder(mContext)
                .setTitle("重试后依然无法直播？")
                .setMessage("点击“退出直播间”后，再次进入直播")
                .setPositiveButton("退出直播间", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onLiveRoomClosed(int status) {
        // Stored so onBackPressed can retry a failed close.
        mCloseLiveRoomStatus = status;
    }

    private void retryCloseLiveRoom() {
        // Asks the surface fragment to close the room again, if the fragment exists.
        if (mLiveSurfaceFragment != null) {
            mLiveSurfaceFragment.closeLiveRoom();
        }
    }

    @Override
    public void setServerTime(String startTime) {

    }
}
