/*
 * Wraps the terms and conditions as a JSON object so they can serve as the terms entity.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.TermsAndConditions
import org.json.JSONObject

class TermsAndConditionsDTO(
    override val termsAndConditions: JSONObject,
) : TermsAndConditions.TermAndConditionsEntity {

}
