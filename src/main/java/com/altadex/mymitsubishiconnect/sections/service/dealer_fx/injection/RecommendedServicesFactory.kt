/*
 * Supplies the recommended services repository as a zero-argument function that lazy can run,
 * asking a new RepositoryProvider each time.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.RecommendedServicesRepository

/**
 * Allows access to [RecommendedServicesRepository] via [kotlin.Lazy]
 */
internal object RecommendedServicesFactory : Function0<RecommendedServicesRepository> {
    /**
     * lazy runs this at most once per holder, so each UseCaseProvider keeps one repository.
     */
    override fun invoke(): RecommendedServicesRepository =
        RepositoryProvider().getRecommendedServicesRepository()
}
