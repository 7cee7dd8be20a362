package com.altadex.mymitsubishiconnect.ev.injection

/**
 * Holds a private helper that rethrows a throwable unchanged, so that callers can
 * propagate it without wrapping.
 */
object EvUseCaseProvider {

  @Suppress("UNCHECKED_CAST")
  private fun <T : Throwable> rethrow(throwable: Throwable): Nothing {
    // T is erased, so this cast never checks or fails at runtime.
    throw throwable as T
  }
}
