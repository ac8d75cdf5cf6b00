/*
 * Runs a one-to-one chat screen. The other user arrives as JSON in the RECEIVER_EXTRAS intent
 * extra and is stored, a local Chat row keyed by that user's jid is ensured, and the list shows
 * that chat's stored Messages. Sending saves a PENDING message locally, redraws, emits it on the
 * socket, and separately posts the text to the server's message endpoint. Main-thread EventBus
 * handlers refresh the list when the recipient sends a message or a sent message is confirmed.
 * Each refresh goes through updateUI, which reloads everything from the database. The listeners
 * read recipient and thisChat, so onCreate must set both first.
 */
package com.jalvarex.pinpalsdating.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvarex.pinpalsdating.Adapters.ChatAdapter;
import com.jalvarex.pinpalsdating.Events.MessageSentEvent;
import com.jalvarex.pinpalsdating.Events.NewMessageEvent;
import com.jalvarex.pinpalsdating.Models.Chat;
import com.jalvarex.pinpalsdating.Models.Messages;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.R;
import com.jalvarex.pinpalsdating.Services.ChatService;
import com.jalvarex.pinpalsdating.Utils.DB;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {

    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public ChatAdapter chatAdapter;
    /**
     * Handed to chatAdapter at construction and refilled in place by loadMessagesFromDB, so the
     * adapter keeps working with the same list object.
     */
    public List<Messages> chatMessageModels = new ArrayList<>();

    @BindView(R.id.sendChatMessage)
    TextView sendChatMessage;
    /**
     * Assigned only later in onCreate; the send listener reads it at click time, which is after
     * that assignment.
     */
    EditText eneterChatMessage;
    boolean fromEditText;
    /**
     * The local Chat row for this recipient; its id is the chatid that messages are stored under
     * and the key used for read-marking.
     */
    private Chat thisChat;
    LinearLayout layoutProfile;
    private TextView chat_title, status;
    private ImageView closeBtn, imgDP;
    private RelativeLayout no_chat_layout;
    private DB db;
    private User recipient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CURRENT_ACTIVITY = ACTIVITY_CHAT;
        setContentView(R.layout.activity_chat);

        Intent intent = getIntent();

        // set the views
        setContexts();
        // Must run before setChatHeader, which writes into these toolbar views.
        findViewByIds();

        if (intent.hasExtra("RECEIVER_EXTRAS")) {
            String extras = intent.getStringExtra("RECEIVER_EXTRAS");
            recipient = gson.fromJson(extras, User.class);

            // save the user data to the db
            recipient.save();

            setChatHeader();

            // Runs before getChat below so that the lookup finds a row for this jid.
            createChat(recipient);
        }

        thisChat = getChat(recipient);

        if (thisChat != null) {
            db.markAsRead(String.valueOf(thisChat.getId()));
        }

        // Builds a minimal User carrying only the recipient's name, photo and user_id, with the
        // other fields blank or "0", for the profile screen. Any exception is swallowed.
        layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    User u = new User();
                    u.age = "0";
                    u.name = recipient.name;
                    u.about = "";
                    u.gender = "";
                    u.presence = "";
                    u.photo = recipient.photo;
                    u.phone = "";
                    u.user_id = recipient.user_id;

                    goToFullUserProfile(u);
                } catch (Exception e) {

                }
            }
        });

        chatAdapter = new ChatAdapter(ChatActivity.this, chatMessageModels);
        layoutManager = new LinearLayoutManager(ChatActivity.this, LinearLayoutManager.VERTICAL, false);

        recyclerView = findViewById(R.id.chatMsgList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);

        // Placed after the adapter and RecyclerView are set, because updateUI uses both.
        updateUI();

        sendChatMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromEditText = true;
                String str = eneterChatMessage.getText().toString();
                // Whitespace-only input is ignored, but non-blank text is sent untrimmed.
                if (!str.trim().isEmpty()) {

                    Messages msg = new Messages();

                    msg.message = str;
                    // Sender and receiver are identified by jid for the socket, whereas the server
                    // post below uses user_id.
                    msg.receiver_id = String.valueOf(recipient.jid);
                    msg.sender_id = String.valueOf(me.jid);
                    msg.message_id = msg.generateMessageID();
                    msg.owner = "mine";
                    msg.status = "PENDING";
                    msg.type = "CHAT";
                    msg.sender = me;
                    msg.receiver = recipient;

                    // send the message
                    msg.save();
                    updateUI();
                    // Sends the whole message as Gson JSON on the socket's send event.
                    socket.emit(ChatService.SEND_MESSAGE, gson.toJson(msg));

                    sendMessageForBackUpToTheDataBase(str);
                    // Clearing the box fires afterTextChanged with empty text, which the length
                    // check there skips.
                    eneterChatMessage.setText("");
                }
            }
        });

        eneterChatMessage = findViewById(R.id.eneterChatMessage);

        eneterChatMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 100);

                return false;
            }
        });

        eneterChatMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString()) && editable.toString().trim().length() >= 1) {


                    // Starts a new thread for each edit that leaves non-blank text. Looper.prepare
                    // gives that thread a Looper before it calls sendOtherMessageType.
                    Thread timerThread = new Thread() {
                        public void run() {
                            try {
                                Looper.prepare();
                                sendOtherMessageType("TYPING");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("IShowMessage", e.getMessage());
                            }
                        }
                    };
                    timerThread.start();
                }
            }
        });
    }

    // Get the chat with this recipient from the database
    private Chat getChat(User recipient) {
        // Returns the first Chat row whose receiverid equals the jid. With no row, get(0) throws
        // IndexOutOfBoundsException, which is why createChat runs first.
        String recipientId = recipient.jid;

        String where = "receiverid=?";
        List<Chat> chats = Chat.find(Chat.class, where, String.valueOf(recipientId));
        return chats.get(0);
    }

    /**
     * Inserts a Chat only when none exists for this jid, so reopening the same conversation does
     * not duplicate the row.
     */
    private void createChat(User recipient) {
        String recipientId = recipient.jid;

        String where = "receiverid=?";
        List<Chat> chats = Chat.find(Chat.class, where, String.valueOf(recipientId));

        if (chats.size() <= 0) {
            Chat chat = new Chat();

            chat.receiver_id = recipient.jid;
            chat.save();
        }
    }

    private void findViewByIds() {
        // The header views are looked up inside the chat toolbar rather than the whole layout.
        RelativeLayout chatToolbar = (RelativeLayout) findViewById(R.id.chatToolbar);
        layoutProfile = findViewById(R.id.layoutProfile);
        closeBtn = (ImageView) chatToolbar.findViewById(R.id.closeBtn);
        imgDP = (ImageView) chatToolbar.findViewById(R.id.imgDP);
        chat_title = (TextView) chatToolbar.findViewById(R.id.chat_title);
        status = (TextView) chatToolbar.findViewById(R.id.status);

    }


    /**
     * Bind the views and start the db
     */
    private void setContexts() {
        ButterKnife.bind(this);
        db = new DB(ChatActivity.this);
    }

    /**
     * Set the user details to the header view
     */
    private void setChatHeader() {


        chat_title.setText(recipient.name);


        Glide.with(imgDP.getContext())
                .load(recipient.photo)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .centerCrop()
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                ).into(imgDP);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Clears the list before reading, so each call replaces the contents. If thisChat is null, the
     * exception is caught after the clear and the list stays empty.
     */
    public void loadMessagesFromDB() {
        try {
            chatMessageModels.clear();
            String chatId = String.valueOf(thisChat.getId());

            String where = "chatid=?";
            chatMessageModels.addAll(Messages.find(Messages.class, where, chatId));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Update the messages as the activity progresses
     */
    public void updateUI() {
        // Reloads the whole list rather than inserting single items, then notifies the adapter,
        // replays the layout animation and scrolls toward the end.
        try {
            loadMessagesFromDB();
            chatAdapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
            recyclerView.smoothScrollToPosition(chatMessageModels.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendOtherMessageType(String type) {
        Messages msg = new Messages();
        msg.message = "";
        msg.owner = "mine";
        msg.status = "PENDING";
        msg.type = type;

    }

// Send the user message to the backend

    void sendMessageForBackUpToTheDataBase(String message) {
        // The form carries the user's id and token, the recipient's user_id as to_id, and the raw
        // text. The reply is only inspected, so the local copy of the message is left unchanged
        // whatever the outcome.
        try {

            Form form = new Form()
                    .add("user_id", me.user_id)
                    .add("token", me.token)
                    .add("to_id", recipient.user_id)
                    .add("message", message);

            Bridge.post(Request.api + "/message/add")
                    .body(form)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(Response r, String t, BridgeException e) {
                            if (e == null) {
                                if (t != null) {
                                    boolean isSuccess = ResponseUtility.isSuccessful(r.asString());

                                    if (isSuccess) {

                                        String msg = ResponseUtility.getMessage(r.asString());

                                        System.out.println("===================== USER DATA ===================== " + t);

                                    } else {
                                        String msg = ResponseUtility.getMessage(r.asString());

                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful reply, reads the "photos" and "about" strings from the data object and loads
     * the photo into the header image. A missing key makes getString throw a JSONException, which
     * is caught before the image is loaded.
     */
    public void getUserUpdatedAboutAndPhoto() {
        try {

            Form form = new Form()
                    .add("user_id", me.user_id)
                    .add("token", me.token)
                    .add("profile_id", recipient.user_id);

            Bridge.post(Request.api + "/profile/getFullProfile")
                    .body(form)
                    .asString(new ResponseConvertCallback<String>() {
                        @Override
                        public void onResponse(Response r, String t, BridgeException e) {
                            if (e == null) {
                                if (t != null) {
                                    boolean isSuccess = ResponseUtility.isSuccessful(r.asString());
                                    if (isSuccess) {
                                        String data = ResponseUtility.getData(r.asString());
                                        System.out.println("============= FULL USER PROFILE ============= " + data);
                                        try {
                                            JSONObject mainObject = new JSONObject(data);
                                            String profilePhoto = mainObject.getString("photos");
                                            String about = mainObject.getString("about");
                                            Glide.with(imgDP.getContext())
                                                    .load(profilePhoto)
                                                    .apply(new RequestOptions()
                                                            .placeholder(R.drawable.placeholder)
                                                            .centerCrop()
                                                            .dontTransform()
                                                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                                                    ).into(imgDP);

                                            Log.i("STATUS", recipient.about);

                                        } catch (JSONException js) {
                                            js.printStackTrace();

                                        }

                                    }
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(NewMessageEvent newMessageEvent) {
        Messages message = gson.fromJson(newMessageEvent.getRawJSON(), Messages.class);

        System.out.println(message);

        // Only messages from this chat's recipient mark the chat read and redraw it; messages from
        // anyone else are ignored here.
        if (message.sender_id.equals(recipient.jid)) {
            db.markAsRead(String.valueOf(thisChat.getId()));

            updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSent(MessageSentEvent event) {
        String id = event.getMessageID();

        // The event's message id is parsed as an integer, so a non-numeric id throws
        // NumberFormatException. Every confirmation triggers a reload, whichever chat it belongs
        // to.
        db.changeMessageStatus(Integer.parseInt(id), "SENT");


        updateUI();
    }
}
