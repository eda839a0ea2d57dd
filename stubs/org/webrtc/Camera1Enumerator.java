// Stand-in for WebRTC (org.webrtc, not the real library): a camera list with one front and one back camera.
package org.webrtc;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        // Always these two fixed names in this stub, unlike WebRTC, which lists the device's
        // actual cameras.
        return new String[] {"back", "front"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.equals("front");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(isFrontFacing(deviceName));
    }

    static final class Capturer implements CameraVideoCapturer {
        boolean front;

        Capturer(boolean front) {
            this.front = front;
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            front = !front;
            if (handler != null) handler.onCameraSwitchDone(front);
        }

        @Override
        public void initialize(SurfaceTextureHelper helper, android.content.Context context, CapturerObserver observer) {
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
        }

        @Override
        public void stopCapture() {
        }

        @Override
        public void dispose() {
        }

        @Override
        public boolean isScreencast() {
            return false;
        }
    }
}
