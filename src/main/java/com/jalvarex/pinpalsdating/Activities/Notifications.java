/*
 * Opens the notifications screen, titles its toolbar "Notification" and gives the notifications
 * list a vertical linear layout.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvarex.pinpalsdating.Adapters.NotificationsAdapter;
import com.jalvarex.pinpalsdating.R;

public class Notifications extends BaseActivity  {
    TextView toolbarTitle;
    RecyclerView notificationsList;
    NotificationsAdapter notificationAdapter;
    ImageView Rmenubtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
         toolbarTitle=findViewById(R.id.toolbarTitle);
         toolbarTitle.setText("Notification");
        notificationsList=findViewById(R.id.notificationsList);
        // Passing false as the last argument keeps items in top-to-bottom order instead of
        // reversing them.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notificationsList.setLayoutManager(layoutManager);








    }
}
