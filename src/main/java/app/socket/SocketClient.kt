package app.socket

import app.realtime.socket.client.core.SignalingListener
import app.data.json.JsonPayload
import app.video.call.client.core.listener.CallListener
import app.video.call.client.core.listener.MessageHandler

class SocketClient {

    val tag: String = javaClass.simpleName

    var socket: SignalingListener? = null

    /**
     * Listener and handler stay null until assigned, and events meant for them are dropped
     * meanwhile.
     */
    var listener: CallListener? = null

    var handler: MessageHandler? = null

    companion object {
        /**
         * Synchronized so concurrent first calls still create only one shared instance.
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


    fun sendReject(connectedUserId: Int) {
        val rejectCallRequest = JsonPayload()
        rejectCallRequest.putString("type", "reject")
        rejectCallRequest.putNumber("connectedUserId", connectedUserId)
        // With no socket set, the reject is dropped without error.
        socket?.emit("reject", rejectCallRequest)

    }

}
