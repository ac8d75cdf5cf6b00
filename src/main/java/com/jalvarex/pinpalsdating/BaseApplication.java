/*
 * Sets up process-wide services in onCreate: Sugar ORM, xdroid's Global and OneSignal push. It
 * holds a single static Socket.IO socket and tracks whether the app is in the foreground. It
 * registers itself with ProcessLifecycleOwner, whose ON_START and ON_STOP events flip
 * isInBackground. When a push is tapped, OneSignal calls notificationOpened; if the push carries
 * custom data, its "profile" value goes to goToFullUserProfile, which starts
 * FullUserProfileActivity in a new task.
 */
package com.jalvarex.pinpalsdating;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.jalvarex.pinpalsdating.Activities.FullUserProfileActivity;
import com.jalvarex.pinpalsdating.Utils.DB;
import com.jalvarex.pinpalsdating.Utils.User;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.orm.SugarContext;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import xdroid.core.Global;

public class BaseApplication extends MultiDexApplication implements LifecycleObserver,
        OneSignal.NotificationOpenedHandler {

    boolean isInBackground = false;

    /**
     * Read from the JVM system property "pinpals.socket", with the default address used when it is
     * unset.
     */
    private static String SERVER_URL = System.getProperty("pinpals.socket", "http://app-server.example:8080");
    private static Socket mSocket;

    {
        // Runs when the Application object is constructed, before onCreate. IO.socket only creates
        // the socket and does not connect it. A malformed URL becomes a RuntimeException that
        // stops the process from starting.
        try {
            mSocket = IO.socket(SERVER_URL);
        } catch (URISyntaxException e) {throw new RuntimeException(e);}
    }

    public Socket getSocket() { return mSocket; }

    private EventBus eventBus;


    @Override
    public void onCreate() {
        super.onCreate();

        SugarContext.init(this);
        Global.init(this);

        // Registers this object as the handler for tapped notifications. Pushes arriving in the
        // foreground show as system notifications, and the device is unsubscribed while
        // notifications are disabled in settings.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        /* General Setup */
        eventBus = EventBus.getDefault();

        // ON_START fires when the first activity starts and ON_STOP after the last one stops, so
        // the flag reflects the whole app rather than one screen.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        if(new User(this).isLoggedIn()){
            DB db = new DB(this);
        }
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        // additionalData is null for a push without custom data, and then nothing is opened.
        if(data != null){

            DB db = new DB(this);
            // optString returns the given null fallback when "profile" is absent, so a null extra
            // is passed on.
            String profileId = data.optString("profile", null);
            goToFullUserProfile(profileId);
        }
    }

    public void goToFullUserProfile(String userId){

        try {

            Intent goToFullUserProfile = new Intent(this, FullUserProfileActivity.class);
            // NEW_TASK is required when starting from an Application context rather than an
            // Activity. REORDER_TO_FRONT brings an existing FullUserProfileActivity forward
            // instead of creating another.
            goToFullUserProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            goToFullUserProfile.putExtra("data", userId);
            startActivity(goToFullUserProfile);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stays false until the first ON_STOP event.
     */
    public boolean isInBackground() {
        return isInBackground;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        //App in background
        isInBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
        isInBackground = false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // onTerminate runs only in emulated processes, not on production devices.
        SugarContext.terminate();
    }
}
