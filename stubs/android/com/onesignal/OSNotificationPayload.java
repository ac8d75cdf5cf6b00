// Stand-in for the push SDK com.onesignal (no network here): notification data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
