package com.altadex.mymitsubishiconnect.extras.extensions

import android.view.View
import com.altadex.mymitsubishiconnect.extras.Utility

fun List<View>.fadeInViews() = forEach { it.fadeAndScaleView(fromAlpha = 0f, toAlpha = 1f, fromScale = 0f, toScale = 1f) }

fun List<View>.fadeOutViews() = forEach { it.fadeAndScaleView(fromAlpha = 1f, toAlpha = 0f, fromScale = 1f, toScale = 0f) }

/**
 * Slides in from 80 dp to 0 and out from 0 to -80 dp, so views keep moving toward negative
 * translation both ways.
 */
fun List<View>.slideInViews() = forEach {
    it.slideAndFadeView(
        fromTranslation = Utility.dpToPx(80),
        toTranslation = Utility.dpToPx(0),
        fromAlpha = 0f,
        toAlpha = 1f
    )
}

fun List<View>.slideOutViews() = forEach {
    it.slideAndFadeView(
        fromTranslation = Utility.dpToPx(0),
        toTranslation = Utility.dpToPx(-80),
        fromAlpha = 1f,
        toAlpha = 0f
    )
}
