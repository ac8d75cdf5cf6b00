/*
 * Lets the user pick one of four featured-listing tiers and hands the chosen tier to the payment
 * screen. onCreate looks up the radio buttons and attaches a listener to the proceed button. That
 * listener builds a Payment marked REASON_FEATURED and fills in the tier's description, amount and
 * duration in days. It then serialises the Payment to JSON with the inherited gson and passes it
 * to PaymentActivity through navigate. The back button is wired separately by ButterKnife to
 * onClick.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvarex.pinpalsdating.Models.Payment;
import com.jalvarex.pinpalsdating.R;

public class GetFeaturedActivity extends BaseActivity {
    private Button btnProceed; private RadioButton radioBtn100,radioBtn500,radioBtn1000,radioBtn6840;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_me);
        // ButterKnife.bind must run after setContentView so the back button in activity_add_me
        // exists when its listener is attached.
        ButterKnife.bind(this);
        radioBtn100 = findViewById(R.id.radioBtn100);
        radioBtn500 = findViewById(R.id.radioBtn500);
        radioBtn1000 = findViewById(R.id.radioBtn1000);
        radioBtn6840 = findViewById(R.id.radioBtn6840);

        btnProceed=(Button) findViewById(R.id.btnProceed);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Payment payment=new Payment();
                payment.reason=Payment.REASON_FEATURED;
                // The checks run in order and stop at the first checked button; if none is
                // checked, no Payment is sent and the screen stays where it is. For example,
                // radioBtn500 yields amount 720 and duration "7".
                if(radioBtn100.isChecked()){
                    payment.description="Get Featured on Pin Pals for 1 day.";
                    payment.amount=360;
                    payment.duration=String.valueOf(1);
                    navigate(new PaymentActivity(),gson.toJson(payment));
                }
                else if(radioBtn500.isChecked()){
                    payment.description="Get Featured on Pin Pals for 7 days.";
                    payment.amount=720;
                    payment.duration=String.valueOf(7);
                    navigate(new PaymentActivity(),gson.toJson(payment));
                }
                else if(radioBtn1000.isChecked()){
                    payment.description="Get Featured on Pin Pals for 1 month.";
                    payment.amount=1440;
                    // Duration is sent as a day count in a string, so the one-month tier goes out
                    // as "31" rather than as a month unit.
                    payment.duration=String.valueOf(31);
                    navigate(new PaymentActivity(),gson.toJson(payment));
                }
                else if(radioBtn6840.isChecked()){
                    payment.description="Get Featured on Pin Pals for 6 months" +
                      "   (186 days).";
                    payment.amount=4680;
                    payment.duration=String.valueOf(186);
                    navigate(new PaymentActivity(),gson.toJson(payment));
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
}
