package com.altadex.mymitsubishiconnect.views.expandableRecyclerView

/**
 * How a group's items are laid out when it opens: in a column under it or in a row.
 */
enum class ExpandingDirection {
    VERTICAL_EXPANDING,
    HORIZONTAL_EXPANDING
}
