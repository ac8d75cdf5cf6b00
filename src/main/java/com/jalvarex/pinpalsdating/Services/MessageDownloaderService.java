/*
 * Downloads the user's messages from the server and stores them locally. onStartCommand calls
 * loadUserMessages, which posts the user id and token. On success it parses the returned data into
 * Messages and saves each one on a background thread, marking it "theirs" or "mine" by whether the
 * current user is the receiver. Progress and completion go out on the default EventBus, and a
 * settings flag records that messages were loaded. The service stops itself after success and
 * after each failure path shown.
 */
package com.jalvarex.pinpalsdating.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.Form;
import com.jalvarex.pinpalsdating.Events.MessageDownloadProgressEvent;
import com.jalvarex.pinpalsdating.Events.MessageDownloadedEvent;
import com.jalvarex.pinpalsdating.Models.Messages;
import com.jalvarex.pinpalsdating.Utils.AppSettings;
import com.jalvarex.pinpalsdating.Utils.DB;
import com.jalvarex.pinpalsdating.Utils.Notification;
import com.jalvarex.pinpalsdating.Utils.Request;
import com.jalvarex.pinpalsdating.Utils.ResponseUtility;
import com.jalvarex.pinpalsdating.Utils.User;
import com.jalvarex.pinpalsdating.Utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageDownloaderService extends Service {


  private Gson gson;
  private DB db;
  EventBus eventBus;






  @Override public void onCreate() {

  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {

    User userdetails = new User(this);

    final com.jalvarex.pinpalsdating.Models.User me = userdetails.getUserModel();

    db = new DB(this);


    eventBus = EventBus.getDefault();

    // The request runs asynchronously, so START_STICKY is returned before any message is stored.
    loadUserMessages();

    return Service.START_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }




  public void loadUserMessages() {
    try{

System.out.println("======= LOADING ==========");


      final Type listofmessages = new TypeToken<List<Messages>>() {}.getType();

      final Gson gson = new Gson();
      com.jalvarex.pinpalsdating.Models.User me = new User(MessageDownloaderService.this).getUserModel();


      Form form = new Form();
      form.add("user_id", me.user_id);
      form.add("token", me.token);
      form.add("last_message_id", 1);

      // The callback runs when the request finishes; a request exception or a null body is
      // reported as a network error.
      Bridge.post(Request.api + "/v2/message/getUserMessages").body(form).asString((response, body, bridgeException) -> {
        if (bridgeException == null && body != null) {
          System.out.println("======= RES ========== "+response.asString());

          if (ResponseUtility.isSuccessful(response.asString())) {

            // Each message decodes with nested sender and receiver users, which the loop below
            // needs non-null.
            final ArrayList<Messages> messages = gson.fromJson(ResponseUtility.getData(response.asString()), listofmessages);

            // Saves the downloaded messages off the callback thread.
            Thread thread = new Thread() {
              @Override
              public void run() {
                super.run();
                for (int i = 0; i < messages.size(); i++) {
                  Messages m = messages.get(i);
                  try {
                    
                    // The server's receiver_id is compared with the current user's numeric id; a
                    // match means the message was sent to this user. A message whose fields are
                    // null throws and is skipped by the catch.
                    if (m.receiver_id.equals(String.valueOf(Utilities.me(MessageDownloaderService.this).user_id))) {
                      // The numeric ids are replaced with jids, the keys that Messages.save and
                      // the chat lookups use.
                      m.sender_id = m.sender.jid;
                      m.receiver_id = m.receiver.jid;
                      m.owner = "theirs";
                      // Incoming messages still marked SENT become UNREAD; any other status is
                      // kept.
                      m.status =  m.status.equals("SENT") ? "UNREAD" : m.status;
                     m.save();
                    } else {
                      m.sender_id = m.sender.jid;
                      m.receiver_id = m.receiver.jid;
                      m.owner = "mine";
                      m.save();
                    }
                    // User.save reuses the stored row of each jid, so repeated users do not pile
                    // up.
                    m.sender.save();
                    m.receiver.save();
                    // Progress is a zero-based index with the total, e.g. 0 of 3 after the first
                    // message; a message that throws posts no progress.
                    eventBus.post(new MessageDownloadProgressEvent(i, messages.size()));
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }

                // The flag is set even when some messages failed, since each failure is only
                // printed.
                new AppSettings(MessageDownloaderService.this).put("hasLoadedMessages", "true");

                eventBus.post(new MessageDownloadedEvent());

                // Stops the service from the worker thread once every message has been handled.
                stopSelf();
              }


            };

            thread.start();

          } else {
            String message = ResponseUtility.getMessage(response.asString());
            Notification.show(MessageDownloaderService.this, message, Toast.LENGTH_LONG, Notification.ERROR);
            // A server error shows the server's own message, then stops without setting the loaded
            // flag.
            stopSelf();
          }
        } else {
          Notification.show(MessageDownloaderService.this, "A network error occurred", Toast.LENGTH_LONG, Notification.ERROR);
          stopSelf();
        }
      });

    }catch (Exception pe)
    {
      // Exceptions while building the request also stop the service; a null user from getUserModel
      // throws at the form and lands here.
      pe.printStackTrace();
      stopSelf();
    }
  }


}
