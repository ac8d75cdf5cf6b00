/*
 * Prompts for a one-time password that confirms a transfer payment. It posts the password, the
 * transaction reference and tid to the transfer OTP validation endpoint. All setup happens in the
 * constructor: the layout is set, the window is sized relative to the screen, and the confirm
 * button is wired to check the input, show a spinner and send the request. Callers must fill the
 * public tid and transactionReference fields before the user confirms, because they are read at
 * click time. On a successful response the dialog is hidden after a notification; otherwise the
 * message inside the response data is shown.
 */
package com.jalvarex.pinpalsdating.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.Form;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.PinPalsLoadingDialog;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;

import org.json.JSONObject;

public class OTPDialog extends Dialog {

    private final TextView txtTitle;
    private Button btnConfirm;
    private final Context context;
    public PinPalsLoadingDialog loading;
    EditText editTxtOTP;
    public String tid, transactionReference, amount;

    public OTPDialog(Context context) {
        super(context);

        this.context = context;
        loading = new PinPalsLoadingDialog(context);

        setContentView(R.layout.dialog_otp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The window takes 90% of the screen width and 80% of its height, truncated by the int
        // cast; a 1080×1920 display gives a 972×1536 window.
        this.getWindow().setLayout(((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9)), ((int) (context.getResources().getDisplayMetrics().heightPixels * 0.8)));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));




        txtTitle = findViewById(R.id.txtTitle);
        btnConfirm = findViewById(R.id.btnConfirm);
        editTxtOTP = findViewById(R.id.editTxtOTP);

        this.btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            String otp = editTxtOTP.getText().toString();
            // Input shorter than four characters only flags the field and sends nothing: "123"
            // shows the error, while "1234" is posted.
            if (otp.length() < 4){
                editTxtOTP.setError("The OTP must be at least 4 characters");
            }else {
                loading.show();
                try {
                    Form form = new Form().add("flwRef", transactionReference)
                            .add("otp", otp)
                            .add("tid", tid);
                    Bridge.post(Request.api+"transfer/otp/validation").body(form)
                            .asString((response, content, error) -> {
                                // The spinner is hidden for every outcome before the error and
                                // content checks.
                                loading.hide();
                                // On a network error the callback returns with no message to the
                                // user.
                                if (error != null) return;
                                if (content != null){

                                    if (ResponseUtility.isSuccessful(content)){
                                        try {
                                            Notification.show(context, "You account has been upgraded.", Notification.SUCCESS);
                                            // hide() makes the window invisible without dismissing
                                            // it, so the same instance can be shown again.
                                            hide();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }else{
                                        try {
                                            // The response's data part is parsed as JSON, and its
                                            // "message" string is displayed. A missing field or
                                            // bad JSON is only printed.
                                            String data = ResponseUtility.getData(content);
                                            JSONObject jsonObject = new JSONObject(data);
                                            String message = jsonObject.getString("message");
                                            Notification.show(context, message + "", Notification.SUCCESS);
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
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
    public void show() {
        super.show();
    }

    public void show(String id){
        show();
    }
}
