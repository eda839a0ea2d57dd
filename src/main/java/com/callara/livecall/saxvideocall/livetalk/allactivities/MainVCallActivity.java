/*
 * Runs a single WebRTC video call screen: it sets up the layout's two renderers and call buttons,
 * asks for camera and microphone permission, and prepares call audio routing. Signaling messages
 * reach onSignalingMessage and are handled on the UI thread: "readyforcall" builds the peer
 * connection and sends an offer, "answer" sets the remote description, "candidate" adds an ICE
 * candidate and "reject" tears the call down. Local ICE candidates go out over the shared socket
 * client, and the first video track of a remote stream is handed to a UI task. The connection,
 * factory, capturer and EGL context live in fields that endCall releases and nulls, and the offer,
 * answer and candidate steps skip their work while the connection field is null.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.ViewIds;
import com.callara.livecall.saxvideocall.livetalk.audio.AppRTCAudioManager;
import com.callara.livecall.saxvideocall.livetalk.audio.BluetoothHeadsetManager;
import com.callara.livecall.saxvideocall.livetalk.audio.ProximityListener;
import app.call.listeners.AnswerSdpObserver;
import app.call.listeners.CallStateListener;
import app.call.listeners.CameraSwitchAdapter;
import app.call.listeners.ChoiceConfirmListener;
import app.call.listeners.ChoiceSelectionListener;
import app.call.listeners.LoggingErrorListener;
import app.call.listeners.NoOpBooleanListener;
import app.call.listeners.NoOpCallStateListener;
import app.call.listeners.OfferSdpObserver;
import app.call.listeners.RemoteVideoShowTask;
import app.call.listeners.ReportRequest;
import app.call.listeners.ReportToastCallback;
import app.call.listeners.VCallPermissionListener;
import com.callara.livecall.saxvideocall.livetalk.observers.PeerObserverAdapter;
import com.callara.livecall.saxvideocall.livetalk.observers.SdpObserverAdapter;
import com.callara.livecall.saxvideocall.livetalk.signaling.SignalingCallback;
import app.socket.SocketClient;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import common.net.request.queue.RequestQueues;

import net.idik.lib.cipher.so.CipherClient;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Acts as the click listener for every call button and as the socket client's signaling callback.
 */
public final class MainVCallActivity extends AppCompatActivity implements View.OnClickListener, SignalingCallback {

    public final String tag = MainVCallActivity.class.getSimpleName();

    /**
     * Built in onCreate, started inline by onReadyForCall and stopped by endCall.
     * setMicrophoneMuted reads its Android audio manager, so all of these need onCreate to have
     * run first.
     */
    public AppRTCAudioManager audioManager;

    public String calleeName;
    /**
     * Set true once ICE reports CONNECTED.
     */
    public boolean remoteConnected;

    /**
     * Starts at -1. ICE candidate messages and every reject send whatever value it holds at that
     * moment.
     */
    public int connectedUserId = -1;
    /**
     * Filled from the answer's "calluuid" field; optString gives an empty string when that field
     * is absent.
     */
    public String callUuid;

    public PeerConnection peerConnection;
    public PeerConnectionFactory peerConnectionFactory;
    public MediaConstraints audioConstraints;
    public VideoSource videoSource;
    public VideoTrack localVideoTrack;
    public AudioSource audioSource;
    public AudioTrack localAudioTrack;
    /**
     * Recreated in onReadyForCall, where it asks the offer to receive both audio and video.
     */
    public MediaConstraints sdpConstraints;

    /**
     * Starts empty and is read when createPeerConnection builds its configuration.
     */
    public List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    public Uri ringtoneUri;
    public Ringtone ringtone;
    /**
     * Assigned by createCameraCapturer. onClick stops, restarts and switches it, and endCall
     * stops, disposes and nulls it.
     */
    public VideoCapturer videoCapturer;
    public SurfaceTextureHelper surfaceTextureHelper;
    /**
     * One EGL context shared by both renderers. It is created in initializeVideoViews and released
     * in endCall after the renderers.
     */
    public EglBase rootEglBase;
    /**
     * True means the microphone toggle has muted the microphone and shows the enabled background.
     * It starts false.
     */
    public boolean audioEnabled;
    /**
     * True while local capture is meant to run; the video toggle flips it.
     */
    public boolean videoEnabled = true;

