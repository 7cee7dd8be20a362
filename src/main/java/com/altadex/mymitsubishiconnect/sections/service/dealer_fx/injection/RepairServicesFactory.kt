/*
 * Supplies the repair services repository as a zero-argument function that lazy can run, asking a
 * new RepositoryProvider each time it is invoked.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.RepairServicesRepository

/**
 * Allows access to [RepairServicesRepository] via [kotlin.Lazy]
 */
internal object RepairServicesFactory : Function0<RepairServicesRepository> {
    override fun invoke(): RepairServicesRepository =
        RepositoryProvider().getRepairServicesRepository()
}
