/*
 * Asks the user to upgrade while a countdown runs to the next UTC midnight. OK tells the hosting
 * activity to open the payment screen and closes the dialog, and Cancel only closes it. The
 * context passed in must be a BaseActivity, because the OK handler casts it to that type.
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

import cn.iwgang.countdownview.CountdownView;

import com.jalvarex.pinpalsdating.Activities.BaseActivity;
import com.jalvarex.pinpalsdating.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;

public class PleaseUpgradeDialog extends Dialog {

    private Button btnOk,btnCancel;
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
    public Context context;

    public PleaseUpgradeDialog(Context context) {
        super(context);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_please_upgrade);
        btnOk = findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).navigateToPaymentActivity();
                cancel();
            }
        });

        // Count down to the next UTC midnight
        DateTime now = new DateTime(DateTimeZone.UTC);
        // Tomorrow's date at midnight is the start of the next UTC day: at 18:30 UTC the period is
        // 5 hours 30 minutes.
        Period period = new Period(now, now.plusDays(1).toDateMidnight());

        CountdownView mCvCountdownViewTest = findViewById(R.id.countdownView);
        // toStandardDuration turns the period into milliseconds using fixed field lengths, so 5 h
        // 30 m becomes 19,800,000 ms for the countdown to start from.
        mCvCountdownViewTest.start(period.toStandardDuration().getMillis());

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

}
