/*
 * Groups the two terms results: the looked-up address as a string, and the fetched terms as a
 * JSONObject.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

import org.json.JSONObject;

public interface TermsAndConditions {

  public interface TermAndConditionsEntity extends BusinessEntity {
    JSONObject getTermsAndConditions();
  }

  public interface TermsAndConditionsUrlEntity extends BusinessEntity {
    String getTerms();
  }
}
