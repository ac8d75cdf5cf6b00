/*
 * Robolectric tests that drive the payment, promotion, about, notifications and password screens
 * by clicks, then check the intents, dialogs, toasts and views that result. The helpers read a
 * view's text or visibility, pop the application's next started activity, and read the signed-in
 * member's licence through /user/getProfile. Tests that act for a member call signIn first, and
 * upgradeScreen builds the Payment extra by hand so that PaymentActivity opens without a plan
 * screen. Started activities queue up in the shadow application, so every click that starts one
 * must be popped in order, or later assertions read the wrong intent.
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
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flutterwave.raveandroid.RaveConstants;
import com.flutterwave.raveandroid.RavePayActivity;
import com.jalvarex.pinpalsdating.Activities.AboutActivity;
import com.jalvarex.pinpalsdating.Activities.EnterPasswordActivity;
import com.jalvarex.pinpalsdating.Activities.GetFeaturedActivity;
import com.jalvarex.pinpalsdating.Activities.Notifications;
import com.jalvarex.pinpalsdating.Activities.PROMOActivity;
import com.jalvarex.pinpalsdating.Activities.PaymentActivity;
import com.jalvarex.pinpalsdating.Models.Payment;
import com.jalvarex.pinpalsdating.Models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends AppTest {

    /**
     * Throws if the id is absent from the screen or is not a TextView, so a wrong id fails the
     * test at once.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns one of the View visibility constants, which the tests compare against View.VISIBLE
     * and View.GONE.
     */
    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Pops the oldest started activity, or returns null when nothing was started since the last
     * pop; the assertNull checks rely on that null.
     */
    private Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Reads data.license for the member's id and token, so a test can show that the licence stays
     * "free" after a checkout result.
     */
    private String licence(User me) {
        return api("/user/getProfile", "user_id", me.user_id, "token", me.token)
                .getAsJsonObject("data").get("license").getAsString();
    }

    @Test
    public void featuredPlanOpensPaymentWithItsAmount() {
        signIn("Male");
        GetFeaturedActivity plans = start(GetFeaturedActivity.class);
        // With no plan chosen, Proceed starts nothing, which the null from next() proves.
        click(plans, R.id.btnProceed);
        assertNull(next());
        ((RadioButton) plans.findViewById(R.id.radioBtn500)).setChecked(true);
        // Once the 500 radio button is checked, Proceed opens PaymentActivity with the chosen plan
        // as JSON under "data".
        click(plans, R.id.btnProceed);
        PaymentActivity pay = startNext(PaymentActivity.class);
        // The extra is decoded back into a Payment; duration is a string, "7" for this plan.
        Payment payment = gson.fromJson(pay.getIntent().getStringExtra("data"), Payment.class);
        assertEquals(Payment.REASON_FEATURED, payment.reason);
        assertEquals("7", payment.duration);
        // The plan's price appears in every instruction: 720 in the bank transfer text and the
        // dial code, and 2 in the second transfer text.
        assertEquals("Make a transfer of ₦720 to the following account.", text(pay, R.id.txtBankInstruction));
        assertEquals("Make a transfer of $2 to payments@mail.example.", text(pay, R.id.txtPayPalInstruction2));
        assertEquals("Dial *600*08000000001*720*PIN#", text(pay, R.id.txtMTNInstruction));
    }

    private PaymentActivity upgradeScreen() {
        // An upgrade of 1440 for "31", serialised with gson and passed under "data", the same way
        // the plan screen passes it.
        Payment payment = new Payment();
        payment.reason = Payment.REASON_UPGRADE;
        payment.amount = 1440;
        payment.duration = "31";
        return start(PaymentActivity.class, new Intent(app(), PaymentActivity.class)
                .putExtra("data", gson.toJson(payment)));
    }

    @Test
    public void paymentPanelsDialAndBack() {
        signIn("Female");
        PaymentActivity pay = upgradeScreen();
        // Each panel header toggles its own instructions, so a first tap gives VISIBLE and a
        // second tap gives GONE.
        click(pay, R.id.layout_bank_transfer);
        assertEquals(View.VISIBLE, shown(pay, R.id.layoutBankTransferInstructions));
        click(pay, R.id.layout_bank_transfer);
        assertEquals(View.GONE, shown(pay, R.id.layoutBankTransferInstructions));
        click(pay, R.id.layout_paypal);
        assertEquals(View.VISIBLE, shown(pay, R.id.layoutPaypalPaymentInstructions));
        click(pay, R.id.layout_paypal);
        assertEquals(View.GONE, shown(pay, R.id.layoutPaypalPaymentInstructions));
        click(pay, R.id.layout_MTN);
        assertEquals(View.VISIBLE, shown(pay, R.id.layout_mtn_instructions));

        // MTN: the first tap asks for CALL_PHONE; once granted, a tap dials the USSD code.
        click(pay, R.id.btnPayMTN);
        ShadowActivity.PermissionsRequest asked = shadowOf(pay).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity; popping it and then
        // getting null proves no call was placed before the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        assertNull(next());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(pay, R.id.btnPayMTN);
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled code carries the 1440 set in upgradeScreen; getSchemeSpecificPart reads the
        // URI without its scheme.
        assertEquals("*600*08000000002*1440*1234#", call.getData().getSchemeSpecificPart());

        click(pay, R.id.txtContactSupport4);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // Back only finishes the screen, which isFinishing confirms.
        click(pay, R.id.btnBack);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void checkoutResultsAreReportedAndNothingUpgrades() {
        User me = signIn("Male");
        PaymentActivity pay = upgradeScreen();
        // The bank and card panels each start RavePayActivity for a result, with RAVE_REQUEST_CODE
        // and the amount as a double (1440.0).
        for (int panel : new int[]{R.id.layout_bank, R.id.layout_card}) {
            click(pay, panel);
            ShadowActivity.IntentForResult checkout = shadowOf(pay).getNextStartedActivityForResult();
            assertEquals(RavePayActivity.class.getName(), checkout.intent.getComponent().getClassName());
            assertEquals(RaveConstants.RAVE_REQUEST_CODE, checkout.requestCode);
            assertEquals(1440.0, checkout.intent.getDoubleExtra("amount", 0), 0);
            // The checkout activity is built from the captured intent, and its own result code and
            // intent are fed back into the payment screen, which shows a toast starting "ERROR ".
            RavePayActivity rave = Robolectric.buildActivity(RavePayActivity.class, checkout.intent).setup().get();
            shadowOf(pay).receiveResult(checkout.intent, shadowOf(rave).getResultCode(), shadowOf(rave).getResultIntent());
            assertTrue(toast(), toast().startsWith("ERROR "));
        }
        // Neither failed checkout changed the licence.
        assertEquals("free", licence(me));

        // A paid result (only a test can make one) goes to /payment/verify, which refuses it quietly.
        ShadowToast.reset();
        shadowOf(pay).receiveResult(new Intent(app(), RavePayActivity.class), RavePayActivity.RESULT_SUCCESS,
                new Intent().putExtra("response", "tx-1"));
        // The loading dialog is up while /payment/verify runs; waitFor polls until it closes.
        assertTrue(pay.loading.isShowing());
        waitFor(() -> !pay.loading.isShowing());
        // The toast echoes the "response" extra, here tx-1, and no second toast follows.
        assertEquals("SUCCESS tx-1", toast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("free", licence(me));
    }

    @Test
    public void promoSharesReferralLinkOrAsksToSignIn() {
        PROMOActivity promo = start(PROMOActivity.class);
        // Without a signed-in member, sharing shows a dialog asking to log in instead of a link.
        click(promo, R.id.btnShareAndWin);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Please Login or Signup to Generate your Share Link",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        User me = signIn("Female");
        promo = start(PROMOActivity.class);
        // After sign-in the link dialog holds the store link with ref set to the member's jid.
        click(promo, R.id.txtShareLink);
        assertEquals("SHARE LINK GENERATED", toast());
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        String link = ((EditText) share.findViewById(R.id.editTextLink)).getText().toString();
        assertEquals("https://play.google.com/store/apps/details?id=com.jalvarex.pinpals&ref=" + me.jid, link);
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text sent through the chooser ends with the jid in lower case, while the dialog
        // shows it as stored.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jalvarex.pinpals&ref=" + me.jid.toLowerCase()));
        click(promo, R.id.txtLearnMore);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void aboutLinks() {
        AboutActivity about = start(AboutActivity.class);
        // Each social button targets its app's package and carries the profile page as data.
        click(about, R.id.inBtn);
        Intent app = next();
        assertEquals("com.instagram.android", app.getPackage());
        assertEquals(Uri.parse("https://www.instagram.com/example_profile"), app.getData());
        click(about, R.id.fbBtn);
        assertEquals("com.facebook.katana", next().getPackage());
        click(about, R.id.twBtn);
        assertEquals("com.twitter.android", next().getPackage());

        // No such app installed: the same page in the browser.
        shadowOf(app()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_profile")), browser);
        click(about, R.id.twBtn);
        Intent web = next();
        assertNull(web.getPackage());
        assertEquals(Uri.parse("https://twitter.com/example_profile"), web.getData());
        // Turned off again so later clicks need no registered resolver.
        shadowOf(app()).checkActivities(false);

        click(about, R.id.stars);
        // Rating opens the market URI for this app's own package name.
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), next().getData());
        click(about, R.id.btnSupport);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        click(about, R.id.visitLink);
        // The visit link opens WebViewPage, whose WebView loads the server address.
        WebViewPage site = startNext(WebViewPage.class);
        WebView page = site.findViewById(R.id.aboutWebView);
        assertEquals("http://app-server.example", shadowOf(page).getLastLoadedUrl());
        click(about, R.id.btnBack);
        assertTrue(about.isFinishing());
    }

    @Test
    public void notificationsAndPasswordScreensOpen() {
        // These two screens are only checked to open, with their title and the list's layout
        // manager.
        Notifications list = start(Notifications.class);
        assertEquals("Notification", text(list, R.id.toolbarTitle));
        RecyclerView rows = list.findViewById(R.id.notificationsList);
        assertTrue(rows.getLayoutManager() instanceof LinearLayoutManager);
        EnterPasswordActivity password = start(EnterPasswordActivity.class);
        assertEquals("Password", password.getSupportActionBar().getTitle().toString());
    }
}
