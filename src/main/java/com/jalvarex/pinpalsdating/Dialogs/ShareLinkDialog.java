/*
 * Shows the user's referral link and shares a promotional message containing it. The constructor
 * sizes the window to 95% by 80% of the screen and builds five message variants. Each variant ends
 * in the store link with the user's jid appended as the ref parameter. The same link is also
 * placed in an editable text box. Each share tap picks one variant at random and passes it to the
 * system chooser as plain text. The context must be a BaseActivity with its me field set, because
 * the jid is read from it.
 */
package com.jalvarex.pinpalsdating.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.jalvarex.pinpalsdating.Activities.BaseActivity;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.User;

import java.util.Random;

public class ShareLinkDialog extends Dialog {

    private final Context context;
    private final Button btnShare;
    Button btnSearch;
    int userId;
    User user;
    public String[] shareTexts = new String[5];

    public ShareLinkDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_share_promo);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        double width = context.getResources().getDisplayMetrics().widthPixels;
        double height = context.getResources().getDisplayMetrics().heightPixels;
        getWindow().setLayout((int) (width * 0.95), (int) (height * 0.8));
        getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BaseActivity baseActivity = (BaseActivity) context;

        // The shared texts lowercase the jid, while the link shown in the text box keeps its
        // stored case.
        shareTexts[0] = "10 LUCKY WINNERS TO WIN BRAND NEW IPHONES IN ongoing " +
                "PROMO.   Download Pin Pals now to start.   https://play.google.com/store/apps/details?id=com.jalvarex.pinpals&ref=" + baseActivity.me.jid.toLowerCase();
        shareTexts[1] = "Pin Pals is giving free BRAND NEW IPHONES Download and share to Win .   https://play.google.com/store/apps/details?id=com.jalvarex.pinpals&ref=" + baseActivity.me.jid.toLowerCase();
        shareTexts[2] = "WIN A BRAND NEW IPHONE by downloading Pin Pals.   https://play.google.com/store/apps/details?id=com.jalvarex.pinpals&ref=" + baseActivity.me.jid.toLowerCase();
        shareTexts[3] = "Ongoing Pin Pals PROMO.   Download Pin Pals to win a free IPHONE   https://play.google.com/store/apps/details?id=com.jalvarex.pinpals&ref=" + baseActivity.me.jid.toLowerCase();
        shareTexts[4] = "FREE IPHONE GIVEAWAY ON Pin Pals.   Download Pin Pals to start winning.   https://play.google.com/store/apps/details?id=com.jalvarex.pinpals&ref=" + baseActivity.me.jid.toLowerCase();

        // A single Random is created per dialog and reused for every share tap.
        Random rand = new Random();

        EditText editText = (EditText) findViewById(R.id.editTextLink);
        editText.setText("https://play.google.com/store/apps/details?id=com.jalvarex.pinpals&ref=" + baseActivity.me.jid);

        btnShare = (Button) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // nextInt(5) returns 0 to 4, so every index is in range, and repeated taps can
                // send the same text again.
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareTexts[rand.nextInt(shareTexts.length)]);
                sendIntent.setType("text/plain");
                // Wrapping the intent in a chooser makes the system show the app picker on every
                // share.
                context.startActivity(Intent.createChooser(sendIntent, "Share Pin Pals"));
            }
        });
    }
}
