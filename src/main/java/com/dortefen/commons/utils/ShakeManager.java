/*
 * Listens to the accelerometer between start and stop and calls the listener when the total
 * acceleration, in multiples of gravity, goes past a threshold, at most once per interval.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the device is shaken, from the accelerometer, while started.
 */
public class ShakeManager implements SensorEventListener {
    /**
     * Measured against the full acceleration including gravity, so a device at rest reads about
     * 1.0.
     */
    private static final float SHAKE_THRESHOLD = 2.7f;
    /**
     * Shakes closer together than this are ignored.
     */
    private static final long SHAKE_INTERVAL_MS = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private long mLastShake;

    public ShakeManager(Context context) {
        // The application context keeps no activity alive; the service may be null, which start
        // and stop allow for.
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mSensorManager == null) {
            return;
        }
        // Without an accelerometer nothing is registered and no shake is reported.
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Example: at rest (0, 0, 9.81) gives 1.0; a jolt of (20, 15, 9.81) gives about 2.04, 1.53
        // and 1.0, so sqrt(4.16 + 2.34 + 1.0), about 2.74, which passes 2.7.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double force = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        // mLastShake starts at 0, so the first strong reading passes the interval check.
        if (force > SHAKE_THRESHOLD && now - mLastShake > SHAKE_INTERVAL_MS) {
            mLastShake = now;
            if (mListener != null) {
                mListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
