/*
 * Drives the app under Robolectric from SplashActivity through phone entry and password sign-in to
 * the random search screen, saving a PNG of each screen along the way. Control passes from screen
 * to screen: each step acts on the current activity, waits until it has started its successor,
 * then takes that successor with startNext. Each screenshot is taken only after waitFor has seen
 * that screen's data arrive, such as more than two countries in the country list or a non-empty
 * member name. The screenshot helper first idles the looper so pending layout and posted work have
 * run.
 */
package com.jalvarex.pinpalsdating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvarex.pinpalsdating.Activities.CreatePasswordActivity;
import com.jalvarex.pinpalsdating.Activities.LoginActivity;
import com.jalvarex.pinpalsdating.Activities.RandomSearchActivity;
import com.jalvarex.pinpalsdating.Activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (README: "Start the app"): the manifest's launcher activity, then each screen it
 * routes to as a user signs in with a seeded member, saving a screenshot of each under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void run() throws IOException {
        screenshot(start(SplashActivity.class), "1-splash");
        // Advances the main looper's clock by one second, so that work posted with a delay of up
        // to a second runs before startNext looks for the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CreatePasswordActivity phone = startNext(CreatePasswordActivity.class);
        // Waits for the country adapter to hold more than two entries, so the screenshot shows a
        // filled list rather than an empty one.
        waitFor(() -> phone.countriesAdapter.getCount() > 2);
        screenshot(phone, "2-phone-number");
        ((EditText) phone.findViewById(R.id.editTextNumber)).setText("08010000001");
        click(phone, R.id.btnProceed);
        // Pressing proceed starts the next screen asynchronously, so the test waits until an
        // activity start is queued before taking it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        LoginActivity login = startNext(LoginActivity.class);
        screenshot(login, "3-login");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("chidi123");
        click(login, R.id.sign_in_button);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        RandomSearchActivity search = startNext(RandomSearchActivity.class);
        TextView name = search.findViewById(R.id.txtName);
        waitFor(() -> name.getText().length() > 0);
        screenshot(search, "4-random-search");
    }

    private void screenshot(Activity screen, String name) throws IOException {
        idle();
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. xhdpi is density 2, so the 360dp width
        // becomes 720 pixels. A zero size would make createBitmap throw, which is why idle() must
        // run first.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // This draw yields real pixels only because the class runs in Robolectric's native
        // graphics mode.
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens under the working directory on the first call. A later run
        // overwrites a PNG of the same name.
        out.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(out)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screenshot: " + out);
    }
}
