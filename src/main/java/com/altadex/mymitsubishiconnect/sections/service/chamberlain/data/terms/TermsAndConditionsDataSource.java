package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.TermsAndConditions;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface TermsAndConditionsDataSource {
  /**
   * The terms' address is looked up for a VIN and language with a token; fetching needs no token.
   */
  Object getTermsAndConditionsUrl(String vin, String language, String token, Continuation<? super @NotNull ResultAPI<TermsAndConditions.TermsAndConditionsUrlEntity>> continuation);

  Object fetchTermsAndConditions(String url, Continuation<? super @NotNull ResultAPI<TermsAndConditions.TermAndConditionsEntity>> continuation);
}
