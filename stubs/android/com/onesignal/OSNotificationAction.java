// Stand-in for the push SDK com.onesignal (no network here): how it was opened.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
}
