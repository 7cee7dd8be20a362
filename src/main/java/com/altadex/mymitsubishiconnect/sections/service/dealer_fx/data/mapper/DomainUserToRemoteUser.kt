/*
 * Converts the domain UserModel into the remote ConsumerModel, copying email, names, id, phone and
 * VIN unchanged. A null mailing address stays null, and a present one is converted with
 * DomainMailingToRemoteMailing.toRemoteMailing.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.valrira.atsp.service.model.services.dealerfx.ConsumerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.UserModel

class DomainUserToRemoteUser : EntityMapper<ConsumerModel, UserModel> {

    fun toRemoteUser(type: UserModel): ConsumerModel {
        return ConsumerModel(
            email = type.email,
            firstName = type.firstName,
            id = type.id,
            lastName = type.lastName,
            mailingAddress = type.mailingAddress
                ?.let(DomainMailingToRemoteMailing()::toRemoteMailing),
            phone = type.phone,
            vin = type.vin
        )
    }
}
