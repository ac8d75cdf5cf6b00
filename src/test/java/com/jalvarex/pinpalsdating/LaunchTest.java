/*
 * Checks the app's start-up paths. It covers where the splash screen sends a user with and without
 * a stored session, and that an opened push opens the profile it names. It also checks that the
 * push id reaches the server once the main screen runs, and that the application notices going to
 * the background and coming back.
 */
package com.jalvarex.pinpalsdating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.jalvarex.pinpalsdating.Activities.CreatePasswordActivity;
import com.jalvarex.pinpalsdating.Activities.FullUserProfileActivity;
import com.jalvarex.pinpalsdating.Activities.RandomSearchActivity;
import com.jalvarex.pinpalsdating.Activities.SplashActivity;
import com.jalvarex.pinpalsdating.Models.User;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    @Test
    public void splashRoutesToPhoneNumberWithoutStoredUser() {
        start(SplashActivity.class);
        // Moves the main looper's clock on by one second, so the splash's delayed routing runs
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With nothing stored under "user", the splash is expected to open CreatePasswordActivity.
        startNext(CreatePasswordActivity.class);
    }

    @Test
    public void splashRoutesToRandomSearchWithStoredUser() {
        // Storing a session first is what sends the splash to RandomSearchActivity instead.
        signIn("Male");
        start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        startNext(RandomSearchActivity.class);
    }

    @Test
    public void openedPushOpensThatProfile() throws Exception {
        signIn("Female");
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        // The profile id arrives as the string "4", which reaches FullUserProfileActivity as a
        // bare id rather than as JSON.
        result.notification.payload.additionalData = new JSONObject().put("profile", "4");
        ((BaseApplication) app()).notificationOpened(result);
        FullUserProfileActivity profile = startNext(FullUserProfileActivity.class);
        TextView name = profile.findViewById(R.id.txtName);
        // The name is only filled in after the server replies, so the test waits instead of
        // asserting at once.
        waitFor(() -> name.getText().toString().equals("Kwame Mensah"));
    }

    @Test
    public void pushIdIsRegisteredWithTheServer() {
        User me = signIn("Male");
        start(RandomSearchActivity.class);
        // Polls the server until the member's onesignal_id has a value, which shows that
        // RandomSearchActivity sent the push id.
        waitFor(() -> !api("/user/getProfile", "user_id", me.user_id, "token", me.token)
                .getAsJsonObject("data").get("onesignal_id").getAsString().isEmpty());
    }

    @Test
    public void appTracksBackground() {
        // The lifecycle provider has to be set up so that process-wide start and stop events reach
        // the application.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        BaseApplication app = (BaseApplication) app();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(app.isInBackground());
        splash.pause().stop();
        // ProcessLifecycleOwner reports the stop only after a short delay, so the clock is moved
        // past it before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(app.isInBackground());
        splash.start();
        assertFalse(app.isInBackground());
    }
}
