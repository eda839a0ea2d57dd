package com.callara.livecall.saxvideocall.livetalk.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.webrtc.ThreadUtils;

/**
 * While the speakerphone is the selected device, a near reading (phone at the ear) moves the
 * sound to the earpiece and a far one moves it back.
 */
public class ProximityListener implements SensorEventListener {
    public final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();
    public final SensorManager sensorManager;
    public final AppRTCAudioManager manager;
    public Sensor sensor;

    public ProximityListener(Context context, AppRTCAudioManager manager) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.manager = manager;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (manager.selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
            manager.androidAudioManager.setSpeakerphoneOn(event.values[0] >= sensor.getMaximumRange());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }
}
