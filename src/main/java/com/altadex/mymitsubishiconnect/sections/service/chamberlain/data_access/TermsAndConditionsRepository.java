/*
 * Repository side of terms retrieval: look up the terms address for a vehicle and language, then
 * fetch the terms.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.TermsAndConditions;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

/**
 * Mirrors TermsAndConditionsDataSource; only the address lookup takes a token.
 */
public interface TermsAndConditionsRepository {
  Object getTermsAndConditionsUrl(String vin, String language, String token, Continuation<? super @NotNull ResultAPI<TermsAndConditions.TermsAndConditionsUrlEntity>> continuation);

  /**
   * Works from an address string alone and yields the terms as a JSONObject inside the entity.
   */
  Object fetchTermsAndConditions(String url, Continuation<? super @NotNull ResultAPI<TermsAndConditions.TermAndConditionsEntity>> continuation);
}
