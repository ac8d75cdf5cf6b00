/*
 * A dialog with no title that shows a message and exposes Yes and No buttons as public fields. It
 * sets no click listeners, so callers attach their own and dismiss it.
 */
package com.jalvarex.pinpalsdating.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvarex.pinpalsdating.R;

/**
 * Yes/No question; the caller wires both buttons.
 */
public class CustomConfirmDialog extends Dialog {
    public Button btnYes, btnNo;

    public CustomConfirmDialog(Context context, String message) {
        super(context);
        // Android throws unless requestWindowFeature is called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.txtMessage)).setText(message);
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);
    }
}
