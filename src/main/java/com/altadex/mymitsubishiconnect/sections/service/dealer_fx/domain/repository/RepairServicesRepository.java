package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import java.util.List;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

/**
 * Domain contract for repair services, with one suspending call that reports through ResultAPI.
 */
public interface RepairServicesRepository {

    /**
     * Takes all query inputs in one ServiceParams and yields a DealerServiceModel list.
     */
    Object getRepairServices(ServiceParams serviceParams, Continuation<? super @NotNull ResultAPI<List<DealerServiceModel>>> continuation);
}
