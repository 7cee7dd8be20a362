/*
 * Empty interface; its instances are passed to LanguageComponent.addObserver.
 */
package com.altadex.mymitsubishiconnect.language;

public interface LanguageObserver {
}
