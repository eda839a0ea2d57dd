/*
 * One listener class serves several socket events, with the integer kind choosing the action and
 * owner cast to SocketClient in each active branch. Kind 2 answers with a readyforcall emit, kind
 * 3 hands the payload to handler, and kinds 4 to 7 hand it to signalingCallback.
 */
package app.socket

import io.socket.emitter.Emitter
import org.json.JSONObject

class SocketEventHandler(private val kind: Int, private val owner: Any) : Emitter.Listener {

    /**
     * This method is invoked when a socket event has been fired.
     * @param os an object array that contains the arguments of the event.
     */
    override fun call(vararg os: Any?) {
        // A kind outside 0 to 8 matches no branch and the event is ignored.
        when (kind) {
            0 -> {
                // no action for this event
            }
            1 -> {
                // no action for this event
            }
            2 -> {
                // The first argument must be a non-null JSONObject; an empty argument list or
                // another type throws here.
                val json = os[0] as JSONObject
                val socketClient = owner as SocketClient
                // getInt and getString throw JSONException when a key is missing or of the wrong
                // type. Example: {"connectedUserId":7,"name":"A"} yields
                // {"type":"readyforcall","connectedUserId":7,"name":"A"}.
                val connectedUserId = json.getInt("connectedUserId")
                val name = json.getString("name")

                val message = JSONObject()
                message.put("type", "readyforcall")
                message.put("connectedUserId", connectedUserId)
                message.put("name", name)

                // The log call is a no-op in SocketClient, so this text is discarded.
                socketClient.log("readyForCall sent $message")
                socketClient.socket?.emit("readyforcall", message)
            }
            3 -> {
                val json = os[0] as JSONObject

                val socketClient = owner as SocketClient
                socketClient.handler?.onMessageReceived(json)
            }
            4 -> {
                val json = os[0] as JSONObject

                val socketClient = owner as SocketClient
                // Kinds 4 to 7 forward the payload unchanged to the same callback.
                socketClient.signalingCallback?.onSignalingMessage(json)
            }
            5 -> {
                val json = os[0] as JSONObject

                val socketClient = owner as SocketClient
                socketClient.signalingCallback?.onSignalingMessage(json)
            }
            6 -> {
                val json = os[0] as JSONObject

                val socketClient = owner as SocketClient
                socketClient.signalingCallback?.onSignalingMessage(json)
            }
            7 -> {
                val json = os[0] as JSONObject

                val socketClient = owner as SocketClient
                socketClient.signalingCallback?.onSignalingMessage(json)
            }
            8 -> {
                val json = os[0] as JSONObject
            }
        }
    }

}
