/*
 * Clickable span description: link text, click handler and emphasized substring, each optionally
 * null.
 */
package com.altadex.mymitsubishiconnect.share.presentation.model

import android.text.style.ClickableSpan

data class ClickableSpanData(
    val link: String? = null,
    val clickableSpan: ClickableSpan? = null,
    val boldText: String? = null
) : SpanData
