/*
 * Category checks on a stored value; BOTH satisfies both the favorite check and the history check.
 */
package com.altadex.mymitsubishiconnect.extras

fun String.isFavoriteOrBoth(): Boolean{
    return (this == LocationCategory.FAVORITE.value) || (this == LocationCategory.BOTH.value)
}

fun String.isHistoryOrBoth(): Boolean{
    return (this == LocationCategory.BOTH.value) || (this == LocationCategory.HISTORY.value)
}