    /**
     * Raw map from view id to the view found for it, created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Builds the peer connection from the ICE servers and the factory, then attaches one local
     * stream holding the audio and video tracks. With no factory, peerConnection becomes null and
     * no stream is made, so the later offer, answer and candidate steps skip their work. The
     * "readyforcall" handler calls this just before creating the offer.
     */
    public void createPeerConnection() {

        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(this.iceServers);

        // TCP candidates are off, all media shares one bundled transport with RTCP multiplexed on
        // it, gathering continues after the first round, and the DTLS certificate uses ECDSA.
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.keyType = PeerConnection.KeyType.ECDSA;
        this.peerConnection = this.peerConnectionFactory != null ? this.peerConnectionFactory.createPeerConnection(configuration,
                new PeerObserverAdapter("localPeerCreation") {
                    @Override
                    public void onAddStream(MediaStream mediaStream) {
                        // A remote stream goes to addRemoteVideoTrack, which shows its first video
                        // track.
                        addRemoteVideoTrack(MainVCallActivity.this, mediaStream);
                    }

                    @Override
                    public void onIceCandidate(IceCandidate iceCandidate) {
                        // Sends each local candidate as {type: "candidate", candidate: {sdp,
                        // sdpMLineIndex, sdpMid}, connectedUserId}, serialized to a string, on the
                        // "candidate" event. With a null socket the candidate is dropped.
                        try {
                            JSONObject candidateJson = new JSONObject();
                            candidateJson.put("sdp", iceCandidate.sdp);
                            candidateJson.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                            candidateJson.put("sdpMid", iceCandidate.sdpMid);
                            SocketClient socketClient = SocketClient.Companion.getInstance();
                            int userId = MainVCallActivity.this.connectedUserId;
                            JSONObject message = new JSONObject();
                            message.put("type", "candidate");
                            message.put("candidate", candidateJson);
                            message.put("connectedUserId", userId);
                            socketClient.log("send IceCandidate " + message);
                            Socket socket = socketClient.socket;
                            if (socket != null) {
                                socket.emit("candidate", message.toString());
                            }
                        } catch (Throwable throwable) {
                            // JSON errors are rethrown unchecked because this observer method
                            // cannot declare JSONException.
                            throw sneakyThrow(throwable);
                        }
                    }

                    @Override
                    public void onIceConnectionChange(PeerConnection.IceConnectionState peerConnectionState) {

                        // State changes are posted to the UI thread because the CONNECTED branch
                        // changes views.
                        MainVCallActivity.this.runOnUiThread(() -> {
                            switch(peerConnectionState) {
                                case CHECKING:
                                    MainVCallActivity.this.logMessage("Peer Connection CHECKING");
                                    break;
                                case CONNECTED:
                                    MainVCallActivity.this.logMessage("Peer Connection CONNECTED");

                                    // On CONNECTED the call timer is shown and its base is set to
                                    // the current elapsed time, so it counts from the moment of
                                    // connection rather than from when the screen opened.
                                    Chronometer timer = (Chronometer) MainVCallActivity.this.findCachedView(ViewIds.timer_chronometer_action_bar);

                                    timer.setVisibility(View.VISIBLE);

                                    ((Chronometer) MainVCallActivity.this.findCachedView(ViewIds.timer_chronometer_action_bar)).setBase(SystemClock.elapsedRealtime());

                                    ((Chronometer) MainVCallActivity.this.findCachedView(ViewIds.timer_chronometer_action_bar)).start();

                                    // The audio, report, camera and video buttons appear only once
                                    // the peers connect.
                                    ImageView switchAudioButton = (ImageView) MainVCallActivity.this.findCachedView(ViewIds.fab_switch_audio);

                                    switchAudioButton.setVisibility(View.VISIBLE);

                                    ImageView reportUserButton = (ImageView) MainVCallActivity.this.findCachedView(ViewIds.fab_report_user);

                                    reportUserButton.setVisibility(View.VISIBLE);
                                    MainVCallActivity.this.remoteConnected = true;

                                    ((ImageView) MainVCallActivity.this.findCachedView(ViewIds.fab_switch_camera)).setVisibility(View.VISIBLE);
                                    ((ImageView) MainVCallActivity.this.findCachedView(ViewIds.fab_switch_video)).setVisibility(View.VISIBLE);
                                    break;
                                // DISCONNECTED logs and then falls through into default's break.
                                // FAILED is the last case, so it only logs.
                                case DISCONNECTED:
                                    MainVCallActivity.this.logMessage("Peer Connection DISCONNECTED");
                                default:
                                    break;
                                case FAILED:
                                    MainVCallActivity.this.logMessage("Peer Connection FAILED");
                            }

                        });

                    }
                }) : null;

        PeerConnectionFactory factory = this.peerConnectionFactory;
        // The local stream is labelled "102". Each track goes into it, and the stream is attached
        // only when a connection exists.
        MediaStream localStream = factory != null ? factory.createLocalMediaStream("102") : null;
        if (localStream != null) {
            localStream.addTrack(this.localAudioTrack);
        }

        if (localStream != null) {
            localStream.addTrack(this.localVideoTrack);
        }

        PeerConnection connection = this.peerConnection;
        if (connection != null) {
            connection.addStream(localStream);
        }
    }

