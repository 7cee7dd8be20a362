/*
 * Holds service package records, with an empty list as the default.
 */
package com.altadex.mymitsubishiconnect.sections.service.data.model.packages

data class ServicePackagesResponse(val records: List<RecordResponse> = emptyList())
