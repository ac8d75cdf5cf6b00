/*
 * Checks the random-search screen from end to end: each test signs in a member, opens the screen,
 * drives it with clicks, and then checks views, stored preferences, started activities and
 * services, dialogs and toasts. The helpers read the name on the shown card and store search
 * options that lead the screen to one freshly registered target. They also find the daily contact
 * limit by polling the server until it starts hiding phone numbers. The field me holds the
 * signed-in member whose id and token those server calls need, so a test must set it before
 * calling limited.
 */
package com.jalvarex.pinpalsdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.jalvarex.pinpalsdating.Activities.ChatActivity;
import com.jalvarex.pinpalsdating.Activities.CreatePasswordActivity;
import com.jalvarex.pinpalsdating.Activities.FullUserProfileActivity;
import com.jalvarex.pinpalsdating.Activities.GetFeaturedActivity;
import com.jalvarex.pinpalsdating.Activities.PaymentActivity;
import com.jalvarex.pinpalsdating.Activities.RandomSearchActivity;
import com.jalvarex.pinpalsdating.Dialogs.PleaseUpgradeDialog;
import com.jalvarex.pinpalsdating.Dialogs.ReportDialog;
import com.jalvarex.pinpalsdating.Dialogs.SearchOptionsDialog;
import com.jalvarex.pinpalsdating.Dialogs.VIPUserDialog;
import com.jalvarex.pinpalsdating.Events.NewMessageEvent;
import com.jalvarex.pinpalsdating.Models.Messages;
import com.jalvarex.pinpalsdating.Models.Payment;
import com.jalvarex.pinpalsdating.Models.SearchOptions;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.Services.ChatService;
import com.jalvarex.pinpalsdating.Services.MessageDownloaderService;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.Utilities;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Helpers used without a receiver, such as start, click, waitFor, idle, api, signIn, member, toast
 * and gson, come from AppTest or its supertypes.
 */
public class RandomSearchTest extends AppTest {

    /**
     * Set by signInWithTarget and by the tests that keep the result of sign-in; limited passes it
     * to member, so tests that use the limit must set it first.
     */
    private User me;

    /**
     * Makes a new wrapper on each call. Tests use it to store and read the search_options and
     * profiles keys that the screen works from.
     */
    private AppSettings prefs() {
        return new AppSettings(app());
    }

    /**
     * The session store of the signed-in user. It is fully qualified because the Models User class
     * is imported under the same simple name.
     */
    private com.jalvarex.pinpalsdating.Utils.User session() {
        return new com.jalvarex.pinpalsdating.Utils.User(app());
    }

    /** Starts the screen and waits for its first member. */
    private RandomSearchActivity open() {
        RandomSearchActivity screen = start(RandomSearchActivity.class);
        // The first member loads asynchronously, so the screen counts as open only once the card
        // shows a non-empty name.
        waitFor(() -> !shown(screen).isEmpty());
        return screen;
    }

    /**
     * The card shows the name and age as "name   |   age", so callers can split off the age or
     * compare the whole string.
     */
    private String shown(RandomSearchActivity screen) {
        View card = screen.findViewById(R.id.transitions_container);
        return ((TextView) card.findViewById(R.id.txtName)).getText().toString();
    }

    /** Whether the server counts the member past the free daily contact limit (it then hides phones). */
    private boolean limited() {
        // Fetches member 1 as seen by me; the server puts "not allowed" in the phone field once me
        // is past the limit. Callers poll this, because the count changes only after the action's
        // own request has finished.
        return "not allowed".equals(member(1, me).phone);
    }

