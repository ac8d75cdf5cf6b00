/*
 * Collects a recharge card PIN and posts it to an API path chosen by the caller. The request
 * carries the signed-in user's id and token, a reason and, when a period is given, a duration, and
 * the dialog shows a price tag built from the amount and period. onCreate loads the stored user
 * model and wires the OK button to build the form and send it asynchronously with Bridge. The
 * response callback hides the spinner. On reported success it closes the dialog and shows the
 * server's message in a success toast; otherwise it shows that message as an error notification.
 * The class also acts as a click handler: five report option ids dismiss the dialog and the sixth
 * opens an extras popup.
 */
package com.jalvarex.pinpalsdating.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.jalvarex.pinpalsdating.Activities.CreatePasswordActivity;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.PinPalsLoadingDialog;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;

import es.dmoral.toasty.Toasty;

public class EnterRechageCardDialog extends Dialog implements
        android.view.View.OnClickListener {

    private User me;
    private Button btnOk;
    private EditText editTextRechargePIN;
    private AppSettings app;
    private com.jalvarex.pinpalsdating.Utils.User user;
    private PinPalsLoadingDialog loading;
    private TextView txtInstruction;
    private RadioButton radioBtnGTBank;
    private RadioButton radioBtnAccess;
    private RadioButton radioBtnOther;
    private Notification notification;
    TextView reportOptOne;
    TextView reportOptTwo;
    TextView reportOptThree;
    TextView reportOptFour;
    TextView reportOptFive;
    TextView reportOptSix;
    String USSD,amount;
    public Context context;
    int period;
    String days;
    String category,url;
    TextView priceTag;

    /**
     * The amount appears in the price tag, and period is a count of days. Category is sent as the
     * "reason" field, and url is appended to Request.api to form the endpoint.
     */
    public EnterRechageCardDialog(Context context, String amount, int period, String category, String url) {
        super(context);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
        this.context = context;
        this.amount = amount;
        this.period = period;
        this.category = category;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enter_recharge_card);
        // Only periods above 1 are plural: 1 gives "₦500 for 1 day", 30 gives "₦500 for 30 days",
        // and 0 also gives " day".
        days = period>1?" days":" day";
        priceTag = findViewById(R.id.priceTag);
        // append keeps any text the layout already puts in priceTag and adds the price after it.
        priceTag.append("₦"+amount+" for "+period+days);
        // Periods of 365 days or more hide the price tag entirely.
        if (period>=365)
            priceTag.setVisibility(View.GONE);


        user = new com.jalvarex.pinpalsdating.Utils.User(context);
        // If reading the stored user fails, the user is logged out and sent to
        // CreatePasswordActivity, and me stays null.
        try {
            me = user.getUserModel();
        } catch (Exception e) {
            e.printStackTrace();
            user.logOut();
            Intent intent = new Intent();
            intent.setClass(getContext(), CreatePasswordActivity.class);
            getContext().startActivity(intent);
        }
         app = new AppSettings(context);
        loading = new PinPalsLoadingDialog(context);

        txtInstruction = (TextView) findViewById(R.id.txtInstruction);

        editTextRechargePIN = (EditText) findViewById(R.id.editTextRechargePIN);
        btnOk = findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates its own loading dialog, and the callback captures it, so the
                // callback hides the same instance that was shown here rather than the field
                // created in onCreate.
                final PinPalsLoadingDialog loading = new PinPalsLoadingDialog(context);
                loading.show();
                try {
                    // post the api here
                    Form form = null;
                    // A period of 0 leaves the duration field out of the form. Any other value,
                    // including 365 or more, is sent as "duration".
                    if (period !=0) {
                        form = new Form().add("user_id", me.user_id)
                                .add("token", me.token).add("reason", category)
                                .add("duration", period)
                                .add("recharge_pin", editTextRechargePIN.getText());
                    }else {
                        form = new Form().add("user_id", me.user_id)
                                .add("token", me.token).add("reason", category)
                                .add("recharge_pin", editTextRechargePIN.getText());
                    }

                    // The post runs asynchronously and returns at once; everything after it
                    // happens in onResponse.
                    Bridge.post(Request.api+url)
                            .body(form)
                            .asString(new ResponseConvertCallback<String>() {
                                @Override
                                public void onResponse(Response response, String content, BridgeException error) {
                                    // The spinner is hidden before branching, so it closes on
                                    // network errors, success and failure alike.
                                    loading.hide();
                                    if (error != null) {
                                        Notification.show(context, "A network error occurred", 1, Notification.ERROR);
                                    } else {
                                        // The body text is handed to ResponseUtility both to read
                                        // the success flag and to extract the message to display.
                                        if (ResponseUtility.isSuccessful(response.asString())) {
                                             String message = null;
                                            // The dialog closes only on success, so after a failed
                                            // attempt the PIN field stays on screen for another
                                            // try.
                                            EnterRechageCardDialog.this.cancel();
                                            message =  ResponseUtility.getMessage(response.asString());
                                            Toasty.success(context, message, Toast.LENGTH_LONG).show();
                                        } else {
                                            String message = null;
                                            message =  ResponseUtility.getMessage(response.asString());
                                            Notification.show(context, message, 1, Notification.ERROR);
                                        }
                                        // The raw body is printed to standard output in both
                                        // branches.
                                        System.out.println(response.asString());
                                    }

                                }
                            });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Options one to five simply dismiss this dialog, and option six opens the extras popup.
        switch (view.getId()) {
            case R.id.reportOptOne:
                dismiss();
                break;
            case R.id.reportOptTwo:
                dismiss();
                break;
            case R.id.reportOptThree:
                dismiss();
                break;
            case R.id.reportOptFour:
                dismiss();
                break;
            case R.id.reportOptFive:
                dismiss();
                break;
            case R.id.reportOptSix:
                extras(view);
                break;
        }
    }

    public void extras(View view){
        // report_extras is looked up in this dialog's own layout.
        LinearLayout layout = (LinearLayout) findViewById(R.id.report_extras);
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without an attachToRoot argument attaches the inflated layout to layout when
        // layout is not null, and the returned view is then that container.
        View pop = inflater.inflate(R.layout.report_extra, layout);
        Button btn = pop.findViewById(R.id.postExtra);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button dismisses the recharge dialog itself, not the popup created below.
                dismiss();
            }
        });

        Dialog report = new Dialog(view.getContext());
        report.setContentView(pop);

        report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup uses the menuPop animation style, unlike the reportAnimation style used by
        // this dialog.
        report.getWindow().getAttributes().windowAnimations = R.style.menuPop;
        report.show();
    }
}
