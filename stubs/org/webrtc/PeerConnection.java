// Stand-in for WebRTC (org.webrtc, not the real library): a peer connection that builds its SDP text from
// its local tracks and, once both descriptions are set, reports a candidate, the connection state and the
// remote stream (read back from the remote SDP) to its observer.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public enum TcpCandidatePolicy { DISABLED }

    public enum BundlePolicy { MAXBUNDLE }

    public enum RtcpMuxPolicy { REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_CONTINUALLY }

    public enum KeyType { ECDSA }

    public enum IceConnectionState { CHECKING, CONNECTED, DISCONNECTED, FAILED }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);
    }

    public static class IceServer {
        public static Builder builder(String uri) {
            return new Builder();
        }

        public static class Builder {
            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    public final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connected;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The result reaches onCreateSuccess synchronously, before createOffer returns, unlike
        // WebRTC, which reports it asynchronously on its signaling thread.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        // Success is reported for any description without parsing its SDP, unlike WebRTC, which
        // can call onSetFailure.
        sdpObserver.onSetSuccess();
        connectIfReady();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        connectIfReady();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // The candidate is only stored in this stub, unlike WebRTC, which passes it to ICE
        // processing.
        return remoteCandidates.add(candidate);
    }

    public void close() {
        connected = false;
    }

    // One m= section per track, each naming its stream and track: a=msid:<stream> <track>.
    private String buildSdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (MediaStream stream : localStreams) {
            for (AudioTrack track : stream.audioTracks) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=msid:").append(stream.id).append(' ').append(track.id).append("\r\n");
            }
            for (VideoTrack track : stream.videoTracks) {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:").append(stream.id).append(' ').append(track.id).append("\r\n");
            }
        }
        return sdp.toString();
    }

    private void connectIfReady() {
        if (connected || localDescription == null || remoteDescription == null) return;
        connected = true;
        MediaStream remote = null;
        boolean video = false;
        for (String line : remoteDescription.description.split("\r?\n")) {
            if (line.startsWith("m=")) video = line.startsWith("m=video");
            if (!line.startsWith("a=msid:")) continue;
            String[] ids = line.substring(7).split(" ");
            if (remote == null) remote = new MediaStream(ids[0]);
            if (video) remote.addTrack(new VideoTrack(ids[1]));
            else remote.addTrack(new AudioTrack(ids[1]));
        }
        // A fixed loopback candidate and CONNECTED are reported with no network checks, unlike
        // WebRTC, which gathers real candidates and reaches CONNECTED only after connectivity
        // checks succeed.
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        if (remote != null) observer.onAddStream(remote);
    }
}
