package com.jalvarex.pinpalsdating.Events;

/**
 * Dispatched when a new message is received
 */

public class NewMessageEvent {

    private final String rawJSON;


    /**
     * Keeps the unparsed JSON text; nothing is parsed or validated here.
     */
    public NewMessageEvent(String rawJSON){

        this.rawJSON = rawJSON;
    }

    public String getRawJSON(){
        return this.rawJSON;
    }

}
