/*
 * Loading dialog with no title that cannot be cancelled and whose window background is
 * transparent. Its progress bar plays the heart_beat animation through a bouncing interpolator.
 * The caller must dismiss it.
 */
package com.jalvarex.pinpalsdating.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.jalvarex.pinpalsdating.R;

public class PinPalsLoadingDialog extends Dialog {
    public PinPalsLoadingDialog(Context ctx) {
        super(ctx);
        setTitle(null);
        // The back key and outside touches cannot close it, so every code path that shows it must
        // call dismiss.
        setCancelable(false);
        setOnCancelListener(null);

        // The transparent window leaves only the progress layout visible, with no dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_custom_progress);

        ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.heart_beat);
        // Amplitude 0.1 makes the decay factor e^(-10t), which is about 0.37 at t = 0.1, so the
        // pulse settles quickly, while frequency 40 makes it oscillate fast.
        a.setInterpolator(new BounceInterpolator(0.1, 40));
        pb.startAnimation(a);
    }
}
