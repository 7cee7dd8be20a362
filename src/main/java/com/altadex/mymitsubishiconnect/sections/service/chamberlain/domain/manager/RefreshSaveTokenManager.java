package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.manager;

import kotlin.coroutines.Continuation;

public interface RefreshSaveTokenManager {
  /**
   * Suspends; takes no token argument, so it works from stored state.
   */
  Object refreshAndSaveToken(Continuation continuation);
}
