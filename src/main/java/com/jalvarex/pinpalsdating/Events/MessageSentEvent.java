package com.jalvarex.pinpalsdating.Events;

/**
 * Event dispatched when sending a new chat message
 *
 */

public class MessageSentEvent {

    private final String messageID;

    /**
     * The ID is fixed once set; a null is stored as given.
     */
    public MessageSentEvent(String messageID) {

        this.messageID = messageID;
    }

    public String getMessageID(){
        return messageID;
    }
}
