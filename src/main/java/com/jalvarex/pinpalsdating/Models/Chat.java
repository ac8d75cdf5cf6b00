/*
 * One stored conversation per other party's jid, holding the last message, its owner and status,
 * and a chat_order rank.
 */
package com.jalvarex.pinpalsdating.Models;

import com.orm.SugarRecord;

import java.util.List;

public class Chat extends SugarRecord {

  public String owner;
  public String last_message;
  public String status;



  public int chat_order = 0;
  /**
   * The id of the receiver.
   */
  public String receiver_id;

  public User getRecipient () {

    if (receiver_id == null) return null;

    // Looks the receiver up by jid, not by row id, and returns the first match or null.
    List<User> receivers = User.find(User.class, "jid = ?", receiver_id);

    if (receivers.size() > 0) {
      return receivers.get(0);
    } else {
      return null;
    }
  }





}
