/*
 * Extension functions that stack, pop and swap fragments for the vehicle finder section. They use
 * the main activity's support fragment manager, with the section's background overlay view as the
 * container. Adding or replacing shows the overlay first, then commits a transaction onto the back
 * stack under the given tag. Popping hides the overlay again once the stack is empty. The
 * fragment-side helpers first look up the current section through findVehicleFinderSection and
 * return false when it is not the vehicle finder.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder

import androidx.fragment.app.FragmentManager
import com.altadex.mymitsubishiconnect.BaseMainFragment
import com.altadex.mymitsubishiconnect.extras.extensions.show

fun VehicleFinderSection.addFragment(fragment: BaseMainFragment<*>, tag: String): Boolean {
    val activity = mainActivity() ?: return false
    val fragmentManager = activity.supportFragmentManager
    // The overlay is made visible before the commit because its id is the container that receives
    // the new fragment.
    getBackgroundOverlay().show()

    fragmentManager.beginTransaction()
        .add(getBackgroundOverlay().id, fragment, tag)
        .addToBackStack(tag)
        .commit()

    return true
}

fun BaseMainFragment<*>.findVehicleFinderSection(): VehicleFinderSection? {
    return mainActivity()?.getCurrentSection() as? VehicleFinderSection
}

fun BaseMainFragment<*>.addFragmentFromFragment(fragment: BaseMainFragment<*>, tag: String): Boolean {
    val section = findVehicleFinderSection() ?: return false
    val activity = mainActivity()
    // The !! depends on findVehicleFinderSection having just returned a section, which needs
    // mainActivity() to be non-null.
    val fragmentManager = activity!!.supportFragmentManager
    section.getBackgroundOverlay().show()

    fragmentManager.beginTransaction()
        .add(section.getBackgroundOverlay().id, fragment, tag)
        .addToBackStack(tag)
        .commit()

    return true
}

fun BaseMainFragment<*>.navigateBack(): Boolean {
    val section = findVehicleFinderSection() ?: return false

    val bsStackCount =
        mainActivity()?.supportFragmentManager?.backStackEntryCount ?: 0
    val fragments = mainActivity()?.supportFragmentManager?.fragments
    // The second-to-last fragment, taken before popping, is the one that becomes visible again.
    // With fewer than two fragments, getOrNull gives null and no appear animation runs.
    val fragment = fragments?.getOrNull(fragments.size - 2)

    try {
        mainActivity()?.supportFragmentManager?.popBackStack()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    (fragment as? BaseMainFragment<*>)?.onAnimateAppear()

    // The count was read before the pop, so 1 means the stack is now empty and the overlay can be
    // hidden.
    if (bsStackCount == 1) {
        section.hideBackgroundOverlay()
    }

    return true
}

fun BaseMainFragment<*>.popToFragment(tag: String): Boolean {
    try {
        findVehicleFinderSection() ?: return false

        val fragment = mainActivity()?.supportFragmentManager?.findFragmentByTag(tag)
        (fragment as? BaseMainFragment<*>)?.onAnimateAppear()

    // Flag 0 pops everything above the tagged entry but keeps that entry itself on the stack.
    mainActivity()?.supportFragmentManager?.popBackStack(tag, 0)
        return true
    } catch (e: Throwable) {
        e.printStackTrace()
        return false
    }
}

fun VehicleFinderSection.clearBackStack(): Boolean {
    try {
        mainActivity()?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        hideBackgroundOverlay()
        return true
    } catch (e: Throwable) {
        e.printStackTrace()
        return false
    }
}

fun BaseMainFragment<*>.popAllFragments(): Boolean {
    try {
        val section = findVehicleFinderSection() ?: return false
        mainActivity()?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        section.hideBackgroundOverlay()
        return true
    } catch (e: Throwable) {
        return false
    }
}

/**
 * Returns true only if a fragment with this tag exists and is a BaseMainFragment.
 */
fun BaseMainFragment<*>.hasFragmentWithTag(tag: String): Boolean {
    findVehicleFinderSection() ?: return false

    val fragment = mainActivity()?.supportFragmentManager?.findFragmentByTag(tag)
    return (fragment as? BaseMainFragment<*>) != null
}

fun BaseMainFragment<*>.replaceFragment(
    fragment: BaseMainFragment<*>,
    tag: String,
    clearBackStackBefore: Boolean
): Boolean {
    val section = findVehicleFinderSection() ?: return false
    val activity = mainActivity()
    val fragmentManager = activity!!.supportFragmentManager
    section.getBackgroundOverlay().show()

    // Clearing first makes the new fragment the only back stack entry, so the overlay stays shown
    // with a single screen in it.
    if (clearBackStackBefore) {
        try {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fragmentManager.beginTransaction()
        .replace(section.getBackgroundOverlay().id, fragment, tag)
        .addToBackStack(tag)
        .commit()

    return true
}
