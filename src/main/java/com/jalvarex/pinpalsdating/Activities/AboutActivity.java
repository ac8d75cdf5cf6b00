/*
 * Shows a full-screen about page whose buttons open an in-app web page, a support screen, three
 * social profiles and the app's store listing. ButterKnife binds the back, rating and social
 * buttons through @BindView and @OnClick. The web-link and support buttons are looked up and wired
 * by hand after binding. Each social handler passes a package name plus a primary and a fallback
 * web address to socialMedia, which tries that package's app first. openRateMethod tries a market:
 * URI first and falls back to an HTTP store page.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.WebViewPage;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.fbBtn)
    ImageButton fbBtn;
    @BindView(R.id.inBtn)
    ImageButton inBtn;
    @BindView(R.id.stars)
    LinearLayout stars;
    @BindView(R.id.twBtn)
    ImageButton twBtn;

    ImageButton visitLink;
    private ImageButton btnSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the platform throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);

        // Binding looks the annotated views up in the content view, so it has to follow
        // setContentView.
        ButterKnife.bind(this);

        // visitLink and btnSupport are not annotated, so they are found here; if the layout lacks
        // either ID, findViewById returns null and the next setOnClickListener throws.
        visitLink = (ImageButton) findViewById(R.id.visitLink);
        visitLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // An explicit component intent, so WebViewPage is started directly with no intent
                // resolution.
                i.setClass(v.getContext(), WebViewPage.class);
                startActivity(i);
            }
        });

        btnSupport = (ImageButton) findViewById(R.id.btnSupport);
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPinPalsSupport();
            }
        });
    }

    @Override
    @OnClick(R.id.btnBack)
    public void onClick(View view) {
        // Runs didTapButton on the tapped view first, then leaves as a hardware Back press would.
        didTapButton(view);
        onBackPressed();
    }

    @OnClick(R.id.stars)
    public void rate(View view) {
        // Any exception from openRateMethod is caught and only printed, so tapping the stars
        // cannot crash the screen. This includes a failure of its unguarded fallback start.
        try {
            openRateMethod();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.inBtn)
    public void in(View view) {
        String packageName = "com.instagram.android";
        String Website = "https://www.instagram.com/example_profile";
        String WebsiteAgain = "https://www.instagram.com/example_profile";
        // Both addresses are equal here, so the fallback opens the same page in whatever app
        // handles it.
        socialMedia(packageName, Website, WebsiteAgain);
    }

    @OnClick(R.id.fbBtn)
    public void fb(View view) {
        String packageName = "com.facebook.katana";
        String Website = "https://www.facebook.com/example_profile";
        String WebsiteAgain = "https://www.facebook.com/example_profile";
        socialMedia(packageName, Website, WebsiteAgain);
    }

    @OnClick(R.id.twBtn)
    public void tw(View view) {
        String packageName = "com.twitter.android";
        String Website = "https://twitter.com/example_profile";
        String WebsiteAgain = "https://twitter.com/example_profile";
        socialMedia(packageName, Website, WebsiteAgain);
    }

    /**
     * setPackage limits resolution to that one app; if it is not installed, startActivity throws
     * ActivityNotFoundException and the inner catch retries WebsiteAgain with no package. The
     * outer catch swallows a second failure, such as no app handling the address, so the method
     * never throws. Uri.parse does not validate, so a malformed address only fails at start time.
     */
    public void socialMedia(String packageName, String Website, String WebsiteAgain) {
        Uri uri = Uri.parse(Website);
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
            facebookIntent.setPackage(packageName);
            try {
                startActivity(facebookIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(WebsiteAgain));
                startActivity(i2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openRateMethod() {
        // Only an installed store app handles the market: scheme; without one, the catch below
        // opens the same listing over HTTP.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store screen once the user leaves it. NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a new task each time rather than inside this app's task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
