/*
 * Shows a battery gauge and the current HH:mm time in one inflated layout. While attached to a
 * window, it listens for battery-changed broadcasts and passes the percentage to BatteryView. The
 * time is filled once at construction and keeps updating only after startUpdateTime. That starts a
 * self-rescheduling handler message aimed at each minute boundary, which runs until
 * cancelUpdateTime removes it.
 */
package com.dortefen.zenvelor.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.utils.VideoViewLogger;
import com.dortefen.zenvelor.utils.WubaHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BatteryTimeView extends FrameLayout {
    private static final String TAG = "BatteryTimeView";
    private static final int VIDEO_TIME_UPDATE_RATE = 1000 * 60;
    private static final int VIDEO_MSG_UPDATE_TIME = 0;
    private BatteryView mBatteryView;
    private TextView mTimeView;
    private boolean mIsRegisterBatteryReceiver;

    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_BATTERY_CHANGED)) {
                // The percentage is level × 100 / scale in integer math, so level 37 of scale 50
                // gives 74. A missing or zero scale is treated as 100, which avoids division by
                // zero and uses the level as is.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                if (scale <= 0) {
                    scale = 100;
                }
                mBatteryView.setPower((level * 100) / scale);
            }
        }
    };

    /**
     * Reports whether the hosting Activity is finishing; for a non-Activity context it returns
     * false.
     */
    private WubaHandler mHandler = new WubaHandler() {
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
            if (msg.what == VIDEO_MSG_UPDATE_TIME) {
                updateCurrentTime();
                // Each delay is aimed at the next minute boundary: at 12:05:42 it waits 60000 −
                // 42000 = 18000 ms, so the text changes close to when the minute does.
                sendEmptyMessageDelayed(VIDEO_MSG_UPDATE_TIME, VIDEO_TIME_UPDATE_RATE - secondOfTime() * 1000);
            }
        }
    };

    public BatteryTimeView(Context context) {
        super(context);
        init();
    }

    public BatteryTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BatteryTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_battery_time_view, this);
        mBatteryView = findViewById(R.id.video_battery);
        mTimeView = findViewById(R.id.video_system_time);
        // Fills the time immediately so it is not blank before startUpdateTime runs.
        updateCurrentTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any earlier registration is removed first, so repeated attaches keep just one
        // registration. Battery-changed is a sticky broadcast, so the gauge is filled right after
        // registering.
        if (mIsRegisterBatteryReceiver) {
            getContext().unregisterReceiver(mBatteryReceiver);
        }
        final IntentFilter filterBattery = new IntentFilter();
        filterBattery.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(mBatteryReceiver, filterBattery);
        mIsRegisterBatteryReceiver = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag guards against unregistering a receiver that was never registered, which would
        // throw.
        if (mIsRegisterBatteryReceiver) {
            getContext().unregisterReceiver(mBatteryReceiver);
        }
        mIsRegisterBatteryReceiver = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this) {
            return;
        }
        VideoViewLogger.debug(TAG, "onVisibilityChanged :" + visibility);
    }

    /**
     * Removes any pending tick first, so repeated calls leave only one message queued; the first
     * update runs at once.
     */
    public void startUpdateTime() {
        cancelUpdateTime();
        mHandler.sendEmptyMessage(VIDEO_MSG_UPDATE_TIME);
    }

    public void cancelUpdateTime() {
        mHandler.removeMessages(VIDEO_MSG_UPDATE_TIME);
    }

    private void updateCurrentTime() {
        mTimeView.setText(formatTime());
    }

    private String formatTime() {
        // A new formatter is built per call, with the default locale and time zone and a 24-hour
        // pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(new Date());
    }

    private int secondOfTime() {
        Calendar instance = Calendar.getInstance();
        return instance.get(Calendar.SECOND);
    }
}
