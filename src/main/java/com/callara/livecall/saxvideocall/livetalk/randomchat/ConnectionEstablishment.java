/*
 * Holds one MQTT connection to the chat server and turns incoming JSON commands into broadcasts
 * and database rows. onStartCommand and connectionLost both go through connect. connect builds the
 * client once, with the user's uuid as both client id and topic, and then connects it.
 * messageArrived reads the "c" field: "new" and "ack" are forwarded whole as broadcasts, and "ch"
 * is written to the partner's table and the users row before a refresh broadcast. publishMessage
 * sends through the same static client, so connect must have created it first.
 */
package com.callara.livecall.saxvideocall.livetalk.randomchat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import net.idik.lib.cipher.so.CipherClient;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

import app.chat.data.ChatApp;
import app.chat.data.ConnectionListener;
import app.chat.data.UsersDbHelper;

/**
 * Keeps the MQTT connection to the chat broker: the user's own uuid is both client id and topic.
 * Arriving "new"/"ack" go out as broadcasts, "ch" is stored and announced as a refresh.
 */
public class ConnectionEstablishment extends Service implements MqttCallback {

    /**
     * The static client is shared by every instance of the service and by publishMessage, and is
     * built only once per process unless it is set back to null.
     */
    public static MqttAndroidClient mqttClient;
    public static String topic;
    /**
     * Only incremented, on each failed connect attempt.
     */
    public static int retryCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect();
        // Sticky, so the system may restart the service and connect again.
        return START_STICKY;
    }

    public void connect() {
        try {
            // A client that exists but is disconnected is reconnected as it is, keeping the topic
            // it was built with.
            if (mqttClient != null && mqttClient.isConnected()) return;
            if (mqttClient == null) {
                topic = ChatApp.uniqueId;
                // The server URI comes from CipherClient.url(), and topic doubles as the client
                // id.
                mqttClient = new MqttAndroidClient(getApplicationContext(), CipherClient.url(), topic);
                mqttClient.setCallback(this);
            }
            // The connection outcome is handled by ConnectionListener, not by this method.
            mqttClient.connect(null, new ConnectionListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            onConnectionFailed();
        }
    }

    public static void publishMessage(String toTopic, String payload, int qos, boolean retained) throws MqttException {
        // Payload bytes use the platform's default charset.
        mqttClient.publish(toTopic, payload.getBytes(), qos, retained);
    }

    public void onConnectionFailed() {
        retryCount++;
    }

    public void cancelReconnectAlarm() {
        PendingIntent pi = PendingIntent.getService(this, 0, new Intent(this, ConnectionEstablishment.class), 0);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pi);
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Reconnects at once through the same client, with no delay.
        connect();
    }

    @Override
    public void messageArrived(String arrivedTopic, MqttMessage message) throws Exception {
        String data = new String(message.getPayload());
        JSONObject json = new JSONObject(data);
        // optString yields an empty string for a missing "c", so such a message matches no branch
        // and is dropped.
        String command = json.optString("c");
        if (command.equals("new") || command.equals("ack")) {
            // "new" becomes CONNECTION_ESTABLISH and "ack" becomes CONNECTION_ACKNOWLEDGE, and the
            // raw JSON goes along as "data".
            Intent intent = new Intent(command.equals("new") ? "CONNECTION_ESTABLISH" : "CONNECTION_ACKNOWLEDGE");
            intent.putExtra("data", data);
            sendBroadcast(intent);
        } else if (command.equals("ch")) {
            String uuid = json.getString("uuid");
            String ms = json.getString("ms");
            // The arrival time is stored as epoch milliseconds in text form.
            String time = System.currentTimeMillis() + "";
            UsersDbHelper helper = new UsersDbHelper(this);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Type "2" marks a received message, stored unread.
            cv.put("type", "2");
            cv.put("message", ms);
            cv.put("time", time);
            cv.put("isread", 0);
            // The uuid is wrapped in double quotes with inner quotes doubled, so it stays one
            // identifier; for example uuid ab"c gives the table "userab""c".
            db.insert("\"user" + uuid.replace("\"", "\"\"") + "\"", null, cv);
            ContentValues user = new ContentValues();
            user.put("message", ms);
            user.put("time", time);
            // The partner's users row takes the latest message and time, which the inbox list
            // shows.
            db.update("users", user, "fuuid = ?", new String[]{uuid});
            db.close();
            helper.close();
            Intent refresh = new Intent("CONNECTION_CHAT_REFRESH");
            refresh.putExtra("uuid", uuid);
            refresh.putExtra("ms", ms);
            sendBroadcast(refresh);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
