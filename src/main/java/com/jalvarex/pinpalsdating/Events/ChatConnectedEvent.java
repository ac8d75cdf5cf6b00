package com.jalvarex.pinpalsdating.Events;

/**
 * Called when our chat socket connects to the server
 *
 */

public class ChatConnectedEvent {

    /**
     * Carries no data; the event's type alone is the signal.
     */
    public ChatConnectedEvent(){

    }
}
