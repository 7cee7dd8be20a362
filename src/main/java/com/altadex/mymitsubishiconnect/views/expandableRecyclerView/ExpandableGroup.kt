package com.altadex.mymitsubishiconnect.views.expandableRecyclerView

/**
 * One row of an ExpandableRecyclerViewAdapter. Its expanding items are shown under it while
 * isExpanded is set.
 */
abstract class ExpandableGroup<E> {
    var isExpanded: Boolean = false

    abstract fun getExpandingItems(): List<E>
}
