package com.altadex.mymitsubishiconnect.share.presentation.model

/**
 * A run of the text shown in the bold font.
 */
data class BoldSpanData(val text: String) : SpanData
