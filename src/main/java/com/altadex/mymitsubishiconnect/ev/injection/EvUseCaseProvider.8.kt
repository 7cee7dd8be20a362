package com.altadex.mymitsubishiconnect.ev.injection

/**
 * Each instance builds its own repository provider once, even across threads.
 */
class EvUseCaseProvider {
  /** Created on first access. */
  val repoProvider: EvRepositoryProvider by lazy { EvRepositoryProvider() }
}
