/*
 * Shows a browse screen with four tabbed lists of users above a horizontal strip of featured
 * users. onCreate builds the pager from four BaseBrowseFragment pages, each given an endpoint path
 * under the "url" argument, attaches the tab strip, and then swaps each tab label for a styled
 * TextView. The featured strip's adapter is built over the fprofiles list, which getFeaturedUsers
 * fills asynchronously from the server before refreshing the adapter. Clicks on the strip read
 * fprofiles by position, and position 0 is reserved for opening GetFeaturedActivity.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.jalvarex.pinpalsdating.Adapters.BrowseUsersAdapter;
import com.jalvarex.pinpalsdating.Adapters.FeaturedUsersAdapter;
import com.jalvarex.pinpalsdating.Adapters.ViewPagerAdapter;
import com.jalvarex.pinpalsdating.Fragments.BaseBrowseFragment;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BrowseUsersActivity extends BaseActivity implements BaseBrowseFragment.OnFragmentInteractionListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BrowseUsersAdapter adapter;
    private FeaturedUsersAdapter fadapter;
    /**
     * Handed to fadapter when the adapter is built and later appended to in place, followed by
     * notifyDataSetChanged, rather than replaced; it starts empty, so the strip shows nothing
     * until the featured reply arrives.
     */
    private List<User> fprofiles = new ArrayList<>();
    /**
     * Set inside the featured-users callback to the generic List<User> type that Gson needs to
     * build User objects.
     */
    private Type collectionType;

    /**
     * Gives each of the four tabs a single-line, ellipsized label in one text color, placed in tab
     * order 0 to 3. getTabAt returns null until setupWithViewPager has made tabs from the pager's
     * pages, so this must run after that call and after the pager has four pages.
     */
    private void createTabIcons() {
        TextView tabOne = new TextView(this);
        tabOne.setText("Suggested Users");
        tabOne.setGravity(Gravity.CENTER_HORIZONTAL);

        tabOne.setMaxLines(1);
        // The later gravity wins, so the text is centered both ways rather than only horizontally.
        tabOne.setGravity(Gravity.CENTER);
        tabOne.setEllipsize(TextUtils.TruncateAt.END);
        tabOne.setTextColor(Color.parseColor("#E73D57"));

        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = new TextView(this);
        tabTwo.setText("Recent Users");
        tabTwo.setGravity(Gravity.CENTER_HORIZONTAL);

        tabTwo.setMaxLines(1);
        tabTwo.setGravity(Gravity.CENTER);
        tabTwo.setEllipsize(TextUtils.TruncateAt.END);
        tabTwo.setTextColor(Color.parseColor("#E73D57"));

        tabLayout.getTabAt(1).setCustomView(tabTwo);


        TextView tabThree = new TextView(this);
        tabThree.setText("Top Users");
        tabThree.setGravity(Gravity.CENTER_HORIZONTAL);

        tabThree.setMaxLines(1);
        tabThree.setGravity(Gravity.CENTER);
        tabThree.setEllipsize(TextUtils.TruncateAt.END);
        tabThree.setTextColor(Color.parseColor("#E73D57"));

        tabLayout.getTabAt(2).setCustomView(tabThree);


        TextView tabFour = new TextView(this);
        tabFour.setText("Popular Users");
        tabFour.setGravity(Gravity.CENTER_HORIZONTAL);

        tabFour.setMaxLines(1);
        tabFour.setGravity(Gravity.CENTER);
        tabFour.setEllipsize(TextUtils.TruncateAt.END);
        tabFour.setTextColor(Color.parseColor("#E73D57"));

        tabLayout.getTabAt(3).setCustomView(tabFour);
    }

    /**
     * Each page is a BaseBrowseFragment that differs only in the endpoint path it is given. Each
     * page gets its own Bundle because setArguments keeps the Bundle it is given, so putting all
     * four paths into one shared Bundle would leave every page with the last path.
     */
    private void createViewPager(ViewPager viewPager) {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

            BaseBrowseFragment suggestedUsers = new BaseBrowseFragment();
            Bundle b = new Bundle();
            b.putString("url", "/browse/suggestedUsers");
            suggestedUsers.setArguments(b);

            BaseBrowseFragment recentUsers = new BaseBrowseFragment();
            b = new Bundle();

            b.putString("url", "/browse/recentlyOnlineUsers");
            recentUsers.setArguments(b);

            BaseBrowseFragment topUsers = new BaseBrowseFragment();
            b = new Bundle();
            b.putString("url", "/browse/topUsers");
            topUsers.setArguments(b);

            BaseBrowseFragment popularUsers = new BaseBrowseFragment();
            b = new Bundle();
            b.putString("url", "/browse/popularUsers");
            popularUsers.setArguments(b);

            // Pages are added in the order suggested, recent, top, popular, which matches the
            // labels createTabIcons puts on tabs 0 to 3; the title strings given here are hidden
            // behind those custom views.
            adapter.addFrag(suggestedUsers, "Tab 1");
            adapter.addFrag(recentUsers, "Tab 4");
            adapter.addFrag(topUsers, "Tab 2");
            adapter.addFrag(popularUsers, "Tab 3");

            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_user);

        // Wires btnBack to onClick through BrowseUsersActivity_ViewBinding.
        ButterKnife.bind(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        createViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per pager page, which createTabIcons on the next line depends on.
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewFeaturedUsers);
        // Lays the featured users out in a single horizontal row that slides in with the
        // from-right layout animation.
        recyclerView.setLayoutManager(new LinearLayoutManager(BrowseUsersActivity.this, LinearLayoutManager.HORIZONTAL, false));
        int resId = R.anim.layout_animation_from_right;
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(BrowseUsersActivity.this, resId);
        recyclerView.setLayoutAnimation(animation);

        fadapter = new FeaturedUsersAdapter(BrowseUsersActivity.this, fprofiles);
        fadapter.setClickListener(new FeaturedUsersAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The first item opens the screen for getting featured
                    if(position == 0){
                        Intent i = new Intent();
                        i.setClass(view.getContext(), GetFeaturedActivity.class);
                        startActivity(i);
                    } else {
                        // Because getFeaturedUsers puts a copy of the first user at slot 0, a list
                        // index equals an adapter position. For example, position 2 in [A, A, B,
                        // C] opens B.
                        User user = fprofiles.get(position);
                        goToFullUserProfile(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setAdapter(fadapter);

        // The request is asynchronous, so the strip is filled only when the reply arrives.
        getFeaturedUsers();
    }

    @Override
    @OnClick(R.id.btnBack)
    public void onClick(final View v) {
        try {
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by the fragment listener interface; the fragments' messages are ignored here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Posts with no body to the featured-users endpoint and handles three outcomes. A reply that
     * is flagged successful is parsed and appended to fprofiles. A reply that is flagged failed
     * has its message shown as an error notification. A transport error is only printed, so the
     * list is left unchanged.
     */
    public void getFeaturedUsers() {
        try {

            Bridge.post(Request.api + "/browse/featuredUsers").connectTimeout(200000).readTimeout(200000).asString(new ResponseConvertCallback<String>() {
                @Override
                public void onResponse(Response response, String s, BridgeException e) {
                    if (e == null) {
                        String data = ResponseUtility.getData(response.asString());
                        // Both the payload and the success flag are read from the same raw reply
                        // text by ResponseUtility.
                        boolean isSuccess = ResponseUtility.isSuccessful(response.asString());

                        if (isSuccess) {
                            // The anonymous TypeToken subclass captures the full generic type, so
                            // Gson builds User objects instead of generic maps.
                            collectionType = new TypeToken<List<User>>() {
                            }.getType();
                            fprofiles.addAll((ArrayList<User>) gson.fromJson(data, collectionType));

                            // Occupy position 0 with a placeholder entry for the "get featured" item
                            try {
                                // Copies the first entry into slot 0 so that real users start at
                                // position 1. For example, a reply of [A, B, C] becomes [A, A, B,
                                // C], and position 0 shows A but opens the get-featured screen.
                                // With no users, get(0) throws and is caught, and no placeholder
                                // is added.
                                fprofiles.add(0, fprofiles.get(0));
                            } catch (Exception e1){
                                e1.printStackTrace();
                            }

                            // Runs after the slot-0 placeholder is inserted, so the adapter
                            // redraws once with the final list.
                            fadapter.notifyDataSetChanged();

                        } else {
                            System.out.println(response.asString());

                            String msg = ResponseUtility.getMessage(response.asString());
                            Notification.show(BrowseUsersActivity.this, msg, Toast.LENGTH_LONG, Notification.ERROR);
                        }
                    } else {
                        // Nothing is shown to the user for a network or timeout failure.
                        System.out.println("================ ERROR GETTING FEATURED USERS ================ " + e.getMessage());

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
