package com.altadex.mymitsubishiconnect.language;

/**
 * Holds the observer of language changes.
 */
public interface  Subject {
    void setObserver(LanguageObserver observer);

    void clearObserver();
}
