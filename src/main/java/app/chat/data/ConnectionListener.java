/*
 * Handles the result of an MQTT connect attempt for the connection service. On success it cancels
 * the reconnect alarm, resets the retry count and subscribes to the service's topic. On failure it
 * notifies the service and then, only while a network is up, schedules a repeating alarm that
 * restarts the service. Most of the work sits in try blocks that print and swallow exceptions.
 */
package app.chat.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callara.livecall.saxvideocall.livetalk.randomchat.ConnectionEstablishment;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class ConnectionListener implements IMqttActionListener {
    public final ConnectionEstablishment connection;
    public ConnectionListener(ConnectionEstablishment connection) {
        this.connection = connection;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        try {
            connection.cancelReconnectAlarm();
            // Reset so the service's retry counting starts again from zero after each successful
            // connect.
            ConnectionEstablishment.retryCount = 0;
            MqttMessage message = new MqttMessage();
            message.setQos(1);
            // QoS 1 means at-least-once delivery, so the same message can arrive more than once.
            ConnectionEstablishment.mqttClient.subscribe(ConnectionEstablishment.topic, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken,
                          Throwable exception) {
        exception.printStackTrace();
        connection.onConnectionFailed();
        try {
            ConnectivityManager cm = (ConnectivityManager) connection.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = false;
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected())
                isConnected = true;
            // Example: failure at time T with a network up restarts the service at T+35 s, T+70 s
            // and so on, until a success cancels the alarm. With the same intent and request code,
            // scheduling again replaces the earlier alarm. When offline, any pending alarm is
            // cancelled instead.
            if (isConnected) {
                AlarmManager alarm = (AlarmManager)
                        connection.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(connection, ConnectionEstablishment.class);
                PendingIntent pi = PendingIntent.getService(connection, 0, intent, 0);
                alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 35000L,
                        35000L, pi);
            } else
                connection.cancelReconnectAlarm();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
