/*
 * Robolectric tests for the full profile, image viewer, browse tabs, favourites, search by name
 * and edit profile screens, driven by clicks and checked against live server replies fetched with
 * api. Lists are given a fixed size and laid out before their rows are read, so that view holders
 * and child rows exist. Started activities are popped and checked for their class, and what the
 * app gives the contacts provider is read back as text. Tests that change shared state put it
 * back: the profile edit is undone on the server in a finally block, and the test that swaps
 * Request.api for a local server restores it.
 */
package com.jalvarex.pinpalsdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvarex.pinpalsdating.Activities.BrowseUsersActivity;
import com.jalvarex.pinpalsdating.Activities.ChatActivity;
import com.jalvarex.pinpalsdating.Activities.EditProfileActivity;
import com.jalvarex.pinpalsdating.Activities.FavouritesActivity;
import com.jalvarex.pinpalsdating.Activities.FullUserProfileActivity;
import com.jalvarex.pinpalsdating.Activities.GetFeaturedActivity;
import com.jalvarex.pinpalsdating.Activities.RandomSearchActivity;
import com.jalvarex.pinpalsdating.Activities.SearchActivity;
import com.jalvarex.pinpalsdating.Dialogs.PleaseUpgradeDialog;
import com.jalvarex.pinpalsdating.ImageViewer.ImageViewerActivity;
import com.jalvarex.pinpalsdating.Models.Photo;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Full profile, image viewer, browse, favourites, search by name, edit profile. */
public class ProfileTest extends AppTest {

