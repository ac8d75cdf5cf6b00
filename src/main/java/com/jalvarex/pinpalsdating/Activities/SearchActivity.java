/*
 * Lets a logged-in user search other profiles by name. onCreate reads user_id and token from the
 * stored user, binds a ListView to searchModel through FavouritesAdapter, and wires the search
 * button. Blank input only empties the list; any other input clears the old results and calls
 * search. search sends a GET with the encoded keyword and appends the parsed users to that same
 * list, then notifies the adapter.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.jalvarex.pinpalsdating.Adapters.FavouritesAdapter;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.jalvarex.pinpalsdating.Utils.User;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity{

    User user;
    String userId, token;
    View btnBack;
    Type collectionType;

    String nameOfUserSearchingFor;

    EditText searchText;
    Button seachBtn;

    FavouritesAdapter adapter;

    /**
     * Backing list shared with the adapter; search only appends, so callers clear it first.
     */
    ArrayList<com.jalvarex.pinpalsdating.Models.User> searchModel = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        CURRENT_ACTIVITY = ACTIVITY_SEARCH;

        user = new User(this);
        userId =  String.valueOf(user.getUserModel().user_id);
        token = user.getUserModel().token;


        btnBack =  findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didTapButton(v);
                onBackPressed();
            }
        });


        ListView resultList = findViewById(R.id.searcResultList);

        adapter = new FavouritesAdapter(this,searchModel );

        resultList.setAdapter(adapter);


        searchText = findViewById(R.id.searchText);
        seachBtn = findViewById(R.id.seachBtn);
        seachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                didTapButton(seachBtn);
                nameOfUserSearchingFor = searchText.getText().toString();
                // Whitespace-only input counts as blank and sends no request.
                if(!nameOfUserSearchingFor.trim().isEmpty()){
                    // Clearing before searching stops the results of successive searches from
                    // piling up, because search appends.
                    if(searchModel.size() >0) {
                        searchModel.clear();
                        adapter.notifyDataSetChanged();
                        search(nameOfUserSearchingFor);

                    }else{
                        search(nameOfUserSearchingFor);
                    }
                }else{
                    searchModel.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }


    void search(String keyword){
        System.out.println("================== SUCCESSFULLY ================= "+ keyword);


            try {

                loading.show();

                Bridge
                        .get(Request.api + "/profile/search?user_id="+userId+"&token="+token +"&q=" +URLEncoder.encode(keyword, "UTF-8")
                        )
                        .asString(new ResponseConvertCallback<String>() {
                            @Override
                            public void onResponse(Response response, String model, BridgeException e) {
                                // Hidden before the error check, so it goes away on both success
                                // and network failure.
                                loading.hide();
                                if (e == null) {
                                    // SUCCESSFUL REQUEST
                                    System.out.println("Successfully " + response.asString());
                                    if (ResponseUtility.isSuccessful(response.asString())) {

                                        String respons = response.asString();
                                        // The results sit two levels deep, so getData is applied
                                        // twice: once to the response and once to the inner data.
                                        String resultsJson = ResponseUtility.getData(ResponseUtility.getData(respons));
                                        collectionType = new TypeToken<List<com.jalvarex.pinpalsdating.Models.User>>() {
                                        }.getType();
                                        searchModel.addAll(gson.fromJson(resultsJson, collectionType));
                                        adapter.notifyDataSetChanged();


                                    } else {
                                        // Failure
                                        System.out.println("An error occurred during upload" + response.asString());

                                    }

                                } else {
                                    Notification.show(SearchActivity.this, "A network error occurred", Toast.LENGTH_LONG, Notification.ERROR);
                                }

                            }
                        });


            } catch (Exception s) {
                // Also catches the checked encoding exception from URLEncoder.encode.
                s.printStackTrace();
            }


    }


}
