/*
 * Shows another member's profile and lets the user chat, add them to WhatsApp, or save them as a
 * favourite. onCreate reads the "data" extra, which holds either a member as JSON, shown at once,
 * or only an id. In both cases it then asks the server for the full profile, and the callback
 * replaces profile and redraws. showProfile is the one place where the views and the single-item
 * photo list are filled from profile, so it runs again after each refresh.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvarex.pinpalsdating.Adapters.UserspicslistAdapter;
import com.jalvarex.pinpalsdating.Dialogs.PleaseUpgradeDialog;
import com.jalvarex.pinpalsdating.Models.Photo;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Utilities;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's full profile. The "data" extra is the member as JSON, or (from an opened push
 * notification) a bare profile id; either way the profile is refreshed from the server.
 */
public class FullUserProfileActivity extends BaseActivity {
    private User profile;
    private TextView txtName, txtAge, txtGender, txtAbout;
    /**
     * This final list is shared with the adapter. showProfile clears and refills it in place and
     * then notifies, so the adapter never needs replacing.
     */
    private final ArrayList<Photo> photos = new ArrayList<>();
    private UserspicslistAdapter photosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_user_profile);
        txtName = findViewById(R.id.txtName);
        txtAge = findViewById(R.id.txtAge);
        txtGender = findViewById(R.id.txtGender);
        txtAbout = findViewById(R.id.txtAbout);
        RecyclerView rvPhotos = findViewById(R.id.rvPhotos);
        rvPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photosAdapter = new UserspicslistAdapter(this, photos);
        rvPhotos.setAdapter(photosAdapter);

        String data = getIntent().getStringExtra("data");
        // After trimming, a leading "{" marks JSON, so " {..." still parses as a member. Anything
        // else is taken as a numeric id: "4" gives user_id 4, and the views stay blank until the
        // server replies.
        if (data.trim().startsWith("{")) {
            profile = gson.fromJson(data, User.class);
            showProfile();
        } else {
            profile = new User();
            profile.user_id = Integer.parseInt(data.trim());
        }
        // This runs for both branches, so even a member passed as JSON is refreshed with the
        // server's current data.
        Utilities.getUserProfileFromServer(this, profile.user_id, user -> {
            profile = user;
            showProfile();
        });

        findViewById(R.id.btnBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.btnChat).setOnClickListener(view -> chat());
        findViewById(R.id.btnWhatsapp).setOnClickListener(view -> {
            // permitted() gates the WhatsApp action; when it returns false the tap does nothing
            // here.
            if (permitted()) addToWhatsapp(this, profile);
        });
        findViewById(R.id.btnAddToFavourites).setOnClickListener(view -> addToFavourites());
    }

    private void showProfile() {
        txtName.setText(profile.name);
        txtAge.setText(profile.age);
        txtGender.setText(profile.gender);
        txtAbout.setText(profile.about);
        photos.clear();
        if (profile.photo != null && !profile.photo.isEmpty()) {
            Photo photo = new Photo();
            photo.file_path = profile.photo;
            photos.add(photo);
        }
        photosAdapter.notifyDataSetChanged();
    }

    // As on the random search screen: a member marked "not allowed" asks a free user to upgrade.
    private void chat() {
        // A substring test on the phone field, so any phone value containing those words stops the
        // chat before contactUser runs.
        if (profile.phone != null && profile.phone.contains("not allowed")) {
            new PleaseUpgradeDialog(this).show();
            return;
        }
        contactUser(profile);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("RECEIVER_EXTRAS", gson.toJson(profile));
        startActivity(intent);
    }

    // Favourites are the JSON list that FavouritesActivity reads from the settings.
    private void addToFavourites() {
        // A missing or empty "favourites" setting parses to null, which is replaced by an empty
        // list before the duplicate check.
        List<User> favourites = gson.fromJson(app.get("favourites"), new TypeToken<List<User>>() {
        }.getType());
        if (favourites == null) favourites = new ArrayList<>();
        // Duplicates are matched on user_id only, so an entry whose other details have changed
        // still counts as already present.
        for (User favourite : favourites) {
            if (favourite.user_id == profile.user_id) {
                Notification.show(this, profile.name + " is already in your favourites", Notification.NOTICE);
                return;
            }
        }
        // The whole list is serialised again and written back, so the stored entry is a snapshot
        // of the profile as it is now.
        favourites.add(profile);
        app.put("favourites", gson.toJson(favourites));
        Notification.show(this, profile.name + " has been added to your favourites");
    }
}
