package com.altadex.mymitsubishiconnect.extras.mapper

/**
 * Keeps input order; an empty list yields an empty list.
 */
fun <I, O> mapEach(
    input: List<I>,
    mapSingle: (input: I) -> O
): List<O> {
    return input.map(mapSingle)
}
