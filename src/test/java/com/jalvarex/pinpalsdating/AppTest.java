/*
 * Base class for the Robolectric tests. Its runner starts StubServer once per JVM and publishes
 * the addresses as system properties before the app reads them. Tests open screens through
 * start(), which records each controller so that closeScreens can tear the screens down after the
 * test and close the shared socket. Helpers post forms straight to the server, register and sign
 * in new members, wait for asynchronous replies by idling the main looper, and read toasts and
 * started intents.
 */
package com.jalvarex.pinpalsdating;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the server stand-in, started once per JVM on free ports
 * unless pinpals.api / pinpals.socket already point at one.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    /** Starts the server stand-in before any sandbox loads the app, which reads the addresses once. */
    public static class Runner extends RobolectricTestRunner {
        static {
            // Skipped when pinpals.api is already set, so a run can point at a server that is
            // already running. The static block runs once, when the runner class loads.
            if (System.getProperty("pinpals.api") == null) {
                try {
                    StubServer server = StubServer.start();
                    // The server's own URLs go into the properties, so the app talks to whichever
                    // ports StubServer bound.
                    System.setProperty("pinpals.api", server.apiUrl());
                    System.setProperty("pinpals.socket", server.socketUrl());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /**
     * Seeded from the clock, below 100000 in magnitude, so phone numbers differ between runs. Each
     * newPhone call takes the next value.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));
    protected final Gson gson = new Gson();
    /**
     * Every screen opened by start() is recorded here, so closeScreens can take each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void closeScreens() {
        // Closing the application's socket after every test keeps a connection from leaking into
        // the next test.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        ((BaseApplication) app()).getSocket().close();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() drives the screen through create, start, resume and visible, so it is ready for
        // clicks when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** Starts the screen that the app last asked to start, checking its class. */
    protected <T extends Activity> T startNext(Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertTrue("expected " + screen.getSimpleName() + ", got " + next, next != null
                && next.getComponent().getClassName().equals(screen.getName()));
        return start(screen, next);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (HTTP and socket replies arrive on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        // A 10-second budget. Each round idles the looper, tests the condition, then sleeps 20 ms
        // so work from other threads can post to the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Text of the latest toast, including the app's own coloured ones. */
    protected String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The order matters: a plain toast has no custom view, a TextView is read directly, and
        // any other view is the app's coloured layout, read from notificationText.
        if (toast == null) return null;
        View view = toast.getView();
        if (view == null) return ShadowToast.getTextOfLatestToast();
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        return ((TextView) view.findViewById(R.id.notificationText)).getText().toString();
    }

    /** A form post to the server stand-in; returns the reply's envelope. */
    protected static JsonObject api(String path, Object... form) {
        try {
            StringBuilder body = new StringBuilder();
            // form alternates names and values. For example, api(p, "a", 1, "b", "x y") sends
            // a=1&b=x+y. Only the values are URL-encoded; names go in as given.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(Request.api + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The whole reply is parsed as one JSON object. An HTTP error status makes
            // getInputStream throw, which surfaces as UncheckedIOException.
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A one-route HTTP server on a free port, for replies that the server stand-in doesn't give. */
    protected static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the OS choose a free port, which url() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    protected static String url(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort();
    }

    protected static String newPhone() {
        // Adds 100000000 to the counter; a counter of 42 gives "+2347" followed by 100000042.
        return "+2347" + (100000000 + phones.incrementAndGet());
    }

    /** Registers a new free member on the server; returns its own user JSON (with token). */
    protected static JsonObject register(String name, String gender, String birthDate) {
        // Returns only the data object of the reply, which holds the new member with its token.
        return api("/register", "name", name, "gender", gender, "age", birthDate, "password", "pw",
                "phone", newPhone(), "country_id", 160).getAsJsonObject("data");
    }

    /** Registers a new member and stores it as the signed-in user, as login does. */
    protected User signIn(String gender) {
        // The name uses the counter as it is before register's newPhone increments it.
        JsonObject me = register("Tester " + phones.get(), gender, "01/15/1998");
        // Stores the JSON exactly as the server returned it, so the app uses the token the server
        // issued.
        new com.jalvarex.pinpalsdating.Utils.User(app()).storeUser(me.toString());
        return gson.fromJson(me, User.class);
    }

    protected User member(int userId, User me) {
        // Fetches another member as seen by me, with me's id and token as the session.
        return gson.fromJson(api("/profile/getFullProfile", "user_id", me.user_id, "token", me.token,
                "profile_id", userId).get("data"), User.class);
    }
}
