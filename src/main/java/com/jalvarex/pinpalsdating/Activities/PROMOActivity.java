/*
 * Promotion screen that offers a share link to signed-in users and a web page with details. Both
 * the share-link text and the share button open ShareLinkDialog when user.isLoggedIn() is true,
 * and otherwise show one shared login-or-signup prompt. The share-link text also shows a success
 * notice before its dialog. The back button is wired by ButterKnife to onClick.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvarex.pinpalsdating.Dialogs.ShareLinkDialog;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;

public class PROMOActivity extends BaseActivity {
    private TextView txtShareLink,txtLearnMore;
    private Button btnShareAndWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);
      ButterKnife.bind(this);
        txtShareLink=(TextView) findViewById(R.id.txtShareLink);
        txtLearnMore=(TextView) findViewById(R.id.txtLearnMore);
        btnShareAndWin=(Button) findViewById(R.id.btnShareAndWin);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and adds an
        // underline so the text reads as a link.
        txtLearnMore.setPaintFlags(txtLearnMore.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        // The prompt is built once and shown from both listeners; setCancelable lets the user
        // dismiss it with the back key.
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Login/Signup");
        builder1.setMessage("Please Login or Signup to Generate your Share Link");
        builder1.setCancelable(true);
        txtShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is checked on every tap, so a user who signs in later gets the
                // share dialog without reopening this screen.
                if(user.isLoggedIn()){
                    Notification.show(PROMOActivity.this,"SHARE LINK GENERATED",Notification.SUCCESS);
                    new ShareLinkDialog(PROMOActivity.this).show();
                } else{
                    builder1.show();
                }
            }
        });
        txtLearnMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWebPage("http://promo.example/promo-promo-win-a-free-iphone/");
            }
        });
        btnShareAndWin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.isLoggedIn()){

                    new ShareLinkDialog(PROMOActivity.this).show();
                } else{
                    builder1.show();
                }
            }
        });

    }

    @Override
    @OnClick({
            R.id.btnBack
    })
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // A fragment that is already added returns early and skips the superclass handling; any
        // other fragment passes through to it.
        if (fragment.isAdded()) {
            // the fragment was already added to the activity
            return;
        }
        super.onAttachFragment(fragment);
    }

}
