// Stand-in for the QuickBlox SDK (not the real library).
package com.quickblox.messages.model;

public enum QBNotificationType { PUSH }
