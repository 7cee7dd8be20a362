package com.altadex.mymitsubishiconnect.tools

import kotlin.experimental.ExperimentalTypeInference

/**
 * Outcome of a data call: the data, or the Throwable that stopped it. OnError carries no data, so it
 * stands for a result of any T.
 */
sealed class ResultAPI<out T> {
    class OnSuccess<out T>(val data: T) : ResultAPI<T>() {
        val value: T get() = data
    }

    class OnError(val exception: Throwable) : ResultAPI<Nothing>() {
        val error: Throwable get() = exception
        val throwable: Throwable get() = exception
        val value: Throwable get() = exception
    }

    /** Transforms the data of a success; an error passes through unchanged. */
    inline fun <R> map(transform: (T) -> R): ResultAPI<R> = when (this) {
        is OnSuccess -> OnSuccess(transform(data))
        is OnError -> this
    }

    /** Replaces a success by the result the transform returns; an error passes through unchanged. */
    @OptIn(ExperimentalTypeInference::class)
    @OverloadResolutionByLambdaReturnType
    @JvmName("flatMap")
    inline fun <R> map(transform: (T) -> ResultAPI<R>): ResultAPI<R> = when (this) {
        is OnSuccess -> transform(data)
        is OnError -> this
    }
}
