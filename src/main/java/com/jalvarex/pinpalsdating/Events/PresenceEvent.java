package com.jalvarex.pinpalsdating.Events;

/**
 *
 *
 * Dispatched when we inform our web-sockets about our current view
 * [whether im on the conversation view or im on the conversations view]
 *
 */

public class PresenceEvent {

    /**
     * Carries no data; the event's type alone is the signal.
     */
    public PresenceEvent(){

    }
}
