package com.jalvarex.pinpalsdating.Events;

/**
 * Called when our chat socket disconnects from the server
 *
 */

public class ChatDisconnectedEvent {

    /**
     * Carries no data; the event's type alone is the signal.
     */
    public ChatDisconnectedEvent(){

    }
}
