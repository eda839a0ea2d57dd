/*
 * Receives camera capturer events for the video call screen and reacts only to a frozen camera;
 * every other event is ignored.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

import org.webrtc.CameraVideoCapturer;

public class CameraEventsAdapter implements CameraVideoCapturer.CameraEventsHandler {
    public final ActivitySVideoCall activity;

    public CameraEventsAdapter(ActivitySVideoCall activitySVideoCall) {
        this.activity = activitySVideoCall;
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onCameraDisconnected() {
    }

    @Override
    public void onCameraError(String errorDescription) {
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        // A frozen camera feed is recovered by restarting the whole call, not just the capturer.
        this.activity.restartCall();
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }
}
