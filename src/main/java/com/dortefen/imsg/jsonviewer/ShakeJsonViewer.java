/*
 * Watches the accelerometer while the host page is resumed and calls the shake listener at most
 * once per second when acceleration beyond gravity passes a threshold. Separately, showIMSession
 * puts a session's text into a selectable, scrolling dialog, pretty-printed when it parses as
 * JSON. The host must forward onResume, onPause and onDestroy, because the sensor is registered
 * only in onResume and stays registered until onPause. Nothing here links a shake to the dialog;
 * the listener decides what a shake does.
 */
package com.dortefen.imsg.jsonviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortefen.commons.utils.ShakeManager;
import com.dortefen.imsg.chatbase.session.IMSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug viewer: a shake of the phone calls the listener, and showIMSession shows the session as
 * indented JSON in a dialog. Listens to the accelerometer between onResume and onPause.
 */
public class ShakeJsonViewer implements SensorEventListener {

    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    /** Shakes closer together than this are one shake. */
    private static final long SHAKE_INTERVAL_MS = 1000;

    private final Context mContext;
    private final SensorManager mSensorManager;
    private ShakeManager.OnShakeListener mOnShakeListener;
    private long mLastShakeTime;
    private AlertDialog mDialog;

    public ShakeJsonViewer(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(ShakeManager.OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    public void showIMSession(IMSession session) {
        // A null session shows nothing, and a dialog already on screen is not stacked with a
        // second one.
        if (session == null || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        String text = session.toString();
        try {
            // Indents by 2 spaces; text that is not a JSON object keeps its toString form.
            text = new JSONObject(text).toString(2);
        } catch (JSONException e) {
            // Shown as it is.
        }
        TextView textView = new TextView(mContext);
        textView.setText(text);
        // Selectable so the text can be copied out of the dialog.
        textView.setTextIsSelectable(true);
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(textView);
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle("IMSession")
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        mDialog.show();
    }

    public void onResume() {
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // A device without an accelerometer gets no registration and so never reports shakes.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void onDestroy() {
        // Unregisters first so no sensor event reaches the listener cleared below.
        onPause();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mOnShakeListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Magnitude of the acceleration vector minus standard gravity: a phone lying still gives
        // about 9.81 - 9.81 = 0, while a jolt reading 25 m/s² gives about 15.2, above the
        // threshold of 12.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // Shakes at 0 ms and 600 ms fire once, and the next fires only more than 1000 ms after the
        // first; mLastShakeTime starts at 0, so the first strong reading passes the interval
        // check.
        if (acceleration > SHAKE_THRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL_MS) {
            mLastShakeTime = now;
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
