package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms;

import kotlin.coroutines.Continuation;

public interface TermsAndConditionsDataSource {
  /**
   * version names the terms being accepted; fetching needs no authorization.
   */
  Object acceptTermsAndConditions(String url, String authorization, String version, Continuation continuation);

  Object fetchTermsAndConditions(String url, Continuation continuation);
}
