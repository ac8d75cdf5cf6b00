/*
 * Shows the user's saved favourites, stored under the "favourites" setting as a JSON list of User,
 * in a ListView, or a "no favourites" message when that list is null or empty. The list is kept in
 * the static fav field, so removeFav edits the same list the adapter shows and then writes the
 * whole list back as JSON under the same key. The back button is bound through ButterKnife and
 * simply goes back.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvarex.pinpalsdating.Adapters.FavouritesAdapter;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavouritesActivity extends BaseActivity {

    /**
     * Static, so every instance reads and removes from the list loaded by the most recent
     * onCreate.
     */
    static ArrayList<User> fav;
    public ListView listView;
    FavouritesAdapter adapter;
    private Type collectionType;

    @BindView(R.id.btnBack)
    View btnBack;

    @Override
    @OnClick(R.id.btnBack)
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        ButterKnife.bind(this);
        // Records this screen in the shared CURRENT_ACTIVITY value.
        CURRENT_ACTIVITY = ACTIVITY_FAVOURITES;
        TextView nofav = findViewById(R.id.nofav);
        try {
            // The TypeToken keeps the generic List<User> type so Gson builds User objects rather
            // than plain maps.
            collectionType = new TypeToken<List<User>>() {
            }.getType();
            String favs = app.get("favourites");
            // If nothing is stored, fromJson returns null, which shows "no favourites" too.
            fav = gson.fromJson(favs, collectionType);
            if (fav == null || fav.isEmpty()) {
                nofav.setVisibility(View.VISIBLE);
                listView = findViewById(R.id.favouritesList);
                // INVISIBLE hides the list but keeps its space in the layout.
                listView.setVisibility(View.INVISIBLE);
            } else {
                adapter = new FavouritesAdapter(this, fav);
                listView = findViewById(R.id.favouritesList);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entry at position, refreshes the list and saves the shorter list through a new
     * AppSettings built on the given context. An out-of-range position or a null fav throws inside
     * the try and is only printed, so the stored favourites stay unchanged.
     */
    public void removeFav(int position, Context context) {
        AppSettings settings = new AppSettings(context);
        Type type = new TypeToken<List<User>>() {
        }.getType();
        Gson gson = new Gson();
        try {
            fav.remove(position);
            adapter.notifyDataSetChanged();
            // Written with the same List<User> type that onCreate reads with, so it parses back
            // the same way.
            String fav_ = gson.toJson(fav, type);
            settings.put("favourites", fav_);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
