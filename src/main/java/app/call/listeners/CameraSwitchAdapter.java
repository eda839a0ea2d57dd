/*
 * Adjusts the local preview after a camera switch so the front camera is shown mirrored and the
 * back camera is not.
 */
package app.call.listeners;

import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.SurfaceViewRenderer;

public final class CameraSwitchAdapter implements CameraVideoCapturer.CameraSwitchHandler {
    public final MainVCallActivity activity;

    @Override
    public void onCameraSwitchError(String errorDescription) {
    }

    public CameraSwitchAdapter(MainVCallActivity mainVCallActivity) {
        this.activity = mainVCallActivity;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        SurfaceViewRenderer surfaceViewRenderer;
        boolean mirror;
        // Both branches look up the same local renderer and differ only in the mirror flag, so
        // switching to the rear camera (isFrontCamera false) ends in setMirror(false).
        if (isFrontCamera) {
            surfaceViewRenderer = (SurfaceViewRenderer) this.activity.findCachedView(R.id.localVideoView);
            mirror = true;
        } else {
            surfaceViewRenderer = (SurfaceViewRenderer) this.activity.findCachedView(R.id.localVideoView);
            mirror = false;
        }
        surfaceViewRenderer.setMirror(mirror);
    }
}