    /** Signs in a free member with two of the three free contacts used, who searches only for a new member. */
    private JsonObject signInWithTarget(int countryId) {
        me = signIn("Male");
        // Spends two contacts on profile 7, so the test's own action uses the third and last free
        // contact.
        for (int i = 0; i < 2; i++) api("/profile/contactUser", "user_id", me.user_id, "token", me.token, "profile_id", 7);
        // Each caller passes its own country id, so the stored filter can lead to this test's
        // target and no other test's.
        JsonObject target = api("/register", "name", "Target " + countryId, "gender", "Female", "age", "03/03/2000",
                "password", "pw", "phone", newPhone(), "country_id", countryId).getAsJsonObject("data");
        SearchOptions only = new SearchOptions();
        // Gender "any" keeps the filter from excluding the female target of a male searcher.
        only.gender = "any";
        // The filter holds countryId + 1 while the target registers with countryId; the callers
        // then expect the target as the first member shown, so this pairing is what selects it.
        only.country_id = String.valueOf(countryId + 1);
        prefs().put("search_options", gson.toJson(only));
        return target;
    }

    /** Past the limit, the next member fetched carries "not allowed": the action shows the upgrade dialog. */
    private PleaseUpgradeDialog upgradeInsteadOf(RandomSearchActivity screen, int action) {
        // A shuffle is only useful once the limit is reached, because the member it fetches must
        // already carry the hidden phone.
        waitFor(this::limited);
        click(screen, R.id.shuffle);
        // The loading dialog must show at once on shuffle and hide when the fetch ends; the action
        // is tapped only after that, against the new member.
        assertTrue(screen.loading.isShowing());
        waitFor(() -> !screen.loading.isShowing());
        // Drops activities queued earlier, such as the chat opened by the first tap, so the null
        // check below sees only this tap.
        shadowOf(app()).clearNextStartedActivities();
        click(screen, action);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return (PleaseUpgradeDialog) ShadowDialog.getLatestDialog();
    }

    private Payment payment(Intent intent) {
        // Fails on any intent that does not target PaymentActivity, then decodes the Payment
        // object carried as JSON in the "data" extra.
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        return gson.fromJson(intent.getStringExtra("data"), Payment.class);
    }

    private boolean tourShown(RandomSearchActivity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The tap-target tour is attached as a direct child of the window's decor view, so
        // scanning only those children is enough to find it.
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof TapTargetView) return true;
        return false;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Drains Robolectric's queue of started services, so a second call returns only the
        // services started since the first.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    @Test
    public void showsMembersMatchingGuessedOptionsAndShuffles() {
        // With no stored search options, the screen guesses them from the searcher: a male member
        // gets women aged 20 to 33.
        signIn("Male");
        RandomSearchActivity screen = open();
        SearchOptions guessed = gson.fromJson(prefs().get("search_options"), SearchOptions.class);
        assertEquals("Female", guessed.gender);
        assertEquals(20, guessed.minAge);
        assertEquals(33, guessed.maxAge);
        View card = screen.findViewById(R.id.transitions_container);
        assertEquals("Female", ((TextView) card.findViewById(R.id.txtGender)).getText().toString());
        // The regex removes everything up to the last bar and the spaces after it, so "X   |   27"
        // gives 27.
        int age = Integer.parseInt(shown(screen).replaceAll(".*\\|\\s*", ""));
        assertTrue(age >= 20 && age <= 33);

        // The screen keeps the next members in a queue under the profiles key. A shuffle shows the
        // head of that queue, so queue[0] is expected next.
        User[] queue = gson.fromJson(prefs().get("profiles"), User[].class);
        assertTrue(queue.length > 0);
        click(screen, R.id.shuffle);
        assertEquals(queue[0].name + "   |   " + queue[0].age, shown(screen));
    }

