/*
 * Tracks whether a Bluetooth headset can carry call audio and opens or closes its SCO link,
 * reporting every change to AppRTCAudioManager through updateAudioDeviceState. serviceListener
 * sets the first availability from the headset proxy's connected devices. After that,
 * headsetReceiver follows two kinds of broadcast: headset connection changes and SCO audio-state
 * changes. state moves to HEADSET_AVAILABLE or HEADSET_UNAVAILABLE in setHeadset, to
 * SCO_CONNECTING in startScoAudio, and to SCO_CONNECTED only when the audio-connected broadcast
 * arrives. It goes back to HEADSET_AVAILABLE on stopScoAudio or on an audio disconnect. stop()
 * unregisters headsetReceiver and closes the proxy through bluetoothAdapter, so it needs the
 * receiver registered once state has left UNINITIALIZED.
 */
package com.callara.livecall.saxvideocall.livetalk.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.List;

/**
 * Follows the Bluetooth headset profile: a connected headset becomes available to the audio
 * manager, and its SCO audio link is opened when the manager routes audio to it.
 */
public class BluetoothHeadsetManager {
    /**
     * SCO_CONNECTING means SCO was requested but not yet confirmed, and only a broadcast promotes
     * it to SCO_CONNECTED.
     */
    public enum State { UNINITIALIZED, HEADSET_UNAVAILABLE, HEADSET_AVAILABLE, SCO_CONNECTING, SCO_CONNECTED }

    public final Context context;
    public final AppRTCAudioManager manager;
    public final AudioManager audioManager;
    public State state = State.UNINITIALIZED;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothHeadset bluetoothHeadset;
    public BluetoothDevice bluetoothDevice;
    /**
     * Raised on each startScoAudio call and reset to 0 only when SCO audio reports connected, so
     * it counts requests since the last success.
     */
    public int scoConnectionAttempts;

    public final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            bluetoothHeadset = (BluetoothHeadset) proxy;
            List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
            // Only the first connected device is kept; an empty list gives null, which makes
            // setHeadset report the headset as unavailable.
            bluetoothDevice = devices.isEmpty() ? null : devices.get(0);
            setHeadset(bluetoothDevice != null);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            bluetoothHeadset = null;
            bluetoothDevice = null;
            setHeadset(false);
        }
    };

    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as STATE_DISCONNECTED. Audio-state broadcasts carry their
            // value under the same EXTRA_STATE key, compared below with the STATE_AUDIO_*
            // constants.
            int extraState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                if (extraState == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    setHeadset(true);
                } else if (extraState == BluetoothProfile.STATE_DISCONNECTED) {
                    // SCO is stopped before setHeadset because stopScoAudio leaves state at
                    // HEADSET_AVAILABLE; setHeadset(false) then overwrites it with
                    // HEADSET_UNAVAILABLE.
                    stopScoAudio();
                    setHeadset(false);
                }
            } else if (extraState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                scoConnectionAttempts = 0;
                state = State.SCO_CONNECTED;
                manager.updateAudioDeviceState();
            } else if (extraState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED && state == State.SCO_CONNECTED) {
                state = State.HEADSET_AVAILABLE;
                manager.updateAudioDeviceState();
            }
        }
    };

    public BluetoothHeadsetManager(Context context, AppRTCAudioManager manager) {
        this.context = context;
        this.manager = manager;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Replaces any SCO state outright, and notifies the listener before the audio manager
     * re-evaluates its devices.
     */
    void setHeadset(boolean available) {
        state = available ? State.HEADSET_AVAILABLE : State.HEADSET_UNAVAILABLE;
        if (manager.bluetoothHeadsetListener != null) {
            manager.bluetoothHeadsetListener.onFlagChanged(available);
        }
        manager.updateAudioDeviceState();
    }

    /**
     * Does not check headset availability. The link is only requested here, and SCO_CONNECTED is
     * set later by headsetReceiver.
     */
    void startScoAudio() {
        scoConnectionAttempts++;
        state = State.SCO_CONNECTING;
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    void stopScoAudio() {
        // Does nothing unless a link was requested or is up, so calling it again, or with no
        // headset, is harmless.
        if (state == State.SCO_CONNECTING || state == State.SCO_CONNECTED) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            state = State.HEADSET_AVAILABLE;
        }
    }

    public void stop() {
        if (state == State.UNINITIALIZED) {
            return;
        }
        // The receiver goes first so no broadcast can change state while the link and proxy are
        // torn down.
        context.unregisterReceiver(headsetReceiver);
        stopScoAudio();
        if (bluetoothHeadset != null) {
            // bluetoothAdapter must be set whenever a proxy is held, since it closes that proxy.
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
            bluetoothHeadset = null;
        }
        bluetoothDevice = null;
        state = State.UNINITIALIZED;
    }
}
