/*
 * Applies mapSingle to every element and returns a new list in the same order.
 */
package com.altadex.mymitsubishiconnect.extras.mapper

fun <I, O> List<I>.mapEach(
    mapSingle: (input: I) -> O
): List<O> {
    return map(mapSingle)
}
