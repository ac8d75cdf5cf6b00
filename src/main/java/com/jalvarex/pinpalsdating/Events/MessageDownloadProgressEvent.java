package com.jalvarex.pinpalsdating.Events;

/**
 * Dispatched when chat messages are being downloaded
 *
 */

public class MessageDownloadProgressEvent {

    public int current = 0;
    public int total = 0;

    /**
     * Counts are stored as given, with no range or order check.
     */
    public MessageDownloadProgressEvent(int current, int total){

        this.current = current;
        this.total = total;
    }

}
