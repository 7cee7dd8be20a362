/*
 * Converts the domain mailing address into the remote MailingAddressModel. city, country, state
 * and zip are copied as they are, and streetAddress is put into the remote address field.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.valrira.atsp.service.model.services.dealerfx.MailingAddressModel

class DomainMailingToRemoteMailing :
    EntityMapper<MailingAddressModel, com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.MailingAddressModel> {
    fun toRemoteMailing(type: com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.MailingAddressModel): MailingAddressModel {
        return MailingAddressModel(
            city = type.city,
            country = type.country,
            state = type.state,
            address = type.streetAddress,
            zip = type.zip
        )
    }
}
