package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity

import org.json.JSONObject

interface TermsAndConditions {

  /**
   * Terms arrive as a raw JSONObject; the URL entity exposes only a string.
   */
  interface TermAndConditionsEntity : BusinessEntity {
    val termsAndConditions: JSONObject
  }

  interface TermsAndConditionsUrlEntity : BusinessEntity {
    val terms: String
  }
}
