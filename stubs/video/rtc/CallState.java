// Stand-in for the QuickBlox SDK (not the real library): a call session's description.
package video.rtc;

import java.util.List;
import java.util.UUID;

public class CallState {
    public final String sessionId = UUID.randomUUID().toString();
    public final Integer callerId;
    public final List<Integer> opponents;
    public final CallEvents events;

    public CallState(Integer callerId, List<Integer> opponents, CallEvents events) {
        this.callerId = callerId;
        this.opponents = opponents;
        this.events = events;
    }
}
