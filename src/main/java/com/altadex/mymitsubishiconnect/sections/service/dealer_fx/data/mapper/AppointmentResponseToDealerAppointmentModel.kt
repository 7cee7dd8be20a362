/*
 * Turns a dealer appointment response into the domain DealerAppointmentModel. Scalar fields are
 * copied unchanged, and nested data goes to two child mappers. Each of the three service lists
 * goes through the service mapper's mapCollection, and the dealership goes through the dealer
 * mapper, so any change to how a service or dealer is converted also changes the result here.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.AppointmentResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel

internal class AppointmentResponseToDealerAppointmentModel :
    Mapper<AppointmentResponse, DealerAppointmentModel>() {

    /**
     * Both child mappers are created once per instance of this mapper and reused for every map
     * call.
     */
    private val serviceMapper = ServiceResponseToServiceModelMapper()
    private val dealerMapper = DealerResponseToDealerModelMapper()

    override fun map(input: AppointmentResponse): DealerAppointmentModel {
        return with(input) {
            DealerAppointmentModel(
                customerId = customerId,
                appointmentId = appointmentId,
                datetime = datetime,
                vin = vin,
                odometer = odometer,
                transportation = transportation,
                customerComments = customerComments,
                dealerRecommendedServices = serviceMapper.mapCollection(dealerRecommendedServices),
                factoryRecommendedServices = serviceMapper.mapCollection(factoryRecommendedServices),
                repairServices = serviceMapper.mapCollection(repairServices),
                dealer = dealerMapper.map(input.dealership)
            )
        }
    }
}
