package com.jalvarex.pinpalsdating.Events;

/**
 * Dispatched when chat messages have been downloaded
 *
 */

public class MessageDownloadedEvent {

    /**
     * Carries no data; the event's type alone is the signal.
     */
    public MessageDownloadedEvent(){

    }
}
