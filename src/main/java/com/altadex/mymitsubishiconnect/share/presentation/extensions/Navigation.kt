package com.altadex.mymitsubishiconnect.share.presentation.extensions

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import com.altadex.mymitsubishiconnect.R

// Makes the action's target the new start destination; falls back to plain navigation if the action is unknown
fun NavController.navigateSafely(
        direction: NavDirections,
) {
    val destination = currentDestination?.getAction(direction.actionId)
    destination?.let {
        // Popping navigation_pond inclusively removes it from the back stack, so Back can't return
        // to those screens.
        val navOptions: NavOptions = NavOptions.Builder()
            .setPopUpTo(R.id.navigation_pond, true)
            .build()
        val graph = graph
        // The start destination is changed before navigating so the target becomes the graph's
        // root.
        graph.setStartDestination(it.destinationId)
        navigate(direction, navOptions)
    } ?: run {
        // An unknown action gets no pop options, and the current back stack is kept.
        try {
            navigate(direction)
        } catch (e: IllegalArgumentException) {
            // The action cannot be resolved from the current destination; stay where we are.
        }
    }
}
