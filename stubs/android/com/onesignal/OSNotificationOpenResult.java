// Stand-in for the push SDK com.onesignal (no network here): an opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotificationAction action;
    public OSNotification notification;
}
