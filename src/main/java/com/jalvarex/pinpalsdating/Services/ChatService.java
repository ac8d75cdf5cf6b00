package com.jalvarex.pinpalsdating.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvarex.pinpalsdating.BaseApplication;
import com.jalvarex.pinpalsdating.Events.ChatConnectedEvent;
import com.jalvarex.pinpalsdating.Events.ChatDisconnectedEvent;
import com.jalvarex.pinpalsdating.Events.MessageSentEvent;
import com.jalvarex.pinpalsdating.Events.NewMessageEvent;
import com.jalvarex.pinpalsdating.Models.Messages;
import com.jalvarex.pinpalsdating.Models.User;
import com.jalvarex.pinpalsdating.Utils.DB;
import com.google.gson.Gson;

import io.socket.client.Socket;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Started service that opens the chat socket and reposts socket events on the default EventBus;
 * binding is not supported.
 */
@SuppressWarnings({"unchecked", "unused"}) public class ChatService extends Service {

  public static String SEND_MESSAGE = "sendMessage";
  public static String SET_NICK_NAME = "set_name";
  public static String EVENT_MESSAGE_ARRIVED_SERVER = "arrivedServer";
  public static String EVENT_MESSAGE_DELIVERED = "delivered";
  public static String EVENT_TYPING = "typing";
  private Socket socket;
  private Gson gson;
  private EventBus eventBus;
  private DB db;

  @Override public void onCreate() {

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    com.jalvarex.pinpalsdating.Utils.User userdetails = new com.jalvarex.pinpalsdating.Utils.User(ChatService.this);


    final User me = userdetails.getUserModel();

    // Stop the service if the user is not logged in.
    if (me == null) {
      stopSelf();
      return Service.START_NOT_STICKY;
    }

    db = new DB(this);
    gson = new Gson();


    eventBus = EventBus.getDefault();

    // A service started again drops the socket of its earlier start before taking a new one.
    if (socket != null) socket.disconnect().off();
    socket = new BaseApplication().getSocket();

    socket.on(Socket.EVENT_CONNECT, args -> {
      // A null user has already returned above; this check keeps one from emitting a nickname.
      if (me == null) {
        stopSelf();
        return;
      }
      // Runs on every connect, so the jid is registered again after each reconnect.
      socket.emit(SET_NICK_NAME, me.jid);

      eventBus.post(new ChatConnectedEvent());
    });

    // When server connection fails.
    socket.on(Socket.EVENT_CONNECT_ERROR, args -> {
      System.out.println("============ NOT CONNECTED " + args[0]);
    });

    // When server connection fails.
    socket.on(Socket.EVENT_CONNECT_TIMEOUT, args -> {
      System.out.print("============ NOT CONNECTED ");
    });

    // When a user disconnects from the server.
    socket.on(Socket.EVENT_DISCONNECT, args -> {
      eventBus.post(new ChatDisconnectedEvent());
    });

    // Triggered when a new message arrives.
    socket.on("message", args -> {
      // The payload is cast to JSONObject; any other payload type throws inside this handler.
      // It is stored, unread, before anyone is told, since the screens read the local store.
      String raw = ((JSONObject) args[0]).toString();
      Messages message = gson.fromJson(raw, Messages.class);
      message.owner = "theirs";
      message.status = Messages.STATUS_UNREAD;
      message.save();
      eventBus.post(new NewMessageEvent(raw));
    });

    // Triggered when a sent message has reached the server.
    socket.on(EVENT_MESSAGE_ARRIVED_SERVER, args -> {
      // toString accepts any payload type, unlike the cast in the message handler.
      eventBus.post(new MessageSentEvent(args[0].toString()));
      System.out.println("===================== MESSAGE GOT TO SERVER ===================== " + args[0]);
    });

    socket.connect();

    // START_STICKY lets the system restart the service with a null intent; the intent is never
    // read here.
    return Service.START_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onDestroy() {
    if (socket != null) socket.disconnect().off();
  }

  /**
   * Generates a nickname for the user: the name without whitespace,
   * followed by the user id.
   *
   * @param user the user to generate the nickname for
   * @return String
   */
  public String getNickname(User user) {
    // Example: name "Ann Lee" and user_id 42 give "AnnLee42". A null name throws here.
    String nickname = user.name;
    nickname = nickname.replaceAll("\\s+", "");
    nickname += user.user_id;
    return nickname;
  }

}
