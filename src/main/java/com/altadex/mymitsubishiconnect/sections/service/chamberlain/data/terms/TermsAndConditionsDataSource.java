package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.TermsAndConditions;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface TermsAndConditionsDataSource {
  /**
   * Acceptance is sent for an account and door with a token; fetching needs no token.
   */
  Object acceptTermsAndConditions(String accountId, String doorName, String token, Continuation<? super @NotNull ResultAPI<TermsAndConditions.TermsAndConditionsUrlEntity>> continuation);

  Object fetchTermsAndConditions(String url, Continuation<? super @NotNull ResultAPI<TermsAndConditions.TermAndConditionsEntity>> continuation);
}
