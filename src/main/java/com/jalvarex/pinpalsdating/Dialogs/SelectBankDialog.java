/*
 * Lets the user pick a bank for paying an amount and shows the matching dial code. The constructor
 * only stores the context and amount and styles the window; views and listeners are wired in
 * onCreate. Choosing either of the first two banks builds a USSD string with the amount inserted
 * and shows it as the instruction. Choosing Other clears that text, and OK with Other checked
 * opens BankTransferPaymentInstructionsDialog with the same amount. dialUSSD turns a USSD string
 * into a call intent and needs the CALL_PHONE permission, asking a PaymentActivity host for it
 * when the permission is missing.
 */
package com.jalvarex.pinpalsdating.Dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.jalvarex.pinpalsdating.Activities.PaymentActivity;
import com.jalvarex.pinpalsdating.R;

public class SelectBankDialog extends Dialog {

    private RadioButton radioBtnAccess, radioBtnGTBank, radioBtnOther;
    private Button btnOk;
    private TextView txtInstruction;
    public Context context;
    TextView reportOptOne, reportOptTwo, reportOptThree, reportOptFour, reportOptFive, reportOptSix;
    /**
     * Holds the code built by the last tap on one of the first two radio buttons; the Other button
     * leaves it unchanged.
     */
    String USSD;
    String amount;

    public SelectBankDialog(@NonNull Context context, String amount) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
        this.context = context;
        this.amount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_bank);

        txtInstruction = (TextView) findViewById(R.id.txtInstruction);

        radioBtnAccess = (RadioButton) findViewById(R.id.radioBtnAccess);
        radioBtnAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is inserted verbatim, so an amount of "500" gives
                // "*901*2*500*0123456789#".
                USSD = "*901*2*"+ amount+"*0123456789#";
                txtInstruction.setText(USSD);
            }
        });
        radioBtnGTBank = (RadioButton) findViewById(R.id.radioBtnGTBank);
        radioBtnGTBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                USSD = "*737*2*"+ amount+"*0123456789#";
                txtInstruction.setText(USSD);
            }
        });
        radioBtnOther = (RadioButton) findViewById(R.id.radioBtnOther);
        radioBtnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtInstruction.setText("");
            }
        });
        btnOk = (Button) findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With either of the first two banks checked, OK only hides the dialog. With
                // nothing checked, it does nothing.
                if (radioBtnAccess.isChecked()) {
                    hide();
                } else if (radioBtnGTBank.isChecked()) {
                    hide();
                 } else if (radioBtnOther.isChecked()) {
                    // The instructions dialog opens on top of this one, which stays open.
                    BankTransferPaymentInstructionsDialog dialog = new BankTransferPaymentInstructionsDialog(
                            context, amount);
                    dialog.show();
                }
            }
        });
    }

    void dialUSSD(String USSD) {
        Intent intent = new Intent(Intent.ACTION_CALL, ussdToCallableUri(USSD));

        // When permission is missing, no call is placed. The request goes to the PaymentActivity
        // host with request code 1, so dialing has to be triggered again after the user grants it.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PaymentActivity activity = (PaymentActivity) context;

            // Runtime permission requests exist only from API 23; on older versions the method
            // just returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }

            return;
        }

        context.startActivity(intent);
    }

    // '#' has to be percent-encoded inside a tel: URI
    private Uri ussdToCallableUri(String ussd) {

        // The tel: scheme is added only when it is missing, and then each character is copied with
        // '#' swapped for "%23"; for example, "*737*2*500#" becomes "tel:*737*2*500%23".
        String uriString = "";

        if(!ussd.startsWith("tel:"))
            uriString += "tel:";

        for(char c : ussd.toCharArray()) {

            if(c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }

        return Uri.parse(uriString);
    }
}
