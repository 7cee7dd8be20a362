/*
 * Color span description: a color int and the substring to recolor.
 */
package com.altadex.mymitsubishiconnect.share.presentation.model

data class ColorSpanData(
    val color: Int,
    val textToApply: String
) : SpanData
