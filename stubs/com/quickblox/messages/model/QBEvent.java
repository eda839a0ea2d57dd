// Stand-in for the QuickBlox SDK (not the real library): a push event.
package com.quickblox.messages.model;

import com.quickblox.core.helper.StringifyArrayList;

public class QBEvent {
    public QBNotificationType notificationType;
    public QBEnvironment environment;
    public String message;
    public StringifyArrayList<Integer> userIds;

    public void setNotificationType(QBNotificationType type) { this.notificationType = type; }
    public void setEnvironment(QBEnvironment environment) { this.environment = environment; }
    public void setMessage(String message) { this.message = message; }
    public void setUserIds(StringifyArrayList<Integer> userIds) { this.userIds = userIds; }
}