    /**
     * Teardown order: ringtone, AEC dump, peer connection, capturer, media sources and factory,
     * audio, renderers, EGL context, then mic unmute and finish. An exception skips every later
     * step, including finish(), and is only passed to logMessage, which discards it.
     */
    public final void endCall() {
        try {
            if (this.ringtone != null && this.ringtone.isPlaying()) {
                Ringtone playingRingtone = this.ringtone;
                if (playingRingtone != null) {
                    playingRingtone.stop();
                }
            }

            if (this.peerConnectionFactory != null) {
                PeerConnectionFactory factory = this.peerConnectionFactory;
                if (factory != null) {
                    factory.stopAecDump();
                }
            }
            // Nulling the connection makes the later answer and candidate handlers, and the offer
            // in onReadyForCall, skip it.
            if (this.peerConnection != null) {
                PeerConnection connection = this.peerConnection;
                if (connection != null) {
                    connection.close();
                }

                this.peerConnection = null;
            }

            // Capture is stopped before the capturer is disposed. Nulling it makes later camera
            // switches and capture restarts from the buttons skip.
            if (this.videoCapturer != null) {
                VideoCapturer capturer = this.videoCapturer;
                if (capturer != null) {
                    capturer.stopCapture();
                }

                capturer = this.videoCapturer;
                if (capturer != null) {
                    capturer.dispose();
                }

                this.videoCapturer = null;
            }

            // The capture helper, the media sources and the factory are released once, after the
            // capturer; the shared EGL context after the renderers.
            if (this.peerConnectionFactory != null) {
                if (this.surfaceTextureHelper != null) this.surfaceTextureHelper.dispose();
                if (this.videoSource != null) this.videoSource.dispose();
                if (this.audioSource != null) this.audioSource.dispose();
                this.peerConnectionFactory.dispose();
                this.peerConnectionFactory = null;
            }

            // If onCreate never built audioManager, this throws a NullPointerException, which
            // lands in the catch below.
            this.audioManager.stop();

            ((SurfaceViewRenderer) this.findCachedView(ViewIds.localVideoView)).release();
            ((SurfaceViewRenderer) this.findCachedView(ViewIds.remoteVideoView)).release();
            if (this.rootEglBase != null) {
                this.rootEglBase.release();
                this.rootEglBase = null;
            }
            this.audioManager.setAudioEnabled(false);

            // Clears any mute left by the microphone toggle before the activity finishes.
            this.setMicrophoneMuted(false);
            this.finish();
        } catch(Exception exception) {
            this.logMessage(new StringBuilder("Exception Occurred ").append(exception.getMessage()).toString());
        }

    }

