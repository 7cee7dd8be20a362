/*
 * Converts appointments between the domain DealerAppointmentModel and the presentation
 * AppointmentViewModel in both directions. Each of the three service lists goes through the
 * injected service mapper and the dealer through the dealer mapper, while the remaining fields are
 * copied across as they are.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel

internal class AppointmentModelToAppointmentViewModelMapper(
    private val serviceMapper: Mapper<DealerServiceModel, DealerServiceViewModel>,
    private val dealerMapper: Mapper<DealerModel?, DealerFxViewModel?>
) : Mapper<DealerAppointmentModel, AppointmentViewModel>() {

    override fun map(input: DealerAppointmentModel): AppointmentViewModel {
        val datetime = input.datetime
        val vin = input.vin
        val odometer = input.odometer
        val transportation = input.transportation
        val customerComments = input.customerComments
        // A null service list is treated as empty, so the view model always gets a non-null
        // mutable list; mapping and then reverse-mapping turns a null list into an empty one.
        val dealerRecommendedServices =
            serviceMapper.mapCollection(input.dealerRecommendedServices ?: emptyList()).toMutableList()
        val factoryRecommendedServices =
            serviceMapper.mapCollection(input.factoryRecommendedServices ?: emptyList()).toMutableList()
        val repairServices =
            serviceMapper.mapCollection(input.repairServices ?: emptyList()).toMutableList()
        // dealerMapper takes and returns nullable values, so a missing dealer is handed to it
        // rather than skipped.
        val dealer = dealerMapper.map(input.dealer)
        // The domain customerId becomes the view model's id argument.
        val id = input.customerId
        val appointmentId = input.appointmentId

        // Arguments are positional, so their order has to follow the AppointmentViewModel
        // constructor exactly.
        return AppointmentViewModel(dealer, id, appointmentId, datetime, vin, odometer, transportation, customerComments, dealerRecommendedServices, factoryRecommendedServices, repairServices)
    }

    override fun reverseMap(input: AppointmentViewModel): DealerAppointmentModel {
        // Mirrors map: null lists become empty before reverse mapping, and the named arguments
        // below make the field order irrelevant.
        val dealerRecommendedServices = input.dealerRecommendedServices ?: emptyList()
        val factoryRecommendedServices = input.factoryRecommendedServices ?: emptyList()
        val repairServices = input.repairServices ?: emptyList()

        return DealerAppointmentModel(
            customerId = input.customerId,
            appointmentId = input.appointmentId,
            datetime = input.datetime,
            vin = input.vin,
            odometer = input.odometer,
            transportation = input.transportation,
            customerComments = input.customerComments,
            dealerRecommendedServices = serviceMapper.reverseMapCollection(dealerRecommendedServices).toMutableList(),
            factoryRecommendedServices = serviceMapper.reverseMapCollection(factoryRecommendedServices).toMutableList(),
            repairServices = serviceMapper.reverseMapCollection(repairServices).toMutableList(),
            dealer = dealerMapper.reverseMap(input.dealer)
        )
    }
}
