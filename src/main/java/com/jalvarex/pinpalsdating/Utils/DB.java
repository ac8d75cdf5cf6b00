/*
 * Reads and updates the read and delivery state of locally stored chat messages, and reports a
 * status change to the server. Local methods work through the static count, find, listAll and
 * delete calls of the Messages and Chat model classes, using the status strings UNREAD, READ and
 * DELIVERED. The update and delete methods print and swallow exceptions, so callers get no failure
 * signal. updateMessageStatusOnServer is the only networked path: it loads the stored user and
 * posts the status asynchronously.
 */
package com.jalvarex.pinpalsdating.Utils;

import android.content.Context;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.jalvarex.pinpalsdating.Models.Chat;
import com.jalvarex.pinpalsdating.Models.Messages;

import java.util.ArrayList;
import java.util.List;

public class DB {
    private final Context context;
    private ArrayList<Messages> chatsArray;

    public DB(Context context){
        this.context = context;
        this.chatsArray = new ArrayList<>();
    }

    public int getUnreadMessagesFromChat(String chatid){
        // Counts rows of one chat whose status is exactly UNREAD; the long count is narrowed to
        // int.
        long unread_messages = Messages.count(Messages.class, "chatid = ? and STATUS = 'UNREAD'", new String[]{String.valueOf(chatid)});
        return (int)unread_messages;
    }

    private int getLastMessageID(){
        List<Messages> messages = Messages.listAll(Messages.class);
        // The last element is whatever listAll puts last; an empty table gives 0.
        if(messages.size() > 0)
        return messages.get(messages.size()-1).message_id;
        else
            return 0;
    }

    public static int getUnreadMessages(){
        // Counts UNREAD rows across all chats; no arguments are passed because the clause has no
        // placeholders.
        long unread_messages = Messages.count(Messages.class, "status='UNREAD'",null);
        return (int)unread_messages;
    }

    public void markAsRead(String chatID){ // Mark all unread messages as read
        // Rows saved before an exception stay saved, so a failure partway leaves the chat partly
        // marked read.
        try{
            List<Messages> messages = Messages.find(Messages.class,"chatid=? AND status = 'UNREAD'", chatID);
            for(int i = 0; i < messages.size(); i++){
                messages.get(i).status = "READ";
                messages.get(i).save();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void changeMessageStatus(int messageID, String status){ // Set the given status on the message with this id
        try{
            // The id is bound as a string, and every row with that id is updated, duplicates
            // included.
            List<Messages> messages = Messages.find(Messages.class,"messageid=?", String.valueOf(messageID));
            for(int i = 0; i < messages.size(); i++){
                messages.get(i).status = status;
                messages.get(i).save();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void updateStanzaID(Messages data, String newStanzaID){
        try{
            String message = data.message;
            String receiverJid = data.receiver_id;
            // Rows are matched by exact message text and receiver id, so identical texts sent to
            // the same receiver all match.
            List<Messages> messages = Messages.find(Messages.class,"message=? AND receiverid=?", message, receiverJid);
            for(int i = 0; i < messages.size(); i++){
                messages.get(i).save();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the chat with jid and every stored message to or from jid.
     */
    public void deleteChatByJID(String jid){
        try{
            // The three deletes are separate calls; if a later one throws, the rows already
            // deleted stay deleted.
            Messages.deleteAll(Messages.class,"receiverid=?", jid);
            Messages.deleteAll(Messages.class,"senderid=?", jid);
            Chat.deleteAll(Chat.class,"receiverid=?", jid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateMessageStatusOnServer(String from, String status){
        User user_ = new User(context);
        com.jalvarex.pinpalsdating.Models.User user;
        try{
            // A user that cannot be read is treated as a broken session: the user is logged out
            // and no request is sent.
            user = user_.getUserModel();
        }catch (Exception e){
            e.printStackTrace();
            user_.logOut();
            user = null;
        }
        // With no user stored there is nobody to send the status for.
        if (user == null) return;

        // Sends the caller's user id and token with the peer jid and the new status string.
        Form form = new Form().add("user_id", user.user_id)
                .add("token",user.token)
                .add("to_jid",from)
                .add("status",status);
        // The post is asynchronous, so this method returns before the server answers, and the
        // outcome reaches the caller by no other means.
        Bridge.post(Request.api+"/message/updateMessageStatus")
                .body(form)
                .asString(new ResponseConvertCallback<String>() {
                    @Override
                    public void onResponse(Response response, String output, BridgeException e) {
                        if(e == null){
                            System.out.println("=================== RELOADED ====================");
                            // A response body that is present but reports failure only has its
                            // message read; nothing is retried.
                            if (output != null && !ResponseUtility.isSuccessful(response.asString())){
                                String message = ResponseUtility.getMessage(response.asString());
                            }
                        }
                    }
                });
    }

    public void markAsDelivered(String jid){
        try{
            List<Messages> messages = Messages.find(Messages.class,"receiverid=?", jid);
            for(int i = 0; i < messages.size(); i++){
                // READ is never downgraded, while UNREAD and any other status becomes DELIVERED; a
                // null status throws and stops the loop through the outer catch.
                if(!messages.get(i).status.equals("READ")) {
                    messages.get(i).status = "DELIVERED";
                    messages.get(i).save();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