    /**
     * Must run after setContentView, because every view is looked up in the inflated layout and
     * renderer.init needs a real view. Both renderers share the one EGL context and draw as media
     * overlays, and the five call buttons route to onClick. Registering as the signaling callback
     * comes last, so handlers reach views that are already set up.
     */
    public final void initializeVideoViews()
    {
        EglBase eglBase = EglBase.create();
        this.rootEglBase = eglBase;

        SurfaceViewRenderer renderer = (SurfaceViewRenderer) this.findCachedView(ViewIds.localVideoView);
        EglBase rootBase = this.rootEglBase;
        renderer.init(rootBase.getEglBaseContext(), null);
        renderer = (SurfaceViewRenderer) this.findCachedView(ViewIds.remoteVideoView);

        rootBase = this.rootEglBase;
        renderer.init(rootBase.getEglBaseContext(), null);

        ((SurfaceViewRenderer) this.findCachedView(ViewIds.localVideoView)).setZOrderMediaOverlay(true);
        ((SurfaceViewRenderer) this.findCachedView(ViewIds.remoteVideoView)).setZOrderMediaOverlay(true);

        ((ImageView) this.findCachedView(ViewIds.fab_switch_camera)).setOnClickListener(this);
        ((ImageView) this.findCachedView(ViewIds.fab_report_user)).setOnClickListener(this);
        ((ImageView) this.findCachedView(ViewIds.button_hangup_call)).setOnClickListener(this);
        ((ImageView) this.findCachedView(ViewIds.fab_switch_audio)).setOnClickListener(this);
        ((ImageView) this.findCachedView(ViewIds.fab_switch_video)).setOnClickListener(this);
        SocketClient.Companion.getInstance().signalingCallback = this;
    }

    public final void logMessage(String msg) {
        // Messages are discarded.
    }

    /**
     * Changes the system microphone mute only when it differs from the requested state; on = true
     * mutes.
     */
    public final void setMicrophoneMuted(boolean on){
        AppRTCAudioManager manager = this.audioManager;
        if(manager.androidAudioManager.isMicrophoneMute() != on) {
            manager.androidAudioManager.setMicrophoneMute(on);
        }
    }

    public final void reportUser(int reportType) {
        try {
            SharedPreferences preferences = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("http://");
            urlBuilder.append(preferences.getString("livetalkip", CipherClient.ip()));
            urlBuilder.append(":8080");
            urlBuilder.append("/v1/reportUser2");
            String url = urlBuilder.toString();
            RequestQueues.getRequestQueue(this).add(new ReportRequest(this, reportType, url, 0, url, null, ReportToastCallback.INSTANCE, LoggingErrorListener.INSTANCE));
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }

        ((ImageView) this.findCachedView(ViewIds.button_hangup_call)).performClick();
    }

