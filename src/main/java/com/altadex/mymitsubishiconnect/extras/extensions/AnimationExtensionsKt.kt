/*
 * Runs the same entry or exit animation on every view in a list. The fade variants scale and fade
 * views between hidden at size 0 and fully shown at full size. The slide variants fade views while
 * moving them: entering goes from an offset of 80 dp to 0, and leaving goes from 0 to -80 dp.
 */
package com.altadex.mymitsubishiconnect.extras.extensions

import android.view.View
import com.altadex.mymitsubishiconnect.extras.Utility

fun List<View>.fadeInViews() = forEach { it.scaleAndFade(alphaFrom = 0f, alphaTo = 1f, scaleFrom = 0f, scaleTo = 1f) }

fun List<View>.fadeOutViews() = forEach { it.scaleAndFade(alphaFrom = 1f, alphaTo = 0f, scaleFrom = 1f, scaleTo = 0f) }

fun List<View>.slideInViews() = forEach {
    it.animateTranslationAlpha(
        translationFrom = Utility.dpToPx(80),
        translationTo = Utility.dpToPx(0),
        alphaFrom = 0f,
        alphaTo = 1f
    )
}

fun List<View>.slideOutViews() = forEach {
    it.animateTranslationAlpha(
        translationFrom = Utility.dpToPx(0),
        translationTo = Utility.dpToPx(-80),
        alphaFrom = 1f,
        alphaTo = 0f
    )
}
