/*
 * Replaces this fragment in the given container with the destination fragment, fading out the
 * current one and fading in the new one while the anchor view runs a shared-element transition
 * into and back from it.
 */
package com.altadex.mymitsubishiconnect.ev.ui.animation

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.transition.Fade

fun Fragment.startFragmentWithTransition(
    desFragment: Fragment,
    @IdRes containerId: Int,
    anchorView: View,
    addToBackStack: Boolean = true
) {
    anchorView.transitionName = "shared_name"
    desFragment.sharedElementEnterTransition = DetailTransition()
    desFragment.enterTransition = Fade()
    exitTransition = Fade()
    desFragment.sharedElementReturnTransition = DetailTransition()
    requireActivity().supportFragmentManager.beginTransaction().addSharedElement(anchorView, "sharedView")
        .replace(containerId, desFragment).apply {
            // The back-stack entry lets Back undo the replace and play the shared-element return
            // transition.
            if (addToBackStack) addToBackStack(null)
        }
        .commit()
}
