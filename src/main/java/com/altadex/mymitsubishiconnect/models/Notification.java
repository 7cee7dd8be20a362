/*
 * Serializable message record with a timestamp, title, body and optional id; its natural order
 * sorts the newest first.
 */
package com.altadex.mymitsubishiconnect.models;

import java.io.Serializable;

public class Notification implements Serializable, Comparable {
    private Long timestamp;
    private String title;
    private String message;

    /**
     * Null means no id; getId unboxes it, so check hasId first.
     */
    private Long id = null;

    public Notification() {
        // Stamps the current time in milliseconds and leaves title, message and id null.
        timestamp = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public boolean hasId() {
        return id != null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // descending
    public int compareTo(Object arg) {
        // Example: this at 2000 against another at 1000 returns -1, so this sorts first; arguments
        // that are not a Notification compare as equal.
        if (arg instanceof Notification) {
            Notification other = (Notification) arg;
            if (other.getTimestamp() < timestamp)
                return -1;
            else if (other.getTimestamp() > timestamp)
                return +1;
            else
                return 0;
        }
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Notification(Long timestamp, String title, String message) {
        this(timestamp, title, message, null);
    }

    public Notification(Long timestamp, String title, String message, Long id) {
        this.timestamp = timestamp;
        // A null title becomes the fixed prefix text, while message and id are stored as given.
        this.title = (title == null) ? "Notification: " : title;
        this.message = message;
        this.id = id;
    }
}
