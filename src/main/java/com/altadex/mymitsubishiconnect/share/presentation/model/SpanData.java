/*
 * Declares an empty interface; implementing it adds no methods or state.
 */
package com.altadex.mymitsubishiconnect.share.presentation.model;

public interface SpanData {
}
