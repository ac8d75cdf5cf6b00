/*
 * Lets the user pick a dialling code and type a phone number, then asks the server whether that
 * number is known. On creation it fills the code spinner with a two-entry placeholder, starts one
 * request for the country list and one for featured users, and wires the proceed button. The
 * country reply replaces withPlus and rebuilds the spinner through reinstatiateAdapter, while the
 * selection listener keeps selectedCountryCode current for the click handler. Proceed joins
 * selectedCountryCode with the checked number, posts it to verifyPhone, and opens LoginActivity
 * when the success message contains "your password", or RegistrationActivity after a delay when
 * the reply is unsuccessful.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.jalvarex.pinpalsdating.Adapters.FeaturedUsersAdapter;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.CustomSearchableSpinner;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.PinPalsLoadingDialog;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.jalvarex.pinpalsdating.Utils.Utilities;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePasswordActivity extends BaseActivity{


    Button btnProceed;
    EditText  editTextNumber;
    /**
     * Set by numberVerification to the +234 number with one leading zero removed; copied into
     * localNumber only when that check passes.
     */
    String formatedNumber;
    /**
     * Number part sent to the server and passed to the next screen, always prefixed there by
     * selectedCountryCode.
     */
    String localNumber;
    /**
     * Raw text of the number field, read again on each proceed click.
     */
    String enteredNumber;
    public ArrayAdapter<String> countriesAdapter;
    public    PinPalsLoadingDialog loading;
    /**
     * Shared with fadapter: getFeaturedUsers appends to this same list, so the adapter sees new
     * users after notifyDataSetChanged.
     */
    private List<User> fprofiles = new ArrayList<>();
    private FeaturedUsersAdapter fadapter;
    private Type collectionType;
    /**
     * Phone codes in the order the server returns them; withPlus holds the same codes with a "+"
     * prefix, so index i in both refers to the same country.
     */
    String[] countryCode;
    /**
     * One-element parameter array built for navigateWithParams.
     */
    String[] data;
    String[] withPlus;
    /**
     * Text of the spinner's selected item, such as "+234"; it stays null until the selection
     * listener first fires.
     */
    String selectedCountryCode;

    AppSettings appSettings;
    CustomSearchableSpinner spinnerCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_number);

        loading = new PinPalsLoadingDialog(CreatePasswordActivity.this);
btnProceed = findViewById(R.id.btnProceed);
editTextNumber=findViewById(R.id.editTextNumber);



 spinnerCountryCode =  findViewById(R.id.spinnerCountryCode);
 // Placeholder list shown until the country reply arrives; position 0 is "+234", so a usable code
 // can be selected before then.
 withPlus = new String[]{"+234","Loading..."};

countriesAdapter = new ArrayAdapter<String>(CreatePasswordActivity.this,
        android.R.layout.simple_spinner_dropdown_item, withPlus);
