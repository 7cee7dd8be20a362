/*
 * Bullet span description: text to bullet, bullet color, optional emphasized substring.
 */
package com.altadex.mymitsubishiconnect.share.presentation.model

data class BulletSpanData(
    val bulletText: String,
    val color: Int,
    val boldText: String? = null
) : SpanData
