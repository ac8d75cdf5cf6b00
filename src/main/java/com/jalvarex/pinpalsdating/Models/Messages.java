/*
 * A chat message stored with Sugar ORM, whose save also keeps the conversation list current.
 * Saving finds the Chat keyed by the other party's jid (the receiver for "mine", the sender
 * otherwise). It copies owner, status and text into that chat and ranks it above every other chat
 * by chat_order. It records the chat's id in chat_id, then saves both users before the message row
 * itself. getSender and getRecipient resolve users from the local store and return null when
 * nothing matches.
 */
package com.jalvarex.pinpalsdating.Models;

import com.orm.SugarRecord;

import java.util.List;
import java.util.Random;

public class Messages extends SugarRecord {




    public User sender;

    public static final String TYPE_IS_TYPING = "TYPING";


    /**
     * The sender id of the sender.
     */
    public String sender_id;

    /**
     * The owner of this message, "mine" or "theirs".
     */
    public String owner;

    /**
     * The receiver of the message.
     */
    public User receiver;

    /**
     * The id of the chat this message belongs to.
     */
    public Long chat_id;

    /**
     * The id of the receiver.
     */
    public String receiver_id;

    /**
     * The id of the message.
     */
    public int message_id;

    /**
     * The type of the message.
     */
    public String type;

    /**
     * The actual message
     */
    public String message;

    /**
     * The status of the message.
     */
    public String status;

    /**
     * Possible types of a message.
     */
    public static final String TYPE_CHAT = "CHAT";
    public static final String TYPE_READ = "READ";

    /**
     * Possible message statuses.
     */
    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_SENT = "SENT";
    public static final String STATUS_DELIVERED = "DELIVERED";
    public static final String STATUS_READ = "READ";
    public static final String STATUS_UNREAD = "UNREAD";



    public User getSender () {
        List<User> senders = User.find(User.class, "userid = ?", sender_id);
        if (senders.size() > 0) {
            return senders.get(0);
        } else {
            return null;
        }
    }

    public User getRecipient () {

        List<User> receivers = User.find(User.class, "jid = ?", receiver_id);

        if (receivers.size() > 0) {
            return receivers.get(0);
        } else {
            return null;
        }
    }


    public int generateMessageID () {
        Random rnd = new Random();
        // nextInt(90000000) gives 0 to 89,999,999, so the id falls between 1,000,000 and
        // 90,999,999.
        int n = 1000000 + rnd.nextInt(90000000);
        return n;
    }

    @Override
    public long save() {

        String chatid;

        // owner must be non-null and the matching sender or receiver must be set, else this
        // throws; any owner other than "mine" keys the chat by the sender.
        if (owner.equals("mine")){
            chatid = receiver.jid;
        }else{
            chatid = sender.jid;
        }

        List<Chat> chats = Chat.find(Chat.class, "receiverid = ?", String.valueOf(chatid));
        if (chats.size() > 0) {
            chats.get(0).owner = owner;
            chats.get(0).status = status;
            chat_id = chats.get(0).getId();
            chats.get(0).last_message = message;
            // One above the highest stored order puts this chat first: if orders 3 and 5 exist,
            // this chat gets 6.
            chats.get(0).chat_order = getMaxValue() + 1;
            chats.get(0).save();
        } else {
            Chat chat = createChat(chatid);
            chat_id = chat.getId();
        }
        // User.save reuses the stored row of the same jid, so saving here updates users rather
        // than adding duplicates.
        sender.save();
        receiver.save();
        return super.save();
    }


    public int getMaxValue (){
        int max = 0;
        // Sorting by chatorder descending puts the highest first; with no chats the max is 0, so
        // the first chat gets order 1.
        List<Chat> chats = Chat.find(Chat.class, "id > 0 ORDER BY  chatorder DESC");
        if (chats.size() > 0) {
            max = chats.get(0).chat_order;
        }else{
            max = 0;
        }

        return max;
    }

    /**
     * Builds and saves a new chat keyed by the given jid, ranked above all existing chats.
     */
    private Chat createChat(String jid) {
        Chat chat = new Chat();
        chat.owner = owner;
        chat.status = status;
        chat.last_message = message;
        chat.receiver_id = String.valueOf(jid);
        chat.chat_order = getMaxValue() + 1;
        chat.save();
        return chat;
    }



}