spinnerCountryCode.setAdapter(countriesAdapter);
spinnerCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the displayed item text rather than using the position, so the value is
                // the code string itself.
                selectedCountryCode = spinnerCountryCode.getSelectedItem().toString();
                                }

            @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                 });
       // Each branch of the country callback dismisses this dialog.
       loading.show();

       loading.setCanceledOnTouchOutside(true);

      // Success is judged by ResponseUtility.isSuccessful on the body text; error is non-null only
      // for transport failures.
      Bridge.post(Request.api + "/appManager/getCountries")
        .asString(new ResponseConvertCallback<String>() {
            @Override
            public void onResponse(Response response, String toReturn, BridgeException error) {
                    if (error == null) {


                        loading.dismiss();

                          String   r = response.asString();
                        String data =   ResponseUtility.getData(r);
                        System.out.println(data);

                                                if (ResponseUtility.isSuccessful(r)) {

                                                    try {

                                                        String stringResponse = ResponseUtility.getData(response.asString());
                                                        // Expects the data to be a JSON array of objects
                                                        // with a "phonecode" key; a parse error or a missing
                                                        // key is caught below, and withPlus and the spinner
                                                        // then keep the placeholder list.
                                                        JSONArray jsonArray = new JSONArray(stringResponse);
                                                        // Kept for the search options dialog.
                                                        getSharedPreferences(Utilities.COUNTRIES, MODE_PRIVATE).edit().putString("countries", stringResponse).apply();
                                                        countryCode = new String[jsonArray.length()];

                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                            countryCode[i] = jsonObject.getString("phonecode");

                                                        }  withPlus = new String[countryCode.length];
                                                        for (int i = 0; i < countryCode.length; i++) {
                                                            withPlus[i] = "+"+countryCode[i];

                                                        }

                                                        // A new adapter is needed because the old one was
                                                        // built on the previous array; reassigning withPlus
                                                        // alone would not change what the spinner shows.
                                                        reinstatiateAdapter();


                                                    }



                                                            catch(JSONException e){
                                                            e.printStackTrace();
                                                                            }
                                                } else {
                                                                            System.out.println(response.asString());
                                                                          String message =   ResponseUtility.getMessage(r);

                                                    Notification.show(CreatePasswordActivity.this, message, Toast.LENGTH_LONG, Notification.ERROR);

                                                                        }

                                            } else {

                        loading.dismiss();
                        System.out.println("================ ERROR DEY================ " + error.getMessage());

                        // On a network failure the placeholder list stays, so "+234" is the only
                        // real code offered.
                        Notification.show(CreatePasswordActivity.this, "An error occurred loading other countries code.   Please confirm you have internet access and try again", Toast.LENGTH_LONG, Notification.ERROR);
                }
            }
        });

