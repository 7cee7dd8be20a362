/*
 * Represents a remote operation outcome: success with data, failure with a throwable, or an
 * acknowledgement.
 */
package com.altadex.mymitsubishiconnect.ev.data

sealed class ROResultAPI<out T> {
    class Success<out T>(val data: T) : ROResultAPI<T>()
    class Error(val exception: Throwable) : ROResultAPI<Nothing>()
    class Acknowledge : ROResultAPI<Nothing>()
}
