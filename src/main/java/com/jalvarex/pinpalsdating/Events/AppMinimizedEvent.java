package com.jalvarex.pinpalsdating.Events;

/**
 *
 *  Dispatched when the app is minimized
 *
 */


public class AppMinimizedEvent {

    /**
     * Carries no data; the event's type alone is the signal.
     */
    public AppMinimizedEvent(){

    }


}
