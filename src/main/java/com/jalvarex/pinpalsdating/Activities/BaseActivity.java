/*
 * Gives every screen that extends it a shared setup. onCreate installs the crash handler and fills
 * public fields that subclasses read: the settings, the stored session user, a loading dialog, the
 * application's chat socket and an intent for ChatService. onStart registers the screen on the
 * EventBus and onStop unregisters it, so subscriptions last only while the screen is visible. The
 * navigation helpers build intents from an activity's class and pass payloads under the "data"
 * extra. The member actions delegate to a fresh FavouritesAdapter, so they behave as they do in
 * the user lists.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvarex.pinpalsdating.Adapters.FavouritesAdapter;
import com.jalvarex.pinpalsdating.BaseApplication;
import com.jalvarex.pinpalsdating.Models.Payment;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Services.ChatService;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.BounceInterpolator;
import com.jalvarex.pinpalsdating.Utils.ExceptionHandler;
import com.jalvarex.pinpalsdating.Utils.PinPalsLoadingDialog;
import com.jalvarex.pinpalsdating.Utils.User;
import com.google.gson.Gson;
import com.startapp.sdk.adsbase.StartAppAd;

import io.socket.client.Socket;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of most screens: the stored session, settings, loading dialog, chat socket and the
 * navigation helpers they share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Values that can be kept in the static CURRENT_ACTIVITY, which every screen in the process
     * shares and which this class never assigns.
     */
    public static final int ACTIVITY_RANDOM_SEARCH = 1;
    public static final int ACTIVITY_CHAT = 2;
    public static final int ACTIVITY_MESSAGES = 3;
    public static final int ACTIVITY_SEARCH = 4;
    public static final int ACTIVITY_FAVOURITES = 5;
    public static int CURRENT_ACTIVITY;

    // The checkout in this build is a stand-in: it takes no real keys.
    public static final String FW_PUBLICKEY = "";
    public static final String FW_ENCRYPTIONKEY = "";

    public Gson gson = new Gson();
    /**
     * These fields stay null until super.onCreate has run, so a subclass must call it before it
     * touches me, app, loading or socket.
     */
    public User user;
    /**
     * me is a snapshot parsed once in onCreate. After a new user JSON is stored, a screen must
     * read it again, as EditProfileActivity does after saving.
     */
    public com.jalvarex.pinpalsdating.Models.User me;
    public AppSettings app;
    public PinPalsLoadingDialog loading;
    public Context context;
    public Socket socket;
    public Intent chatService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs each time a screen is created, so the handler built for the most recently
        // created screen replaces earlier ones for every thread.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        context = this;
        app = new AppSettings(this);
        user = new User(this);
        me = user.getUserModel();
        loading = new PinPalsLoadingDialog(this);
        // The socket belongs to the application, so all screens share one connection instead of
        // each opening its own.
        socket = ((BaseApplication) getApplication()).getSocket();
        chatService = new Intent(this, ChatService.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus refuses to register a class that has no subscriber methods. Catching that here
        // lets such subclasses still extend this base.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // This screen has no @Subscribe methods.
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The check means only a registration that actually succeeded in onStart is undone.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Empty by default; subclasses override it to handle their own views.
     */
    public void onClick(View view) {
    }

    /**
     * Only the class of the given activity is used. The instance is never attached to the system,
     * so callers can pass new SomeActivity().
     */
    public void navigate(Activity activity) {
        startActivity(new Intent(this, activity.getClass()));
    }

    public void navigate(Activity activity, String data) {
        startActivity(new Intent(this, activity.getClass()).putExtra("data", data));
    }

    /**
     * Same as navigate with data, except the extra is a String[] under the same "data" key, so the
     * receiving screen must read it with getStringArrayExtra.
     */
    public void navigateWithParams(Activity activity, String[] data) {
        startActivity(new Intent(this, activity.getClass()).putExtra("data", data));
    }

    public void navigateToPaymentActivity() {
        // Builds the fixed one-month upgrade offer and sends it as JSON. The amount and duration
        // go to PaymentActivity unchanged.
        Payment payment = new Payment();
        payment.reason = Payment.REASON_UPGRADE;
        payment.description = "Upgrade to PRO on Pin Pals for 1 month.";
        payment.amount = 1440;
        payment.duration = String.valueOf(31);
        navigate(new PaymentActivity(), gson.toJson(payment));
    }

    public void navigateToPinPalsSupport() {
        openWebPage("http://app-server.example/support");
    }

    /**
     * A device with no app for ACTION_VIEW throws ActivityNotFoundException. It is only logged, so
     * the tap has no visible effect.
     */
    public void openWebPage(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void didTapButton(View view) {
        Animation bounce = AnimationUtils.loadAnimation(this, R.anim.heart_beat);
        // The custom interpolator replaces the animation's own timing, so the bounce comes from
        // these two arguments rather than from the XML.
        bounce.setInterpolator(new BounceInterpolator(0.2, 20));
        view.startAnimation(bounce);
    }

    /**
     * Walks every running service that the system reports and compares class names. Returns false
     * when none matches, which includes an empty list.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    public void tryToLoadAds() {
        new StartAppAd(this).loadAd();
    }

    // Contacting, WhatsApp and the full profile work as in the users lists.
    private FavouritesAdapter users() {
        // A new adapter with an empty list is built on every call, so no state carries over
        // between the helpers below.
        return new FavouritesAdapter(this, new ArrayList<>());
    }

    public void goToFullUserProfile(com.jalvarex.pinpalsdating.Models.User user) {
        users().goToFullUserProfile(user);
    }

    public void contactUser(com.jalvarex.pinpalsdating.Models.User user) {
        users().contactUser(user);
    }

    public boolean permitted() {
        return users().permitted();
    }

    public void addToWhatsapp(Context context, com.jalvarex.pinpalsdating.Models.User user) {
        users().addToWhatsapp(context, user);
    }
}
