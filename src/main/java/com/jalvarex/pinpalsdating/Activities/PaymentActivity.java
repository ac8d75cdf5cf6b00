/*
 * Shows the payment options for one Payment received as JSON. It either starts the Flutterwave
 * Rave checkout for that amount or toggles panels of manual payment instructions. onCreate splits
 * the user's name, picks an email, parses the payment and wires every listener. Both Rave flows
 * report back through onActivityResult, which on success passes the returned response to
 * verifyPayment for the server to confirm. The three instruction panels share the
 * selectedPaymentMethod tag, and the USSD button dials through ussdToCallableUri only once
 * CALL_PHONE is granted.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.Form;
import com.jalvarex.pinpalsdating.Models.Payment;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.flutterwave.raveandroid.RaveConstants;
import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RavePayManager;

import java.util.Date;

public class PaymentActivity extends BaseActivity{

    private View layout_bank_transfer, layout_card_info;
    private TextView txtDescription, txtMTNInstruction, txtBankInstruction;
    private View layout_MTN, txtContactSupport, txtContactSupport2, txtContactSupport3, txtContactSupport4, btnOpenPayPalWebsite;
    private LinearLayout layout_bank, layout_card;
    private View layout_paypal, layout_mtn_instructions, layoutBankTransferInstructions, layoutPaypalPaymentInstructions;
    private Button btnPayMTN;

    private EditText editTxtCVC;
    private Activity activity;
    private Button btnUpgrade;

    private String email;
    private String fName, lName;

    private TextView txtMTNInstruction2, txtPayPalInstruction2;

    /**
     * Set once in onCreate from the parsed intent extra; the listeners built in onCreate read the
     * local variable of the same name, which holds the same object.
     */
    Payment payment;

    /**
     * Holds "BANK", "PAYPAL", "MTN" or empty, and is shared by all three instruction toggles: each
     * toggle hides its panel only when the tag already equals its own value, otherwise shows it
     * and takes the tag.
     */
    String selectedPaymentMethod = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Wires btnBack to onClick through PaymentActivity_ViewBinding; it must follow
        // setContentView because the binding looks the button up in the window's views.
        ButterKnife.bind(this);
        activity = this;

        try{
            // Only the first two space-separated words are kept: "Ada Lovelace King" gives fName
            // "Ada" and lName "Lovelace". A single word such as "Ada" fills both names, and a null
            // name throws here, is caught, and leaves both null.
            String[] names = me.name.split(" ");

            if(names.length > 1){
                fName = names[0];
                lName = names[1];
            }
            else {
                fName = me.name;
                lName = me.name;
            }
        }catch(Exception e){
            e.printStackTrace();
        }


        layout_bank = (LinearLayout) findViewById(R.id.layout_bank);
        btnPayMTN =  (Button) findViewById(R.id.btnPayMTN);
        layout_MTN =  findViewById(R.id.layout_MTN);
        layout_card = (LinearLayout) findViewById(R.id.layout_card);
        layout_paypal = findViewById(R.id.layout_paypal);

        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtMTNInstruction = (TextView) findViewById(R.id.txtMTNInstruction);
        txtContactSupport = findViewById(R.id.txtContactSupport);
        txtMTNInstruction2 = (TextView) findViewById(R.id.txtMTNInstruction2);
        txtContactSupport2 = findViewById(R.id.txtContactSupport2);
        txtContactSupport3 =  findViewById(R.id.txtContactSupport3);
        txtContactSupport4 =  findViewById(R.id.txtContactSupport4);
        txtBankInstruction = (TextView) findViewById(R.id.txtBankInstruction);
        btnOpenPayPalWebsite = findViewById(R.id.btnOpenPayPalWebsite);

        layout_bank_transfer = (View) findViewById(R.id.layout_bank_transfer);
        txtPayPalInstruction2 = (TextView) findViewById(R.id.txtPayPalInstruction2);
        layout_mtn_instructions = findViewById(R.id.layout_mtn_instructions);
        layoutBankTransferInstructions = findViewById(R.id.layoutBankTransferInstructions);
        layoutPaypalPaymentInstructions = findViewById(R.id.layoutPaypalPaymentInstructions);

        email = me.email;
        // The Rave checkout is handed this email, so a null or blank address is swapped for a
        // fixed fallback before any payment starts.
        if(email == null || email.trim().isEmpty()){
            email = "noemail@yahoo.com";
        }


        Intent intent = getIntent();
        // The caller must put a JSON Payment under the "data" extra; Gson returns null for a
        // missing string, and the amount reads just below would then throw.
        Payment payment = gson.fromJson(intent.getStringExtra("data"), Payment.class);
        this.payment = payment;

        txtMTNInstruction.setText("Dial *600*08000000001*"+payment.amount+"*PIN#");
        txtBankInstruction.setText("Make a transfer of ₦"+payment.amount + " to the following account.");
        // The amount shown here is payment.amount divided by 360, so an amount of 7200 is
        // displayed as 20.
        txtPayPalInstruction2.setText("Make a transfer of $"+payment.amount/360 + " to payments@mail.example.");


        layout_bank_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // A second tap on the same option hides its panel and clears the tag, so the
                    // panel toggles on every tap while no other option is chosen in between.
                    if(selectedPaymentMethod.equals("BANK")) {
                        layoutBankTransferInstructions.setVisibility(View.GONE);
                        selectedPaymentMethod = "";
                    }else {
                        layoutBankTransferInstructions.setVisibility(View.VISIBLE);
                        selectedPaymentMethod = "BANK";
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        layout_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // Starts the Rave checkout with account payments only, on the live environment
                    // and with the user's phone. The transaction reference is the user id when
                    // mobile is null. Otherwise it is mobile + current milliseconds + a random
                    // 0–999 with no padding, so a random draw of 42 appends "42" and a draw of 7
                    // appends just "7". The result comes back through onActivityResult.
                    new RavePayManager(PaymentActivity.this)
                            .setAmount(payment.amount)
                            .setCountry("NG")
                            .setCurrency("NGN")
                            .setEmail(email)
                            .setfName(fName)
                            .setlName(lName)
                            .setPublicKey(FW_PUBLICKEY)
                            .setEncryptionKey(FW_ENCRYPTIONKEY)
                            .setTxRef(me.mobile==null?String.valueOf(me.user_id):(me.mobile + new Date().getTime() + (long) Math.floor(Math.random() * 1000)))
                            .acceptAccountPayments(true)
                            .acceptCardPayments(false)
                            .acceptMpesaPayments(false)
                            .acceptAchPayments(false)
                            .acceptGHMobileMoneyPayments(false)
                            .acceptUgMobileMoneyPayments(false)
                            .onStagingEnv(false)
                            .allowSaveCardFeature(true)
                            .setPhone(me.phone)
                            .initialize();

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        layout_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Unlike the bank option, this accepts card and account payments, runs with
                    // onStagingEnv(true) and sets no phone; it is launched from the activity
                    // field, which holds this same activity.
                    new RavePayManager(activity)
                            .setAmount(payment.amount)
                            .setCountry("NG")
                            .setCurrency("NGN")
                            .setEmail(email)
                            .setfName(fName)
                            .setlName(lName)
                            .setPublicKey(FW_PUBLICKEY)
                            .setEncryptionKey(FW_ENCRYPTIONKEY)
                            .setTxRef(me.mobile==null?String.valueOf(me.user_id):(me.mobile + new Date().getTime() + (long) Math.floor(Math.random() * 1000)))
                            .acceptAccountPayments(true)
                            .acceptCardPayments(true)
                            .acceptMpesaPayments(false)
                            .acceptAchPayments(false)
                            .acceptGHMobileMoneyPayments(false)
                            .acceptUgMobileMoneyPayments(false)
                            .onStagingEnv(true)
                            .allowSaveCardFeature(true)
                            .initialize();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });


        layout_paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as the bank-transfer panel, using the "PAYPAL" tag.
                if(selectedPaymentMethod.equals("PAYPAL")) {
                    layoutPaypalPaymentInstructions.setVisibility(View.GONE);
                    selectedPaymentMethod = "";
                }else {
                    layoutPaypalPaymentInstructions.setVisibility(View.VISIBLE);
                    selectedPaymentMethod = "PAYPAL";
                }
            }
        });
        btnOpenPayPalWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage("http://paypal.com/");
            }
        });
        // All four support links run the same navigateToPinPalsSupport call.
        txtContactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPinPalsSupport();
            }
        });

        txtContactSupport2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPinPalsSupport();
            }
        });

        txtContactSupport3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPinPalsSupport();
            }
        });

        txtContactSupport4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPinPalsSupport();
            }
        });
        layout_MTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as the other panels, using the "MTN" tag.
                if(selectedPaymentMethod.equals("MTN")) {
                    layout_mtn_instructions.setVisibility(View.GONE);
                    selectedPaymentMethod = "";
                }else {
                    layout_mtn_instructions.setVisibility(View.VISIBLE);
                    selectedPaymentMethod = "MTN";
                }
            }
        });

        btnPayMTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // USSD transfer: *600*<recipient phone>*<amount>*<PIN>#
                Intent intent = new Intent(Intent.ACTION_CALL, ussdToCallableUri("*600*08000000002*"+payment.amount+"*1234#"));
                // ACTION_CALL needs CALL_PHONE at runtime. Without it, this tap only asks for the
                // permission and returns, so the code is dialled on a later tap once the
                // permission is granted.
                if (ActivityCompat.checkSelfPermission(PaymentActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 identifies this permission prompt.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    System.out.println("------------------- CLICKED ---------------------");
                    return;
                }else
                    startActivity(intent);
            }
        });

    }

    @Override
    @OnClick(R.id.btnBack)
    public void onClick(View view) {
        System.out.println("=================");

        // Reached through the btnBack binding, so the back arrow behaves like the system back
        // action.
        onBackPressed();
    }

    private void verifyPayment(String transactionReference){
        try {
            // The loader is hidden again inside the response callback, on both the failure and
            // success paths.
            loading.show();
            Form form = new Form()
                    .add("user_id", me.user_id)
                    .add("token", me.token)
                    .add("transaction_reference", transactionReference);

            // Posts user_id, token and the reference as form fields to the verify endpoint; the
            // callback runs once the response or an error arrives.
            Bridge.post(Request.api + "/payment/verify")
                    .body(form)
                    .asString((bridgeResponse, body, e) -> {
                        loading.hide();
                        // A transport error or an unsuccessful server reply ends the callback with
                        // nothing shown to the user.
                        if (e != null || !ResponseUtility.isSuccessful(bridgeResponse.asString()))
                            return;

                        // Inside the lambda, this is the activity, so the toast shows the server's
                        // message on this screen.
                        Toast.makeText(this, ResponseUtility.getMessage(bridgeResponse.asString()), Toast.LENGTH_SHORT).show();

                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Builds a tel: URI with '#' encoded so the USSD code dials correctly
    private Uri ussdToCallableUri(String ussdString) {

        // Prefixes "tel:" unless the string already has it, then copies each character, replacing
        // every '#' with its URI encoding (%23). For example, "*1#" becomes "tel:*1%23".
        String uriString = "";

        if(!ussdString.startsWith("tel:"))
            uriString += "tel:";

        for(char c : ussdString.toCharArray()) {

            if(c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }

        return Uri.parse(uriString);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a Rave result that carries data is handled here; a Rave request code with null
        // data, and any other request code, go to the superclass.
        if (requestCode == RaveConstants.RAVE_REQUEST_CODE && data != null) {
            String message = data.getStringExtra("response");
            // The "response" extra from a successful checkout is passed to verifyPayment as the
            // transaction reference, and the success toast shows at once without waiting for
            // verification. Result codes other than success, error and cancelled show nothing.
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                System.out.println("============ "+ message);
                verifyPayment(message);
                Toast.makeText(this, "SUCCESS " + message, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                Toast.makeText(this, "ERROR " + message, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                Toast.makeText(this, "CANCELLED " + message, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
