/*
 * Domain-side contract that returns dealers as a DealerModel list in ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import java.util.List;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface DealersRepository {

    /**
     * Packs every query input into one GetDealersParams, rather than taking a separate token and
     * coordinates the way the data sources do.
     */
    Object getDealers(GetDealersParams getDealersParams, Continuation<? super @NotNull ResultAPI<List<DealerModel>>> continuation);
}
