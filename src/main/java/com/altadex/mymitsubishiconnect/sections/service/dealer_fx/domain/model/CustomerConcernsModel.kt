/*
 * Pairs the chosen service concerns with free-text other concerns.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class CustomerConcernsModel(
    val serviceConcerns: List<DealerServiceModel>,
    val otherConcerns: String
) {
    companion object {
        /**
         * Starting value with no service concerns.
         */
        fun empty() = CustomerConcernsModel(emptyList(), "")
    }
}
