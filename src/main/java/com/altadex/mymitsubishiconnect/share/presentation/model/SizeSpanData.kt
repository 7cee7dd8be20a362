/*
 * Size span description: a size and the substring it applies to.
 */
package com.altadex.mymitsubishiconnect.share.presentation.model

data class SizeSpanData(
    val size: Int,
    val textToApply: String
) : SpanData
