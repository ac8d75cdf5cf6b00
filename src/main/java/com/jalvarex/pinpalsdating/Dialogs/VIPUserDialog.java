/*
 * Shows a message with a profile picture and offers a route to payment. The constructor inflates
 * the layout and finds the message and image views right away, so callers can set dpURL before
 * showing; the buttons are wired in onCreate. show(message) sets the text, starts an asynchronous
 * Glide load of dpURL into the image, and then shows the dialog. OK asks the host BaseActivity to
 * open its payment screen and then cancels the dialog, while Cancel only cancels.
 */
package com.jalvarex.pinpalsdating.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Activities.BaseActivity;
import com.jalvarex.pinpalsdating.R;

public class VIPUserDialog extends Dialog {

    public Context context;
    public TextView txtViewMsg;
    public ImageView imageViewProfileImage;
    private Button btnOk, btnCancel;
    /**
     * dpURL is read only inside show(String), so it must be set before that call.
     */
    public String dpURL;

    public VIPUserDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_special_user);
        double width = context.getResources().getDisplayMetrics().widthPixels;
        double height = context.getResources().getDisplayMetrics().heightPixels;
        getWindow().setLayout((int) (width * 0.9), (int) (height * 0.8));
        getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txtViewMsg = (TextView) findViewById(R.id.txtViewMsg);
        imageViewProfileImage = (ImageView) findViewById(R.id.imageViewProfileImage);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnOk = (Button) findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a BaseActivity. Navigation is started before the dialog is
                // cancelled.
                BaseActivity activity = (BaseActivity) context;
                activity.navigateToPaymentActivity();
                cancel();
            }
        });

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    public void show(final String message) {
        txtViewMsg.setText(message);

        // The load runs asynchronously with the placeholder shown until the bitmap arrives.
        // DiskCacheStrategy.DATA keeps the original downloaded data on disk for later loads.
        Glide.with(imageViewProfileImage.getContext())
                .asBitmap()
                .load(dpURL)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .dontAnimate()
                        .encodeQuality(100)
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(imageViewProfileImage);

        // The dialog is shown right after the load starts, so it can appear while the placeholder
        // is still displayed.
        show();
    }
}
