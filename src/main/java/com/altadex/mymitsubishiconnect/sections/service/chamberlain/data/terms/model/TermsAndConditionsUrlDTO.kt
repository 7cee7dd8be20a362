package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.terms.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.TermsAndConditions

/**
 * Result type of getTermsAndConditionsUrl, carrying the returned terms string.
 */
class TermsAndConditionsUrlDTO(
    override val terms: String
): TermsAndConditions.TermsAndConditionsUrlEntity {
}
