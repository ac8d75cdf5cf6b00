// Stand-in for the push SDK com.onesignal (no network here): a notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
