/*
 * Holds one shared socket and the two listeners that incoming events are routed to, and sends call
 * rejections over that socket. getInstance lazily creates a single process-wide instance, and
 * callers set the public fields afterwards; every use of them goes through safe calls, so a field
 * still null silently skips that step.
 */
package app.socket

import io.socket.client.Socket
import org.json.JSONObject
import com.callara.livecall.saxvideocall.livetalk.signaling.SignalingCallback
import app.livetalk.video.call.core.messaging.SocketMessageListener

class SocketClient {

    val tag: String = javaClass.simpleName

    @JvmField
    var socket: Socket? = null

    @JvmField
    var signalingCallback: SignalingCallback? = null

    @JvmField
    var handler: SocketMessageListener? = null

    companion object {
        /**
         * Synchronized so that two threads calling first at the same moment cannot each create
         * their own instance.
         */
        @Synchronized
        fun getInstance(): SocketClient {
            if (instance == null) {
                instance = SocketClient()
            }
            return instance as SocketClient
        }

        private var instance: SocketClient? = null
    }

    /**
     * Call Methods
     */

    fun log(message: String) {
        // no-op
    }


    /**
     * Builds {"type":"reject","connectedUserId":n} and emits it as event "reject"; nothing is sent
     * while socket is null.
     */
    fun sendReject(connectedUserId: Int) {
        val rejectCallRequest = JSONObject()
        rejectCallRequest.put("type", "reject")
        rejectCallRequest.put("connectedUserId", connectedUserId)
        socket?.emit("reject", rejectCallRequest)

    }

}
