/*
 * Empty base interface, with a nested empty subtype for external sources.
 */
package com.altadex.mymitsubishiconnect.language.data;

public interface LanguageDataSource {

    interface ExternalLanguageDataSource extends LanguageDataSource {
    }
}