    /** Pops the app's next started activity, checking its class, without starting it. */
    private Intent next(Class<?> screen) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // The message names both the expected class and the popped intent, so a null or wrong
        // screen fails with both in view.
        assertTrue("expected " + screen.getSimpleName() + ", got " + next, next != null
                && next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    private int userId(Intent intent, String extra) {
        // Parses the named extra as User JSON, for example "RECEIVER_EXTRAS" for chat or "data"
        // for the profile, and returns its user_id.
        return gson.fromJson(intent.getStringExtra(extra), User.class).user_id;
    }

    private static <T extends View> T laidOut(T view) {
        // An exact 1080x4000 measure and layout makes a RecyclerView bind its view holders and a
        // ListView create child rows; without it the lookups below return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    private static View item(RecyclerView list, int position, int id) {
        // Only positions laid out within the 4000-pixel height have a holder; a position past that
        // gives null and a NullPointerException.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static View row(ListView list, int position, int id) {
        // getChildAt counts visible children, which matches the adapter position only while the
        // list is scrolled to its top.
        return laidOut(list).getChildAt(position).findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the app handed to the contacts provider, as text. */
    private String contactsSaved() {
        // An empty list of operations prints as "[]", which a later test uses to mean nothing was
        // saved.
        return shadowOf(app().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
    }

    private FullUserProfileActivity profile(String data) {
        // data may be a User as JSON or a bare user id as a string; the tests use both forms.
        return start(FullUserProfileActivity.class, new Intent(app(), FullUserProfileActivity.class).putExtra("data", data));
    }

    // A passed member is shown, refreshed from the server; photo, favourites, WhatsApp, chat.
    @Test
    public void fullProfileShowsRefreshedMemberAndActsOnIt() {
        User me = signIn("Female");
        User kwame = member(4, me);
        // A stale about text is set so that the waitFor below proves the screen replaced it with
        // the server's copy.
        kwame.about = "stale";
        FullUserProfileActivity screen = profile(gson.toJson(kwame));
        assertEquals("Kwame Mensah", text(screen, R.id.txtName));
        waitFor(() -> text(screen, R.id.txtAbout).equals("Architect. Highlife on repeat."));
        assertEquals("35", text(screen, R.id.txtAge));
        assertEquals("Male", text(screen, R.id.txtGender));

        RecyclerView photos = screen.findViewById(R.id.rvPhotos);
        // The single photo, when tapped, is passed to the viewer as a JSON list, opened at
        // position 0.
        assertEquals(1, photos.getAdapter().getItemCount());
        item(photos, 0, R.id.userPictures).performClick();
        Intent viewer = next(ImageViewerActivity.class);
        List<Photo> passed = gson.fromJson(viewer.getStringExtra("data"), new TypeToken<List<Photo>>() {}.getType());
        assertEquals(kwame.photo, passed.get(0).file_path);
        assertEquals(0, viewer.getIntExtra("position", -1));

        click(screen, R.id.btnAddToFavourites);
        assertEquals("Kwame Mensah has been added to your favourites", toast());
        // A second add reports the member as already present, and the stored list still holds one
        // entry, user 4, so duplicates are not kept.
        click(screen, R.id.btnAddToFavourites);
        assertEquals("Kwame Mensah is already in your favourites", toast());
        List<User> favourites = gson.fromJson(new AppSettings(app()).get("favourites"),
                new TypeToken<List<User>>() {}.getType());
        assertEquals(1, favourites.size());
        assertEquals(4, favourites.get(0).user_id);

        // With READ_CONTACTS granted, the WhatsApp tap writes the member's number to the contacts
        // provider.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(screen, R.id.btnWhatsapp);
        assertTrue(contactsSaved(), contactsSaved().contains("+233240000004"));

        click(screen, R.id.btnChat);
        // Chat passes the shown member under "RECEIVER_EXTRAS".
        assertEquals(4, userId(next(ChatActivity.class), "RECEIVER_EXTRAS"));
    }

    // The full profile's limit rule: each chat counts a contact; past the free daily limit the refreshed member is
    // "not allowed", so chat and WhatsApp open the upgrade dialog instead.
    @Test
    public void fullProfilePastTheFreeLimitAsksToUpgrade() {
        User me = signIn("Male");
        // Chats with members 2, 3 and 5 each open ChatActivity, which is popped so the queue stays
        // empty.
        for (int id : new int[]{2, 3, 5}) {
            FullUserProfileActivity screen = profile(String.valueOf(id));
            waitFor(() -> !text(screen, R.id.txtName).isEmpty());
            click(screen, R.id.btnChat);
            next(ChatActivity.class);
        }
        // Waits until the server reports member 6's phone as "not allowed".
        waitFor(() -> "not allowed".equals(member(6, me).phone));
        FullUserProfileActivity screen = profile(String.valueOf(6));
        waitFor(() -> text(screen, R.id.txtName).equals("Wanjiru Kamau"));
        click(screen, R.id.btnChat);
        // Chat now shows PleaseUpgradeDialog and starts no activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PleaseUpgradeDialog && dialog.isShowing());
        dialog.dismiss();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(screen, R.id.btnWhatsapp);
        // The WhatsApp tap opens a fresh dialog, starts nothing and saves no contact.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("[]", contactsSaved());
    }

    // The viewer pages the photos passed and opens at the given one.
    @Test
    public void imageViewerOpensAtTheGivenPhoto() {
        signIn("Female");
        List<Photo> photos = new ArrayList<>();
        // Three photos, with ids 1, 2 and 4, are opened at position 2, the third one.
        for (int id : new int[]{1, 2, 4}) {
            Photo photo = new Photo();
            photo.file_path = Request.api + "/photos/" + id + ".png";
            photos.add(photo);
        }
        ImageViewerActivity viewer = start(ImageViewerActivity.class, new Intent(app(), ImageViewerActivity.class)
                .putExtra("data", gson.toJson(photos)).putExtra("position", 2));
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The page at index 2 must be resumed and carry the third photo's path as its photoURL
        // argument.
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertTrue(shown.isResumed());
        assertEquals(photos.get(2).file_path, shown.getArguments().getString("photoURL"));
        click(viewer, R.id.btnBack);
        assertTrue(viewer.isFinishing());
    }

    private RecyclerView grid(BrowseUsersActivity screen, int tab) {
        // Reads the tab fragment's view, so that fragment must already have a view, which is why
        // the loop selects each tab before calling this.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page.findViewById(R.id.rvUsers);
    }

    // Four tabs, each a grid of its own /browse list (the next page joins at its end), a featured strip behind a "Show me here" slot, and taps that open profiles.
    @Test
    public void browseShowsTabsOfUsersAndFeaturedStrip() {
        User me = signIn("Male");
        BrowseUsersActivity screen = start(BrowseUsersActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        String[] labels = {"Suggested Users", "Recent Users", "Top Users", "Popular Users"};
        String[] paths = {"/browse/suggestedUsers", "/browse/recentlyOnlineUsers", "/browse/topUsers", "/browse/popularUsers"};
        assertEquals(4, tabs.getTabCount());
        // For each tab: check the label, select it, fetch page 0 of its list, wait until the grid
        // holds that many items, then check the last item's status badge and tap.
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
            tabs.getTabAt(i).select();
            JsonArray expected = api(paths[i], "user_id", me.user_id, "token", me.token, "page", 0).getAsJsonArray("data");
            RecyclerView grid = grid(screen, i);
            waitFor(() -> grid.getAdapter().getItemCount() == expected.size());
            JsonObject last = expected.get(expected.size() - 1).getAsJsonObject();
            // The status card is VISIBLE only when the member's presence contains "Online", and
            // GONE otherwise.
            assertEquals(last.get("presence").getAsString().contains("Online") ? View.VISIBLE : View.GONE,
                    item(grid, expected.size() - 1, R.id.cardViewStatus).getVisibility());
            item(grid, expected.size() - 1, R.id.userImageView).performClick();
            assertEquals(last.get("user_id").getAsInt(), userId(next(FullUserProfileActivity.class), "data"));
        }
        RecyclerView popular = grid(screen, 3);
        // A 300-pixel height lets the scroll of 10000 reach the end of the popular grid and so
        // request page 1.
        popular.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        popular.layout(0, 0, 1080, 300);
        popular.scrollBy(0, 10000);
        int both = api(paths[3], "user_id", me.user_id, "token", me.token, "page", 1).getAsJsonArray("data").size() + 9;
        // Page 1's rows are added after the first 9, so the count reaches page 1's size plus 9.
        waitFor(() -> popular.getAdapter().getItemCount() == both);

        RecyclerView featured = screen.findViewById(R.id.recyclerViewFeaturedUsers);
        // The strip holds 6 items: slot 0 is the "Show me here" tile, which opens
        // GetFeaturedActivity, and slot 1 is the first featured member, user 1.
        waitFor(() -> featured.getAdapter().getItemCount() == 6);
        assertEquals("Show me here", ((TextView) item(featured, 0, R.id.txtName)).getText().toString());
        assertEquals("Chidi Okafor", ((TextView) item(featured, 1, R.id.txtName)).getText().toString());
        item(featured, 1, R.id.userImageView).performClick();
        assertEquals(1, userId(next(FullUserProfileActivity.class), "data"));
        item(featured, 0, R.id.userImageView).performClick();
        next(GetFeaturedActivity.class);
    }

    @Test
    public void aSingleFeaturedMemberStillOpensFromTheStrip() throws Exception {
        signIn("Male");
        // The first featured member is taken from the real server, and a local server answers with
        // only that one.
        JsonObject chidi = api("/browse/featuredUsers").getAsJsonArray("data").get(0).getAsJsonObject();
        byte[] reply = ("{\"status\":\"success\",\"data\":[" + chidi + "]}").getBytes(StandardCharsets.UTF_8);
        // sendResponseHeaders must get the exact body length before the write, and close ends the
        // exchange.
        HttpServer one = serve(ex -> {
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        String api = Request.api;
        // Every request now goes to the local server; the finally block restores the address and
        // stops the server even when an assertion fails.
        Request.api = url(one);
        try {
            RecyclerView featured = start(BrowseUsersActivity.class).findViewById(R.id.recyclerViewFeaturedUsers);
            // One member plus the slot tile gives 2, and index 1 still opens that member.
            waitFor(() -> featured.getAdapter().getItemCount() == 2);
            item(featured, 1, R.id.userImageView).performClick();
            assertEquals(1, userId(next(FullUserProfileActivity.class), "data"));
        } finally {
            Request.api = api;
            one.stop(0);
        }
    }

    // Nothing stored shows "no favourites"; stored ones list with chat, profile, WhatsApp, and a
    // removal that is kept.
    @Test
    public void favouritesListsActsAndRemoves() {
        User me = signIn("Female");
        FavouritesActivity empty = start(FavouritesActivity.class);
        // With nothing stored under "favourites", the nofav view is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nofav).getVisibility());

        List<User> stored = new ArrayList<>();
        stored.add(member(4, me));
        stored.add(member(2, me));
        // Favourites are stored as a JSON list of users under "favourites" before the screen
        // opens.
        new AppSettings(app()).put("favourites", gson.toJson(stored));
        FavouritesActivity screen = start(FavouritesActivity.class);
        ListView list = screen.findViewById(R.id.favouritesList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Kwame Mensah", ((TextView) row(list, 0, R.id.txtName)).getText().toString());
        row(list, 0, R.id.btnChat).performClick();
        assertEquals(4, userId(next(ChatActivity.class), "RECEIVER_EXTRAS"));
        row(list, 0, R.id.fitmeslayout).performClick();
        assertEquals(4, userId(next(FullUserProfileActivity.class), "data"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The second row's WhatsApp tap saves member 2's number.
        row(list, 1, R.id.btnWhatsapp).performClick();
        assertTrue(contactsSaved(), contactsSaved().contains("+2348020000002"));

        // Deleting the first row shrinks the list to 1, and reopening the screen shows the same
        // single row, so the removal was stored.
        row(list, 0, R.id.deleteFav).performClick();
        assertEquals(1, list.getAdapter().getCount());
        ListView reopened = start(FavouritesActivity.class).findViewById(R.id.favouritesList);
        assertEquals(1, reopened.getAdapter().getCount());
        assertEquals("Amara Nwosu", ((TextView) row(reopened, 0, R.id.txtName)).getText().toString());
    }

    // Results of /profile/search replace the last ones, a tap opens the profile, a blank query clears.
    @Test
    public void searchByNameListsReplacesAndClears() {
        signIn("Male");
        SearchActivity screen = start(SearchActivity.class);
        EditText query = screen.findViewById(R.id.searchText);
        ListView list = screen.findViewById(R.id.searcResultList);
        // "a" matches more than one member, and "nwosu" then replaces them with a single row.
        query.setText("a");
        click(screen, R.id.seachBtn);
        waitFor(() -> list.getAdapter().getCount() > 1);
        query.setText("nwosu");
        click(screen, R.id.seachBtn);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Amara Nwosu", ((TextView) row(list, 0, R.id.txtName)).getText().toString());
        row(list, 0, R.id.fitmeslayout).performClick();
        assertEquals(2, userId(next(FullUserProfileActivity.class), "data"));
        query.setText("  ");
        click(screen, R.id.seachBtn);
        // A blank query empties the list with no wait, since the count is checked right after the
        // click.
        assertEquals(0, list.getAdapter().getCount());
    }

    // From the drawer, the own photo and texts; a save goes to the server and the stored user.
    @Test
    public void editProfileFromDrawerSavesNameAndAbout() {
        // Signs in through /verifyPhone and /login and stores the session directly, so the stored
        // user is the server's full login reply.
        api("/verifyPhone", "phone", "+2348010000001");
        JsonObject chidi = api("/login", "password", "chidi123").getAsJsonObject("data");
        com.jalvarex.pinpalsdating.Utils.User session = new com.jalvarex.pinpalsdating.Utils.User(app());
        session.storeUser(chidi.toString());
        User me = session.getUserModel();
        try {
            // The drawer's edit entry on RandomSearchActivity opens EditProfileActivity.
            click(start(RandomSearchActivity.class), R.id.editLayout);
            EditProfileActivity screen = startNext(EditProfileActivity.class);
            assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvPhotos)).getAdapter().getItemCount());
            assertEquals("Chidi Okafor", text(screen, R.id.editTextName));
            assertEquals("Engineer in Lagos, loves football and jollof.", text(screen, R.id.editTextAbout));
            ((EditText) screen.findViewById(R.id.editTextName)).setText("Chidi O.");
            ((EditText) screen.findViewById(R.id.editTextAbout)).setText("Painter now.");
            click(screen, R.id.btnSave);
            waitFor(() -> "Profile updated".equals(toast()));
            User saved = session.getUserModel();
            assertEquals("Chidi O.", saved.name);
            assertEquals("Painter now.", saved.about);
            // The save keeps the stored token as it was.
            assertEquals(me.token, saved.token);
            JsonObject server = api("/user/getProfile", "user_id", me.user_id, "token", me.token).getAsJsonObject("data");
            assertEquals("Chidi O.", server.get("name").getAsString());
            assertEquals("Painter now.", server.get("about").getAsString());
        } finally {
            // Restores the original name and about text on the server whether or not the
            // assertions passed.
            api("/user/updateProfile", "user_id", me.user_id, "token", me.token, "name", "Chidi Okafor",
                    "about", "Engineer in Lagos, loves football and jollof.");
        }
    }

    // Edit profile refused: the server's message is shown and the stored user is kept as it was.
    @Test
    public void editProfileRefusedKeepsStoredUser() {
        User me = signIn("Male");
        // An expired token is stored so that the server refuses the save.
        me.token = "expired";
        com.jalvarex.pinpalsdating.Utils.User session = new com.jalvarex.pinpalsdating.Utils.User(app());
        session.storeUser(gson.toJson(me));
        EditProfileActivity screen = start(EditProfileActivity.class);
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Someone Else");
        click(screen, R.id.btnSave);
        waitFor(() -> "You are not authorized".equals(toast()));
        // After the refusal the stored name and the expired token are both unchanged.
        assertEquals(me.name, session.getUserModel().name);
        assertEquals("expired", session.getUserModel().token);
    }
}
