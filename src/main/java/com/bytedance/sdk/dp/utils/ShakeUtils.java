/*
 * Detects shakes from the accelerometer for one listener at a time. bindShakeListener sets the
 * listener and threshold on the shared instance, and startListen registers the instance with the
 * SensorManager of the SDK's context. Each reading is checked against the threshold, and
 * stopListen unregisters the instance. Binding and listening are separate steps, so readings that
 * arrive with no listener bound are dropped.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells the bound listener when the phone is shaken: an acceleration (gravity taken out) above the
 * bound threshold, in m/s².
 */
public class ShakeUtils implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    private static final ShakeUtils INSTANCE = new ShakeUtils();
    /**
     * A shake less than one second after the last reported one is ignored, so one motion is
     * reported once.
     */
    private static final long MIN_GAP_MS = 1000L;

    private OnShakeListener mListener;
    private float mThreshold;
    /**
     * Wall-clock time in milliseconds of the last reported shake; it starts at 0, so the gap never
     * holds back the first shake.
     */
    private long mLastShake;

    public static ShakeUtils getInstance() {
        return INSTANCE;
    }

    public void bindShakeListener(OnShakeListener listener, float threshold) {
        // Replaces any earlier listener and threshold; only one listener is served at a time.
        mListener = listener;
        mThreshold = threshold;
    }

    public void unBindShakeListener() {
        // The threshold is kept, and the sensor stays registered until stopListen is called.
        mListener = null;
    }

    private SensorManager sensorManager() {
        Context context = InnerManager.getContext();
        return context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListen() {
        SensorManager sm = sensorManager();
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // A device without an accelerometer gets no registration and never reports a shake.
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListen() {
        SensorManager sm = sensorManager();
        if (sm != null) {
            sm.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The listener is read once into a local, so an unbind during the event cannot leave a
        // null between the check and the onShake call.
        OnShakeListener listener = mListener;
        if (listener == null || event == null || event.values == null || event.values.length < 3) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Subtracting standard gravity leaves only the extra motion: at rest the magnitude is
        // about 9.81 and the result is near 0, while a reading of (0, 0, 25) gives about 15.19.
        double acceleration = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        long now = System.currentTimeMillis();
        // With a threshold of 13, that 15.19 reading fires only when more than 1000 ms have passed
        // since mLastShake.
        if (acceleration > mThreshold && now - mLastShake > MIN_GAP_MS) {
            mLastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
