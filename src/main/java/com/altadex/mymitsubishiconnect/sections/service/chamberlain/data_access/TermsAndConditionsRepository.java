package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import kotlin.coroutines.Continuation;

/**
 * Mirrors TermsAndConditionsDataSource; only acceptance takes an authorization value.
 */
public interface TermsAndConditionsRepository {
  Object acceptTermsAndConditions(String url, String authorization, String version, Continuation continuation);

  Object fetchTermsAndConditions(String url, Continuation continuation);
}
