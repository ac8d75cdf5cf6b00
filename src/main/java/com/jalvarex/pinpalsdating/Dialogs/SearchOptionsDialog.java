/*
 * Shows a dialog for editing random-search filters: age range, country, gender, and whether
 * profiles must have a picture. The constructor does all the setup. It sizes the window to 90% by
 * 80% of the screen, fills the country spinner from a JSON list cached in the COUNTRIES
 * preferences, and restores the last saved options stored in AppSettings under "search_options".
 * Pressing search turns the form back into a SearchOptions object and stores it as JSON under the
 * same key. It then empties the host RandomSearchActivity's profile list, saves that empty list
 * under "profiles", and closes. The dialog must be created from a RandomSearchActivity, because
 * the click handler casts its context to one.
 */
package com.jalvarex.pinpalsdating.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalvarex.pinpalsdating.Activities.RandomSearchActivity;
import com.jalvarex.pinpalsdating.Models.SearchOptions;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.CustomSearchableSpinner;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.google.gson.Gson;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchOptionsDialog extends Dialog {

    private final Context context;
    Button btnSearch;
    int userId;
    com.jalvarex.pinpalsdating.Utils.User user;
    private final User me;
    private final EditText maxAge;
    private final EditText minAge;
    private final AppSettings app;
    private final CustomSearchableSpinner spinnerCountries;
    private final ArrayAdapter<String> countryAdapter;
    private SearchableSpinner spinnerChannels;
    public String[] states;
    Spinner statedrop;
    Spinner countrydrop;

    String countryCode;
    String stateCode;
    String token;
    String gender;


    public SearchOptionsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.activity_search_options);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Screen size is read as doubles so the scaling is done before truncating to int; for
        // example, a 1080-pixel-wide screen gives a 972-pixel dialog.
        double width = context.getResources().getDisplayMetrics().widthPixels;
        double height = context.getResources().getDisplayMetrics().heightPixels;
        getWindow().setLayout((int) (width * 0.9), (int) (height * 0.8));
        getWindow().getAttributes().windowAnimations = R.style.reportAnimation;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        me = new User();
        user = new com.jalvarex.pinpalsdating.Utils.User(context);
        app = new AppSettings(context);
        Gson gson = new Gson();
        minAge = (EditText) findViewById(R.id.editTextMinAge);
        maxAge = (EditText) findViewById(R.id.editTextMaxAge);
        spinnerCountries = (CustomSearchableSpinner) findViewById(R.id.countrydrop);
        countryAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        spinnerCountries.setAdapter(countryAdapter);

        try {

            // The cache holds a JSON array of objects, each with a "name". If nothing is cached,
            // the adapter stays empty and no "Any" row is added. A parse error is only logged, and
            // any names added before it stay in the spinner.
            SharedPreferences preferences = context.getSharedPreferences("COUNTRIES", Context.MODE_PRIVATE);
            String pref  =  preferences.getString("countries",null);
            if(pref != null){
                JSONArray countries = new JSONArray(pref);
                for (int i = 0; i < countries.length(); i++) {
                    countryAdapter.add(countries.getJSONObject(i).getString("name"));
                }
                // "Any" is inserted at index 0 after the loop, which shifts every country down
                // one, so the first country sits at position 1.
                countryAdapter.insert("Any", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        statedrop = (Spinner) findViewById(R.id.statedrop);
        CheckBox checkBoxShowOnlyUsersWithDP = (CheckBox) findViewById(R.id.chkDP);
        RadioGroup radio_group_gender = (RadioGroup) findViewById(R.id.radio_group_gender);

        if (app.get("search_options") != ""){
            SearchOptions searchOptions = gson.fromJson(app.get("search_options"),SearchOptions.class);
            // The stored country_id is the spinner position plus one (see the save step), so
            // subtracting one selects the same row again; for example, a saved "6" selects
            // position 5.
            int country = Integer.valueOf(searchOptions.country_id);

            minAge.setText(String.valueOf(searchOptions.minAge));
            maxAge.setText(String.valueOf(searchOptions.maxAge));
            spinnerCountries.setSelection(country - 1);
            checkBoxShowOnlyUsersWithDP.setChecked(searchOptions.showOnlyUsersWithDP);

            // This local variable shadows the gender field. An exact "Male" selects male, any
            // value containing "Female" selects female, and everything else selects Any.
            String gender = searchOptions.gender;

            if (gender.equals("Male")){
                radio_group_gender.check(R.id.radioMale);
            } else if (gender.contains("Female")){
                radio_group_gender.check(R.id.radioFemale);
            } else {
                radio_group_gender.check(R.id.radioAny);
            }
        }

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)  {
                try {
                    // Gender is read when the button is clicked. Anything that is neither male nor
                    // female, including no selection, is saved as lowercase "any".
                    int selectId = radio_group_gender.getCheckedRadioButtonId();
                    if (selectId == R.id.radioMale) {
                        gender = "Male";
                    } else if (selectId == R.id.radioFemale) {
                        gender = "Female";
                    } else {
                        gender = "any";
                    }

                    SearchOptions options = new SearchOptions();


                    // The "Any" row is saved as "0". Every other row is saved as its position plus
                    // one; for example, position 3 is saved as "4".
                    if(spinnerCountries.getSelectedItem() != null && spinnerCountries.getSelectedItem().toString().equals("Any")){
                        options.country_id = "0";
                    } else {
                        options.country_id = String.valueOf(spinnerCountries.getSelectedItemPosition() + 1);
                    }

                    // Empty age boxes are written back as "0" so the parse below always gets
                    // digits. Text that is not a whole number throws in the parse and lands in the
                    // catch below, which leaves the dialog open with nothing saved.
                    if (minAge.getText().length() <= 0){
                        minAge.setText("0");
                    }

                    if (maxAge.getText().length() <= 0){
                        maxAge.setText("0");
                    }

                    options.minAge = Integer.parseInt(String.valueOf(minAge.getText()));
                    options.maxAge = Integer.parseInt(String.valueOf(maxAge.getText()));
                    options.gender = gender;
                    options.showOnlyUsersWithDP = checkBoxShowOnlyUsersWithDP.isChecked();

                    String s = gson.toJson(options);
                    app.put("search_options",s);

                    // The cached profiles are cleared and the empty list is persisted so the next
                    // search starts from the new options. A host that is not a
                    // RandomSearchActivity throws ClassCastException here, which is caught below
                    // after the options have already been saved.
                    RandomSearchActivity random = (RandomSearchActivity) context;
                    random.profiles.clear();
                    app.put("profiles", gson.toJson(random.profiles));

                    dismiss();

                    Notification.show(context,"Search Options successfully updated", Toast.LENGTH_LONG,Notification.SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
