/*
 * Signs a user in with a password posted to the app's login endpoint. On success it stores the
 * returned user and opens the random search screen. onCreate binds the password field and builds a
 * Google Sign-In client that requests the email address. onLoginClick then posts the form
 * asynchronously through Bridge and handles the outcome in the callback, re-serialising the
 * server's data payload with the inherited gson before storing it.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.Form;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {


   @BindView(R.id.editTextPassword)
   EditText editTextPassword;
   private GoogleApiClient googleApiClient;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_login);
      ButterKnife.bind(this);
      // Configure Google Sign In
      GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

      // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle and
      // reports failures to onConnectionFailed below.
      googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
   }

   @Override
   public void onConnectionFailed(ConnectionResult connectionResult) {

   }

   @OnClick(R.id.sign_in_button)
   public void onLoginClick(View view) {
      try {
            // Attach the recently inputted password to the form
          Form form = new Form().add("password", editTextPassword.getText().toString());
          Bridge.post(Request.api + "/login")
                    .body(form)
                    .asString((resp, body, error) -> {
                        // The callback runs after the request completes; a non-null error means
                        // there is no usable response, so it reports a connection problem and
                        // returns before touching resp.
                        if (error != null) {
                           Notification.show(this,"Please check your internet connection",Toast.LENGTH_LONG,Notification.ERROR);
                           return;
                        }
                        String response = resp.asString();
                        // ResponseUtility reads the success flag, the data and the message from
                        // the same raw body string, so both branches parse what the server
                        // returned.
                        if (ResponseUtility.isSuccessful(response)) {
                           String data = ResponseUtility.getData(resp.asString());

                           User loggedInUser = gson.fromJson(data, User.class);
                           // The user is persisted as JSON before navigating, so the next screen
                           // can read it.
                           user.storeUser(gson.toJson(loggedInUser));

                           navigate(new RandomSearchActivity());
                        } else {
                           String err = ResponseUtility.getMessage(resp.asString());
                           Notification.show(this, err, Toast.LENGTH_LONG, Notification.ERROR);
                        }
                      System.out.println(resp.asString());

                    });
        } catch (Exception ex) {
            // Exceptions raised while building or sending the request are printed here, and no
            // message is shown to the user.
            ex.printStackTrace();
        }

   }
}
