/*
 * Runs the main random-search screen: it shows one profile at a time from a small buffer of
 * profiles kept as JSON under "profiles" in app storage, and refills that buffer from the server's
 * random-users endpoint after each shuffle. onCreate wires the navigation drawer, the
 * featured-users strip, the first-run tour and push-id registration, then calls onClickShuffle to
 * put up the first profile. The profiles list and the stored string are kept in step: a shuffle
 * takes the head, writes the rest back, and loadProfilesFromServer appends enough users to bring
 * the buffer back toward ten. Chat and kiss show an upgrade dialog instead when the shown
 * profile's phone field holds "not allowed".
 */
package com.jalvarex.pinpalsdating.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Adapters.FeaturedUsersAdapter;
import com.jalvarex.pinpalsdating.Dialogs.PleaseUpgradeDialog;
import com.jalvarex.pinpalsdating.Dialogs.ReportDialog;
import com.jalvarex.pinpalsdating.Dialogs.SearchOptionsDialog;
import com.jalvarex.pinpalsdating.Events.NewMessageEvent;
import com.jalvarex.pinpalsdating.ImageViewer.ImageViewerActivity;
import com.jalvarex.pinpalsdating.Models.Country;
import com.jalvarex.pinpalsdating.Models.Photo;
import com.jalvarex.pinpalsdating.Models.SearchOptions;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.Services.ChatService;
import com.jalvarex.pinpalsdating.Services.MessageDownloaderService;
import com.jalvarex.pinpalsdating.Utils.CustomConfirmDialog;
import com.jalvarex.pinpalsdating.Utils.DB;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.plattysoft.leonids.ParticleSystem;
import com.startapp.sdk.adsbase.StartAppAd;

import es.dmoral.toasty.Toasty;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;

public class RandomSearchActivity extends BaseActivity {
    @BindView(R.id.txtName) TextView txtName;
    @BindView(R.id.txtStatus) TextView txtStatus;
    @BindView(R.id.imageViewProfileImage) ImageView imageViewProfileImage;
    @BindView(R.id.imageViewFullProfile) ImageView imageViewFullProfile;
    @BindView(R.id.txtCount) TextView txtCount;
    @BindView(R.id.Lmenubtn) ImageView Lmenubtn;
    ImageButton btnMessages;
    @BindView(R.id.cardViewStatus) CardView cardViewStatus;
    @BindView(R.id.cardViewUnread) CardView cardViewUnread;
    @BindView(R.id.btnOptions) ImageView btnOptions;
    @BindView(R.id.whatsapp) CardView cardViewWhatsApp;
    @BindView(R.id.btnKiss) CardView btnKiss;

    /**
     * The profile on screen, set by onClickShuffle or by loadProfilesFromServer and read by every
     * action button. It is null until the first profile arrives, so any action taken before then
     * throws inside its try and ends in the catch block.
     */
    User currentProfile;
    /**
     * Holds the target of the latest main-photo load, so that populateCurrentProfileFields can
     * clear it before it starts loading the next profile's photo.
     */
    private SimpleTarget<Bitmap> photoTarget;

    View proUserLay;
    ImageView proUserr;

    TextView txtGender;



    private CardView btnChat;
    private TextView txtName2;
    private ImageView imageViewDP;
    private View layoutPROBADGE;
    private ImageView upgradeImg;
    private NavigationView navigation;
    private DrawerLayout drawer;

    String name;
    String phone;
    String token;
    String userID;
    String myjid;
    String myplainpass;

    /**
     * A policy that permits every operation. setContext installs it on the main thread, so
     * StrictMode does not flag disk or network work done there.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Buffer of upcoming random profiles, mirrored to the "profiles" entry in app storage. Its
     * head becomes currentProfile on the next shuffle.
     */
    public List<User> profiles = new ArrayList<>();
    /**
     * Backing list of the featured-users adapter. It is changed in place and then
     * notifyDataSetChanged is called, so it must stay the same list object that the adapter was
     * given.
     */
    public List<User> fprofiles = new ArrayList<>();
    List<Country> countries = new ArrayList<>();
    boolean back = false;
    /**
     * Reused for the image viewer: it is cleared and refilled with a single photo on each tap of
     * the main picture.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    /**
     * A shared Gson type field that is reassigned before each parse or serialise. It holds a
     * user-list type or a photo-list type, depending on which method set it last.
     */
    private Type collectionType;
    RecyclerView recyclerView;
    private FeaturedUsersAdapter fadapter;

