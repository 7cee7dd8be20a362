/*
 * Animates fragment views in and out and moves back through the back stack. animateFragmentViews
 * makes the views transparent at once when showing, so they do not flash. It starts the animations
 * in a post to the fragment's view, and it does nothing when the fragment has no view.
 */
package com.altadex.mymitsubishiconnect.extras.extensions

import android.view.View
import androidx.fragment.app.Fragment
import com.altadex.mymitsubishiconnect.ev.ui.base.BaseFragment

fun Fragment.animateFragmentViews(show: Boolean, animateViewSlides: List<View>, animateViewScales: List<View>) {
    if (view == null) return
    val allViews = animateViewSlides + animateViewScales

    if (show) {
        allViews.forEach { it.alpha = 0f }
    }

    view?.post {
        if (show) {
            animateViewSlides.slideInViews()
            animateViewScales.fadeInViews()
        } else {
            animateViewSlides.slideOutViews()
            animateViewScales.fadeOutViews()
        }
    }
}

/**
 * Pops the back stack, then calls onResume directly on the fragment that was second to last in the
 * list before the pop. With fewer than two fragments, nothing is resumed.
 */
fun BaseFragment<*>.popFragmentAndResumePrevious() {
    val fragmentManager = activity?.supportFragmentManager ?: return
    val backStackFragments = fragmentManager.fragments
    val previousFragment = backStackFragments.getOrNull(fragmentManager.fragments.size - 2)
    fragmentManager.popBackStack()
    previousFragment?.onResume()
}
