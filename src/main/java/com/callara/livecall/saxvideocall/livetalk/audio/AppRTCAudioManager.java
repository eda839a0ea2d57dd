/*
 * Chooses and applies the audio output for a call. Headset broadcasts and the Bluetooth and
 * proximity helpers feed updateAudioDeviceState, which rebuilds the set of available devices and
 * picks one. It then starts or stops Bluetooth SCO to match, switches the speakerphone and reports
 * the choice to audioManagerEvents. stop acts only while state is RUNNING, restoring the saved
 * mode, speakerphone and mute values and releasing audio focus.
 */
package com.callara.livecall.saxvideocall.livetalk.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import app.events.CallListeners;

/**
 * Audio routing of a call: the call screen starts it (focus, communication mode, headset and
 * proximity watching); it picks Bluetooth, then a wired headset, then the chosen or default device.
 */
public class AppRTCAudioManager {
    /**
     * Implements CallListeners.Event so the selected device and the device set can be passed
     * straight to CallListeners.Listener.
     */
    public enum AudioDevice implements CallListeners.Event { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public enum AudioManagerState { UNINITIALIZED, RUNNING }

    public final Context context;
    public final AudioManager androidAudioManager;
    public final BluetoothHeadsetManager bluetoothManager;
    public final ProximityListener proximitySensor;
    /**
     * stop acts only in RUNNING and then resets this, so a second stop does nothing.
     */
    public AudioManagerState state = AudioManagerState.UNINITIALIZED;
    public CallListeners.Listener audioManagerEvents;
    public CallListeners.DualFlagListener wiredHeadsetListener;
    public CallListeners.FlagListener bluetoothHeadsetListener;
    public AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    /**
     * stop writes these three back to the system audio manager.
     */
    public int savedAudioMode;
    public boolean savedIsSpeakerPhoneOn;
    public boolean savedIsMicrophoneMute;
    public boolean hasWiredHeadset;
    /**
     * Used when no headset is present and the user has chosen nothing; only EARPIECE as the
     * default adds the earpiece to the device set.
     */
    public AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    public AudioDevice selectedAudioDevice;
    /**
     * NONE means no user choice; it is reset to NONE whenever the chosen device leaves the
     * available set.
     */
    public AudioDevice userSelectedAudioDevice = AudioDevice.NONE;
    public final Set<AudioDevice> audioDevices = new HashSet<>();

    // HEADSET_PLUG: state 1 is plugged in, microphone 1 has a microphone.
    public final BroadcastReceiver wiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra counts as unplugged.
            hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            if (wiredHeadsetListener != null) {
                wiredHeadsetListener.onFlagsChanged(hasWiredHeadset, intent.getIntExtra("microphone", 0) == 1);
            }
            updateAudioDeviceState();
        }
    };

    public AppRTCAudioManager(Context context) {
        this.context = context;
        this.androidAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Both helpers get this manager so they can call back into it.
        this.bluetoothManager = new BluetoothHeadsetManager(context, this);
        this.proximitySensor = new ProximityListener(context, this);
    }

    public static void handleAudioFocusChange(int focusChange) {
        Log.d("AppRTCAudioManager", "onAudioFocusChange: " + focusChange);
    }

    public void setMicrophoneMute(boolean on) {
        // Skips the system call when the mute state already matches.
        if (androidAudioManager.isMicrophoneMute() != on) {
            androidAudioManager.setMicrophoneMute(on);
        }
    }

    /** Unmutes or mutes the voice call stream. */
    public void setAudioEnabled(boolean enabled) {
        // ADJUST_MUTE and ADJUST_UNMUTE change only the muted flag, not the volume level; flags 0
        // shows no volume UI.
        androidAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                enabled ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
    }

    public void updateAudioDeviceState() {
        // Built from scratch on each call: Bluetooth when a headset is available or SCO is up,
        // then either the wired headset or the speaker, never both.
        Set<AudioDevice> devices = new HashSet<>();
        if (bluetoothManager.state == BluetoothHeadsetManager.State.HEADSET_AVAILABLE
                || bluetoothManager.state == BluetoothHeadsetManager.State.SCO_CONNECTED) {
            devices.add(AudioDevice.BLUETOOTH);
        }
        devices.add(hasWiredHeadset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE);
        // The earpiece is listed only without a wired headset and only when it is the default.
        if (!hasWiredHeadset && defaultAudioDevice == AudioDevice.EARPIECE) {
            devices.add(AudioDevice.EARPIECE);
        }
        // Taken before the shared set is overwritten, so a different device set forces a report
        // even when the chosen device stays the same.
        boolean changed = !audioDevices.equals(devices);
        audioDevices.clear();
        audioDevices.addAll(devices);
        if (!devices.contains(userSelectedAudioDevice)) {
            userSelectedAudioDevice = AudioDevice.NONE;
        }
        // Priority is Bluetooth, then wired headset, then the user's choice, then the default.
        // Example: with a wired headset plugged in and SPEAKER_PHONE chosen, the speaker is not in
        // the set, so the choice was reset to NONE and the result is WIRED_HEADSET.
        AudioDevice next = devices.contains(AudioDevice.BLUETOOTH) ? AudioDevice.BLUETOOTH
                : hasWiredHeadset ? AudioDevice.WIRED_HEADSET
                : userSelectedAudioDevice != AudioDevice.NONE ? userSelectedAudioDevice : defaultAudioDevice;
        // SCO is started only from HEADSET_AVAILABLE and stopped only from SCO_CONNECTED, so
        // repeated updates neither restart nor re-stop it.
        if (next == AudioDevice.BLUETOOTH && bluetoothManager.state == BluetoothHeadsetManager.State.HEADSET_AVAILABLE) {
            bluetoothManager.startScoAudio();
        } else if (next != AudioDevice.BLUETOOTH && bluetoothManager.state == BluetoothHeadsetManager.State.SCO_CONNECTED) {
            bluetoothManager.stopScoAudio();
        }
        // The speakerphone is turned on only for SPEAKER_PHONE; Bluetooth, the wired headset and
        // the earpiece all turn it off.
        if (changed || next != selectedAudioDevice) {
            selectedAudioDevice = next;
            androidAudioManager.setSpeakerphoneOn(next == AudioDevice.SPEAKER_PHONE);
            if (audioManagerEvents != null) {
                audioManagerEvents.onStateChanged(selectedAudioDevice, audioDevices);
            }
        }
    }

    /** Undoes what the start did and restores the saved mode, speakerphone and mute state. */
    public void stop() {
        if (state != AudioManagerState.RUNNING) {
            return;
        }
        state = AudioManagerState.UNINITIALIZED;
        // The RUNNING check above keeps a repeated stop from unregistering twice, which
        // unregisterReceiver rejects with IllegalArgumentException.
        context.unregisterReceiver(wiredHeadsetReceiver);
        bluetoothManager.stop();
        proximitySensor.stop();
        androidAudioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        setMicrophoneMute(savedIsMicrophoneMute);
        androidAudioManager.setMode(savedAudioMode);
        // abandonAudioFocus matches the listener passed in, so this field must still hold it here;
        // both listener fields are cleared afterwards.
        androidAudioManager.abandonAudioFocus(audioFocusChangeListener);
        audioFocusChangeListener = null;
        audioManagerEvents = null;
    }
}
