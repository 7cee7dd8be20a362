/*
 * Declares one suspending lookup of a dealer's service offers for a vehicle, wrapped in a
 * ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.ServicesResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface DealerServicesDataSource {

    /**
     * serviceType is a free string rather than a DealerServiceType, so this contract checks no set
     * of values.
     */
    Object getDealerServices(String token, String dealerCode, String vin, String serviceType, String language, Continuation<? super @NotNull ResultAPI<ServicesResponse>> continuation);
}
