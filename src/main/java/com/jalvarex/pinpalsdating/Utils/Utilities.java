package com.jalvarex.pinpalsdating.Utils;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.Form;
import com.google.gson.Gson;

public class Utilities {
    public static final String RECEIVER_EXTRAS = "RECEIVER_EXTRAS";
    public static final String COUNTRIES = "COUNTRIES";
    /**
     * Builds a new User helper on each call and returns its model.
     */
    public static com.jalvarex.pinpalsdating.Models.User me(Context context){
        User user_ = new User(context);
        return user_.getUserModel();
    }

    /**
     * Fetches a full profile behind a blocking loading dialog. userInterface is called only when
     * the server reports success; otherwise the user is shown the error.
     */
    public static void getUserProfileFromServer(Context context, int profile_id, UserInterface userInterface){
        final PinPalsLoadingDialog progressDialog = new PinPalsLoadingDialog(context);
        com.jalvarex.pinpalsdating.Models.User userModel = new com.jalvarex.pinpalsdating.Models.User();
        Form form;
        try{
            form = new Form();
            form.add("user_id",me(context).user_id);
            form.add("token",me(context).token);
            form.add("profile_id",profile_id);

            progressDialog.show();
            Bridge.post(Request.api+"/profile/getFullProfile")
                    .body(form)
                    .readTimeout(600000)
                    .connectTimeout(600000)
                    .asString((response,output, e) -> {
                        // The dialog is dismissed first on every reply path, including errors.
                        progressDialog.dismiss();
                        System.out.println("================ SERVER RES "+(e != null ? e.getMessage() : response.asString()));
                        if (e != null) {
                            System.out.println("============= ERROR ============= "+e.getMessage());
                            Notification.show(context, "A network error occurred", Toast.LENGTH_LONG, Notification.ERROR);
                        }else{
                            if(!ResponseUtility.isSuccessful(response.asString())){
                                String message = ResponseUtility.getMessage(response.asString());
                                Notification.show(context, message, Toast.LENGTH_LONG, Notification.ERROR);
                            }else{
                                // FETCH USER PROFILE AS JSON STRING
                                String result = ResponseUtility.getData(response.asString());
                                // LOAD IT TO USER MODEL
                                com.jalvarex.pinpalsdating.Models.User user = new Gson().fromJson(result, com.jalvarex.pinpalsdating.Models.User.class);
                                // NOW, PASS IT TO INTERFACE
                                userInterface.onUserGotten(user);
                            }
                        }
                    });
        }catch (Exception e){
            // An exception while building the form or posting also dismisses the dialog.
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }
}