    /**
     * Dispatches on the clicked view id. Any throwable, checked ones included, is rethrown
     * unchecked.
     */
    @Override
    public void onClick(View v) {
        try {
            switch(v.getId()) {
                case R.id.button_hangup_call: {
                    // The peer is told about the hang-up before local teardown, since endCall
                    // finishes the activity.
                    SocketClient.Companion.getInstance().sendReject(this.connectedUserId);
                    endCall();
                    break;
                }
                case R.id.fab_switch_audio: {
                    // The first press mutes the microphone and shows the enabled background. The
                    // next press unmutes it and restores the disabled background.
                    if(!audioEnabled) {
                        ((ImageView) this.findCachedView(ViewIds.fab_switch_audio)).setBackgroundResource(R.drawable.call_button_enabled);
                        audioEnabled = true;
                        this.setMicrophoneMuted(true);
                    }
                    else
                    {
                        ((ImageView) this.findCachedView(ViewIds.fab_switch_audio)).setBackgroundResource(R.drawable.call_button_disabled);
                        audioEnabled = false;
                        this.setMicrophoneMuted(false);
                    }

                    break;
                }
                case R.id.fab_switch_video: {

                    // Turning video off needs a capturer; without one, the flag and background
                    // stay as they are. Turning it back on always sets the flag and background,
                    // but restarts capture at 1280x720, 30 fps, only when a capturer exists.
                    if(this.videoEnabled) {

                        if(this.videoCapturer != null)
                        {
                            this.videoEnabled = false;
                            ((ImageView) this.findCachedView(ViewIds.fab_switch_video)).setBackgroundResource(R.drawable.call_button_enabled);
                            VideoCapturer capturer = this.videoCapturer;
                            if(capturer != null)
                            {
                                capturer.stopCapture();
                            }
                        }
                    }
                    else
                    {
                        this.videoEnabled = true;
                        ((ImageView) this.findCachedView(ViewIds.fab_switch_video)).setBackgroundResource(R.drawable.call_button_disabled);

                        VideoCapturer capturer = this.videoCapturer;
                        if(capturer != null)
                        {
                            capturer.startCapture(1280, 720, 30);
                        }
                    }

                    break;
                }
                case R.id.fab_report_user: {
                    // A one-element array shared by the choice listener and the confirm listener,
                    // so the picked index can change after the dialog is built. It starts at 0 to
                    // match the pre-checked first item.
                    int[] selectedItem = new int[]{0};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Report user");
                    builder.setCancelable(true);

                    // The item order fixes the index the listeners see: 0 to 3 for these four
                    // reasons.
                    String[] reportItems = new String[] {"Incorrect Information", "Sexual Content", "Harassment or repulsive language", "Unreasonable Demands"};
                    builder.setSingleChoiceItems(reportItems, 0, new ChoiceSelectionListener(selectedItem));

                    ChoiceConfirmListener confirmListener = new ChoiceConfirmListener(this, selectedItem);
                    builder.setPositiveButton("Report", confirmListener);

                    AlertDialog dialog = builder.create();
                    // Touching outside the dialog or pressing back cancels it without reaching the
                    // Report listener.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;
                }

                case R.id.fab_switch_camera: {
                    // Only a CameraVideoCapturer can switch cameras; the adapter is the handler
                    // for the switch result.
                    if(this.videoCapturer != null) {
                        VideoCapturer capturer = this.videoCapturer;
                        if(capturer instanceof CameraVideoCapturer) {
                            CameraSwitchAdapter cameraSwitchAdapter = new CameraSwitchAdapter(this);
                            ((CameraVideoCapturer)capturer).switchCamera(cameraSwitchAdapter);
                        }
                        else{
                            this.logMessage("Camera switch is not working its not a VideoCapturur");
                        }
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window flags are added before super.onCreate and layout inflation. They let the call
        // screen show over the lock screen, turn the screen on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_activity);
        initializeVideoViews();

        // The permission result goes to a listener that holds this activity; onCreate carries on
        // without waiting for it.
        DexterBuilder.MultiPermissionListener dexterBuilder = Dexter.withActivity(this).withPermissions(
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        VCallPermissionListener permissionListener = new VCallPermissionListener(this);
        dexterBuilder.withListener(permissionListener).check();

        // The audio manager is built with speakerphone as its default device and no-op headset
        // listeners. The thread check throws unless this runs on the main thread.
        this.audioManager = new AppRTCAudioManager(this);

        AppRTCAudioManager manager = this.audioManager;
        AppRTCAudioManager.AudioDevice defaultDevice = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
        ThreadUtils.checkIsOnMainThread();
        manager.defaultAudioDevice = defaultDevice;
        manager.updateAudioDeviceState();
        this.audioManager.wiredHeadsetListener = new NoOpCallStateListener();
        this.audioManager.bluetoothHeadsetListener = new NoOpBooleanListener();

        this.logMessage("onOfferReceived");

        if (this.ringtone != null && this.ringtone.isPlaying()) {
            Ringtone playingRingtone = this.ringtone;
            if (playingRingtone != null) {
                playingRingtone.stop();
            }
        }

        // An answer is created only if a peer connection already exists at this point; otherwise
        // the "readyforcall" handler builds the connection.
        PeerConnection connection = this.peerConnection;
        if(connection != null) {
            SdpObserver answerObserver = new AnswerSdpObserver(this, "localCreateAnswer");
            connection.createAnswer(answerObserver, new MediaConstraints());
        }

        this.updateLocalVideoSize();

        this.audioManager.setAudioEnabled(true);
    }

    /**
     * Sizes the local preview to 27.5% of the screen width, with height 1.5 times the width. For a
     * 1080-pixel-wide screen: 1080 × 0.275 = 297, and 297 / 2 × 3 = 445.5, cast down to 445.
     */
    public final void updateLocalVideoSize() {
        SurfaceViewRenderer localView = (SurfaceViewRenderer) this.findCachedView(ViewIds.localVideoView);

        ViewGroup.LayoutParams lp = localView.getLayoutParams();
        Resources resources = this.getResources();

        double width = resources.getDisplayMetrics().widthPixels * 0.275;
        lp.width = (int) width;
        lp.height = (int) (width / 2 * 3);

        SurfaceViewRenderer localViewAgain = (SurfaceViewRenderer) this.findCachedView(ViewIds.localVideoView);

        localViewAgain.setLayoutParams(lp);
    }

    /**
     * Back opens a confirm dialog instead of calling super, so back alone does not finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("End Call");
        builder.setMessage("Do you really want to end this call?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {

                // Yes closes the dialog, tells the peer, then tears the call down.
                dialog.cancel();

                SocketClient.Companion.getInstance().sendReject(connectedUserId);
                endCall();
            }
        });

        // The shared listener only cancels the dialog, so No leaves the call running.
        DialogCancelListener cancelListener = DialogCancelListener.INSTANCE;
        builder.setNegativeButton("No", cancelListener);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Looks each view up once and reuses it. Ids are boxed to Integer keys. A null result is
     * stored too, but because get then returns null again, such ids are looked up anew on every
     * call.
     */
    public View findCachedView(int resourceId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(resourceId);
        if(view == null) {
            view = this.findViewById(resourceId);
            this.viewCache.put(resourceId, view);
        }

        return view;
    }

    /**
     * Returns the first front-facing camera for which a capturer can be made, else the first other
     * camera that yields one, else null. Each attempt also writes the videoCapturer field, so
     * after any attempt the field equals the result; with no devices the field keeps its old
     * value. Example: with names ["0", "1"] where "1" faces front, "1" is tried first, and "0"
     * only if "1" gives null.
     */
    public final VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {

        String[] deviceNames = enumerator.getDeviceNames();
        this.logMessage("Looking for front facing cameras.");
        String[] frontCandidates = deviceNames;

        int start = 0;
        int count = frontCandidates.length;
        int index;
        for(index = 0; index < count; ++index) {
            String deviceName = frontCandidates[index];

            if(enumerator.isFrontFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if(videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // The second pass skips front cameras, which the first pass already tried.
        this.logMessage("Looking for other cameras.");
        count = deviceNames.length;

        index = start;
        for(; index < count; ++index) {
            String deviceName = deviceNames[index];
            if(!enumerator.isFrontFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null);
                if(videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /* Signaling tasks */
    @Override
    public void onSignalingMessage(final JSONObject json) {
        // The message is handled inside a task run on the UI thread, so connection calls and
        // teardown happen there.
        runOnUiThread(() -> {

            String type = null;
            try {
                // optString yields an empty string for a missing type, which matches no case and
                // is ignored.
                type = json.optString("type").toString();

                if(type == null) {
                    return;
                }

                switch(type){
                    case "candidate": {
                        logMessage(new StringBuilder().append("iceCandidates Received :").append(json.toString()).toString());
                        onIceCandidateReceived(MainVCallActivity.this, json);
                        break;
                    }
                    case "answer":{
                        String answerLog = new StringBuilder("answer Received :").append(json.toString()).toString();
                        logMessage(answerLog);
                        onAnswerReceived(MainVCallActivity.this, json);
                        break;
                    }
                    case "readyforcall":{
                        // The peer connection must exist before onReadyForCall creates the offer
                        // on it. The peer's "name" is passed along to the offer observer.
                        createPeerConnection();

                        String displayName = json.optString("name").toString();

                        MainVCallActivity.onReadyForCall(this, displayName);
                        break;
                    }
                    case "reject":{
                        // A remote reject tears the call down without sending a reject back.
                        endCall();
                        break;
                    }
                    default:
                        break;

                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        });
    }

    /**
     * Runs on whichever thread reports the stream and shows the first video track through a task
     * posted to the UI thread. A stream with no video tracks makes get(0) throw.
     */
    public static final void addRemoteVideoTrack(MainVCallActivity videoCallActivity, MediaStream mediaStream) {
        VideoTrack remoteVideoTrack = mediaStream.videoTracks.get(0);

        RemoteVideoShowTask remoteVideoShowTask = new RemoteVideoShowTask(videoCallActivity, remoteVideoTrack);

        videoCallActivity.runOnUiThread(remoteVideoShowTask);
    }

    /**
     * Stores calluuid before parsing, so it is kept even when the SDP cannot be read. The SDP sits
     * in a JSON string under "offer", while the description type comes from the top-level "type",
     * lowercased for fromCanonicalForm; an "answer" message gives ANSWER. A bad "offer" string is
     * printed, and the remaining steps, including the preview resize, are skipped.
     */
    public static final void onAnswerReceived(MainVCallActivity activity, JSONObject data) throws JSONException {
        activity.callUuid = data.optString("calluuid");
        try {
            activity.logMessage("onAnswerReceived : " + data);
            JSONObject answerJson = new JSONObject(data.optString("offer"));

            PeerConnection peerConnection = activity.peerConnection;
            if(peerConnection != null) {
                SdpObserverAdapter remoteObserver = new SdpObserverAdapter("localSetRemote");
                SessionDescription.Type answerType = SessionDescription.Type.fromCanonicalForm(data.optString("type").toLowerCase());
                SessionDescription desc = new SessionDescription(answerType, answerJson.optString("sdp"));
                peerConnection.setRemoteDescription(remoteObserver, desc);
            }

            activity.updateLocalVideoSize();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects createPeerConnection to have run. It sets offer constraints to receive audio and
     * video and starts the offer, whose observer gets the display name. It then starts the audio
     * manager inline unless its state is already RUNNING, so a repeated "readyforcall" does not
     * save device state twice. Audio is enabled in every case.
     */
    public static final void onReadyForCall(MainVCallActivity videoCallActivity, String displayName) {
        videoCallActivity.sdpConstraints = new MediaConstraints();

        MediaConstraints mediaConstraints = videoCallActivity.sdpConstraints;
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));

        MediaConstraints videoConstraints = videoCallActivity.sdpConstraints;
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        PeerConnection peerConnection = videoCallActivity.peerConnection;
        if(peerConnection != null) {
            peerConnection.createOffer(new OfferSdpObserver(videoCallActivity, displayName, "localCreateOffer"), videoCallActivity.sdpConstraints);
        }

        AppRTCAudioManager audioManager = videoCallActivity.audioManager;
        CallStateListener callStateListener = new CallStateListener(videoCallActivity);
        ThreadUtils.checkIsOnMainThread();
        if (audioManager.state != AppRTCAudioManager.AudioManagerState.RUNNING) {
            audioManager.audioManagerEvents = callStateListener;
            audioManager.state = AppRTCAudioManager.AudioManagerState.RUNNING;
            // The current mode, speakerphone and mute states are saved before the steps below
            // change them.
            audioManager.savedAudioMode = audioManager.androidAudioManager.getMode();
            audioManager.savedIsSpeakerPhoneOn = audioManager.androidAudioManager.isSpeakerphoneOn();
            audioManager.savedIsMicrophoneMute = audioManager.androidAudioManager.isMicrophoneMute();

            // A wired or USB headset counts as a wired headset.
            boolean hasWiredHeadset;
            // On Android M and later the device list is scanned; older versions ask
            // isWiredHeadsetOn instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasWiredHeadset = false;
                AudioDeviceInfo[] devices = audioManager.androidAudioManager.getDevices(AudioManager.GET_DEVICES_ALL);
                for (AudioDeviceInfo device : devices) {
                    int deviceType = device.getType();
                    if (deviceType == AudioDeviceInfo.TYPE_WIRED_HEADSET || deviceType == AudioDeviceInfo.TYPE_USB_DEVICE) {
                        hasWiredHeadset = true;
                        break;
                    }
                }
            } else {
                hasWiredHeadset = audioManager.androidAudioManager.isWiredHeadsetOn();
            }
            audioManager.hasWiredHeadset = hasWiredHeadset;

            // Transient focus on the voice-call stream plus communication mode put the device into
            // call audio. The mic is unmuted, and device selection is reset to NONE with an empty
            // list before detection.
            AudioManager.OnAudioFocusChangeListener focusListener = audioManager.audioFocusChangeListener = AppRTCAudioManager::handleAudioFocusChange;
            audioManager.androidAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioManager.androidAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMicrophoneMute(false);
            audioManager.selectedAudioDevice = audioManager.userSelectedAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
            audioManager.audioDevices.clear();

            BluetoothHeadsetManager bluetoothManager = audioManager.bluetoothManager;
            ThreadUtils.checkIsOnMainThread();
            // Bluetooth setup runs only with the BLUETOOTH permission and from the UNINITIALIZED
            // state, and needs a default adapter with SCO available off call. The receiver is
            // registered and the state moved to HEADSET_UNAVAILABLE only when the headset profile
            // proxy request succeeds; otherwise the state stays UNINITIALIZED.
            if (bluetoothManager.context.checkPermission("android.permission.BLUETOOTH",
                    android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
                    && bluetoothManager.state == BluetoothHeadsetManager.State.UNINITIALIZED) {
                bluetoothManager.bluetoothHeadset = null;
                bluetoothManager.bluetoothDevice = null;
                bluetoothManager.scoConnectionAttempts = 0;
                if ((bluetoothManager.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()) != null
                        && bluetoothManager.audioManager.isBluetoothScoAvailableOffCall()) {
                    Set<BluetoothDevice> bondedDevices = bluetoothManager.bluetoothAdapter.getBondedDevices();
                    if (!bondedDevices.isEmpty()) {
                        // Bonded devices are only enumerated; nothing is done with them.
                        for (BluetoothDevice device : bondedDevices) {}
                    }
                    if (bluetoothManager.bluetoothAdapter.getProfileProxy(bluetoothManager.context,
                            bluetoothManager.serviceListener, BluetoothProfile.HEADSET)) {
                        IntentFilter bluetoothFilter = new IntentFilter();
                        bluetoothFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                        bluetoothFilter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
                        bluetoothManager.context.registerReceiver(bluetoothManager.headsetReceiver, bluetoothFilter);
                        bluetoothManager.state = BluetoothHeadsetManager.State.HEADSET_UNAVAILABLE;
                    }
                }
            }

            ProximityListener proximitySensor = audioManager.proximitySensor;
            proximitySensor.threadChecker.checkIsOnValidThread();
            boolean sensorAvailable = false;
            // The proximity sensor is looked up once and cached. The listener is registered at
            // normal delay whenever a sensor is present.
            if (proximitySensor.sensor == null) {
                if ((proximitySensor.sensor = proximitySensor.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)) != null) {
                    new StringBuilder("Proximity sensor: ").append("name=")
                            .append(proximitySensor.sensor.getName()).append(", vendor: ")
                            .append(proximitySensor.sensor.getVendor()).append(", power: ")
                            .append(proximitySensor.sensor.getPower()).append(", resolution: ")
                            .append(proximitySensor.sensor.getResolution()).append(", max range: ")
                            .append(proximitySensor.sensor.getMaximumRange()).append(", min delay: ")
                            .append(proximitySensor.sensor.getMinDelay()).append(", type: ")
                            .append(proximitySensor.sensor.getStringType()).append(", max delay: ")
                            .append(proximitySensor.sensor.getMaxDelay()).append(", reporting mode: ")
                            .append(proximitySensor.sensor.getReportingMode()).append(", isWakeUpSensor: ")
                            .append(proximitySensor.sensor.isWakeUpSensor());
                    sensorAvailable = true;
                }
            } else {
                sensorAvailable = true;
            }
            if (sensorAvailable) {
                proximitySensor.sensorManager.registerListener(proximitySensor, proximitySensor.sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            // Device state is recomputed after the headset, Bluetooth and proximity setup. The
            // wired-headset receiver is then registered for HEADSET_PLUG broadcasts.
            audioManager.updateAudioDeviceState();
            IntentFilter headsetFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            audioManager.context.registerReceiver(audioManager.wiredHeadsetReceiver, headsetFilter);
        }

        videoCallActivity.audioManager.setAudioEnabled(true);
    }

    /**
     * Parses the candidate object, builds the IceCandidate and adds it if a connection exists.
     * optString returns a nested object's JSON text, so the candidate works whether sent as a
     * string or an object. A missing "candidate" or sdpMLineIndex throws a JSONException, which,
     * like any exception here, is printed and the candidate dropped.
     */
    public final void onIceCandidateReceived(MainVCallActivity videoCallActivity, JSONObject data) {
        try {
            videoCallActivity.logMessage(new StringBuilder("onIceCandidateReceived : ").append(data).toString());
            JSONObject candidateJson = new JSONObject(data.optString("candidate").toString());

            PeerConnection peerConnection = videoCallActivity.peerConnection;
            if(peerConnection != null) {
                IceCandidate iceCandidate = new IceCandidate(candidateJson.optString("sdpMid").toString(), candidateJson.getInt("sdpMLineIndex"), candidateJson.optString("sdp").toString());

                peerConnection.addIceCandidate(iceCandidate);
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged.
        // Callers write throw sneakyThrow(...) only so the compiler treats that path as ending.
        throw (T) throwable;
    }
}