    @Test
    public void drawerBadgeFeaturedStripProfileTourAndServices() {
        // Signs in as a seeded PRO member through phone check and password, instead of signIn, so
        // the drawer badge and profile details are known.
        api("/verifyPhone", "phone", "+2348020000002");
        me = gson.fromJson(api("/login", "password", "amara123").get("data"), User.class);
        // The push id is registered already, so only /user/getProfile refreshes the stored user.
        app().getSharedPreferences("onesignal_stand_in", 0).edit().putString("user_id", "push-2").commit();
        api("/appManager/addOneSignalID", "user_id", me.user_id, "token", me.token, "onesignal_id", "push-2");
        me.onesignal_id = "push-2";
        me.about = "stale";
        session().storeUser(gson.toJson(me));
        // A locally saved unread message from another member gives the drawer badge a count of 1.
        Messages unread = new Messages();
        unread.owner = "theirs";
        unread.status = Messages.STATUS_UNREAD;
        unread.message = "hi";
        unread.sender = member(4, me);
        unread.receiver = me;
        unread.save();

        RandomSearchActivity screen = open();
        assertEquals("Amara Nwosu", ((TextView) screen.findViewById(R.id.txtName2)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutPROBADGE).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.upgradeLayout).getVisibility());
        click(screen, R.id.Lmenubtn);
        DrawerLayout drawer = screen.findViewById(R.id.drawer);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The drawer opens with an animation. Each poll advances the main looper by 100 ms and
        // draws the window into a spare bitmap until the drawer reports open.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.getWindow().getDecorView().draw(canvas); // the drawer slides as it is drawn
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardViewUnread).getVisibility());
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtCount)).getText().toString());
        // Clearing both ids makes save store a second unread row instead of updating the first
        // one. The posted event then makes the screen recount, from 1 to 2.
        unread.message_id = 0;
        unread.setId(null);
        unread.save();
        EventBus.getDefault().post(new NewMessageEvent("{}"));
        idle();
        assertEquals("2", ((TextView) screen.findViewById(R.id.txtCount)).getText().toString());

        // The profile refresh runs in the background, so the test waits until the stored about
        // field no longer holds the stale value.
        waitFor(() -> !"stale".equals(session().getUserModel().about));
        assertEquals("Nurse, reader, weekend traveller.", session().getUserModel().about);
        assertTrue(tourShown(screen));
        // A member who has not finished the tour and has not loaded messages gets both the chat
        // service and the message downloader started.
        List<String> services = startedServices();
        assertTrue(services.contains(ChatService.class.getName()));
        assertTrue(services.contains(MessageDownloaderService.class.getName()));

        RecyclerView strip = screen.findViewById(R.id.recyclerViewFeaturedUsers);
        // Position 0 of the strip is the slot that opens GetFeaturedActivity, and the featured
        // members start at position 1. The test waits until that position is bound.
        waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userImageView).performClick();
        startNext(GetFeaturedActivity.class);
        View second = strip.findViewHolderForAdapterPosition(1).itemView;
        // The first featured member (Chidi) stands behind the "Show me here" slot.
        assertEquals("Chidi Okafor", ((TextView) second.findViewById(R.id.txtName)).getText().toString());
        second.findViewById(R.id.userImageView).performClick();
        // Tapping a featured member opens the full profile with that member's JSON in the "data"
        // extra, and the name shown on the card must match it.
        Intent profile = shadowOf(app()).getNextStartedActivity();
        assertEquals(FullUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(((TextView) second.findViewById(R.id.txtName)).getText().toString(),
                gson.fromJson(profile.getStringExtra("data"), User.class).name);
    }

    @Test
    public void kissIsSentAndCountedThenPastTheLimitAsksToUpgrade() {
        // Country 5 selects this test's target, and the kiss is the third and last free contact of
        // the day.
        JsonObject target = signInWithTarget(5);
        RandomSearchActivity screen = open();
        assertTrue(shown(screen).startsWith("Target 5"));
        click(screen, R.id.btnKiss);
        // The kiss counts as a contact, so the server starts hiding phones soon after.
        waitFor(this::limited);
        JsonArray popular = api("/browse/popularUsers", "user_id", me.user_id, "token", me.token, "page", 0).getAsJsonArray("data");
        // The kissed member then appears in the popular list, which shows that the kiss reached
        // the server.
        assertTrue(popular.toString().contains("\"user_id\":" + target.get("user_id")));

        PleaseUpgradeDialog upgrade = upgradeInsteadOf(screen, R.id.btnKiss);
        DateTime now = new DateTime(DateTimeZone.UTC);
        // Time left until the next UTC midnight. At 22:00 UTC this is 2 h, or 7,200,000 ms, and
        // the dialog's countdown must be within 5 s of it.
        long toMidnight = now.plusDays(1).withTimeAtStartOfDay().getMillis() - now.getMillis();
        long remaining = ((CountdownView) upgrade.findViewById(R.id.countdownView)).getRemainTime();
        assertTrue(Math.abs(toMidnight - remaining) < 5000);
        // OK opens the payment screen with the upgrade reason and also dismisses the dialog.
        upgrade.findViewById(R.id.btnOK).performClick();
        assertEquals(Payment.REASON_UPGRADE, payment(shadowOf(app()).getNextStartedActivity()).reason);
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void chatOpensWithTheMemberAndIsCountedThenPastTheLimitAsksToUpgrade() {
        JsonObject target = signInWithTarget(6);
        RandomSearchActivity screen = open();
        click(screen, R.id.chat);
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets its receiver as JSON in RECEIVER_EXTRAS; the chat id is "user" plus
        // the member id, so id 42 gives "user42".
        User receiver = gson.fromJson(chat.getStringExtra("RECEIVER_EXTRAS"), User.class);
        assertEquals(target.get("user_id").getAsInt(), receiver.user_id);
        assertEquals("user" + receiver.user_id, receiver.jid);
        // Opening the chat used the third contact, so a second chat tap after a shuffle must ask
        // to upgrade instead.
        upgradeInsteadOf(screen, R.id.chat);
    }

    @Test
    public void whatsAppAsksForContactsThenSavesTheMemberAndCountsIt() {
        JsonObject target = signInWithTarget(8);
        RandomSearchActivity screen = open();
        waitFor(() -> "Device registered".equals(toast())); // so that its toast can't come last
        click(screen, R.id.whatsapp);
        // Without permission, the first tap only asks for READ_CONTACTS. It writes no contact and
        // is not counted, as the next two checks confirm.
        assertTrue(List.of(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));
        assertTrue(shadowOf(screen.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty());
        assertFalse(limited());

        // Once the permission is granted, the same tap writes a contact batch through the contacts
        // provider and uses the third contact.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(screen, R.id.whatsapp);
        var ops = shadowOf(screen.getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY);
        // The saved contact is named after the member with " Via Pin Pals" added, and it carries
        // the target's registered phone.
        assertTrue(ops.toString().contains("Target 8 Via Pin Pals"));
        assertTrue(ops.toString().contains(target.get("phone").getAsString()));
        assertTrue(toast().contains("Target 8 has been added to your contacts"));

        upgradeInsteadOf(screen, R.id.whatsapp);
        // The tap past the limit shows the upgrade dialog and adds no further contact operations.
        assertEquals(ops.size(), shadowOf(screen.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());
    }

    @Test
    public void reportSendsTheReasonAndTheLastReasonTakesAMessage() {
        signIn("Female");
        RandomSearchActivity screen = open();
        click(screen, R.id.btnReport);
        // Most reasons are sent at once: the dialog closes and the server's confirmation arrives
        // later as a toast.
        ReportDialog report = (ReportDialog) ShadowDialog.getLatestDialog();
        report.findViewById(R.id.reportOptTwo).performClick();
        assertFalse(report.isShowing());
        waitFor(() -> "The profile has been submitted for review".equals(toast()));

        // Clears the earlier toast, so the null check below shows that the last reason sends
        // nothing until its message is posted.
        ShadowToast.reset();
        click(screen, R.id.btnReport);
        report = (ReportDialog) ShadowDialog.getLatestDialog();
        // This reason opens a second dialog for a free-text message; the report is sent only when
        // that message is posted.
        report.findViewById(R.id.reportOptSix).performClick();
        Dialog extra = ShadowDialog.getLatestDialog();
        assertTrue(extra.isShowing());
        assertNull(toast());
        ((EditText) extra.findViewById(R.id.editExtra)).setText("Asks for money");
        extra.findViewById(R.id.postExtra).performClick();
        assertFalse(extra.isShowing());
        waitFor(() -> "The profile has been submitted for review".equals(toast()));
    }

    @Test
    public void searchOptionsAreSavedAndTheNextMembersHonourThem() {
        String countries = api("/appManager/getCountries").get("data").toString();
        // Stores the server's country list where the options dialog reads it, so the country
        // spinner has entries.
        app().getSharedPreferences(Utilities.COUNTRIES, 0).edit().putString("countries", countries).commit();
        signIn("Male");
        RandomSearchActivity screen = open();
        click(screen, R.id.btnOptions);
        SearchOptionsDialog dialog = (SearchOptionsDialog) ShadowDialog.getLatestDialog();
        Spinner country = dialog.findViewById(R.id.countrydrop);
        // Position 0 is "Any" and the countries follow, so each country sits one place after its
        // index in the stored list.
        assertEquals("Any", country.getItemAtPosition(0));
        assertEquals("Nigeria", country.getItemAtPosition(160));
        ((RadioButton) dialog.findViewById(R.id.radioFemale)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.editTextMinAge)).setText("24");
        ((EditText) dialog.findViewById(R.id.editTextMaxAge)).setText("31");
        country.setSelection(160);
        ((CheckBox) dialog.findViewById(R.id.chkDP)).setChecked(true);
        dialog.findViewById(R.id.btnSearch).performClick();
        assertFalse(dialog.isShowing());
        // Saving new options empties the queued members, so the next shuffle searches again with
        // the new options.
        assertEquals("[]", prefs().get("profiles"));
        assertEquals("Search Options successfully updated", toast());

        // Only Amara (24, photo) is a woman of 24 to 31 in Nigeria with a photo.
        click(screen, R.id.shuffle);
        waitFor(() -> shown(screen).equals("Amara Nwosu   |   24"));
        // The queue stays empty because only one member matches the new options.
        assertEquals("[]", prefs().get("profiles"));

        click(screen, R.id.btnOptions);
        SearchOptionsDialog again = (SearchOptionsDialog) ShadowDialog.getLatestDialog();
        // Reopening the dialog shows the saved options again, which shows that they round-trip
        // through search_options.
        assertTrue(((RadioButton) again.findViewById(R.id.radioFemale)).isChecked());
        assertEquals("24", ((EditText) again.findViewById(R.id.editTextMinAge)).getText().toString());
        assertEquals(160, ((Spinner) again.findViewById(R.id.countrydrop)).getSelectedItemPosition());
        assertTrue(((CheckBox) again.findViewById(R.id.chkDP)).isChecked());

        // Germany (country 85, after "Any") holds "any" in its name and is kept as a country.
        Spinner countryAgain = again.findViewById(R.id.countrydrop);
        assertEquals("Germany", countryAgain.getItemAtPosition(85));
        countryAgain.setSelection(85);
        again.findViewById(R.id.btnSearch).performClick();
        // The chosen position is stored as the id: position 85 is saved as "86".
        assertEquals("86", gson.fromJson(prefs().get("search_options"), SearchOptions.class).country_id);
    }

    @Test
    public void aPhotoArrivingLateDoesNotReplaceTheNextMembersPhoto() throws Exception {
        me = signIn("Male");
        RandomSearchActivity screen = open();
        List<User> queue = new ArrayList<>();
        // Six members for a hand-built queue; the second member's photo bytes become the late
        // response for the first.
        for (int id = 1; id <= 6; id++) queue.add(member(id, me));
        byte[] png = new URL(queue.get(1).photo).openStream().readAllBytes();
        CountDownLatch release = new CountDownLatch(1);
        // HttpHandler may throw only IOException, so the wait for the latch wraps an interrupt in
        // a RuntimeException. Each request blocks until the test releases it.
        HttpServer slow = serve(ex -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        try {
            // The first queued member's photo can now arrive only when the test allows it.
            queue.get(0).photo = url(slow) + "/late.png";
            prefs().put("profiles", gson.toJson(queue));
            ImageView photo = screen.findViewById(R.id.imageViewProfileImage);
            // The first shuffle shows the slow member, and the second moves on to a member whose
            // photo loads at once.
            click(screen, R.id.shuffle);
            click(screen, R.id.shuffle);
            // Waits until a real downloaded bitmap is shown rather than the placeholder, meaning
            // the second member's photo has been set.
            waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                    && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.placeholder);
            Drawable shown = photo.getDrawable();
            // Lets the held response finish, then allows 1.5 s for it to arrive. The image view
            // must still hold the same drawable object afterwards.
            release.countDown();
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertSame(shown, photo.getDrawable());
        } finally {
            // Releasing the latch again does nothing if it is already at zero. It makes sure no
            // handler stays blocked before the server stops.
            release.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void searchMatchingNobodyKeepsTheScreen() {
        signIn("Male");
        RandomSearchActivity screen = open();
        String before = shown(screen);
        SearchOptions nobody = new SearchOptions();
        // No member is 90 or older, and the queue is empty, so the shuffle must search and find
        // nobody.
        nobody.minAge = 90;
        prefs().put("search_options", gson.toJson(nobody));
        prefs().put("profiles", "[]");
        click(screen, R.id.shuffle);
        waitFor(() -> !screen.loading.isShowing());
        // An empty result leaves the member already shown on the card.
        assertEquals(before, shown(screen));
    }

    @Test
    public void upgradeFromDrawerAndVipDialogOpensPaymentForPro() {
        signIn("Female");
        // Marking the tour as done and the messages as loaded stops the tour and the message
        // downloader; only the chat service starts.
        prefs().put("isBoarded", "true");
        prefs().put("hasLoadedMessages", "true");
        RandomSearchActivity screen = open();
        assertFalse(tourShown(screen));
        assertEquals(List.of(ChatService.class.getName()), startedServices());
        // The PRO badge is hidden for this free member, and the upgrade entry in the drawer is
        // shown instead.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutPROBADGE).getVisibility());

        click(screen, R.id.upgradeLayout);
        Payment pro = payment(shadowOf(app()).getNextStartedActivity());
        assertEquals(Payment.REASON_UPGRADE, pro.reason);
        // The upgrade payment carries the upgrade reason and an amount above zero.
        assertTrue(pro.amount > 0);

        // Built directly, because this check is only about where its OK button leads.
        VIPUserDialog vip = new VIPUserDialog(screen);
        vip.show("Only PRO members can do this");
        vip.findViewById(R.id.btnOK).performClick();
        assertEquals(Payment.REASON_UPGRADE, payment(shadowOf(app()).getNextStartedActivity()).reason);
        assertFalse(vip.isShowing());
    }

    @Test
    public void logOutAfterConfirmingClearsTheUserAndOpensPhoneNumber() {
        signIn("Male");
        RandomSearchActivity screen = open();
        click(screen, R.id.logoutLayout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No closes the confirmation and keeps the member signed in.
        confirm.findViewById(R.id.btnNo).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(session().isLoggedIn());

        click(screen, R.id.logoutLayout);
        // Yes clears the stored user, finishes the screen and opens the phone-number screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertFalse(session().isLoggedIn());
        assertTrue(screen.isFinishing());
        startNext(CreatePasswordActivity.class);
    }
}
