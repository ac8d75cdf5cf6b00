/*
 * Shows a swipeable pager of photos, one ImageViewFragment per photo, opening at a chosen index.
 * The caller passes the photo list as a JSON array in the "data" extra and the start index in
 * "position". The back button is bound through ButterKnife to onClick, which just goes back.
 */
package com.jalvarex.pinpalsdating.ImageViewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvarex.pinpalsdating.Activities.BaseActivity;
import com.jalvarex.pinpalsdating.Adapters.ViewPagerAdapter;
import com.jalvarex.pinpalsdating.Models.Photo;
import com.jalvarex.pinpalsdating.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ImageViewerActivity extends BaseActivity implements ImageViewFragment.OnFragmentInteractionListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;


    private Type collectionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        ButterKnife.bind(this);

        viewPager = findViewById(R.id.viewpager);

        Intent intent = getIntent();
        collectionType = new TypeToken<List<Photo>>() {
        }.getType();
        // gson comes from BaseActivity. The TypeToken keeps the Photo element type for the generic
        // list.
        List<Photo> photos = gson.fromJson(intent.getStringExtra("data"), collectionType);
        // Defaults to the first photo when no position is given.
        int position = intent.getIntExtra("position", 0);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for(int i=0; i<photos.size(); i++){

            ImageViewFragment fragment = new ImageViewFragment();

            Bundle bundle = new Bundle();
            // Each page receives only the photo's file_path, under "photoURL", and is titled
            // "Photo 0", "Photo 1" and so on.
            bundle.putString("photoURL", photos.get(i).file_path);
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, "Photo "+i);
            viewPager.setAdapter(adapter);
        }

        tryToLoadAds();
        // Selecting the page after the adapter is set opens the viewer on the requested photo.
        viewPager.setCurrentItem(position);

        System.out.println("-------------------- PICTURES AVAILABLE ------------------ " + photos.size());
    }

    @OnClick(R.id.btnBack)
    @Override
    public void onClick(View view) {

        try {

            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