btnProceed.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
         enteredNumber = editTextNumber.getText().toString();
        // A +234 number that passes uses its form with the leading zero stripped; one that fails
        // was already refused by numberVerification. A number under any other code is accepted
        // as typed when it is 10 to 15 characters long.
        if (numberVerification()) {
            localNumber = formatedNumber;
        } else if (selectedCountryCode.contains("+234")) {
            return;
        } else {
            // For example, under "+44" the text "7911123456" has length 10 and is sent as
            // "+447911123456".
            if (enteredNumber.length() >= 10 && enteredNumber.length() <= 15) {
                localNumber = enteredNumber;
            } else {
                Notification.show(CreatePasswordActivity.this, "Invalid Phone number", Toast.LENGTH_LONG, Notification.ERROR);
                return;
            }}
          try {
                      // The dialog is shown again for the verify request and dismissed in every
                      // callback branch or in the catch below.
                      loading.show();
                      loading.setCanceledOnTouchOutside(true);
              Form form = new Form();
              // The code and number are joined, e.g. "+234" and "8012345678" give
              // "+2348012345678"; this same string is later passed to login or registration.
              form.add("phone", selectedCountryCode+localNumber);
              Bridge.post(Request.api + "/verifyPhone")
                      .body(form)
                      .asString(new ResponseConvertCallback<String>() {
                          @Override
                          public void onResponse(Response response, String toReturn, BridgeException error) {
                              if (error != null) {
                                  //show a toast of a network error to user

                                  loading.dismiss();
                                  Notification.show(CreatePasswordActivity.this, "A network error occurred", Toast.LENGTH_LONG, Notification.ERROR);


                              } else {
                                  loading.dismiss();
                                  if (ResponseUtility.isSuccessful(response.asString())) {

                               String message =       ResponseUtility.getMessage(response.asString());
                                      // Only a success message containing "your password" opens
                                      // LoginActivity; any success message is then shown as a
                                      // toast.
                                      if (message.contains("your password")) {
                                  Intent i = new Intent(CreatePasswordActivity.this, LoginActivity.class);
                                   Bundle bundle = new Bundle();
                                  // The full number is passed to LoginActivity under the
                                  // "username" key.
                                  bundle.putString("username", selectedCountryCode+localNumber);
                                  i.putExtras(bundle);
                                  CreatePasswordActivity.this.startActivity(i);
                                  CreatePasswordActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

                                  }  Notification.show(CreatePasswordActivity.this, message, Toast.LENGTH_LONG, Notification.SUCCESS);

                                  } else {
                                      String message = ResponseUtility.getMessage(response.asString());
                                      // Any unsuccessful verifyPhone reply leads, after 2300 ms,
                                      // to RegistrationActivity with the full number as the only
                                      // element of data.
                                      new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {

                                              data = new String[1];
                                              data[0] = selectedCountryCode+localNumber;

                                              navigateWithParams(new RegistrationActivity(),data);

                                          }
                                      }, 2300);
                                  }
                              }
                          }

                      });

                          } catch (Exception e) {
                              // Covers exceptions thrown while the form and request are built, so
                              // the dialog does not stay on screen.
                              loading.dismiss();
                         e.printStackTrace();
                          }


                          }
        });


        // Horizontal strip of featured users backed by fprofiles; its click listener does nothing.
        RecyclerView recyclerView2 = findViewById(R.id.recyclerViewFeaturedUsers);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fadapter = new FeaturedUsersAdapter(this, fprofiles);
        fadapter.setClickListener(new FeaturedUsersAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                     }
        });
        recyclerView2.setAdapter(fadapter);
         // Called after the adapter is attached so the refresh in the callback has a list to
         // update.
         getFeaturedUsers();

        }

    /**
     * Posts to browse/featuredUsers with 200000 ms connect and read timeouts; on success the data
     * is parsed as a list of User with the activity's gson instance and appended to fprofiles, a
     * server failure shows its message, and a network error is only logged.
     */
    public void getFeaturedUsers() {
          try {


                          Bridge.post(Request.api + "/browse/featuredUsers")

                    .connectTimeout(200000)
                    .readTimeout(200000)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(Response response, String toReturn, BridgeException error) {
                            if (error == null) {

                                String r = response.asString();
                                String data = ResponseUtility.getData(r);

                                                if (ResponseUtility.isSuccessful(r)) {
                                                    collectionType = new TypeToken<List<User>>() {
                                                    }.getType();
                                                    // Appends rather than replaces, so each call adds to
                                                    // the users already shown.
                                                    fprofiles.addAll((ArrayList<User>) gson.fromJson(data, collectionType));
                                                    fadapter.notifyDataSetChanged();

                                            } else {

                                                System.out.println(response.asString());

                                                String m = ResponseUtility.getMessage(r);

                                                Notification.show(CreatePasswordActivity.this, m, Toast.LENGTH_LONG, Notification.ERROR);

                                            }
                                } else {
                                             System.out.println("================ ERROR GETTING FEATURED USERS ================ " + error.getMessage());

                                          }

                            }
                        });


         } catch (Exception e) {
                    e.printStackTrace();
              }
            }

                /**
                 * Applies only when the selected code contains "+234". One leading zero is dropped
                 * and exactly 10 digits must remain, e.g. "08012345678" becomes "8012345678",
                 * which is accepted. For other codes it returns false without a message.
                 * selectedCountryCode and enteredNumber must be set before calling.
                 */
                boolean numberVerification(){

                if (selectedCountryCode.contains("+234")) {

                    formatedNumber = enteredNumber;
                    // The isEmpty check keeps charAt(0) from throwing on empty input; empty text
                    // stays empty and fails the length check.
                    if (!formatedNumber.isEmpty() && formatedNumber.charAt(0) == '0') {
                        // replaceFirst removes the first '0', which is the leading one since
                        // charAt(0) was just checked; "08012345678" (11 chars) becomes
                        // "8012345678" (10).
                        formatedNumber = enteredNumber.replaceFirst("0", "");
                    }
                    if (formatedNumber.length() != 10) {
                        Notification.show(CreatePasswordActivity.this, "Invalid Phone number", Toast.LENGTH_LONG, Notification.ERROR);
                        return false;
                    }
                    return true;
                }

                    return false;
            }

        /**
         * Binds the loaded withPlus array to a new adapter, selects index 159 and registers the
         * same listener logic, so selectedCountryCode follows the new list.
         */
        void reinstatiateAdapter(){
        countriesAdapter = new ArrayAdapter<String>(CreatePasswordActivity.this,
                android.R.layout.simple_spinner_dropdown_item, withPlus);
        spinnerCountryCode.setAdapter(countriesAdapter);
        spinnerCountryCode.setSelection(159);

        spinnerCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCountryCode = spinnerCountryCode.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    }
