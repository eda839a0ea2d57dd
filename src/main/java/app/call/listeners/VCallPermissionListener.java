/*
 * Starts the video call once the permission library reports every requested permission granted: it
 * sets up ICE servers, the WebRTC peer connection factory, camera capture with local preview, the
 * audio track and a ringtone on the main call activity, then branches on the caller_initiator
 * intent extra. An initiator emits a newcall socket message naming the callee, while a receiver
 * plays the ringtone and applies the offer from the webrtc_json extra as the remote description.
 * Any denied permission leaves the activity untouched.
 */
package app.call.listeners;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.allactivities.MainVCallActivity;

import java.util.List;

import app.socket.SocketClient;
import com.callara.livecall.saxvideocall.livetalk.observers.SdpObserverAdapter;
import org.json.JSONObject;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public final class VCallPermissionListener implements MultiplePermissionsListener {
    public final MainVCallActivity activity;

    public VCallPermissionListener(MainVCallActivity mainVCallActivity) {
        this.activity = mainVCallActivity;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Continuing right away asks again without showing any rationale; a null token is skipped.
        if (permissionToken != null) {
            permissionToken.continuePermissionRequest();
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        try {
            // Nothing happens unless every permission was granted.
            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                this.activity.createPeerConnection();
                // Ice servers are appended to the activity's list: a public STUN server first,
                // then a TURN server with credentials.
                PeerConnection.IceServer stunIceServer = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
                this.activity.iceServers.add(stunIceServer);
                PeerConnection.IceServer turnIceServer = PeerConnection.IceServer.builder("turn:numb.viagenie.ca").setUsername("TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer();
                this.activity.iceServers.add(turnIceServer);
                // The factory is initialized with the activity as context before any builder call.
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this.activity).createInitializationOptions());
                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                // Encoder and decoder share the activity's root EGL context; the two true flags
                // turn on the factory's optional VP8 and H.264 high-profile encoders.
                DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(this.activity.rootEglBase.getEglBaseContext(), true, true);
                DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(this.activity.rootEglBase.getEglBaseContext());
                this.activity.peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setVideoEncoderFactory(defaultVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();
                this.activity.audioConstraints = new MediaConstraints();
                // Camera2 is used when the device supports it, otherwise Camera1 capturing to byte
                // buffers rather than textures.
                boolean isSupported = Camera2Enumerator.isSupported(this.activity);
                VideoCapturer videoCapturer = this.activity.createCameraCapturer(isSupported ? new Camera2Enumerator(this.activity) : new Camera1Enumerator(false));
                // A null capturer skips the source and capture setup.
                if (videoCapturer != null) {
                    // Frames are delivered on a texture helper thread named CaptureThread, and the
                    // capturer feeds the video source's observer.
                    SurfaceTextureHelper surfaceTextureHelper = this.activity.surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", this.activity.rootEglBase.getEglBaseContext());
                    PeerConnectionFactory videoSourceFactory = this.activity.peerConnectionFactory;
                    this.activity.videoSource = videoSourceFactory != null ? videoSourceFactory.createVideoSource(videoCapturer.isScreencast()) : null;
                    Context applicationContext = this.activity.getApplicationContext();
                    VideoSource videoSource = this.activity.videoSource;
                    videoCapturer.initialize(surfaceTextureHelper, applicationContext, videoSource != null ? videoSource.getCapturerObserver() : null);
                }
                PeerConnectionFactory videoTrackFactory = this.activity.peerConnectionFactory;
                // Track ids 100 for video and 101 for audio are fixed; each track stays null when
                // no factory exists.
                this.activity.localVideoTrack = videoTrackFactory != null ? videoTrackFactory.createVideoTrack("100", this.activity.videoSource) : null;
                if (videoCapturer != null) {
                    // Capture asks for 1080 by 720 at 30 frames per second; the camera may pick
                    // the nearest supported format.
                    videoCapturer.startCapture(1080, 720, 30);
                }
                ((SurfaceViewRenderer) this.activity.findCachedView(R.id.localVideoView)).setVisibility(View.VISIBLE);
                // The local preview is made visible, receives the local track, and starts
                // mirrored, matching the front camera case in CameraSwitchAdapter.
                VideoTrack localVideoTrack = this.activity.localVideoTrack;
                if (localVideoTrack != null) {
                    localVideoTrack.addSink((SurfaceViewRenderer) this.activity.findCachedView(R.id.localVideoView));
                }
                ((SurfaceViewRenderer) this.activity.findCachedView(R.id.localVideoView)).setMirror(true);
                PeerConnectionFactory audioSourceFactory = this.activity.peerConnectionFactory;
                this.activity.audioSource = audioSourceFactory != null ? audioSourceFactory.createAudioSource(this.activity.audioConstraints) : null;
                PeerConnectionFactory audioTrackFactory = this.activity.peerConnectionFactory;
                this.activity.localAudioTrack = audioTrackFactory != null ? audioTrackFactory.createAudioTrack("101", this.activity.audioSource) : null;
                // The default ringtone is prepared for both branches but played only by the
                // receiving side.
                this.activity.ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                this.activity.ringtone = RingtoneManager.getRingtone(this.activity, this.activity.ringtoneUri);
                // caller_initiator true means this side places the call; a missing extra counts as
                // receiving.
                if (this.activity.getIntent().getBooleanExtra("caller_initiator", false)) {
                    this.activity.logMessage("Initiator is true");
                    // A missing caller_user_id becomes 0.
                    this.activity.connectedUserId = this.activity.getIntent().getIntExtra("caller_user_id", 0);
                    this.activity.calleeName = this.activity.getIntent().getStringExtra("chat_user_name");
                    this.activity.getIntent().getStringExtra("chat_user_picture");
                    SocketClient socketClient = SocketClient.Companion.getInstance();
                    int connectedUserId = this.activity.connectedUserId;
                    // The message carries type newcall and the callee id, for example
                    // {"type":"newcall","connectedUserId":42}, and is emitted only if the socket
                    // exists.
                    JSONObject newCallMessage = new JSONObject();
                    newCallMessage.put("type", "newcall");
                    newCallMessage.put("connectedUserId", connectedUserId);
                    socketClient.log("onNewCall sent " + newCallMessage);
                    io.socket.client.Socket socket = socketClient.socket;
                    if (socket != null) {
                        socket.emit("newcall", newCallMessage);
                    }
                } else {
                    this.activity.logMessage("is initiator False");
                    // The webrtc_json extra must hold a JSON object whose offer field is itself a
                    // JSON string containing an sdp field, plus connectedUserId, name, photoUrl
                    // and calluuid.
                    String webrtcJson = this.activity.getIntent().getStringExtra("webrtc_json");
                    Ringtone ringtone = this.activity.ringtone;
                    if (ringtone != null) {
                        ringtone.play();
                    }
                    // Malformed JSON throws JSONException, which the catch below rethrows.
                    JSONObject callData = new JSONObject(webrtcJson);
                    this.activity.logMessage("newCallReceived");
                    String offer = callData.optString("offer").toString();
                    JSONObject offerData = new JSONObject(offer);
                    // getInt throws if connectedUserId is missing, whereas the optString reads
                    // fall back to empty text.
                    this.activity.connectedUserId = callData.getInt("connectedUserId");
                    this.activity.logMessage("callerID :" + this.activity.connectedUserId);
                    // The receiving side calls createPeerConnection a second time before applying
                    // the offer as the remote description.
                    this.activity.createPeerConnection();
                    PeerConnection peerConnection = this.activity.peerConnection;
                    if (peerConnection != null) {
                        peerConnection.setRemoteDescription(new SdpObserverAdapter("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, offerData.optString("sdp").toString()));
                    }
                    callData.optString("photoUrl").toString();
                    this.activity.calleeName = callData.optString("name").toString();
                    // callUuid is what ReportRequest sends as uuid when this user is reported.
                    this.activity.callUuid = callData.optString("calluuid").toString();
                }
                // Both branches end by showing the other party's name; on the initiator side it
                // comes from chat_user_name.
                TextView textView = (TextView) this.activity.findCachedView(R.id.callerName);
                textView.setText(this.activity.calleeName);
            }
        } catch (Throwable throwable) {
            // rethrows checked parsing exceptions without declaring them
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Generic erasure makes the cast unchecked, so a checked exception leaves without a throws
     * clause; the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
