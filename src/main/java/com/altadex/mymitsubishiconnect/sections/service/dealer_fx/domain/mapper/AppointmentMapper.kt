/*
 * Converts a presentation-layer appointment back into the domain appointment model. Scalar fields
 * are copied directly. The three service lists go through a DealerServiceMapper created on each
 * call. The dealer is converted by the injected dealer mapper, which takes and returns nullable
 * values.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem

class AppointmentMapper(private val dealerMapper: com.altadex.mymitsubishiconnect.extras.mapper.Mapper<DealerModel?, DealerFxViewModel?>) : Mapper<DealerAppointmentModel, AppointmentViewModel> {
    override fun reverseMap(type: AppointmentViewModel): DealerAppointmentModel {
        val dealerServiceMapper = DealerServiceMapper()

        return DealerAppointmentModel(
            customerId = type.customerId,
            appointmentId = type.appointmentId,
            datetime = type.datetime,
            vin = type.vin,
            odometer = type.odometer,
            transportation = type.transportation,
            customerComments = type.customerComments,
            dealerRecommendedServices = type.dealerRecommendedServices?.let { dealerServiceMapper.reverseMap(it as MutableList<SelectableItem>) },
            factoryRecommendedServices = type.factoryRecommendedServices?.let { dealerServiceMapper.reverseMap(it as MutableList<SelectableItem>) },
            repairServices = type.repairServices?.let { dealerServiceMapper.reverseMap(it as MutableList<SelectableItem>) },
            dealer = dealerMapper.reverseMap(type.dealer)
        )
    }
}
