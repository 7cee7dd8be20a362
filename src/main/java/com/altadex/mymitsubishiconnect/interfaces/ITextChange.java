package com.altadex.mymitsubishiconnect.interfaces;

public interface ITextChange {

    /**
     * A single abstract method, so a lambda can implement it.
     */
    void onTextChange(String text);

}
