package com.jalvarex.pinpalsdating.Events;

/**
 *
 *
 * Event for sending a chat message.
 *
 */

public class SendMessageEvent {

    /**
     * Carries no data; the event's type alone is the signal.
     */
    public SendMessageEvent(){

    }
}
