/*
 * Builds the sign-up screen: it reads a phone number from the launching intent, shows a horizontal
 * strip of featured users, loads a country list from the server, and collects name, password,
 * birth date and gender. onCreate wires the views and starts two POST requests. Their callbacks
 * fill fprofiles and countryNames and then refresh the matching adapters. The country callback
 * also picks a default country by matching each sortname against the SIM or network ISO code.
 * Pressing Register runs validate, posts the form, stores the returned user data and moves on to
 * the random search screen.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.jalvarex.pinpalsdating.Utils.Utilities;
import com.google.gson.reflect.TypeToken;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity {

    /**
     * String array extra from the launching intent; only its first element, the phone number, is
     * read.
     */
    String[] data;

    String phone;
    SearchableSpinner ButtonOpt;
    SearchableSpinner countries;
    public ArrayAdapter<String> countriesAdapter;
    String[] countryNames;
    String countryID;
    /**
     * One-based spinner position of the chosen country, as a string, sent as country_id; it stays
     * null until a selection event sets it.
     */
    String countryCode;
    String[] countrySortname;
    String name;
    String locale;
    String[] stateNames;
    String stateID;
    String [] stateCodes;
    String selectedStateCode;
    /**
     * Position of the first country whose sortname contains locale, or -1 when none matches;
     * reinstatiateAdapter uses it as the initial selection.
     */
    int index;
    /**
     * Four-digit year string taken once in onCreate; updateLabel subtracts the picked birth year
     * from it.
     */
    String CurrentYear;
    public ArrayAdapter<String> statesAdapter;
    int age;
    String selectedDate;
    String [] explosion;
    int explodedYear;
    Button btnRegister;
    String password, gender, about, email;
    Spinner dropdown;
    SearchableSpinner states;
    AppSettings appSettings;

    EditText editTextName, editTextPassword, editTextNumber, editTextEmail, editTextAbout, datePicker;

    /**
     * Holds the picked birth date, so the dialog opens on today the first time and on the last
     * picked date after that.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date ;

    private Type collectionType;
    private FeaturedUsersAdapter fadapter;
    /**
     * Backing list shared with fadapter; the featured-users callback appends to it in place, so
     * the adapter shows new rows once notified.
     */
    private List<User> fprofiles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = extras.getStringArray("data");
            if (data != null) {
                // Becomes the phone field of the registration form; it stays null when the extra
                // or array is absent.
                phone = data[0];

            }

        }
        // Uppercase two-letter ISO code, or null; the country callback uses it to choose the
        // default spinner entry.
        locale  = getCountryBasedOnSimCardOrNetwork(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewFeaturedUsers) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        fadapter = new FeaturedUsersAdapter(this, fprofiles );
        fadapter.setClickListener(new FeaturedUsersAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        Intent intent = getIntent();
        // Defaults to "0" when the intent has no "country_id" extra. register sends the country
        // picked in the spinner (countryCode) instead.
        countryID = String.valueOf(intent.getIntExtra("country_id", 0));
        // The adapter is attached before getFeaturedUsers runs, so the notifyDataSetChanged in its
        // callback refreshes a list that is already on screen.
        recyclerView.setAdapter(fadapter);
        getFeaturedUsers();

        CurrentYear = (new SimpleDateFormat("yyyy", Locale.getDefault())).format(new Date());
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // updateLabel turns the stored date into the field text and the computed age.
                updateLabel();
            }

        };


        datePicker = (EditText) findViewById(R.id.datePicker);
        // Each tap opens a new dialog seeded from myCalendar; the date listener writes the choice
        // back into it.
        datePicker.setOnClickListener(v -> new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show());

        dropdown = (Spinner)findViewById(R.id.genderOpt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dropdown.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
            // Position 0 is a placeholder; validate rejects any selection whose text contains it.
            String[] items = new String[]{"Select Gender", "Male", "Female"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item, items);
        dropdown.setAdapter(adapter);
        // At this point the selection is still the placeholder; register reads the spinner again
        // when it builds the form.
        gender = dropdown.getSelectedItem().toString();
        /**
         * getCountries
         */

        countryNames = new String[]{"Nigeria","Loading..."};
        // Two-item list shown until the countries response arrives; a selection here already sets
        // countryCode to "1" or "2".
        countries =  (CustomSearchableSpinner) findViewById(R.id.countries);
        countriesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countryNames);
        countries.setAdapter(countriesAdapter);

        countries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking the third entry, position 2, gives countryCode "3".
                countryCode  = String.valueOf(countries.getSelectedItemPosition() +1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //----------------------  Get countries
        try {
            Bridge
                    .post(Request.api+"/appManager/getCountries")
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(Response response, String model, BridgeException e) {
                            if(e == null){
                                // SUCCESSFUL REQUEST

                                loading.dismiss();
                                String respons = response.asString();
                                String msg = ResponseUtility.getData(respons);
                                System.out.println(msg);
                                if (ResponseUtility.isSuccessful(respons)){

                                        try{
                                            String allPlacesData = ResponseUtility.getData(response.asString());

                                            JSONArray allPlaces = new JSONArray(allPlacesData);
                                            // Kept for the search options dialog.
                                            getSharedPreferences(Utilities.COUNTRIES, MODE_PRIVATE).edit().putString("countries", allPlacesData).apply();
                                            // Both arrays are rebuilt to the response length; an
                                            // element without name or sortname makes getString
                                            // throw, and the catch below leaves the spinner on its
                                            // placeholder list.
                                            countryNames = new String[allPlaces.length()];
                                            countrySortname = new String[allPlaces.length()];
                                            for (int i = 0; i < allPlaces.length(); i++) {
                                                JSONObject country = allPlaces.getJSONObject(i);
                                                countryNames[i] = country.getString("name");
                                               countrySortname[i]  = country.getString("sortname");

                                            }


                                            // Linear scan that stops at the first match; with
                                            // locale "NG", a sortname "NG" sets index to that
                                            // entry's position.
                                            index =  -1;
                                            for (int i=0;i<countrySortname.length;++i) {
                                                // locale is null when neither SIM nor network country is available
                                                if(locale != null && countrySortname[i] != null && countrySortname[i].contains(locale)){
                                                    index= i;
                                                    break;
                                                }
                                            }

                                            // Swaps the placeholder list for the loaded names and
                                            // applies index as the selection.
                                            reinstatiateAdapter();

                                        } catch (JSONException j) {
                                          j.printStackTrace();
                                        }catch (Exception s){
                                            s.printStackTrace();

                                        }

                                    }else{
                                    String failedMsg = response.asString();
                                    System.out.println(failedMsg);
                                    // A server-side failure shows the server's own message for a
                                    // long toast.
                                    String message = ResponseUtility.getMessage(respons);
                                    Notification.show(RegistrationActivity.this, message, Toast.LENGTH_LONG, Notification.ERROR);
                                }

                            }else{
                                // Transport failures report only a generic connectivity message;
                                // the country list stays at its placeholders.
                                loading.dismiss();
                                Notification.show(RegistrationActivity.this, "An error occurred loading other countries code.   Please confirm you have " +
                                        "internet access and try again", 1, Notification.ERROR);
                                // ERROR

                            }

                        }
                    });
        } catch (Exception s){
            s.printStackTrace();
        }

        editTextName = (EditText) findViewById(R.id.editTextName);
        // Read before the user types, so name and password hold the initial field text; register
        // reads the EditTexts directly instead.
        name = String.valueOf(editTextName.getText());
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        password =  String.valueOf(editTextPassword.getText());

        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

    }

    /**
     * Validates the form and submits the registration
     */
    public void register(){


        // validate has already marked every bad field, so returning here is all that is needed.
        if (!validate()) {
            return;
        }

        try {
            // Dismissed in the response callback, or in the catch if building the request throws.
            loading.show();

            // "age" carries the MM/dd/yyyy text shown in datePicker, not the computed age; gender
            // is re-read here and also stored back into the field.
            Form f = new Form()
                    .add("age", String.valueOf(datePicker.getText()))
                    .add("password", editTextPassword.getText().toString())
                    .add("gender", gender = dropdown.getSelectedItem().toString())
                    .add("phone", phone)
                    .add("country_id", countryCode)
                    .add("password", editTextPassword.getText().toString())
                    .add("name", editTextName.getText().toString());

            Bridge
                    .post(Request.api+"/register")
                    .body(f)
                    .asString((response, model, e) -> {
                        System.out.println("---------------------------- E "+ (e != null ? e.getMessage() : response.asString()));
                        loading.dismiss();
                        if(e != null){
                            Notification.show(RegistrationActivity.this,
                                    "A network error occurred",
                                    1, Notification.ERROR);
                        }else{
                            // On success the returned data is stored as the current user, and
                            // finish removes this screen so back does not return to it.
                            if (ResponseUtility.isSuccessful(response.asString())){
                                String message = ResponseUtility.getMessage(response.asString());
                                String data = ResponseUtility.getData(response.asString());
                                user.storeUser(data);
                                navigate(new RandomSearchActivity());
                                finish();

                            }else{
                                Notification.show(RegistrationActivity.this,
                                        ResponseUtility.getMessage(response.asString()),
                                        1, Notification.ERROR);
                            }
                            System.out.println(response.asString());
                        }
                    });

        } catch (Exception s){
            // Hides the spinner when the request cannot even be started, because no callback will
            // run then.
            loading.dismiss();
            s.printStackTrace();

        }

        }

    /**
     * Every check runs without an early return, so all invalid inputs are flagged in one pass; the
     * country choice is not checked.
     */
    public boolean validate() {
        boolean valid = true;

        // Names must be 1 to 32 characters; a 33-character name fails.
        if (editTextName.getText().toString().isEmpty() || editTextName.getText().toString().length() > 32) {
           editTextName.setError("Please enter a valid name");
            valid = false;
        }

         if (editTextPassword.getText().toString().isEmpty() ) {
           editTextPassword.setError("Please enter a valid password");
            valid = false;
        }


        if (datePicker.getText().toString().isEmpty() ){
            datePicker.setError("Please enter a valid age");
            valid = false;
        }

        // Rejects the placeholder item, whose text is "Select Gender".
        if (dropdown.getSelectedItem().toString().contains("Select Gender")){

            Notification.show(this, "Please select your Gender", Notification.ERROR);
                valid = false;
        }


        return valid;
    }


    private void updateLabel() {
        String myFormat = "MM/dd/yyyy";
        // Locale.US keeps the digits and slashes fixed, so the split below always yields month,
        // day and year in that order.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        selectedDate = sdf.format(myCalendar.getTime());
        explosion = selectedDate.split("/");
        explodedYear = Integer.parseInt(explosion[2]);
        // Only years are compared: a birth year 30 below CurrentYear gives age 30 even if the
        // birthday has not come yet this year.
        age = Integer.parseInt(CurrentYear) - explodedYear;
        datePicker.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Tries the SIM's country first, then the network's country when the phone type is not CDMA,
     * accepting only two-letter codes; returns null otherwise or when any call throws.
     */
    private static String getCountryBasedOnSimCardOrNetwork(Context context) {
        try{
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toUpperCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
            return null;
        }catch (Exception s){
            s.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new adapter over the loaded countryNames and re-attaches a listener with the same
     * one-based mapping as onCreate.
     */
    void reinstatiateAdapter(){
        countries =  (CustomSearchableSpinner) findViewById(R.id.countries);
        countriesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countryNames);
        countries.setAdapter(countriesAdapter);

        // index is -1 when no sortname matched locale.
        countries.setSelection(index);

        countries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countryCode  = String.valueOf(countries.getSelectedItemPosition() +1);
                System.out.println(countryCode + " -=-=-=-=-=-=-=-=-=COUNTRY CODE SELECTED");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Function to get featured Users
     */
    public void getFeaturedUsers(){


        try {

            // Both timeouts are set well above the other requests here, which use Bridge's
            // defaults.
            Bridge
                    .post(Request.api+"/browse/featuredUsers")
                    .connectTimeout(200000)
                    .readTimeout(200000)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(Response response, String model, BridgeException e) {
                            if(e == null){
                                // SUCCESSFUL REQUEST

                                String respons = response.asString();
                                String msg = ResponseUtility.getData(respons);
                                if (ResponseUtility.isSuccessful(respons)){
                                    // The response data is parsed as a JSON list of User and
                                    // appended to fprofiles, which the adapter already holds.
                                    collectionType = new TypeToken<List<com.jalvarex.pinpalsdating.Models.User>>(){}.getType();
                                    fprofiles.addAll(gson.fromJson(msg, collectionType) );
                                    fadapter.notifyDataSetChanged();


                                }else{
                                    String failedMsg = response.asString();
                                    System.out.println(failedMsg);
                                    String message = ResponseUtility.getMessage(respons);
                                    Notification.show(RegistrationActivity.this, message, Toast.LENGTH_LONG, Notification.ERROR);
                                }

                            }else{
                                // ERROR
                                System.out.println("================ ERROR GETTING FEATURED USERS ================ "+ e.getMessage());

                            }

                        }

                    });


        } catch (Exception s){
            s.printStackTrace();
        }


    }
}
