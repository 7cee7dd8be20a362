package com.altadex.mymitsubishiconnect.extras.mapper

abstract class Mapper<in I, out O> {

    abstract fun map(input: I): O

    open fun mapCollection(values: List<I>): List<O> {
        return values.map(this::map)
    }

    open fun setCurrentTimeFromServer(currentTimeFromServer: Long) { }

    /**
     * Throws unless a subclass overrides it.
     */
    open fun reverseMap(output: @UnsafeVariance O): @UnsafeVariance I {
        throw UnsupportedOperationException()
    }

    /**
     * An empty list maps to an empty list without calling reverseMap, so only non-empty input can
     * throw.
     */
    open fun reverseMapCollection(values: List<@UnsafeVariance O>): List<@UnsafeVariance I> {
        return values.map(::reverseMap)
    }
}
