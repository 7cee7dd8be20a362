/*
 * Builds the remote AppointmentModel from the domain DealerAppointmentModel, the reverse of
 * AppointmentResponseToDealerAppointmentModel. Required fields are unwrapped with the non-null
 * operator, and each service list is converted by its own new
 * DomainServiceModelToRemoteServiceModel.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.valrira.atsp.service.model.services.dealerfx.AppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel

class DomainAppointmentModelToRemoteAppointmentModel :
    EntityMapper<AppointmentModel, DealerAppointmentModel> {

    fun toRemoteAppointment(type: DealerAppointmentModel): AppointmentModel {
        // datetime, customerId, vin, odometer, dealer and dealer id, and all three service lists
        // must be non-null, or this throws NullPointerException. A null customerComments becomes
        // an empty string, and transportation and appointmentId are copied as they are.
        return AppointmentModel(
            datetime = type.datetime!!,
            customerId = type.customerId!!,
            vin = type.vin!!,
            odometer = type.odometer!!.toInt(),
            transportation = type.transportation,
            dealershipId = type.dealer!!.id!!,
            customerComments = type.customerComments ?: "",
            dealerRecommendedServices = DomainServiceModelToRemoteServiceModel()
                .toRemoteServices(type.dealerRecommendedServices!!),
            factoryRecommendedServices = DomainServiceModelToRemoteServiceModel()
                .toRemoteServices(type.factoryRecommendedServices!!),
            repairServices = DomainServiceModelToRemoteServiceModel()
                .toRemoteServices(type.repairServices!!),
            appointmentId = type.appointmentId
        )
    }
}
