/*
 * Shows a title-less, transparent-backed dialog of PayPal payment instructions taken from its
 * layout, and closes when OK is tapped. The constructor stores the amount and styles the window.
 * onCreate sets the layout and looks up the instruction view, leaving the layout's text as it is.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvarex.pinpalsdating.R;

public class PayPalPaymentInstructionsDialog extends Dialog {
    private Button btnOK;
    public Context c;
    TextView reportOptOne;
    TextView reportOptTwo;
    TextView reportOptThree;
    TextView reportOptFour;
    TextView reportOptFive;
    TextView reportOptSix;
    String USSD,amount;
    TextView txtInstruction;
    private RadioButton radioBtnGTBank;
    private RadioButton radioBtnAccess;
    private RadioButton radioBtnOther;

    public PayPalPaymentInstructionsDialog(Context context,String amount) {
        super(context);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
        this.c = context;
        this.amount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request must come before setContentView, since window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_paypal_payment_instructions);

        txtInstruction = (TextView) findViewById(R.id.txtInstruction);

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // cancel() dismisses the dialog and also notifies any registered cancel
                    // listener.
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
