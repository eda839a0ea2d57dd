// Stand-in for the QuickBlox SDK (not the real library): a call session with its opponents and state; no media flows.
package video.rtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.webrtc.CameraVideoCapturer;

public class CallSession {
    public enum SessionState { QB_RTC_SESSION_NEW, QB_RTC_SESSION_ACTIVE, QB_RTC_SESSION_CLOSED }

    /** Told of the session's events. */
    public interface SessionCallback {
    }

    /** Told of the session's connection statistics. */
    public interface StatsCallback {
    }

    public final CallState state;
    public SessionState sessionState = SessionState.QB_RTC_SESSION_NEW;
    public final List<SessionCallback> sessionCallbacks = new ArrayList<>();
    public final List<StatsCallback> statsCallbacks = new ArrayList<>();
    public CameraVideoCapturer.CameraEventsHandler cameraEventsHandler;

    public CallSession(d.e.f.a.e0 client, CallState state, Object peerFactory, Object signaling, Object config) {
        this.state = state;
    }

    public SessionState getState() {
        return sessionState;
    }

    public void startCall(Map<String, String> userInfo) {
        // Only the state changes here, and nothing is sent to the opponents, unlike the SDK, which
        // signals them to start the call.
        sessionState = SessionState.QB_RTC_SESSION_ACTIVE;
    }

    public void hangUp(Map<String, String> userInfo) {
        // This likewise closes without notifying the opponents.
        sessionState = SessionState.QB_RTC_SESSION_CLOSED;
    }

    public void addSessionCallbacksListener(SessionCallback callback) {
        sessionCallbacks.add(callback);
    }

    public void addStatsReportCallback(StatsCallback callback) {
        statsCallbacks.add(callback);
    }

    public void setCameraEventsHandler(CameraVideoCapturer.CameraEventsHandler handler) {
        cameraEventsHandler = handler;
    }
}
