/*
 * Domain contract for factory-recommended services, with two suspending calls that both take the
 * same ServiceParams and report through ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceIntervalModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import java.util.List;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface FactoryServicesRepository {

    /**
     * Details come back as a list of DealerServiceModel items.
     */
    Object getFactoryServiceDetails(ServiceParams serviceParams, Continuation<? super @NotNull ResultAPI<List<DealerServiceModel>>> continuation);

    /**
     * Intervals come back as a list of DealerServiceIntervalModel items, a different item type
     * from the details call.
     */
    Object getFactoryServices(ServiceParams serviceParams, Continuation<? super @NotNull ResultAPI<List<DealerServiceIntervalModel>>> continuation);
}
