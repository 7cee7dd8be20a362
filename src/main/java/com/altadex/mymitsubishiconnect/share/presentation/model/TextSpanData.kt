/*
 * Pairs full text with the span descriptions to apply within it.
 */
package com.altadex.mymitsubishiconnect.share.presentation.model

data class TextSpanData(
    val fullText: String,
    val spans: List<SpanData>
)
