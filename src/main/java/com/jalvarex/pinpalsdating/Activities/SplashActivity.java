/*
 * Shows a splash screen with a bouncing heart animation. After SPLASH_TIME_OUT it opens the random
 * search screen if a user is stored as logged in, or the password creation screen otherwise.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.BounceInterpolator;
import com.jalvarex.pinpalsdating.Utils.User;
import com.startapp.sdk.adsbase.StartAppAd;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the login check, passed to postDelayed.
     */
    private long SPLASH_TIME_OUT = 1000;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Turns off the ad SDK's own splash ad and its automatic interstitial ads.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();


        ImageView ivPreview = (ImageView)findViewById(R.id.imgHeartLoading);


        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.heart_beat);
        BounceInterpolator interpolator =
                new BounceInterpolator(0.1, 40);


        // The custom interpolator shapes the timing of the heart_beat animation before it starts
        // on the image.
        myAnim.setInterpolator(interpolator);
        ivPreview.startAnimation(myAnim);


        // The login check runs only after the delay, unless the splash was left before it. Either
        // branch calls finish(), so back never returns to the splash.
        new Handler().postDelayed(() -> {
            if (isFinishing()) return;
            // The stored user is read only when the delay ends, not during onCreate.
            user = new User(this);
            if (user.isLoggedIn()) {
                startActivity(new Intent(SplashActivity.this, RandomSearchActivity.class));
                finish();
            }else {
                startActivity(new Intent(SplashActivity.this, CreatePasswordActivity.class));
                finish();
            }
        }, SPLASH_TIME_OUT);


    }

}
