/*
 * Shows a title-less, transparent-backed dialog that tells the user to transfer a given naira
 * amount to the account set out in its layout, and closes when OK is tapped. The constructor
 * stores the amount and styles the window. onCreate later builds the views and puts the amount
 * into the instruction text, so the amount must be supplied at construction.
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

public class BankTransferPaymentInstructionsDialog extends Dialog {
    private Button btnOK;
    private TextView txtInstruction;
    private RadioButton radioBtnGTBank;
    private RadioButton radioBtnAccess;
    private RadioButton radioBtnOther;
    TextView reportOptOne;
    TextView reportOptTwo;
    TextView reportOptThree;
    TextView reportOptFour;
    TextView reportOptFive;
    TextView reportOptSix;
    String USSD;
    String price;
    public Context c;

    public BankTransferPaymentInstructionsDialog(Context context,String amount) {
        super(context);
        // If styling the window throws, the exception is only printed, and the assignments after
        // it in this block do not run.
        try {
            this.getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.c = context;
            this.price = amount;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bank_payment_instructions);

        txtInstruction = findViewById(R.id.txtInstruction);
        // The amount is inserted exactly as passed, with no number formatting: "5000" yields "Make
        // a transfer of ₦5000 to the following account".
        txtInstruction.setText("Make a transfer of ₦"+price+" to the following account");

        btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
