package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.TermsAndConditions;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;

public interface TermsAndConditionsDataSource {
  /**
   * version names the terms being accepted; fetching needs no authorization.
   */
  Object acceptTermsAndConditions(String url, String authorization, String version, Continuation<? super @NotNull ResultAPI<TermsAndConditions.TermsAndConditionsUrlEntity>> continuation);

  Object fetchTermsAndConditions(String url, Continuation<? super @NotNull ResultAPI<TermsAndConditions.TermAndConditionsEntity>> continuation);
}
