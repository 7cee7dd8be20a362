package com.altadex.mymitsubishiconnect.ev.injection

/**
 * Each instance builds its own EvRepoProvider at most once, even across threads.
 */
class EvUseCaseProvider {
  // Repository provider, created on first use.
  private val repoProvider by lazy { EvRepoProvider() }
}
