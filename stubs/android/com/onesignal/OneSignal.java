// Stand-in for the push SDK com.onesignal (no network here): a per-install id, no pushes.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context appContext;

    public static Builder startInit(Context context) {
        appContext = context.getApplicationContext();
        return new Builder();
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        if (appContext == null) return;
        SharedPreferences prefs = appContext.getSharedPreferences("onesignal_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).apply();
        }
        String userId = id;
        new Handler(Looper.getMainLooper()).post(() -> handler.idsAvailable(userId, "local-" + userId));
    }

    public static class Builder {
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) { return this; }
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) { return this; }
        /**
         * Does nothing here, whereas the SDK's init registers the device for push notifications.
         */
        public void init() { }
    }
}
