/*
 * A single shared instance reports light readings to one listener at a time. start replaces any
 * earlier registration and listener, and stop unregisters and clears both. Readings pass from the
 * sensor manager through onSensorChanged to the listener.
 */
package com.tencent.youtu.sdkkit.uicommon;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the ambient light sensor's readings, in lux, to one listener from start until stop.
 */
public class SensorShower implements SensorEventListener {

    private static final SensorShower instance = new SensorShower();

    private SensorManager sensorManager;
    private OnGetValue listener;

    public static SensorShower getInstance() {
        return instance;
    }

    public void start(Context context, OnGetValue onGetValue) {
        // Ends any earlier session first, so a second start neither registers twice nor keeps the
        // old listener.
        stop();
        listener = onGetValue;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // On a device without a light sensor nothing is registered, so the listener is never
        // called and no error is raised.
        if (light != null) {
            sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        // Clearing the listener makes onSensorChanged drop any event that arrives after stop.
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            // For TYPE_LIGHT, values[0] is the illuminance in lux.
            listener.onGetValue(event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnGetValue {
        void onGetValue(float lux);
    }
}