    Context context;

    private View editLayout;
    private View searchLayout;
    private View upgradeLayout;
    private View favouriteLayout;
    private View browseLayout;
    private View aboutLayout;
    private View logoutLayout;

    /**
     * Reads the unread count from the local database and shows the badge only for one or more
     * messages; zero or a negative value hides it. A database error is printed and leaves the
     * badge as it was. Called from onCreate, onResume and each new-message event.
     */
    private void updateUnreadCount() {
        try{
           int unreadMessages = DB.getUnreadMessages();
           if (unreadMessages < 1){
               cardViewUnread.setVisibility(View.GONE);
           }else{
               cardViewUnread.setVisibility(View.VISIBLE);
               txtCount.setText(String.valueOf(unreadMessages));
           }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Copies the signed-in user's credentials into the fields that later requests send, then binds
     * the annotated views. ButterKnife.bind needs the layout to be inflated already, so onCreate
     * calls this after setContentView. userID and token come from user.getUserModel(), while myjid
     * and myplainpass come from me.
     */
    private void setContext() {
        StrictMode.setThreadPolicy(policy);
        context = this;
        myjid = me.jid;
        myplainpass = me.plain_password;
        userID = String.valueOf(user.getUserModel().user_id);
        token = user.getUserModel().token;
        ButterKnife.bind(this);
        // Marks this screen as the current one; onResume sets it again each time the screen comes
        // back.
        CURRENT_ACTIVITY = ACTIVITY_RANDOM_SEARCH;

        /**
         * AppRate Dialog
         */
        AppRate.with(this)
                .setDebug(false)
                .setInstallDays(0)
                .setLaunchTimes(5)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setShowNeverButton(false)
                .setTitle("Please Rate Pin Pals !!!!")
                .setMessage("")
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.d(RandomSearchActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        // The rate dialog is shown only once the conditions configured above are met: five
        // launches, no waiting period after install, and a two-day gap before asking again after
        // the user picks the later button.
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Looks up the views that are not bound by annotation. Several are searched for inside
     * transitions_container rather than in the whole window, so they must stay inside that
     * container in the layout.
     */
    private void findViewByIds() {
        ViewGroup transitionsContainer = findViewById(R.id.transitions_container);
        txtGender = transitionsContainer.findViewById(R.id.txtGender);
        txtName2 = (TextView) findViewById(R.id.txtName2);
        imageViewDP = (ImageView) findViewById(R.id.imgViewDP);
        layoutPROBADGE = findViewById(R.id.layoutPROBADGE);
        proUserr = transitionsContainer.findViewById(R.id.proUser);
        proUserLay = transitionsContainer.findViewById(R.id.proUserLay);
        btnChat = transitionsContainer.findViewById(R.id.chat);
        navigation = findViewById(R.id.navigation);
        drawer = findViewById(R.id.drawer);

        /*Navigation Drawer Items*/
        editLayout = findViewById(R.id.editLayout);
        searchLayout = findViewById(R.id.searchLayout);
        upgradeLayout = findViewById(R.id.upgradeLayout);
        favouriteLayout = findViewById(R.id.favouriteLayout);
        browseLayout = findViewById(R.id.browseLayout);
        aboutLayout = findViewById(R.id.aboutLayout);
        logoutLayout = findViewById(R.id.logoutLayout);
        btnMessages = (ImageButton) findViewById(R.id.btnMessages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewByIds and setContext, because both look up views;
        // the listeners below rely on the fields those two calls fill.
        setContentView(R.layout.activity_random_search);
        StartAppAd.disableSplash();
        findViewByIds();
        setContext();

        editLayout.setOnClickListener(view -> {
            Intent intent1 = new Intent();
            intent1.setClass(view.getContext(), EditProfileActivity.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        });

        favouriteLayout.setOnClickListener(view -> {
            Intent favouriteIntent = new Intent();
            favouriteIntent.setClass(view.getContext(), FavouritesActivity.class);
            startActivity(favouriteIntent);
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        });

        browseLayout.setOnClickListener(view -> {
            navigate(new BrowseUsersActivity());
        });

        // Logout asks for confirmation first. Yes logs out, opens CreatePasswordActivity and
        // finishes this screen; No only hides the dialog.
        logoutLayout.setOnClickListener(view -> {

            try{
                final CustomConfirmDialog confirmDialog = new CustomConfirmDialog(context, "Are you sure?");

                confirmDialog.show();

                confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.show();
                        user.logOut();
                        loading.dismiss();
                        navigate(new CreatePasswordActivity());
                        // Finishing removes this screen from the back stack, so pressing back on
                        // the password screen cannot return to a signed-out search screen.
                        finish();
                    }
                });

                confirmDialog.btnNo.setOnClickListener(v -> {
                    confirmDialog.hide();
                });

            }catch (Exception e ){
                e.printStackTrace();
            }

        });

        searchLayout.setOnClickListener(view -> {
            Intent searchIntent = new Intent();
            searchIntent.setClass(view.getContext(), SearchActivity.class);
            startActivity(searchIntent);
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        });

        // A paid license hides the upgrade entry. Any other license string keeps it and sends its
        // click to the payment screen.
        if (me.license.contains("paid")) {
            upgradeLayout.setVisibility(View.GONE);
        } else {
            upgradeLayout.setOnClickListener(view -> navigateToPaymentActivity());
        }
        aboutLayout.setOnClickListener(view -> {
            Intent aboutIntent = new Intent();
            aboutIntent.setClass(view.getContext(), AboutActivity.class);
            startActivity(aboutIntent);
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        });
        updateUnreadCount();

        try {
            // The chat service is started only when it is not already running. getMyProfile sits
            // in the same try, so an exception while starting the service also skips the profile
            // refresh.
            if(!isMyServiceRunning(ChatService.class, this))
                startService(chatService);//Chat Service

            getMyProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent1=new Intent();
                    intent1.setClass(v.getContext(), MessagesActivity.class);
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        txtName2.setText(me.name);

        // The badge is shown for "paid" and hidden for "free". Any other license value leaves the
        // badge at its layout default.
        if (me.license.contains("paid")) {
            layoutPROBADGE.setVisibility(View.VISIBLE);
        } else if (me.license.contains("free")) {
            layoutPROBADGE.setVisibility(View.GONE);
        }

        // Loads the signed-in user's own photo into the drawer header, with the placeholder shown
        // while it loads.
        Glide.with(this)
                .load(me.photo)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .centerInside()
                        .dontAnimate()
                        .dontTransform())
                .into(imageViewDP);

        /**
         * If no search options are stored yet,
         * guess them from the user's profile:
         * the opposite gender and an age range
         * based on the user's age
         */
        if (app.get("search_options") == "") {
            guessSearchCriteria();
        }


        recyclerView = findViewById(R.id.recyclerViewFeaturedUsers);

        /**
         * LinearLayout Horizontal
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false);

        // A horizontal, non-reversed strip, so featured users scroll sideways from left to right.
        recyclerView.setLayoutManager(layoutManager);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);

        fadapter = new FeaturedUsersAdapter(this, fprofiles);
        // Position 0 opens GetFeaturedActivity and any other position opens that entry's full
        // profile. Because getFeaturedUsers copies the first user into slot 0, position 1 is the
        // first user returned by the server.
        fadapter.setClickListener((view, position) -> {
            try {
                if (position == 0) {
                    Intent i = new Intent();
                    i.setClass(view.getContext(), GetFeaturedActivity.class);
                    startActivity(i);
                } else {
                    userFullProfile(fprofiles.get(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        recyclerView.setAdapter(fadapter);
        // First load of the strip. onResume calls getFeaturedUsers again, and onResume always
        // follows onCreate, so the list is requested twice when the screen opens.
        getFeaturedUsers();

        // The five tour targets point at the shuffle, contact, chat, search-options and kiss
        // controls, and the sequence shows them in that order.
        TapTarget t1 = TapTarget.forView(findViewById(R.id.shuffle), "Random search button", "Use this button to change the current profile").transparentTarget(true);
        TapTarget t2 = TapTarget.forView(findViewById(R.id.whatsapp), "Add on WhatsApp", "Use this button to add the current profile on WhatsApp").dimColor(android.R.color.transparent).outerCircleColor(R.color.colorPrimary).textColor(android.R.color.white).transparentTarget(true);
        TapTarget t3 = TapTarget.forView(findViewById(R.id.chat), "Chat with user", "Click here to chat with the current profile or drop them an offline message.").transparentTarget(true);
        TapTarget t4 = TapTarget.forView(findViewById(R.id.btnOptions), "Search Options", "Click here to change your search criteria.").transparentTarget(true);
        TapTarget t5 = TapTarget.forView(findViewById(R.id.btnKiss), "Blow a kiss", "Click here to blow your crush a KISS.").transparentTarget(true);

        // The tour runs while the flag is empty or "false". Only onSequenceFinish stores "true",
        // so cancelling part-way leaves the flag unset and the tour starts again the next time
        // this screen is created.
        if ((app.get("isBoarded") == "") || (app.get("isBoarded") == "false")) {
            //Start user boarding

            new TapTargetSequence(this)
                    .targets(t1, t2, t3, t4, t5)
                    .listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                            app.put("isBoarded", "true");
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    }).start();
        }


        // Push ids arrive asynchronously. Nothing is sent when either id is null, and the id is
        // posted to the back end only when it differs from the one in the stored profile, so an
        // unchanged id costs no request.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                if (registrationId == null || userId == null) {
                    return;
                }
                System.out.println("ONESIGNAL ID: " + userId);
                if (!userId.equals(me.onesignal_id)) {
                    try {
                        Toast.makeText(RandomSearchActivity.this, "Registering Device...", Toast.LENGTH_LONG).show();
                        Form f = new Form();
                        f.add("user_id", me.user_id);
                        f.add("token", me.token);
                        f.add("onesignal_id", userId);
                        Bridge
                                .post(Request.api + "/appManager/addOneSignalID")
                                .body(f)
                                .asString(new ResponseConvertCallback<String>() {
                                    @Override
                                    public void onResponse(@NonNull Response response, @Nullable final String resp, @Nullable BridgeException e) {
                                        // A transport error ends the callback silently, without
                                        // any message to the user.
                                        if (e != null) {
                                            return;
                                        }
                                        // On success the returned user record is stored through
                                        // storeUser and the server's message is shown. Any other
                                        // outcome shows the server's message as an error.
                                        if (ResponseUtility.isSuccessful(response.asString())) {
                                            String message = ResponseUtility.getMessage(response.asString());
                                            String resData = ResponseUtility.getData(response.asString());
                                            user.storeUser(resData);
                                            Notification.show(RandomSearchActivity.this, message);
                                        } else {
                                            String message = ResponseUtility.getMessage(response.asString());
                                            Notification.show(RandomSearchActivity.this, message, Notification.ERROR);
                                        }
                                        System.out.println(ResponseUtility.getMessage(response.asString()));
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Shows the first profile from the stored buffer, or starts a server fetch when the buffer
        // is empty.
        onClickShuffle();

        // Message download starts only while "hasLoadedMessages" is not "true", and it is not
        // started a second time while the service is already running.
        if(!app.get("hasLoadedMessages").equals("true")){

            if(!isMyServiceRunning(MessageDownloaderService.class,this)) {
                Intent i = new Intent(this, MessageDownloaderService.class);
                startService(i);
            }


        }
    }

    //REPORT THE USER PROFILE
    @OnClick(R.id.btnReport)
    public void reportAction(View v) {
        try {
            // Opens the report dialog for the profile currently on screen; any exception is
            // printed.
            new ReportDialog(this, currentProfile).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get featured user profiles from
     * the back end
     */
    public void getFeaturedUsers() {
        try {
            Form f = new Form().add("user_id", me.user_id).add("token", me.token);

            // Both timeouts are 100000 milliseconds (100 seconds). The other requests in this
            // class set no timeouts and use the library defaults.
            Bridge.post(Request.api + "/browse/featuredUsers").body(f).connectTimeout(100000).readTimeout(100000)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(Response response, @Nullable String body, @Nullable BridgeException e) {
                            if (e == null) {
                                String resString = response.asString();
                                String data = ResponseUtility.getData(resString);

                                // On success the list is replaced rather than appended to, so the
                                // repeated calls from onResume do not pile up duplicate entries.
                                if (ResponseUtility.isSuccessful(resString)) {
                                    collectionType =
                                            new TypeToken<List<User>>() {
                                            }.getType();
                                    fprofiles.clear();
                                    fprofiles.addAll(gson.fromJson(data, collectionType));
                                    // Position 0 is the get-featured slot, so the first user is
                                    // copied into it and shown again from position 1.
                                    if (!fprofiles.isEmpty()) fprofiles.add(0, fprofiles.get(0));
                                    fadapter.notifyDataSetChanged();

                                } else {
                                    String message = ResponseUtility.getMessage(resString);
                                    Notification.show(RandomSearchActivity.this, message, Toast.LENGTH_LONG, Notification.ERROR);
                                    // A failure whose message contains "not authorized", in any
                                    // letter case, logs the user out. Other failures only show the
                                    // message.
                                    if (message.toLowerCase().contains("not authorized")) {
                                        user.logOut();
                                    }
                                }

                            } else {
                                Notification.show(RandomSearchActivity.this, "A network Error Occurred", Toast.LENGTH_LONG, Notification.ERROR);

                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //BLOW A KISS TO THE USER
    @OnClick(R.id.btnKiss)
    public void btnKissClick() {
        try {
            // The "not allowed" phone marker is written by loadProfilesFromServer for free
            // accounts, and such profiles get the upgrade dialog instead of a kiss. A null
            // currentProfile throws here and ends in the catch.
            boolean canView = (!currentProfile.phone.contains("not allowed"));

            if (!canView) {
                new PleaseUpgradeDialog(this).show();
            } else {
                // The request is sent before the animation and particle burst start, and they run
                // without waiting for the server's reply.
                kissedQuery();
                didTapButton(btnKiss);
                // Allows up to 240 kiss particles, each living 3100 ms. It emits 120 of them at
                // once from the button, at speeds between 0.2 and 0.6.
                new ParticleSystem(this, 240, R.drawable.kiss_red_small, 3100L)
                        .setSpeedRange(0.2f, 0.6f)
                        .oneShot(btnKiss, 120);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    /**
     * Builds default search options from the signed-in user's profile and stores them as JSON
     * under "search_options", where loadProfilesFromServer reads them back. A gender containing
     * "Male" maps to "Female", and anything else maps to "Male". The country_id "0" is sent as -1,
     * because loadProfilesFromServer subtracts one.
     */
    void guessSearchCriteria() {
        try {
            SearchOptions s = new SearchOptions();
            if (me.gender.contains("Male")) {
                s.gender = "Female";
            } else {
                s.gender = "Male";
            }
            s.country_id = "0";

            // Age brackets: 18 to 23 searches 18–22, 24 to 29 searches 20–33, and 30 or over
            // searches 23–37. For an age of 26 the stored range is 20 to 33. Under 18, both ages
            // keep the SearchOptions defaults. A non-numeric age throws NumberFormatException,
            // which is caught, and nothing is stored.
            if ((Integer.parseInt(me.age)>=18)
                    && (Integer.parseInt(me.age)<=23)) {
                s.minAge = 18;
                s.maxAge = 22;
            }
            else if ((Integer.parseInt(me.age)>=24)
                    && (Integer.parseInt(me.age)<=29)) {
                s.minAge = 20;
                s.maxAge = 33;
            }
            else if ((Integer.parseInt(me.age)>=30)) {
                s.minAge = 23;
                s.maxAge = 37;
            }

            String json = gson.toJson(s);
            app.put("search_options", json);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    //LEFT DRAWER
    @OnClick(R.id.Lmenubtn)
    public void leftMenuClick(View v) {
        // Opens the navigation drawer from the left edge.
        drawer.openDrawer(Gravity.LEFT);
    }

    //ADD USER ON WHATSAPP
    @OnClick(R.id.whatsapp)
    public void whatsapp() {
        try {
            // The contact is added only when permitted() returns true; otherwise this click does
            // nothing further.
            if(permitted()){
                addToWhatsapp(this,currentProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. A denial, or a cancelled request whose result arrays are
        // empty, shows an error toast. A grant shows nothing, so the user has to tap the button
        // again to add the contact.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Toasty.error(this, "Permission not granted to read contacts!!!", Toast.LENGTH_LONG, true).show();

                }
            }
        }
    }

    /**
     * Refreshes the stored user record from the server and then reloads me from it. If the record
     * is stored but cannot be read back as a model, the user is logged out and sent to the
     * password screen. Failure responses and network errors are ignored. The userID, token and
     * myjid fields copied in setContext are not updated by this refresh.
     */
    public void getMyProfile() {
        try {
            Form f = new Form().add("user_id", me.user_id).add("token", me.token);

            Bridge
                    .post(Request.api + "/user/getProfile")
                    .body(f)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(@NonNull Response response, @Nullable final String resp, @Nullable BridgeException e) {
                            // Proceeds only when there is no transport error and the body is
                            // non-null.
                            if (e == null && resp != null) {

                                if (ResponseUtility.isSuccessful(response.asString())) {
                                    String m = ResponseUtility.getMessage(response.asString());

                                    String resData = ResponseUtility.getData(response.asString());

                                    System.out.println("===================== USER DATA RECEIVED =====================");

                                    user.storeUser(resData);

                                    try {
                                        me = user.getUserModel();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        user.logOut();
                                        navigate(new CreatePasswordActivity());
                                    }

                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnOptions)
    public void searchOptionsOnclick() {
        try {

            // Opens the dialog for editing search criteria. loadProfilesFromServer reads
            // "search_options" again on every fetch.
            SearchOptionsDialog d = new SearchOptionsDialog(this);
            d.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //VIEW USER FULL PROFILE
    @OnClick(R.id.layoutFullProfileLink)
    public void onClickProfile() {
        try {
            // The profile link and the picture button both open the same full-profile screen; the
            // picture button also plays the tap animation.
            userFullProfile(currentProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.imageViewFullProfile)
    public void imageViewFullProfile() {
        try {
            userFullProfile(currentProfile);
            didTapButton(imageViewFullProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.shuffle)
    public void onClickShuffle() {

        // Rebuilds the buffer from storage, shows its head, then fetches replacements. For
        // example, with 15 stored profiles the list is cut to 10, the first is shown, 9 are
        // written back and the server is asked for 1. With exactly 11 stored, nothing is cut, 10
        // remain after the head is taken, and the count sent is 0.
        collectionType =
                new TypeToken<List<User>>() {
                }.getType();
        profiles.clear();
        final String data = app.get("profiles");

        System.out.println("============== PROFILES ================== " + data);

        if (data != "") {
            profiles.addAll(gson.fromJson(data, collectionType));
            // More than eleven stored profiles are cut down to the first ten.
            if (profiles.size() > 11) {
                profiles.subList(10, profiles.size()).clear();
            }
        }
        // With an empty buffer the screen keeps what it shows. loadProfilesFromServer then shows
        // the loading dialog and puts up the first fetched profile itself.
        if (profiles.size() > 0) {
            currentProfile = profiles.get(0);
            populateCurrentProfileFields();
            profiles.remove(0);

            // The shortened list is written back before the fetch, so a restart does not show the
            // same head profile again.
            app.put("profiles", gson.toJson(profiles));
            loadProfilesFromServer();
        } else {
            loadProfilesFromServer();
        }
    }

    /**
     * Load user profiles from the server
     * and add them to our profile Array List
     */
    void loadProfilesFromServer() {
        // The loading dialog appears only when nothing is buffered, and it can be dismissed by
        // touching outside it.
        if (profiles.size() <= 0) {
            loading.setCanceledOnTouchOutside(true);
            loading.show();
        }
        SearchOptions s;
        // Without stored options, a fresh SearchOptions supplies the default values for the
        // request.
        if (app.get("search_options") == "") {
            s = new SearchOptions();
        } else {
            s = gson.fromJson(app.get("search_options"), SearchOptions.class);
        }
        try {
            // Asks only for the shortfall up to ten: with 3 buffered the count is 7, and with none
            // it is 10.
            int count = 10 - profiles.size();
            if (count > 10) {
                count = 10;
            }
            // country_id is sent minus one, so the "0" stored by guessSearchCriteria goes out as
            // -1. A non-numeric country_id throws NumberFormatException, which the empty catch
            // swallows, and no request is sent.
            Form f = new Form()
                    .add("token", token)
                    .add("count", count)
                    .add("user_id", userID)
                    .add("state_id", "")
                    .add("gender", s.gender)
                    .add("max_age", s.maxAge)
                    .add("min_age", s.minAge)
                    .add("country_id", Integer.parseInt(s.country_id) - 1)
                    .add("show_only_dp", s.showOnlyUsersWithDP);

            Bridge
                    .post(Request.api + "/browse/randomUsers")
                    .body(f)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(@NonNull Response response, @Nullable final String resp, @Nullable BridgeException e) {
                            // A transport error or a null body shows a network error and hides the
                            // dialog, leaving the buffer unchanged.
                            if (e != null || resp == null) {
                                Notification.show(RandomSearchActivity.this, "A network error occurred", Toast.LENGTH_LONG, Notification.ERROR);
                                loading.hide();
                            } else {
                                String resString = response.asString();
                                String data = ResponseUtility.getData(resString);

                                System.out.println("============== PROFILES " + data);

                                // For free accounts, a response containing "not allowed" marks
                                // every profile already in the buffer with that phone value before
                                // the new ones are added, then saves the buffer. Chat and kiss on
                                // those profiles then open the upgrade dialog.
                                if (data.contains("not allowed") && me.license.contains("free")) {
                                    for (int i = 0; i < profiles.size(); i++) {
                                        profiles.get(i).phone = "not allowed";
                                    }
                                    app.put("profiles", gson.toJson(profiles));
                                }


                                if (ResponseUtility.isSuccessful(resString)) {
                                    loading.hide();
                                    collectionType =
                                            new TypeToken<List<User>>() {
                                            }.getType();

                                    // Fetched profiles are appended after those already buffered,
                                    // so they are shown after them.
                                    profiles.addAll(gson.fromJson(data, collectionType));

                                    // A stored list of five characters or fewer, such as "[]",
                                    // means nothing was cached. In that case the first fetched
                                    // profile is shown straight away rather than waiting for the
                                    // next shuffle. When nobody matches, the screen keeps what it shows.
                                    if(app.get("profiles").length() <= 5 && profiles.size() > 0){
                                        currentProfile = profiles.get(0);
                                        profiles.remove(0);
                                        populateCurrentProfileFields();
                                    }

                                    // The buffer is saved after any head was taken above, so
                                    // storage never holds the profile that is already on screen.
                                    app.put("profiles", gson.toJson(profiles));
                                    String data2 = app.get("profiles");
                                    System.out.println("============== PROFILES JSON ================== " + data2);

                                } else {
                                    // On a failure response the server's message is shown as an
                                    // error and the loading dialog is hidden.
                                    System.out.println(response.asString());
                                    String message = ResponseUtility.getMessage(resString);
                                    Notification.show(RandomSearchActivity.this, message, Toast.LENGTH_LONG, Notification.ERROR);
                                    loading.hide();
                                }

                            }
                        }
                    });

        } catch (Exception e) {

        }
    }


    @OnClick(R.id.chat)
    public void chat() {

        try {
            // Same upgrade gate as the kiss button. On success it calls contactUser and save on
            // the profile, then opens the chat with the profile serialised as JSON under
            // "RECEIVER_EXTRAS". Any exception, including a null profile, shows the generic
            // invalid-profile message.
            boolean canView = (!currentProfile.phone.contains("not allowed"));

            if (!canView) {
                new PleaseUpgradeDialog(this).show();
            } else {
                contactUser(currentProfile);
                currentProfile.save();
                Intent intent = new Intent(RandomSearchActivity.this, ChatActivity.class);
                // The explicit User type makes Gson serialise the object as a User.
                Type type = new TypeToken<User>() {
                }.getType();
                intent.putExtra("RECEIVER_EXTRAS", gson.toJson(currentProfile, type));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Notification.show(RandomSearchActivity.this, "This profile seems invalid.   Our Engineers has been notified of the issue", Notification.ERROR);
        }
    }

    /**
     * Serialises the given user as JSON into the "data" extra for FullUserProfileActivity. It is
     * called from the featured strip, the profile link, the picture button and the zoom dialog.
     */
    void userFullProfile(User user) {
        try {
            String userJSON = gson.toJson(user);
            Intent intent = new Intent(RandomSearchActivity.this, FullUserProfileActivity.class);
            intent.putExtra("data", userJSON);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the profile card from currentProfile, so callers must set currentProfile before
     * calling it.
     */
    public void populateCurrentProfileFields() {
        /*
         * Transitions
         */
        RelativeLayout rel = findViewById(R.id.transitions_container);
        CardView  logoCard = findViewById(R.id.imageViewLogo);
        // Removing the logo card and re-adding it at index 0 makes the RelativeLayout draw it
        // first, behind its other children.
        rel.removeView(logoCard);
        rel.addView(logoCard,0);

        /*
         * set name and age
         */
        txtName.setText(Jsoup.parse(currentProfile.name).text() + "   |   " + currentProfile.age);
        txtGender.setText(currentProfile.gender);
        // A null license, or a value that is neither "paid" nor "free", leaves the badge exactly
        // as the previous profile left it.
        if(currentProfile.license != null) {
            if (currentProfile.license.contains("paid")) {
                proUserr.setVisibility(View.VISIBLE);
                proUserLay.setVisibility(View.VISIBLE);


            } else if (currentProfile.license.contains("free")) {
                proUserr.setVisibility(View.GONE);
                proUserLay.setVisibility(View.GONE);

            }
        }
        try {
            // Only a presence containing "Online" shows the green status card. A null presence or
            // any other value clears the text and hides the card.
            if (currentProfile.presence!=null && currentProfile.presence.contains("Online")) {

                cardViewStatus.setVisibility(View.VISIBLE);

                txtStatus.setText("Online");

                cardViewStatus.setCardBackgroundColor(Color.GREEN);

            }else{
                txtStatus.setText("");
                cardViewStatus.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The application context ties this load to the application, not to this activity. The
        // result can therefore arrive after the screen has gone. The previous profile's load is
        // cleared first, so that it cannot overwrite this one.
        Glide.with(getApplicationContext()).clear(photoTarget);
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(currentProfile.photo)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .dontAnimate()
                        .encodeQuality(100)
                        .dontTransform()

                        .diskCacheStrategy(DiskCacheStrategy.DATA))

                .into(photoTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Shows the placeholder in the main image while the new bitmap loads.
                        imageViewProfileImage.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageViewProfileImage.setImageBitmap(resource);

                        // The listener reads currentProfile.photo when tapped, not when it was
                        // set, so it opens the photo of whichever profile is current at that
                        // moment.
                        imageViewProfileImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bitmap bitmap = ((BitmapDrawable) imageViewProfileImage.getDrawable()).getBitmap();

                                Photo p = new Photo();

                                p.file_path = currentProfile.photo;

                                // The viewer receives a one-item list, so the position extra is
                                // always 0.
                                photos.clear();

                                photos.add(p);

                                collectionType =
                                        new TypeToken<List<Photo>>() {
                                        }.getType();
                                final String photosJson = gson.toJson(photos, collectionType);

                                Intent intent = new Intent(RandomSearchActivity.this, ImageViewerActivity.class);

                                intent.putExtra("data", photosJson);
                                intent.putExtra("position", 0);
                                startActivity(intent);
                                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                            }
                        });
                    }
                });
    }

    /**
     * Calls contactUser, then posts the kiss. A successful reply is silent, and a failure reply
     * shows the server's message. An exception thrown before the post, such as one from a null
     * profile, shows the exception's message instead.
     */
    void kissedQuery() {
        try {
            contactUser(currentProfile);

            Form f = new Form();
            f.add("user_id", userID);
            f.add("token", token);
            f.add("profile_id", currentProfile.user_id);

            Bridge
                    .post(Request.api + "/profile/kiss")
                    .body(f)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(@NonNull Response response, @Nullable final String responseBody, @Nullable BridgeException e) {
                            if (e == null) {

                                String resString = response.asString();
                                String data = ResponseUtility.getData(resString);

                                System.out.println(data);

                                if (!ResponseUtility.isSuccessful(resString)) {
                                    System.out.println(response.asString());
                                    String message = ResponseUtility.getMessage(resString);
                                    Notification.show(RandomSearchActivity.this, message, Toast.LENGTH_LONG, Notification.ERROR);
                                }

                            }
                        }
                    });

        } catch (Exception e) {
            Notification.show(RandomSearchActivity.this, e.getMessage(), Toast.LENGTH_LONG, Notification.ERROR);
        }
    }

    /**
     * Zoom into the user profile picture
     * @param bitmap user photo - Bitmap
     */
    void zoomer(Bitmap bitmap) {
        final Dialog nagDialog = new Dialog(this);
        // requestFeature must be called before setContentView, as Android requires.
        nagDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.image_zoom_random,
                (ViewGroup) findViewById(R.id.rootView));

        ImageView viewDP = dialogView.findViewById(R.id.zoomedPicture);

        viewDP.setImageBitmap(bitmap);

        nagDialog.getWindow().getAttributes().windowAnimations = R.style.zoom;
        nagDialog.getWindow().setGravity(Gravity.CENTER);
        nagDialog.setContentView(dialogView);


        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The current window attributes are copied first, so only the width changes to match the
        // parent.
        params.copyFrom(nagDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        nagDialog.getWindow().setAttributes(params);

        nagDialog.show();

        // The share label in the zoom dialog opens the full profile of the profile on screen.
        View v = dialogView.findViewById(R.id.labelShare);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userFullProfile(currentProfile);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The featured strip and the unread badge are refreshed each time the screen returns, and
        // the screen is marked as current again.
        getFeaturedUsers();
        CURRENT_ACTIVITY = ACTIVITY_RANDOM_SEARCH;
        updateUnreadCount();

    }

    @Override
    public void onBackPressed() {
        // Lets the StartApp ad library handle the back press before the default handling finishes
        // the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();

    }


    /**
     * Events are delivered on the main thread, so the handler can update the badge view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(NewMessageEvent event) {
        updateUnreadCount();
    }

}
