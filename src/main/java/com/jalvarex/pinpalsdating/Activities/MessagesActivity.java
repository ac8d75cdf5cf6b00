/*
 * Shows the user's chat list from the local store and keeps it current. On first open, while
 * hasLoadedMessages is not "true", it starts MessageDownloaderService if that is not already
 * running and shows a spinner. EventBus events then report download progress, completion and new
 * messages. Chats are read with Chat.find into chatModels, which the adapter shares, so a refresh
 * means changing that list and calling notifyDataSetChanged. updateUI clears the list before
 * reloading because getChatList only appends.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvarex.pinpalsdating.Adapters.MessagesAdpater;
import com.jalvarex.pinpalsdating.Events.MessageDownloadProgressEvent;
import com.jalvarex.pinpalsdating.Events.MessageDownloadedEvent;
import com.jalvarex.pinpalsdating.Events.NewMessageEvent;
import com.jalvarex.pinpalsdating.Models.Chat;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Services.MessageDownloaderService;
import com.jalvarex.pinpalsdating.Utils.User;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagesActivity extends BaseActivity {
    private LinearLayout layoutNoMsg;

    private RotateLoading loadingView;
    private View layoutLoading;
    /**
     * Bound to this instance's chatModels list.
     */
    public MessagesAdpater messagesAdpater;
    public List<Chat> chatModels = new ArrayList<>();
    private TextView txtMessageDownloadStatus;
    @BindView(R.id.txtConnectionStatus)
    TextView txtConnectionStatus;
    RecyclerView recyclerView;

    public User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen as the current one in the shared CURRENT_ACTIVITY value.
        CURRENT_ACTIVITY=ACTIVITY_MESSAGES;
        setContentView(R.layout.activity_messages);
      ButterKnife.bind(this);
        user=new User(this);
        // This runs after ButterKnife.bind because it writes to the bound txtConnectionStatus.
        updateConnectionInfo();

        layoutLoading=findViewById(R.id.loading);
        loadingView=(RotateLoading) findViewById(R.id.loadingView);
        layoutNoMsg=(LinearLayout) findViewById(R.id.layoutNoMsg);
        recyclerView=(RecyclerView) findViewById(R.id.messageslist);
        txtMessageDownloadStatus=(TextView) findViewById(R.id.txtMessageDownloadStatus);
        messagesAdpater =new MessagesAdpater(this,chatModels);



        // The flag is compared as a string, so only the exact value "true" counts as loaded.
        if(!app.get("hasLoadedMessages").equals("true")) {
            if (!isMyServiceRunning(MessageDownloaderService.class, this)) {
                startService(new Intent(this, MessageDownloaderService.class));
            }

            loadingView.start();
            layoutLoading.setVisibility(View.VISIBLE);
        } else{
            getChatList();
            layoutLoading.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messagesAdpater);
    }

    /**
     * Does nothing until the download flag is "true". Then it appends every chat with a positive
     * id, highest chatorder first, and shows or hides the empty-state layout by the resulting
     * size.
     */
    public void getChatList(){
        if(app.get("hasLoadedMessages").equals("true")) {
            layoutLoading.setVisibility(View.GONE);
            chatModels.addAll(Chat.find(Chat.class, "id > 0 ORDER BY chatorder DESC"));
            messagesAdpater.notifyDataSetChanged();
            if(chatModels.size()>0){
                layoutNoMsg.setVisibility(View.GONE);
            } else{
                layoutNoMsg.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    @OnClick({
            R.id.btnBack
    })
    public void onClick(View view) {
        onBackPressed();
    }
    public void updateConnectionInfo() {
        if (socket.connected()) {
          txtConnectionStatus.setText("Connected");
        } else {
            txtConnectionStatus.setText("Disconnected");
            // Only the disconnected branch sets a colour; the connected branch leaves whatever
            // colour the view already has.
            txtConnectionStatus.setTextColor(Color.parseColor("#FF0000"));
        }
    }


    /**
     * Clearing first keeps a reload from listing every chat twice.
     */
    public void updateUI() {
        chatModels.clear();
        getChatList();
    }

    /**
     * EventBus delivers these on the main thread, so the handlers can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageEvent(NewMessageEvent event) {
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageDownloadedEvent(MessageDownloadedEvent event) {
        getChatList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageDownloadProgressEvent(MessageDownloadProgressEvent event) {
        // With current 3 and total 10, the label reads "Downloading message 3 of 10".
        txtMessageDownloadStatus.setText("Downloading message "+event.current+" of "+event.total);
    }

    /**
     * onResume follows onCreate, so chats loaded in onCreate are cleared and reloaded here rather
     * than duplicated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }
}
