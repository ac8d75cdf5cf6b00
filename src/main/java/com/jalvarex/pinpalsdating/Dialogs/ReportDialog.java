/*
 * Lets the signed-in user report another profile by picking one of six reason options. The report
 * is sent as a multipart form with the user's id and token, the reported profile's id, the reason
 * and a message to the profile report endpoint. onCreate loads the current user and registers this
 * dialog as the click listener of all six option views. Tapping an option records its text as the
 * reason. The sixth option opens a second dialog for a typed message and posts from there, the
 * others post at once, and in every case this dialog is cancelled. The request's outcome is shown
 * as a notification.
 */
package com.jalvarex.pinpalsdating.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.MultipartForm;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.PinPalsLoadingDialog;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.google.gson.Gson;

public class ReportDialog extends Dialog implements
        android.view.View.OnClickListener {
    private User me;
    private AppSettings app;
    public User profile;
    private com.jalvarex.pinpalsdating.Utils.User user;
    private Notification notification;
    private PinPalsLoadingDialog loading;
    private Gson gson;
    TextView reportOptOne;
    TextView reportOptTwo;
    TextView reportOptThree;
    TextView reportOptFour;
    TextView reportOptFive;
    TextView reportOptSix;
    String reason = "";
    String message = "";
    public Context context;

    /**
     * The user passed here is the profile being reported; the signed-in user is loaded separately
     * in onCreate.
     */
    public ReportDialog(Context context, User user) {
        super(context);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
        this.context = context;
        this.profile = user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report_dialog);
        gson = new Gson();

        user = new com.jalvarex.pinpalsdating.Utils.User(context);
        // If reading the stored user fails, the user is logged out, me stays null and the dialog
        // carries on.
        try {
            me = user.getUserModel();
        } catch (Exception e) {
            e.printStackTrace();
            user.logOut();
        }
        app = new AppSettings(context);
        loading = new PinPalsLoadingDialog(context);

        reportOptOne = (TextView) findViewById(R.id.reportOptOne);
        reportOptOne.setOnClickListener(this);
        reportOptTwo = (TextView) findViewById(R.id.reportOptTwo);
        reportOptTwo.setOnClickListener(this);
        reportOptThree = (TextView) findViewById(R.id.reportOptThree);
        reportOptThree.setOnClickListener(this);
        reportOptFour = (TextView) findViewById(R.id.reportOptFour);
        reportOptFour.setOnClickListener(this);
        reportOptFive = (TextView) findViewById(R.id.reportOptFive);
        reportOptFive.setOnClickListener(this);
        reportOptSix = (TextView) findViewById(R.id.reportOptSix);
        reportOptSix.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The option's visible text becomes the reason sent to the server, so changing the layout
        // text changes what is reported.
        reason = String.valueOf(((TextView)view).getText());
        if (view == reportOptSix){
            extras(view);
        }else {
            makeReport();
        }
        // cancel runs straight after the request starts or the popup opens. The popup is a
        // separate Dialog and stays on screen, and the request callback still reaches this
        // dialog's context.
        cancel();
    }

    public void makeReport() {
        MultipartForm form = null;
        try {
            form = new MultipartForm().add("user_id", me.user_id)
                    .add("token", me.token)
                    .add("profile_id", profile.user_id)
                    .add("reason", reason).add("message",message);

            // The spinner is shown only after the form is built, and each callback branch hides
            // it.
            loading.show();
            Bridge.post(Request.api+"/profile/report").body(form)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override public void onResponse(Response response, String content, BridgeException error) {
                            if (error != null) {
                                loading.hide();
                                // Toast.LENGTH_LONG is passed as the duration argument of
                                // Notification.show.
                                Notification.show(ReportDialog.this.getContext(), "A network error occurred", Toast.LENGTH_LONG, Notification.ERROR);

                            } else {
                                if (ResponseUtility.isSuccessful(response.asString())) {
                                    loading.hide();

                                    Notification.show(ReportDialog.this.getContext(), "The profile has been submitted for review", Toast.LENGTH_LONG, Notification.SUCCESS);
                                } else {
                                    loading.hide();

                                    Notification.show(ReportDialog.this.getContext(), "Profile update failed try again", Toast.LENGTH_LONG, Notification.ERROR);
                                    System.out.println("An error occurred"+ response.asString());
                                }
                                System.out.println(response.asString());
                            }

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflating with attachToRoot false keeps the view detached, so it can become the content of
     * the new popup dialog. Its post button stores the typed text, sends the report and closes
     * only the popup.
     */
    public void extras(View view){
                LinearLayout layout = (LinearLayout) findViewById(R.id.report_extras);
                LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View pop = inflater.inflate(R.layout.report_extra, layout, false);
                EditText editText = pop.findViewById(R.id.editExtra);
                Button btn = pop.findViewById(R.id.postExtra);
        Dialog report = new Dialog(view.getContext());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // message must be set before makeReport reads it. reason already holds the
                        // sixth option's text, set by onClick.
                        message = String.valueOf(editText.getText());
                        makeReport();
                        report.dismiss();
                    }
                });

                report.setContentView(pop);

        report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        report.getWindow().getAttributes().windowAnimations = R.style.menuPop;
        report.show();
    }
}
