/*
 * Runnable that makes the cached remote video view visible and attaches the remote video track to
 * it as a sink, so the track's frames render there.
 */
package app.call.listeners;

import android.view.View;

import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import com.callara.livecall.saxvideocall.livetalk.ViewIds;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public final class RemoteVideoShowTask implements Runnable {
    public final MainVCallActivity activity;
    public final VideoTrack remoteTrack;

    public RemoteVideoShowTask(MainVCallActivity activity, VideoTrack remoteTrack) {
        this.activity = activity;
        this.remoteTrack = remoteTrack;
    }

    @Override
    public final void run() {
        try {
            // A missing view or a failed cast throws here, and the catch below prints it, so the
            // track is not attached.
            SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) activity.findCachedView(ViewIds.remoteVideoView);
            surfaceViewRenderer.setVisibility(View.VISIBLE);
            remoteTrack.addSink((SurfaceViewRenderer) activity.findCachedView(ViewIds.remoteVideoView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
