/*
 * Single accessor that returns a language tag string.
 */
package com.altadex.mymitsubishiconnect.language.data;

public interface LanguageRepository {
    String getLanguageTag();
}
